package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

/**
 * Fetch password hint task
 */
public class FetchProfilePassHintTask extends AsyncTask<String,String,String> {


    // handler which sen message to UI thread
    private Handler mHandler;
    //Alert dialog process
    private ProgressDialog dialog;
    private Context mContext;

    /**
     * Contructor
     * @param context current context
     */
    public FetchProfilePassHintTask(Context context){
        mContext=context;
        dialog=new ProgressDialog(mContext);
    }

    /**
     * before get actual work, set alert dialog
     */
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Get password hint, please wait...");
        dialog.show();
    }

    /**
     * Returns the hint the web service gives for the user name in params[0]. The hint may be null.
     */
    @Override
    protected String doInBackground(String... params) {
        String userName=params[0];
        /**
         * invoke web service to fetch password data
         */
        return WSUtils.getPasswordHint(userName);
    }

    @Override
    protected void onPostExecute(String ret) {
        dialog.dismiss();
        // Built with new Message rather than obtainMessage. sendMessage still sets this handler as
        // the target.
        Message msg=new Message();
        msg.what= Const.PASSWORD_HINT_;
        // obj may be null when no hint was returned.
        msg.obj=ret;
        mHandler.sendMessage(msg);
    }
    /** set Handler which will  send message to UI thread
     *
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }
}
