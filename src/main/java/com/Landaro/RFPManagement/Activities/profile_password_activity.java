/*
 * Lets the user change their password: the old password is typed twice and must match, and then
 * the new one is sent with the saved user name to a background task. The submit button and the
 * keyboard Done action on the new-password field both run the same check-then-change path.
 * CheckOldPassWord must run before ChangePassword, because it is the step that stores the old
 * password in oldpass. The task's reply arrives in mHander, which shows the outcome and then
 * either closes the screen or clears the fields.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.ChangePasswordTask;

public class profile_password_activity extends Activity {
	private EditText oldPassword;
	private EditText oldPasswordagain;
	private EditText newPassword;
	private Button   SubmitButton;
	private Handler  mHander;
	/**
	 * Set only by a successful CheckOldPassWord and read by ChangePassword.
	 */
	private String oldpass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_change_password);
		oldPassword = (EditText) findViewById(R.id.profile_old_password);
		oldPasswordagain = (EditText) findViewById(R.id.profile_old_password_again);
		newPassword = (EditText) findViewById(R.id.profile_new_password);
		SubmitButton = (Button) findViewById(R.id.profile_submit_button);
		SubmitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CheckOldPassWord())
				{
					ChangePassword();//change password
				}
				else
				{
					oldPassword.setText("");
					oldPasswordagain.setText("");
					// This toast also appears when the old password is empty, since the check
					// needs at least one character.
					Toast.makeText(profile_password_activity.this, "The two passwords you typed do not match.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_DONE)
	            {
	            	if (CheckOldPassWord())
					{
						ChangePassword();//change password
					}
					else
					{
						oldPassword.setText("");
						oldPasswordagain.setText("");
						Toast.makeText(profile_password_activity.this, "The two passwords you typed do not match.", Toast.LENGTH_SHORT).show();
					}
	            }
	            // Returning false leaves the action unconsumed, so the keyboard's default Done
	            // handling still runs after the check.
	            return false;
	        }
	    });
		mHander = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if (msg.what == Const.CHANGE_PASSWORD)
				{
					// The reply is read as text, and a null obj counts as a failed submit.
					String ret = msg.obj != null ? msg.obj.toString() : null;//return Message
					if (ret != null)
					{
						// A reply string that matches none of the three cases shows nothing and
						// leaves the fields as they are.
						if (ret.equals("ChangeSuccess"))
						{
							Toast.makeText( profile_password_activity.this , "Password update success." , Toast.LENGTH_LONG).show();
							finish();
						}
						else if (ret.equals("PassWord_error"))
						{
							Toast.makeText(profile_password_activity.this, "Input incorrect password", Toast.LENGTH_SHORT).show();
							oldPassword.setText("");
							oldPasswordagain.setText("");
							newPassword.setText("");
						}
						else if (ret.equals("UserName_error"))
						{
							Toast.makeText(profile_password_activity.this, "Username error.", Toast.LENGTH_SHORT).show();
							oldPassword.setText("");
							oldPasswordagain.setText("");
							newPassword.setText("");
						}
					}
					else {
						Toast.makeText(profile_password_activity.this, "Submit failure.", Toast.LENGTH_SHORT).show();
					}

				}
			}
		};
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * True only when the first field is non-empty and both fields are exactly equal, with case and
	 * spaces counted, so "abc" and "abc " differ. On success it also keeps the value in oldpass.
	 */
	private boolean CheckOldPassWord()
	{
		boolean result = false;
		String oldpassword = oldPassword.getText().toString();
		String oldpasswordagain = oldPasswordagain.getText().toString();
		if(oldpassword.length()>0&& oldpassword.equals(oldpasswordagain))
		{
			result = true ;
			oldpass = oldpassword ;
			return result;
		}
		return result ;
	}
	private void ChangePassword()
	{
		String NewPassWord = newPassword.getText().toString();
		// The new password needs at least six characters: "abc123" passes, while "abc12" gets the
		// too-simple toast.
		if (NewPassWord!=null && NewPassWord.length()>5)
		{
			SharedPreferences Mypeference = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			// The user name comes from the default shared preferences under this key. When it is
			// missing or empty, nothing is sent and no message is shown.
			String UserName = Mypeference.getString("user name for save", "");
			if (UserName != null && UserName.length()>0)
			{
				ChangePasswordTask Task = new ChangePasswordTask(this, UserName, oldpass, NewPassWord);
				Task.setHandler(mHander);
				Task.execute();
			}
		}
		else 
		{
			Toast.makeText(this, "New password too simple.", Toast.LENGTH_SHORT).show();
		}
		
	}
}
