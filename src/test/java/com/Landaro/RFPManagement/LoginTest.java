/*
 * Covers signing in and out. Vendor and super accounts each reach the PO list, and the singleton's
 * module tag records which kind signed in. Each refused sign-in shows its own toast and leaves the
 * login screen open. Signing out clears the session, after which another super account can sign in
 * and see only its own open PO.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.Landaro.RFPManagement.Activities.LoginActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Data.SingleTon;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    @Test
    public void vendorSignsInAndSeesPOList() {
        POListActivity list = vendorPOList();
        // The module tag tells the two kinds of account apart.
        assertEquals("Vendor", SingleTon.getInstance().getModuleTag());
        assertFalse(SingleTon.getInstance().getPOItems().isEmpty());
    }

    @Test
    public void superSignsInAndSeesPOList() {
        POListActivity list = superPOList("Jordan Sample", "super-pass1");
        assertEquals("Super", SingleTon.getInstance().getModuleTag());
        assertFalse(SingleTon.getInstance().getPOItems().isEmpty());
    }

    @Test
    public void badSignInKeepsLoginScreenWithItsToast() {
        LoginActivity login = launch();
        signIn(login, "vendor1", "", false);
        // The empty-password toast is checked without waiting, so it is raised at once on the
        // click, before any backend call.
        assertEquals("Please input username and password!", ShadowToast.getTextOfLatestToast());
        refused(login, "vendor1", "wrong-pass", false, "Password error, please try again.");
        refused(login, "nobody", "rfp-pass1", false, "Username does not exist.");
        refused(login, "Jordan Sample", "wrong-pass", true, "Super login failed, please check username and password.");
    }

    private static void refused(LoginActivity login, String user, String pw, boolean superAccount, String toast) {
        signIn(login, user, pw, superAccount);
        // Each refusal waits for its own exact text, so an older toast still on screen cannot
        // satisfy the check.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // No started activity and no finishing show that the same login screen remains for the
        // next attempt.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signOutFromPOListReturnsToLogin() {
        POListActivity list = vendorPOList();
        ListView drawer = (ListView) list.findViewById(R.id.POlist_sidebar_listView_drawer);
        assertEquals("Sign Out", drawer.getAdapter().getItem(3));
        // Unlike the About drawer click, this one passes a real row view built for position 3.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to sign out?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(list, LoginActivity.class);
        assertTrue(list.isFinishing());
        // The new login screen has an empty user name, and the PO list is null again, so sign-out
        // cleared the session.
        assertEquals("", ((EditText) login.findViewById(R.id.LoginUserName)).getText().toString());
        assertNull(SingleTon.getInstance().getPOItems());
        signIn(login, "Casey Example", "super-pass2", true);
        next(login, POListActivity.class);
        // The new session loads its own open jobs; exactly one, PO 4475, belongs to this account.
        waitUntil(() -> SingleTon.getInstance().getOpenPOItems() != null);
        assertEquals(1, SingleTon.getInstance().getOpenPOItems().size());
        assertEquals("4475", SingleTon.getInstance().getOpenPOItems().get(0).getPONumber());
    }
}
