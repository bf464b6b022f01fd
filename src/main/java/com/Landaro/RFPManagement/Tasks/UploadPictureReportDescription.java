/*
 * Sends the description of a document's picture report to the service in the background,
 * optionally behind a progress dialog.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

public class UploadPictureReportDescription extends AsyncTask<String, Void, String> {
	private Boolean mIsDialogShow;
	private ProgressDialog dialog;
	private Context mContext;
	private Handler mHandler;
	
	public UploadPictureReportDescription(Boolean isDialogShow, Context context){
		mIsDialogShow = isDialogShow;
		mContext = context;
		dialog = new ProgressDialog(mContext);
	}
	
	@Override
    protected void onPreExecute() {
		if(mIsDialogShow){
			dialog.setMessage("Submit the new picture report description, please wait...");
	    	dialog.show();
		}
    }
	@Override
	protected String doInBackground(String... params) {
		String description = params[0];
		String DocID = params[1];
		// params arrive as description first and document ID second, and the service call takes
		// them in the opposite order.
		return WSUtils.UploadPictureDescription(DocID, description);
	}
	@Override
    protected void onPostExecute(String s) {
		if(mIsDialogShow){
			dialog.dismiss();
		}
		// The handler is notified only in dialog mode and only with a non-null service answer, so
		// a silent upload never reports back; setHandler is needed only for dialog mode.
		if(mIsDialogShow && s != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Const.SUBMIT_PICTURE_REPORT_DESCRIPTION;
			mHandler.sendMessage(msg);
		}
    }
   
    public void setHandler(Handler handler)
    {
    	mHandler = handler;
    }

}
