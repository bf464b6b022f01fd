/*
 * Shows a dialog after a crash relaunch, using the stack-trace text and device-info map that the
 * crash handler put into the launching Intent. "Send" starts two background tasks with the same
 * login, version, model, Android release and brand values, and both get the trace. The mail task
 * gets only those values; the report task also gets the current date and time. "Send" then closes
 * the screen. "Cancel" closes it and ends the process with exit code 0.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.AppCrashReportTask;
import com.Landaro.RFPManagement.Tasks.AppCrashSendMailTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppCrashSendMailActivity extends Activity {	
	
	private AppCrashSendMailTask mEmailTask;
	private AppCrashReportTask mReportTask;
	private String CrashStackMessage;
	private HashMap<String,String> map = new HashMap<String,String>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_appcrash_alert);	
		
		Intent intent = getIntent();
		CrashStackMessage = intent.getStringExtra("CrashInformation");	
	
		// The keys read later from this map (LOGIN_NAME, APP_VERSION_NAME, PHONE_MODEL,
		// ANDROID_VERSION, BRAND) are the ones the crash handler writes.
		map = (HashMap<String, String>) intent.getExtras().getSerializable("CrashCellPhoneInfo");
		
		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Myalertstyle);
		// The dialog is themed through a ContextThemeWrapper; setCancelable(false) below means
		// back presses and outside taps do not dismiss it, leaving only the two buttons.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
		alertDialogBuilder.setTitle("Oops...Something is not right...");
		// set dialog icon
		alertDialogBuilder.setIcon(R.drawable.ic_action_warning);
		// set dialog message
		alertDialogBuilder
			.setMessage("Please press \"Send\" to report the issue or press cancel to close.")
			.setCancelable(false)
			.setPositiveButton("Send",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					// Date as yyyy/MM/dd and time as 24-hour HH:mm, both in the device's default
					// time zone, passed to the report task.
					SimpleDateFormat mSDF_Date_Now = new SimpleDateFormat("yyyy/MM/dd");
			        SimpleDateFormat mSDF_Time_Now = new SimpleDateFormat("HH:mm");	  
			        
			        String CurrentDate=mSDF_Date_Now.format(new Date());
			        String CurrentTime=mSDF_Time_Now.format(new Date());
		        
					mEmailTask = new AppCrashSendMailTask(map.get("LOGIN_NAME"),map.get("APP_VERSION_NAME"),map.get("PHONE_MODEL"),
										map.get("ANDROID_VERSION"),map.get("BRAND"));
	            	mEmailTask.execute(CrashStackMessage);
	            	
	            	mReportTask = new AppCrashReportTask(map.get("LOGIN_NAME"),map.get("APP_VERSION_NAME"),map.get("PHONE_MODEL"),
	            								map.get("ANDROID_VERSION"),map.get("BRAND"),CurrentDate,CurrentTime);
	            	mReportTask.execute(CrashStackMessage);	            
	            	
	            	stopService(getIntent());
					dialog.cancel();	
					// Unlike Cancel, this path does not call System.exit, so the process stays
					// alive while the two tasks run.
					finish();
				}
			  })
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					
					dialog.cancel();
					stopService(getIntent());
					finish();
					// Ends the process right after finishing, so nothing from the crashed session
					// keeps running.
					System.exit(0);					
				}
			});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}	
}
