/*
 * Registers an email address with the web service and reports both the address and the outcome to
 * a Handler. The address comes from the constructor, and a dialog that cannot be cancelled covers
 * the call. onPostExecute posts a two-element Vector of the address and the result as a
 * SIGN_UP_WITH_EMAIL message.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.Vector;

public class SignUpEmailTask extends AsyncTask<String, Boolean, String>{
    private String emailAddresss;
    private Context mContext;
    private ProgressDialog dialog;
    private Handler mHandler;

    public SignUpEmailTask(String _emailAddress, Context context){
        this.emailAddresss = _emailAddress;
        this.mContext = context;
        dialog = new ProgressDialog(mContext);
        // Together these settings stop the user from dismissing the dialog during the long call,
        // so only onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onPreExecute(){
        dialog.setMessage("Sign up email,this will cost about 1 min, please wait...");
        dialog.show();
    }
    @Override
    protected String doInBackground(String... para) {
        String ret = WSUtils.SignUpEmailAddress(emailAddresss);
        // An empty reply is turned into null, so receivers need only one failure check. For
        // example, "" becomes null while "OK" passes through unchanged.
        return ret == null ? null : (ret.length() > 0 ? ret : null) ;
    }

    @Override
    protected void onProgressUpdate(Boolean... values){
        super.onProgressUpdate(values);
    }
    @Override
    protected void onPostExecute(String ret) {
        dialog.dismiss();
        Vector<String> vector = new Vector<String>();
        // Index 0 always holds the address and index 1 the result, which may be null.
        vector.add(0, emailAddresss);
        vector.add(1, ret);
        Message message = mHandler.obtainMessage();
        message.what = Const.SIGN_UP_WITH_EMAIL;
        message.obj = vector;
        mHandler.sendMessage(message);
    }
    public void setHandler(Handler _handler){
        mHandler = _handler;
    }
}
