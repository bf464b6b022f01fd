/*
 * Adapter that turns a list of payment entries into list rows, each showing status, amounts, check
 * issue and cash dates, a highlighted requisition number with its description, and a colored check
 * label. Callers fill it through addAll, which appends to mList and asks the attached list to
 * redraw; the list then calls getCount and getView for each visible row. getView inflates a row
 * only when no recycled view is passed in, keeping the row's TextViews in a ViewHolder stored as
 * the view's tag. It sets every shown field on each call, so a reused row carries no values from
 * its previous item.
 */
package com.Landaro.RFPManagement.Controller;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Landaro.RFPManagement.Data.PaymentItemEntry;
import com.Landaro.RFPManagement.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PaymentDetailBelongPOAdapter<T> extends BaseAdapter{

    /**
     * Backing list, only appended to by addAll; getView casts each element to PaymentItemEntry, so
     * any other element type fails there with ClassCastException.
     */
    public List<T> mList = new ArrayList<T>();
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return (position>=0&&position<mList.size())?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it shift.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.payment_detail_list_items, null);

            holder.PaymentStatus_TV = (TextView)view.findViewById(R.id.payment_detail_list_status);
            holder.CheckNumber_TV = (TextView)view.findViewById(R.id.payment_detail_list_checkNumber);
            holder.TotalAmount_TV = (TextView)view.findViewById(R.id.payment_detail_list_total_amount);
            holder.CheckIssued_TV = (TextView)view.findViewById(R.id.payment_detail_check_issued_date);
            holder.CheckCashed_TV = (TextView)view.findViewById(R.id.payment_detail_check_Cashed_date);
            holder.AmountDue_TV = (TextView)view.findViewById(R.id.payment_detail_list_amount_due);
            holder.AmountPaid_TV = (TextView)view.findViewById(R.id.payment_detail_list_amount_paid);
            holder.RequisitionNumber_TV = (TextView)view.findViewById(R.id.payment_detail_list_requisition_number);


            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        PaymentItemEntry mPaymentItemEntry = (PaymentItemEntry) getItem(position);

        /*
        *Setting Requisition Number and Description together, with the Requisition Number highlighted
        */
        String RequisitionNumber = mPaymentItemEntry.getRequisitionNumber();
        // Two spaces separate the number from the description; string concatenation turns a null
        // description into the text null.
        String DescriptionContent ="  "+mPaymentItemEntry.getDescription();
        String DisplayContent = RequisitionNumber+DescriptionContent;
        Spannable ColorRequisitionNumber = new SpannableString(DisplayContent);
        // Only the first RequisitionNumber.length() characters get the background, so R12 followed
        // by two spaces and Pump highlights just R12.
        ColorRequisitionNumber.setSpan(new BackgroundColorSpan(Color.parseColor("#556B2F")),0,RequisitionNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /*
        *Setting CheckNumber with BackGroundColor
         */
        String CheckNumber = mPaymentItemEntry.getCheckNumber();
        // The literal text Null, not a Java null, marks a missing check; it shows as No Check#,
        // and any other value shows as Check#: followed by the number.
        if(CheckNumber.equals("Null"))
        {
            CheckNumber = "No Check#";
        }
        else
        {
            CheckNumber = "Check#:"+CheckNumber;

        }
        Spannable ColorCheckNumber = new SpannableString(CheckNumber);
        // Unlike the requisition span, this one covers the whole label.
        ColorCheckNumber.setSpan(new BackgroundColorSpan(Color.parseColor("#4682B4")),0,ColorCheckNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        String DateCheckCashed = mPaymentItemEntry.getDateCheckCashed();
        String DateCheckIssued = mPaymentItemEntry.getDateCheckIssued();
        // A date string over 13 characters is cut to its first 10; one of 13 or fewer characters
        // is shown unchanged.
        if(DateCheckCashed.length()>13)
        {
            DateCheckCashed = DateCheckCashed.substring(0,10);
        }
        if(DateCheckIssued.length()>13)
        {
           DateCheckIssued = DateCheckIssued.substring(0,10);
        }

        holder.PaymentStatus_TV.setText(mPaymentItemEntry.getStatus());
        holder.TotalAmount_TV.setText(mPaymentItemEntry.getTotalAmount());
        holder.CheckIssued_TV.setText(DateCheckIssued);
        holder.CheckCashed_TV.setText(DateCheckCashed);
        holder.AmountDue_TV.setText(mPaymentItemEntry.getDueAmount());
        holder.AmountPaid_TV.setText(mPaymentItemEntry.getPaidAmount());
        holder.RequisitionNumber_TV.setText(ColorRequisitionNumber);
        holder.CheckNumber_TV.setText(ColorCheckNumber);


        return view;
    }

    public void addAll(Collection<T> array)
    {
        mList.addAll(array);
        this.notifyDataSetChanged();
    }
    class ViewHolder
    {
       int id;
       TextView CheckNumber_TV;
       TextView RequisitionNumber_TV;
       TextView PaymentStatus_TV;
       TextView CheckIssued_TV;
       TextView TotalAmount_TV;
       TextView CheckCashed_TV;
       TextView AmountDue_TV;
       TextView AmountPaid_TV;
       TextView PaymentDescription_TV;
    }
}
