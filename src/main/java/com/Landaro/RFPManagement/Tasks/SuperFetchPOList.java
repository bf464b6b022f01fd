/*
 * Fetches the purchase-order list for a set of buildings in the background and gives the caller a
 * list of POEntry objects built from the service's rows. A progress dialog shows from onPreExecute
 * until onPostExecute. onPostExecute then either parses the rows into mList and sends it with
 * GET_MORE_FIELDS_INPOLIST, or sends SUPER_GET_PO_LIST_FAIL with no payload. setHandler must be
 * called before execute, because either result goes to mHandler.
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

public class SuperFetchPOList extends AsyncTask<String, Void, Vector<HashMap>>{

	private Context mContext;
	private ProgressDialog dialog;
	private Vector mBuildingList;
	private ArrayList<POEntry>  mList;
	private Handler mHandler;
	
	public SuperFetchPOList(Context context, Vector BuildingList){
		mBuildingList = new Vector();
		mList = new ArrayList<POEntry>();
		mContext = context;
    	dialog = new ProgressDialog(mContext);
    	mBuildingList = BuildingList;
	}
	
	@Override
	protected void onPreExecute() {
    	dialog.setMessage("Get PO list, please wait...");
    	dialog.show();
	}
	
	@Override
	protected Vector<HashMap> doInBackground(String... params) {
		Vector retData = new Vector();
		
		// A null or empty building list skips the service and returns an empty Vector, which
		// onPostExecute reports as a failure.
		if(mBuildingList != null && mBuildingList.size() > 0){
			retData = WSUtils.getSuperPOList(mBuildingList);
		}
		
		return retData;
	}
	
	@Override
	protected void onPostExecute(Vector<HashMap> retData) {
		dialog.dismiss();
		// A null answer from the service also ends up in the failure branch, the same as an empty
		// one.
		if(retData != null && retData.size() > 0){
			// mList is filled once per task, and the handler receives that same list object.
			ParseData(retData);
			Message msg = mHandler.obtainMessage();
			msg.obj = mList;
			msg.what = Const.GET_MORE_FIELDS_INPOLIST;
			mHandler.sendMessage(msg);				
		}else{
			Message msg = mHandler.obtainMessage();
			msg.what = Const.SUPER_GET_PO_LIST_FAIL;
			mHandler.sendMessage(msg);
		}
	}
	
	public void setHandler(Handler _handler){
		mHandler  = _handler;
	}
   
    private void ParseData(Vector<HashMap> retData){
    	if(retData != null && retData.size() > 0){
    		for(int i = 0;i<retData.size();i++){
    			// Each row is a HashMap of string fields; a key missing from the row gives null,
    			// and the setter receives that null.
    			HashMap<String, String> Map = (HashMap<String, String>)retData.get(i);
    			POEntry current = new POEntry();
    			current.setBuildingAddress(Map.get("BuildingAdd"));
    			current.setPONumber(Map.get("PONumber"));
    			current.setVendorPhoneNumber(Map.get("VendorPhone"));
    			current.setPODescription(Map.get("RFPDescription"));
    			current.setPOVendorName(Map.get("VendorName"));
    			current.setPOSourceDocID(Map.get("DocId"));
    			current.setPOBLDG(Map.get("Bldg_no"));
    			current.setIssuedDate(Map.get("DateIssued"));
    			current.setStartDate(Map.get("DateIssued"));
    			current.setPOTitle(Map.get("RFPTitle"));
    			current.setPrice(Map.get("ContractPrice"));
    			current.setTypeStatus(Map.get("POStatus"));
    			current.setManagerCellNumber(Map.get("ManagerCell"));
    			current.setSuperCellNumber(Map.get("SuperCell"));
    			current.setPOUnit(Map.get("Unit"));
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
    			String SignedContractFileName = Map.get("SignedContractFileName");
    			// The signed-contract file name is set only when it is present and non-empty, so
    			// otherwise the entry keeps its own default.
    			if(SignedContractFileName != null && SignedContractFileName.length() >0)
    				current.setSignedContractFileName(SignedContractFileName);
    			mList.add(current);
    		}
    	}
    }

}
