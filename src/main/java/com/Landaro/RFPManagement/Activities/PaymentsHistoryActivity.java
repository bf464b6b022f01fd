/*
 * Lists the open POs held in SingleTon, and a tap opens the payment details of that PO. Before it
 * starts PaymentsDetailActivity, it stores "Please jump to History" so that the detail screen's
 * back action returns here. Back and home leave for the PO list or PO detail, based on the
 * payment-history tag in SingleTon.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.PaymentListAdapter;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class PaymentsHistoryActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Replaced in onCreate by the list from SingleTon, which may be null.
	 */
	private ArrayList<POEntry> OpenPOEntryList = new ArrayList<POEntry>();
	private Handler mHandler;
	private ListView PaymentList;
	
	Boolean NODesc = false; 
	Boolean PayDateDesc = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_history_list_layout);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

		OpenPOEntryList = SingleTon.getInstance().getOpenPOItems();

		PaymentList = (ListView) this.findViewById(R.id.PaymentList);

		PaymentList.setOnItemClickListener(PaymentsHistoryActivity.this);

		// A null or empty list shows a toast and sets no adapter, so the list view stays empty.
		if (OpenPOEntryList != null && OpenPOEntryList.size() > 0) {
			setupAdapter();
		} else {
			Toast.makeText(this, "No open PO#'s payment data",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void setupAdapter() {
		PaymentListAdapter adapter = new PaymentListAdapter<POEntry>();
		adapter.addAll(OpenPOEntryList);
		PaymentList.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon
			JumpToLast();

			break;
			
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_payment_history_list,
				menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {

			// position indexes OpenPOEntryList directly, which works because the adapter is filled
			// from this same list in the same order.
			POEntry entry = OpenPOEntryList.get(position);
			String PONumber = entry.getPONumber();
			String DOCID = entry.getPOSourceDocID();

			Intent intent = new Intent(PaymentsHistoryActivity.this,
					PaymentsDetailActivity.class);
			intent.putExtra("ID of a PO document", DOCID);
			intent.putExtra("The PO#", PONumber);

			// Must be stored before startActivity, because the detail screen reads it on back or
			// home.
			SingleTon.getInstance()
					.savePaymentDetailTag("Please jump to History");

			startActivity(intent);
			// Finishing here drops this screen from the back stack, so the detail screen returns
			// by starting a new instance through its tag.
			finish();
		} catch (Exception exc) {

			// Any failure is printed and swallowed, and the user stays on this list.
			exc.printStackTrace();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			JumpToLast();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	private void JumpToLast() {

		String JUMPTAG = SingleTon.getInstance().getPaymentHistroyTag();

		// The capital "J" must match what the caller stores; an unknown or unmatched tag leaves
		// the screen open.
		if (JUMPTAG.equals("Please Jump to po list")) {
			Intent intent = new Intent(PaymentsHistoryActivity.this,
					POListActivity.class);

			// Only the PO-list route also clears the selected PO item.
			SingleTon.getInstance().clearPOSelectItem();

			SingleTon.getInstance().clearPaymentHistroyTag();

			startActivity(intent);

			finish();

		} else if (JUMPTAG.equals("Please jump to PO detail")) {

			Intent intent = new Intent(PaymentsHistoryActivity.this,
					PODetailActivity.class);

			SingleTon.getInstance().clearPaymentHistroyTag();

			startActivity(intent);

			finish();

		}

	}

}
