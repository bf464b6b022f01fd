/*
 * Runs as a started service that, on each start, posts a notification and pops a dialog reminding
 * the user to submit a voice or picture report. onStartCommand reads the reminder type from the
 * intent and calls SendNotification. It then asks GetPOReportString for the open PO entries held
 * by SingleTon: when there are any, the dialog lists them under the reminder heading, otherwise a
 * one-line dialog is shown. The type strings "voice report reminder" and "picture report reminder"
 * must match exactly in every method.
 */
package com.Landaro.RFPManagement.Service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;

import java.util.ArrayList;

/**
 * Show notification and dialog to remind user to submit report
 * 
 */
public class ReportAlarmService extends Service {

	/**
	 * Kept distinct from NOTIFICAION_ID_PIC so that each reminder type replaces only its own
	 * earlier notification.
	 */
	public final static int NOTIFICAION_ID_VOICE = 88;

	public final static int NOTIFICAION_ID_PIC = 99;

	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system restart a killed service and call this method with a null
		// intent, so a null intent is skipped rather than read.
		if (null != intent) {
			String ReminderType = intent.getExtras().getString(
					"report reminder type");
			// Any type other than the two known strings falls through, and nothing is shown for
			// that start.
			if (ReminderType.equals("voice report reminder")) {
				boolean IsLogin = CheckData();
				SendNotification("Please submit voice report.", IsLogin,
						"voice report reminder");

				String POMessage = GetPOReportString();
				if (null != POMessage) {
					PopUpDirectDialog(this, "voice report reminder", POMessage);
				} else {
					PopUpDirectDialog(this, "voice report reminder");
				}

			} else if (ReminderType.equals("picture report reminder")) {
				boolean IsLogin = CheckData();
				SendNotification("Please submit picture report.", IsLogin,
						"picture report reminder");

				String POMessage = GetPOReportString();
				if (null != POMessage) {
					PopUpDirectDialog(this, "picture report reminder", POMessage);
				} else {
					PopUpDirectDialog(this, "picture report reminder");
				}
			}
		}
		
		return START_STICKY;
	}

	/**
	 * Returns true only for a non-null, non-empty PO list; an empty list counts the same as null.
	 */
	private boolean CheckData() {
		ArrayList<POEntry> POList = SingleTon.getInstance().getPOItems();
		if (POList != null && POList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get open PO report message
	 * 
	 * @return
	 */
	private String GetPOReportString() {
		ArrayList<POEntry> OpenPOEntryList = SingleTon.getInstance()
				.getOpenPOItems();
		// A null or empty list returns null, which onStartCommand takes as "no open PO" and so
		// picks the shorter dialog.
		if (null != OpenPOEntryList && OpenPOEntryList.size() > 0) {
			String Message = null;
			for (int i = 0; i < OpenPOEntryList.size(); i++) {
				POEntry current = OpenPOEntryList.get(i);
				String BldgCode = current.getBldgCode();
				String Unit = current.getPOUnit();
				String RFPTitle = current.getPOTitle();
				// Message starts as null so the first entry assigns instead of appending. Each
				// entry adds a line such as "B1-204: Roof" followed by a blank line.
				if (null == Message) {
					Message = BldgCode + "-" + Unit + ": " + RFPTitle + "\n\n";
				} else {
					Message += BldgCode + "-" + Unit + ": " + RFPTitle
							+ "\n\n";
				}
			}
			return Message;
		}
		return null;
	}

	/**
	 * Show RFP report reminder dialog
	 * @param context
	 * @param Type
	 * @param POMessage
	 */
	private void PopUpDirectDialog(Context context, String Type,
			String POMessage) {
		String messageContent = "";
		// Any Type other than the voice string gets the picture heading.
		if (Type.equals("voice report reminder")) {
			messageContent = "Please submit voice report:\n\n";
		} else {
			messageContent = "Please submit picture report:\n\n";
		}
		messageContent += POMessage;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_action_warning);
		builder.setTitle("RFP Report Reminder");
		builder.setMessage(messageContent);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		// A Service has no activity window, so the dialog window is typed as a system alert to let
		// it show from here.
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// Must call show() prior to fetching text view
		TextView messageTxt = (TextView) dialog
				.findViewById(android.R.id.message);
		messageTxt.setTextSize(17);
		// Centering only vertically keeps the multi-line PO list left-aligned, unlike the fully
		// centered one-line overload.
		messageTxt.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void PopUpDirectDialog(Context context, String Type) {
		String messageContent = "";
		if (Type.equals("voice report reminder")) {
			messageContent = "Please submit voice report.";
		} else {
			messageContent = "Please submit picture report.";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_action_warning);
		builder.setTitle("RFP Report Reminder");
		builder.setMessage(messageContent);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// Must call show() prior to fetching text view
		TextView messageTxt = (TextView) dialog
				.findViewById(android.R.id.message);
		messageTxt.setTextSize(17);
		messageTxt.setGravity(Gravity.CENTER);
	}

	/**
	 * The light blinks 3000 ms on and 3000 ms off. The vibration waits 0 ms, then vibrates 1000
	 * ms, pauses 1000 ms, vibrates 1000 ms and pauses 1000 ms.
	 */
	private void SendNotification(String ReminderContent, boolean IsLogin,
			String Type) {

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mbulider = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.rfp_report_alert)
				.setAutoCancel(true).setLights(0xFFFF0000, 3000, 3000)
				.setVibrate(new long[] { 0, 1000, 1000, 1000, 1000 })
				.setContentTitle("RFP Report Reminder")
				.setContentText(ReminderContent);

		Notification NF = mbulider.getNotification();
		NF.flags |= Notification.FLAG_AUTO_CANCEL;

		// The ID is chosen by Type, so a second voice reminder replaces the first instead of
		// stacking.
		if (Type.equals("voice report reminder")) {
			mNotificationManager.notify(NOTIFICAION_ID_VOICE, NF);
		} else {
			mNotificationManager.notify(NOTIFICAION_ID_PIC, NF);
		}
	}
}
