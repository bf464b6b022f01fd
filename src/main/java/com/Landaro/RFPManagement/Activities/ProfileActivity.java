/*
 * Shows the vendor profile as three swipeable pages under a tab strip, using the vendor contact
 * list cached in SingleTon. When that cache is empty, onCreate starts FetchVendorProfileDataTask
 * with the parsed vendor name and mHandler. A VENDOR_PROFILE_LIST message caches the list, builds
 * the pages and queues a photo download for every entry that has a photo URL, on a pool of three
 * threads. Each VENDOR_HEAD_IMAGE message rebuilds the pages and keeps the page in view. Up and
 * Back both open POListActivity and finish this one, and onDestroy stops the pool and drops
 * pending messages.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.ProfileSlideFragmentAdapter;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Data.VendorContactEntry;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.DownloadVendorHeadTask;
import com.Landaro.RFPManagement.Tasks.FetchVendorProfileDataTask;
import com.Landaro.RFPManagement.Widget.PagerSlidingTabStrip;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProfileActivity extends SherlockFragmentActivity{
	
	private PagerSlidingTabStrip FragmentTabs;
	private ViewPager FragmentViewPager;
	/**
	 * Replaced by a new adapter on every rebuild rather than refreshed in place.
	 */
	ProfileSlideFragmentAdapter adapter;
	private ArrayList<VendorContactEntry> mList = new ArrayList<VendorContactEntry>();
	private String[] titles = {"Information", "Contacts", "Password"};

	private FutureTask futureTask;
	/**
	 * Created in onCreate on the main thread, so messages from the background tasks are handled on
	 * the UI thread, where the views may be touched.
	 */
	private Handler mHandler;
	private ThreadPoolExecutor threadPoolExecutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_slidingtab_layout);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		FragmentTabs =(PagerSlidingTabStrip) findViewById(R.id.profile_slideTab_widget);
		FragmentViewPager = (ViewPager) findViewById(R.id.profile_slideTab_viewpager);

		// The queue is unbounded and the core and maximum sizes are both 3, so at most three
		// downloads run together and the rest wait; with five photo URLs, three start and two
		// queue. The 10-minute keep-alive only affects threads above the core size, and there are
		// none here.
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		threadPoolExecutor = new ThreadPoolExecutor(3,
				    3, 10L,
				    TimeUnit.MINUTES, queue);

		mHandler = new Handler (){
			public void handleMessage (Message msg){
				
				if (msg.what == Const.VENDOR_PROFILE_LIST){
					
					// A null obj leaves mList null, which falls through to the empty-data toast
					// below.
					mList = (ArrayList<VendorContactEntry>) msg.obj;					
		
					if (mList != null && mList.size() > 0){
						
						//Save vendor contact data globally
						SingleTon.getInstance().saveVendorContactData(mList);
						
						// The pages are built before any photo is in; later VENDOR_HEAD_IMAGE
						// messages rebuild them.
						setAdapter();
						
						//photo task
						for(int i = 0; i < mList.size(); i++){
							
							VendorContactEntry entry = mList.get(i);
							String Url = entry.getPhotoAgent();		
							// Entries with a null or empty photo URL get no download.
							if (Url != null && Url.length() > 0){
								DownloadVendorHeadTask task = new DownloadVendorHeadTask (Url,entry);
								// The download is given this same handler, so whatever it posts is
								// handled on the UI thread.
								task.setHandler(mHandler);
								// Only the most recently submitted download is held here; onDestroy
								// stops it and every other download of the pool.
								futureTask = new FutureTask(task, null);
								threadPoolExecutor.submit(futureTask);	
							}
						}	
					}
					else
						Toast.makeText(ProfileActivity.this, "Vendor profile data is empty.", Toast.LENGTH_SHORT).show();
						
				}
				else if (msg.what == Const.VENDOR_HEAD_IMAGE){
					
					// Setting a new adapter puts the pager back on its first page, so the page in
					// view is read first and then restored, keeping the user on their tab while
					// photos load.
					int CurrentPage = FragmentViewPager.getCurrentItem();
					setAdapter(CurrentPage);
		
				}
			}
		};

		// On a later visit the cached list is reused and no fetch is made; a null or empty cache
		// triggers the fetch instead.
		mList = SingleTon.getInstance().getVendorContactData();
		String VendorName = SingleTon.getInstance().getParsedVendorName();

		if (mList != null && mList.size() > 0)
			setAdapter();
		else{
			
			FetchVendorProfileDataTask task = new FetchVendorProfileDataTask (this);
			task.setHandler(mHandler);
			// Runs asynchronously; until its message arrives the pager has no adapter.
			task.execute(VendorName);		
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		 getSupportMenuInflater().inflate(R.menu.action_bar_profile_update_activity, menu);
		return super.onCreateOptionsMenu(menu);

	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()){
		case android.R.id.home:
			jumptolast();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Up leads here: opens POListActivity and finishes this activity, as Back does through
	 * JumpBack.
	 */
	private void jumptolast() {
    	Intent intent = new Intent(this,POListActivity.class);
    	startActivity(intent);
    	finish();
	}


	/**
	 * Builds a fresh adapter over the support fragment manager and binds the tab strip only after
	 * the pager holds it, so the strip reads the new pages.
	 */
	private void setAdapter(){
		
		adapter = new ProfileSlideFragmentAdapter(getSupportFragmentManager(), titles);	
		FragmentViewPager.setAdapter(adapter);		
		FragmentTabs.setViewPager(FragmentViewPager);
	}
	
	/**
	 * Same rebuild, but moves the pager to CurrentPage before the tab strip is bound.
	 */
	private void setAdapter(int CurrentPage){
		
		adapter = new ProfileSlideFragmentAdapter(getSupportFragmentManager(), titles);	
		FragmentViewPager.setAdapter(adapter);
        FragmentViewPager.setCurrentItem(CurrentPage);
		FragmentTabs.setViewPager(FragmentViewPager);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens POListActivity and finishes this activity, then the default Back handling
	    // still runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	JumpBack();
	    } 
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy (){
		// Cancels the last held download with interruption before the pool itself is shut down.
		if (futureTask != null)
			futureTask.cancel(true);
		// shutdownNow drops the queued downloads and interrupts the running ones, which then stop
		// before posting; photos posted already are dropped, so none reaches this destroyed activity.
		if (threadPoolExecutor != null)
			threadPoolExecutor.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();		
	}
	
	private void JumpBack() {
    	Intent intent = new Intent(this,POListActivity.class);
    	startActivity(intent);
    	finish();
	}
}
