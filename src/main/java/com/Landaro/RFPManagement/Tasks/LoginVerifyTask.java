/*
 * Checks a user name and password against the web service and reports the result to a Handler. The
 * credentials come from the constructor, not from execute's arguments, and a progress dialog
 * covers the call. onPostExecute posts the HashMap from WSUtils.verifyUser as a
 * VERIFY_USERNAME_PASSWORD message, so setHandler must run before the task finishes.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.HashMap;

public class LoginVerifyTask extends AsyncTask<String,Boolean,HashMap<String,String>> {


    private Context mContext;
    private ProgressDialog dialog;
    private Handler mHandler;
    private String userName,passWord;

    //the parameters are acquired from outside
    public LoginVerifyTask(String _userName, String _passWord, Context _context) {
        this.userName = _userName;
        this.passWord = _passWord;
        this.mContext = _context;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute(){
        dialog.setMessage("Login, please wait...");
        dialog.show();
    }
    //the return value of HashMap type
    @Override
    protected HashMap<String, String> doInBackground(String... para) {
        //call WSUtils class's verifyUser method
        return WSUtils.verifyUser(userName, passWord);
    }

    @Override
    protected void onPostExecute(HashMap<String,String> DataMap) {
        dialog.dismiss();
        // The map is forwarded as returned, whether it is null or not, and the receiving Handler
        // interprets it.
        Message message = mHandler.obtainMessage();
        message.what = Const.VERIFY_USERNAME_PASSWORD;
        message.obj = DataMap;
        mHandler.sendMessage(message);
    }
    public void setHandler(Handler _handler){
        mHandler = _handler;
    }
}
