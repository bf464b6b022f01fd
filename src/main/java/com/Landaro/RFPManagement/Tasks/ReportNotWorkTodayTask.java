/*
 * Sends a not-working-today notice for one purchase order through the web service and reports the
 * outcome to a Handler. The POEntry given to the constructor is flattened into two parallel
 * Vectors of field names and values, which WSUtils.SendNotWorkTodayEmail sends. The returned
 * string is posted as a NOT_WORK_TODAY message, and execute's arguments are ignored.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.Vector;

public class ReportNotWorkTodayTask extends AsyncTask<String, Void, String> {

    private Context mContext;
    private Handler mHandler;
    private ProgressDialog dialog;
    private POEntry mEntry;
    public ReportNotWorkTodayTask(Context _context, POEntry entry){
       mEntry        = entry;
       mContext      = _context;
       dialog = new ProgressDialog(mContext);
    }

    /**
     * Runs on the UI thread before doInBackground, and it overrides the AsyncTask hook even
     * without the annotation.
     */
    protected void onPreExecute(){
        dialog.setMessage("Send not work today's reminder to Acme manager.");
        dialog.show();
    }

    @Override
    protected void onPostExecute(String ret){
        dialog.dismiss();
        Message message =   mHandler.obtainMessage();
        // The message is posted even when ret is null, which is the case when no entry was
        // supplied.
        message.obj     =   ret;
        message.what    =   Const.NOT_WORK_TODAY;
        mHandler.sendMessage(message);
    }
    @Override
    protected String doInBackground(String... data) {
        String ret  =   null;

        // With a null entry no request is made and null is returned.
        if(mEntry != null){
            // fields and values are matched by index, so the getter at position n pairs with the
            // name at position n. For example, index 6 pairs getPrice with "ContractPrice".
            // Inserting or reordering in one list without the other mismatches every later pair.
            Vector fields = new Vector();
            Vector values = new Vector();
            values.add(0, mEntry.getPOTitle());
            values.add(1, mEntry.getPONumber());
            values.add(2, mEntry.getPOBLDG());
            values.add(3, mEntry.getPOUnit());
            values.add(4, mEntry.getPOVendorName());
            values.add(5, mEntry.getBuildingAddress());
            values.add(6, mEntry.getPrice());
            values.add(7, mEntry.getPODeadLine());
            values.add(8, mEntry.getPOSourceDocID());
            values.add(9, mEntry.getBldgCode());
            fields.add(0, "POTitle");
            fields.add(1, "PONumber");
            fields.add(2, "BLDG");
            fields.add(3, "POUnit");
            fields.add(4, "VendorName");
            fields.add(5, "BuildingAddress");
            fields.add(6, "ContractPrice");
            fields.add(7, "DeadLine");
            fields.add(8, "DocID");
            fields.add(9, "Code");
            ret    =    WSUtils.SendNotWorkTodayEmail(fields, values);
        }
        return ret;
    }

    public void setHandler(Handler _handler){
        mHandler = _handler;
    }
}
