/*
 * Lists the past voice reports for the selected PO and plays their clips. The list comes from the
 * SingleTon cache when present. Otherwise FetchVoiceReportListInfo runs and its rows arrive at
 * mHandler, which builds VoiceReportEntry objects, sets the title, caches the list and rebuilds
 * the adapter. A row's play button plays a local file if the entry has one, or starts
 * DownloadVoiceFile. The download result also comes to mHandler, which stores the path on the
 * matching cached entry and plays it.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Data.VoiceReportEntry;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.DownloadVoiceFile;
import com.Landaro.RFPManagement.Tasks.FetchVoiceReportListInfo;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class VoiceReportList extends SherlockActivity implements OnItemClickListener
{
	private ListView mVoiceListView;
	/**
	 * Taken from the SingleTon cache, or replaced by the list built from a fetch result;
	 * setAdapter copies its entries into a new adapter.
	 */
	private ArrayList<VoiceReportEntry> mList;
	private TextView TitleTextView;
	private MediaPlayer mPlayer = null;
	/**
	 * One dialog field shared by PlayVoiceClip and startPlaying, whose completion and error paths
	 * dismiss it.
	 */
	private ProgressDialog progressDialog;
	
	private Handler mHandler;
	
	/**
	 * Row view types: 0 for entries with no local file path, 1 for entries already downloaded,
	 * each with its own layout.
	 */
	private static final int LISTVIEW_PLAY_ITEM = 0;
	private static final int LISTVIEW_PLAYBACK_ITEM = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.voice_report_list_layout);
		
		mVoiceListView = (ListView) findViewById(R.id.historical_voice_report_list);
		TitleTextView = (TextView) findViewById(R.id.Voice_Report_Title_TxtView);
		
		mList = SingleTon.getInstance().getVoiceReportList();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
		android.R.color.transparent)));
		
		mHandler = new Handler()
		{
			public void handleMessage( Message msg)
			{
				if(msg.what == Const.GET_VOICE_REPORT_LIST_INFO)
				{
					Vector<HashMap<String,String>> vector = (Vector<HashMap<String,String>>) msg.obj;
					
					// A fresh list is built even for an empty result, but the title, the cache and
					// the adapter are updated only when at least one row came back.
					mList = new ArrayList<VoiceReportEntry>();
					
					if(vector != null && vector.size() > 0 )
					{
					
						for(int i = 0; i < vector.size();i++)
						{
							HashMap<String, String> map = vector.get(i);
							
	                        VoiceReportEntry entry = new VoiceReportEntry();
	                        entry.setDocID(map.get("DocID"));
	                        entry.setReportDate(map.get("ReportDate"));
	                        entry.setRFPTitle(map.get("RFPTitle"));
	                        entry.setFileName(map.get("FileName"));
	                        
	                        // A missing weekday becomes an empty string, so the row shows "[  ]"
	                        // rather than "[ null ]".
	                        String weekdays = entry.getWeekDays();
	                        if(weekdays != null && weekdays.length()>0){
	                        	entry.setDayOfWeek(weekdays);
	                        }else{
	                        	entry.setDayOfWeek("");
	                        }
                            mList.add(entry);
						
						}
						
						// The title comes from the first entry: three rows titled X give "X   (
						// Report Count: 3)".
						String Title = mList.get(0).getRFPTitle();
						String Count = String.valueOf(mList.size());
						TitleTextView.setText(Title+ "   ( Report Count: " +Count+")");
					
						// Caching lets the next opening of this screen skip the fetch.
						SingleTon.getInstance().saveVoiceReportList(mList);
						setAdapter();
					}
				}
				else if(msg.what == Const.GET_ONE_VOICE_FILE)
				{
					HashMap<String, String> Data = (HashMap<String, String>) msg.obj;
					if(Data!=null)
					{
						String DocID = Data.get("DocID");
						String FilePath = Data.get("FilePath");
						
						// Re-read from the SingleTon so that the path is stored on the cached
						// entries, which setAdapter then copies into the new adapter.
						mList = SingleTon.getInstance().getVoiceReportList();
						
						for(int i=0 ; i<mList.size();i++)
						{
							VoiceReportEntry entry = mList.get(i);
							String CurrentID = entry.getDocID();
							
							// Only the first entry with the matching DocID is updated; after that,
							// getItemViewType treats it as a playback row.
							if(CurrentID.equals(DocID))
							{
								entry.setWhetherDownload(true);
								entry.setFilePath(FilePath);
								break;
							}
								
						}
						
						// A new adapter makes the list re-evaluate view types, so the downloaded
						// row switches to the second layout before its clip plays.
						setAdapter();
						PlayVoiceClip(FilePath);
						
					}
					else
					{
						Toast.makeText(VoiceReportList.this, "Audio file has error.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		POEntry entry = SingleTon.getInstance().getPOSelectItem();
		String DocID = entry.getPOSourceDocID();
		SingleTon.getInstance().getModuleTag();
		
		// The network fetch runs only when nothing is cached; a null DocID sends the user back to
		// the detail screen.
		if(mList==null)
		{
			if(DocID!=null)
			{
		      	FetchVoiceReportListInfo task = new FetchVoiceReportListInfo(this);
		      	task.setHandler(mHandler);
		      	task.execute(DocID,"Super");
			}
			else
			{
				Toast.makeText(this, "Document ID is incorrect!", Toast.LENGTH_SHORT).show();
				JumpToPODetail();
			}
				
		}
		else
		{
			String Title = mList.get(0).getRFPTitle();
			String Count = String.valueOf(mList.size());
			TitleTextView.setText(Title+ "   ( Report Count: " +Count+")");
			setAdapter();
		}
			  
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_voicereport_detail_back_PO_list:
			Intent intent = new Intent(this, POListActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.action_bar_voice_report_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	private void PlayVoiceClip(final String FilePath )
	{
		// The dialog cannot be cancelled by Back or an outside touch; it closes through Stop, when
		// playback ends or when the clip cannot be played.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("PlayBack...");
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Stop", new DialogInterface.OnClickListener() 
        {
	        public void onClick( DialogInterface dialog, int which ) 
	        {

				// Stop releases the player before closing the dialog, leaving mPlayer null for the
				// next clip.
				stopPlaying();
				progressDialog.dismiss();
		    }
		});
		progressDialog.show();
		startPlaying(FilePath);
	}
	
	private void startPlaying(String FilePath)
	{
	  	// Each call creates a new player and overwrites mPlayer, so the single dialog and player
	  	// assume one clip plays at a time.
	  	mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new OnCompletionListener() 
		{
			
			@Override
			public void onCompletion( MediaPlayer mp ) 
			{
				
				// Releases the player as Stop does and dismisses the dialog.
				stopPlaying();
				progressDialog.dismiss();
			}
		});
	    try 
	    {
	    	mPlayer.setDataSource(FilePath);
	        mPlayer.prepare();
	        mPlayer.start();
	    }
	    catch (IOException e)
	    {
	    	// A missing or unreadable clip ends the playback as Stop does, with a message.
	    	Toast.makeText(this, "Audio file has error.", Toast.LENGTH_SHORT).show();
	    	stopPlaying();
	    	progressDialog.dismiss();
	    }
	}
	
	private void stopPlaying()
	{
		
	    // Assumes mPlayer is non-null; onDestroy checks for this before calling.
	    mPlayer.release();
	    mPlayer = null;
	}
	
	@Override
	protected void onDestroy()
	{
		// A clip still playing when the screen closes is stopped and its player released.
		if(mPlayer != null)
			stopPlaying();
		super.onDestroy();
	}
	

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position,long id ) 
	{
		
	}
	
	/**
	 * Holds its own copy of the entries in a field that, inside the adapter, hides the activity's
	 * mList; getItem, getCount and getView read only this copy.
	 */
	public class VoiceReportAdapter<T> extends BaseAdapter
	{
		public List<T> mList = new ArrayList<T>();
		
		class ViewHolder
    	{
	 	    TextView TV_VoiceReportWeekDay;
	 	    TextView TV_VoiceReportDate;
	 	    Button 	 PlayClipsButton;

  	
    	}

		@Override
		public int getCount() 
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			
			// Out-of-range positions return null instead of throwing.
			if(position >= 0 && position < mList.size())
			{
				
				return mList.get(position);
			}
			
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item ID.
			return position;
		}
		
		@Override
	    public int getViewTypeCount()
	    {
	        return 2;
	    }
	 
	    @Override
	    public int getItemViewType(int position)
	    {
	    	// Casts to VoiceReportEntry, so this adapter only works when T is that type.
	    	VoiceReportEntry entry = (VoiceReportEntry) getItem(position);
		    String FilePath = entry.getFilePath();
		    if (FilePath != null && FilePath.length()>0)
		       return LISTVIEW_PLAYBACK_ITEM;
		    else
	           return LISTVIEW_PLAY_ITEM;	 
	    }
	    
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) 
		{
			ViewHolder holder = null;
			// ListView passes back only recycled views of the same type, so a non-null view here
			// already has the matching layout and a ViewHolder tag.
			int Type = getItemViewType(position);
			
			if(Type == LISTVIEW_PLAY_ITEM )
			{
				if(view == null)
				{
					holder = new ViewHolder();
					view = View.inflate(viewGroup.getContext(), R.layout.voice_report_item, null);
					holder.TV_VoiceReportWeekDay = (TextView) view.findViewById(R.id.voice_report_weekday_textview);
					holder.TV_VoiceReportDate = (TextView) view.findViewById(R.id.voice_report_date_textview);
					holder.PlayClipsButton = (Button) view.findViewById(R.id.voice_report_play_button);
					view.setTag(holder);
					 
				}
				else
				{
					holder =(ViewHolder) view.getTag();
				}
			}
			else if(Type == LISTVIEW_PLAYBACK_ITEM)
			{
				if(view == null)
				{
					holder = new ViewHolder();
					view = View.inflate(viewGroup.getContext(), R.layout.voice_report_item_two, null);
					holder.TV_VoiceReportWeekDay = (TextView) view.findViewById(R.id.voice_report_weekday_textview2);
					holder.TV_VoiceReportDate = (TextView) view.findViewById(R.id.voice_report_date_textview2);
					holder.PlayClipsButton = (Button) view.findViewById(R.id.voice_report_play_button2);
					view.setTag(holder);  
				}
				else
				{
					holder =(ViewHolder) view.getTag();
				}
				
			}
			
			final VoiceReportEntry entry = (VoiceReportEntry) getItem(position);
			final String DocID = entry.getDocID();
			final String FileName = entry.getFileName();
			final String FilePath = entry.getFilePath();
			
			holder.TV_VoiceReportDate.setText("[ "+entry.getReportDate()+" ]");
			holder.TV_VoiceReportWeekDay.setText("[ "+entry.getDayOfWeek()+" ]");
			
			// The listener is set again on every bind so that it captures this row's DocID,
			// FileName and FilePath, not those of the row the view last showed.
			holder.PlayClipsButton.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Three cases: a local path plays at once; a FileName of exactly "Null" means
					// no clip exists; anything else is downloaded by DocID and FileName, and the
					// result comes back to mHandler.
					if(FilePath!=null && FilePath.length()>0)
					    PlayVoiceClip(FilePath);
					else
					{
						if(FileName!=null && FileName.equals("Null"))
							Toast.makeText(VoiceReportList.this, "No voice record clip.", Toast.LENGTH_SHORT).show();
						else
						{
							DownloadVoiceFile task = new DownloadVoiceFile(VoiceReportList.this);
					    	task.setHandler(mHandler);
					    	task.execute(DocID,FileName);
						}
				    	
					}
				}
			});
			
			return view;
		}
		
		/**
		 * Appends and notifies, so a list bound to this adapter redraws.
		 */
		public void addAll(Collection<T> array)
		{
			mList.addAll(array);
			notifyDataSetChanged();
		}

		
	}
	
	/**
	 * Builds a new adapter each time rather than updating the old one, so every row's view type is
	 * computed again.
	 */
	private void setAdapter()
	{
		VoiceReportAdapter adapter = new VoiceReportAdapter();
		adapter.addAll(mList);
		mVoiceListView.setAdapter(adapter);
	}
	
	private void JumpToPODetail()
	{
		Intent intent = new Intent(this, PODetailActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back opens the PO detail screen and finishes this one; the key is then also passed on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			JumpToPODetail();
		}
		
	    return super.onKeyDown(keyCode, event);
	}
}
