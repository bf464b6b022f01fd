/*
 * Exercises picture reports end to end: pictures are picked from a stub gallery or taken with a
 * stub camera, arranged on the submit screen, uploaded by PictureSubmitService, then listed,
 * sorted, viewed and edited in the report history. gallery() must install the stub provider before
 * a picker opens, because the picker queries MediaStore for its grid. The helpers chain:
 * reportButton opens the picker, pick ticks cells and taps FINISH, and submit presses submit, runs
 * the upload service by hand and waits for its finished toast. submit stores the uploaded report's
 * id in the report field, which tests then use to compare reports or to find the report's folder
 * on external storage. history, reports and detail open a PO's report list and a report, waiting
 * for the asynchronous loads to show before returning.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.Landaro.RFPManagement.Activities.*;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Service.PictureSubmitService;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: picture reports from the gallery and the camera, their upload and their history. */
public class PictureReportTest extends AppTestBase {
	/**
	 * Matches the start of the date shown on a report row; Locale.US keeps weekday names in
	 * English whatever the host locale is.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.US);
	/**
	 * Tests that submit more than once copy it before the next upload overwrites it.
	 */
	private String report; // the report the last upload went to

	/** Job 7, and issue 9 item 5: the first upload fails once, is retried and stored; a PNG past 1 MB arrives whole. */
	@Test
	public void pictureReportIsSubmittedAndUploaded() throws Exception {
		// Listed first, it gets the highest gallery id; the assertions at the end find its pixels
		// unchanged in the report's second picture.
		File big = noise("g1.png");
		gallery(big, image("g2.png", 30, 40, 0x00ff00));
		POListActivity list = vendorPOList();
		BitmapSelectActivity select = reportButton(list, "4471");
		// The photo is 50 wide and 20 high, so a right turn makes its height 50; that is how the
		// rotation check below tells it apart.
		File photo = takePhoto(select, 50, 20, 0x0000ff);
		// The label counts the photo already taken plus the two ticked cells: 3.
		PictureSubmitActivity submit = pick(select, "FINISH( 3 )", 0, 1);
		GridView sent = (GridView) submit.findViewById(R.id.ImageGridViewSend);
		// Child 1 of a cell is its tick; the rotate action applies to ticked cells.
		cell(sent, 0, 1).performClick();
		menu(submit, R.id.action_rotate_Grid_right);
		assertEquals(50, ((ImageView) cell(sent, 0, 0)).getDrawable().getIntrinsicHeight());
		cell(sent, 0, 1).performClick();
		// Untick cell 0 and tick cell 2, so the delete removes only cell 2 and leaves 3 − 1 = 2
		// pictures.
		cell(sent, 2, 1).performClick();
		menu(submit, R.id.action_picture_delete);
		assertEquals(2, sent.getCount());
		cell(sent, 1, 0).performClick();
		// Tapping a cell's image opens the large viewer on that cell's page.
		LargeImageActivity large = next(submit, LargeImageActivity.class);
		assertEquals(1, ((ViewPager) large.findViewById(R.id.For_send_ViewPager)).getCurrentItem());
		large.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		submit = next(large, PictureSubmitActivity.class);
		sent = (GridView) submit.findViewById(R.id.ImageGridViewSend);
		assertEquals(2, sent.getCount());
		// The rotation survives the trip to the large viewer and back.
		assertEquals(50, ((ImageView) cell(sent, 0, 0)).getDrawable().getIntrinsicHeight());
		// Makes the back-end reject the first upload once, so the retry toast has to appear and
		// the picture still ends up stored.
		backend.failUploads = 1;
		list = submit(submit, "Riser open", POListActivity.class, "4471");
		assertTrue(ShadowToast.showedToast("Image No. 1 update failure once, begin to upload again!"));

		PictureReportList reports = history(list, "4471");
		ListView shown = reports(reports, 1);
		View row = row(shown, 0);
		assertEquals("Riser open", desc(shown, 0));
		// The row's date is the day format, then a one- or two-digit hour, minutes and AM or PM.
		assertTrue(text(row, R.id.picture_report_date).matches(DAY.format(new Date()) + " \\d\\d?:\\d\\d[AP]M"));
		ImageView thumb = (ImageView) row.findViewById(R.id.historical_imageview_one);
		// Width 50 is the photo's unturned width.
		assertEquals(50, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		// the back-end decoded the Base64 upload to the photo's own pixels (the app sends it unrotated)
		assertArrayEquals(pixels(photo), pixels(new File(((PictureReportEntry) shown.getItemAtPosition(0)).getPreviewImageViewPath())));
		detail(reports, 0, 2);
		// The second uploaded picture is stored in the report's folder with a name ending in
		// "_2.PNG".
		File[] second = new File(Environment.getExternalStorageDirectory(), "HeightsRFPPicture/" + report).listFiles((d, n) -> n.endsWith("_2.PNG"));
		// Equal pixels show the noise PNG, past 1 MB, arrived whole.
		assertArrayEquals(pixels(big), pixels(second[0]));
	}

	/** Job 8: history offers a first report, lists and sorts, shows, views large, deletes, appends, re-describes. */
	@Test
	public void pictureHistoryShowsAndEditsReports() throws Exception {
		gallery(image("g1.png", 40, 30, 0xff0000), image("g2.png", 30, 40, 0x00ff00));
		POListActivity list = vendorPOList();
		PictureReportList none = history(list, "4472");
		// The fetch first shows a progress dialog; the offer to create a report replaces it once
		// PO 4472 turns out to have none.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null // after the fetch's progress dialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Current PO doesn't have historical picture report. Do you want to create one?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer goes straight to the picker, and the first report takes both
		// pictures with the description "Primer".
		list = submit(pick(next(none, BitmapSelectActivity.class), "FINISH( 2 )", 0, 1), "Primer", POListActivity.class, "4472");
		String first = report;
		// A second report with one picture and an empty description; the list shows a placeholder
		// text for it.
		list = submit(pick(reportButton(list, "4472"), "FINISH( 1 )", 1), "", POListActivity.class, "4472");
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.DAY_OF_MONTH, -2);
		String older = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(earlier.getTime());
		// Backdating the first report two days makes date order differ from submit order.
		backend.set("picture", first, "ReportDate", older);

		PictureReportList reports = history(list, "4472");
		ListView shown = reports(reports, 2);
		assertTrue(text(row(shown, 0), R.id.picture_report_date).startsWith(DAY.format(earlier.getTime())));
		assertEquals("Primer", desc(shown, 0));
		assertEquals("This report has no description.", desc(shown, 1));
		// The first date sort puts the newest report first; a second tap reverses it.
		menu(reports, R.id.action_picture_list_sort_date);
		assertEquals("This report has no description.", desc(shown, 0));
		menu(reports, R.id.action_picture_list_sort_date);
		assertEquals("Primer", desc(shown, 0));

		PictureDetailActivity detail = detail(reports, 0, 2);
		// The detail title puts the PO number, two values from the PO's data and the report date
		// each in square brackets.
		assertEquals("[4472][0102][Lobby][" + older + "]", detail.getSupportActionBar().getTitle());
		cell((GridView) detail.findViewById(R.id.PictureReport_GridView), 1, 0).performClick();
		LargeViewerForPictureReport large = next(detail, LargeViewerForPictureReport.class);
		assertEquals(1, ((ViewPager) large.findViewById(R.id.large_viewer_picture_report_pager)).getCurrentItem());
		large.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail = next(large, PictureDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.PictureReport_GridView);
		assertEquals(2, grid.getCount());
		assertEquals("History Pictures", text(grid.getRootView(), R.id.picture_detail_report_state));

		// Drawer item 2 puts the detail grid in delete mode, where ticking cells marks them for
		// deletion.
		drawer(detail, 2);
		cell(grid, 0, 1).performClick();
		menu(detail, R.id.picture_detail_delete_pictures_button);
		// The deletion is confirmed by the server, so the test waits for that toast before
		// counting cells.
		waitUntil(() -> "Selected Pictures has already been deleted in server.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid.getCount());
		// Drawer item 1 appends pictures: it opens the picker for the same report.
		drawer(detail, 1);
		PictureSubmitActivity append = pick(next(detail, BitmapSelectActivity.class), "FINISH( 1 )", 0);
		assertEquals("Picture Append", append.getSupportActionBar().getTitle());
		assertEquals(View.GONE, append.findViewById(R.id.description_layout_not_need).getVisibility());
		// An appended upload returns to the PO detail and, as the next assertion shows, goes to
		// the existing report instead of a new one.
		PODetailActivity po = submit(append, null, PODetailActivity.class, "4472");
		assertEquals(first, report);

		drawer(po, 1);
		detail = detail(next(po, PictureReportList.class), 0, 2);
		// Drawer item 0 opens the description editor.
		drawer(detail, 0);
		((EditText) detail.findViewById(R.id.Picture_Detail_Description_modified)).setText("Primer and first coat");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the network is down: the failed upload is not shown as a success
		menu(detail, R.id.picture_detail_description_submit_button);
		// The progress dialog closes after the failed send, and no screen opens behind it.
		waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(detail).peekNextStartedActivity());
		System.setProperty("http.proxyPort", port);
		menu(detail, R.id.picture_detail_description_submit_button);
		// A successful description change returns to the report list.
		reports = next(detail, PictureReportList.class);
		assertEquals("New description submit successfully.", ShadowToast.getTextOfLatestToast());
		shown = reports(reports, 2);
		assertEquals("Primer and first coat", desc(shown, 0));
	}

