/*
 * Sends a Contact Us message, the sender's email and a date to the backend in the background,
 * behind a progress dialog. The result is posted to the caller's Handler under
 * Const.CONTACT_US_INFO. All inputs come from the constructor, so execute arguments are ignored.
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
 * Send "Contact US" message by the backend
 * 
 */
public class ContactUSTask extends AsyncTask<String, Void, String> {
	private ProgressDialog dialog;
	private Handler mHandler;
	private Context mContext;
	private String Msg;
	private String Email;
	private String Date;

	public ContactUSTask(Context context, String message, String emailAdress, String CurrentDate) {
		mContext = context;
		Msg = message;
		Email = emailAdress;
		Date = CurrentDate;
		dialog = new ProgressDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Send message...Please wait");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		return WSUtils.SendContactUsEmail(Msg, Email, Date);
	}

	@Override
	protected void onPostExecute(String ret) {
		dialog.dismiss();
		// A null reply becomes the string "error". The handler therefore always receives a
		// non-null obj and must compare against that text to detect a failure.
		if (null != ret) {
			Message msg = mHandler.obtainMessage();
			msg.what = Const.CONTACT_US_INFO;
			msg.obj = ret;
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = Const.CONTACT_US_INFO;
			msg.obj = "error";
			mHandler.sendMessage(msg);
		}
	}

	public void setHandler(Handler _mHandler) {
		mHandler = _mHandler;
	}
}
