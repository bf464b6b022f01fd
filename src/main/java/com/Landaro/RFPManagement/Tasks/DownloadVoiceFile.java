package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.AudioFetcher;

import java.util.HashMap;

/**
 * Fetches one voice clip by document ID and file name while a progress dialog is shown, then posts
 * the result to the handler as GET_ONE_VOICE_FILE.
 */
public class DownloadVoiceFile extends AsyncTask<String,Void,HashMap<String,String>> {
    //context
    private Context mContext;
    //handler used to send message to UI thread
    private Handler mHandler;
    //progress dialog
    private ProgressDialog dialog;
    /**
     * DownloadVoiceFile constructor
     * @param context current activity context
     */
    public DownloadVoiceFile(Context context){
        // The dialog is built from this context, so the context must be one that can show a
        // dialog.
        mContext=context;
        dialog=new ProgressDialog(mContext);
    }
    /**
     * handle before work,like set progress dialog
     */
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Download voice clip, Please wait...");
        dialog.show();
    }
    /**
     * work thread,do actually download action in this thread
     * @param params    0:DocID
     *                  1:VoiceFileName
     * @return fetched audio data
     */
    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        // At least two params are required: the document ID first and the file name second.
        String DocID=params[0];
        String FileName=params[1];
        //start sync call
        AudioFetcher audioFetcher=new AudioFetcher();
        return audioFetcher.getAudioFile(DocID,FileName);
    }
    /**
     * update UI thread
     * @param retMap fetched audio data
     */
    @Override
    protected void onPostExecute(HashMap<String, String> retMap) {
        // The message is sent even when retMap is null, so the receiver must treat a null obj as a
        // failed fetch. setHandler must be called before execute.
        dialog.dismiss();
        // send message to UI thread to update data.
        Message msg = mHandler.obtainMessage();
        msg.what=Const.GET_ONE_VOICE_FILE;
        msg.obj=retMap;
        mHandler.sendMessage(msg);
    }
    /**
     * set Handler which send message to UI thread
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }
}
