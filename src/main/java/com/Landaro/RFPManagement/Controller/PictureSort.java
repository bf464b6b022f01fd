package com.Landaro.RFPManagement.Controller;

import com.Landaro.RFPManagement.Data.PictureReportEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PictureSort {
    /**
     * Sorts in place with compareTo, then reverses so the biggest comes first. An entry with a
     * null real date, or whose comparison throws, compares equal to the other entry.
     */
    public static ArrayList<PictureReportEntry> POSortByDate(ArrayList<PictureReportEntry> items)
    {
        Collections.sort(items, new Comparator<PictureReportEntry>() {
            @Override
            public int compare(PictureReportEntry lhs, PictureReportEntry rhs) {
                int compare = 0;
                try
                {
                    if(lhs.getReportRealDate() != null && rhs.getReportRealDate() != null)
                    {
                        compare = lhs.compareTo(rhs);
                    }
                } catch (Exception ex){}
                return compare;
            }
        });

        //Progress from biggest to smallest
        Collections.reverse(items);
        return  items;
    }
}
