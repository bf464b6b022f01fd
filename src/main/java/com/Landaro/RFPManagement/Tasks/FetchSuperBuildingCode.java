package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.RFPJsonFetcher;

import java.util.Vector;

/**
 * Fetches the building codes for a super name and posts GET_SUPER_BUILDING_LIST. obj is null on
 * failure or when the list is empty.
 */
public class FetchSuperBuildingCode extends AsyncTask<String,Void,Vector<String> > {
    //handler used to send message to UI thread
    private Handler mHandler;
    //context used to create progress dialog
    private Context mContext;
    //progress dialog which will show progress dialog for user
    private ProgressDialog dialog;

    /**
     * Building code fetch task
     * @param context current context
     */
    public FetchSuperBuildingCode(Context context){
        this.mContext=context;
        this.dialog=new ProgressDialog(mContext);
    }

    /**
     * Invoke webservice
     * @param params
     *          0:Super name
     * @return Building List  vector
     */
    @Override
    protected Vector<String> doInBackground(String... params) {
        // params[0] must be a non-null super name, because parseSuperName calls methods on it.
        String SuperName=params[0];
        Vector<String> BuildingList;

        //parse comming name
        SuperName=parseSuperName(SuperName);
        RFPJsonFetcher rfpJsonFetcher=new RFPJsonFetcher();
        String JsonStr=rfpJsonFetcher.fetchSuperBuildingCode(SuperName);
        // A null reply, a null parse result and an empty list all become null, so the receiver
        // checks only one case.
        if(JsonStr!=null){
            BuildingList=rfpJsonFetcher.parseSuperBuilding(JsonStr);
            if (BuildingList!=null&&BuildingList.size()<=0){
                BuildingList=null;
            }
        }
        else {
            BuildingList=null;
        }
        return BuildingList;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Get building code list, please wait...");
        dialog.show();
    }

    /**
     * Send message to UI thread, update UI thread
     * @param vector
     */
    @Override
    protected void onPostExecute(Vector<String> vector) {
        dialog.dismiss();
        Message msg=mHandler.obtainMessage();
        msg.obj=vector;
        msg.what= Const.GET_SUPER_BUILDING_LIST;
        mHandler.sendMessage(msg);
    }

    /**
     * set Handler which will send message to UI thread
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }


    /**
     *  parse input string,  parrten is '&','/','\','blanK'
     * @param SuperName super name waiting to parse
     * @return parsed super name string
     */
    private String parseSuperName(String SuperName){
        if (SuperName.contains("&")){
            SuperName=SuperName.replace("&","(and)");
        }
        if(SuperName.contains("\\")){
            SuperName=SuperName.replace("\\","(slash)");
        }
        if(SuperName.contains("/")){
            SuperName=SuperName.replace("/","(slash)");
        }
        if(SuperName.contains(" ")){
            SuperName=SuperName.replace(" ","%20");
        }
        return SuperName;
    }
}
