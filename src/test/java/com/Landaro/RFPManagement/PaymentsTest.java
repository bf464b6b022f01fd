/*
 * Drives the payments screens through their UI and checks what they show and send. The helpers
 * open the payments history from the PO list drawer, read list rows as "|"-joined text, fill in
 * and submit the requisition form, and press back. The first test goes from history to a PO's
 * requisitions, then sends the latest requisition by fax and by email, and checks the toasts, the
 * dialogs and the requests the back-end recorded. The other tests cover a PO with no requisitions
 * and how back and up return to the screen that opened each one.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.GetPaymentRequisitionActivity;
import com.Landaro.RFPManagement.Activities.PODetailActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Activities.PaymentsDetailActivity;
import com.Landaro.RFPManagement.Activities.PaymentsHistoryActivity;
import com.Landaro.RFPManagement.Activities.aboutRFPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentsTest extends AppTestBase {
    /**
     * The docid the back-end records when a send request names the PO's latest requisition; both
     * the fax and the email sends expect it.
     */
    private static final String LAST_REQUISITION = "2B3C4D5E6F70818285257C3000020003";

    private static PaymentsHistoryActivity history(POListActivity list) {
        ListView drawer = (ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer);
        // Drawer item 1 opens the payments history; a row view is built for position 1 so the
        // click has a view to report.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        return next(list, PaymentsHistoryActivity.class);
    }

    /** The texts of a list row's views, joined with "|". */
    private static String row(ListView list, int position, int... ids) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        // Each id's text is appended, with a "|" before every part except the first, so three
        // views give "a|b|c".
        for (int id : ids) sb.append(sb.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        return sb.toString();
    }

    private static String requisition(ListView list, int position) {
        // Reads the eight views of a requisition row in the order the assertions below spell out.
        return row(list, position, R.id.payment_detail_list_requisition_number, R.id.payment_detail_list_status,
                R.id.payment_detail_list_checkNumber, R.id.payment_detail_check_issued_date, R.id.payment_detail_check_Cashed_date,
                R.id.payment_detail_list_total_amount, R.id.payment_detail_list_amount_due, R.id.payment_detail_list_amount_paid);
    }

    private static void send(GetPaymentRequisitionActivity form, String input) {
        ((EditText) form.findViewById(R.id.EditTextForPayment_requisition)).setText(input);
        // The get button sends whatever the field holds, so each call is one submit of the form.
        form.findViewById(R.id.payment_requisition_get_BT).performClick();
    }

    private static void back(Activity a) {
        // A raw back key press, so each activity handles back on its own.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void historyDetailAndPaymentFormByFaxAndEmail() {
        PaymentsHistoryActivity history = history(vendorPOList());
        ListView pos = (ListView) history.findViewById(R.id.PaymentList);
        int[] ids = {R.id.payment_list_items_PO_Number, R.id.payment_list_items_RFP_title, R.id.payment_list_items_PO_Issued,
                R.id.payment_list_items_Contract_total, R.id.payment_list_items_Change_Orders, R.id.payment_list_items_Amount_paid,
                R.id.payment_list_items_Amount_open};
        assertEquals(2, pos.getAdapter().getCount());
        // Row 0 is PO 4472: a contract with no change orders and no payments, so the open amount
        // equals the contract total.
        assertEquals("4472|Lobby repainting|12/01/2026|$8,200|$0|$0|$8,200", row(pos, 0, ids));
        // Contract plus change orders less amount paid gives the open amount: 12,500 + 650 − 3,150
        // = 10,000.
        assertEquals("4471|Kitchen riser replacement|11/02/2026|$12,500|$650|$3,150|$10,000", row(pos, 1, ids));

        pos.performItemClick(null, 1, 1);
        PaymentsDetailActivity detail = next(history, PaymentsDetailActivity.class);
        assertEquals("PO#: 4471", detail.getSupportActionBar().getTitle());
        ListView reqs = (ListView) detail.findViewById(R.id.Payment_detail_Info_list);
        // The requisitions load after the screen opens, so the adapter stays unset until they
        // arrive.
        waitUntil(() -> reqs.getAdapter() != null);
        assertEquals(3, reqs.getAdapter().getCount());
        assertEquals("1  Deposit on signing|Processed|Check#:10234|11/10/2026|11/14/2026|$2,500|$0|$2,500", requisition(reqs, 0));
        assertEquals("2  Riser installed|Pending|No Check#|--/--/--|--/--/--|$5,000|$5,000|$0", requisition(reqs, 1));
        assertEquals("Change in Scope  Two extra shut-off valves|Processed|Check#:10301|11/28/2026|--/--/--|$650|$0|$650",
                requisition(reqs, 2));

        shadowOf(detail).clickMenuItem(R.id.send_requisition_by_fax);
        GetPaymentRequisitionActivity form = next(detail, GetPaymentRequisitionActivity.class);
        assertEquals("Fax Number: ", ((TextView) form.findViewById(R.id.GetRequisition_TypeTV)).getText().toString());
        // The fax number comes filled in before the user types anything.
        assertEquals("(212) 555-0141", ((EditText) form.findViewById(R.id.EditTextForPayment_requisition)).getText().toString());
        // Blank spaces count as no input: the toast asks for a number and nothing is sent.
        send(form, "   ");
        assertEquals("Please input the fax number,Thanks!", ShadowToast.getTextOfLatestToast());
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes every connection through the proxy fail; the saved port is put back after
        // the failed send.
        System.setProperty("http.proxyPort", "1"); // the network is down: the request fails and is not shown as sent
        send(form, "(212) 555-0141");
        // Waits until the progress dialog has closed or been replaced; it is still the latest
        // dialog, so no success dialog came after the failed request.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        System.setProperty("http.proxyPort", port);
        send(form, "(212) 555-0141");
        waitUntil(() -> "Request Send Success".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(form.getString(R.string.payment_Fax), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The recorded fax number has no space, so the app strips the spaces from the input before
        // sending.
        assertEquals("[{docid=" + LAST_REQUISITION + ", fax=(212)555-0141}]", backend.recorded("SendPayReq").toString());

        shadowOf(detail).clickMenuItem(R.id.send_requisition_by_email);
        form = next(detail, GetPaymentRequisitionActivity.class);
        assertEquals("Email Address: ", ((TextView) form.findViewById(R.id.GetRequisition_TypeTV)).getText().toString());
        send(form, "office at samplevendor");
        assertEquals("Email format invalidate.", ShadowToast.getTextOfLatestToast());
        // An invalid address also clears the field.
        assertEquals("", ((EditText) form.findViewById(R.id.EditTextForPayment_requisition)).getText().toString());
        send(form, "");
        assertEquals("Please input the email address,Thanks!", ShadowToast.getTextOfLatestToast());
        // Neither rejected input reached the back-end; only the earlier fax request is recorded.
        assertEquals(1, backend.recorded("SendPayReq").size());
        send(form, "billing@samplevendor.example");
        // The email send runs in the background, so the test waits for the second recorded
        // request.
        waitUntil(() -> backend.recorded("SendPayReq").size() == 2);
        assertEquals("{docid=" + LAST_REQUISITION + ", email=billing@samplevendor.example}", backend.recorded("SendPayReq").get(1));
    }

    @Test
    public void poWithoutRequisitionsCannotSend() {
        PaymentsHistoryActivity history = history(vendorPOList());
        ((ListView) history.findViewById(R.id.PaymentList)).performItemClick(null, 0, 0);
        PaymentsDetailActivity detail = next(history, PaymentsDetailActivity.class);
        waitUntil(() -> "No payment data.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(detail).clickMenuItem(R.id.send_requisition_by_email);
        // With no requisitions the send menu only toasts, and no form opens.
        assertEquals("No payment data, can't send request.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void backAndUpReturnToTheScreenThatOpened() {
        POListActivity list = vendorPOList();
        PaymentsHistoryActivity history = history(list);
        ((ListView) history.findViewById(R.id.PaymentList)).performItemClick(null, 1, 1);
        PaymentsDetailActivity detail = next(history, PaymentsDetailActivity.class);
        // Back from the detail returns to the history, and back from the history returns to the PO
        // list.
        back(detail);
        history = next(detail, PaymentsHistoryActivity.class);
        back(history);
        list = next(history, POListActivity.class);

        ListView drawer = (ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer);
        // Drawer item 2 opens the about screen.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        aboutRFPActivity about = next(list, aboutRFPActivity.class);
        back(about);
        list = next(about, POListActivity.class);

        PODetailActivity po = PODetailTest.openPO(list, "4471");
        // Requisitions can also be reached from a PO's detail, and the detail keeps that PO's
        // number.
        shadowOf(po).clickMenuItem(R.id.action_submit_requisition);
        detail = next(po, PaymentsDetailActivity.class);
        assertEquals("PO#: 4471", detail.getSupportActionBar().getTitle());
        // Up from a detail opened this way returns to the PO detail, not to the history.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        po = next(detail, PODetailActivity.class);
        PODetailTest.drawer(po, 0);
        about = next(po, aboutRFPActivity.class);
        shadowOf(about).clickMenuItem(android.R.id.home);
        po = next(about, PODetailActivity.class);
        // After the round trip through about, the PO detail still shows the same PO.
        assertEquals("PO#: 4471", ((TextView) po.findViewById(R.id.PO_Detail_Number)).getText().toString());

        back(po);
        history = history(next(po, POListActivity.class));
        // Up from the history returns to the PO list it came from.
        shadowOf(history).clickMenuItem(android.R.id.home);
        next(history, POListActivity.class);
    }
}
