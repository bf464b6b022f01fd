/*
 * The message passed as the first argument to execute is submitted on a worker thread while a
 * dialog is shown. The service's reply string is then posted to the Handler as a
 * HELP_FEEDBACK_INFO message. Call setHandler before executing so that onPostExecute has a target.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

/**
 *  Sends a help and feedback message through WSUtils.
 */
public class SendHelpAndFeedbackTask extends AsyncTask<String, String, String> {
    private Context         mContext;
    private Handler         mHandler;
    private ProgressDialog  dialog;

    public  SendHelpAndFeedbackTask(Context context){
        mContext    =   context;
        dialog      =   new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute(){
        dialog.setMessage("Submit your message, please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... data) {
        // Only the first argument is sent, and extra ones are ignored.
        String message  =   data[0];
        return WSUtils.SendFeedbackMessage(message);
    }

    @Override
    protected void onPostExecute(String ret){
        dialog.dismiss();
        // The reply is forwarded as returned, null included, and deciding success is left to the
        // Handler.
        Message msg =   mHandler.obtainMessage();
        msg.what    =   Const.HELP_FEEDBACK_INFO;
        msg.obj     =   ret;
        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler _handler){
        mHandler    =   _handler;
    }
}
