/*
 * Shows a message box and a send button: a tap with at least two characters starts
 * SendHelpAndFeedbackTask with the text, and the handler built in onCreate receives its
 * HELP_FEEDBACK_INFO reply on the main thread, shows a toast and closes the screen. The handler
 * must be attached with setHandler before execute, because it is the only way the result gets back
 * here.
 */
package com.Landaro.RFPManagement.Activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.SendHelpAndFeedbackTask;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Help & FeedBack page of the About screen: sends a message of at least 2 characters, then closes.
 */
public class HelpAndFeedBackActivity extends SherlockActivity {

	/**
	 * Created in onCreate before the send listener is attached, so a tap always finds it set.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_feedback_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		final EditText messageEdit = (EditText) findViewById(R.id.help_feedback_message);

		// Made on the main thread, so handleMessage runs there and may show toasts and call
		// finish; messages with any other what are ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == Const.HELP_FEEDBACK_INFO) {
					// The task posts the server reply, null when there was none.
					if (msg.obj != null)
						Toast.makeText(HelpAndFeedBackActivity.this, "Message submit success.", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(HelpAndFeedBackActivity.this, "Message submit failure.", Toast.LENGTH_SHORT).show();
					// Closes on success and failure alike, so the toast is all the user sees of
					// the outcome.
					finish();
				}
			}
		};

		Button send = (Button) findViewById(R.id.help_feedback_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Message = messageEdit.getText().toString();
				// Length above 1 means a single character is rejected like an empty box; there is
				// no trimming, so two spaces pass.
				if (Message.length() > 1) {
					SendHelpAndFeedbackTask task = new SendHelpAndFeedbackTask(HelpAndFeedBackActivity.this);
					task.setHandler(mHandler);
					task.execute(Message);
				}
				else
					Toast.makeText(HelpAndFeedBackActivity.this, "Message can't be empty", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the page without sending anything.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
