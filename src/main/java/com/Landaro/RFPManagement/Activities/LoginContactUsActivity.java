/*
 * Prefills the email box from the LOGIN_SIGNUP_EMAIL extra and, on send, builds ContactUSTask with
 * the message, email and date, whose CONTACT_US_INFO reply comes back on a main-thread handler.
 * Back, the up arrow and every reply all go through GotoLoginActivity, which starts LoginActivity
 * and then finishes this screen.
 */
package com.Landaro.RFPManagement.Activities;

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
import com.Landaro.RFPManagement.Tasks.ContactUSTask;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Contact page reached from sign-up. Messages of at least 2 characters are sent with the email
 * address and today's date as dd_MM_yyyy; whatever the reply, the user goes back to login.
 */
public class LoginContactUsActivity extends SherlockActivity {

	/**
	 * Set in onCreate before the send button can be tapped, and handed to each task.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_contact_us_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		final EditText messageEdit = (EditText) findViewById(R.id.login_contact_us_message);
		final EditText emailEdit = (EditText) findViewById(R.id.login_contact_us_email);
		emailEdit.setText(getIntent().getStringExtra(Const.LOGIN_SIGNUP_EMAIL));

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == Const.CONTACT_US_INFO) {
					// Any reply other than the text "error" counts as success; on "error" no toast
					// shows, but the screen still leaves.
					String message = msg.obj.toString();
					if (!message.equals("error"))
						Toast.makeText(LoginContactUsActivity.this, "Message submit success.", Toast.LENGTH_SHORT).show();
					GotoLoginActivity();
				}
			}
		};

		Button send = (Button) findViewById(R.id.login_contact_us_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Message = messageEdit.getText().toString();
				// Uses the default locale and time zone; 15 March 2014 gives "15_03_2014".
				String currentdate = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
				// A single character is treated the same as an empty box.
				if (Message.length() > 1) {
					ContactUSTask task = new ContactUSTask(LoginContactUsActivity.this, Message,
							emailEdit.getText().toString(), currentdate);
					task.setHandler(mHandler);
					// The task receives its inputs in the constructor, so execute takes no
					// arguments.
					task.execute();
				}
				else
					Toast.makeText(LoginContactUsActivity.this, "Message can't be empty", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			GotoLoginActivity();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GotoLoginActivity();
			// Consuming back stops the system from only finishing; the user lands on LoginActivity
			// instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void GotoLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
