/*
 * Sends an app crash report to the backend on a background thread as two parallel Vectors, field
 * names and values, matched by index. The constructor fills slots 0 to 7 with login and device
 * details and a fixed app name. doInBackground adds the stack trace from the first execute
 * argument and hands both Vectors to WSUtils.SendCrashDocument.
 */
package com.Landaro.RFPManagement.Tasks;

import android.os.AsyncTask;

import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.Vector;

public class AppCrashReportTask extends AsyncTask<String, Void, Void> {
	private String AppCrashStack;
	private Vector field = new Vector();
	private Vector value = new Vector();

	public AppCrashReportTask(String LoginName, String AppVersionName,
			String PhoneModelName, String AndroidVersion, String Brand,
			String ComposeDate, String ComposeTime) {
		value.add(0, LoginName);
		value.add(1, AppVersionName);
		value.add(2, PhoneModelName);
		value.add(3, AndroidVersion);
		value.add(4, Brand);
		value.add(5, ComposeDate);
		value.add(6, ComposeTime);
		value.add(7, "RFPManagement");

		field.add(0, "LOGIN_NAME");
		field.add(1, "APP_VERSION_NAME");
		field.add(2, "PHONE_MODEL");
		field.add(3, "ANDROID_VERSION");
		field.add(4, "BRAND");
		field.add(5, "ComposeDate");
		field.add(6, "ComposeTime");
		field.add(7, "APP_NAME");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		if (params != null) {
			AppCrashStack = params[0];
			// Inserting at index 8 relies on the constructor having filled slots 0 to 7 first.
			field.add(8, "STACK_TRACE");
			value.add(8, AppCrashStack);
			WSUtils.SendCrashDocument(field, value);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
	}
}
