/*
 * Shows an About screen with the app version, the launcher icon and three tappable rows: one
 * checks for a remote version, one opens help and feedback, and one opens a function introduction.
 * The update check runs a background task that reports back through mHandler, and when the reply
 * says an update is needed, a confirmation dialog starts a download task with the remote version.
 * The back key and the action bar home button both go through JumpToLast, which reads a tag from
 * SingleTon to decide whether to open the PO list or the PO detail screen, then clears the tag and
 * closes this screen.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.DownloadApkTask;
import com.Landaro.RFPManagement.Tasks.FetchRemoteVersionTask;
import com.Landaro.RFPManagement.Utils.Util;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

public class aboutRFPActivity extends SherlockActivity {
	//After click Check update Task, Dialog ID
    private final static int DIALOG_CONFIRM_UPDATE = 1;
    /**
     * Created in onCreate and handed to both the version-check task and the download task. Only
     * messages whose what equals Const.GETVERSION_FINISHED are acted on; any other what is
     * ignored.
     */
    private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_rfp_layout);
		TextView versionTV = (TextView) findViewById(R.id.about_version_number);
	    double localVersion = Util.getSoftwareVersion(this);
		String versionNumber = String.valueOf(localVersion);
		// The version is a double turned into text, so a version of 2 is shown as "RFP 2.0".
		versionTV.setText("RFP "+versionNumber);
		ActionBar actionBar =  getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		TextView check_versionTV = (TextView)findViewById(R.id.about_check_remote_version_TV);
		TextView helpand_feedbackTV = (TextView)findViewById(R.id.about_help_feedback_TV);
		TextView function_IntroductionTV = (TextView)findViewById(R.id.about_function_introduction_TV);
		ImageView AppIconImageView  = (ImageView)findViewById(R.id.about_appicon_imageview);
		ApplicationInfo appinfo = getApplicationInfo();
	    // The drawable is found by the name "icon" in the app's own package at runtime, not
	    // through a generated R field.
	    int iconID = getResources().getIdentifier("icon", "drawable", appinfo.packageName);
	    Bitmap icon = BitmapFactory.decodeResource(getResources(), iconID);
	    AppIconImageView.setImageBitmap(icon);
	    helpand_feedbackTV.setText("Help & FeedBack");
	    mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what == Const.GETVERSION_FINISHED)
				{
					 // The reply must be a HashMap of strings; AppVersion is passed on to the
					 // update dialog.
					 HashMap<String,String> map = (HashMap<String, String>) msg.obj;
					 String needUpgradestr = map.get("NeedUpdate") ;
					 String remoteApkVersion = map.get("AppVersion");
					// parseBoolean reads only "true", in any letter case, as true, so any other
					// text, such as "yes", counts as no update.
					Boolean needUpgrade = Boolean.parseBoolean(needUpgradestr);
	                // A missing NeedUpdate value is treated as a network failure. The raw string
	                // is tested here because parseBoolean has already turned null into false.
	                if (needUpgradestr == null)
	                {
	                    Toast.makeText(aboutRFPActivity.this,
	                            "Network is not available ,please try upgrading later",Toast.LENGTH_LONG)
	                            .show();
	                }
	                else
	                {
		                if (needUpgrade)
		                {
		                    CreateDialog(DIALOG_CONFIRM_UPDATE , remoteApkVersion);
		                }
		                else if (!needUpgrade)
		                {
		                    Toast.makeText(aboutRFPActivity.this, "Current version already is latest version",
		                    		Toast.LENGTH_SHORT).show();
		                }
	                }
				}
			}
		};
	    check_versionTV.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View v) {
				// A new task object is made on each tap and given mHandler before execute, so its
				// result comes back to the handler above.
				FetchRemoteVersionTask VersionTask = new FetchRemoteVersionTask(aboutRFPActivity.this);
				VersionTask.setHandler(mHandler);
				VersionTask.execute();
			}	
	    });
	    helpand_feedbackTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aboutRFPActivity.this  , HelpAndFeedBackActivity.class);
				startActivity(intent);
			}
		});
	    function_IntroductionTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aboutRFPActivity.this , FunctionIntroduction.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getSupportMenuInflater().inflate(R.menu.actionbar_paymentdetail_list, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{	   
        switch (item.getItemId()) {
            case android.R.id.home:
            	JumpToLast();
                break;
            default:
                break;
        }
		return super.onOptionsItemSelected(item);
	}
	 /**
	  * Builds and shows the dialog for the given id. Only DIALOG_CONFIRM_UPDATE has a dialog, so
	  * other ids do nothing. Version is final so that the OK listener can hand it to
	  * DownloadApkTask.
	  */
	 private void CreateDialog(int id , final String Version)
	    {
	        switch (id)
	        {
	            case DIALOG_CONFIRM_UPDATE:
	            {
	                AlertDialog.Builder now_update_dialog = new AlertDialog.Builder(this).setTitle("Confirm updating this application")
	                        .setMessage("There is an update for this Program ,Please click OK to update!")
	                        .setPositiveButton("OK",new DialogInterface.OnClickListener()
	                        {

	                            @Override
	                            public void onClick(DialogInterface dialog, int which)
	                            {
	                                DownloadApkTask downloadTask = new DownloadApkTask(aboutRFPActivity.this);
	                                // Shares mHandler, which ignores any message whose what is not
	                                // GETVERSION_FINISHED.
	                                downloadTask.setHandler(mHandler);
	                                downloadTask.execute(Version);
	                            }

	                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	                        {

	                            // Empty listener, so pressing Cancel only dismisses the dialog.
	                            @Override
	                            public void onClick(DialogInterface dialog, int which)
	                            {

	                            }

	                        });
	                now_update_dialog.show() ;
	                break ;
	            }
	            default:
	            break ;     
	        }
	    }
	 	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	 		// JumpToLast may start another screen and finish this one. The key is still passed to
	 		// super afterwards, and its default back handling also finishes the activity.
	 		if(keyCode == KeyEvent.KEYCODE_BACK)
			{
	 			JumpToLast();
			}
			return super.onKeyDown(keyCode, event);
		}
		/**
		 * Where to go after leaving depends on a tag kept in SingleTon. If the tag matches one of
		 * the two exact strings, that screen is started, the tag is cleared so a later visit does
		 * not reuse it, and this activity finishes. Any other value leaves navigation to the
		 * default handling of the caller.
		 */
		private void JumpToLast()
		{
			String JumpTag = SingleTon.getInstance().getaboutRFPTag();
			if (JumpTag.equals("Please Jump to po list"))
			{
				Intent intent = new Intent(aboutRFPActivity.this,POListActivity.class);
				startActivity(intent);
				SingleTon.getInstance().clearaboutRFPTag();
				 finish();
			}
			else if (JumpTag.equals("Please jump to PO detail"))
			{
				Intent intent = new Intent(aboutRFPActivity.this,PODetailActivity.class);
				startActivity(intent);
				SingleTon.getInstance().clearaboutRFPTag();
				 finish();
			}
			
		}
}
