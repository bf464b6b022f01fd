/*
 * Robolectric tests of the vendor profile screen, reached from the PO list drawer. They cover the
 * Information and Contacts tabs, contact photo downloads and the enlarged photo, stopping those
 * downloads when the screen is destroyed, and the Password tab's hint and change-password pages.
 * openProfile returns only once SingleTon holds the contact list, so later steps can read that
 * shared list directly. tab drives the sliding tab strip and checks that the pager follows it, and
 * passwordLink uses both to reach the pages behind the Password tab.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.HeadLargeImageView;
import com.Landaro.RFPManagement.Activities.LoginActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Activities.ProfileActivity;
import com.Landaro.RFPManagement.Activities.ProfilePasswordHint;
import com.Landaro.RFPManagement.Activities.profile_password_activity;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Data.VendorContactEntry;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	/** Vendor signs in, taps "Profile Update" in the PO list drawer and waits for the contacts feed. */
	private ProfileActivity openProfile() {
		POListActivity list = vendorPOList();
		ListView drawer = (ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer);
		// Item 0 of the drawer is the one that leads to ProfileActivity, as the next line
		// requires.
		drawer.performItemClick(null, 0, 0);
		ProfileActivity profile = next(list, ProfileActivity.class);
		// Returning before the contact list lands in the SingleTon would leave callers reading
		// null.
		waitUntil(() -> SingleTon.getInstance().getVendorContactData() != null);
		return profile;
	}

	/** Taps the tab with this title and checks it shows its page. */
	private static void tab(ProfileActivity p, String title) {
		ViewGroup tabs = (ViewGroup) p.findViewById(R.id.profile_slideTab_widget);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView label = (TextView) tabs.getChildAt(i);
			// Every tab label, not only the one clicked, must have a content area at least one
			// text line tall, so no title is clipped vertically.
			assertTrue(label.getHeight() - label.getPaddingTop() - label.getPaddingBottom() >= label.getLineHeight());
			if (label.getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
				waitUntil(() -> true);
				// Child index i of the strip must equal the pager's page index, so tab order and
				// page order have to stay aligned.
				assertEquals(i, ((ViewPager) p.findViewById(R.id.profile_slideTab_viewpager)).getCurrentItem());
				assertTrue(tabs.getChildAt(i).isSelected());
				return;
			}
		}
		// Reached only when no label's text equals the title, so a renamed tab fails here instead
		// of clicking nothing.
		throw new AssertionError("no tab " + title);
	}

	/** Opens a link of the Password tab. */
	private <T extends Activity> T passwordLink(int id, Class<T> type) {
		ProfileActivity profile = openProfile();
		tab(profile, "Password");
		profile.findViewById(id).performClick();
		return next(profile, type);
	}

	private static void submit(profile_password_activity page, String old, String again, String neu) {
		((EditText) page.findViewById(R.id.profile_old_password)).setText(old);
		((EditText) page.findViewById(R.id.profile_old_password_again)).setText(again);
		((EditText) page.findViewById(R.id.profile_new_password)).setText(neu);
		page.findViewById(R.id.profile_submit_button).performClick();
	}

	private static void toast(String expected) {
		// Polls instead of asserting once, for replies whose toast appears only after the back-end
		// answers.
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Bitmap image(View v, int id) {
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void profileShowsInformationContactsAndPhoto() {
		ProfileActivity profile = openProfile();
		tab(profile, "Information");
		View info = profile.getWindow().getDecorView();
		assertEquals("Sample Vendor", text(info, R.id.profile_companyname_textview));
		assertEquals("200 Main Street", text(info, R.id.profile_addr_textview));
		assertEquals("City: Springfield", text(info, R.id.profile_information_City));
		assertEquals("State: NY", text(info, R.id.profile_information_state));
		assertEquals("Name: Alex Rivera", text(info, R.id.profile_information_ContactName));
		assertEquals("Email: alex@samplevendor.example", text(info, R.id.profile_information_WorkEmail));

		List<VendorContactEntry> contacts = SingleTon.getInstance().getVendorContactData();
		waitUntil(() -> contacts.stream().allMatch(c -> c.getContactHeadImage() != null));
		Bitmap photo = contacts.get(1).getContactHeadImage();
		tab(profile, "Contacts");
		// One-element arrays carry the list and the row out of the polling lambda, which can only
		// capture effectively final locals.
		ExpandableListView[] list = new ExpandableListView[1];
		View[] row = new View[1];
		waitUntil(() -> {  // each downloaded photo rebuilds the pages; the row shows Sam Lee's photo
			list[0] = (ExpandableListView) profile.findViewById(R.id.profile_contacts_expandable_listView);
			// Group 1 is the second contact; its view is built again from the adapter on each poll
			// because the pages are rebuilt as photos arrive.
			row[0] = list[0].getExpandableListAdapter().getGroupView(1, false, null, list[0]);
			// Identity, not equality: the row must show the same Bitmap object that is stored in
			// the contact entry.
			return image(row[0], R.id.vendorProfile_headIcon) == photo;
		});
		ExpandableListAdapter adapter = list[0].getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("Sam Lee", text(row[0], R.id.extendable_group_items_TV));
		// Child 2 of group 1 is that contact's third detail line, written as label, space, colon,
		// space, value.
		assertEquals("Work Cellular : (917) 555-0144",
				text(adapter.getChildView(1, 2, true, null, list[0]), R.id.extendable_child_items_TV));

		row[0].findViewById(R.id.vendorProfile_headIcon).performClick();
		HeadLargeImageView large = next(profile, HeadLargeImageView.class);
		// The enlarged view must reuse the very Bitmap from the contact entry, not a copy.
		assertSame(photo, image(large.getWindow().getDecorView(), R.id.large_image_headicon));
	}

	@Test
	public void leavingProfileStopsEveryPhotoDownload() throws Exception {
		POListActivity list = vendorPOList();
		((ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer)).performItemClick(null, 0, 0);
		ActivityController<ProfileActivity> c;
		synchronized (backend) {  // the contact list comes back once the screen is up
			c = Robolectric.buildActivity(ProfileActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		}
		// Polls every 10 ms for at most 1500 rounds, about 15 s, and stops as soon as the main
		// looper has queued work, the sign that the contact reply was posted.
		for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(10);  // until the contact list is back
		synchronized (backend) {  // its two photos wait at the back-end while the user leaves
			waitUntil(() -> SingleTon.getInstance().getVendorContactData() != null);
			// The screen is paused, stopped and destroyed while the lock is still held, so the
			// held photo replies cannot arrive before it is gone.
			c.pause().stop().destroy();
		}
		// After the lock is released, one second of wall-clock time is allowed for any download
		// that was not stopped to finish and store its bitmap.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		// Every head image still being null shows that no download reached the shared contact
		// entries after the destroy.
		assertTrue(SingleTon.getInstance().getVendorContactData().stream().allMatch(e -> e.getContactHeadImage() == null));
	}

	@Test
	public void passwordHintIsShownMasked() {
		ProfilePasswordHint hint = passwordLink(R.id.profile_slideTab_forgetpassword, ProfilePasswordHint.class);
		TextView tv = (TextView) hint.findViewById(R.id.profile_password_hint_tv);
		waitUntil(() -> tv.length() > 0);
		// For ten characters, the first two and the last are kept and the seven in between become
		// asterisks: 10 - 3 = 7.
		assertEquals("te*******k", tv.getText().toString());  // "teal truck"
	}

	@Test
	public void oneLetterPasswordHintIsShown() {
		// Gives the account record a one-letter Hint before the page opens.
		backend.set("account", "5C3E0A1F2B7D4E8A85257C1A00512345", "Hint", "t");
		ProfilePasswordHint hint = passwordLink(R.id.profile_slideTab_forgetpassword, ProfilePasswordHint.class);
		TextView tv = (TextView) hint.findViewById(R.id.profile_password_hint_tv);
		waitUntil(() -> tv.length() > 0);
		// A single-letter hint is shown as it is, with no masking.
		assertEquals("t", tv.getText().toString());
	}

	@Test
	public void changePasswordChecksInputAndShowsEachReply() {
		profile_password_activity page = passwordLink(R.id.profile_slideTab_changepassword, profile_password_activity.class);
		EditText old = (EditText) page.findViewById(R.id.profile_old_password);
		EditText neu = (EditText) page.findViewById(R.id.profile_new_password);
		submit(page, "rfp-pass1", "rfp-pass2", "new-pass1");
		// This toast is checked without waiting, so the repeat check runs before any request; it
		// clears the old password but keeps the new one.
		assertEquals("The two passwords you typed do not match.", ShadowToast.getTextOfLatestToast());
		assertEquals("", old.getText().toString());
		assertEquals("new-pass1", neu.getText().toString());
		submit(page, "rfp-pass1", "rfp-pass1", "abc12");
		// The same immediate check shows that the simplicity rule is local too; a five-character
		// password is refused here.
		assertEquals("New password too simple.", ShadowToast.getTextOfLatestToast());

		submit(page, "wrong-pass", "wrong-pass", "new-pass1");
		toast("Input incorrect password");
		// A wrong old password clears the new password field once the reply arrives.
		assertEquals("", neu.getText().toString());
		// The stored user name that the request uses is replaced so the back-end rejects it, then
		// restored before the final submit.
		PreferenceManager.getDefaultSharedPreferences(page).edit().putString("user name for save", "nobody").commit();
		submit(page, "rfp-pass1", "rfp-pass1", "new-pass1");
		toast("Username error.");
		PreferenceManager.getDefaultSharedPreferences(page).edit().putString("user name for save", "vendor1").commit();
		submit(page, "rfp-pass1", "rfp-pass1", "new-pass1");
		toast("Password update success.");
		assertTrue(page.isFinishing());

		// Signing in again with the new password and reaching the PO list shows that the change
		// was stored by the back-end.
		LoginActivity login = launch();
		signIn(login, "vendor1", "new-pass1", false);
		next(login, POListActivity.class);
	}
}
