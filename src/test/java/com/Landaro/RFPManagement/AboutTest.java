/*
 * Drives the About screen, which a signed-in vendor reaches through the PO list drawer. The tests
 * check the installed version label, the remote update check with its confirm dialog and APK
 * download, feedback sending and its refusal of too-short text, and the images of the function
 * introduction. Each test starts from openAbout and uses the base class helpers to wait for
 * background work and to bring up each newly started screen. Remote versions and recorded calls go
 * through the backend object set up for every test.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.FunctionIntroduction;
import com.Landaro.RFPManagement.Activities.HelpAndFeedBackActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Activities.aboutRFPActivity;
import com.Landaro.RFPManagement.Tasks.DownloadApkTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTestBase {

	/** Vendor signs in and taps "About RFP" in the PO list drawer. */
	private aboutRFPActivity openAbout() {
		POListActivity list = vendorPOList();
		((ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer)).performItemClick(null, 2, 2);
		return next(list, aboutRFPActivity.class);
	}

	@Test
	public void aboutShowsVersionAndDownloadsNewerVersion() throws Exception {
		File apk = new File(DownloadApkTask.DOWNLOAD_APK_PATH);
		// If /sdcard already exists, only the downloaded APK is removed afterwards; otherwise the
		// whole /sdcard tree made by the download is removed, so later tests start without it.
		File made = new File("/sdcard").exists() ? apk : new File("/sdcard");
		try {
			aboutRFPActivity about = openAbout();
			assertEquals("RFP 1.0", ((TextView) about.findViewById(R.id.about_version_number)).getText().toString());
			about.findViewById(R.id.about_check_remote_version_TV).performClick();
			// ProgressDialog is itself an AlertDialog, so the second check is needed to skip the
			// progress shown while the check runs and to wait for the confirm dialog.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Confirm updating this application", shadowOf(confirm).getTitle().toString());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The download starts a newer dialog than confirm; when that dialog is no longer
			// showing, the download has finished.
			waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && !ShadowDialog.getLatestDialog().isShowing());
			// The APK is read as a zip archive, and its version.txt entry shows which build was
			// saved.
			try (ZipFile zip = new ZipFile(apk)) {
				assertEquals("RFP Management 1.2\n", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(),
						StandardCharsets.UTF_8));
			}
		} finally {
			FileUtils.deleteQuietly(made);
		}
	}

	/** The same version says latest; a newer one is offered, also when its minor part has two digits (1.10 after 1.9). */
	@Test
	public void updateCheckOnSameVersionSaysLatest() {
		// The remote version is made equal to the installed 1.0 that the version label shows.
		backend.set("app", "RFP Management", "Version", "1.0");
		aboutRFPActivity about = openAbout();
		about.findViewById(R.id.about_check_remote_version_TV).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Current version already is latest version", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());  // the check's progress, no confirm
		// With 1.9 installed and 1.10 offered, a plain string comparison would rank 1.10 lower,
		// because "1" sorts before "9". The confirm dialog proves that each part is compared as a
		// number, so 10 beats 9.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "1.9";
		backend.set("app", "RFP Management", "Version", "1.10");
		about.findViewById(R.id.about_check_remote_version_TV).performClick();
		// Waits until the progress dialog has been replaced or closed, because either outcome ends
		// the check.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Confirm updating this application", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void feedbackReachesBackEndAndEmptyIsRefused() {
		aboutRFPActivity about = openAbout();
		about.findViewById(R.id.about_help_feedback_TV).performClick();
		HelpAndFeedBackActivity help = next(about, HelpAndFeedBackActivity.class);
		EditText message = (EditText) help.findViewById(R.id.help_feedback_message);
		// An empty message and a one-character message get the same refusal. Resetting the toasts
		// makes each round's assertion see only its own toast.
		for (String tooShort : new String[] {"", "a"}) {
			message.setText(tooShort);
			help.findViewById(R.id.help_feedback_send).performClick();
			assertEquals("Message can't be empty", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		message.setText("The PO list does not refresh");
		help.findViewById(R.id.help_feedback_send).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Message submit success.", ShadowToast.getTextOfLatestToast());
		// The backend records exactly one feedback call, and the typed text is its message field.
		assertEquals(Collections.singletonList("{message=The PO list does not refresh}"), backend.recorded("receiveFeedBackMSG"));
		assertTrue(help.isFinishing());
	}

	@Test
	public void functionIntroductionShowsItsImages() {
		aboutRFPActivity about = openAbout();
		about.findViewById(R.id.about_function_introduction_TV).performClick();
		FunctionIntroduction intro = next(about, FunctionIntroduction.class);
		int[] ids = {R.id.about_function_image1_1, R.id.about_function_image1_2, R.id.about_function_image2_1,
				R.id.about_function_image2_2, R.id.about_function_image3_1, R.id.about_function_image3_2,
				R.id.about_function_image4_1, R.id.about_function_image4_2, R.id.about_function_image5_1,
				R.id.about_function_image5_2};
		// Each of the ten image views must hold a decoded bitmap. A drawable of another type would
		// fail the BitmapDrawable cast.
		for (int id : ids)
			assertNotNull(((BitmapDrawable) ((ImageView) intro.findViewById(id)).getDrawable()).getBitmap());
	}
}
