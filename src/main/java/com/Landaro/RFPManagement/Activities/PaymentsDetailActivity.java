/*
 * Shows the payment entries of one PO and lets the user ask for a payment form by fax or email.
 * onCreate reads a document id and PO number from the intent and starts FetchPaymentDataTask with
 * mHandler. When the handler gets FETCH_PAYMENT_DETAIL_DATA, it turns each returned map into a
 * formatted PaymentItemEntry, sorts the list, binds it to the ListView and then picks FirstEntry.
 * The fax and email menu items need canSubmit and FirstEntry, which only the handler sets. The
 * back key and home go to a screen chosen by a tag stored in SingleTon.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.PaymentDetailBelongPOAdapter;
import com.Landaro.RFPManagement.Controller.PaymentSort;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.PaymentItemEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.FetchPaymentDataTask;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class PaymentsDetailActivity extends SherlockActivity {
	
	/**
	 * Filled only by the handler, which appends to it and never clears it, so a second message
	 * would add its entries after the first batch.
	 */
	private ArrayList<PaymentItemEntry> PaymentDetailList = new ArrayList<PaymentItemEntry>();
	private ListView PaymentDetailsList ;
	private TextView DeadLine_TV ;
	private Handler mHandler ;
	private ActionBar actionBar ;
	/**
	 * Stays null until the handler finds an entry that is not a change order; the send menu items
	 * refuse to act while it is null.
	 */
	private PaymentItemEntry FirstEntry ;
	private String VendorFax ;
	private String VendorEmail ;
	private String PONumber ;
	/**
	 * Set to false only when the fetch returns null or no rows; it stays true otherwise.
	 */
	private boolean canSubmit = true ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_payment_detail_layout);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		PaymentDetailsList = (ListView)findViewById(R.id.Payment_detail_Info_list);
		DeadLine_TV = (TextView)findViewById(R.id.Payment_Detail_Deadline);
		
		// A Handler built with no Looper attaches to the calling thread's looper, which is the
		// main thread in onCreate, so handleMessage can touch views directly.
		mHandler = new Handler (){
        	@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
        		if (msg.what == Const.FETCH_PAYMENT_DETAIL_DATA){
        			Vector<HashMap<String,String>> data = (Vector<HashMap<String,String>>)msg.obj;
        			// US currency format, for example 1234.5 gives "$1,234.50", which the splits
        			// below cut to "$1,234".
        			NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);
        			String DisplayTotalAmount= "" ;
        			String DisplayPaidAmount = "" ;
        			String DisplayDueAmount = "" ;
        			if(data!= null && data.size() > 0) {
        				for (int i = 0; i < data.size(); i++){
        					HashMap<String, String> MapItem = data.get(i);
        					
        					PaymentItemEntry entry = new PaymentItemEntry () ; 
        					// These raw dates are overwritten below with either the same value or
        					// a placeholder.
        					entry.setDateCheckCashed(MapItem.get("DateCheckCashed"));
        					entry.setDateCheckIssued(MapItem.get("DateCheckIssued"));
        					String DateCheckCashed = MapItem.get("DateCheckCashed");
        					String CheckNumber = MapItem.get("CheckNumber");
        					entry.setCheckNumber(CheckNumber);
        					entry.savePaymentDocID(MapItem.get("DocId"));
        					entry.setVendorEmail(MapItem.get("VendorEmail"));
        					entry.setVendorFax(MapItem.get("VendorFax"));
        					
        					// A null or empty cash date is shown as "--/--/--" and is not left
        					// blank.
        					if (DateCheckCashed!=null && !(DateCheckCashed.length() ==0)){
        						
        						entry.setDateCheckCashed(DateCheckCashed);
        						
        					}else{
        						
        						entry.setDateCheckCashed("--/--/--");
        					}
        					
        					String DateCheckIssued = MapItem.get("DateCheckIssued");
        					if(DateCheckIssued!=null && !(DateCheckIssued.length() ==0)){
        						entry.setDateCheckIssued(DateCheckIssued);
        						
        					}else{
        						
        						entry.setDateCheckIssued("--/--/--");
        					}
        					
        					
        					
        					
        					entry.setFormTitle(MapItem.get("FormTitle"));
        					
        					entry.setDescription(MapItem.get("Description"));
        					String PstatusFromWeb = MapItem.get("Status");
        					// Only the exact text "Complete" shows as "Processed"; any other
        					// status shows as "Pending".
        					if(PstatusFromWeb.equals("Complete")){
        						PstatusFromWeb = "Processed" ;
        						entry.setStatus(PstatusFromWeb);
        					}else{
        						
        						entry.setStatus("Pending");
        					}
        					
        					
        					String FormTitle = MapItem.get("FormTitle");
        					
        					// Takes the text before the first colon, so "R12: Roof repair" gives
        					// "R12"; a title with no colon is kept whole.
        					String RequisitionNumber = FormTitle.split(":")[0];
        					entry.setRequisitionNumber(RequisitionNumber);
        					
        					
        					String TotalAmount = MapItem.get("TotalAmt");
        					if(TotalAmount!=null && TotalAmount.length()>0){
        						
        						
        						String TotalAmountCurrency = fmt.format(Double.parseDouble(TotalAmount));
           					    // Splitting on the decimal point drops the cents without rounding,
           					    // so "$1,234.99" shows as "$1,234".
           					    DisplayTotalAmount = TotalAmountCurrency.split("\\.")[0];
        						
        						entry.setTotalAmount(DisplayTotalAmount);
        					}else{
        						
        						// A missing or empty amount shows as "--", and so do the due and
        						// paid amounts below.
        						entry.setTotalAmount("--");
        					}
        					
        					
        					
        					String DueAmount = MapItem.get("DueAmt");
        					if(DueAmount!=null && DueAmount.length()>0){
        						
        						
        						
        						String DueAmountCurrency = fmt.format(Double.parseDouble(DueAmount));
        						DisplayDueAmount = DueAmountCurrency.split("\\.")[0];
        						
        						entry.setDueAmount(DisplayDueAmount);
        					}else{
        						
        						entry.setDueAmount("--");
        					}
        					
        					
        					
        					String PaidAmount = MapItem.get("PaidAmt");
        					if(PaidAmount!=null && PaidAmount.length()> 0){
        						
        						
        						String PaidAmountCurrency = fmt.format(Double.parseDouble(PaidAmount));
        						DisplayPaidAmount = PaidAmountCurrency.split("\\.")[0];
        						
        						entry.setPaidAmount(DisplayPaidAmount);
        						
        					}else{
        						
        						entry.setPaidAmount("--");
        					}
        					
        					
        					PaymentDetailList.add(entry);
        				}
        				
        				
        				
        				/**
        				 * step 1 : append "a" to text of "Change in Scope"
        				 * step 2 : sort with POSortByPONumber
        				 * step 3 : delete "a" from text of "Change in Scope"
        				 * 
        				 */
        				
        				
        				/**********Steps to separate Change order*************/
        				for (int i = 0 ; i < PaymentDetailList.size();i++){
        					
        					// Adding the prefix keeps "Change" in the text, so the second loop
        					// finds exactly the entries this loop changed.
        					String RequisitionNumberStiring = PaymentDetailList.get(i).getRequisitionNumber();
        					
        					if(RequisitionNumberStiring.contains("Change")){
        						
        						RequisitionNumberStiring = "a"+ RequisitionNumberStiring ;
        						
        						PaymentDetailList.get(i).setRequisitionNumber(RequisitionNumberStiring);
        					}
        					
        				}
        				
        				 // Only entries containing "Change" are sorted under prefixed keys; the
        				 // sort's result is used only through PaymentDetailList.
        				 PaymentSort.POSortByPONumber(PaymentDetailList);
        				
        				for (int i = 0 ; i < PaymentDetailList.size();i++){
        					
        					String RequisitionNumberStiring = PaymentDetailList.get(i).getRequisitionNumber();
        					
        					if(RequisitionNumberStiring.contains("Change")){
        						
        						// substring(1) removes the single "a" added before the sort, which
        						// restores the original requisition number.
        						RequisitionNumberStiring = RequisitionNumberStiring.substring(1);
        						
        						PaymentDetailList.get(i).setRequisitionNumber(RequisitionNumberStiring);
        					}
        					
        				}
        				
        				/**********Steps to separate Change order*************/
        				
        				setupAdapter();
        				
        				//After reversing, the first entry that is not a change order becomes FirstEntry
        				
        				Collections.reverse(PaymentDetailList);
        				
        				// After the reverse, this takes the last non-change entry in sorted order;
        				// if every entry is a change order, FirstEntry stays null and sending is
        				// refused.
        				for (int i = 0 ; i< PaymentDetailList.size() ; i++){
        					
        					String REQUISITION = PaymentDetailList.get(i).getRequisitionNumber();
        					
        					if(!REQUISITION.contains("Change")){
        						
        						FirstEntry = PaymentDetailList.get(i);
        						break ;
        					}
        				}
        				
        			}else{
        				
        				// With no rows, nothing is bound to the list and both send actions show a
        				// toast from then on.
        				Toast.makeText(PaymentsDetailActivity.this, "No payment data.", Toast.LENGTH_SHORT).show();
        				canSubmit = false  ;
        			}
        			
        		}
        		
        	};
		};
		
		Intent intent = getIntent();
		// These extra keys must match the ones PaymentsHistoryActivity.onItemClick puts.
		String DOCID = intent.getStringExtra("ID of a PO document");
		String PONUMBER = intent.getStringExtra("The PO#");
		
		// String concatenation turns a missing PO number into the title "PO#: null".
		actionBar.setTitle("PO#: "+ PONUMBER);
		
		// If either extra is missing, no fetch runs and the list stays empty without a message;
		// canSubmit stays true, but FirstEntry stays null, so sending is still refused.
		if (DOCID!= null && PONUMBER!=null){
			FetchPaymentDataTask task = new FetchPaymentDataTask(PaymentsDetailActivity.this,PONUMBER,DOCID);
			task.setHandler(mHandler);
			task.execute();
		}
	}
	
	
	/**
	 * Builds a new adapter on each call from what PaymentDetailList holds at that moment.
	 */
	private void setupAdapter(){
		PaymentDetailBelongPOAdapter adapter = new PaymentDetailBelongPOAdapter<PaymentItemEntry>();
		adapter.addAll(PaymentDetailList);
		PaymentDetailsList.setAdapter(adapter);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// The back key is always marked handled; if the tag matches neither known value,
		// JumpToLast does nothing and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			JumpToLast();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// app icon
			JumpToLast();

			break;
			
		case R.id.action_Payment_Detail_back_PO_list:
			
			// Clears the tag so that a later visit does not follow a stale back route.
			SingleTon.getInstance().clearPaymentDetailTag();
			Intent intent = new Intent(PaymentsDetailActivity.this,POListActivity.class);
			startActivity(intent);
			finish();
			break ;
			
		case R.id.send_requisition_by_fax:
			if(canSubmit && FirstEntry != null){
				// The fax number comes from FirstEntry, which is the entry chosen after the
				// reverse, not from the row the user sees first.
				VendorFax = FirstEntry.getVendorFax();
				JumptoPaymentSend("get payment form by fax", FirstEntry, VendorFax);
			}else{
				Toast.makeText(this, "No payment data, can't send request.", Toast.LENGTH_SHORT).show();
			}
			break ;
			
			
		case R.id.send_requisition_by_email:
			if(canSubmit && FirstEntry != null){
				VendorEmail = FirstEntry.getVendorEmail();
				JumptoPaymentSend("get payment form by email", FirstEntry, VendorEmail);
			}else{
				Toast.makeText(this, "No payment data, can't send request.", Toast.LENGTH_SHORT).show();
			}
			
			
		default:
			break;

		}
		// Reached after every case, including the ones that already started another activity.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Passes the entry as a Serializable, so PaymentItemEntry has to implement Serializable; this
	 * screen is not finished, so the new screen returns here.
	 */
	private void JumptoPaymentSend(String Type,PaymentItemEntry CurrentPaymentEntry , String VendorFaxorEmail){
		
		Intent intent = new Intent (PaymentsDetailActivity.this , GetPaymentRequisitionActivity.class);
		Bundle bundle = new Bundle () ;
		bundle.putSerializable("The first items in payment detail list", CurrentPaymentEntry);
		
		intent.putExtra("get payment form type",Type);
		intent.putExtra("This is fax or email for vendor", VendorFaxorEmail);
		intent.putExtras(bundle);
		
		startActivity(intent);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.actionbar_paymentdetail, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Chooses the previous screen from the tag that the calling screen stored; the tag is cleared
	 * before leaving so it cannot redirect a later visit.
	 */
	private void JumpToLast() {
		
		String JUMPTAG = SingleTon.getInstance().getPaymentDetailTag();
		
		// These strings must match exactly what callers store; PaymentsHistoryActivity stores
		// "Please jump to History".
		if(JUMPTAG.equals("Please jump to PO detail")){
			
			Intent intent = new Intent (PaymentsDetailActivity.this , PODetailActivity.class);
			
			SingleTon.getInstance().clearPaymentDetailTag();
			
			startActivity(intent);
			
			finish();
			
		}else if(JUMPTAG.equals("Please jump to History")){
			
			Intent intent = new Intent (PaymentsDetailActivity.this , PaymentsHistoryActivity.class);
			
			SingleTon.getInstance().clearPaymentDetailTag();
			
			startActivity(intent);
			
			finish();
			
		}
	}
	
}
