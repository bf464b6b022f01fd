/*
 * Runs account sign-up on two layouts that share this activity and mHandler. The email layout
 * checks the address and starts SignUpEmailTask. Its reply either confirms that login details were
 * sent, switches to the username-and-password layout with a document ID cut from the reply, or
 * hands the address to LoginContactUsActivity. On the second layout the credentials are
 * length-checked before CheckUserNameValidTask runs. A "True" reply turns the same button into a
 * submit that runs ModifiedPassWordTask, and its "Success" opens LoginActivity with the new
 * credentials.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.CheckUserNameValidTask;
import com.Landaro.RFPManagement.Tasks.ContactUSTask;
import com.Landaro.RFPManagement.Tasks.ModifiedPassWordTask;
import com.Landaro.RFPManagement.Tasks.SignUpEmailTask;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SignUpActivity extends SherlockActivity {
	
	private Handler mHandler;
	private EditText mEditText;
	/**
	 * True only while the username-and-password layout is showing; onKeyDown reads it to pick
	 * where Back goes.
	 */
	private Boolean isSecondLayout = false;
	private EditText mEditTextPassWord;
	private EditText mEditTextUserName;
	/**
	 * Captured from the second layout when its button is pressed, then reused by the later
	 * password submit and the login hand-off. They are cleared whenever the email layout is shown
	 * again.
	 */
	private String iniUsername;
	private String iniPassword;
	/**
	 * Document ID cut from the sign-up reply; the password submit runs only when it is non-empty.
	 * Showing the email layout does not reset it.
	 */
	private String CurrentDocID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shows the email layout first; mHandler is assigned below, before any click can start a
		// task.
		JumptoSignLayout();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		
		// Created on the main thread, so task replies are handled on the UI thread and may swap
		// layouts and show toasts.
		mHandler = new Handler (){
			 public void handleMessage(Message msg) {
				 
				 if (msg.what == Const.SIGN_UP_WITH_EMAIL){
					 				 
					 // The reply is a two-element vector: index 0 is the address submitted and
					 // index 1 is the status message.
					 Vector<String> vector = ((Vector<String>)msg.obj);
					 String emailAddress = vector.get(0);
					 String message = vector.get(1);
					 
					 if (message != null && message.equals("Find_Email")) {					 
						 Toast.makeText(SignUpActivity.this, "Already send login information to your Heights registered email. Thanks!", Toast.LENGTH_SHORT).show();					
					 }
					 else if (message != null && message.contains("NeedInput_Username")){					 
						 
						 // Drops the first 18 characters, the length of "NeedInput_Username", so
						 // when that marker leads the message the rest is the document ID; for
						 // example "NeedInput_UsernameD42" gives "D42".
						 CurrentDocID = message.substring(18);						 
						 JumptoSecLayout();						 
					 }
					 else{
					 
						 // Any other reply, including a null message, hands the address to
						 // LoginContactUsActivity and closes sign-up.
						 Intent intent = new Intent (SignUpActivity.this, LoginContactUsActivity.class);
						 intent.putExtra("This is the email address the input to us", emailAddress);
						 startActivity(intent);
						 finish();
					 }
				 }
				 else if (msg.what == Const.CHECK_USERNAME_VOLIDITY){
					 
					 String message = msg.obj.toString();
					 if (message != null && message.equals("True")){
						 
						 Toast.makeText(SignUpActivity.this, "Username is valid, function still in process, thanks.", Toast.LENGTH_SHORT).show();
						 // The second layout's AccountSubmit button is relabelled and its check
						 // listener replaced, so the next press submits instead of checking again.
						 Button submit = (Button) findViewById(R.id.AccountSubmit);
						 submit.setText("Submit");
						 
						 submit.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									if (CurrentDocID != null && CurrentDocID.length() > 0){
										
										// Sends iniUsername and iniPassword as they were captured
										// at the check, not the current field contents, together
										// with the stored document ID.
										ModifiedPassWordTask task = new ModifiedPassWordTask(SignUpActivity.this, CurrentDocID);
										task.setHandler(mHandler);
										task.execute(iniUsername, iniPassword);
									}
								}
						 });
					 }
					 else if (message != null && message.equals("False")){
						 
						 // A taken username clears both fields, so the user has to enter the pair
						 // again.
						 mEditTextUserName.setText("");
						 mEditTextPassWord.setText("");
						 Toast.makeText(SignUpActivity.this, "Username already exist, please use another one.", Toast.LENGTH_SHORT).show();  
					 }
				 }
				 else if (msg.what == Const.INITIALIZE_PASSWORD){
					 
					 String message = msg.obj.toString();
					 if (message != null){
						 
						 // Only "Success" moves on; any reply other than the three listed is
						 // ignored and the user stays on this layout.
						 if (message.equals("DOC_MISS"))
							 Toast.makeText(SignUpActivity.this, "Submit failure, document ID miss.", Toast.LENGTH_SHORT).show(); 
						 else if (message.equals("Exception"))
							 Toast.makeText(SignUpActivity.this, "Submit failure, server exception.", Toast.LENGTH_SHORT).show(); 
						 else if (message.equals("Success")){
							 Toast.makeText(SignUpActivity.this, "Submit success.", Toast.LENGTH_SHORT).show();
							 // Passes the new password and username to LoginActivity under the
							 // keys "password" and "username".
							 GotoLoginActivity(iniPassword, iniUsername);							 
						 }	 
					 }
					 else 
						 Toast.makeText(SignUpActivity.this, "Submit failure, server error.", Toast.LENGTH_SHORT).show();
				 }
				 else if (msg.what == Const.CONTACT_US_INFO){
					 
					 String message = msg.obj.toString();
					if (message != null){
						 // The success toast shows for any reply except "error"; in every case the
						 // user is then sent to LoginActivity.
						 if (!message.equals("error"))
							 Toast.makeText(SignUpActivity.this, "Message submit success.", Toast.LENGTH_SHORT).show();							 
					}
					GotoLoginActivity();
				}
			}
		};	
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.login_contact_us_actionbarbutton:
            		// Opens contact-us without the email extra that the sign-up path supplies.
            		Intent intent = new Intent(this, LoginContactUsActivity.class);
            		startActivity(intent);
            		finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu){	
		
        getSupportMenuInflater().inflate(R.menu.actionbar_login_sign_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	private void GotoLoginActivity(){
		
		Intent intent = new Intent (this,LoginActivity.class);	   
		startActivity(intent);
		finish();
	}
	
	private void GotoLoginActivity(String password, String username){
		
		Intent intent = new Intent (this,LoginActivity.class);
		intent.putExtra("password", password);
		intent.putExtra("username", username);
		startActivity(intent);
		finish();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           if (isSecondLayout)
        	   JumptoSignLayout();
           else
        	   GotoLoginActivity();
        }      
        // Returning true consumes Back, so the activity is never closed by the default handling.
        // From the second layout Back returns to the email screen instead of leaving. Every other
        // key keeps its default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Returns false when either the InternetAddress constructor or validate throws
	 * AddressException, and true otherwise; both check the text against internet address syntax.
	 */
	private boolean CheckEmailFormat (String EmailAddress){
		
		boolean result = true;
		
		try{
			
			InternetAddress addr = new InternetAddress(EmailAddress);
			addr.validate(); 
	
		}
		catch (AddressException e){
			
			result = false;
		}
		return result;
	}

	/**
	 * setContentView replaces the whole view tree, so the edit text and the button listener have
	 * to be looked up and bound again on every switch. Clearing the credentials here means a later
	 * pass through the second layout starts from empty values.
	 */
	private void JumptoSignLayout(){
		
		iniUsername = null;
		iniPassword = null;
		
		setContentView(R.layout.signup_layout);
		mEditText = (EditText) findViewById (R.id.EditTextInSignUp);
		isSecondLayout = false;
		
		Button SignUpButton = (Button) findViewById(R.id.SignUpButton);
	
		SignUpButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String email = mEditText.getText().toString();
				// An empty field gets its own prompt; otherwise the address must pass
				// CheckEmailFormat before the task starts.
				if (email != null && email.length() > 0){
					
					Boolean isEmail = CheckEmailFormat(email);
					
					if (isEmail)
						startSignUp (email);
					else 
						Toast.makeText(SignUpActivity.this, "Email format invalidate.", Toast.LENGTH_SHORT).show();
				}
				else {
						Toast.makeText(SignUpActivity.this, "Please input the email address,Thanks!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Like JumptoSignLayout, inflates the layout and binds its views and listener anew; the button
	 * starts out as a username check.
	 */
	private void JumptoSecLayout(){
		
		setContentView(R.layout.signup_sec_layout);
		mEditTextPassWord = (EditText) findViewById(R.id.initializePassword);
		mEditTextUserName = (EditText) findViewById(R.id.initializeUsername);
		isSecondLayout = true;
		
		Button CheckButton = (Button) findViewById(R.id.AccountSubmit);
		CheckButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				iniPassword = mEditTextPassWord.getText().toString();
				iniUsername = mEditTextUserName.getText().toString();
				
				// If both fields are empty the user gets one prompt. Otherwise a username shorter
				// than five characters is rejected first, then a short password, and only the
				// rejected field is cleared, so a five-character value passes.
				if (iniUsername.length() == 0 && iniPassword.length() == 0 )
					Toast.makeText(SignUpActivity.this, "Please input username and password!", Toast.LENGTH_SHORT).show();
				else if (iniUsername.length() < 5){					
					Toast.makeText(SignUpActivity.this, "Username must more than 6 character, Please reset.", Toast.LENGTH_SHORT).show();
					mEditTextUserName.setText("");
				}
				else if (iniPassword.length() < 5){					
					Toast.makeText(SignUpActivity.this, "Password too simple, Please reset.", Toast.LENGTH_SHORT).show();
					mEditTextPassWord.setText("");
				}
				else{
				
					CheckUserNameValidTask task = new CheckUserNameValidTask(SignUpActivity.this);
					task.setHandler(mHandler);
					task.execute(iniUsername);
				}
			}
		});	
	}
	
	/**
	 * The task gets the address, this activity and mHandler, whose SIGN_UP_WITH_EMAIL branch
	 * handles the reply.
	 */
	private void startSignUp (String EmailAddress){
		
		SignUpEmailTask task = new SignUpEmailTask(EmailAddress, SignUpActivity.this);
		task.setHandler(mHandler);
		task.execute();	
	};
	
	/**
	 * Asks for a free-text message. Send with at least two characters runs ContactUSTask with the
	 * message, the given address and today's date in day_month_year form, and its reply is handled
	 * by the CONTACT_US_INFO branch. A shorter message shows a toast and opens a new dialog for
	 * the same address.
	 */
	private void contactUsDialog (final String emailAdress){
		
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	final EditText editText = new EditText(this);
    	alert.setTitle("Contact Us");
    	alert.setView(editText);
    	
    	alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {

    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		
    		String Message = editText.getText().toString();	    		
    		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
    		String currentdate = sdf.format(new Date());

    		if (Message != null && Message.length() > 1) {
    			ContactUSTask task = new ContactUSTask(SignUpActivity.this, Message, emailAdress, currentdate);
    			task.setHandler(mHandler);
    			task.execute();
    		}
    		else {
    		
    			Toast.makeText(SignUpActivity.this, "Message can't be empty", Toast.LENGTH_SHORT).show();
    			contactUsDialog (emailAdress);
    		}
    	}
    	});

    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    	    // Canceled.
    	dialog.dismiss();
    	}
    	});

    	alert.show();	
    }
}
