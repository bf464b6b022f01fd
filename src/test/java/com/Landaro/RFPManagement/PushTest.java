/*
 * Robolectric test that hands GCMIntentService three kinds of push content and checks what reaches
 * the user. An update push only broadcasts, a notification-only push posts a notification, and any
 * other text both notifies and opens an alert activity. push runs the service until it stops
 * itself and checks its broadcast, and notified reads the notification kept under the service's
 * single id.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.Landaro.RFPManagement.Activities.GCMAlertActivity;
import com.Landaro.RFPManagement.Activities.LoginActivity;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Service.GCMIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, shared by every push in a test, so notified sees
     * whatever was posted last under that id.
     */
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Hands GCMIntentService the intent GCM's receiver would and waits until it has handled it. */
    private void push(String content) {
        Intent intent = new Intent(app, GCMIntentService.class)
                .putExtra("message_type", "gcm").putExtra("Content", content);
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // The service stops itself once the intent is handled, so this wait makes its broadcast
        // and notification visible to the checks that follow.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        // Broadcasts pile up across pushes, so the last one in the list belongs to this push.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(GCMIntentService.ACTION_GcmIntentService, broadcast.getAction());
        assertEquals(content, broadcast.getStringExtra(GCMIntentService.REGID_KEY));
    }

    private String notified() {
        Notification n = notes.getNotification(GCMIntentService.NOTIFICAION_ID);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    @Test
    public void eachKindOfPushReachesTheUser() {
        push("HPD_UPDATE");
        // An update push posts no notification and starts no activity.
        assertNull(notified());
        assertNull(shadowOf(app).getNextStartedActivity());

        push("HPD_NOTIFICATION_ONLY");
        assertEquals("HPD_NOTIFICATION_ONLY", notified());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The notification's pending intent must open LoginActivity, flagged for an automatic
        // update.
        Intent open = shadowOf(notes.getNotification(GCMIntentService.NOTIFICAION_ID).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasExtra(Const.GCM_AUTO_UPADTE));
        // Building the activity from that intent must reach the normal login screen.
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, open).setup().get().findViewById(R.id.LoginButton));

        push("Violation at 12 Elm Street: open permit");
        assertEquals("Violation at 12 Elm Street: open permit", notified());
        // Any other content also starts GCMAlertActivity directly.
        Intent alertIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GCMAlertActivity.class.getName(), alertIntent.getComponent().getClassName());
        GCMAlertActivity alert = Robolectric.buildActivity(GCMAlertActivity.class, alertIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Violation GCM Message", shadowOf(dialog).getTitle().toString());
        assertEquals("Violation at 12 Elm Street: open permit", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Pressing the neutral button finishes the activity that hosts the dialog.
        waitUntil(alert::isFinishing);
    }
}
