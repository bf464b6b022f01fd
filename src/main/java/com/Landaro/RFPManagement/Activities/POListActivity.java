/*
 * Shows the signed-in account's purchase orders in a list with a side drawer, lets the user
 * search, sort and group them, and opens the detail or report screens for a chosen order. When no
 * list is cached, it starts a chain of background tasks whose results come back through mHandler.
 * A vendor account fetches its orders directly, while a super account fetches its building codes
 * first and then the orders for them. The further-fields step fills in missed report counts, saves
 * the full and open ("Active") lists in SingleTon, and schedules daily reminder alarms. Searches
 * reload mItems from the full list in SingleTon and filter it, sorts and groupings reorder it, and
 * then setupAdapter copies mItems into a fresh POListAdapter. CurrentIsOpenList and
 * Current_BOOK_TAG record which list and which grouping or sort is showing, so the list-type
 * toggle can apply the same view to the other list.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.MenuListAdapter;
import com.Landaro.RFPManagement.Controller.POSort;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Service.ReportAlarmService;
import com.Landaro.RFPManagement.Tasks.FetchFurtherFields;
import com.Landaro.RFPManagement.Tasks.FetchPOList;
import com.Landaro.RFPManagement.Tasks.FetchSuperBuildingCode;
import com.Landaro.RFPManagement.Tasks.ReportNotWorkTodayTask;
import com.Landaro.RFPManagement.Tasks.SuperFetchPOList;
import com.Landaro.RFPManagement.Utils.CalculateBusinessDays;
import com.Landaro.RFPManagement.Utils.ExtAudioRecorder;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Also acts as the click listener for the PO list rows through onItemClick; the drawer uses
 * DrawerItemClickListener instead.
 */
