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
 * Fetches the picture report list for one document and posts it as FETCH_HISTORY_REPORT_INFO. The
 * posted list may be null.
 */
public class FetchHistoryImageInfo extends AsyncTask<String,Void,Vector> {


    //current context
    private Context mContext;
    //progress dialog
    private ProgressDialog Dialog;
    //used to tell UI thread fetch finshed.
    private Handler mHandler;


    public FetchHistoryImageInfo(Context context){
        mContext=context;
        // The dialog cannot be dismissed by the back key or an outside tap, so it stays up until
        // onPostExecute.
        Dialog=new ProgressDialog(mContext);
        Dialog.setCancelable(false);
        Dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * before work done, set progress dialog
     */
    @Override
    protected void onPreExecute() {
        Dialog.setMessage("Get history picture report list, please wait...");
        Dialog.show();
    }

    @Override
    protected Vector doInBackground(String... params) {
        String DocID=params[0];
        String ModuleType=params[1];
        Vector retVector=null;
        // params[1] selects the source. Only the exact, case-sensitive value "Super" uses the
        // super list; null or any other value uses the general list.
        if (ModuleType==null){
            retVector= WSUtils.getPictureReportList(DocID);
        }else {
            if(ModuleType.equals("Super")){
                retVector=WSUtils.getSuperPictureReportList(DocID);
            }else {
                retVector= WSUtils.getPictureReportList(DocID);
            }
        }
        return retVector;
    }
    /**
     * After work done,  send message to UI thread
     * @param ret
     */
    @Override
    protected void onPostExecute(Vector ret) {
        Dialog.dismiss();
        Message msg=mHandler.obtainMessage();
        msg.what= Const.FETCH_HISTORY_REPORT_INFO;
        msg.obj=ret;
        mHandler.sendMessage(msg);
    }
    /**
     *  set handler which sen message to UI thread
     * @param handler
     */
    public void setHandler(Handler handler){
        mHandler=handler;
    }
}
