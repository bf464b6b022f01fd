/*
 * Fills a profile screen from the first vendor contact in SingleTon. Company name and address are
 * shown as plain text, while city, state, zip, building, contact name, title, work phone and email
 * each appear behind a label. The views are looked up once in onCreateView and set only when the
 * contact list is non-empty.
 */
package com.Landaro.RFPManagement.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Data.VendorContactEntry;
import com.Landaro.RFPManagement.R;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment implements ExpandableListView.OnChildClickListener {
	
	/**
	 * Kept as fields, while the other text views are locals used only inside onCreateView.
	 */
	private TextView CompanyNameTextView;
	private TextView AddressTextView;

	private List<List<String>> ChildrenData;
	private List<String> GroupData;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_information_fragment, container,false);
		CompanyNameTextView = (TextView)view.findViewById(R.id.profile_companyname_textview);
		AddressTextView = (TextView)view.findViewById(R.id.profile_addr_textview);
		TextView CityTextView = (TextView)view.findViewById(R.id.profile_information_City);
		TextView StateTextView = (TextView)view.findViewById(R.id.profile_information_state);
		TextView ZipTextView = (TextView)view.findViewById(R.id.profile_information_Zip);
		TextView BuildingTextView = (TextView)view.findViewById(R.id.profile_information_building);
		TextView ContactsNameTV = (TextView)view.findViewById(R.id.profile_information_ContactName);
		TextView TitleTV = (TextView)view.findViewById(R.id.profile_information_ContactTitle);
		TextView workPhone = (TextView)view.findViewById(R.id.profile_information_WorkPhone);
		TextView workemail = (TextView)view.findViewById(R.id.profile_information_WorkEmail);
		
		
		// Only index 0 is shown; with a null or empty list the views keep whatever text the layout
		// gives them.
		ArrayList<VendorContactEntry> data = SingleTon.getInstance().getVendorContactData();
		if(data !=null && data.size() > 0 ){
			VendorContactEntry firstEntry = data.get(0);
			CompanyNameTextView.setText(firstEntry.getCompany());
			AddressTextView.setText(firstEntry.getAddress1());
			// String concatenation turns a null field into the text "null", e.g. "City: null".
			CityTextView.setText("City: " + firstEntry.getCity());
			StateTextView.setText("State: " + firstEntry.getState());
			ZipTextView.setText("Zip: " + firstEntry.getZip());
			BuildingTextView.setText("Building: " + firstEntry.getBuilding());
			ContactsNameTV.setText("Name: " + firstEntry.getName());
			TitleTV.setText("Title: " + firstEntry.getTitle());
			workPhone.setText("Phone: " + firstEntry.getWorkPhone());
			workemail.setText("Email: " + firstEntry.getWorkEmail());
		}
		
		return view;
	}
	
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returns false so child clicks are not consumed.
		return false;
	}

}
