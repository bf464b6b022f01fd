/*
 * Shows the purchase order currently selected in the shared SingleTon and acts as a hub for the
 * screens and actions tied to it. onCreate reads the selected POEntry, formats its money, count
 * and date fields into text views, and renders its HTML description. It also sets up a sliding
 * drawer whose six rows map by position to selectItem, and a Handler that receives results from
 * background work such as the vendor-logo fetch. The action-bar menu is chosen from the module tag
 * and PO status, and its items dial numbers, show dialogs or open other app screens. Moves to
 * other app screens finish this activity, and the back key and sign-out also clear parts of the
 * singleton's state.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.MenuListAdapter;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Service.DownloadPDFService;
import com.Landaro.RFPManagement.Tasks.FetchVendorProfile;
import com.Landaro.RFPManagement.Utils.ExtAudioRecorder;
import com.Landaro.RFPManagement.Utils.HTMLTagHandler;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Holds the drawer widgets, the header views and the module tag, which is read once in onCreate
 * and reused by onCreateOptionsMenu.
 */
public class PODetailActivity extends SherlockActivity
{
	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	ListView mDrawerList;
	MenuListAdapter mMenuAdapter;
	/**
	 * Row labels for the drawer. A row's index here is the position value that selectItem switches
	 * on.
	 */
	String[] sidebarTitle;
	String[] sidebarSubtitle;
	
