/*
 * Fetches the voice report list for a document in the background and delivers it to a Handler as a
 * GET_VOICE_REPORT_LIST_INFO message. Execute it with the document ID and a module type. The
 * dialog shown in onPreExecute stays up until onPostExecute dismisses it and posts the Vector of
 * maps returned by WSUtils. setHandler must be called before the task completes, because mHandler
 * is dereferenced there.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.VoiceReportEntry;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class FetchVoiceReportListInfo extends AsyncTask<String, Void, Vector<HashMap>> {
    private ProgressDialog dialog;
    private Context mContext;
    private Handler mHandler;
    private ArrayList<VoiceReportEntry> mList;
    private boolean IsParse = false;

    public FetchVoiceReportListInfo(Context context){
        mContext = context;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute(){
        dialog.setMessage("Download historical voice report list, Please wait...");
        dialog.show();
    }

    @Override
    protected Vector<HashMap> doInBackground(String... para) {
        // Both arguments are required: para[0] is the document ID and para[1] is the module type.
        String DocID = para[0];
        String ModuleType = para[1];
        Vector retVector;
        // Only the exact string "Super" picks the super-report service. Null or any other value,
        // including "super", falls back to the regular list.
        if(ModuleType != null && ModuleType.equals("Super")){
            retVector  =   WSUtils.getSuperVoiceReportList(DocID);
        }else{
            retVector  =   WSUtils.getVoiceReportList(DocID);
        }
        return retVector;
    }

    @Override
    protected void onPostExecute(Vector<HashMap> retVector) {
        dialog.dismiss();
        Message msg =   mHandler.obtainMessage();
        msg.what    =   Const.GET_VOICE_REPORT_LIST_INFO;
        msg.obj     =   retVector;
        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler _handler){
        mHandler = _handler;
    }
}
