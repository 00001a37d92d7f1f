/*
 * Checks the app's start path under Robolectric: the package's launch intent must resolve to
 * PageAdmin, its two buttons must start Main22Activity and Main23Activity, and navigating up from
 * Main23Activity must finish it and start PageAdmin again.
 */
package com.apps.alaai.appdelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensPageAdminWhichReachesBothSearchScreensAndBackReturnsToIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this asserts which screen
        // is the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PageAdmin.class.getName(), launch.getComponent().getClassName());
        PageAdmin admin = Robolectric.buildActivity(PageAdmin.class, launch).setup().get();

        admin.findViewById(R.id.bSearchCard).performClick();
        // getNextStartedActivity pops the intent from Robolectric's queue without starting the
        // screen, so each click is read on its own.
        Intent search = shadowOf(admin).getNextStartedActivity();
        assertEquals(Main22Activity.class.getName(), search.getComponent().getClassName());
        admin.findViewById(R.id.bCheckCard).performClick();
        Intent check = shadowOf(admin).getNextStartedActivity();
        assertEquals(Main23Activity.class.getName(), check.getComponent().getClassName());

        // Main23Activity is built from the intent its button produced, as a real launch would be.
        Main23Activity main23 = Robolectric.buildActivity(Main23Activity.class, check).setup().get();
        main23.onSupportNavigateUp();
        assertTrue(main23.isFinishing());
        assertEquals(PageAdmin.class.getName(), shadowOf(main23).getNextStartedActivity().getComponent().getClassName());
    }
}
