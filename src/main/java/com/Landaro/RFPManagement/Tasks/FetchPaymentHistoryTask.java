package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.Vector;

/**
 * Fetches the vendor estimate list for the vendor name given to the constructor and posts it as
 * FETCH_PAYMENT_HISTORY_LIST.
 */
public class FetchPaymentHistoryTask  extends AsyncTask<String,Object,Vector>{
    //context pass from active
    private Context mContext;
    //vendor name pass from active
    private String VendorName;
    //recept vendor estimate list data
    private Vector mData;
    //Alert Dialog process dialog
    private ProgressDialog dialog;
    //used to send message to UI thread
    private Handler mHandler;
    // Constructor
    public FetchPaymentHistoryTask(Context context,String _VendorName){
        this.mContext=context;
        this.VendorName=_VendorName;
        dialog=new ProgressDialog(mContext);
    }
    // before fetch doINBackground, set dialog
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Get vendor estimate list, please wait...");
        dialog.show();
    }
    /** do fetch action and update  UI thread
     *
     * @param params
     * @return  Vector estimate data list
     */
    @Override
    protected Vector doInBackground(String... params) {
        // The vendor name comes from the constructor and execute params are ignored. A null
        // service result is passed on as null.
        mData= WSUtils.getAllVdrByPo(VendorName);
        return mData;
    }
    /**
     * send message and data to UI thread
     * @param vector
     */
    @Override
    protected void onPostExecute(Vector vector) {
        dialog.dismiss();
        Message msg = mHandler.obtainMessage();
        msg.what= Const.FETCH_PAYMENT_HISTORY_LIST;
        // obj may be null, so the receiver must check it before use.
        msg.obj=vector;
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
