/*
 * Loads a vendor's contact entries off the UI thread and hands them to a caller-supplied Handler.
 * The caller builds the task with a Context, calls setHandler, then executes it with the vendor
 * name as the first argument. onPreExecute shows a progress dialog and doInBackground parses the
 * entries. onPostExecute then dismisses the dialog and posts the list as a VENDOR_PROFILE_LIST
 * message.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.VendorContactEntry;
import com.Landaro.RFPManagement.Utils.RFPVendorFileXMLParser;

import java.util.ArrayList;

public class FetchVendorProfileDataTask extends AsyncTask<String, Void, ArrayList<VendorContactEntry>> {
    private ProgressDialog Dialog;
    private Context mContext;
    private Handler mHandler;

    public FetchVendorProfileDataTask(Context context){
        mContext = context;
        Dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute(){
        Dialog.setMessage("Get vendor profile data, please wait...");
        Dialog.show();
    }

    @Override
    protected ArrayList<VendorContactEntry> doInBackground(String... para) {
        // Only the first argument is read, and any further arguments are ignored.
        String ParsedVendorName = para[0];
        return new RFPVendorFileXMLParser().fetchItems(ParsedVendorName);
    }

    @Override
    protected void onPostExecute(ArrayList<VendorContactEntry> vendorContactEntries) {
        Dialog.dismiss();
        // mHandler is used without a check, so setHandler must have been called before the task
        // finishes. The list is posted as returned, even if it is null.
        Message msg = mHandler.obtainMessage();
        msg.what    =    Const.VENDOR_PROFILE_LIST;
        msg.obj     =    vendorContactEntries;
        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler _handler){
        mHandler = _handler;
    }
}
