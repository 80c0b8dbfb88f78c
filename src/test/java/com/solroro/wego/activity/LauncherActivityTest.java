/*
 * Drives LauncherActivity under Robolectric and checks which screen it hands over to. launch polls
 * the main looper until the launcher has started another activity, asserts that activity's class
 * and that the launcher is finishing, then builds the target from the same intent. shownFragment
 * flushes pending main-thread work before it looks up the fragment in R.id.container. The two
 * tests differ only in the UserManager state set before launch, and AppStart reuses launch.
 */
package com.solroro.wego.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solroro.wego.R;
import com.solroro.wego.fragment.DashboardFragment;
import com.solroro.wego.fragment.SelectDeviceFragment;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: LauncherActivity opens the sign-in flow on a fresh install and the main screen once
 * an account is made.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Starts the app as the launcher does and returns the screen it opens. */
    public static <T extends Activity> T launch(Class<T> expected) throws InterruptedException {
        // setup() takes the launcher through create, start and resume before polling begins.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        // The migration runs in the background and opens the next screen on the main thread.
        for (int i = 0; i < 500 && next == null; i++) {
            // At most 500 rounds of 10 ms, about five seconds; the sleep gives the background
            // thread time, and idling the main looper runs whatever that thread posted.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        // Null here means every round passed without any startActivity call.
        assertNotNull("the launcher opened no screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Passing the launcher's intent gives the new activity the same extras and flags.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static Fragment shownFragment(AppCompatActivity activity) {
        // Fragment transactions committed during setup may still be queued on the main looper;
        // idling first lets findFragmentById see them.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void freshInstallOpensTheDevicePickerWithTheSevenDevices() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        assertTrue(shownFragment(login) instanceof SelectDeviceFragment);

        ListView list = (ListView) login.findViewById(R.id.deviceList);
        // Seven rows; deviceIdForPosition maps each list position to the device id whose name and
        // image are checked against it.
        assertEquals(7, list.getAdapter().getCount());
        for (int position = 0; position < 7; position++) {
            int device = DeviceUtil.deviceIdForPosition(position);
            View row = list.getAdapter().getView(position, null, list);
            assertEquals(DeviceUtil.getDeviceName(device),
                    ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
            // Even positions show their image in the left slot and odd ones in the right, so
            // position 3 is checked in rightDeviceImage.
            ImageView image = (ImageView) row.findViewById(
                    position % 2 == 0 ? R.id.leftDeviceImage : R.id.rightDeviceImage);
            Drawable drawable = image.getDrawable();
            // getCreatedFromResId compares the resource id the drawable was loaded from, not its
            // pixels.
            assertEquals(DeviceUtil.getDeviceImageResource(device),
                    shadowOf(drawable).getCreatedFromResId());
        }
    }

    @Test
    public void madeAccountOpensTheDashboard() throws Exception {
        // The state is written before launch so the launcher reads it; a selected device plus a
        // created account must lead to MainActivity.
        UserManager userManager = new UserManager(RuntimeEnvironment.getApplication());
        userManager.setSelectedDevice(0);
        userManager.setAccountCreated(true);

        MainActivity main = launch(MainActivity.class);
        assertTrue(shownFragment(main) instanceof DashboardFragment);
    }
}
