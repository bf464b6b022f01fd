package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Utils.RFPJsonFetcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches and parses the PO list JSON for a code and posts it as GETPO_LIST.
 */
public class FetchPOList extends AsyncTask<String,Void,HashMap<String,ArrayList<POEntry>>> {
    //handler used to send message to UI thread
    private Handler mHandler;
    //context used to create progress dialog
    private Context mContext;
    //progress dialog which will show progress dialog for user
    private  ProgressDialog dialog;

    /**
     * PO list  fetch task constructor
     * @param context current context
     */
    public FetchPOList(Context context){
        mContext=context;
        dialog=new ProgressDialog(mContext);
    }
    /**
     * before work, set progress dialog
     */
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Fetch PO list, please wait...");
        dialog.show();
    }

    /**
     *  do fetch action in thread
     * @param params
     *        params[0] code
     *
     * @return PO list
     */
    @Override
    protected HashMap<String, ArrayList<POEntry>> doInBackground(String... params) {
        String code=params[0];
        //PO entry lists
        ArrayList<POEntry> POsource=null;
        //data container
        HashMap<String, ArrayList<POEntry>> poList=new HashMap<String, ArrayList<POEntry>>();
        //json data fetcher
        RFPJsonFetcher  rfpJsonFetcher=new RFPJsonFetcher();
        //start fetch json string
        String json=rfpJsonFetcher.fetchJsondata(code);
        // The result is null when either the fetch or the parse fails. Otherwise it is a map with
        // the single key "PO entry data" holding the list, and receivers must look up that exact
        // key. An empty parsed list still counts as success.
        if(json==null){
            poList=null;
        }else {
            //parse fetch json data from web
            POsource=rfpJsonFetcher.parseJsonString(json);
            //set data to container
            if(POsource!=null){
                poList.put("PO entry data",POsource);
            }else {
                poList=null;
            }
        }
        return poList;
    }
    /**
     * Send message to UI thread. Update UI thread
     * Send PO list data to UI thread
     * @param stringArrayListHashMap data sent to UI thread
     */
    @Override
    protected void onPostExecute(HashMap<String, ArrayList<POEntry>> stringArrayListHashMap) {

        dialog.dismiss();
        // send message to UI thread to update data.
        Message msg = mHandler.obtainMessage();
        msg.what= Const.GETPO_LIST;
        // obj may be null, so the receiver must check it before reading the list.
        msg.obj=stringArrayListHashMap;
        mHandler.sendMessage(msg);
    }
    /**
     * set Handler which will send message to UI thread
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }
}