	/** Job 8, and issue 18 find 30: a picture whose download breaks off is neither shown nor kept, and the others show. */
	@Test
	public void brokenPictureDownloadIsNotKept() throws Exception {
		gallery(image("g1.png", 40, 30, 0xff0000), image("g2.png", 30, 40, 0x00ff00), image("g3.png", 30, 30, 0x0000ff));
		POListActivity list = submit(pick(reportButton(vendorPOList(), "4471"), "FINISH( 3 )", 0, 1, 2), "", POListActivity.class, "4471");
		PictureReportList reports = history(list, "4471");
		// Index 1 of the report's file names is the picture whose download is broken below.
		String second = ((PictureReportEntry) reports(reports, 1).getItemAtPosition(0)).getPictureFileNameList().get(1);
		try (AutoCloseable broken = PODetailTest.breakDownload(second)) {
			((ListView) reports.findViewById(R.id.history_picture_list)).performItemClick(null, 0, 0);
			View detail = next(reports, PictureDetailActivity.class).getWindow().getDecorView();
			// The count still says 3, since it comes from the report, while the grid shows only
			// the 2 pictures that arrived.
			waitUntil(() -> "(Total: 3)".equals(text(detail, R.id.picture_detail_image_count))
					&& "History Pictures".equals(text(detail, R.id.picture_detail_report_state)));
			GridView grid = (GridView) detail.findViewById(R.id.PictureReport_GridView);
			assertEquals(2, grid.getAdapter().getCount());
			for (int i = 0; i < 2; i++)
				grid.getAdapter().getView(i, null, grid); // each cell reads a file that is there
		}
		// Once the download is restored, the broken file has not been left in the report's folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "HeightsRFPPicture/" + report + "/" + second).exists());
	}

