/*
 * Exercises the PO list screen. It covers the open and all-jobs views, money and missed-report
 * columns, repeat-tap sorting, grouping under header rows, search, the Not Work Today report, the
 * payment history entry, and the daily report reminders. Backend records are changed before
 * sign-in to build each case. Menu actions go straight to the activity through a RoboMenu. Rows
 * are read by building each adapter view and taking one named field, trying the numbered id
 * variants that the different row layouts use.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Activities.PaymentsHistoryActivity;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Service.AlarmSetServiceForReboot;
import com.Landaro.RFPManagement.Service.ReportAlarmService;
import com.actionbarsherlock.widget.SearchView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class POListTest extends AppTestBase {
    /**
     * Backend record keys of POs 4388 and 4410, used with backend.set to change those records
     * before signing in.
     */
    static final String PO4388 = "1A2B3C4D5E6F708185257C2000010003", PO4410 = "1A2B3C4D5E6F708185257C2000010004";

    @Test
    public void vendorListOpensOnOpenJobsNewestFirstWithDollarsAndMissedCounts() {
        // A cost with cents, later shown on the all-jobs list as $4,300.
        backend.set("po", PO4388, "Cost", "4300.99");
        POListActivity list = vendorPOList();
        assertEquals(Arrays.asList("4472", "4471"), column(list, "PO_list_Number"));
        assertEquals(Arrays.asList("$8,200", "$12,500"), column(list, "PO_list_price"));
        assertEquals(Arrays.asList("$0", "$650"), column(list, "PO_list_2changeapprvd"));
        assertEquals(Arrays.asList("$0", "$3,150"), column(list, "PO_list_amt_paid"));
        // Open amount is price plus change order minus paid: 8,200 + 0 − 0 and 12,500 + 650 −
        // 3,150 = 10,000.
        assertEquals(Arrays.asList("$8,200", "$10,000"), column(list, "PO_list_amt_open"));
        // active: working days from the start date to today, no report sent yet
        String active = String.valueOf(weekdays("11/02/2026", LocalDate.now()));
        assertEquals(active, column(list, "PO_list_picture_misscount").get(1));
        assertEquals(active, column(list, "PO_list_voice_miss").get(1));

        RoboMenu menu = menu(list);
        // The first toggle switches from open jobs to all jobs, and the second switches back.
        select(list, menu, R.id.PO_change_the_list_type);
        assertEquals(Arrays.asList("4471", "4472", "4388", "4410"), column(list, "PO_list_Number"));
        // closed: start to close date, with the weekends in between left out; cents are cut, not rounded
        String closed = String.valueOf(weekdays("09/05/2025", LocalDate.of(2025, 10, 20)));
        assertEquals(closed, column(list, "PO_list_picture_misscount").get(2));
        assertEquals("$4,300", column(list, "PO_list_price").get(2));
        assertEquals("10/20/2025", column(list, "PO_list_ClosedDate").get(2));
        select(list, menu, R.id.PO_change_the_list_type);
        assertEquals(Arrays.asList("4472", "4471"), column(list, "PO_list_Number"));
    }

    @Test
    public void eachSuperSeesOwnBuildingsAndGroupsJobsByYear() {
        POListActivity list = superPOList("Jordan Sample", "super-pass1");
        assertEquals(Arrays.asList("4472", "4471"), column(list, "PO_list_Number"));
        RoboMenu menu = menu(list);
        select(list, menu, R.id.PO_change_the_list_type);
        // By-year grouping puts a "--year--" header only on the first row of each year; later rows
        // use a layout without that view, so column gives null.
        select(list, menu, R.id.action_jobs_byYear);
        assertEquals(Arrays.asList("4472", "4471", "4410"), column(list, "PO_list_Number"));
        assertEquals(Arrays.asList("--2026--", null, "--2024--"), column(list, "po_list_items_bookmark_"));
        String missed = String.valueOf(weekdays("03/10/2024", LocalDate.of(2024, 4, 22)));
        assertEquals(missed, column(list, "PO_list_picture_misscount").get(2));

        // The second super signs in against a new backend with a cleared session.
        startStandInsAgain();
        list = superPOList("Casey Example", "super-pass2");
        assertEquals(Arrays.asList("4475"), column(list, "PO_list_Number"));
        select(list, menu(list), R.id.PO_change_the_list_type);
        assertEquals(Arrays.asList("4388", "4475"), column(list, "PO_list_Number"));
    }

    @Test
    public void sortsReverseOnSecondTapAndGroupsWithHeaders() {
        POListActivity list = vendorPOList();
        RoboMenu menu = menu(list);
        select(list, menu, R.id.PO_change_the_list_type);
        // Each sort key sorts ascending on the first tap and descending on the next.
        select(list, menu, R.id.action_sort_PONO);
        assertEquals(Arrays.asList("4388", "4410", "4471", "4472"), column(list, "PO_list_Number"));
        select(list, menu, R.id.action_sort_PONO);
        assertEquals(Arrays.asList("4472", "4471", "4410", "4388"), column(list, "PO_list_Number"));
        select(list, menu, R.id.action_sort_start_date);
        assertEquals(Arrays.asList("4472", "4471", "4388", "4410"), column(list, "PO_list_Number"));
        select(list, menu, R.id.action_sort_start_date);
        assertEquals(Arrays.asList("4410", "4388", "4471", "4472"), column(list, "PO_list_Number"));
        select(list, menu, R.id.action_po_list_sort_bldg_code);
        // Building codes are shown with four digits, and two POs share one code.
        assertEquals(Arrays.asList("0101", "0101", "0102", "0203"), column(list, "PO_list_bldg"));
        select(list, menu, R.id.action_po_list_sort_bldg_code);
        assertEquals(Arrays.asList("0203", "0102", "0101", "0101"), column(list, "PO_list_bldg"));

        select(list, menu, R.id.action_jobs_byYear);
        assertEquals(Arrays.asList("4472", "4471", "4388", "4410"), column(list, "PO_list_Number"));
        assertEquals(Arrays.asList("--2026--", null, "--2025--", "--2024--"), column(list, "po_list_items_bookmark_"));
        select(list, menu, R.id.action_jobs_byBldg);
        // By-building grouping reorders the rows so that each building's POs sit together, with
        // its address header on the first row.
        assertEquals(Arrays.asList("4471", "4410", "4472", "4388"), column(list, "PO_list_Number"));
        assertEquals(Arrays.asList("--12 Elm Street, Springfield--", null, "--14 Oak Avenue, Springfield--",
                "--30 River Road, Shelbyville--"), column(list, "po_list_items_bookmark_"));
        // Clearing the bookmarks removes the headers and keeps the current row order.
        select(list, menu, R.id.action_clear_the_book_marks);
        assertEquals(Arrays.asList(null, null, null, null), column(list, "po_list_items_bookmark_"));
    }

    @Test
    public void startDateSortPutsJobsWithoutStartDateLast() {
        // With the start date of 4388 emptied, the descending start-date sort puts 4388 last.
        backend.set("po", PO4388, "StartDate", "");
        POListActivity list = vendorPOList();
        RoboMenu menu = menu(list);
        select(list, menu, R.id.PO_change_the_list_type);
        select(list, menu, R.id.action_sort_start_date);
        assertEquals(Arrays.asList("4472", "4471", "4410", "4388"), column(list, "PO_list_Number"));
    }

    @Test
    public void searchFindsByNumberDatesBuildingAndTypeElseShowsAll() {
        // 4410 is renumbered to 10410, and the building code of 4388 is set to 203 so that it
        // shows and matches as 0203.
        backend.set("po", PO4410, "PONum", "10410");
        backend.set("po", PO4388, "Bldg_code", "203");
        POListActivity list = vendorPOList();
        RoboMenu menu = menu(list);
        SearchView search = (SearchView) ((ViewGroup) menu.findItem(R.id.action_search).getActionView()).getChildAt(0);
        List<String> all = Arrays.asList("4471", "4472", "4388", "10410");
        String[][] cases = {{"10410", "10410"}, {"2026", "4471,4472"}, {"0101", "4471,10410"}, {"112026", "4471"},
                {"12012026", "4472"}, {"203", "4388"}, {"repair", "4471,4388"}, {"99999", null}, {"paint", "4472"},
                {"zzz", null}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            // A case with null expects every PO in the order of all; otherwise exactly the listed
            // numbers must show, in that order.
            assertEquals(c[0], c[1] == null ? all : Arrays.asList(c[1].split(",")), column(list, "PO_list_Number"));
            if (c[0].equals("10410"))
                assertEquals(Color.parseColor("#00BFFF"), ((TextView) find(row(list, 0), "PO_list_Number")).getCurrentTextColor());
        }
    }

    @Test
    public void withoutOpenJobsSearchAndListToggleKeepTapsOnTheShownPO() {
        // 4410 loses its building code, and two more records are set to Complete, which leaves no
        // open jobs.
        backend.set("po", PO4410, "Bldg_code", null);
        for (String id : new String[] {"1", "2"}) backend.set("po", "1A2B3C4D5E6F708185257C200001000" + id, "Status", "Complete");
        POListActivity list = vendorPOList();
        RoboMenu menu = menu(list);
        SearchView search = (SearchView) ((ViewGroup) menu.findItem(R.id.action_search).getActionView()).getChildAt(0);
        // The null building code must not stop the search; a query with no match shows all four
        // POs.
        search.setQuery("1999", false);  // no such start year or building code: all POs
        assertEquals(Arrays.asList("4471", "4472", "4388", "4410"), column(list, "PO_list_Number"));
        search.setQuery("paint", false);
        select(list, menu, R.id.PO_change_the_list_type);
        assertEquals("No open jobs.", ShadowToast.getTextOfLatestToast());
        String shown = column(list, "PO_list_Number").get(0);
        ((ListView) list.findViewById(R.id.POlistview)).performItemClick(row(list, 0), 0, 0);
        assertEquals(shown, SingleTon.getInstance().getPOSelectItem().getPONumber());
    }

    @Test
    public void notWorkTodayFromReportButtonReachesBackEnd() {
        POListActivity list = vendorPOList();
        // The report button of the first row opens a choice dialog, and its item 2 is Not Work
        // Today.
        find(row(list, 0), "PO_list_report_button").performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Work Today", shadowOf(choice).getItems()[2]);
        shadowOf(choice).clickOnItem(2);
        waitUntil(() -> !backend.recorded("NotWorkToday").isEmpty());
        waitUntil(() -> "Not wort today reminder message submit success.".equals(ShadowToast.getTextOfLatestToast()));
        String sent = backend.recorded("NotWorkToday").get(0);
        // The recorded call carries the PO's number, title and building.
        assertTrue(sent, sent.contains("PONumber=4472") && sent.contains("POTitle=Lobby repainting") && sent.contains("BLDG=14"));
    }

    @Test
    public void drawerRowOpensPaymentHistory() {
        POListActivity list = vendorPOList();
        ListView drawer = (ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer);
        View row = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("Payment History List", ((TextView) row.findViewById(R.id.menu_list_item_title)).getText().toString());
        // Drawer position 1 opens the payment history and finishes the list.
        drawer.performItemClick(row, 1, 1);
        next(list, PaymentsHistoryActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void remindersAreSetAtTenAndFiveByListAndBootAndShowOpenPOs() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The boot broadcast only queues AlarmSetServiceForReboot, so the test runs it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(AlarmSetServiceForReboot.class.getName(), boot.getComponent().getClassName());
        Robolectric.buildService(AlarmSetServiceForReboot.class, boot).create().startCommand(0, 1);
        assertReminders(shadowOf(alarms).getScheduledAlarms());

        vendorPOList();
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        // Signing in sets the reminders again and the count stays two, so the second setting
        // replaces the boot alarms instead of adding to them.
        assertReminders(set);
        // The first alarm is the 10:00 voice reminder. Running its intent posts the voice
        // notification and a dialog that lists the open POs as building-unit: title.
        Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
        Robolectric.buildService(ReportAlarmService.class, fired).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ReportAlarmService.NOTIFICAION_ID_VOICE);
        assertEquals("Please submit voice report.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RFP Report Reminder", shadowOf(dialog).getTitle().toString());
        assertEquals("Please submit voice report:\n\n0102-Lobby: Lobby repainting\n\n0101-3B: Kitchen riser replacement\n\n",
                shadowOf(dialog).getMessage().toString());
    }

    /** Two daily alarms for ReportAlarmService, today at 10:00 (voice) and 17:00 (picture). */
    private static void assertReminders(List<ScheduledAlarm> set) {
        assertEquals(2, set.size());
        List<String> seen = new ArrayList<>();
        for (ScheduledAlarm a : set) {
            // Each alarm must repeat daily, start today and target ReportAlarmService. The minute
            // is not padded, so ten o'clock reads 10:0; entries are kept in scheduling order.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.triggerAtTime);
            assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            Intent i = shadowOf(a.operation).getSavedIntent();
            assertEquals(ReportAlarmService.class.getName(), i.getComponent().getClassName());
            seen.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " " + i.getStringExtra("report reminder type"));
        }
        assertEquals(Arrays.asList("10:0 voice report reminder", "17:0 picture report reminder"), seen);
    }

    /** A fresh start of the app and the stand-ins, as after a restart. */
    private void startStandInsAgain() {
        // Stops the backend, then starts a new one and clears the singleton; the checked exception
        // from the start becomes an assertion error.
        stopStandIns();
        try {
            startStandIns();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts Monday to Friday (ISO day values 1 to 5) from the MM/dd/yyyy start through to, both
     * ends included. From a Friday to the next Monday this gives 2, and a start after to gives 0.
     */
    private static int weekdays(String from, LocalDate to) {
        int n = 0;
        for (LocalDate d = LocalDate.parse(from, DateTimeFormatter.ofPattern("MM/dd/yyyy")); !d.isAfter(to); d = d.plusDays(1))
            if (d.getDayOfWeek().getValue() <= 5) n++;
        return n;
    }

    private static RoboMenu menu(POListActivity list) {
        // The activity fills the RoboMenu through its own onCreateOptionsMenu, and select calls
        // its item handler directly with no menu on screen.
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void select(POListActivity list, RoboMenu menu, int id) {
        list.onOptionsItemSelected(menu.findItem(id));
    }

    private static View row(POListActivity list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.POlistview);
        // A null convertView makes the adapter build a new view for row i, not reuse the one on
        // screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** One field of every shown row, e.g. "PO_list_Number"; null where the row's layout has no such view. */
    private static List<String> column(POListActivity list, String base) {
        ListView lv = (ListView) list.findViewById(R.id.POlistview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = find(row(list, i), base);
            out.add(v == null ? null : ((TextView) v).getText().toString());
        }
        return out;
    }

    /** The row's view named base, base2, base3 or base4 (each row layout numbers its ids). */
    private static View find(View row, String base) {
        for (String s : new String[] {"", "2", "3", "4"}) {
            // getIdentifier returns 0 for an id the app does not define. A defined id can still be
            // missing from this row's layout, so both cases move on to the next suffix.
            int id = row.getResources().getIdentifier(base + s, "id", row.getContext().getPackageName());
            if (id != 0 && row.findViewById(id) != null) return row.findViewById(id);
        }
        return null;
    }
}
