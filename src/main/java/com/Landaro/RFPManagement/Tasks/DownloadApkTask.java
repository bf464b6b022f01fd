/*
 * Downloads an APK of the app to a fixed path on external storage while a progress dialog is
 * shown. doInBackground asks WSUtils.downloadApk for a link for this app name and the requested
 * version, then Util.downloadFile writes the file to DOWNLOAD_APK_PATH. The Boolean result goes to
 * the caller's Handler as Const.UPGRADE_FINISHED. The constructor creates the download folder
 * beforehand so that the file has a parent directory.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Utils.Util;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.io.File;

/**
 * Download APK file asynchronous
 * 
 */
public class DownloadApkTask extends AsyncTask<String, Object, Boolean> {
	public static final String TAG = "DownloadApkTask";
	private ProgressDialog dialog;
	private Handler mHandler;
	private Context mContext;
	public final static String DOWNLOAD_APK_PATH = "/sdcard/heights/hpdapp/download/HeightsHPD.apk";

	public DownloadApkTask(Context context) {
		mContext = context;
		// App progress dialog
		dialog = new ProgressDialog(mContext);
		// Create download folder
		final File dir = new File("/sdcard/heights/hpdapp/download");
		if (!dir.exists()) {
			dir.mkdirs();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// If showing the dialog throws, the exception is only printed, and the download still
			// goes ahead.
			dialog.setMessage("Upgrading is in progress,this may take 2~3 min ,please wait!");
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {

		// The first execute argument is the remote version to fetch.
		String remoteApkVerison = params[0];
		// get APK download link
		String apkLink = WSUtils.downloadApk(
				mContext.getResources().getString(R.string.app_name),
				remoteApkVerison);
		Log.v(TAG, "link = " + apkLink);
		// download file
		return Util.downloadFile(apkLink, DOWNLOAD_APK_PATH);
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		dialog.dismiss();

		// return result to up-level controller through handler
		Message msg = mHandler.obtainMessage();
		msg.what = Const.UPGRADE_FINISHED;
		msg.obj = aBoolean;
		mHandler.sendMessage(msg);

	}

	public void setHandler(Handler _handler) {
		mHandler = _handler;
	}
}
