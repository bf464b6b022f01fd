package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * Fetches the attached photo file names for a child document. Without an entry it shows a dialog
 * and posts the raw list. With an entry it runs without a dialog and posts the list paired with
 * that entry.
 */
public class FetchPictureFileNames extends AsyncTask<String,Void,Vector>  {
    // used to send message to UI module
    private Handler mHandler;
    // Vector used to storage data
    private Vector mData=null;
    //context passed from active
    private Context mContext;
    //progress dialog
    private ProgressDialog dialog;
    //son document ID
    private String SonDocID;
    // currentEntry
    private PictureReportEntry  CurrentEntry;
    public FetchPictureFileNames(Context context,String SonID){
        mContext=context;
        SonDocID=SonID;
        dialog=new ProgressDialog(mContext);
    }
    public FetchPictureFileNames(Context context,String SonID,PictureReportEntry entry){
        mContext=context;
        SonDocID=SonID;
        dialog=new ProgressDialog(mContext);
        this.CurrentEntry=entry;
    }
    /** before work,set progress dialog
     *
     */
    @Override
    protected void onPreExecute() {
        // The dialog is shown only in the mode without an entry.
        if (CurrentEntry==null){
            dialog.setMessage("Fetch picture information, please wait...");
            dialog.show();
        }
    }

    /** do fetch action in worker thread
     *
     * @param params
     * @return
     */
    @Override
    protected Vector doInBackground(String... params) {
        mData= WSUtils.getAttchPhotoFileNames(SonDocID);
        return mData;
    }

    /** send message to UI module
     *
     * @param vector fetched data
     */
    @Override
    protected void onPostExecute(Vector vector) {
        dialog.dismiss();
        // The message code tells the receiver which form obj takes: a plain vector, or a map.
        if(CurrentEntry==null){
            Message msg=mHandler.obtainMessage();
            msg.what= Const.FETCH_HISTORY_IMAGE_INFO;
            msg.obj=vector;
            mHandler.sendMessage(msg);
        }else {
            Message msg=mHandler.obtainMessage();
            msg.what=Const.FETCH_HISTORY_IMAGE_INFO_LIST;
            // The receiver must read the keys "CurrentEntry" and "NameList" exactly. NameList may
            // be null.
            HashMap map=new HashMap();
            map.put("CurrentEntry",CurrentEntry);
            map.put("NameList",vector);
            msg.obj=map;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * set Handler which will send message to UI thread
     * @param handler
     */
    public void setHandler(Handler handler){
        mHandler=handler;
    }
}
