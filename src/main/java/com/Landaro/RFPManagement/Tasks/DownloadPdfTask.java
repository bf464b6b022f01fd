/*
 * Runnable that fetches a PDF by document ID and file name through PDFFetcher. Success sends
 * Const.DOWNLOAD_PDF_SIGNED_CONTRACT with the whole result map as obj, and every failure goes
 * through DownloadFail. setHandler must be called before run.
 */
package com.Landaro.RFPManagement.Tasks;

import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.PDFFetcher;

import java.util.HashMap;

/**
 * Download Pdf file asynchronous task
 * 
 */
public class DownloadPdfTask implements Runnable {

	private Handler mHandler;

	/* Parameter */
	private String mFileName;

	private String mDocID;

	private HashMap<String, String> retData = new HashMap<String, String>();

	public DownloadPdfTask(String DocID, String FileName) {

		mFileName = FileName;

		mDocID = DocID;
	}

	@Override
	public void run() {
		try {
			retData = new PDFFetcher().getPDFFile(mFileName, mDocID);
			// An interrupt during this sleep lands in the catch and is reported as a failure. An
			// interrupt flag found afterwards sends nothing.
			Thread.sleep(100);
			if (!Thread.currentThread().isInterrupted()) {
				if (null != retData) {
					String FilePath = retData.get("FilePath");
					// Success depends only on a non-empty "FilePath" entry; a null map and a
					// missing or empty path both count as failure.
					if (null != FilePath && FilePath.length() > 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = Const.DOWNLOAD_PDF_SIGNED_CONTRACT;
						msg.obj = retData;
						mHandler.sendMessage(msg);
					} else {
						// download file failed
						DownloadFail();
					}
				} else {
					// download file failed
					DownloadFail();
				}
			}
		} catch (Exception e) {
			// download file failed
			DownloadFail();
		}
	}

	/**
	 * set handler
	 * 
	 * @param _handler
	 *            up-level handler
	 */
	public void setHandler(Handler _handler) {

		mHandler = _handler;
	}

	/**
	 * download file failed
	 */
	private void DownloadFail() {
		Message msg = mHandler.obtainMessage();
		msg.what = Const.DOWNLOAD_PDF_SIGNED_CONTRACT_FAILED;
		mHandler.sendMessage(msg);
	}

}
