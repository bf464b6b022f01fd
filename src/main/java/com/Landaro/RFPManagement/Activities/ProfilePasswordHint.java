/*
 * Shows the saved user's password hint on screen in masked form. onCreate reads the saved username
 * and passes it, together with mHandler, to FetchProfilePassHintTask. A PASSWORD_HINT_ message
 * carries the hint, and the handler masks it before putting it in the text view.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.FetchProfilePassHintTask;
import com.actionbarsherlock.app.SherlockActivity;

public class ProfilePasswordHint extends SherlockActivity{
	
	private Handler mHandler;
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.profile_password_hint);
		
		final TextView PassHintTV = (TextView) findViewById(R.id.profile_password_hint_tv);
		
		mHandler = new Handler (){
			
			public void handleMessage(Message msg){
				
				if (msg.what == Const.PASSWORD_HINT_){
					
					String ret = msg.obj.toString();
				
					// A hint of four or more characters keeps its first two and last characters
					// and stars the rest, so "secret" gives "se***t".
					int length = ret.length() - 3;
					
					if (length > 0) {
						
						String first_part = ret.substring(0, 2);
						String last = null;
						
						if (ret != null && ret.length() >= 2)
							last = ret.substring(ret.length() -1);
						
						String mid = null;
						
						for (int i = 0; i < ret.length() -3; i++){
							if (mid == null)
								mid = "*";
							else 
								mid +="*";
						}
						ret = first_part + mid + last;
						
					}
					else {
						
						// Three characters or fewer keep up to the first two and star the rest:
						// "abc" gives "ab*", "ab" stays "ab", and an empty hint stays empty.
						String first_part = ret.substring(0, Math.min(2, ret.length()));										
						String mid = null;
								
						for (int i = 0; i < ret.length() -2; i++){
							if (mid == null)
								mid = "*";
							else 
								mid +="*";
						}
						// mid stays null when nothing is starred, so an empty string is used in
						// its place rather than letting concatenation append "null".
						ret = first_part + (mid == null ? "" : mid);
					}
					
					 PassHintTV.setText(ret);
					 
				}	
			}
		};
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The saved username is sent to the hint lookup; with none saved the default null shows the error.
        String UserName = settings.getString("user name for save", null);
		
		if (UserName != null){
			FetchProfilePassHintTask task = new FetchProfilePassHintTask (this);
			task.setHandler(mHandler);
			task.execute(UserName);
		}
		else 
			Toast.makeText(this, "UserName information error.", Toast.LENGTH_SHORT).show();		
	}
}
