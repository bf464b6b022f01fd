/*
 * Runnable that downloads one picture of a picture report, appends its local path to the shared
 * PictureReportEntry, and tells the Handler how it went. Success posts Const.FETCH_ONE_IMAGES, and
 * an exception or an empty path posts Const.FETCH_ONE_IMAGES_ERROR_DETAIL. Neither message carries
 * an obj, so the receiver reads the path from the entry. setHandler must be called before run.
 */
package com.Landaro.RFPManagement.Tasks;

import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Utils.ImageFetcher;

/**
 * Picture download asynchronous task
 * 
 */
public class DownloadImageOneByOne implements Runnable {
	private PictureReportEntry CurrentEntry;
	private Handler mHandler;

	private String DocumentID;
	private String Pic_FileName;

	public DownloadImageOneByOne(PictureReportEntry entry, String _Filename) {
		CurrentEntry = entry;
		Pic_FileName = _Filename;
	}

	@Override
	public void run() {
		try {
			String path = null;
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
				msg.what = Const.FETCH_ONE_IMAGES_ERROR_DETAIL;
				mHandler.sendMessage(msg);
				return;
			}

			// If the thread is flagged as interrupted after this 100 ms pause, no message is sent.
			// An interrupt during the sleep ends the run silently.
			Thread.sleep(100);
			if (!Thread.currentThread().isInterrupted()) {
				if (null != path && path.length() > 0) {
					Message msg = mHandler.obtainMessage();
					// download successfully
					msg.what = Const.FETCH_ONE_IMAGES;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage();
					// download failed
					msg.what = Const.FETCH_ONE_IMAGES_ERROR_DETAIL;
					mHandler.sendMessage(msg);
				}
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Set handler
	 * 
	 * @param _Handler
	 */
	public void setHandler(Handler _Handler) {
		mHandler = _Handler;
	}

}
