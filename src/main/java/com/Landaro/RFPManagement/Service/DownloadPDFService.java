/*
 * Downloads a signed-contract PDF for the PO currently selected in SingleTon and opens it in a PDF
 * viewer. Each start posts a notification with id 1, wraps a DownloadPdfTask in a FutureTask and
 * queues it on a small thread pool. The task reports back through mHandler, which records the file
 * path on every matching PO, opens the file and clears the notification; a failure message shows a
 * toast instead. onDestroy cancels the latest task and shuts the pool down.
 */
package com.Landaro.RFPManagement.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.DownloadPdfTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadPDFService extends Service {
	
	private ThreadPoolExecutor MyExecutor;
	/**
	 * Holds only the most recently submitted download; earlier ones are not tracked here.
	 */
	private FutureTask futureTask;
	
	//Notification variables of this service
	private RemoteViews mnotifiyView;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private NotificationCompat.Builder mbulider;
	
	/**
	 * A missing path gives a download-failure toast, and a path that exists but is a directory
	 * does nothing. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
	 * service context. If no app can view PDFs, the exception lands in the catch as an
	 * open-failure toast.
	 */
	public void OpenPDFFile( String path ){
		File file = new File(path);
		if(file.exists()){
			if(file.isFile()){
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try{
					startActivity(intent);
				}catch(Exception e){
					Toast.makeText(DownloadPDFService.this,"PDF file open failure",Toast.LENGTH_SHORT).show();
				}
			}
			
		}else{
			Toast.makeText(DownloadPDFService.this,"PDF file download failure",Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	  * Created on the main thread along with the service, so handleMessage runs there and may show
	  * toasts and touch notifications.
	  */
	 private Handler mHandler = new Handler(){
		    public void handleMessage(Message msg){
		    	if( msg.what == Const.DOWNLOAD_PDF_SIGNED_CONTRACT ){
		    		@SuppressWarnings("unchecked")
					HashMap<String,String> DataMap = (HashMap<String,String>)msg.obj;
		 		   if( DataMap != null ){
		 			   String DocID = DataMap.get("DocID");
		 			   String PDFFilePath = DataMap.get("FilePath");
		 			   ArrayList<POEntry> mList = SingleTon.getInstance().getPOItems();
		 			   for( int i = 0; i < mList.size(); i++ ){
		 				   POEntry entry = mList.get(i);
		 				   String DocumentID = entry.getPOSourceDocID();
		 				   // Every PO whose source document ID matches gets the path, and the file
		 				   // is opened once per match.
		 				   if( DocumentID != null && DocumentID.length() > 0 && DocumentID.equals(DocID)){
		 					   entry.setSignedContractPath(PDFFilePath);
		 					  OpenPDFFile( PDFFilePath );
		 				   }
		 			   }
		 		   }else{
		 			  Toast.makeText(DownloadPDFService.this,"PDF file download failure",Toast.LENGTH_SHORT).show();
		 		   }
		    	   // Reached on success or a null map. The failure message below cancels
		    	   // notification 1 too.
		    	   mNotificationManager.cancel(1);
		    	}else if(msg.what == Const.DOWNLOAD_PDF_SIGNED_CONTRACT_FAILED ){
		    		Toast.makeText(DownloadPDFService.this,"PDF file download failure",Toast.LENGTH_SHORT).show();
		    		mNotificationManager.cancel(1);
		    	}
		    	
		    }
	};
	
	@Override
	public void onCreate(){
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		// Three core and three maximum threads over an unbounded queue: at most three downloads
		// run at once and any further ones wait in the queue.
		MyExecutor = new ThreadPoolExecutor(3,3,10,TimeUnit.MINUTES, queue);
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		// START_STICKY can bring the service back with a null intent, so nothing is started in
		// that case.
		if(intent != null) {
			mnotifiyView = new RemoteViews(this.getPackageName(),R.layout.notification_download_pdf_layout);
			mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
			mnotifiyView.setImageViewResource(R.id.notify_download_pdf_image, R.drawable.pdf_notification);	
			mbulider = new NotificationCompat.Builder(this);
			mbulider.setSmallIcon(R.drawable.pdf_notification);
			POEntry entry = SingleTon.getInstance().getPOSelectItem();
			String DocID = entry.getPOSourceDocID();
			String PDFFileName = entry.getSignedContractFileName();
			this.sendNotification(PDFFileName);
			
			try {
				DownloadPdfTask  task =  new DownloadPdfTask( DocID,PDFFileName);
				task.setHandler(mHandler);
				futureTask = new FutureTask(task, null);
				MyExecutor.submit(futureTask);
			} catch (RejectedExecutionException e) {

			}
		}
		return START_STICKY;
	}
	
    public void onDestroy() {
    	if( futureTask != null ){
    		futureTask.cancel(true);
    	}
        // shutdown stops new submissions but lets already queued tasks run.
        MyExecutor.shutdown(); 
        super.onDestroy();
    }

	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void sendNotification(String Textmessage){
		mnotifiyView.setTextViewText(R.id.notify_textview_download_pdf, "Download: "+Textmessage);
		mNotification = mbulider.getNotification();
		// The custom RemoteViews replaces the builder's content layout; FLAG_AUTO_CANCEL removes
		// the notification when it is tapped.
		mNotification.contentView = mnotifiyView;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, mNotification);
	}
	
}
