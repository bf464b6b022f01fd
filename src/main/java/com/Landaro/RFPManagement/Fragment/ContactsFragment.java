/*
 * Turns the vendor contacts held by SingleTon into an expandable list, with one group per contact
 * carrying its name and head image. Under each group go that contact's non-empty address, work
 * phone and work cellular lines. onCreateView inflates the layout, fills two parallel lists in
 * LoadListData, then hands them with a default user icon to ExpandListViewAdapter in setAdapter.
 * That order matters because the adapter is filled from those lists.
 */
package com.Landaro.RFPManagement.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.Landaro.RFPManagement.Controller.ExpandListViewAdapter;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Data.VendorContactEntry;
import com.Landaro.RFPManagement.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsFragment extends Fragment implements ExpandableListView.OnChildClickListener {
	
	private final String ContactsName = "CONTACTSNAME";
	private final String ContactsHead = "CONTACTSHEAD";
	
	/**
	 * Parallel lists: the group map at index i and the child list at index i describe the same
	 * contact, so both must be appended together.
	 */
	private List<HashMap<String, Object>> GroupData;
	private List<List<String>> ChildrenData;
	private Context mContext;
	
	private ExpandableListView mContactsList;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_contacts_fragment, container, false);
		mContactsList = (ExpandableListView)view.findViewById(R.id.profile_contacts_expandable_listView);
		// Taken from the container, so this relies on a non-null parent view group.
		mContext = container.getContext();
		LoadListData();
		setAdapter();
		return view;
	}
	
	private void LoadListData(){
		
		ArrayList<VendorContactEntry> VendorSourceData = 
				SingleTon.getInstance().getVendorContactData();
		GroupData = new ArrayList<HashMap<String, Object>>();
		ChildrenData = new ArrayList<List<String>>();
		// Null or empty source data leaves both lists empty rather than null, so setAdapter still
		// receives valid lists.
		if(VendorSourceData != null && VendorSourceData.size() > 0 ){
			for( int i = 0; i < VendorSourceData.size(); i++ ){
				VendorContactEntry entry = VendorSourceData.get(i);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put(ContactsName, entry.getName());
				hashMap.put(ContactsHead, entry.getContactHeadImage());
				GroupData.add(hashMap);
				
				// Blank fields are skipped, so a child list can be empty. Example: address "12
				// Main St", an empty work phone and cellular "555" give ["Address : 12 Main St",
				// "Work Cellular : 555"].
				List<String> ChildList = new ArrayList<String>();
				String Address1 = entry.getAddress1();
				String WorkPhone = entry.getWorkPhone();
				String WorkCellular = entry.getWorkCellular();
				if(Address1 != null && Address1.length() > 0){
					ChildList.add("Address : " + Address1);
				}
				
				if(WorkPhone != null && WorkPhone.length() > 0){
					ChildList.add("Work Phone : " + WorkPhone);
				}
				
				if(WorkCellular != null && WorkCellular.length() > 0){
					ChildList.add("Work Cellular : " + WorkCellular);
				}
				ChildrenData.add(ChildList);
			}
		}
	}
	
	private void setAdapter(){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fa_user);
		ExpandListViewAdapter adapter = new ExpandListViewAdapter<String>(mContext);
		adapter.addAll(GroupData, ChildrenData,bitmap);
		mContactsList.setAdapter(adapter);
		mContactsList.setOnChildClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unhandled, so the list's default handling still runs.
		return false;
	}

}
