/*
 * Fills in extra fields for a list of PO entries in the background and reports the outcome to the
 * UI thread. doInBackground sends the source document ID of every entry to the web service, and
 * ParseFurtherFieldsData copies the returned values onto the matching entries and narrows the list
 * to them. The outcome travels through the mItems and IsParse fields rather than the AsyncTask
 * result, which is always null, and onPostExecute reads those fields after the work finishes. A
 * progress dialog shows from onPreExecute until onPostExecute, and setHandler must be called
 * before execute.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class FetchFurtherFields extends AsyncTask<String,Void,Vector<HashMap> >{
    //context
    private Context mContext;
    //handler used to send message to UI thread
    private Handler mHandler;
    //progress dialog
    private ProgressDialog dialog;
    // PO list data
    private ArrayList<POEntry> mItems ;
    // parse result
    private boolean IsParse=false;
    /**
     * The list is kept by reference, so parsing updates the caller's POEntry objects in place even
     * though mItems is later swapped for a new list.
     */
    public FetchFurtherFields(Context  context, ArrayList<POEntry> ItemsData){
        mContext=context;
        dialog=new ProgressDialog(mContext);
        mItems=ItemsData;
    }
    /**
     * handle before work, like set progress dialog
     */
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Get more fields, please wait...");
        dialog.show();
    }


    /**
     * do in background
     * @param params
     * @return
     */
    @Override
    protected Vector<HashMap> doInBackground(String... params) {
        // IDs are added in list order, so index i of the request matches index i of mItems.
        Vector DOCIDLIST=new Vector();
        for(int i=0;i<mItems.size();i++){
            DOCIDLIST.add(i,mItems.get(i).getPOSourceDocID());
        }
        Vector retData= WSUtils.getFurtherFields(DOCIDLIST);
        if(retData!=null){
            ParseFurtherFieldsData(retData);
        }else {
            IsParse=false;
        }
        return null;
    }

    /**
     * Handle things after work done
     * send the updated PO list to UI thread, or null if fetching failed.
     * @param hashMaps
     */
    @Override
    protected void onPostExecute(Vector<HashMap> hashMaps) {
        dialog.dismiss();
        // Both branches send the same message code; a null obj tells the receiver that the service
        // returned nothing.
        if (IsParse){
            Message msg=mHandler.obtainMessage();
            msg.obj=mItems;
            msg.what=Const.GET_MORE_FIELDS_INPOLIST;
            mHandler.sendMessage(msg);
        }else {
            Message msg=mHandler.obtainMessage();
            msg.obj=null;
            msg.what=Const.GET_MORE_FIELDS_INPOLIST;
            mHandler.sendMessage(msg);
        }
    }
    /** set Handler which will send message to UI thread
     *
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }
    /**
     * Builds the new list in the order of the response rows, not the original order, and drops
     * entries that no row matches. For example, with entries A, B, C and rows for C then A, mItems
     * becomes [C, A]. A row whose DocId matches several entries adds each of them, and a repeated
     * row adds its entry more than once.
     */
    private void ParseFurtherFieldsData(Vector retData){
        ArrayList<POEntry> FilterEntrys=new ArrayList<POEntry>();
        for(int i=0;i<retData.size();i++){
            HashMap<String,String> Map  =(HashMap)retData.get(i);
            String DocID=Map.get("DocId");
            for (int j=0;j<mItems.size();j++){
                POEntry current=mItems.get(j);
                if(current.getPOSourceDocID().equals(DocID)){
                    current.setPOBLDG(Map.get("Bldg_no"));
                    current.setIssuedDate(Map.get("DateIssued"));
                    current.setPOTitle(Map.get("RFPTitle"));
                    current.setPrice(Map.get("ContractPrice"));
                    current.setBuildingAddress(Map.get("BuildingAdd"));
                    current.setTypeStatus(Map.get("POStatus"));
                    current.setManagerCellNumber(Map.get("ManagerCell"));
                    current.setSuperCellNumber(Map.get("SuperCell"));
                    current.setPOUnit(Map.get("Unit"));
                    current.setVendorPhoneNumber(Map.get("VendorPhone"));
                    current.setBldgCode(Map.get("Bldg_code"));
                    current.setPictureReportCount(Map.get("PicReportCount"));
                    current.setVoiceReportCount(Map.get("VoiceReportCount"));
                    current.setPODeadLine(Map.get("RFPDeadLine"));
                    current.setCloseDate(Map.get("POClosed"));
                    current.setChangeOrderApprvd(Map.get("2ChangeOrder"));
                    current.setPOAMTPaid(Map.get("AmtPaid"));
                    current.setPOAMTOpen(Map.get("AmtOpen"));
                    current.setManagerPhoneNumber(Map.get("ManagerPhone"));
                    current.setContractAddendum(Map.get("ContractAddendum"));
                    current.setSignedContractFileName(Map.get("SignedContractFileName"));
                    FilterEntrys.add(current);
                }
            }
        }
        mItems=FilterEntrys;
        // An empty response still counts as parsed, so the UI receives an empty list rather than
        // null.
        IsParse=true;
    }
}