	/** Job 8: sorting by date puts the newest report first and a report without a date last. */
	@Test
	public void dateSortPutsReportsWithoutDateLast() throws Exception {
		gallery(image("g1.png", 40, 30, 0xff0000));
		POListActivity list = vendorPOList();
		String[] ids = new String[3];
		for (int i = 0; i < 3; i++) {
			list = submit(pick(reportButton(list, "4471"), "FINISH( 1 )", 0), "R" + i, POListActivity.class, "4471");
			// Each upload overwrites report, so the ids are copied as they arrive.
			ids[i] = report;
		}
		// R1 loses its date and R2 gets an older one; R0 keeps today's date, so by date the order
		// is R0, R2, then the undated R1 last.
		backend.set("picture", ids[1], "ReportDate", null);
		backend.set("picture", ids[2], "ReportDate", "01/05/2026");
		PictureReportList reports = history(list, "4471");
		ListView shown = reports(reports, 3);
		menu(reports, R.id.action_picture_list_sort_date);
		assertEquals("R0 R2 R1", desc(shown, 0) + " " + desc(shown, 1) + " " + desc(shown, 2));
	}

	/** Issue 19 finds 3 and 15: the picker loads where a fling stops, and sends a cell ticked before its range loaded. */
	@Test
	public void pickerLoadsWhereTheGridStops() throws Exception {
		File[] shots = new File[60];
		// Colour i makes each of the 60 images differ, so a wrong picture shows in the sent list.
		for (int i = 0; i < shots.length; i++) shots[i] = image("s" + i + ".png", 8, 8, i);
		gallery(shots);
		BitmapSelectActivity select = reportButton(vendorPOList(), "4471");
		GridView grid = (GridView) select.findViewById(R.id.ImageGridView);
		// A slow drag stops with no fling, so the picker has to load the rows where it came to
		// rest.
		drag(grid, -700, false); // on to row 4, which loads
		drag(grid, 500, false); // back to row 1: both ends are loaded, so cells 9 to 11 stay unread
		// The tick goes on image 10 wherever the grid is scrolled, by subtracting the first
		// visible position.
		cell(grid, 10 - grid.getFirstVisiblePosition(), 1).performClick();
		drag(grid, -700, true);
		// After the fling the test waits until the last visible cell has a thumbnail, so loading
		// has caught up.
		waitUntil(() -> thumb(grid, grid.getChildCount() - 1) != null);
		grid.getRootView().findViewById(R.id.notfi_count).performClick();
		Intent sent = next(select, PictureSubmitActivity.class).getIntent();
		// Only the ticked image is sent, named by its file Uri.
		assertEquals("[" + Uri.fromFile(shots[10]) + "]", sent.getParcelableArrayListExtra("Selected image list").toString());
	}

