package com.Landaro.RFPManagement.Controller;

import com.Landaro.RFPManagement.Data.POPaymentEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class POPaymentSort 
{
	  public static ArrayList<POPaymentEntry> POPaymentSortByDate(ArrayList<POPaymentEntry> items)
	  {
		  // Sorts the given list in place and returns it. compareTo puts an entry without a pay
		  // date before the dated ones; a compare that throws counts as equal.
		  Collections.sort(items,new Comparator<POPaymentEntry>() {

			@Override
			public int compare(POPaymentEntry lhs, POPaymentEntry rhs) {
				int result = 0;
				try
				{
					result =lhs.compareTo(rhs);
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
		  // Ascending by PO number. An entry without a number comes after the numbered ones.
		  Collections.sort(items,new Comparator<POPaymentEntry>() {

			@Override
			public int compare(POPaymentEntry lhs, POPaymentEntry rhs) {
				int result = 0;
				if(lhs.getPONumber()!=null && rhs.getPONumber() != null)
				{
					result =lhs.getPONumber().compareTo(rhs.getPONumber());
				}
				else
				{
					result = (lhs.getPONumber()==null ? 1 : 0) - (rhs.getPONumber()==null ? 1 : 0);
				}
				return result;
			}
		});
		  return items;
	  }
}
