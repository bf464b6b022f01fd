/*
 * Checks a username with the backend on a background thread behind a progress dialog. The reply
 * string goes to the caller's Handler as Const.CHECK_USERNAME_VOLIDITY. setHandler must be called
 * before the task finishes, since onPostExecute uses the handler unchecked.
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
 * Check login username validity in system
 * 
 */
public class CheckUserNameValidTask extends AsyncTask<String, Boolean, String> {

	private ProgressDialog dialog;
	private Handler mHandler;
	private Context mContext;

	public CheckUserNameValidTask(Context context) {
		mContext = context;
		dialog = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Check username validity, please wait...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Requires at least one execute argument; only the first is used.
		String username = params[0];
		return WSUtils.CheckUsernameValidity(username);
	}

	@Override
	protected void onPostExecute(String retStr) {
		dialog.dismiss();
		Message msg = mHandler.obtainMessage();
		msg.what = Const.CHECK_USERNAME_VOLIDITY;
		msg.obj = retStr;
		mHandler.sendMessage(msg);
	}

	public void setHandler(Handler _handler) {
		mHandler = _handler;
	}
}
