/*
 * Creates a picture report on the backend for a parent document, in the background and behind a
 * progress dialog. The reply is sent to the caller's Handler as Const.CREATE_PICTURE_REPORT.
 * Execute takes the parent document ID followed by a module type.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

/**
 * Create Picture report in the backend
 * 
 */
public class CreatePictureReportTask extends AsyncTask<String, Void, String> {
	private ProgressDialog dialog;
	private Handler mHandler;
	private Context mContext;

	public CreatePictureReportTask(Context context) {
		mContext = context;
		dialog = new ProgressDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Create picture report, please wait...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String ParentDocID = params[0];
		String ModuleType = params[1];
		String ret;
		// Only the exact value "Super" selects the super report. A null type or any other value,
		// including "super", creates a vendor report.
		if (null != ModuleType && ModuleType.equals("Super")) {
			ret = WSUtils.CreateSuperPicReport(ParentDocID);
		} else {
			ret = WSUtils.CreateVendorPicReport(ParentDocID);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String ret) {
		dialog.dismiss();
		Message msg = mHandler.obtainMessage();
		msg.what = Const.CREATE_PICTURE_REPORT;
		msg.obj = ret;
		mHandler.sendMessage(msg);
	}

	public void setHandler(Handler _handler) {
		mHandler = _handler;
	}
}
