package com.Landaro.RFPManagement;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import com.Landaro.RFPManagement.Activities.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void launcherStarts() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.Landaro.RFPManagement");
        Activity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        assertNotNull(a.findViewById(R.id.LoginButton));
    }
}
