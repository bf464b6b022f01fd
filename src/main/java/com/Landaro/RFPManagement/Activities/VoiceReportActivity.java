/*
 * Lets the user file a voice report by picking a worker count and an arrival time, recording a WAV
 * clip, optionally playing it back, and then submitting. The Submit button has two roles, switched
 * by IsSubmitButton. At first it opens the dialog chain CreateAudioDialog →
 * CreateRecordProgressDialog → CreateSendDialog. Only after the user picks OK in the send dialog
 * does it call submitReport and finish. mFilePath is shared by recording, playback and the
 * SendVoiceReport task, whose result comes back through mHandler.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.SendVoiceReport;
import com.Landaro.RFPManagement.Utils.ExtAudioRecorder;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.Calendar;

public class VoiceReportActivity extends SherlockActivity 
{
	private Button mButtonSubmit;
	private Button mButtonReset;
	private NumberPicker NumberOfWorkersPicker;
	private TimePicker TimeofArrivalPicker;
	private ExtAudioRecorder mRecorder;
	/**
	 * Set by startRecording to one fixed file on external storage, so each new recording
	 * overwrites the last; playback and the upload task both read it.
	 */
	private String mFilePath;
	/**
	 * Receives the SendVoiceReport result on the UI thread.
	 */
	private Handler mHandler;
	
	/**
	 * Non-null only while a playback runs; stopPlaying releases it and sets it back to null.
	 */
	private MediaPlayer mPlayer = null;
	
	/**
	 * Updated by the picker's change listener and set back to 0 by Reset, because setValue does
	 * not fire that listener. It starts at 0, which is the picker's minimum.
	 */
	private int WorkersNumber;
	private String CurrentTime;
	
	/**
	 * Read from the "IsFromDetail" intent extra, default false; decides which screen the Back
	 * confirmation returns to.
	 */
	private boolean IsFromPODetail;
	private TextView CurrentArrivalTime;
	
	/**
	 * False means Submit starts a recording; CreateSendDialog's OK sets it true and Reset sets it
	 * back to false.
	 */
	private boolean IsSubmitButton = false;
	/**
	 * Kept as a field because the completion listener and the error path in startPlaying dismiss
	 * it, so it must be assigned before startPlaying runs.
	 */
	private ProgressDialog MyprogressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.voice_report_layout);
		
		mButtonSubmit = (Button) findViewById(R.id.Submit_voice_report_button);
		mButtonReset = (Button) findViewById(R.id.Clear_the_current_data_button);
		
		NumberOfWorkersPicker = (NumberPicker) findViewById(R.id.voice_report_works_number);
		TimeofArrivalPicker = (TimePicker) findViewById(R.id.voice_report_time_arrival_picker);
		
		NumberOfWorkersPicker.setMinValue(0);
		NumberOfWorkersPicker.setMaxValue(100);
		
		IsFromPODetail = getIntent().getBooleanExtra("IsFromDetail", false);
		
		NumberOfWorkersPicker.setOnValueChangedListener(new OnValueChangeListener()
		{

			@Override
			public void onValueChange( NumberPicker picker, int oldVal, int newVal ) 
			{
				WorkersNumber = newVal;
			}
			
		});
		
		mButtonReset.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View v ) 
			{
				// Reset only returns the button to recording mode and clears the inputs; the clip
				// already at mFilePath stays on disk.
				mButtonSubmit.setText("Record Voice");
				IsSubmitButton = false;
				
				NumberOfWorkersPicker.setValue(0);
				WorkersNumber = 0;
				// The arrival time resets to the device's current hour and minute.
				Calendar c = Calendar.getInstance();
                
			    TimeofArrivalPicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			    TimeofArrivalPicker.setCurrentMinute(c.get(Calendar.MINUTE));
			    
			    
			}
			
		});
		mButtonSubmit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick( View v ) 
			{
				
				if(!IsSubmitButton)
				
					CreateAudioDialog();
					
				else
				{
					
					// submitReport only starts the asynchronous task, and the screen closes
					// straight away; the result arrives later at mHandler.
					submitReport();
					finish();
				}
			}
			
			
		});
		
		mHandler = new Handler()
        {
        	 public void handleMessage(Message msg)
             {
        		 // Only the submit-result message is handled; a result whose text is empty shows
        		 // no toast.
        		 if(msg.what == Const.SUBMIT_VOICE_REPORT)
        		 {
        			 String ret = msg.obj.toString();
        			 if(ret!=null && ret.length()>0)
        			        	
        				 Toast.makeText(VoiceReportActivity.this, "Voice report submit successfully.", Toast.LENGTH_SHORT).show();
        	    }
       	 
        	 }
        };

		
	}
	
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.actionbar_menu_for_voice_report,menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_voicereport_back_PO_list:
			JumpToHome();
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void JumpToHome()
	{
		Intent intent = new Intent(this, POListActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	private void JumpToDetail()
	{
		Intent intent = new Intent(this, PODetailActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * Worker count (as text), file path, the selected PO's source document ID and the module tag
	 * go to execute in that order; hour and minute go to the constructor instead.
	 */
	private void submitReport()
	{
		String numberofworkder = String.valueOf(WorkersNumber);
		int hours = TimeofArrivalPicker.getCurrentHour();
		int minute = TimeofArrivalPicker.getCurrentMinute();
		String ModuleType = SingleTon.getInstance().getModuleTag();
		POEntry selectEntry = SingleTon.getInstance().getPOSelectItem();
		String SourceID = selectEntry.getPOSourceDocID();
		
	    SendVoiceReport task = new SendVoiceReport(this, hours, minute);
	    task.setHandler(mHandler);
	    task.execute(mFilePath,SourceID,numberofworkder,ModuleType);
		
	}
	
	/*  Detecting Back Key here*/
	public boolean onKeyDown( int keyCode, KeyEvent event ) 
	{
		// Back opens a confirmation and returns true, so the default Back action never runs; only
		// Yes leaves, to the detail or list screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure to give up this editor?");
            builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int which) 
            	{
            		if(IsFromPODetail)
            		JumpToDetail();
            		else
            	    JumpToHome();
            		dialog.dismiss();
                }
			});
            builder.setNegativeButton("No",new DialogInterface.OnClickListener() 
            {
				public void onClick( DialogInterface dialog, int which )
				{
					dialog.dismiss();
				}
			});
            AlertDialog alert = builder.create();			
            alert.show();
            return true;
        }
		
		return super.onKeyDown( keyCode, event );
	}
	
	private void CreateAudioDialog()
	{
		
		// Index 0 starts recording; Cancel (index 1) falls through and only closes the list
		// dialog.
		final CharSequence[] Optional = {"Record Voice Report","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
		builder.setItems(Optional, new DialogInterface.OnClickListener()
		{

			@Override
				public void onClick(DialogInterface dialog,int which )
				{
						
					if(which==0)
					{
						// Recording starts before the progress dialog appears, so Done always has
						// a running recorder to stop.
						startRecording();
						CreateRecordProgressDialog();
					}	
						
					
				}
		}).show();
	
	}

	private void CreateRecordProgressDialog()
	{
		// Not cancellable, so the only way out is Done, which guarantees StopRecord runs and the
		// recorder is released.
		final ProgressDialog progressDialog= new ProgressDialog(this);
		progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Recording...Please leave your report.");
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() 
        {
	        public void onClick( DialogInterface dialog, int which ) 
	        {

	        	// The send dialog is opened first but is independent of this one, so stopping the
	        	// recorder afterwards does not affect it.
	        	CreateSendDialog();                       	                     	
				StopRecord();
				progressDialog.dismiss();
		    }
		});
		progressDialog.show();
	}

	private void CreatePlayBackProgressDialog()
	{
		MyprogressDialog= new ProgressDialog(this);
		MyprogressDialog.setCancelable(false);
        MyprogressDialog.setCanceledOnTouchOutside(false);
		MyprogressDialog.setMessage("PlayBack...");
		MyprogressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Stop", new DialogInterface.OnClickListener() 
        {
	        public void onClick( DialogInterface dialog, int which ) 
	        {

	        	CreateSendDialog();                       	                     	
				stopPlaying();
				MyprogressDialog.dismiss();
		    }
		});
		MyprogressDialog.show();
		// Playback starts only after MyprogressDialog is shown, because startPlaying's completion
		// and error paths dismiss it.
		startPlaying();
	}
	
	private void CreateSendDialog()
	{
		// PlayBack opens the playback dialog, which reopens this dialog when it ends, so the user
		// can replay any number of times; OK arms the Submit button.
		final CharSequence[] Optional = {"PlayBack The Voice Clip","OK"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
		builder.setItems(Optional, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog,int which )
			{
						
				if(which==0)
				{
					CreatePlayBackProgressDialog();	
				}
				else if(which==1)
				{
					mButtonSubmit.setText("Submit");
					IsSubmitButton = true;
				}
					
			}
			}).show();
		
	}
		
	private void startRecording() 
	{
		mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFilePath = mFilePath+"/HPD_Audio_Record.WAV";
	 	mRecorder = ExtAudioRecorder.getInstanse( false );  //WAV
	    mRecorder.setOutputFile( mFilePath );
	    // If prepare throws, the exception is only printed and start is still called.
	    try 
	    {
	        mRecorder.prepare();
	    } 
	    catch (Exception exc) 
	    {
	        exc.printStackTrace();
	    }
	    mRecorder.start();
		
	}
	
	private void StopRecord()
	{
	 	// Requires startRecording to have run; the recorder is released and dropped, so each
	 	// recording uses a fresh instance.
	 	mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
	}
		
	private void startPlaying()
	{
	  	// A new player is created for each playback and released in stopPlaying.
	  	mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new OnCompletionListener() 
		{
			
			@Override
			public void onCompletion( MediaPlayer mp ) 
			{
				
				// When the clip ends naturally, the player is released here as Stop does.
				CreateSendDialog();
				stopPlaying();
				MyprogressDialog.dismiss();
			}
		});
	    try 
	    {
	    	mPlayer.setDataSource(mFilePath);
	        mPlayer.prepare();
	        mPlayer.start();
	    }
	    catch (IOException e)
	    {
	    	// A missing or unreadable clip ends the playback as Stop does, with a message.
	    	Toast.makeText(this, "Audio file has error.", Toast.LENGTH_SHORT).show();
	    	CreateSendDialog();
	    	stopPlaying();
	    	MyprogressDialog.dismiss();
	    }
	}
	
	private void stopPlaying()
	{
		
	    // Assumes mPlayer is non-null; Stop, natural completion and the IOException path each
	    // reach here once per playback.
	    mPlayer.release();
	    mPlayer = null;
	}


}