	/** Issue 19 find 27: the picker is recreated while the camera is in front; both photos still go on. */
	@Test
	public void photosOutlivePickerRecreation() throws Exception {
		gallery(image("g1.png", 40, 30, 0xff0000));
		// The controller allows the picker to be recreated while keeping the intent the PO list
		// built for it.
		ActivityController<BitmapSelectActivity> picker = Robolectric.buildActivity(BitmapSelectActivity.class,
				reportButton(vendorPOList(), "4471").getIntent()).setup();
		takePhoto(picker.get(), 20, 10, 0x0000ff);
		menu(picker.get(), R.id.action_take_photo);
		Intent shot = shadowOf(picker.get()).getNextStartedActivity();
		// The second photo is written where the app asked the camera to write it, before the
		// picker is recreated.
		png(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 10, 20, 0x00ff00);
		picker.recreate();
		// The result reaches the new picker instance, which must still know where the photo went.
		shadowOf(picker.get()).callOnActivityResult(Const.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
		// After a photo the app reopens the camera, as it does in takePhoto.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker.get()).getNextStartedActivity().getAction());
		assertEquals(2, ((GridView) pick(picker.get(), "FINISH( 2 )").findViewById(R.id.ImageGridViewSend)).getCount());
	}

	/** Issue 19 find 22: a picked image that cannot be read leaves the submit screen's lists in step. */
	@Test
	public void unreadableImageLeavesListsInStep() throws Exception {
		File g1 = image("g1.png", 40, 30, 0xff0000);
		// gone.png is never written, so the picker lists a file that cannot be read.
		gallery(new File(g1.getParentFile(), "gone.png"), g1);
		PictureSubmitActivity submit = pick(reportButton(vendorPOList(), "4471"), "FINISH( 2 )", 0, 1);
		cell((GridView) submit.findViewById(R.id.ImageGridViewSend), 0, 1).performClick();
		menu(submit, R.id.action_picture_delete);
		// The removed readable image was the report's only picture, so the submit screen goes back
		// to the picker.
		next(submit, BitmapSelectActivity.class); // deleting the one readable image empties the report
	}

	/** Issue 19 find 31: in delete mode a recycled cell of the detail grid shows its own position's tick. */
	@Test
	public void recycledDetailCellShowsItsOwnTick() throws Exception {
		gallery(image("g1.png", 40, 30, 0xff0000), image("g2.png", 30, 40, 0x00ff00));
		POListActivity list = submit(pick(reportButton(vendorPOList(), "4472"), "FINISH( 2 )", 0, 1), "", POListActivity.class, "4472");
		PictureReportList reports = history(list, "4472");
		reports(reports, 1);
		PictureDetailActivity detail = detail(reports, 0, 2);
		drawer(detail, 2);
		GridView grid = (GridView) detail.findViewById(R.id.PictureReport_GridView);
		cell(grid, 0, 1).performClick();
		// Passing cell 0's view as convertView to position 1 has the adapter rebind it, as a
		// scroll does.
		View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid); // as a scroll recycles cell 0
		// Cell 0 was ticked, but position 1 was not, so the rebound tick must be clear.
		assertFalse(((CheckBox) ((ViewGroup) reused).getChildAt(1)).isChecked());
	}