public class POListActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	/**
	 * View type ids returned by POListAdapter.getItemViewType. Active rows get the layouts with a
	 * report button, and the BOOKTAG variants add a group header. They must stay within 0..3
	 * because getViewTypeCount returns 4.
	 */
	private static final int LISTVIEW_WITH_REPORT = 0;
	private static final int LISTVIEW_WITHOUT_REPORT = 1;
	private static final int LISTVIEW_WITH_REPORT_BOOKTAG = 2;
	private static final int LISTVIEW_WITHOUT_REPORT_BOOKTAG = 3;
	/**
	 * Default book tag of an adapter built with the int constructor. It matches neither
	 * BOOK_TAG_YEARS nor BOOK_TAG_BUILDING, so getView writes no header text.
	 */
	private static final  String BOOK_TAG_NULL = "null";
	private static final String BOOK_TAG_YEARS = "Year_Month_All";
	private static final String BOOK_TAG_BUILDING = "Building_All";
	/**
	 * These strings are also stored in Current_BOOK_TAG, so the list-type toggle can repeat the
	 * last sort on the other list.
	 */
	private static final String SORT_BY_START_DATE = "Sort by start date";
	private static final String SORT_BY_PO_NUMBER = "Sort by PO Number";
	private static final String SORT_BY_BLDG_CODE = "Sort by Bldg Code";

	/**
	 * Highlight codes passed to setupAdapter(int). POListAdapter keeps its own copies with the
	 * same values. getView colours only PONumberHL and BuildingCodeHL, so the other codes display
	 * like DefaultType.
	 */
	private int DefaultType = 0;
	private int PONumberHL = 1;
	private int JobTypeHL = 2;
	private int YearHL = 3;
	private int YearMonthHL = 4;
	private int YearMonthDayHL = 5;
	private int TypeHL = 6;
	private int BuildingCodeHL = 7;
	/**
	 * Last grouping or sort applied: one of the BOOK_TAG_* or SORT_BY_* strings, or null for the
	 * plain list. The list-type toggle reads it to rebuild the same view on the other list.
	 */
	private String Current_BOOK_TAG;
	
	/**
	 * True while mItems holds the open (Active) list rather than the full list; the list-type menu
	 * item flips it.
	 */
	private boolean CurrentIsOpenList;

	//Audio
	private MediaPlayer mPlayer = null;
	private String mFilePath;
	private ExtAudioRecorder mRecorder;
	private String VoiceReportDocID;

	/**
	 * Direction flags for the three sort menu items; each tap that passes true flips the matching
	 * flag.
	 */
	Boolean NODesc = false;
	Boolean StartDateDesc = false;
	Boolean BldgCodeDesc = false;

	private ProgressDialog progressDialog;
	private Handler mHandler;
	private ListView mListView;
	/**
	 * List behind the current adapter. Row clicks index into it, so it must stay in the order
	 * setupAdapter copied it.
	 */
	private ArrayList<POEntry> mItems;
	/**
	 * Entries of the full list whose type status is "Active", sorted by date; also saved in
	 * SingleTon as the open list.
	 */
	private ArrayList<POEntry> mOpenItems;
	
	private ActionBar mActionBar;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	MenuListAdapter mMenuAdapter;
	ActionBarDrawerToggle mDrawerToggle;
	
	String[] sidebarTitle;
	String[] sidebarSubtitle;
	int[] sidebarIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.po_list_layout_withsidebar);
		
		
		// Drops any picture, voice, selection and append state held in SingleTon, so nothing from
		// a previous report or detail screen carries over to the next chosen order.
		SingleTon.getInstance().clearPictureReportList();
		SingleTon.getInstance().clearVoiceReportList();
		SingleTon.getInstance().clearPOSelectItem();
		SingleTon.getInstance().ClearIsAppendPicture();
		
		//Initiate Sidebar
				sidebarTitle = new String[]{"Profile Update","Payment History List","About RFP","Sign Out"};
				// selectItem switches on the drawer position, so the order of these titles and
				// icons must match its cases 0 to 3.
				sidebarIcon = new int []{R.drawable.ic_fa_cloud_upload,R.drawable.ic_fa_history,R.drawable.ic_fa_info_circle
						,R.drawable.ic_fa_sign_out};
				mDrawerLayout = (DrawerLayout) findViewById(R.id.PO_list_drawer_layout);
		        mDrawerList = (ListView) findViewById(R.id.POlist_sidebar_listView_drawer);
		        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		        
		        
		        mMenuAdapter = new MenuListAdapter(this,sidebarTitle,sidebarSubtitle,sidebarIcon);
		        mDrawerList.setAdapter(mMenuAdapter);
		        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		        
		        // The toggle drives the home icon that opens and closes the drawer. onPostCreate
		        // and onConfigurationChanged forward to it so its icon state stays in step.
		        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.ic_drawer,R.string.open_Drawer,R.string.close_Drawer){
		        	public void onDrawerClosed(View view){
		        		super.onDrawerClosed(view);
		        	}
		        	public void onDrawerOpened(View drawerView){
		        		super.onDrawerOpened(drawerView);
		        	}
		        };
		        mDrawerLayout.setDrawerListener(mDrawerToggle);

		mListView = (ListView) findViewById(R.id.POlistview);
		

		mActionBar = getSupportActionBar();
		// A transparent icon hides the app icon while keeping the home-as-up affordance used to
		// open the drawer.
		mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		String ModuleTag = SingleTon.getInstance().getModuleTag();
		String VendorName = null;
		String SuperName = null;
		// The raw vendor name is kept in SingleTon only when it is non-empty. The parsed form is
		// what FetchPOList receives further down, for example "A&B Co" becomes "A(and)B%20Co".
		if(ModuleTag.equals("Vendor")) {
			VendorName = getIntent().getStringExtra("vendor name");
			if(VendorName != null && VendorName.length() > 0) {
			  SingleTon.getInstance().saveVendorName(VendorName);
			}
			if(VendorName != null) {
				VendorName = parseVendorName(VendorName);
				SingleTon.getInstance().saveParsedVendorName(VendorName);
			}
		}else {
			// Super account with full name;
			SuperName = getIntent().getStringExtra("Super full name");
			// Any module tag other than "Vendor" is treated as a super account. Its full name is
			// stored unparsed and later passed to FetchSuperBuildingCode.
			if(SuperName != null && SuperName.length() > 0) {
			  SingleTon.getInstance().setSuperNameNoParse(SuperName);
			}
		}
		
		//check whether from the new login.
		mItems = SingleTon.getInstance().getOpenPOItems();
		// A cached, non-empty open list wins. Otherwise the full list is used; when that is null,
		// the fetch further down starts.
		if(mItems != null && mItems.size() > 0) {
			CurrentIsOpenList = true;
		} else {
			mItems = SingleTon.getInstance().getPOItems();
			CurrentIsOpenList = false;
		}

		// Created on the UI thread, so messages posted by the background tasks are handled there
		// and may touch views. Each message id is either one step of the load chain or the result
		// of a report action.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {

				if(msg.what == Const.GETPO_LIST){
					HashMap<String,ArrayList<POEntry>> map = (HashMap<String, ArrayList<POEntry>>) msg.obj;
					// Starts from an empty list so mItems is non-null when the map is missing or
					// empty; map.get can still set it back to null.
					mItems = new ArrayList<POEntry>();
					if(map != null && map.size() > 0) {
					 mItems  = map.get("PO entry data");
					 if(mItems != null && mItems.size() > 0){
						 Getfurtherfields(); //Get PO further fields information.
					 } else {
						Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
					 }
					} else {
					  Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
					}
					   
				}
				
				else if(msg.what == Const.GET_SUPER_BUILDING_LIST) {
					// SuperFetchPOList is given the same handler, so its results return to this
					// handler as well.
					Vector<String> retVec  = (Vector<String>) msg.obj;
					if(retVec != null && retVec.size() > 0) {
						//call another tasks to get the PO list. 
						SuperFetchPOList task = new SuperFetchPOList(POListActivity.this,retVec);
						task.setHandler(mHandler);
						task.execute();
					} else {
						Toast.makeText(POListActivity.this, "No building under your management.", Toast.LENGTH_SHORT).show();
					}
				}
				
				else if(msg.what == Const.SUPER_GET_PO_LIST_FAIL) {
					// A failed super fetch only shows a toast; mItems and the shown list stay as
					// they were.
					Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
				}
				
				
			   //  ===============   GET THE MORE FIELDS OF PO LIST, is vendor account or super account. =======
				else if(msg.what == Const.GET_MORE_FIELDS_INPOLIST) {
					// Missed counts are filled in on each entry in place before the lists are
					// saved.
					mItems = (ArrayList<POEntry>) msg.obj; // has been assigned with more fields.
					
					  if(mItems != null) {
						  for(int i = 0; i< mItems.size(); i ++){
							  POEntry current = mItems.get(i);
							  String StartDateStr = current.getStartDate();
							  String CloseDateStr = current.getCloseDate();
							  String Status = current.getPOStatus();
							  try{
							  // Active entries count business days from the start date to today.
							  // Other entries are counted only when their close date string is
							  // longer than one character, and then from start to close. Example:
							  // 10 business days with 7 picture and 12 voice reports gives 3
							  // missed pictures and 0 missed voice, because negative results are
							  // clamped to 0.
							  if(Status != null && Status.equals("Active")){
								  
							    Date StartDate = CalculateBusinessDays.ParseStringDate(StartDateStr);
							    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
							    Date todayDate = new Date();
							    format.format(todayDate);
							    int workdays = CalculateBusinessDays.getWorkingDaysBetweenTwoDates(StartDate, todayDate);
							    
							    String PictureReportCountStr = current.getPictureReportCount();
							    String VoiceReportCountStr = current.getVoiceReportCount();
							    // Integer.parseInt throws on a null or non-numeric count. The
							    // empty catch below then moves on to the next entry and leaves
							    // this entry's missed counts as they were.
							    int pictureCount = Integer.parseInt(PictureReportCountStr);
							    int VoiceCount = Integer.parseInt(VoiceReportCountStr);
							    int MissPicture = workdays - pictureCount;
							    int MissVoice = workdays - VoiceCount;
							    if(MissPicture <0) MissPicture = 0;
							    if(MissVoice < 0) MissVoice = 0;
							    
							    String MissPictureCount = String.valueOf(MissPicture);
							    String MissVoiceCount = String.valueOf(MissVoice);
							    
							    
							    current.setPictureMissedCount(MissPictureCount);
							    current.setVoiceMissedCount(MissVoiceCount);
							    
							  } 
							  else {
								  if(CloseDateStr != null && (CloseDateStr.length()> 1)){
									  
								     Date StartDate = CalculateBusinessDays.ParseStringDate(StartDateStr);
								     Date ColseDate = CalculateBusinessDays.ParseStringDate(CloseDateStr);
									 int workDays = CalculateBusinessDays.getWorkingDaysBetweenTwoDates(StartDate, ColseDate);
									 
									 String PictureReportCountStr = current.getPictureReportCount();
									 String VoiceReportCountStr = current.getVoiceReportCount();
									 int pictureCount = Integer.parseInt(PictureReportCountStr);
									 int VoiceCount = Integer.parseInt(VoiceReportCountStr);
									 int MissPicture = workDays - pictureCount;
									 int MissVoice = workDays - VoiceCount;
									 if(MissPicture <0) MissPicture = 0;
									 if(MissVoice < 0) MissVoice = 0;
									 
									 String MissPictureCount = String.valueOf(MissPicture);
									 String MissVoiceCount = String.valueOf(MissVoice);
									    
									    
									 current.setPictureMissedCount(MissPictureCount);
									 current.setVoiceMissedCount(MissVoiceCount);
								  }
							  }
							  
							  }catch(Exception exc) {
								  
							  }
						  } //end for loop
					  }else {
						  Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
					  }
					
					// The full list is saved before the open list is derived, so the list-type
					// toggle and every search can read it back from SingleTon.
					if(mItems != null && mItems.size() > 0) {
						SingleTon.getInstance().savePOItems(mItems);
						
						//generate the open list.
						   mOpenItems = new ArrayList<POEntry>();
						   for(int i = 0; i < mItems.size(); i ++) {
							   POEntry entry = mItems.get(i);
							   // The open list is chosen by getTypeStatus, while the missed-count
							   // step above branches on getPOStatus.
							   String Status = entry.getTypeStatus();
							   if(Status.equals("Active")){
								   mOpenItems.add(entry);
							   }
						   }
						
						// With open jobs, the open list becomes mItems and is shown. Without any,
						// the full list stays in mItems and is shown instead.
						if(mOpenItems.size() > 0 ) {
							 mOpenItems = POSort.POSortByDate(mOpenItems);
							    //Save to the open list item.
							    SingleTon.getInstance().saveOpenPOItems(mOpenItems);
							    //Assign to the default setUp items.
							    mItems = mOpenItems;
							    //set current open list.
							    setupAdapter(DefaultType);
							    CurrentIsOpenList = true;
						} else {
							Toast.makeText(POListActivity.this, "No open jobs.", Toast.LENGTH_SHORT).show();
							setupAdapter(DefaultType);
							CurrentIsOpenList = false;
						}
						} else {
							Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
				    }
					
					
					// Runs after every further-fields result, empty or not, so the reminders are
					// scheduled again each time this message is handled.
					setAlarmReminder();
				}
				
				else if(msg.what == Const.SUBMIT_VOICE_REPORT) {
			    	 // Any non-empty result string counts as a successful voice submission.
			    	 String ret = msg.obj.toString();
			    	 if(ret != null && ret.length() > 0) 
			    		 Toast.makeText(POListActivity.this, "Voice report submit successfully.", Toast.LENGTH_SHORT).show();
				}
				
				else if(msg.what == Const.NOT_WORK_TODAY) {
					if(msg.obj.toString() != null) 
			    		 Toast.makeText(POListActivity.this, "Not wort today reminder message submit success.", Toast.LENGTH_SHORT).show();
				}
			}
		};


		// With a cached list, no task is started and the cached list is shown. Otherwise the
		// vendor chain starts at FetchPOList and the super chain at FetchSuperBuildingCode.
		if(ModuleTag.equals("Vendor")){
		if(mItems == null) {
			// Execute the fetch vendor list task.
			FetchPOList fetchtask = new FetchPOList(this);
			fetchtask.setHandler(mHandler);
			fetchtask.execute(VendorName);
		}else {
			// change to other items select criteria.
			setupAdapter(DefaultType);
		}
		}else {
			if(mItems == null) {
				  FetchSuperBuildingCode fetchTask = new FetchSuperBuildingCode(this);
				  fetchTask.setHandler(mHandler);
				  fetchTask.execute(SuperName);
			} else {
				setupAdapter(DefaultType);
			}
		}
		
		// 1024 is only the fallback for a missing extra. When the extra is absent nothing is
		// cancelled; otherwise the notification with the given id is removed.
		int Number = getIntent().getIntExtra("notification Id to cancel", 1024);
		if(Number != 1024) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
			notificationManager.cancel(Number);
		}
		mListView.setOnItemClickListener(this);

	}
	
	/**
	 * Handles drawer taps. Positions 0 to 2 open another screen, clear the header flags and finish
	 * this activity, and position 3 asks before signing out. In every case the tapped row is
	 * marked checked and the drawer is closed.
	 */
	@SuppressWarnings("incomplete-switch")
	private void selectItem(int position) {
		switch(position) {
		case 0:
			Intent intentProfile = new Intent(this,ProfileActivity.class);
			startActivity(intentProfile);
			ClearBookMarkTags();
			finish();
			break;
		 case 1:
			Intent intentPaymentHistory = new Intent(this, PaymentsHistoryActivity.class);
			SingleTon.getInstance().savePaymentHistroyTag("Please Jump to po list");
			startActivity(intentPaymentHistory);
			ClearBookMarkTags();
			finish();
			 break;
		 case 2:
			Intent intentAbout = new Intent(this,aboutRFPActivity.class);
			startActivity(intentAbout);
			SingleTon.getInstance().setaboutRFPTag("Please Jump to po list");
			ClearBookMarkTags();
			finish();
			 break;
		 case 3:
			 SignOutAlertDialog();
			 break; 
		}
		mDrawerList.setItemChecked(position, true);
		
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	/**
	 * Second step of the load chain: FetchFurtherFields receives the current mItems, and mHandler
	 * is attached to it for the GET_MORE_FIELDS_INPOLIST branch.
	 */
	private void Getfurtherfields() {
		FetchFurtherFields task = new FetchFurtherFields(this,mItems);
		task.setHandler(mHandler);
		task.execute();
	}
	
    /**
     * Only the Yes button signs out; No just closes the dialog.
     */
    private void SignOutAlertDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Confirm");
    	builder.setMessage("Are you sure to sign out?");
    	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SignOut();
				dialog.dismiss();
			}
		});
    	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Empties the cached payment history and PO lists before returning to the login screen. The
     * open list is cleared only when one exists.
     */
    private void SignOut(){
    	Intent intentSignOut = new Intent(this, LoginActivity.class);
		intentSignOut.putExtra("Sidebar sign put", "Sidebar sign put");
		SingleTon.getInstance().clearPaymentHistoryData(); 
		SingleTon.getInstance().clearPOItems();
		if(SingleTon.getInstance().getOpenPOItems() != null)
			SingleTon.getInstance().clearOpenPOItems();
		startActivity(intentSignOut);
		finish();
    }
	
	/**
	 * syncState runs after the activity's state has been restored, so the drawer icon matches
	 * whether the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}
	
	/**
	 * Forwards rotation and other configuration changes so the drawer toggle can refresh its icon.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

	/**
	 * Both overloads build a new adapter and copy mItems into it. This one sets a highlight code
	 * and leaves the book tag at BOOK_TAG_NULL; the String one sets a book tag and leaves the
	 * highlight at 0.
	 */
	private void setupAdapter(int HightLightType){
		POListAdapter<POEntry> adapter = new POListAdapter<POEntry>(HightLightType);
		adapter.addAll(mItems);
		mListView.setAdapter(adapter);
	}
	
	private void setupAdapter(String BookTag) {
		POListAdapter<POEntry> adapter = new POListAdapter<POEntry>(BookTag);
		adapter.addAll(mItems);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Restores the full list from SingleTon without highlight. It is used when a search matches
	 * nothing, when the query is cleared, and when the search view collapses. CurrentIsOpenList is
	 * left as it was.
	 */
	private void ChangeDefaultList() {
		//read from the singleTon
		mItems = SingleTon.getInstance().getPOItems();
		if(mItems != null && mItems.size() > 0){
		 setupAdapter(DefaultType); 
		} else {
			Toast.makeText(POListActivity.this, "PO List Empty.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			if(mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
			   mDrawerLayout.openDrawer(mDrawerList);
			}
			
			break;
		// Toggles between the full and open lists. The new list is shown with the grouping or sort
		// named in Current_BOOK_TAG, and the sort calls pass false so their direction flags stay
		// unchanged.
		case R.id.PO_change_the_list_type:
			//get the current list is open the current list.
			//get the list contains the book tag.
			if(CurrentIsOpenList == true) {
				// is the open list.
				// change it to the normal list.
				// re validate the data.
				mItems = SingleTon.getInstance().getPOItems();
				if(mItems != null && mItems.size() > 0) {
				   if(Current_BOOK_TAG != null) {   
					//BookTag list
					if(Current_BOOK_TAG.equals(BOOK_TAG_YEARS)){
					   addYearBookMark();	
					}else if(Current_BOOK_TAG.equals(BOOK_TAG_BUILDING)){
					   addBuildBookMark();
				    }else if(Current_BOOK_TAG.equals(SORT_BY_START_DATE)){
				       SortByStartDate(false);
			        }else if(Current_BOOK_TAG.equals(SORT_BY_PO_NUMBER)){
					   SortByPONumber(false);
				    }else if(Current_BOOK_TAG.equals(SORT_BY_BLDG_CODE)){
					   SortByBldgCode(false);
				    }
				} else {
				  //non booktag list
					setupAdapter(DefaultType);
			    }
				} else {
					Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
				}
				
				// Set even when the full list turned out to be empty.
				CurrentIsOpenList  = false;
			} else {
			  // current is normal list.
			   //change it to open list.
			   mItems = SingleTon.getInstance().getOpenPOItems();
			   if(mItems != null && mItems.size() > 0) {
			    //having the open list.
				  if(Current_BOOK_TAG != null) {
					  //BookTag list
					  if(Current_BOOK_TAG.equals(BOOK_TAG_YEARS)){
						   addYearBookMark();	
						}else if(Current_BOOK_TAG.equals(BOOK_TAG_BUILDING)){
						   addBuildBookMark();
					    }else if(Current_BOOK_TAG.equals(SORT_BY_START_DATE)){
						   SortByStartDate(false);
					    }else if(Current_BOOK_TAG.equals(SORT_BY_PO_NUMBER)){
						   SortByPONumber(false);
					    }else if(Current_BOOK_TAG.equals(SORT_BY_BLDG_CODE)){
						   SortByBldgCode(false);
					    }
				  } else {
					//non book tag list
					  setupAdapter(DefaultType);
				  }
			   } else {
				  //no open list was generated, fall back to the full list and show it.
				   ChangeDefaultList();
				   Toast.makeText(POListActivity.this, "No open jobs.", Toast.LENGTH_SHORT).show();
			   }
			   // Set to true even after falling back to the full list, so the next tap loads the
			   // full list again.
			   CurrentIsOpenList = true;
			}
			break;
		// The grouping items work on whatever mItems holds now, so a filtered search result is
		// grouped as it is.
		case R.id.action_jobs_byYear:
			addYearBookMark();
			break;
	    case R.id.action_jobs_byBldg:
	    	addBuildBookMark();
			break;
	    // Clears the header flags and the remembered grouping, then shows mItems in its current
	    // order without highlight.
	    case R.id.action_clear_the_book_marks:
			ClearBookMarkTags();
			Current_BOOK_TAG = null;
			setupAdapter(DefaultType);
			break;
	    // Menu taps pass true so that each tap alternates the sort direction.
	    case R.id.action_sort_PONO:
	    	//Sort by the PO Number.
	    	SortByPONumber(true);
	    	break;
	    case R.id.action_sort_start_date:
	    	SortByStartDate(true);
	    	break;
	    case R.id.action_po_list_sort_bldg_code:
	    	SortByBldgCode(true);
	    	break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Groups mItems by building. It sorts by date and then by building, then flags the first entry
	 * and every entry whose getPOBLDG differs from the one before it. Example: buildings A, A, B,
	 * C, C flag indices 0, 2 and 3.
	 */
	private void addBuildBookMark() {
		
        // Old flags are cleared first so headers from an earlier grouping don't stay on entries
        // that now sit mid-group.
        ClearBookMarkTags();
		
		if(mItems != null && mItems.size() > 0) {
			mItems = POSort.POSortByDate(mItems);
			mItems = POSort.POSortByBldg(mItems);
			//By the default, the first one will be tag by default.
			String CurrentBldg = mItems.get(0).getPOBLDG();
			for(int i = 0; i < mItems.size(); i ++) {
				if(i == 0) {
					mItems.get(0).setNeedTag(true);
				}
				String Bldg = mItems.get(i).getPOBLDG();
				if(!CurrentBldg.equals(Bldg)){
					mItems.get(i).setNeedTag(true);
					//change the CurrentBldg into new Bldg.
					CurrentBldg = Bldg;
				}
			}
			// getView takes the header text from getBuildingAddress, while the grouping here uses
			// getPOBLDG.
			Current_BOOK_TAG = BOOK_TAG_BUILDING;
			setupAdapter(BOOK_TAG_BUILDING);
			} else {
			Toast.makeText(POListActivity.this, "No PO data.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Groups mItems by start year, read from characters 6 to 9 of the start date, the yyyy part of
	 * an MM/dd/yyyy string. After sorting by date it flags the first entry and every entry whose
	 * year differs from the previous one. Example: years Y1, Y1, Y2 flag indices 0 and 2.
	 */
	private void addYearBookMark() {
		ClearBookMarkTags();
		
		// re sort these items by date.
		if(mItems != null && mItems.size() > 0) {
			mItems = POSort.POSortByDate(mItems);
			//By the default, the first one will be tag by default.
			String CurrentYear = mItems.get(0).getStartDate().substring(6, 10);
			
			for(int i = 0; i < mItems.size(); i ++) {
				if(i == 0) {
					mItems.get(0).setNeedTag(true);
				}
				String Year = mItems.get(i).getStartDate().substring(6, 10);
				if(!CurrentYear.equals(Year)){
					mItems.get(i).setNeedTag(true);
					//change the CurrentYear into new Year.
					CurrentYear = Year;
				}
			}
			
			Current_BOOK_TAG = BOOK_TAG_YEARS;
			setupAdapter(BOOK_TAG_YEARS);
			
		} else {
			Toast.makeText(POListActivity.this, "No PO data.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sort by the PO number. Forward and backward.
	 * @param needChangeOrder
	 */
	private void SortByPONumber(boolean needChangeOrder) {
		ClearBookMarkTags();
		if(mItems != null && mItems.size() > 0){
             // With needChangeOrder, the first call sorts and sets NODesc. The next call sorts and
             // reverses the list and clears it, so repeated menu taps alternate the order whatever
             // order the list had. Without it, the list is sorted again and the flag stays as it is.
             if(needChangeOrder){
               if(NODesc == false){
		        mItems = POSort.POSortByPONumber(mItems);
		        NODesc = true;
		        setupAdapter(DefaultType);
               } else if (NODesc == true) {
            	   Collections.reverse(POSort.POSortByPONumber(mItems));
            	   NODesc = false;
            	   setupAdapter(DefaultType);
               }
             } else {
            	//do not need to reverse the order.
            	 mItems = POSort.POSortByPONumber(mItems);
		        setupAdapter(DefaultType);
             }
             
             // Remembered for both directions, so the list-type toggle reapplies this sort.
             Current_BOOK_TAG = SORT_BY_PO_NUMBER;
		} else {
			Toast.makeText(this, "No data to sort.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Uses the same alternation as SortByPONumber, driven by BldgCodeDesc and
	 * POSort.POSortByBldgCode.
	 */
	private void SortByBldgCode(boolean needChangeOrder) {
		ClearBookMarkTags();
		if(mItems != null && mItems.size() > 0){
	        if(needChangeOrder){
		      if(BldgCodeDesc == false){
		        mItems = POSort.POSortByBldgCode(mItems);
		        BldgCodeDesc = true;
		        setupAdapter(DefaultType);
	          } else if (BldgCodeDesc == true) {
	        	   Collections.reverse(POSort.POSortByBldgCode(mItems)); 
	        	   setupAdapter(DefaultType);
	        	   BldgCodeDesc = false;
	          }
	        } else {
	        	//no need to change the order. just sort the list again.
	        	 mItems = POSort.POSortByBldgCode(mItems);
		         setupAdapter(DefaultType);
	        }
	        
	        Current_BOOK_TAG = SORT_BY_BLDG_CODE;
		} else {
			Toast.makeText(this, "No data to sort.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the same alternation as SortByPONumber, driven by StartDateDesc and
	 * POSort.POSortByDate.
	 */
	private void SortByStartDate(boolean NeedChangeOrder) {
		ClearBookMarkTags();
		if(mItems != null &&  mItems.size() > 0) {
           if(NeedChangeOrder){
        	   if(StartDateDesc == false){
        	     mItems = POSort.POSortByDate(mItems);
        	     setupAdapter(DefaultType); 
        	     if(NeedChangeOrder){
 			       StartDateDesc = true;
        	     }
               } else 
            	  if(StartDateDesc == true){
                	   Collections.reverse(POSort.POSortByDate(mItems));
                	   setupAdapter(DefaultType);
                	   StartDateDesc = false;
                   }
           } else {
        	   mItems = POSort.POSortByDate(mItems);
    	       setupAdapter(DefaultType); 
           }
           
           Current_BOOK_TAG = SORT_BY_START_DATE;
			
		} else {
			Toast.makeText(this, "No data to sort.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Wires up the search action. Each text change is classified by FindSearchType and filtered
	 * again from the full list in SingleTon, so editing the query never builds on earlier results.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.actionbar_menu_polist, menu);
		final MenuItem menuItem = menu.findItem(R.id.action_search);
		final SearchView searchView = (SearchView) menuItem.getActionView();

		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing the search restores the full list.
				ChangeDefaultList();
				return true;
			}
		});

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Returning false keeps the SearchView's default close handling.
				return false;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting only drops focus, because the list was already filtered on each text
				// change. Returning false lets the view's default submit handling run.
				searchView.clearFocus();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Dispatch codes: 0 PO number, 1 type or job type, 2 year (falling back to
				// building code), 3 month and year, 4 exact date, 5 full list, 6 building code.
				int SearchType = FindSearchType(query);
				switch(SearchType){
				case  0:
					SearchItemsByNumber(query);
					break;
				case 1:
					SearchItemsByType(query);
					break;
				case 2:
					SearchItemsByYear(query);
					break;
				case 3:
					SearchItemsByMandY(query);
					break;
				case 4:
					SearchItemsByExactlyDate(query);
					break;   
				case 5:
					ChangeDefaultList();
					break;  
				case 6:
					SearchItemsByBuildingCode(query);
					break;
				}
				return false;
			}
		});


		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Forwards drawer row taps to selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
	
	/**
	 * Saves the tapped entry as the selected order in SingleTon and opens PODetailActivity.
	 * mItems.get(position) matches the tapped row because setupAdapter copies mItems in order. An
	 * out-of-range position is caught here and only logged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			POEntry entry = mItems.get(position);
			Intent intent = new Intent(this, PODetailActivity.class);
			SingleTon.getInstance().savePOSelectItem(entry);
			ClearBookMarkTags();

			startActivity(intent);
			finish();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Row adapter over its own list of entries. getView and getItemViewType cast each item to
	 * POEntry, and the activity only creates it with POEntry. The int constructor sets a highlight
	 * code and the String one sets a book tag; each leaves the other at its default.
	 */
	public class POListAdapter<T> extends BaseAdapter {

		private int mHighLightType;
		/**
		 * Same values as the activity's highlight fields; mHighLightType defaults to 0, which is
		 * DefaultType.
		 */
		private int DefaultType = 0;
		private int PONumberHL = 1;
		private int JobTypeHL = 2;
		private int YearHL = 3;
		private int YearMonthHL = 4;
		private int YearMonthDayHL = 5;
		private int TypeHL = 6;
		private int BuildingCodeHL = 7;
		private String BookTag = BOOK_TAG_NULL;


		public List<T> mList = new ArrayList<T>();

		public POListAdapter(int HighLightType) {
			mHighLightType = HighLightType;
		}
		
		public POListAdapter(String Type){
			BookTag = Type;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * Caches one row's views in the view's tag so recycled rows skip findViewById. Only the
		 * BOOKTAG layouts fill TVBOOKMARK, and only the report layouts fill ReportButton.
		 */
		class ViewHolder {
			TextView TVPONumber, TVPOType, TVTypeStatus, TVPOTITLE, TVPOJobType, TVStartDate,
			TVCloseDate, TVVendorName, TVIssueDate,TVChangeOderApprvd,TVBLDG,TVDeadLine,
			TVPictureReportCount,TVPictureMiss,TVoverDue,TVVoiceReportCount,VoiceReportMissed,TVDescription,
			TVBOOKMARK,AmtOpen,TVPrice,TVUnit,TVAmtPaid;
			
			int id;
			Button ReportButton;
		}

		/**
		 * Inflates or recycles the layout for the row's view type, then binds every field each
		 * time, because a recycled view still shows the previous row's values.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			int Type = getItemViewType(position);
			POListAdapter<T>.ViewHolder holder = null;
			
            // ListView hands back only views of the same type, so a recycled view's tag holds a
            // holder built for this layout.
            if (Type == LISTVIEW_WITH_REPORT) {
	            if (view == null) {
		            holder = new ViewHolder();
		            view = View.inflate(viewGroup.getContext(), R.layout.polist_item, null);
		            holder.TVTypeStatus = (TextView) view.findViewById(R.id.PO_list_Status);
		            holder.ReportButton = (Button) view.findViewById(R.id.PO_list_report_button);
		            holder.VoiceReportMissed = (TextView) view.findViewById(R.id.PO_list_voice_miss);
		            holder.TVVoiceReportCount = (TextView) view.findViewById(R.id.PO_list_voice_reortcount);
		            holder.TVDescription = (TextView)view.findViewById(R.id.po_list_description);
		            holder.TVUnit = (TextView) view.findViewById(R.id.PO_list_unit);
		            holder.TVPONumber = (TextView) view.findViewById(R.id.PO_list_Number);
		            holder.TVCloseDate = (TextView) view.findViewById(R.id.PO_list_ClosedDate);
		            holder.TVBLDG = (TextView) view.findViewById(R.id.PO_list_bldg);
		            holder.TVChangeOderApprvd = (TextView) view.findViewById(R.id.PO_list_2changeapprvd);
		            holder.TVDeadLine = (TextView) view.findViewById(R.id.PO_list_dateline);
		            holder.TVIssueDate = (TextView) view.findViewById(R.id.PO_list_IssuedDate);
		            holder.TVPrice = (TextView) view.findViewById(R.id.PO_list_price);
		            holder.TVPictureReportCount = (TextView) view.findViewById(R.id.PO_list_picture_reortcount);
		            holder.AmtOpen = (TextView) view.findViewById(R.id.PO_list_amt_open);
		            holder.TVPictureMiss = (TextView) view.findViewById(R.id.PO_list_picture_misscount);
		            holder.TVoverDue = (TextView) view.findViewById(R.id.PO_list_overdue);
		            holder.TVAmtPaid = (TextView) view.findViewById(R.id.PO_list_amt_paid);
		           
		           
		            view.setTag(holder);
		
	            } else {
		           holder = (ViewHolder) view.getTag();
	            }
	
	            // The listener is set on every bind, not only on inflate, so it captures this
	            // row's position rather than the one the recycled view first showed.
	            holder.ReportButton.setOnClickListener(new View.OnClickListener() {
		           @Override
		           public void onClick(View v) {
			         POEntry entry = (POEntry) getItem(position);
			         CreateReportDialog(entry);
		            }
		          });
	
            } else {
            	if(Type == LISTVIEW_WITHOUT_REPORT){
            		 if (view == null) {
         	            holder = new ViewHolder();
        	            view = View.inflate(viewGroup.getContext(), R.layout.polist_item_two, null);
        	            holder.TVDescription = (TextView)view.findViewById(R.id.po_list_description2);
        	            holder.TVVoiceReportCount = (TextView) view.findViewById(R.id.PO_list_voice_reortcount2);
        	            holder.TVUnit = (TextView) view.findViewById(R.id.PO_list_unit2);
        	            holder.TVTypeStatus = (TextView) view.findViewById(R.id.PO_list_Status2);
        	            holder.VoiceReportMissed = (TextView) view.findViewById(R.id.PO_list_voice_miss2);
        	            holder.TVPONumber = (TextView) view.findViewById(R.id.PO_list_Number2);
        	            holder.TVCloseDate = (TextView) view.findViewById(R.id.PO_list_ClosedDate2);
        	            holder.TVBLDG = (TextView) view.findViewById(R.id.PO_list_bldg2);
        	            holder.TVChangeOderApprvd = (TextView) view.findViewById(R.id.PO_list_2changeapprvd2);
        	            holder.TVDeadLine = (TextView) view.findViewById(R.id.PO_list_dateline2);
        	            holder.TVIssueDate = (TextView) view.findViewById(R.id.PO_list_IssuedDate2);
        	            holder.TVPrice = (TextView) view.findViewById(R.id.PO_list_price2);
        	            holder.TVPictureReportCount = (TextView) view.findViewById(R.id.PO_list_picture_reortcount2);
        	            holder.AmtOpen = (TextView) view.findViewById(R.id.PO_list_amt_open2);
        	            holder.TVPictureMiss = (TextView) view.findViewById(R.id.PO_list_picture_misscount2);
        	            holder.TVoverDue = (TextView) view.findViewById(R.id.PO_list_overdue2);
        	            holder.TVAmtPaid = (TextView) view.findViewById(R.id.PO_list_amt_paid2);
        	            view.setTag(holder);
        	
        	            } else {
        	              holder = (ViewHolder) view.getTag();
        	            }
            		 } else {
            			if(Type == LISTVIEW_WITH_REPORT_BOOKTAG) {
            				if(view == null) {
            					holder = new ViewHolder();
            					view = View.inflate(viewGroup.getContext(), R.layout.polist_item_three, null);
            					holder.TVTypeStatus = (TextView) view.findViewById(R.id.PO_list_Status3);
            					holder.TVUnit = (TextView) view.findViewById(R.id.PO_list_unit3);
            					holder.TVVoiceReportCount = (TextView) view.findViewById(R.id.PO_list_voice_reortcount3);
            					holder.TVBOOKMARK = (TextView) view.findViewById(R.id.po_list_items_bookmark_3);
            					holder.ReportButton = (Button) view.findViewById(R.id.PO_list_report_button3);
            					holder.TVDescription = (TextView)view.findViewById(R.id.po_list_description3);
            					holder.TVIssueDate = (TextView) view.findViewById(R.id.PO_list_IssuedDate3);
            					holder.VoiceReportMissed = (TextView) view.findViewById(R.id.PO_list_voice_miss3);
            					holder.TVPONumber = (TextView) view.findViewById(R.id.PO_list_Number3);
            					holder.TVCloseDate = (TextView) view.findViewById(R.id.PO_list_ClosedDate3);
            					holder.TVBLDG = (TextView) view.findViewById(R.id.PO_list_bldg3);
            					holder.TVChangeOderApprvd = (TextView) view.findViewById(R.id.PO_list_2changeapprvd3);
            					holder.TVDeadLine = (TextView) view.findViewById(R.id.PO_list_dateline3);
            					holder.TVPrice = (TextView) view.findViewById(R.id.PO_list_price3);
            					holder.TVPictureReportCount = (TextView) view.findViewById(R.id.PO_list_picture_reortcount3);
            					holder.AmtOpen = (TextView) view.findViewById(R.id.PO_list_amt_open3);
            					holder.TVPictureMiss = (TextView) view.findViewById(R.id.PO_list_picture_misscount3);
            					holder.TVoverDue = (TextView) view.findViewById(R.id.PO_list_overdue3);
            					holder.TVAmtPaid = (TextView) view.findViewById(R.id.PO_list_amt_paid3);
            					view.setTag(holder);
            				
            				} else {
            				  holder = (ViewHolder) view.getTag();
            				}
            			
            				holder.ReportButton.setOnClickListener(new View.OnClickListener() {
       		                    @Override
       		                    public void onClick(View v) {
    		          	         POEntry entry = (POEntry) getItem(position);
    		          	         CreateReportDialog(entry);
    		          	          }
    		          });
            			} else
            				if(Type == LISTVIEW_WITHOUT_REPORT_BOOKTAG) {
            					if (view == null) {
            			            holder = new ViewHolder();
            			            view = View.inflate(viewGroup.getContext(), R.layout.polist_item_four, null);
            			            holder.TVTypeStatus = (TextView) view.findViewById(R.id.PO_list_Status4);
                                    holder.TVBOOKMARK = (TextView) view.findViewById(R.id.po_list_items_bookmark_4);
            			            holder.TVVoiceReportCount = (TextView) view.findViewById(R.id.PO_list_voice_reortcount4);
            			            holder.TVUnit = (TextView) view.findViewById(R.id.PO_list_unit4);
            			            holder.TVIssueDate = (TextView) view.findViewById(R.id.PO_list_IssuedDate4);
            			            holder.TVDescription = (TextView)view.findViewById(R.id.po_list_description4);
            			            holder.TVPONumber = (TextView) view.findViewById(R.id.PO_list_Number4);
            			            holder.TVCloseDate = (TextView) view.findViewById(R.id.PO_list_ClosedDate4);
            			            holder.TVBLDG = (TextView) view.findViewById(R.id.PO_list_bldg4);
            			            holder.TVChangeOderApprvd = (TextView) view.findViewById(R.id.PO_list_2changeapprvd4);
            			            holder.TVDeadLine = (TextView) view.findViewById(R.id.PO_list_dateline4);
            			            holder.VoiceReportMissed = (TextView) view.findViewById(R.id.PO_list_voice_miss4);
            			            holder.TVPrice = (TextView) view.findViewById(R.id.PO_list_price4);
            			            holder.TVPictureReportCount = (TextView) view.findViewById(R.id.PO_list_picture_reortcount4);
            			            holder.AmtOpen = (TextView) view.findViewById(R.id.PO_list_amt_open4);
            			            holder.TVPictureMiss = (TextView) view.findViewById(R.id.PO_list_picture_misscount4);
            			            holder.TVoverDue = (TextView) view.findViewById(R.id.PO_list_overdue4);
            			            holder.TVAmtPaid = (TextView) view.findViewById(R.id.PO_list_amt_paid4);
            			            view.setTag(holder);
            			
            			            } else {
            			           holder = (ViewHolder) view.getTag();
            		            }
            				}
            	}
            }

			//Bind the data with the other fields. no matter whether new create or recycle.
			
			final POEntry entry = (POEntry) getItem(position);
			
			// TVBOOKMARK is filled here because a flagged entry always maps to a BOOKTAG view
			// type. The header shows the start year for year grouping or the building address for
			// building grouping.
			if(entry.isNeedTag()){
				if(BookTag.equals(BOOK_TAG_YEARS)){
				String yearTag = entry.getStartDate().substring(6, 10);
				holder.TVBOOKMARK.setText("--" + yearTag + "--");
				} else
					if(BookTag.equals(BOOK_TAG_BUILDING)) {
						String BuildAddress = entry.getBuildingAddress();
						holder.TVBOOKMARK.setText("--" + BuildAddress + "--");
					}
			} 
			
			// Only these two highlight codes change a colour; any other code leaves the row as
			// drawn.
			if (mHighLightType == PONumberHL)
				holder.TVPONumber.setTextColor(Color.parseColor("#00BFFF"));
			
			if (mHighLightType == BuildingCodeHL)
				holder.TVBLDG.setTextColor(Color.parseColor("#00BFFF"));

			holder.TVPONumber.setText(entry.getPONumber());
			holder.TVIssueDate.setText(entry.getStartDate());
			holder.TVUnit.setText(entry.getPOUnit());
			
			//Handler the close date.
			String CloseDate = entry.getCloseDate();
			if(CloseDate != null && CloseDate.length() > 0 ) {
				holder.TVCloseDate.setText(CloseDate);
			} else {
			   holder.TVCloseDate.setText("  --/--/--  ");	}
			
			//Handle the currency fields.
            NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);		
			
            //PictureReportCount
            String PicReportCount = entry.getPictureReportCount();
            // Counts and missed counts show "--" when missing, as for a closed order without a
            // close date, whose missed counts the handler never sets.
            if(PicReportCount != null && PicReportCount.length() > 0){
            	holder.TVPictureReportCount.setText(PicReportCount);
            } else {
            	holder.TVPictureReportCount.setText("--");
            }
            
            //VoiceReport count
            String VoiceReportCount = entry.getVoiceReportCount();
            if(VoiceReportCount != null && VoiceReportCount.length() > 0) {
            	holder.TVVoiceReportCount.setText(VoiceReportCount);
            } else {
            	holder.TVVoiceReportCount.setText("--");
            }
            
            
            // Money fields are formatted as US currency and cut at the decimal point, for example
            // "1234.5" becomes "$1,234.50" and then "$1,234". A null or empty value shows "--".
            String ContractPrice = entry.getPrice();
            if(ContractPrice != null && ContractPrice.length() > 0){
            String ContractPriceCurrency = fmt.format(Double.parseDouble(ContractPrice));
            String DisplayContractPrice = ContractPriceCurrency.split("\\.")[0];
            holder.TVPrice.setText(DisplayContractPrice);
            } else {
            	holder.TVPrice.setText("--");
            }
            
            //DeadLine date
            holder.TVDeadLine.setText(entry.getPODeadLine());

             //Handler the building code
            holder.TVBLDG.setText(entry.getBldgCode());
            	
            String AmtOpen = entry.getPOAMTOpen();
            if(AmtOpen != null && AmtOpen.length() > 0){
            String AmtOpenCurrency = fmt.format(Double.parseDouble(AmtOpen));
            String DispalyAmtOpen = AmtOpenCurrency.split("\\.")[0];
            holder.AmtOpen.setText(DispalyAmtOpen);
            } else {
            	holder.AmtOpen.setText("--");
            }
            
            String AmtPaid = entry.getPOAMTPaid();
            if(AmtPaid != null && AmtPaid.length() > 0){
            String AmtPaidCurrency = fmt.format(Double.parseDouble(AmtPaid));
            String DisplayAmtPaid = AmtPaidCurrency.split("\\.")[0];
            holder.TVAmtPaid.setText(DisplayAmtPaid);
            } else {
            	holder.TVAmtPaid.setText("--");
            }
            
            String ChangeOrderApprvd = entry.getChangeOrderApprvd();
            if(ChangeOrderApprvd != null && ChangeOrderApprvd.length() > 0){
            String ChangeOrderApprvdCurrency = fmt.format(Double.parseDouble(ChangeOrderApprvd));
            String DisplayChangeOrder = ChangeOrderApprvdCurrency.split("\\.")[0];
            holder.TVChangeOderApprvd.setText(DisplayChangeOrder);
            } else {
            	holder.TVChangeOderApprvd.setText("--");
            }
            
            String PictureReportMiss = entry.getPictureMissedCount();
            if(PictureReportMiss != null && PictureReportMiss.length() > 0){
            	holder.TVPictureMiss.setText(PictureReportMiss);
            } else {
            	holder.TVPictureMiss.setText("--");
            }
            
            String VoiceReportMiss = entry.getVoiceMissedCount();
            if(VoiceReportMiss != null && VoiceReportMiss.length() > 0){
            	holder.VoiceReportMissed.setText(VoiceReportMiss);
            } else {
            	holder.VoiceReportMissed.setText("--");
            }
            
           
            
            
            holder.TVoverDue.setText("06/07/2014");
			
		  	// The title is underlined across its whole length with an UnderlineSpan.
		  	String POTitle = entry.getPOTitle();
	    	Spannable UnderlinePOTitle = new SpannableString(POTitle);
	    	UnderlinePOTitle.setSpan(new UnderlineSpan(), 0, POTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	holder.TVDescription.setText(UnderlinePOTitle);
			holder.TVTypeStatus.setText(entry.getTypeStatus());

			return view;
		}

		/**
		 * Four layouts, one per LISTVIEW_* id; ListView keeps a separate recycle pool for each.
		 */
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		/**
		 * Active rows get a report button and flagged rows a header, which gives four
		 * combinations. For example, an Active entry flagged as the first of its year maps to
		 * LISTVIEW_WITH_REPORT_BOOKTAG.
		 */
		@Override
		public int getItemViewType(int position) {
			 POEntry entry = (POEntry) getItem(position);
			 String Type = entry.getTypeStatus();
	    	 boolean NeedBookTag = entry.isNeedTag();
	    	 if(NeedBookTag == false){
	    	    if(Type.equals("Active")) {
	    	      return LISTVIEW_WITH_REPORT;//"Active"
	    	    } else {
	    		  return LISTVIEW_WITHOUT_REPORT;
	    	   }
	    	 } else {
	    		if(Type.equals("Active")) {
	    			return LISTVIEW_WITH_REPORT_BOOKTAG;
	    		}else {
	    			return LISTVIEW_WITHOUT_REPORT_BOOKTAG;
	    		}
	    	}
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position outside the list instead of throwing.
			return position >= 0 && position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they change whenever the list is rebuilt.
			return position;
		}

		/**
		 * Appends to the existing contents. setupAdapter calls it once on a fresh adapter, so the
		 * list ends up equal to mItems.
		 */
		public void addAll(Collection<T> array) {
			mList.addAll(array);
			notifyDataSetChanged();
		}
	}

	/**
	 * Classifies a query by whether it parses as an int and by its length. Digits: 5 gives 0, 4
	 * gives 2, 6 gives 3, 8 gives 4, 7 or more than 8 gives 5, and fewer than 4 gives 6. Other
	 * text: empty or longer than 8 gives 5, otherwise 1. Example: "1234" gives 2 and "abc" gives
	 * 1; a digit string too large for an int fails to parse and, being over 8 characters, gives 5.
	 */
	private int FindSearchType(String content) {
		// Kept only when a parsable number is shorter than 4 characters.
		int i = 6;
		try {
			Integer.parseInt(content);
			if (content.length() >= 4) {
				if (content.length() == 5)
					i = 0;
				else if (content.length() == 4)
					i = 2;
				else if (content.length() == 6) {
					i = 3;
				} else if (content.length() == 8) {
					i = 4;
				} else
					i = 5;
			}
		} catch (NumberFormatException e) {
			if (content.length() > 8) {
				i = 5;
			} else {
				if (content.length() == 0) {
					i = 5;
				} else {
					i = 1;
				}
			}
		}
		return i;
	}

	/**
	 * Keeps at most one entry, because the loop stops at the first exact PO number match. No match
	 * restores the full list.
	 */
	private void SearchItemsByNumber(String itemsNumber) {
		ArrayList<POEntry> templist = new ArrayList<POEntry>();

		mItems = SingleTon.getInstance().getPOItems();
		
		if(mItems != null && mItems.size() >  0) {

		for (int i = 0; i < mItems.size(); i++) {
			POEntry entry = mItems.get(i);
			String PONumber = entry.getPONumber();
			if (PONumber.equals(itemsNumber)) {
				templist.add(entry);
				break;
			}
		}

		if (templist.size() < 1)
			ChangeDefaultList();
		else {
			// clone gives mItems its own list, so clearing templist next leaves the results
			// intact.
			mItems = (ArrayList<POEntry>) templist.clone();
			templist.clear();
			setupAdapter(PONumberHL);
		}
		} else {
			Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Matches any start date that contains the 4 digits anywhere. With no date match, the same
	 * digits are tried as an exact building code, and those results are highlighted as a building
	 * code search.
	 */
	private void SearchItemsByYear(String year) {
		ArrayList<POEntry> templist = new ArrayList<POEntry>();

		mItems = SingleTon.getInstance().getPOItems();
		
		if(mItems != null && mItems.size() > 0) {
		for (int i = 0; i < mItems.size(); i++) {
			POEntry entry = mItems.get(i);
			String StartDate = entry.getStartDate();
			if (StartDate.contains(year)) {
				templist.add(entry);
			}
		}

		if (templist.size() < 1) {
			// To use the buildingCode tag.
			// to find the Buildingcode related Number.
			for (int i = 0; i < mItems.size(); i++) {
				POEntry entry = mItems.get(i);
				String BuildingCode = entry.getBldgCode();
				if (year.equals(BuildingCode)) {
					templist.add(entry);
				}
			}

			if (templist.size() < 1)
				ChangeDefaultList();
			else {
				mItems = (ArrayList<POEntry>) templist.clone();
				templist.clear();
				setupAdapter(BuildingCodeHL);
			}

		} else {
			mItems = (ArrayList<POEntry>) templist.clone();
			templist.clear();
			setupAdapter(YearHL);
		}
		} else {
			Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Exact match against getBldgCode that skips entries with no code; no match restores the full
	 * list. Unlike the other searches, it shows no toast when the full list is empty.
	 */
	private void SearchItemsByBuildingCode(String Content) {
		ArrayList<POEntry> templist = new ArrayList<POEntry>();
		
		mItems = SingleTon.getInstance().getPOItems();
		
		if(mItems != null && mItems.size() > 0 ){
		
		for (int i = 0; i < mItems.size(); i++) {
			POEntry entry = mItems.get(i);
			String BuildingCode = entry.getBldgCode();
			if(BuildingCode == null) continue;
			if (BuildingCode.equals(Content)) {
				templist.add(entry);
			}
		}

		if (templist.size() < 1)
			ChangeDefaultList();
		else {
			mItems = (ArrayList<POEntry>) templist.clone();
			templist.clear();
			setupAdapter(BuildingCodeHL);
		}
		}
	}

	/**
	 * Builds a string of the first two characters plus everything from character 6 of each start
	 * date, MM followed by yyyy for an MM/dd/yyyy date. It keeps entries whose string contains the
	 * 6-digit query.
	 */
	private void SearchItemsByMandY(String content) {
		ArrayList<POEntry> templist = new ArrayList<POEntry>();
		
		mItems = SingleTon.getInstance().getPOItems();
		
		if(mItems != null && mItems.size() > 0 ){

		for (int i = 0; i < mItems.size(); i++) {
			POEntry entry = mItems.get(i);
			String StartDate = entry.getStartDate();
			String month = StartDate.substring(0, 2);
			String year = StartDate.substring(6);
			String monthyear = month + year;
			if (monthyear.contains(content)) {
				templist.add(entry);
			}
		}

		if (templist.size() < 1)
			ChangeDefaultList();
		else {
			mItems = (ArrayList<POEntry>) templist.clone();
			templist.clear();
			setupAdapter(YearMonthHL);
		}
		}
	}

	/**
	 * Turns an 8-digit query of the form MMddyyyy into MM/dd/yyyy and keeps entries whose start
	 * date contains it. FindSearchType sends only 8-character queries here, so the substrings stay
	 * in range.
	 */
	private void SearchItemsByExactlyDate(String content) {
		String month = content.substring(0, 2);
		String day = content.substring(2, 4);
		String year = content.substring(4);
		String dateString = month + "/" + day + "/" + year;
		ArrayList<POEntry> templist = new ArrayList<POEntry>();
		
		mItems = SingleTon.getInstance().getPOItems();
		
		if(mItems != null && mItems.size() > 0 ) {
		
		for (int i = 0; i < mItems.size(); i++) {
			POEntry entry = mItems.get(i);
			String StartDate = entry.getStartDate();
			if (StartDate.contains(dateString)) {
				templist.add(entry);
			}
		}

		if (templist.size() < 1)
			ChangeDefaultList();
		else {
			mItems = (ArrayList<POEntry>) templist.clone();
			templist.clear();
			setupAdapter(YearMonthDayHL);
		}
		}
	}

	/**
	 * Case-insensitive substring match on getPOType. When nothing matches it tries getPOJobType,
	 * and only then restores the full list. The highlight code records which field matched.
	 */
	private void SearchItemsByType(String content) {
		String s = content.toUpperCase();
		ArrayList<POEntry> templist = new ArrayList<POEntry>();

		mItems = SingleTon.getInstance().getPOItems();
		
		if(mItems != null && mItems.size() > 0 ){
		for (int i = 0; i < mItems.size(); i++) {
			POEntry entry = mItems.get(i);
			String POType = entry.getPOType();
			if (POType.toUpperCase().contains(s)) {
				templist.add(entry);
			}
		}


		if (templist.size() < 1) {
			// Use the JobType to find the related items.

			for (int i = 0; i < mItems.size(); i++) {
				POEntry entry = mItems.get(i);
				String POJobType = entry.getPOJobType();
				if (POJobType.toUpperCase().contains(s)) {
					templist.add(entry);
				}
			}

			if (templist.size() < 1)
				// Ok, there is no matched items, just invalidate all of the
				// items.
				ChangeDefaultList();
			else {
				mItems = (ArrayList<POEntry>) templist.clone();
				templist.clear();
				setupAdapter(JobTypeHL);
			}

		} else {
			mItems = (ArrayList<POEntry>) templist.clone();
			templist.clear();
			setupAdapter(TypeHL);
		}
		}
		else {
			Toast.makeText(POListActivity.this, "PO list is empty.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Resets the header flag on every entry in mItems. Sorts and groupings call it first so that
	 * only their own headers appear, and exits to other screens call it too.
	 */
	private void ClearBookMarkTags(){
		if(mItems != null && mItems.size() > 0) {
			for(int i = 0; i < mItems.size(); i ++) {
				mItems.get(i).setNeedTag(false);
			}
		}
	}
	
	/**
	 * Offers three actions for an active row. The picture and voice choices save the entry as the
	 * selected order and leave this screen. "Not Work Today" stays here and runs
	 * ReportNotWorkTodayTask for the entry with mHandler attached.
	 */
	private void CreateReportDialog(final POEntry entry){

		String repairStatus[] = new String[] {
			"Submit Today's Picture Report",
			"Submit Today's Voice Report",
			"Not Work Today"};
	        new AlertDialog.Builder(this)
	                .setItems(repairStatus, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	if(which == 0) {
	                    		//submit report by picture
	                    		SortCutToSubmitPictureReport(entry);
	                    	}else if(which == 1) {
	                    		//submit report by voice
	                    		SingleTon.getInstance().savePOSelectItem(entry);
	                    		Intent intentVoiceReport = new Intent(POListActivity.this,VoiceReportActivity.class);
	                    		startActivity(intentVoiceReport);
	                    		ClearBookMarkTags();
		                        finish();
	                    	}else if(which == 2) {
	                    		//report not working today.
	                    		ReportNotWorkTodayTask task = new ReportNotWorkTodayTask(POListActivity.this,entry);
	                    		task.setHandler(mHandler);
	                    		task.execute();
	                    	}
	                    	dialog.dismiss();
	                    }
	                })
	                .show();
		
	}
	
	/**
	 * Same hand-off as the voice report choice, but to BitmapSelectActivity.
	 */
	private void SortCutToSubmitPictureReport(POEntry entry){
         //save POentry into SingleTon Set up
		SingleTon.getInstance().savePOSelectItem(entry);
		Intent intent = new Intent(this,BitmapSelectActivity.class);
		startActivity(intent);
		ClearBookMarkTags();
	    finish();		
	}
	
	
	
	/* Replaces special characters in the vendor name with their escaped forms. */
	private String parseVendorName(String VendorName){
                // Backslash and slash both become "(slash)", and spaces are encoded last. Example:
                // "A & B/C" becomes "A (and) B(slash)C" and then "A%20(and)%20B(slash)C".
                if(VendorName.contains("&")){
		   VendorName = VendorName.replace("&", "(and)");
		}
		   
		if(VendorName.contains("\\")){
		   VendorName = VendorName.replace("\\", "(slash)");
		}
		
		if(VendorName.contains("/")) {
	      VendorName = VendorName.replace("/", "(slash)");
		}
		if(VendorName.contains(" ")) {
		   VendorName = VendorName.replace(" ", "%20");
		}
		return VendorName;
	}
	
	/**
	 * Schedules two daily repeating RTC_WAKEUP alarms that start ReportAlarmService: a voice
	 * reminder at 10:00 and a picture reminder at 17:00 local time. Both repeat every
	 * 1000*60*60*24 = 86,400,000 ms.
	 */
	private void setAlarmReminder() {
		
		/******************* Voice reminder ********************/
		Intent intentVoice = new Intent(this, ReportAlarmService.class);
	    intentVoice.putExtra("report reminder type", "voice report reminder");
	    AlarmManager alarmManager = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		// Request codes 0 and 1 keep the two PendingIntents separate, since intents that differ
		// only in extras would otherwise match. FLAG_UPDATE_CURRENT refreshes the extras on a
		// repeat call, and setRepeating with the same PendingIntent replaces the earlier alarm
		// instead of adding a second one.
		PendingIntent pendingIntentVoice = PendingIntent.getService(this,0,intentVoice,PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendarVoice = Calendar.getInstance();
		// The time is set on today's date. If that hour has already passed, the first trigger lies
		// in the past and AlarmManager fires it right away.
		calendarVoice.set(Calendar.HOUR_OF_DAY,10);
		calendarVoice.set(Calendar.MINUTE, 0);
		calendarVoice.set(Calendar.SECOND, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarVoice.getTimeInMillis(), 1000*60*60*24, pendingIntentVoice);
		
		/**************** Picture reminder ********************/
		Intent intentPicture =new Intent(this, ReportAlarmService.class);
		intentPicture.putExtra("report reminder type", "picture report reminder");
		PendingIntent pendingIntentPicture = PendingIntent.getService(this,1,intentPicture,PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendarPicture = Calendar.getInstance();
		calendarPicture.set(Calendar.HOUR_OF_DAY,17);
		calendarPicture.set(Calendar.MINUTE,0);
		calendarPicture.set(Calendar.SECOND,0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarPicture.getTimeInMillis(), 1000*60*60*24, pendingIntentPicture);
	}
	
	  @Override
		protected void onDestroy() {
		  
		  
		  super.onDestroy();
		}
	    
	    // A second back press within waitTime exits the application.
	    @Override
	    public boolean onKeyDown(int keyCode,KeyEvent event){
	    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
	    		long currentTime = System.currentTimeMillis();
	    		// touchTime starts at 0, so the first press always just shows the toast. Example:
	    		// presses at t and t+1500 exit the app, while presses at t and t+2500 show the
	    		// toast again and restart the window.
	    		if((currentTime - touchTime) >= waitTime){
	    			Toast.makeText(POListActivity.this, "Press again will exit the application", Toast.LENGTH_SHORT).show();
	    			touchTime = currentTime;
	    		}else {
	    			 Log.v("RFP Finished","Finishhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh");
	    			 
	    			finish();
	    			// System.exit ends the whole process right after finish, including any other
	    			// activities of the app.
	    			System.exit(0);
	    		}
	    	}
	    	// Back is reported as handled; every other key keeps its default handling.
	    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	    }
	    
	    /**
	     * Window in milliseconds for the second back press; touchTime holds the time of the last
	     * press that showed the toast.
	     */
	    long waitTime = 2000;
	    long touchTime = 0;

}
