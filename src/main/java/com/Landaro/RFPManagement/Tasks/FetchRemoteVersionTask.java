/*
 * Checks in the background whether a newer release of the app is published, comparing the
 * installed version name with the version the web service reports for the app's name string. The
 * result map holds the remote version under AppVersion and a "true" or "false" NeedUpdate flag, or
 * is null when no remote version came back. onPostExecute sends it with GETVERSION_FINISHED, so
 * setHandler must be called before execute.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.util.HashMap;

public class FetchRemoteVersionTask extends AsyncTask<String, Object, HashMap<String, String>> {
    //progress dialog
    private ProgressDialog dialog;
    //current act context
    private Context mContext;
    //used to send message to UI thread
    private Handler mHandler;
    //Constructor
    public FetchRemoteVersionTask(Context context){
        mContext=context;
        dialog=new ProgressDialog(mContext);
    }
    // handle before work
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Getting version, please wait...");
        dialog.show();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        HashMap<String,String> map=new HashMap<String,String>();
        // Versions are compared part by part as whole numbers. For example, local 1.9 against
        // remote "1.10" gives NeedUpdate "true", while remote "1.9" gives "false".
        String localVersion="0";
        // If the package cannot be found, the local version stays "0", so any remote version with
        // a non-zero part counts as newer.
        try{
            localVersion=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        String Appname=mContext.getResources().getString(R.string.app_name);
        String remoteVersionStr=WSUtils.getRemoteVersion(Appname);
        if(remoteVersionStr!=null){
            String[] local=localVersion.trim().split("\\."),remote=remoteVersionStr.trim().split("\\.");
            int diff=0;
            // The loop stops at the first differing part, and a part missing from either side
            // counts as 0, so "1.2" and "1.2.0" compare equal.
            for(int i=0;diff==0&&i<Math.max(local.length,remote.length);i++){
                diff=Integer.compare(i<remote.length?Integer.parseInt(remote[i]):0,i<local.length?Integer.parseInt(local[i]):0);
            }
            map.put("AppVersion",remoteVersionStr);
            // Only a strictly newer remote version asks for an update; an equal or older one gives
            // "false".
            if (diff>0){
                map.put("NeedUpdate","true");
            }else {
                map.put("NeedUpdate","false");
            }
        }else {
            map=null;
        }
        return map;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> hashMap) {
        dialog.dismiss();
        Message msg=mHandler.obtainMessage();
        msg.what= Const.GETVERSION_FINISHED;
        msg.obj=hashMap;
        mHandler.sendMessage(msg);
    }

    /** set handler which send message to UI thread
     *
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }
}
