/*
 * Re-arms two daily reminder alarms when started, each delivering an Intent to ReportAlarmService
 * with a "report reminder type" extra. The voice reminder fires at 10:00 and the picture reminder
 * at 17:00, both repeating every day and able to wake the device. onStartCommand arms them, then
 * shows a toast.
 */
package com.Landaro.RFPManagement.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Calendar;

public class AlarmSetServiceForReboot extends Service {
	@Override
	public void onCreate(){
		super.onCreate();
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent,int flags,int startId){	
		this.setAlarmReminder();
        Toast.makeText(this, "Heights RFP service restart!", Toast.LENGTH_LONG).show();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void setAlarmReminder(){
		//Reset voice report alarm
		Intent intentVoice = new Intent( this,ReportAlarmService.class);
		intentVoice.putExtra("report reminder type", "voice report reminder");
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Request codes 0 and 1 keep the two PendingIntents apart. Both target the same service
        // and differ only in extras, which PendingIntent matching ignores, so a shared code would
        // let FLAG_UPDATE_CURRENT overwrite one with the other.
        PendingIntent pendingIntentVoice = PendingIntent.getService(this, 0, 
        		intentVoice,PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendarVoice = Calendar.getInstance();
        // Only hour, minute and second are set, so the date stays today's.
        calendarVoice.set(Calendar.HOUR_OF_DAY, 10);
        calendarVoice.set(Calendar.MINUTE, 0);
        calendarVoice.set(Calendar.SECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarVoice.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntentVoice);
       
        //Picture report alarm
      	Intent intentPicture = new Intent( this,ReportAlarmService.class);
      	intentPicture.putExtra("report reminder type", "picture report reminder");
        PendingIntent pendingIntentPicture = PendingIntent.getService(this, 1, 
        		intentPicture,PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendarPicture = Calendar.getInstance();
        calendarPicture.set(Calendar.HOUR_OF_DAY, 17);
        calendarPicture.set(Calendar.MINUTE, 0);
        calendarPicture.set(Calendar.SECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarPicture.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntentPicture);
        
	}

}
