/*
 * Four static sorters reorder a list of POEntry in place with Collections.sort and return that
 * same list. The date sorter relies on POEntry.compareTo and then reverses the result. The other
 * three compare a single field and treat any pair with a null value as equal.
 */
package com.Landaro.RFPManagement.Controller;

import com.Landaro.RFPManagement.Data.POEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class POSort {
	/**
	 * PO按照开始时间排序
	 */
	public static ArrayList<POEntry> POSortByDate(ArrayList<POEntry> items)
	{ 
	  // 升序排列  
		Collections.sort(items, new Comparator<POEntry>() {

			@Override
			public int compare(POEntry lhs, POEntry rhs) {
				int result = 0;
				try
				{
					// compareTo puts an entry without a start time before every dated one. Any
					// exception from compareTo yields 0.
					result = lhs.compareTo(rhs);
					
				}
				catch (Exception e) 
				{
				}
				return result;
			    
			}
		});
		// Reversing after an ascending sort puts the latest start first and moves entries without
		// a start time from the front to the end. For start times t1 < t2 < t3 the result is t3,
		// t2, t1, then the undated entries, and equal entries end up in reverse input order.
		Collections.reverse(items);//降序排列
	    return items;  
	}
	/**
	 * PO按照PONumber排序
	 */
	public static ArrayList<POEntry> POSortByPONumber(ArrayList<POEntry> items)
	{ 
	  // 升序排列  
		Collections.sort(items, new Comparator<POEntry>() {

			@Override
			public int compare(POEntry lhs, POEntry rhs) {
				int result = 0;
				// Collections.sort is stable, so two entries with the same PO number keep their
				// input order.
				if (lhs.getPONumber()!=null && rhs.getPONumber()!=null)
				{
					result = lhs.getPONumber().compareTo(rhs.getPONumber());
				}
				return result;
			    
			}
		});
	    return items;  
	}
	/**
	 * PO按照BldgCode排序
	 */
	public static ArrayList<POEntry> POSortByBldgCode(ArrayList<POEntry> items)
	{ 
	  // 升序排列  
		Collections.sort(items, new Comparator<POEntry>() {

			@Override
			public int compare(POEntry lhs, POEntry rhs) {
				int result = 0;
				if (lhs.getIntBldgCode()!=null && rhs.getIntBldgCode()!=null)
				{
					result = lhs.getIntBldgCode().compareTo(rhs.getIntBldgCode());
				}
				return result;
			    
			}
		});
	    return items;  
	}
	/**
	 * PO按照BLDG排序
	 */
	public static ArrayList<POEntry> POSortByBldg(ArrayList<POEntry> items)
	{ 
	  // 升序排列  
		Collections.sort(items, new Comparator<POEntry>() {

			@Override
			public int compare(POEntry lhs, POEntry rhs) {
				int result = 0;
				if (lhs.getPOBLDG()!=null && rhs.getPOBLDG()!=null)
				{
					result = lhs.getPOBLDG().compareTo(rhs.getPOBLDG());
				}
				return result;
			    
			}
		});
	    return items;  
	}
}
