/*
 * Sorts payment entries in place by their own compareTo and returns the same list object, so the
 * caller's list is reordered as well.
 */
package com.Landaro.RFPManagement.Controller;

import com.Landaro.RFPManagement.Data.PaymentItemEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PaymentSort {
    public static ArrayList<PaymentItemEntry> POSortByPONumber(ArrayList<PaymentItemEntry> items)
    {
        Collections.sort(items, new Comparator<PaymentItemEntry>() {
            @Override
            public int compare(PaymentItemEntry lhs, PaymentItemEntry rhs) {
                // A missing requisition number on either side counts as equal; Collections.sort is
                // stable, so such pairs keep their order.
                if(lhs.getRequisitionNumber() == null || rhs.getRequisitionNumber() ==null)
                {
                   return 0;
                }
                else
                {
                    return (lhs.compareTo(rhs));
                }

            }
        });
        return  items;
    }
}
