/*
 * Adapter that renders purchase-order entries as list rows with a title, a number, an issue date
 * and four money figures. As in the payment detail adapter, addAll appends to mList and triggers a
 * redraw, and getView reuses a recycled row through the ViewHolder kept in its tag. Each money
 * field goes through the same steps: a null or empty string shows --, otherwise the string is
 * parsed as a double, formatted as US currency and cut at the first dot, so only whole dollars
 * remain.
 */
package com.Landaro.RFPManagement.Controller;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class PaymentListAdapter<T> extends BaseAdapter
{
    /**
     * Elements are cast to POEntry in getView, so the list must hold only POEntry objects.
     */
    public List<T> mList = new ArrayList<>();
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for a position outside the list.
        return (position>=0&&position<mList.size())?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.payment_history_list_item, null);
            holder.PO_RFP_Title_TV = (TextView)view.findViewById(R.id.payment_list_items_RFP_title);
            holder.PO_Number_TV = (TextView)view.findViewById(R.id.payment_list_items_PO_Number);
            holder.PO_Contract_Total_TV = (TextView)view.findViewById(R.id.payment_list_items_Contract_total);
            holder.PO_Amount_Paid_TV = (TextView)view.findViewById(R.id.payment_list_items_Amount_paid);
            holder.PO_Issued_date_TV = (TextView)view.findViewById(R.id.payment_list_items_PO_Issued);
            holder.PO_Change_Orders_TV = (TextView)view.findViewById(R.id.payment_list_items_Change_Orders);
            holder.PO_Open_amount_TV = (TextView)view.findViewById(R.id.payment_list_items_Amount_open);



            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        // A new formatter is made for each row; it renders 1234.5 as $1,234.50, with grouping
        // commas.
        NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US) ; // US currency format
        POEntry mPOEntry = (POEntry) getItem(position);

        // Set on each bind, so every title, reused or new, gets this color.
        holder.PO_RFP_Title_TV.setTextColor(Color.parseColor("#00BFFF"));
        holder.PO_RFP_Title_TV.setText(mPOEntry.getPOTitle());
        holder.PO_Number_TV.setText(mPOEntry.getPONumber());

         /*
         *Setting the PO Total Contract Amount
         */
        String ContractPrice = mPOEntry.getPrice();
        if (ContractPrice != null && ContractPrice.length() > 0){
            // The value must parse as a number; text such as N/A makes Double.parseDouble throw
            // NumberFormatException.
            String ContractPriceCurrency = fmt.format(Double.parseDouble(ContractPrice));
            // Splitting on the dot drops the cents without rounding: 1234.99 becomes $1,234.99,
            // then $1,234.
            String DisplayContractPrice = ContractPriceCurrency.split("\\.")[0];
            holder.PO_Contract_Total_TV.setText(DisplayContractPrice);
        }else{
            holder.PO_Contract_Total_TV.setText("--");
        }

        /*
        *Setting the PO Open Amount
         */
        String AmtOpen = mPOEntry.getPOAMTOpen();
        // Same empty check as the contract price, so null and empty both fall back to --.
        if(AmtOpen != null && AmtOpen.length() > 0)
        {
            String AmtOpenCurrency = fmt.format(Double.parseDouble(AmtOpen));
            String DispalyAmtOpen = AmtOpenCurrency.split("\\.")[0];
            holder.PO_Open_amount_TV.setText(DispalyAmtOpen);
        }else
        {
            holder.PO_Open_amount_TV.setText("--");
        }

        /*
        *Setting the PO Amount Paid
         */

        String AmtPaid = mPOEntry.getPOAMTPaid();
        if (AmtPaid != null && AmtPaid.length() > 0)
        {
            String AmtPaidCurrency = fmt.format(Double.parseDouble(AmtPaid));
            String DisplayAmtPaid = AmtPaidCurrency.split("\\.")[0];
            holder.PO_Amount_Paid_TV.setText(DisplayAmtPaid);
        }else
        {
            holder.PO_Amount_Paid_TV.setText("--");
        }
        // The issue date is shown exactly as stored, with no trimming.
        holder.PO_Issued_date_TV.setText(mPOEntry.getStartDate());
        String ChangeOrderApprvd = mPOEntry.getChangeOrderApprvd();
        if(ChangeOrderApprvd != null && ChangeOrderApprvd.length() > 0)
        {
            // Formatted and truncated the same way as the other three amounts.
            String ChangeOrderApprvdCurrency = fmt.format(Double.parseDouble(ChangeOrderApprvd));
            String DisplayChangeOrder = ChangeOrderApprvdCurrency.split("\\.")[0];
            holder.PO_Change_Orders_TV.setText(DisplayChangeOrder);
        }else
        {
            holder.PO_Change_Orders_TV.setText("--");
        }

        return view;
    }

    public void addAll(Collection<T> array)
    {
        mList.addAll(array);
        // Appends rather than replaces, so adding the same collection twice shows its rows twice.
        this.notifyDataSetChanged();
    }
    class ViewHolder
    {
        int id;
        TextView PO_RFP_Title_TV;
        TextView PO_Number_TV;
        TextView PO_Issued_date_TV;
        TextView PO_Contract_Total_TV;
        TextView PO_Amount_Paid_TV;
        TextView PO_Open_amount_TV;
        TextView PO_Change_Orders_TV;
    }
}
