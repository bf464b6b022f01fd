/*
 * Crashes a worker thread after a vendor sign-in and follows the crash report from start to
 * finish. The app's uncaught-exception handler schedules an alarm and then ends the process. A
 * temporary SecurityManager vetoes that exit so the test can go on. The alarm's intent then opens
 * AppCrashSendMailActivity, whose dialog sends the report. Both backend calls must then hold the
 * stack trace and login name, and the stored report must also hold the app name.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.Landaro.RFPManagement.Activities.AppCrashSendMailActivity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class CrashReportTest extends AppTestBase {

    @Test
    public void crashSchedulesReportAndSendDeliversIt() throws Exception {
        vendorPOList(); // the signed-in name goes with the report
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        // the app's handler ends the process after setting the alarm; keep the test JVM alive
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only the exit call is vetoed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit inside the crashing thread, after the handler has
                // set the alarm.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            crashing.start();
            crashing.join();
        } finally {
            // The manager is removed in finally, so later tests run without it even if the join
            // fails.
            System.setSecurityManager(null);
        }

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent intent = null;
        // Only an elapsed-time alarm that starts an activity is taken, and the last match wins. If
        // none matches, intent stays null and the next assertion fails.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (alarm.getType() == AlarmManager.ELAPSED_REALTIME && alarm.operation.isActivity())
                intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppCrashSendMailActivity.class.getName(), intent.getComponent().getClassName());

        AppCrashSendMailActivity report = Robolectric.buildActivity(AppCrashSendMailActivity.class, intent).setup().get();
        // The report screen opens this dialog during setup, and its positive button starts the
        // sending.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(report::isFinishing);
        // The mail and the stored report are separate backend calls, so both are awaited before
        // either is read.
        waitUntil(() -> !backend.recorded("sendCrashMail").isEmpty() && !backend.recorded("CreateCrashReport").isEmpty());
        String mail = backend.recorded("sendCrashMail").get(0), doc = backend.recorded("CreateCrashReport").get(0);
        assertTrue(mail, mail.contains("boom in a worker") && mail.contains("vendor1"));
        assertTrue(doc, doc.contains("STACK_TRACE=java.lang.IllegalStateException: boom in a worker")
                && doc.contains("LOGIN_NAME=vendor1") && doc.contains("APP_NAME=RFPManagement"));
    }
}
