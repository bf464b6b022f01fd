/*
 * Sends a new password for a user to the web service and reports the returned string to a Handler.
 * The document ID is fixed at construction, while the user name and password are passed to execute
 * in that order. A dialog covers the request, and onPostExecute posts the reply as an
 * INITIALIZE_PASSWORD message.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.WSUtils;

public class ModifiedPassWordTask extends AsyncTask<String, Boolean, String> {
    private Context mContext;
    private ProgressDialog dialog;
    private Handler mHandler;
    private String CookieDOC_ID;

    public ModifiedPassWordTask(Context context, String _CookieDOC_ID) {
        this.mContext = context;
        this.CookieDOC_ID = _CookieDOC_ID;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Submit in process, please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... para) {
        // Two arguments are required, user name first and password second. Swapping them sends
        // each value in the other's role.
        String username = para[0];
        String password = para[1];
        return WSUtils.initializePassword(CookieDOC_ID, username, password);
    }

    @Override
    protected void onPostExecute(String retStr) {
        dialog.dismiss();
        Message msg =   mHandler.obtainMessage();
        msg.what    =   Const.INITIALIZE_PASSWORD;
        msg.obj     =   retStr;
        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler _handler) {
        mHandler = _handler;
    }
}
