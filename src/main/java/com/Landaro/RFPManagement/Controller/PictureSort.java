package com.Landaro.RFPManagement.Controller;

import com.Landaro.RFPManagement.Data.PictureReportEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PictureSort {
    /**
     * Sorts in place with compareTo, then reverses so the biggest comes first; an entry without a
     * real date sorts before the dated ones, so it ends up last. A comparison that throws gives 0.
     */
    public static ArrayList<PictureReportEntry> POSortByDate(ArrayList<PictureReportEntry> items)
    {
        Collections.sort(items, new Comparator<PictureReportEntry>() {
            @Override
            public int compare(PictureReportEntry lhs, PictureReportEntry rhs) {
                int compare = 0;
                try
                {
                    compare = lhs.compareTo(rhs);
                } catch (Exception ex){}
                return compare;
            }
        });

        //Progress from biggest to smallest
        Collections.reverse(items);
        return  items;
    }
}