	private TextView TV_Description;
	private ImageView VendorLogoImageView;
	/**
	 * Copied from the singleton in onCreate. The value "Super" picks a separate menu and skips the
	 * vendor-logo fetch.
	 */
	private String CurrentModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_detail_layout_withsidebar);
		
		VendorLogoImageView  = (ImageView)findViewById(R.id.po_detail_vendor_logo_image);
		
		// The cached logo doubles as a flag. The same null check later decides whether
		// FetchVendorProfile is started, so a cached logo is never fetched again.
		Bitmap Logo = SingleTon.getInstance().getVendorLogo();
		if(Logo == null)
		{
			// When nothing is cached, a placeholder picture fills the slot until the handler swaps
			// in the fetched logo.
			Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_picture);  
			VendorLogoImageView.setImageBitmap(bitmap);
		}
		else 
		{
			VendorLogoImageView.setImageBitmap(Logo);
		}
		
		CurrentModule = SingleTon.getInstance().getModuleTag();
		
		sidebarTitle = new String[]{
				"About RFP",
				"Historical Picture",
				"Historical Voice",
				"View Signed Contract",
				"View Contract Addendum",
				"Sign Out"
		};
		
		// Icons line up by index with sidebarTitle, so both arrays must keep the same length and
		// order.
		int[] sidebarIcon = new int[]{
				R.drawable.ic_fa_info_circle,R.drawable.ic_fa_list_ul,R.drawable.ic_fa_file_audio_o,R.drawable.ic_fa_file_pdf_o,
				R.drawable.ic_fa_clipboard,
				R.drawable.ic_fa_sign_out
		};
		
		//Remove all of the old Files
		DeleteAllPic();
		
		//get slidebar elements
		mDrawerLayout = (DrawerLayout) findViewById(R.id.PO_detail_drawer_layout);
		// The drawer list must exist before it is given to openDrawer and closeDrawer, which take
		// the list view rather than a gravity.
		mDrawerList = (ListView) findViewById(R.id.POdetail_sidebar_listView_drawer);
		
		//set shadow
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		//set the adapter for the list view
		mMenuAdapter = new MenuListAdapter(this, sidebarTitle, sidebarSubtitle, sidebarIcon);
		mDrawerList.setAdapter(mMenuAdapter);
		
		//set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		//set the toggle
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.open_Drawer, R.string.close_Drawer)
		{
			public void onDrawerClosed(View view)
			{
				super.onDrawerClosed(view);
			}
			
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
			}
		};
		// The toggle must be registered as the drawer listener so its icon tracks slide events.
		// Its state is synced later in onPostCreate.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		ActionBar actionBar = getSupportActionBar();
		//Enable the button so it become clickable
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// A transparent drawable replaces the app icon, so only the drawer indicator shows in the
		// action bar.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		//Set up on each widget 
		POEntry selectEntry = SingleTon.getInstance().getPOSelectItem();
		
		TV_Description = (TextView) findViewById(R.id.PO_Detail_Description_);
		TextView TV_VendorName = (TextView) findViewById(R.id.PO_Detail_VendorName);
		TextView TV_RFPTitle = (TextView) findViewById(R.id.PO_detail_RFP_title_textview);
		TextView TV_PONumber = (TextView) findViewById(R.id.PO_Detail_Number);
		TextView TV_BuildingName = (TextView) findViewById(R.id.PO_detail_building_name);
		TextView TV_PO_TypeStatus = (TextView) findViewById(R.id.PO_Detail_Type_status);
		TextView TV_PO_Unit = (TextView) findViewById(R.id.PO_Detail_Building_Unit);
		TextView TV_Pic_reportCount= (TextView) findViewById(R.id.PO_Detail_picture_report_count);
		TextView TV_Date_Issued = (TextView) findViewById(R.id.PO_detail_dateissued);
		TextView TV_Voice_reportCount = (TextView) findViewById(R.id.PO_Detail_voice_reportCount);
		TextView TV_Dead_line = (TextView) findViewById(R.id.PO_detail_deadline_date);
		TextView TV_ChangeOrder = (TextView) findViewById(R.id.PO_Detail_changeOrder_money);
		TextView TV_DateClosed = (TextView) findViewById(R.id.PO_detail_Close_date);
		TextView TV_paid_amount = (TextView) findViewById(R.id.PO_Detail_amount_paid_money);
		TextView TV_Open_amount = (TextView) findViewById(R.id.PO_Detail_amount_open_money);
		TextView TV_Contract_Price = (TextView) findViewById(R.id.PO_Detail_Contract_price);
		TextView TV_Picture_Miss = (TextView) findViewById(R.id.PO_Detail_PicMissed);
		TextView TV_VoiceReport_Miss = (TextView) findViewById(R.id.PO_Detail_voice_Miss);
		
		// A US currency format puts a "$" sign and thousands separators on each amount shown
		// below.
		NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);
		
		String ContractPrice = selectEntry.getPrice();
		if(ContractPrice != null && ContractPrice.length() > 0)
		{
			// The stored price must parse as a double. For example, "1234.5" formats to
			// "$1,234.50", and splitting on the dot keeps "$1,234". The cents are cut off, not
			// rounded.
			String ContractPriceCurrency = fmt.format(Double.parseDouble(ContractPrice));
			
			String DisplayContractPrice = ContractPriceCurrency.split("\\.")[0];
			
			TV_Contract_Price.setText("Contract Price: " + DisplayContractPrice);
		}
		else
		{
			// A null or empty price shows "--" instead of being parsed, and the three amounts
			// below follow the same rule.
			TV_Contract_Price.setText("Contract Price: --");
		}
		
		
		String AmtOpen = selectEntry.getPOAMTOpen();
		if(AmtOpen != null && AmtOpen.length() > 0)
		{
			String DispalyAmtOpen = fmt.format(Double.parseDouble(AmtOpen)).split("\\.")[0];
			TV_Open_amount.setText("Amount Open: " + DispalyAmtOpen);
		}
		else
		{
			TV_Open_amount.setText("Amount Open: --");
		}
		
		
		String AmtPaid = selectEntry.getPOAMTPaid();
		if(AmtPaid != null && AmtPaid.length() > 0)
		{
			String DisplayAmtPaid = fmt.format(Double.parseDouble(AmtPaid)).split("\\.")[0];
			TV_paid_amount.setText("Amount Paid: " + DisplayAmtPaid);
		}
		else
		{
			TV_paid_amount.setText("Amount Paid: --");
		}
		
		String ChangeOrderApprvd = selectEntry.getChangeOrderApprvd();
		if(ChangeOrderApprvd != null && ChangeOrderApprvd.length() > 0)
		{
			String DisplayChangeOrder = fmt.format(Double.parseDouble(ChangeOrderApprvd)).split("\\.")[0];
			TV_ChangeOrder.setText("Change Order: " + DisplayChangeOrder);
		}
		else
		{
			TV_ChangeOrder.setText("Change Order: --");
		}
		
		// The counts are joined in as given, so a null value shows as the text "null".
		TV_Picture_Miss.setText("Pic Missed: " + selectEntry.getPictureMissedCount());
		TV_VoiceReport_Miss.setText("Voice Missed: " + selectEntry.getVoiceMissedCount());
		
		TV_VendorName.setText(selectEntry.getPOVendorName());
		TV_RFPTitle.setText(selectEntry.getPOTitle());
		TV_PONumber.setText("PO#: " + selectEntry.getPONumber());
		TV_BuildingName.setText("Bldg: " + selectEntry.getPOBLDG());
		TV_PO_TypeStatus.setText("Type Status: " + selectEntry.getTypeStatus());
		TV_PO_Unit.setText("Unit: " + selectEntry.getPOUnit());
		TV_Pic_reportCount.setText("Pic Reports: " + selectEntry.getPictureReportCount());
		TV_Date_Issued.setText("Issued Date: " + selectEntry.getStartDate());
		TV_Voice_reportCount.setText("Voice Reports: " + selectEntry.getVoiceReportCount());
		TV_Dead_line.setText("DeadLine: " + selectEntry.getPODeadLine());
		
		String ClosedDateStr = selectEntry.getCloseDate();
		// An empty or missing close date shows "--/--/--" rather than leaving the label bare.
		if(ClosedDateStr != null && ClosedDateStr.length() > 0)
		{
			 TV_DateClosed.setText("Closed Date: " + ClosedDateStr);
		}
		else
		{
			TV_DateClosed.setText("Closed Date: --/--/--");
		}
		
		
		//Modify the text view (PO Detail)
		String DescriptionString = selectEntry.getPODescription();
		// HTMLTagHandler handles tags that Html.fromHtml does not support itself. toString then
		// drops all styling and keeps the plain text.
		Spanned ParseDescription = Html.fromHtml(DescriptionString, null, new HTMLTagHandler());
		String StringDescription = ParseDescription.toString();
		// fromHtml already turns real <br> tags into line breaks. This replace only changes
		// literal "<br>" text left after parsing, such as one decoded from an escaped &lt;br&gt;.
		String description = StringDescription.replace("<br>", "\n");
		TV_Description.setText(description);
		
		String ParsedVendorName = SingleTon.getInstance().getParsedVendorName();
		
		 // The handler is created on the UI thread, so results posted by background tasks are
		 // applied here in a way that can safely touch views.
		 mHandler = new Handler()
		 {
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what == Const.SUBMIT_VOICE_REPORT)
				{
					// Any non-empty result string counts as a successful voice-report submit.
					// Nothing is shown otherwise.
					String ret = msg.obj.toString();
					
					if(ret != null && ret.length() > 0)
					{
						Toast.makeText(PODetailActivity.this, "Voice report submit successfully.", Toast.LENGTH_SHORT).show();
					}
				}
				else if(msg.what == Const.GET_VENDOR_LOGO_IMAGE)
				{
					String ret = msg.obj.toString();
					
					// Only the exact string "true" means the fetch stored a logo in the singleton,
					// which is then read back and displayed.
					if(ret != null && ret.equals("true"))
					{
						Bitmap Logo = SingleTon.getInstance().getVendorLogo();
						VendorLogoImageView.setImageBitmap(Logo);
					}
				}
			}
		};
		
		//Fetch the vendor profile to get the vendor logo
		if((!CurrentModule.equals("Super")) && (Logo == null))
		{
			// The task is given the handler before execute so it can post GET_VENDOR_LOGO_IMAGE
			// back when it finishes.
			FetchVendorProfile task = new FetchVendorProfile();
			task.setHandler(mHandler);
			task.execute(new String[]{ParsedVendorName});
		}
	}
	
	 @Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			// Every item, handled or not, still falls through to the superclass call at the end.
			switch(item.getItemId())
			{
			case android.R.id.home:
				  // The home button toggles the drawer instead of navigating up.
				  if (mDrawerLayout.isDrawerOpen(mDrawerList))
				  {
				    mDrawerLayout.closeDrawer(mDrawerList);
				  }
				  else
				  {
				    mDrawerLayout.openDrawer(mDrawerList);
				  }
				  break;
				  
			case R.id.action_PO_detail_voice_report_submit:
				Intent intentVoiceReport = new Intent(this, VoiceReportActivity.class);
				intentVoiceReport.putExtra("IsFromDetail", true);
				startActivity(intentVoiceReport);
				// This screen is finished after each screen switch, so it is rebuilt from the
				// singleton when it is opened again.
				finish();
				break;
				
			case R.id.action_PO_detail_call_super_:
				POEntry selectEntry1 = SingleTon.getInstance().getPOSelectItem();
				String NumberSuper = selectEntry1.getSuperCellNumber();
				
				if((NumberSuper != null) && (NumberSuper.length() > 0))
				{
					CallTheNumber(NumberSuper);
				}
				else
				{
					Toast.makeText(this, "No super's phone information.", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.action_PO_Detail_call_Manager_:
				POEntry selectEntry2 = SingleTon.getInstance().getPOSelectItem();
				String ManagerCell = selectEntry2.getManagerCellNumber();
				String ManagerPhone = selectEntry2.getManagerPhoneNumber();
				
				// With both manager numbers present, a chooser dialog lets the user pick one. With
				// only one present, it is dialed directly, and with neither, a toast explains why.
				if((ManagerCell != null) && (ManagerCell.length() > 0) && (ManagerPhone != null) && (ManagerPhone.length() > 0))
				{
					CreatePopDialog(ManagerCell, ManagerPhone);
				}
				else if((ManagerCell != null) && (ManagerCell.length() > 0))
				{
					CallTheNumber(ManagerCell);
				}
				else if((ManagerPhone != null) && (ManagerPhone.length() > 0))
				{
					CallTheNumber(ManagerPhone);
				}
				else
				{
					Toast.makeText(this, "No manager's phone information.", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case R.id.action_update_insurance:
				Toast.makeText(this, "Function need detail information and description", Toast.LENGTH_SHORT).show();
				break;
			case R.id.action_submit_requisition:
				POEntry selectEntry = SingleTon.getInstance().getPOSelectItem();
				String POnumber = selectEntry.getPONumber();
				String DocID = selectEntry.getPOSourceDocID();
				
				// Both the PO number and the source document id must be non-null. An empty string
				// still passes this check.
				if(POnumber != null && DocID != null)
				{
					//Jump to payment detail with the document ID and PO number
					Intent intentPaymentRequest = new Intent(this, PaymentsDetailActivity.class);
					// A tag is stored in the singleton and both ids are sent as extras before
					// PaymentsDetailActivity starts.
					SingleTon.getInstance().savePaymentDetailTag("Please jump to PO detail");
					intentPaymentRequest.putExtra("ID of a PO document", DocID);
					intentPaymentRequest.putExtra("The PO#", POnumber);
					startActivity(intentPaymentRequest);
					finish();
				}
				else
				{
					Toast.makeText(this, "PO number is empty.", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.action_submit_picture_report:
				Intent intent = new Intent(this, BitmapSelectActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.action_call_vendor_phone:
				POEntry selectEntry3 = SingleTon.getInstance().getPOSelectItem();
				String VendorPhone = selectEntry3.getVendorPhoneNumber();
				
				if((VendorPhone != null) && (VendorPhone.length() > 0))
				{
					Toast.makeText(this, "Calling Vendor's Phone...", Toast.LENGTH_SHORT).show();
					CallTheNumber(VendorPhone);
				}
				else
				{
					Toast.makeText(this, "No vendor phone number.", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		
	private void DeleteAllPic()
	{
		 // The folder path is built under the external storage root. It is wiped on every onCreate
		 // so pictures from an earlier PO are not left behind.
		 String PathPart1 = Environment.getExternalStorageDirectory().getAbsolutePath();
		 PathPart1 += "/HeightsRFPPicture";
		 
		 File file = new File(PathPart1);
		 
		 if(file.exists())
		 {
			try
			{
				// deleteDirectory removes the folder along with everything in it. An IOException
				// is swallowed, which leaves the files in place while the screen keeps loading.
				FileUtils.deleteDirectory(file);
			}
			catch(IOException e)
			{
				
			}
		 }
	}
	
	 /**
	  * The list shows the cell number first and the phone number second, and the "which" index in
	  * the listener follows that order.
	  */
	 private void CreatePopDialog(final String CellNumber, final String PhoneNumber)
	    {
	    	String[] repairStatus =
	    	{
				"Cell: " + CellNumber,
				"Phone: " + PhoneNumber
	    	};
			new AlertDialog.Builder(this)
					.setItems(repairStatus, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if(which == 0)
									{
										CallTheNumber(CellNumber);
									}
									else if(which == 1)
									{
										CallTheNumber(PhoneNumber);
									}
									dialog.dismiss();
								}
							}).show();
	    }
	 
	 /**
	  * Cleans the number and starts an ACTION_CALL intent, which places the call directly rather
	  * than opening the dialer.
	  */
	 private void CallTheNumber(String Number)
	 {
	    	//Call the phone number
	    	String CallNumber = Number.replaceAll("[()-+]", "");
			// In the class "[()-+]", ")-+" is a range covering ')', '*' and '+'. After removing
			// those and whitespace, hyphens are still present and are stripped by the next line.
			// For example, "(555) 123-4567" becomes "5551234567".
			CallNumber = CallNumber.replaceAll("\\s", "");
			CallNumber = CallNumber.replace("-", "");
			
			CallNumber = "tel:" + CallNumber;
			
			Intent callInent = new Intent(Intent.ACTION_CALL,Uri.parse(CallNumber));
			startActivity(callInent);
	 }
		
	 @Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			//Which menu to show depends on the module and the PO status
			POEntry selectEntry = SingleTon.getInstance().getPOSelectItem();
			// The status is compared to "Active" only when the module is not "Super".
			String status = selectEntry.getTypeStatus();
			
			// Three menu layouts are possible: one for the "Super" module, and for other modules
			// one for Active POs and another for every other status.
			if((CurrentModule != null) && CurrentModule.equals("Super"))
			{
				getSupportMenuInflater().inflate(R.menu.po_detail_actionbar_list_3, menu);
			}
			else
			{
				if(status.equals("Active"))
				{
					getSupportMenuInflater().inflate(R.menu.po_detail_actionbar_list, menu);
				}
				else
				{
					getSupportMenuInflater().inflate(R.menu.po_detail_actionbar_list_2, menu);
				}
			}
			return super.onCreateOptionsMenu(menu);
		}
		
		@Override
		protected void onPostCreate(Bundle savedInstanceState) 
		{
		    super.onPostCreate(savedInstanceState);
		    // Sync the toggle state after onRestoreInstanceState has occurred.
		    mDrawerToggle.syncState();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) 
		{
		    super.onConfigurationChanged(newConfig);
		    // The toggle has to be told about configuration changes so its indicator stays in step
		    // with the drawer.
		    mDrawerToggle.onConfigurationChanged(newConfig);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			boolean ret;
			// The back key is consumed here and always leads to the PO list, instead of the
			// default back behavior.
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				JumpTolistActivity();
				ret = true;
			}
			else
			{
				ret = super.onKeyDown(keyCode, event);
			}
			return ret;
		}
		
		private class DrawerItemClickListener implements ListView.OnItemClickListener
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				selectItem(position);
			}
			
		}
	
	 /**
	  * The positions follow the order of sidebarTitle, and any other position changes nothing
	  * except the checked row.
	  */
	 private void selectItem(int position)
	 {
			switch(position)
			{
				case 0:
						//About RFP option
						Intent intentAbout = new Intent(this, aboutRFPActivity.class);
						startActivity(intentAbout);
						// The tag is stored after startActivity is called but within the same
						// call, before the new screen is created.
						SingleTon.getInstance().setaboutRFPTag("Please jump to PO detail");
						finish();
						break;
				case 1:
						//Historical Picture
						Intent intentPictureHistory = new Intent(this, PictureReportList.class);
						startActivity(intentPictureHistory);
						finish();
						break;
						
				case 2:
						//Historical Voice
						Intent intentVoiceHistory = new Intent(this, VoiceReportList.class);
						startActivity(intentVoiceHistory);
						finish();
						break;
						
				case 3:
						POEntry selectEntry = SingleTon.getInstance().getPOSelectItem();
						String fileName = selectEntry.getSignedContractFileName();
						
						String PathPart1 = Environment.getExternalStorageDirectory()
			    				.getAbsolutePath();
			    		// A null file name gives a path ending in "/null". If no such file exists,
			    		// the else branch finds the name null and shows the "No signed contract"
			    		// toast.
			    		String path = PathPart1 + "/" + fileName;
			    		
			    		File file = new File(path);
			    		if(file.exists())
			    		{
			    			Uri uri;
			    			
			    			// A path that exists but is a directory does nothing and shows no
			    			// message.
			    			if(file.isFile())
			    			{
			    				uri = Uri.fromFile(file);
			    				Intent intent = new Intent(Intent.ACTION_VIEW);
			    				intent.setDataAndType(uri, "application/pdf");
			    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				// startActivity throws when no installed app handles PDFs, and the
			    				// catch turns that into a toast.
			    				try
			    				{
			    					startActivity(intent);
			    				}
			    				catch(Exception e)
			    				{
			    					//No application to open this file
			    					Toast.makeText(this, "No application to open this file.", Toast.LENGTH_SHORT).show();
			    				}
			    			}
			    		}
			    		else 
			    		{
			    			String PdfFileName = selectEntry.getSignedContractFileName();
			    			if((PdfFileName != null) && (PdfFileName.length() > 0))
			    			{
			    				//Start Service of downloading this file.
			    				Intent startDownloadPdfIntent = new Intent(this, DownloadPDFService.class);
			    				
			    				// The service is started with no extras. Tapping the row again
			    				// after the download finishes opens the file through the branch
			    				// above.
			    				startService(startDownloadPdfIntent);
			    			}
			    			else
			    			{
			    				Toast.makeText(this, "No signed contract pdf file.", Toast.LENGTH_SHORT).show();
			    			}
			    		}
						break;
						
				case 4:
						POEntry selectEntryContract = SingleTon.getInstance().getPOSelectItem();
						String ContractString = selectEntryContract.getContractAddendum();
						
						if((ContractString != null) && (ContractString.length() > 0))
						{
							CreateContractAddendum(ContractString);
						}
						else
						{
							Toast.makeText(this, "No contract addendum.", Toast.LENGTH_SHORT).show();
						}
						break;
				case 5:
						
						//Log out
						SignOutAlertDialog();
						break;
			}
			
			// The checked row is updated and the drawer closed for every position, even when this
			// activity has already been finished above.
			mDrawerList.setItemChecked(position, true);
			mDrawerLayout.closeDrawer(mDrawerList);
	 }
	 
	 private void CreateContractAddendum(final String ContractString)
	 {
		 //Use the alert dailog
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			
			alert.setTitle("Contract Addendum");
			// The addendum is shown as plain dialog text, and OK only dismisses it.
			alert.setMessage(ContractString);
			
			alert.setNeutralButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
			alert.show();
	 }
	 
	 private void SignOutAlertDialog()
	 {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm");
			// Sign-out runs only from the "Yes" button. "No" just closes the dialog.
			builder.setMessage("Are you sure to sign out?");
			
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					SignOut();
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			

			alert.show();
	 }
	 
	  private void SignOut()
		{
			//Sign out and go back to the login screen
			Intent intentSignOut = new Intent(this, LoginActivity.class);
			intentSignOut.putExtra("Sidebar sign put", "Sidebar sign put");
			// The payment history and PO items are cleared from the singleton before the login
			// screen starts, so none of them stays in the singleton after signing out.
			SingleTon.getInstance().clearPaymentHistoryData();
			SingleTon.getInstance().clearPOItems();
			startActivity(intentSignOut);
			finish();
		}
		
		
		//Jump to list activity
		private void JumpTolistActivity()
		{
			Intent intent = new Intent(this, POListActivity.class);
			// The selected PO and its picture-report list are cleared, so the list screen starts
			// with no selection.
			SingleTon.getInstance().clearPOSelectItem();
			SingleTon.getInstance().clearPictureReportList();
			startActivity(intent);
			finish();
		}
		
		private ExtAudioRecorder mRecorder;
		
		private String mFilePath;
		/**
		 * Assigned in onCreate and passed to FetchVendorProfile, so results come back to the
		 * handler defined there.
		 */
		private Handler mHandler;
		
		private ProgressDialog progressDialog;
		
		private MediaPlayer mPlayer = null;  
		
}
