/*
 * Installs a process-wide handler for uncaught exceptions that turns a crash into a delayed launch
 * of AppCrashSendMailActivity. When a thread dies, the handler renders the stack trace to text and
 * fills a map with the saved login name, app version, Android release, brand and model. It packs
 * both into an Intent and schedules that Intent through AlarmManager, then ends the process with
 * exit code 2. The handler only takes effect once onCreate has registered it.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;

public class AppCrashApplication extends Application {
	
	private HashMap<String,String> map = new HashMap<String,String>();
	private String LoginName;
	private String AppVersionName;
	private String AndroidVersionName;
	private String CellPhoneModelName;
	private String CellPhoneBrandName;
	
	
	
	/**
	 * Fallback text that is sent when rendering the stack trace throws.
	 */
	private String CrashInfo="RFP unknown error.";
	private UncaughtExceptionHandler defaultUEH;
	private UncaughtExceptionHandler _unCaughtExxceptionHandler =  
            new UncaughtExceptionHandler() {  
 
		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			try{
				
				CrashInfo=throwableToString(e); 
				
            }catch(Exception ex){
            	ex.printStackTrace(); 
            }
			// Must run before the map goes into the bundle below, because this call is what fills
			// the map.
			gatherCrashInfo();
			
			
			Intent intent = new Intent(getApplicationContext(), AppCrashSendMailActivity.class);
			
			intent.putExtra("CrashInformation", CrashInfo);

			Bundle bundle = new Bundle();
			bundle.putSerializable("CrashCellPhoneInfo", map);
			intent.putExtras(bundle);
			   
            PendingIntent pending_intent;
            // FLAG_ONE_SHOT lets this pending intent fire a single time.
            pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) getSystemService (Context.ALARM_SERVICE);
            // ELAPSED_REALTIME measures the 15 * 1000 = 15000 ms trigger from device boot, not
            // from this call; the alarm lives in the system, so it outlasts the process ended on
            // the next line.
            mgr.set(AlarmManager.ELAPSED_REALTIME, 15 * 1000, pending_intent);
            // Runs only after the alarm is set, since nothing in this process runs past this call.
            System.exit(2);  
		}  
    };
 
    @Override  
    public void onCreate() {  
    	defaultUEH = Thread.getDefaultUncaughtExceptionHandler();  
    	// Registering in onCreate covers every thread of the process from application start.
    	Thread.setDefaultUncaughtExceptionHandler(_unCaughtExxceptionHandler);       
    } 
    /**
     * Prints the stack trace into an in-memory buffer and decodes it as UTF-8; a null throwable
     * yields null.
     */
    private static String throwableToString(Throwable t) throws IOException {
		if (t == null) {
			return null;
		}
		ByteArrayOutputStream xBaOut = new ByteArrayOutputStream();
		try {
			t.printStackTrace(new PrintStream(xBaOut));
		} finally {
			xBaOut.close();
		}
		return xBaOut.toString("UTF-8");
	} 

    /**
     * The login name falls back to an empty string when none was saved; if the package lookup
     * throws, AppVersionName keeps its earlier value, which is null on the first crash.
     */
    private void gatherCrashInfo(){
		
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		LoginName =  shared.getString("user name for save", "");
		
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			AppVersionName = pinfo.versionName;//app version name
									
		} catch (Exception e) {
		}			
		
		AndroidVersionName=Build.VERSION.RELEASE;
		CellPhoneBrandName=android.os.Build.BRAND;
		CellPhoneModelName=android.os.Build.MODEL;
		
		map.put("LOGIN_NAME", LoginName);
		map.put("APP_VERSION_NAME",AppVersionName);
		map.put("ANDROID_VERSION",AndroidVersionName);
		map.put("PHONE_MODEL",CellPhoneModelName);
		map.put("BRAND",CellPhoneBrandName);
	} 
	
}
