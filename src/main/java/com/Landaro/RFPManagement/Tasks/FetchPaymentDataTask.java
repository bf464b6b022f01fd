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
 * Fetches payment detail for the DocID given to the constructor and posts it as
 * FETCH_PAYMENT_DETAIL_DATA.
 */
public class FetchPaymentDataTask extends AsyncTask<String,Object,Vector> {
    //context pass from active
    private Context mcontext;
    //document ID get from PO list
    private String mDocID;
    //recept data
    private Vector mData;
    //Alert Dialog process dialog
    private ProgressDialog dialog;
    //used to send message to UI thread
    private Handler mHandler;
    // PO Number
    private String mPONumber;
    // Constructor
    public FetchPaymentDataTask(Context context,String PONumber,String DocID){
        this.mcontext=context;
        this.mPONumber=PONumber;
        this.mDocID=DocID;
        dialog=new ProgressDialog(mcontext);
    }
    // before fetch doINBackground, set dialog
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Get payment detail, please wait...");
        dialog.show();
    }
    /** do fetch action and update  UI thread
     *
     * @param params
     * @return  Vector data contains detail info
     */
    @Override
    protected Vector doInBackground(String... params) {
        // The document ID comes from the constructor. Any params passed to execute are ignored.
        mData= WSUtils.getPaymentDetailInfo(mDocID);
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
        msg.what= Const.FETCH_PAYMENT_DETAIL_DATA;
        // The vector is passed on as returned, including when it is null, so the receiver must
        // handle a null obj.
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
