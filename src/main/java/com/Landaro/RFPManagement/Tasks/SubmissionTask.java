/*
 * Uploads a batch of photos for one document, one at a time, and reports all progress to a Handler
 * supplied by the caller. The constructor splits a 100-point progress bar into equal integer
 * shares, one per image. doInBackground encodes each image, sends it, and resends until the
 * service answers "correct". While each upload blocks, a Runnable on FakeHandler moves the bar up
 * one point at a time. setHandler must be called before execute, since onPreExecute already sends
 * to mHandler.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.Base64;
import com.Landaro.RFPManagement.Utils.Util;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class SubmissionTask extends AsyncTask<String, Object, String> {
	private Context mContext;
	private ProgressDialog dialog;
	private int mTotalCount, mCurrentID;
	private String CurrentPONumber, mDocID, mFilename;
	private Handler mHandler, FakeHandler;
	private ContentResolver mcontentResolver;
	Runnable runnable;
	ArrayList<Uri>    mCameraImagelist = new ArrayList<Uri>();
	private String returnValue;
	/**
	 * CurrentProgress is the last bar value reached, and both the upload loop and the ticking
	 * Runnable read and change it.
	 */
	private int progressbarTotal = 100, progressbarPiece, CurrentProgress = 0;
	
	public SubmissionTask(Context context, int TotalCount, ArrayList<Uri> Cameralist, ContentResolver cr, String CurrentPO){
		mContext = context;
		mTotalCount = TotalCount;
		CurrentPONumber = CurrentPO;
		mcontentResolver = cr;
		mCameraImagelist = Cameralist;
		dialog = new ProgressDialog(mContext);
		FakeHandler = new Handler();
		
		// The integer division happens before the float conversion, so three images give 100 / 3 =
		// 33 and the bar ends at 99; TotalCount must be positive or this throws
		// ArithmeticException.
		float piece = progressbarTotal / mTotalCount;
		progressbarPiece = Math.round(piece);
	}
	
	@Override
	protected void onPreExecute() {
		Message msg = mHandler.obtainMessage();
		msg.what = Const.UPLOAD_IMAGE_UNFINISHED;
		msg.obj = CurrentPONumber;
		mHandler.sendMessage(msg);
	}

	@Override
	protected String doInBackground(String... params) {
		if(params != null){
			// params[0] is the document ID that every photo is attached to; with null params it
			// stays null.
			mDocID = params[0];
		}
		
		try{
			long timepiece = getestimatetimepiece();
			SendFakeUpdate(timepiece);
		}catch(Exception exc){
			exc.printStackTrace();
		}
		
		for(int i = 0; i < mTotalCount; i++){
			mCurrentID = i + 1 ;
			returnValue = "null";
			String ImageInStream = getCurrentImage(i);
			mFilename = generateFileName(mCurrentID);
			try{
				// Starts ticking 1 ms from now on FakeHandler's thread and stops it once the first
				// upload attempt returns.
				FakeHandler.postDelayed(runnable,1);
				returnValue = WSUtils.appendPhotoOnebyOne(mFilename, ImageInStream, mDocID);
				FakeHandler.removeCallbacks(runnable);
			}catch(Exception exc){
				exc.printStackTrace();
			}
			
			// A null or non-"correct" answer sends the same file name and data again, after
			// telling the handler which 1-based image failed.
			while(returnValue == null || !returnValue.equals("correct")){
					Message msgfailure = mHandler.obtainMessage();
					msgfailure.what = Const.UPLOAD_IMAGE_FAILURE_ONCE;
					Vector v = new Vector();
					v.add(0, mCurrentID);
					msgfailure.obj = v;
					mHandler.sendMessage(msgfailure);
					returnValue = WSUtils.appendPhotoOnebyOne(mFilename, ImageInStream, mDocID);
			}
			
			Message msg2 = mHandler.obtainMessage();
			msg2.what = Const.UPDATE_PROGRESSBAR;
			Vector v = new Vector();
			v.add(0, mCurrentID * progressbarPiece);
			v.add(1, CurrentPONumber);
			msg2.obj = v;
			mHandler.sendMessage(msg2);
			CurrentProgress = mCurrentID * progressbarPiece;
		}
		
		String ret = null;
		// The loop visits every index, so a positive count ends with mCurrentID equal to
		// mTotalCount; otherwise the result is the number of images not reached, as text.
		if(mCurrentID == mTotalCount){
			ret = "Correct";
		}else if(mCurrentID != mTotalCount){
			int misscount = mTotalCount - mCurrentID;
			ret = Integer.toString(misscount);
		}
		
		return ret;
	}

	@Override
	protected void onPostExecute(String ret) {
		dialog.dismiss();
		if(ret.equals("Correct")){
			Message msg = mHandler.obtainMessage();
			msg.what = Const.UPDATE_PROGRESSBAR_FINISHED;
			msg.obj = CurrentPONumber;
			mHandler.sendMessage(msg);			
		}
	}
	
	public void setHandler(Handler _handler){
		mHandler = _handler;
	}
	
	private String getCurrentImage(int CurrentID){
		String imageContent = null;
		
		if(mCameraImagelist != null){
			try{
				Uri uri = mCameraImagelist.get(CurrentID);
				Bitmap uploadresizebitmap = Util.ConvertUploadBitmap(uri, mcontentResolver);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The scaled bitmap is PNG-encoded and then Base64-encoded into a String; any
				// exception, including an index past the list, yields null, and that null is what
				// gets uploaded.
				uploadresizebitmap.compress(Bitmap.CompressFormat.PNG, 100 , bos);
				byte[] bitmapdata = bos.toByteArray();
				ByteArrayInputStream bitmapinputString = new ByteArrayInputStream(bitmapdata);
				int bufferSize = bitmapdata.length;
				byte[] bytes = new byte[bufferSize];
				int amount = bitmapinputString.read(bytes, 0, bufferSize);
				imageContent = new String(Base64.encode(bytes, amount));
			}catch(Exception exc){
				exc.printStackTrace();
			}
		}
		
		return imageContent;
	}
	
	private String generateFileName(int CurrentID){
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// A timestamp to the second plus the 1-based index, as in yyyyMMdd_HHmmss_3.PNG, so images
		// sent within the same second still get different names.
		return timeStamp + "_" + CurrentID + ".PNG";
	}
	
	private void SendFakeUpdate(long delayMillis){
		runnable = new Runnable(){

			@Override
			public void run() {
				Vector v = new Vector();
				Message msg = new Message();
				msg.what = Const.UPDATE_PROGRESSBAR;
				v.add(0, CurrentProgress);
				v.add(1, CurrentPONumber);
				msg.obj = v;
				mHandler.sendMessage(msg);
				CurrentProgress = CurrentProgress + 1;
				// The Runnable reposts itself before the check, so removeCallbacks cancels that
				// repost once progress reaches one below the current image's end, e.g. 49 for
				// image 2 of 4.
				FakeHandler.postDelayed(this, delayMillis);
				if(CurrentProgress >= mCurrentID * progressbarPiece - 1){
					FakeHandler.removeCallbacks(this);
				}
			}
			
		};
	}
	
	private long getestimatetimepiece(){
		// Gives the delay per tick in ms, chosen by share size; 100, 50, 33, 25, 20, 16, 14, 12
		// and 11 are the shares for one to nine images, and ten or more images fall through to
		// 10000.
		if(progressbarPiece == 100){
			return 500;
		}else if(progressbarPiece == 50){
			return 1000;
		}else if(progressbarPiece == 33){
			return 1500;
		}else if(progressbarPiece == 25){
			return 2400;
		}else if(progressbarPiece == 20){
			return 4000;
		}else if(progressbarPiece == 16){
			return 5000;
		}else if(progressbarPiece == 14){
			return 6000;
		}else if(progressbarPiece == 12){
			return 7000;
		}else if(progressbarPiece == 11){
			return 9000;
		}else{
			return 10000;
		}
	}

}
