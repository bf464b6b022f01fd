/*
 * Uploads a batch of camera image URIs for a picture report in the background and tracks progress
 * in one notification per PO number. onStartCommand reads the image list, count, report ID and PO
 * number from the intent and runs a SubmissionTask. The task reports through mHander, which
 * updates the progress bar, toasts single-image retries and finished batches, and cancels the PO's
 * notification when the batch completes. The progress field is shared across all uploads.
 */
package com.Landaro.RFPManagement.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.SubmissionTask;

import java.util.ArrayList;
import java.util.Vector;

public class PictureSubmitService extends Service {
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private NotificationCompat.Builder mbulider;
	private RemoteViews mnotifiyView;
	private SubmissionTask mTask;
	ArrayList<Uri> mCameraImagelist = new ArrayList<Uri>();
	private String mtotalCount;
	/**
	 * Progress bar maximum; progress values are drawn against 100.
	 */
	private int mMax = 100;
	private int progress = 0;
	private String ReportDocID;
	

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			mnotifiyView = new RemoteViews(this.getPackageName(),R.layout.notification_layout);
			mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			mnotifiyView.setImageViewResource(R.id.notify_image, R.drawable.upload);
			mbulider = new NotificationCompat.Builder(this);
			mbulider.setSmallIcon(R.drawable.upload);
			mCameraImagelist = intent.getParcelableArrayListExtra(Const.CAMERA_LIST);
			mtotalCount = intent.getStringExtra(Const.CMAERA_LIST_COUNT);
			ReportDocID = intent.getStringExtra("The ID of picture report");
			String CurrentPO = intent.getStringExtra("The current po number");
			
			// The count extra must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			int totalCount = Integer.parseInt(mtotalCount);
			ContentResolver cr = this.getContentResolver();
			mTask = new SubmissionTask(this,totalCount,mCameraImagelist,cr,CurrentPO);
			mTask.setHandler(mHander);
			mTask.execute(ReportDocID);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void sendNotification(String Textmessage,int PONumber) {
		mnotifiyView.setProgressBar(R.id.notify_Progressbar, mMax, progress, false);
		mnotifiyView.setTextViewText(R.id.notify_textview, Textmessage );
		mNotification = mbulider.getNotification();
		mNotification.contentView = mnotifiyView;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The PO number doubles as the notification id, so uploads for different POs keep separate
		// notifications and a repeat for the same PO replaces its own.
		mNotificationManager.notify(PONumber, mNotification);
	}
	
	private Handler mHander = new Handler(){
	    public void handleMessage(Message msg){
	    	if( msg.what == Const.UPLOAD_IMAGE_UNFINISHED ){
	    		String CurrentPOStr = msg.obj.toString();
	    		int CurrentPO = Integer.parseInt(CurrentPOStr);
	    		// Resets the shared progress to 0 so the initial notification shows an empty bar.
	    		progress = 0;
	    	   sendNotification("Picture upload initializing...",CurrentPO);
	    	}else if( msg.what == Const.UPLOAD_IMAGE_FAILURE_ONCE ){
	    		@SuppressWarnings("unchecked")
				Vector<Integer> data = (Vector<Integer>)msg.obj;
	    		int imagelistposition = data.get(0);//Failure item in the mCameraImagelist
	    		String Position = Integer.toString(imagelistposition);
	    		String toastMsg = "Image No. " + Position + " update failure once, begin to upload again!";
	    		// Only informs the user; the notification is left unchanged.
	    		Toast.makeText(PictureSubmitService.this, toastMsg, Toast.LENGTH_SHORT).show();
	    	}else if( msg.what == Const.UPDATE_PROGRESSBAR ){
	    		@SuppressWarnings("unchecked")
				Vector<Object> data = (Vector<Object>)msg.obj;
	    		// Payload is [progress, PO number]; e.g. [40, "1234"] draws the bar at 40 of 100
	    		// and updates notification 1234.
	    		int currentprogress = (Integer) data.get(0);
	    		String CurrentPOnumber = data.get(1).toString();
	    		int PONum = Integer.parseInt(CurrentPOnumber);
	    		progress = currentprogress;
				sendNotification(CurrentPOnumber+" upload in processing...",PONum); 
			}else if( msg.what == Const.UPDATE_PROGRESSBAR_FINISHED ){
				String PONumberStr = msg.obj.toString();
				int PONumber = Integer.parseInt(PONumberStr);
				Toast.makeText(PictureSubmitService.this, PONumberStr+ " images upload finished!", Toast.LENGTH_SHORT).show();
				// Cancels the notification whose id equals the finished PO number.
				mNotificationManager.cancel(PONumber);
			}
	    }
	};

}
