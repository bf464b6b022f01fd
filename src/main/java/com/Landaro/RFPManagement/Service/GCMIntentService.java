/*
 * Handles incoming Google Cloud Messaging intents on the IntentService worker thread. After a
 * two-second pause it broadcasts the message's "Content" extra under REGID_KEY with action
 * ACTION_GcmIntentService, then branches on the GCM message type. Send errors and deleted-message
 * notices become notifications. A regular message is shown as a notification and an alert activity
 * unless it is an update or notification-only message.
 */
package com.Landaro.RFPManagement.Service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Landaro.RFPManagement.Activities.GCMAlertActivity;
import com.Landaro.RFPManagement.Activities.LoginActivity;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
	
	public static final String REGID_KEY = "REGISTRATION_ID";
	public static final String ACTION_GcmIntentService = ".GcmIntentService";
	public static final int NOTIFICAION_ID = 1;
	private NotificationManager mNotificationManager; 
	private static final String TAG = "GcmIntentService";
	
	public GCMIntentService(){
		super("GcmIntentService");
	}
	   
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String Content= intent.getStringExtra("Content");		
		//Wait 2 seconds before broadcasting
		try {   
			// Runs on the worker thread, so the sleep delays only this intent and any queued after
			// it, not the UI.
			Thread.sleep(2000);   
		} catch (Exception e) {   
			e.printStackTrace();   
		} 
		
		Intent intentResponse = new Intent();
		intentResponse.setAction(ACTION_GcmIntentService);
		intentResponse.addCategory(Intent.CATEGORY_DEFAULT);
		// The broadcast goes out for every intent, whatever its message type.
		intentResponse.putExtra(REGID_KEY,Content);
		sendBroadcast(intentResponse);
		
           
		String messageType = gcm.getMessageType(intent);
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
				.equals(messageType)) {
			sendNotification("Send error:" + extras.toString(),false);
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
				.equals(messageType)) {
			sendNotification("Deleted message on server:"
					+ extras.toString(),false);
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
				.equals(messageType) ) {
			// Exact string match: "HPD_UPDATE" shows nothing, "HPD_NOTIFICATION_ONLY" posts only a
			// notification, and any other content also opens GCMAlertActivity.
			if( Content.equals("HPD_UPDATE") ){
				//Update messages show no notification
			}else if( Content.equals("HPD_NOTIFICATION_ONLY")){
			    sendNotification(Content,false);
			}else{
				sendNotification(Content,false);
				//Show alert dialog for user to control the pdf file activity
				popGCMAlertDialog(Content);
				Log.i(TAG,"Received:" + extras.toString());
			}
		}
		
		Log.i(TAG,"Complete work@" + SystemClock.elapsedRealtime());		
		Log.i(TAG,"Received:" + extras.toString());	
	}
	
	/**
	 * Each call reuses NOTIFICAION_ID, so a new notification replaces the previous one. Tapping it
	 * opens LoginActivity with checkNet under Const.GCM_AUTO_UPADTE; every call shown passes
	 * false.
	 */
	private void sendNotification(String MSG,Boolean checkNet) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);		
		Intent notificationIntent = new Intent( this, LoginActivity.class);
		notificationIntent.putExtra(Const.GCM_AUTO_UPADTE,checkNet);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);		
		NotificationCompat.Builder mbulider 
		= new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.gcm_message)
				.setVibrate(new long[] { 0, 300, 300, 300, 300 })
				.setContentTitle("GCM Notification")
				.setContentText(MSG);
		mbulider.setContentIntent(contentIntent);
		Notification NF = mbulider.getNotification();
		NF.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICAION_ID, NF);
	}
	
	private void popGCMAlertDialog(String Content){
		Intent intent = new Intent(this,GCMAlertActivity.class);
		// NEW_TASK is required to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Content", Content);
		startActivity(intent);
	}
	
}
