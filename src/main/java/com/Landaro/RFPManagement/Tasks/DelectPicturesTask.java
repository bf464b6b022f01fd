/*
 * Deletes the named picture attachments of one document on the backend in the background. The
 * reply is forwarded to the caller's Handler as Const.DELETE_PICTURES_IN_PICTUREREPORT. The file
 * names are fixed in the constructor, and the document ID is the first execute argument.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.Vector;

/**
 * Delete pictures in the backend asynchronous
 * 
 */
public class DelectPicturesTask extends AsyncTask<String, Void, String> {
	private Handler mHandler;
	private Vector<String> mFileNames;
	private Context mContext;
	private ProgressDialog dialog;

	public DelectPicturesTask(Vector<String> FileNames, Context context) {
		mFileNames = FileNames;
		mContext = context;
		dialog = new ProgressDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String DocID = params[0];
		// The constructor stores the caller's Vector reference itself, and that same Vector is
		// handed over here on the worker thread.
		return WSUtils.DeletePictureAttch(DocID, mFileNames);
	}

	@Override
	protected void onPostExecute(String ret) {
		Message msg = mHandler.obtainMessage();
		msg.what = Const.DELETE_PICTURES_IN_PICTUREREPORT;
		msg.obj = ret;
		mHandler.sendMessage(msg);
	}

	public void setHandler(Handler _handler) {
		mHandler = _handler;
	}
}
