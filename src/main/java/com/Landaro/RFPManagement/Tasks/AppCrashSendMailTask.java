/*
 * Sends a crash report through WSUtils.SendCrashReport on a background thread. It uses the login
 * and device details captured by the constructor and the stack trace passed as the first execute
 * argument.
 */
package com.Landaro.RFPManagement.Tasks;

import android.os.AsyncTask;

import com.Landaro.RFPManagement.Utils.WSUtils;

/**
 * App crash report asynchronous task
 * 
 */
public class AppCrashSendMailTask extends AsyncTask<String, Void, Void> {
	private String LoginName;
	private String AppVersionName;
	private String CellPhoneModelName;
	private String CellPhoneBrandName;
	private String AndroidVersionName;
	private String AppCrashStack;
	private String ret;
	

	/**
	 * The constructor takes model, Android version, brand, but SendCrashReport receives model,
	 * brand, Android version. The fields keep each value under its right name.
	 */
	public AppCrashSendMailTask(String _LoginName, String _AppVersionName,
			String _PhoneModelName, String _AndroidVersion, String _Brand) {
		LoginName = _LoginName;
		AppVersionName = _AppVersionName;
		CellPhoneModelName = _PhoneModelName;
		CellPhoneBrandName = _Brand;
		AndroidVersionName = _AndroidVersion;		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	@Override
	protected Void doInBackground(String... params) {
		if (params != null) {
			// Only the first execute argument is read.
			AppCrashStack = params[0];
			ret = WSUtils.SendCrashReport(AppCrashStack, LoginName,
					AppVersionName, CellPhoneModelName, CellPhoneBrandName,
					AndroidVersionName);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
	}
}
