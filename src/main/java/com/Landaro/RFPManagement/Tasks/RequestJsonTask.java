/*
 * Retrieves RFP data as a JSON string for a code and passes it to a Handler. execute takes the
 * code as its only argument, and RFPJsonFetcher runs on the worker thread while a progress dialog
 * is shown. onPostExecute dismisses the dialog and posts the string unchanged as a GETRFPJSONDATA
 * message.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.RFPJsonFetcher;

public class RequestJsonTask extends AsyncTask<String, Void, String>{
    private Context mContext;
    private ProgressDialog dialog;
    private Handler mHandler;

    public RequestJsonTask(Context context){
        mContext = context;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute(){
        dialog.setMessage("Get RFP data, please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... data) {
        // Only data[0] is read, and further arguments are ignored.
        String  code    =   data[0];
        RFPJsonFetcher  jsonFetcher =   new RFPJsonFetcher();
        /**
         * get the json string..
         */
        return jsonFetcher.fetchJsondata(code);
    }

    @Override
    protected void onPostExecute(String ret){
        dialog.dismiss();
        // mHandler is used unchecked, so setHandler must have been called before completion.
        Message message =   mHandler.obtainMessage();
        message.what    =   Const.GETRFPJSONDATA;
        message.obj     =   ret;
        mHandler.sendMessage(message);
    }

    public void setHandler(Handler _handler){
        mHandler    =   _handler;
    }
}
