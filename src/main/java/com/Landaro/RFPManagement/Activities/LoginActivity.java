/*
 * Reads a username and password and, on tap, sends them to SuperVerifyPasswordTask when the Super
 * radio button is checked, otherwise to LoginVerifyTask. Both tasks report to one main-thread
 * handler. On success it saves a module tag in SingleTon and opens POListActivity; on failure it
 * shows a toast. The same handler stores the push registration id, which a background thread
 * requests on start whenever none is saved in default shared preferences.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.LoginVerifyTask;
import com.Landaro.RFPManagement.Tasks.SuperVerifyPasswordTask;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sign-in for a vendor (web service) or a super (LDAP). The signed-in name is saved under
 * Const.USER_NAME; the push registration id under Const.PROPERTY_REG_ID.
 */
public class LoginActivity extends SherlockActivity {
	
	/**
	 * Sender id passed to GoogleCloudMessaging.register.
	 */
	private static final String SENDER_ID = "730521426583";
	/**
	 * Shared by both login tasks and the registration thread; it is created before any of them can
	 * start, since registerInBackground is called at the end of onCreate.
	 */
	private Handler mHandler;
	private EditText mEditTextUserName;
	private EditText mEditTextPassWord;
	/**
	 * Name as typed in the latest login attempt; GotoPOList saves this, not the name the server
	 * returns.
	 */
	private String UserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_layout);
		mEditTextUserName = (EditText) findViewById(R.id.LoginUserName);
		mEditTextPassWord = (EditText) findViewById(R.id.LoginPassWord);
		
		// Filled in after a successful sign-up.
		mEditTextUserName.setText(getIntent().getStringExtra(Const.USERNAME));
		// Without sign-up extras both values are null, which leaves the boxes empty.
		mEditTextPassWord.setText(getIntent().getStringExtra(Const.PASSWORD));
		
		mHandler = new Handler (){
			 public void handleMessage(Message msg) {
				 
				 if (msg.what == Const.VERIFY_USERNAME_PASSWORD){
					 
					 HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					 // A vendor reply is a map keyed by outcome, where LOGIN_SUCCESS maps to the
					 // name passed on; a null map means no reply arrived.
					 if (map != null && map.containsKey(Const.LOGIN_SUCCESS)){
						 SingleTon.getInstance().saveModuleTag("Vendor");
						 GotoPOList(Const.VENDORNAME, map.get(Const.LOGIN_SUCCESS));
					 }
					 else if (map != null && map.containsKey(Const.USERNAME_NOT_EXIST))
						 Toast.makeText(LoginActivity.this, "Username does not exist.", Toast.LENGTH_SHORT).show();
					 else if (map != null && map.containsKey(Const.PASSWORD_ERROR))
						 Toast.makeText(LoginActivity.this, "Password error, please try again.", Toast.LENGTH_SHORT).show();
					 else
						 Toast.makeText(LoginActivity.this, "Login failed, no reply from server.", Toast.LENGTH_SHORT).show();
				 }
				 else if (msg.what == Const.SUPER_LOGIN_INFORMATION){
					 
					 String SuperName = (String) msg.obj;
					 // Both null and the text "false" mean the super sign-in failed; any other
					 // string is the name handed to the PO list.
					 if (SuperName != null && !SuperName.equals("false")){
						 SingleTon.getInstance().saveModuleTag("Super");
						 GotoPOList(Const.SUPERNAME, SuperName);
					 }
					 else
						 Toast.makeText(LoginActivity.this, "Super login failed, please check username and password.", Toast.LENGTH_SHORT).show();
				 }
				 else if (msg.what == Const.GCM_REGISTER && msg.obj != null){
					 
					 // A null id from a failed registration is filtered out by the condition
					 // above, so nothing is stored and the next start tries again.
					 PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
					 	.putString(Const.PROPERTY_REG_ID, (String) msg.obj).commit();
				 }
			 }
		};
		
		Button LoginButton = (Button) findViewById(R.id.LoginButton);
		LoginButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				UserName = mEditTextUserName.getText().toString();
				String PassWord = mEditTextPassWord.getText().toString();
				
				// Both fields are required; there is no trimming, so spaces count as input.
				if (UserName.length() == 0 || PassWord.length() == 0)
					Toast.makeText(LoginActivity.this, "Please input username and password!", Toast.LENGTH_SHORT).show();
				else if (((RadioButton) findViewById(R.id.LoginSuper)).isChecked()){
					
					SuperVerifyPasswordTask task = new SuperVerifyPasswordTask(LoginActivity.this);
					task.setHandler(mHandler);
					task.execute(UserName, PassWord);
				}
				else{
					
					// The vendor task takes the credentials in its constructor, while the super
					// task takes them through execute.
					LoginVerifyTask task = new LoginVerifyTask(UserName, PassWord, LoginActivity.this);
					task.setHandler(mHandler);
					task.execute();
				}
			}
		});
		
		Button SignUpButton = (Button) findViewById(R.id.LoginSignUpButton);
		SignUpButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
				// Finished so that back from sign-up does not return to this screen.
				finish();
			}
		});
		
		// Registers only when no id is stored yet; the empty default stands for none.
		if (PreferenceManager.getDefaultSharedPreferences(this).getString(Const.PROPERTY_REG_ID, "").length() == 0)
			registerInBackground();
	}
	
	/**
	 * Saves the name typed at sign-in and opens the PO list with the name the server gave.
	 */
	private void GotoPOList(String key, String name){
		
		// commit writes synchronously, so the name is stored before the next screen opens.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Const.USER_NAME, UserName).commit();
		
		Intent intent = new Intent (this, POListActivity.class);
		intent.putExtra(key, name);
		startActivity(intent);
		// Finished so that back from the PO list does not return to sign-in.
		finish();
	}
	
	private void registerInBackground(){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				String regid = null;
				// register blocks on the network, which is why it runs on its own thread; an
				// IOException leaves regid null.
				try {
					regid = GoogleCloudMessaging.getInstance(LoginActivity.this).register(SENDER_ID);
				} catch (IOException e) {
				}
				// Sends even after a failure, with a null obj that the handler ignores.
				Message msg = mHandler.obtainMessage();
				msg.what = Const.GCM_REGISTER;
				msg.obj = regid;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
