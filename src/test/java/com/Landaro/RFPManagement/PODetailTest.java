/*
 * Checks the PO detail screen for both kinds of account. It covers every shown field, the vendor
 * logo, the contract addendum in the drawer, and the call menus with their missing-number toasts.
 * It also checks the signed-contract PDF, which DownloadPDFService fetches once and opens directly
 * after that, is not kept when its download breaks, and gives a toast when the PO has none. openPO
 * selects a row by PO number, drawer taps a side menu position, and breakDownload sends one file's
 * request to a local socket. Robolectric only records started services, so each test runs
 * DownloadPDFService itself.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.PODetailActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Service.DownloadPDFService;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PODetailTest extends AppTestBase {
    /** Taps the PO list row of that PO number and brings up the detail screen it starts. */
    static PODetailActivity openPO(POListActivity list, String number) {
        // Rows are matched on the PO number of their entry. If no row matches, nothing is clicked
        // and next fails after its wait.
        ListView rows = (ListView) list.findViewById(R.id.POlistview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (number.equals(((POEntry) rows.getAdapter().getItem(i)).getPONumber()))
                rows.performItemClick(null, i, i);
        return next(list, PODetailActivity.class);
    }

    static void drawer(PODetailActivity detail, int position) {
        ListView drawer = (ListView) detail.findViewById(R.id.POdetail_sidebar_listView_drawer);
        // A real row view is built for the position so that the click carries a view like a user
        // tap.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** Until closed, the download whose path ends with name gets part of its answer, then a reset connection. */
    static AutoCloseable breakDownload(String name) throws IOException {
        // The current selector is saved so that closing restores it, and every other URI is still
        // routed through it.
        ProxySelector proxies = ProxySelector.getDefault();
        // A port picked by the system on loopback, with a backlog of one, served by a thread that
        // takes one connection.
        ServerSocket broken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = broken.accept()) {
                s.getInputStream().read(new byte[8192]);
                // The header promises 9999 bytes but only 4 follow, so the reader is still waiting
                // for data when the connection drops.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9999\r\n\r\npart".getBytes());
                Thread.sleep(300);
                // A linger time of 0 makes the close at the end of the try abort the connection
                // with a reset instead of a normal end.
                s.setSoLinger(true, 0);
            } catch (Exception e) {
            }
        }).start();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) {
                // Only a URI whose path ends with name goes through this socket as an HTTP proxy.
                return u.getPath().endsWith(name) ? List.of(new Proxy(Proxy.Type.HTTP, broken.getLocalSocketAddress()))
                        : proxies.select(u);
            }

            // Failed connections are not passed on to the saved selector.
            public void connectFailed(URI u, SocketAddress a, IOException e) {
            }
        });
        return () -> {
            ProxySelector.setDefault(proxies);
            broken.close();
        };
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity off the queue, requires a call intent and returns its tel:
     * URI.
     */
    private static String dialled(Activity a) {
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    @Test
    public void detailShowsEveryFieldLogoAddendumAndDialsSuperAndManager() {
        PODetailActivity detail = openPO(vendorPOList(), "4471");
        assertEquals("Sample Vendor", text(detail, R.id.PO_Detail_VendorName));
        assertEquals("Kitchen riser replacement", text(detail, R.id.PO_detail_RFP_title_textview));
        assertEquals("PO#: 4471", text(detail, R.id.PO_Detail_Number));
        assertEquals("Bldg: 12", text(detail, R.id.PO_detail_building_name));
        assertEquals("Type Status: Active", text(detail, R.id.PO_Detail_Type_status));
        assertEquals("Unit: 3B", text(detail, R.id.PO_Detail_Building_Unit));
        assertEquals("Issued Date: 11/02/2026", text(detail, R.id.PO_detail_dateissued));
        assertEquals("DeadLine: 01/15/2027", text(detail, R.id.PO_detail_deadline_date));
        // An open PO has no close date, so the field shows its placeholder.
        assertEquals("Closed Date: --/--/--", text(detail, R.id.PO_detail_Close_date));
        assertEquals("Contract Price: $12,500", text(detail, R.id.PO_Detail_Contract_price));
        assertEquals("Change Order: $650", text(detail, R.id.PO_Detail_changeOrder_money));
        assertEquals("Amount Paid: $3,150", text(detail, R.id.PO_Detail_amount_paid_money));
        // Amount open is contract price plus change order minus amount paid: 12,500 + 650 − 3,150
        // = 10,000.
        assertEquals("Amount Open: $10,000", text(detail, R.id.PO_Detail_amount_open_money));
        assertEquals("Pic Reports: 0", text(detail, R.id.PO_Detail_picture_report_count));
        assertEquals("Voice Reports: 0", text(detail, R.id.PO_Detail_voice_reportCount));
        assertEquals("Replace the kitchen riser in unit 3B.\nRestore the wall & tiles.",
                text(detail, R.id.PO_Detail_Description_));

        ImageView logo = (ImageView) detail.findViewById(R.id.po_detail_vendor_logo_image);
        // The logo loads in the background. The wait ends only when the singleton holds it and the
        // image view shows that very bitmap object.
        waitUntil(() -> SingleTon.getInstance().getVendorLogo() != null
                && ((BitmapDrawable) logo.getDrawable()).getBitmap() == SingleTon.getInstance().getVendorLogo());

        // Drawer position 4 opens the addendum as a dialog with a title and message.
        drawer(detail, 4);
        AlertDialog addendum = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contract Addendum", shadowOf(addendum).getTitle());
        assertEquals("Work hours 9am to 5pm; no work on weekends.", shadowOf(addendum).getMessage());

        shadowOf(detail).clickMenuItem(R.id.action_PO_detail_call_super_);
        assertEquals("tel:9175550110", dialled(detail));
        shadowOf(detail).clickMenuItem(R.id.action_PO_Detail_call_Manager_);
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The manager has two numbers, so a choice dialog lists them. The dialled URI keeps only
        // the digits of the chosen one.
        assertEquals("Cell: (646) 555-0101", choice.getItems()[0]);
        assertEquals("Phone: (212) 555-0100", choice.getItems()[1]);
        choice.clickOnItem(1);
        assertEquals("tel:2125550100", dialled(detail));

        // Clearing the super's cell number on the selected PO turns the call into a toast.
        SingleTon.getInstance().getPOSelectItem().setSuperCellNumber(null);
        shadowOf(detail).clickMenuItem(R.id.action_PO_detail_call_super_);
        assertEquals("No super's phone information.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void superDialsVendorAndManagerAndMissingNumbersGiveToasts() {
        PODetailActivity detail = openPO(superPOList("Jordan Sample", "super-pass1"), "4471");
        // The vendor call menu is checked from a super sign-in; it shows a toast and also starts
        // the call.
        shadowOf(detail).clickMenuItem(R.id.action_call_vendor_phone);
        assertEquals("Calling Vendor's Phone...", ShadowToast.getTextOfLatestToast());
        assertEquals("tel:2125550140", dialled(detail));

        POEntry po = SingleTon.getInstance().getPOSelectItem();
        // With the manager's phone removed, the cell is dialled straight away without a choice
        // dialog.
        po.setManagerPhoneNumber(null);
        shadowOf(detail).clickMenuItem(R.id.action_PO_Detail_call_Manager_);
        assertEquals("tel:6465550101", dialled(detail));
        // An empty cell number counts as missing, just like null.
        po.setManagerCellNumber("");
        po.setVendorPhoneNumber(null);
        shadowOf(detail).clickMenuItem(R.id.action_PO_Detail_call_Manager_);
        assertEquals("No manager's phone information.", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).clickMenuItem(R.id.action_call_vendor_phone);
        assertEquals("No vendor phone number.", ShadowToast.getTextOfLatestToast());
        // None of the refused calls started an activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void signedContractDownloadsAndOpensInPdfViewer() throws Exception {
        PODetailActivity detail = openPO(vendorPOList(), "4472");
        // Drawer position 3 is the signed contract. With no file on disk yet, it starts
        // DownloadPDFService.
        drawer(detail, 3);
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadPDFService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadPDFService.class, start).create().startCommand(0, 1);
        // The service opens the saved PDF through the application, so the viewer intent is read
        // from the application.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        File pdf = new File(Environment.getExternalStorageDirectory(), "Signed Contract 4472.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getAbsolutePath(), view.getData().getPath());
        // ISO-8859-1 maps every byte to one character, so the PDF signature at the start can be
        // compared as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));

        // Once on disk, the entry opens it directly.
        drawer(detail, 3);
        assertEquals(pdf.getAbsolutePath(), shadowOf(detail).getNextStartedActivity().getData().getPath());
    }

    /** Issue 18 find 30, in PDFFetcher: a contract whose download breaks off is not kept to be opened later. */
    @Test
    public void brokenContractDownloadIsNotKept() throws Exception {
        PODetailActivity detail = openPO(vendorPOList(), "4472");
        drawer(detail, 3);
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources restores the proxy routing before the second tap, even when the wait
        // fails.
        try (AutoCloseable broken = breakDownload("4472.pdf")) {
            Robolectric.buildService(DownloadPDFService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            waitUntil(() -> "PDF file download failure".equals(ShadowToast.getTextOfLatestToast()));
        }
        drawer(detail, 3);
        // A second tap starts the service again, which shows the partial file was not kept as a
        // finished download.
        assertEquals(DownloadPDFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void entryWithoutContractFileGivesItsToast() {
        // PO 4471 has no contract file, so the tap only shows a toast and starts no service.
        PODetailActivity detail = openPO(vendorPOList(), "4471");
        drawer(detail, 3);
        assertEquals("No signed contract pdf file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