	/** The PO list row's report button, then "Submit Today's Picture Report". */
	private static BitmapSelectActivity reportButton(POListActivity list, String po) {
		ListView rows = (ListView) list.findViewById(R.id.POlistview);
		// The row is built from the adapter for the PO's position, and its report button is
		// clicked on that view.
		rows.getAdapter().getView(position(rows, po), null, rows).findViewById(R.id.PO_list_report_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return next(list, BitmapSelectActivity.class);
	}

	/** Ticks the gallery cells once their thumbnails show, then taps FINISH. */
	private static PictureSubmitActivity pick(BitmapSelectActivity select, String label, int... cells) {
		GridView grid = (GridView) select.findViewById(R.id.ImageGridView);
		// Waits for the last cell's thumbnail, so every cell can be ticked.
		waitUntil(() -> ((ImageView) cell(grid, grid.getCount() - 1, 0)).getDrawable() != null);
		for (int c : cells) cell(grid, c, 1).performClick();
		// Runs the pending UI work so the FINISH label shows the new count.
		ShadowLooper.idleMainLooper();
		TextView finish = (TextView) grid.getRootView().findViewById(R.id.notfi_count);
		assertEquals(label, finish.getText().toString());
		finish.performClick();
		return next(select, PictureSubmitActivity.class);
	}

	/** Submits (with the description, if shown) and runs the upload the app starts. */
	private <T extends Activity> T submit(PictureSubmitActivity submit, String description, Class<T> then, String po) {
		// A null description leaves the field alone, for the append screen, which hides it.
		if (description != null)
			((EditText) submit.findViewById(R.id.picture_report_append_description_ED)).setText(description);
		menu(submit, R.id.action_picture_submit);
		T shown = next(submit, then);
		// The app only starts the service; the test reads the started intent and runs the service
		// itself.
		Intent intent = shadowOf(submit).getNextStartedService();
		assertEquals(PictureSubmitService.class.getName(), intent.getComponent().getClassName());
		report = intent.getStringExtra("The ID of picture report");
		NotificationManager nm = (NotificationManager) submit.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing old toasts makes the wait below match only this upload's finished toast.
		ShadowToast.reset();
		synchronized (backend) { // the back-end holds the upload while the progress shows
			Robolectric.buildService(PictureSubmitService.class, intent).create().startCommand(0, 1);
			// While the back-end is held, the progress notification must be up; its id is the PO
			// number, so po must be numeric.
			assertNotNull(shadowOf(nm).getNotification(Integer.parseInt(po)));
		}
		waitUntil(() -> (po + " images upload finished!").equals(ShadowToast.getTextOfLatestToast()));
		// The notification is removed once the upload finishes.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		return shown;
	}

	/** Takes a photo from the picker's menu: the camera writes the file the app named and returns. */
	private static File takePhoto(Activity picker, int w, int h, int rgb) throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = camera.activityInfo.name = "camera";
		// Registers a camera activity so the capture intent resolves and the app can start it.
		shadowOf(picker.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// The app names its photo file there, so the directory has to exist.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		menu(picker, R.id.action_take_photo);
		Intent shot = shadowOf(picker).getNextStartedActivity();
		// Writes the photo to the path the app gave in EXTRA_OUTPUT, as a camera would.
		File f = png(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h, rgb);
		shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
		Intent again = shadowOf(picker).getNextStartedActivity(); // the camera opens again; the user leaves it
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
		shadowOf(picker).receiveResult(again, Activity.RESULT_CANCELED, null);
		return f;
	}

	/** A PO's "Historical Picture": its row on the PO list, then the detail's drawer. */
	private static PictureReportList history(POListActivity list, String po) {
		ListView rows = (ListView) list.findViewById(R.id.POlistview);
		waitUntil(() -> rows.getCount() > 0);
		rows.performItemClick(null, position(rows, po), 0);
		PODetailActivity detail = next(list, PODetailActivity.class);
		// Drawer item 1 of the PO detail opens its report history.
		drawer(detail, 1);
		return next(detail, PictureReportList.class);
	}

	/** The report list once it has n rows, each with its thumbnail. */
	private static ListView reports(PictureReportList reports, int n) {
		ListView shown = (ListView) reports.findViewById(R.id.history_picture_list);
		// Waits until there are n rows and the last one has its preview path, so n must be at
		// least 1.
		waitUntil(() -> shown.getCount() == n
				&& ((PictureReportEntry) shown.getItemAtPosition(n - 1)).getPreviewImageViewPath() != null);
		return shown;
	}

	/** Opens a report's detail and waits until its pictures are all shown. */
	private static PictureDetailActivity detail(PictureReportList reports, int row, int total) {
		ListView rows = (ListView) reports.findViewById(R.id.history_picture_list);
		waitUntil(() -> rows.getCount() > row); // a row can be tapped once the list shows it
		rows.performItemClick(null, row, row);
		PictureDetailActivity detail = next(reports, PictureDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.PictureReport_GridView);
		waitUntil(() -> grid.getCount() == total);
		assertEquals("(Total: " + total + ")", text(grid.getRootView(), R.id.picture_detail_image_count));
		return detail;
	}

	private static void drawer(Activity a, int item) {
		ListView items = (ListView) a.findViewById(a instanceof PODetailActivity
				? R.id.POdetail_sidebar_listView_drawer : R.id.Picture_detail_sidebar_listView_drawer);
		items.performItemClick(null, item, item);
	}

	private static void menu(Activity a, int id) {
		// Runs pending UI work first, so the menu acts on the screen's current state.
		ShadowLooper.idleMainLooper();
		shadowOf(a).clickMenuItem(id);
	}

	/** Child k of the grid's cell i, once the grid is laid out. */
	private static View cell(GridView g, int i, int k) {
		// Idles the main looper so the grid has laid out its cells; child 0 is the image and child
		// 1 the tick.
		ShadowLooper.idleMainLooper();
		return ((ViewGroup) g.getChildAt(i)).getChildAt(k);
	}

	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	private static String desc(ListView reports, int i) {
		return text(row(reports, i), R.id.picture_report_description_textview);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int position(ListView rows, String po) {
		for (int i = 0; i < rows.getCount(); i++)
			if (((POEntry) rows.getItemAtPosition(i)).getPONumber().equals(po)) return i;
		// Fails the test with the missing PO number.
		throw new AssertionError("no PO " + po);
	}

	/** The bitmap shown in the grid's cell i. */
	private static Bitmap thumb(GridView g, int i) {
		return ((BitmapDrawable) ((ImageView) cell(g, i, 0)).getDrawable()).getBitmap();
	}

	/** Drags the grid dy pixels (below 0: on to later rows); a slow drag stops before the lift, a quick one flings on. */
	private static void drag(GridView g, int dy, boolean fling) {
		long t = SystemClock.uptimeMillis();
		// An upward drag starts near the bottom and a downward one near the top, so the whole move
		// stays inside the grid.
		int x = g.getWidth() / 2, y = dy < 0 ? g.getHeight() - 5 : 5;
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves cover dy in fifths and the sixth event lifts at the full dy; for dy = −700
		// the moves reach −140, −280, −420, −560 and −700.
		for (int k = 1; k <= 6; k++) {
			// 200 ms between events keeps the speed at lift too low to fling; 10 ms makes it fast
			// enough to fling on.
			ShadowLooper.idleMainLooper(fling ? 10 : 200, TimeUnit.MILLISECONDS);
			g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
					k < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y + dy * Math.min(k, 5) / 5, 0));
		}
		// 200 frames of 16 ms, 3.2 s in all, let a fling run out and any loading it starts finish.
		for (int k = 0; k < 200; k++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
	}

	/** The gallery the picker reads: MediaStore images, newest (highest _ID) first. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by gallery() before the provider is queried; array order is the order the picker
		 * shows.
		 */
		static File[] images;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			// Ids count down from the array length, so with 3 files the first gets id 3 and the
			// last id 1.
			for (int i = 0; i < images.length; i++) c.addRow(new Object[] {images.length - i, images[i].getPath()});
			return c;
		}
		/**
		 * Answers with the file Uri for the path it is given.
		 */
		public Bundle call(String method, String path, Bundle extras) { // scanFile: where the camera writes
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void gallery(File... files) {
		Gallery.images = files;
		// Registers the stub under MediaStore's authority so MediaStore queries reach it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	private static File image(String name, int w, int h, int rgb) throws Exception {
		// Gallery images live in DCIM on the test's external storage.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		f.getParentFile().mkdirs();
		return png(f, w, h, rgb);
	}

	/** 640 x 480 pixels of opaque noise with an alpha channel: the app's PNG of it is past 1 MB. */
	private static File noise(String name) throws Exception {
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		// A fixed seed gives the same noise on every run.
		Random r = new Random(1);
		// OR with 0xff000000 makes every pixel opaque while the colour bits stay random.
		for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) img.setRGB(x, y, r.nextInt() | 0xff000000);
		// image() creates the folder and a placeholder file, which the noise then overwrites.
		File f = image(name, 1, 1, 0);
		ImageIO.write(img, "png", f);
		return f;
	}

	private static File png(File f, int w, int h, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// XOR with x*5 + y*3 makes the pixels vary; at (2, 1) a base of 0xff0000 gives 0xff000d.
		for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb ^ (x * 5 + y * 3));
		ImageIO.write(img, "png", f);
		return f;
	}

	private static int[] pixels(File f) throws Exception {
		BufferedImage i = ImageIO.read(f);
		// Reads every pixel row by row, so equal arrays mean equal size-ordered pixels.
		return i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth());
	}
}
