/*
 * Changes the login password on the backend in the background while a progress dialog is shown. It
 * then posts the server's reply string to the caller's Handler as a Const.CHANGE_PASSWORD message.
 * setHandler must be called before the task finishes, because onPostExecute uses the handler
 * without a null check.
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
 * Change login password
 * 
 */
public class ChangePasswordTask extends AsyncTask<String, String, String> {

	private ProgressDialog dialog;
	private Handler mHandler;
	private Context mContext;

	private String userName;
	private String oldPass;
	private String newPass;

	public ChangePasswordTask(Context context, String _userName,
			String _oldPass, String _newPass) {
		mContext = context;
		dialog = new ProgressDialog(mContext);
		userName = _userName;
		oldPass = _oldPass;
		newPass = _newPass;
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Change password, please wait...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Execute arguments are ignored; all three values come from the constructor.
		return WSUtils.changePassword(userName, oldPass,
												newPass);
	}

	@Override
	protected void onPostExecute(String ret) {
		dialog.dismiss();
		Message msg = mHandler.obtainMessage();
		msg.what = Const.CHANGE_PASSWORD;
		msg.obj = ret;
		mHandler.sendMessage(msg);
	}

	public void setHandler(Handler _handler) {
		mHandler = _handler;
	}
}
