/*
 * Robolectric tests of sign-up from the login screen. They cover the email check and what follows
 * each back-end answer, username and password setup for a new vendor, the local input rules, and
 * the contact-us fallback for an unknown address. signUp opens the page and, for a non-null email,
 * submits it. The back-end's recorded calls show which requests were actually sent.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.Landaro.RFPManagement.Activities.LoginActivity;
import com.Landaro.RFPManagement.Activities.LoginContactUsActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Activities.SignUpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

    private SignUpActivity signUp(String email) {
        LoginActivity login = launch();
        login.findViewById(R.id.LoginSignUpButton).performClick();
        SignUpActivity signUp = next(login, SignUpActivity.class);
        // Null skips typing and submitting, while an empty string is still submitted, which
        // signUpInputRules relies on.
        if (email != null) {
            type(signUp, R.id.EditTextInSignUp, email);
            signUp.findViewById(R.id.SignUpButton).performClick();
        }
        return signUp;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeredEmailIsToldLoginWasSent() {
        SignUpActivity signUp = signUp("office@samplevendor.example");
        toast("Already send login information to your Heights registered email. Thanks!");
        // The back-end recorded exactly one signUp call carrying the typed address, and the page
        // stays open.
        assertEquals("[office@samplevendor.example]", backend.recorded("signUp").toString());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void newVendorPicksUsernameAndSignsIn() {
        SignUpActivity signUp = signUp("info@brplumbing.example");
        // The username form is added only after the back-end answers, so it is awaited before
        // typing.
        waitUntil(() -> signUp.findViewById(R.id.initializeUsername) != null);
        type(signUp, R.id.initializeUsername, "brplumbing");
        type(signUp, R.id.initializePassword, "pipes-22");
        signUp.findViewById(R.id.AccountSubmit).performClick();
        // The first submit only checks the username; a second press actually submits the account.
        toast("Username is valid, function still in process, thanks.");
        signUp.findViewById(R.id.AccountSubmit).performClick();
        toast("Submit success.");
        LoginActivity login = next(signUp, LoginActivity.class);
        // The login page arrives filled with the new credentials, and logging in with them reaches
        // the PO list.
        assertEquals("brplumbing", text(login, R.id.LoginUserName));
        assertEquals("pipes-22", text(login, R.id.LoginPassWord));
        login.findViewById(R.id.LoginButton).performClick();
        next(login, POListActivity.class);
    }

    @Test
    public void signUpInputRules() {
        SignUpActivity signUp = signUp("");
        // The empty and the badly formed addresses are refused at once, and nothing is sent to the
        // back-end.
        assertEquals("Please input the email address,Thanks!", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.EditTextInSignUp, "not an address");
        signUp.findViewById(R.id.SignUpButton).performClick();
        assertEquals("Email format invalidate.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.recorded("signUp").isEmpty());

        type(signUp, R.id.EditTextInSignUp, "info@brplumbing.example");
        signUp.findViewById(R.id.SignUpButton).performClick();
        waitUntil(() -> signUp.findViewById(R.id.initializeUsername) != null);
        type(signUp, R.id.initializeUsername, "vendor1");
        type(signUp, R.id.initializePassword, "pipes-22");
        signUp.findViewById(R.id.AccountSubmit).performClick();
        // A username that is already taken clears the field once the back-end replies.
        toast("Username already exist, please use another one.");
        assertEquals("", text(signUp, R.id.initializeUsername));
        type(signUp, R.id.initializeUsername, "brp");
        signUp.findViewById(R.id.AccountSubmit).performClick();
        // A three-letter name is refused without any wait, so the length rule is checked locally.
        assertEquals("Username must more than 6 character, Please reset.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownEmailLeadsToContactUs() {
        SignUpActivity signUp = signUp("someone@unknown.example");
        LoginContactUsActivity contact = next(signUp, LoginContactUsActivity.class);
        // The contact page opens with the refused address already filled in.
        assertEquals("someone@unknown.example", text(contact, R.id.login_contact_us_email));
        contact.findViewById(R.id.login_contact_us_send).performClick();
        assertEquals("Message can't be empty", ShadowToast.getTextOfLatestToast());
        // An empty message is refused before any mail request is recorded.
        assertTrue(backend.recorded("sendContactUsMail").isEmpty());

        type(contact, R.id.login_contact_us_message, "Please add us as a vendor.");
        contact.findViewById(R.id.login_contact_us_send).performClick();
        toast("Message submit success.");
        // The recorded request holds today's date in dd_MM_yyyy form, the address and the message.
        assertEquals("[{Currentdate=" + new SimpleDateFormat("dd_MM_yyyy").format(new Date())
                + ", emailAddress=someone@unknown.example, message=Please add us as a vendor.}]",
                backend.recorded("sendContactUsMail").toString());
        // After a successful send the flow returns to the login screen.
        next(contact, LoginActivity.class);
    }
}
