package com.Landaro.RFPManagement.Controller;

import com.Landaro.RFPManagement.Data.POPaymentEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class POPaymentSort 
{
	  public static ArrayList<POPaymentEntry> POPaymentSortByDate(ArrayList<POPaymentEntry> items)
	  {
		  // Sorts the given list in place and returns it. An entry without a pay date, or a
		  // compare that throws, counts as equal.
		  Collections.sort(items,new Comparator<POPaymentEntry>() {

			@Override
			public int compare(POPaymentEntry lhs, POPaymentEntry rhs) {
				int result = 0;
				try
				{
					if(lhs.getPayDateTime()!=null && rhs.getPayDateTime() != null)
					{
						result =lhs.compareTo(rhs);
					}
				}
				catch(Exception e)
				{
					
				}
				return result;
			}
		});
		  // Reversing the ascending result gives descending order; tied entries end up reversed as
		  // well.
		  Collections.reverse(items);
		  return items;
	  }
	  public static ArrayList<POPaymentEntry> POPaymentSortByNumber(ArrayList<POPaymentEntry> items)
	  {
		  // Ascending by PO number. If either number is null the pair counts as equal.
		  Collections.sort(items,new Comparator<POPaymentEntry>() {

			@Override
			public int compare(POPaymentEntry lhs, POPaymentEntry rhs) {
				int result = 0;
				if(lhs.getPONumber()!=null && rhs.getPONumber() != null)
				{
					result =lhs.getPONumber().compareTo(rhs.getPONumber());
				}
				return result;
			}
		});
		  return items;
	  }
}
