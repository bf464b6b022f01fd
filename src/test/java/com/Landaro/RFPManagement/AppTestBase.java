/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh backend and clears the
 * app's static singleton, so no session or PO data carries over from an earlier test; after the
 * test it stops the backend. Its helpers act as a user would: they start LoginActivity with the
 * launcher intent, fill in and submit the sign-in form, and bring up each screen an activity
 * starts. They also run the main looper until background results arrive, failing after 15 seconds.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.Landaro.RFPManagement.Activities.LoginActivity;
import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Data.SingleTon;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.BackendServer;

/** Starts the stand-ins for each test and drives the app from its launcher as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startStandIns() throws Exception {
        backend = BackendServer.start();
        // The private static field mSingleTon is cleared by reflection so that
        // SingleTon.getInstance builds a new instance. Renaming that field breaks every test here.
        Field single = SingleTon.class.getDeclaredField("mSingleTon");
        single.setAccessible(true);
        single.set(null, null);
    }

    @After
    public void stopStandIns() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Each round first runs all pending main-looper tasks, then tests the condition, and only
        // then checks the deadline. A condition that becomes true in the last round still passes;
        // otherwise the wait fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to post their results before the
                // next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that {@code from} starts, checks its class and brings it up. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent queued; the following get removes it, so a later call sees the
        // next started activity.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through its create, start and resume steps with the intent
        // it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static LoginActivity launch() {
        // Uses the launcher intent of the app's package, the same entry a home screen tap uses.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Landaro.RFPManagement");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    protected static void signIn(LoginActivity login, String user, String password, boolean superAccount) {
        ((EditText) login.findViewById(R.id.LoginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.LoginPassWord)).setText(password);
        // The super-account control is clicked only for super sign-ins, before the login button.
        if (superAccount) {
            login.findViewById(R.id.LoginSuper).performClick();
        }
        login.findViewById(R.id.LoginButton).performClick();
    }

    /** Signs the data file's vendor in from the launcher and waits for its PO list to load. */
    protected POListActivity vendorPOList() {
        LoginActivity login = launch();
        signIn(login, "vendor1", "rfp-pass1", false);
        return loaded(next(login, POListActivity.class));
    }

    protected POListActivity superPOList(String name, String password) {
        LoginActivity login = launch();
        signIn(login, name, password, true);
        return loaded(next(login, POListActivity.class));
    }

    private static POListActivity loaded(POListActivity list) {
        // A non-null PO list in the singleton marks the end of loading; sign-out sets it back to
        // null.
        waitUntil(() -> SingleTon.getInstance().getPOItems() != null);
        return list;
    }
}
