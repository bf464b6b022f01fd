/*
 * Runnable that downloads one picture of a picture report, appends its local path to the
 * PictureReportEntry, and notifies the Handler. Success sends Const.FETCH_IMAGES_IN_LIST with the
 * path as obj. An empty path sends Const.FETCH_ONE_IMAGES_ERROR with the entry as obj, but a
 * thrown exception sends the same code with no obj, so receivers must allow a null obj.
 */
package com.Landaro.RFPManagement.Tasks;

import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Utils.ImageFetcher;

/**
 * Download and save image asynchronous task
 * 
 */
public class DownloadSaveImage implements Runnable {

	private PictureReportEntry CurrentEntry;
	private Handler mHandler;

	private String Pic_FileName;

	public DownloadSaveImage(PictureReportEntry entry, String PictureFileName) {
		CurrentEntry = entry;
		Pic_FileName = PictureFileName;
	}

	@Override
	public void run() {
		String path = null;
		try {
			try {
				// download file and append thumbnail path
				path = new ImageFetcher().DownloadImageToSD(CurrentEntry,
						Pic_FileName);
				if (path != null) {
					CurrentEntry.AppendThumbnailPath(path);
				}
			} catch (Exception ex) {
				Message msg = mHandler.obtainMessage();
				// download image exception
				msg.what = Const.FETCH_ONE_IMAGES_ERROR;
				mHandler.sendMessage(msg);
				return;
			}

			// If the thread is interrupted after this 100 ms pause, nothing is posted. Any
			// exception outside the download, including an interrupt during the sleep, is
			// swallowed by the outer catch.
			Thread.sleep(100);
			if (!Thread.currentThread().isInterrupted()) {
				if (null != path && path.length() > 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = Const.FETCH_IMAGES_IN_LIST;
					msg.obj = path;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = Const.FETCH_ONE_IMAGES_ERROR;
					msg.obj = CurrentEntry;
					mHandler.sendMessage(msg);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set handler
	 * 
	 * @param _handler
	 */
	public void setHandler(Handler _handler) {
		mHandler = _handler;
	}
}
