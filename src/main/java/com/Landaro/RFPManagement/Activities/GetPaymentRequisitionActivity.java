/*
 * Lets the user send the payment form for one payment document by fax or by email. The intent
 * supplies the entry, the delivery type string and an optional prefilled fax number or address.
 * The send button validates the input for that type and then starts SendUserPaymentFormTask with
 * the document ID. The task reports back through mHandler, which shows a success dialog whose OK
 * button finishes the activity. The type strings compared here must match exactly what the caller
 * and the task use.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.PaymentItemEntry;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.SendUserPaymentFormTask;
import com.actionbarsherlock.app.SherlockActivity;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class GetPaymentRequisitionActivity extends SherlockActivity{
	private String GetType;
	private EditText InputEdit;
	private PaymentItemEntry CurrentEntry;
	private Handler mHandler;
	/**
	 * Only one of these is filled, chosen by GetType, and both come from the same intent extra.
	 */
	private String VendorFax,VendorEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_requisition_get_layout);
		
		Intent intent = getIntent();
		CurrentEntry = (PaymentItemEntry) intent.getExtras().getSerializable("The first items in payment detail list");
		GetType = intent.getStringExtra("get payment form type");
		TextView TypehintTV = (TextView) findViewById(R.id.GetRequisition_TypeTV);
		Button SendButton = (Button) findViewById(R.id.payment_requisition_get_BT);
		InputEdit = (EditText) findViewById(R.id.EditTextForPayment_requisition);
		
		// GetType must be non-null because equals is called on it. Any value other than the two
		// known strings leaves the hint label unchanged and makes the send button do nothing.
		if(GetType.equals("get payment form by fax")){
			TypehintTV.setText("Fax Number: ");
			VendorFax = intent.getStringExtra("This is fax or email for vendor");
			if(VendorFax != null && VendorFax.length() > 0){
				InputEdit.setText(VendorFax);
			}
		}else if(GetType.equals("get payment form by email")){
			TypehintTV.setText("Email Address: ");
			VendorEmail = intent.getStringExtra("This is fax or email for vendor");
			if(VendorEmail != null && VendorEmail.length() > 0){
				InputEdit.setText(VendorEmail);
			}
		}
		
		SendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GetType.equals("get payment form by fax")){
					if(CheckLikeFax()){
						String FaxNumber = InputEdit.getText().toString();
						SendByFax(FaxNumber);
					}else{
						InputEdit.setText("");
					}
				}else if(GetType.equals("get payment form by email")){
					if(CheckLikeEmail()){
						String Emailaddress = InputEdit.getText().toString();
						SendByEmail(Emailaddress);
					}else{
						InputEdit.setText("");
					}
				}
			}
		});
		
		
		// The handler is created after the listener is set, but onCreate finishes on the main
		// thread before any click can run, so mHandler is set by the time it is handed to a task.
		mHandler = new Handler(){
       	 @Override
            public void handleMessage(Message msg) {
       		 if(msg.what == Const.SEND_PAYMENT_REQUISITION){
       			 	// msg.obj carries the type string the task was built with, so the feedback
       			 	// text follows the request type.
       			 	String SendType = msg.obj.toString();
       			 	if(SendType.equals("get payment form by fax")){
       			 		String FeedBackInfo = getResources().getString(R.string.payment_Fax);
       			 		CreateFeedBackInfo(FeedBackInfo);
       			 	}else if(SendType.equals("get payment form by email")){
       			 		String FeedBackInfo = getResources().getString(R.string.payment_Email);
       			 		CreateFeedBackInfo(FeedBackInfo);
       			 	}
       		 }
       	 }
		};
	}
	

	private boolean CheckLikeFax(){ 
		boolean flag = false;
		String FaxNumber = InputEdit.getText().toString();
		// Input that is blank after trimming, such as "   ", fails with a toast, and the click
		// handler then clears the field; no other check is made on the number.
		if(FaxNumber != null && FaxNumber.trim().length() > 0){
			flag = true;
		}else{
			flag = false;
			Toast.makeText(this, "Please input the fax number,Thanks!", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	private boolean CheckLikeEmail(){
		boolean flag = false;
		String Emailaddress = InputEdit.getText().toString();
		// Unlike the fax check, this length test does not trim, so "  " passes on to the format
		// check, which decides the result.
		if(Emailaddress != null && Emailaddress.length() > 0){
			Boolean isEmail = CheckEmailFormat(Emailaddress);
			if(isEmail){
				flag = true;
			}else{
				flag = false;
				Toast.makeText(this, "Email format invalidate.", Toast.LENGTH_SHORT).show();
			}
		}else{
			flag = false;
			Toast.makeText(this, "Please input the email address,Thanks!", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	private void SendByFax(String Message){
		String DocId = CurrentEntry.getPaymentDocID();
		SendUserPaymentFormTask task = new SendUserPaymentFormTask(this,"get payment form by fax",Message);
		// SetHandler must come before execute so that the task has a handler for its completion
		// message.
		task.SetHandler(mHandler);
		task.execute(DocId);
	}


	private void SendByEmail(String Message){
		String DocId = CurrentEntry.getPaymentDocID();
		SendUserPaymentFormTask task = new SendUserPaymentFormTask(this,"get payment form by email",Message);
		task.SetHandler(mHandler);
		task.execute(DocId);
	}
	
	private boolean CheckEmailFormat(String EmailAddress){
		boolean flag = true;
		try {
			// InternetAddress parsing and validate() throw AddressException for a malformed
			// address, which turns the result to false.
			InternetAddress addr = new InternetAddress(EmailAddress);  
			addr.validate(); 
		} catch (AddressException e) {
		flag = false;
		}
		return flag;
	}
	
	private void CreateFeedBackInfo(String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Request Send Success");
		alert.setMessage(message);
		// This dialog is the only place where the activity finishes itself after a send.
		alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 GetPaymentRequisitionActivity.this.finish();
			}
		});
		alert.show();
	}
}
