/*
 * Robolectric tests of the main activity: the drawer header and its four entries, the fragment
 * each entry puts into the container, and the sign-up overlay that shows only on a first visit.
 * The account that the Screens base class creates before each test supplies the drawer's name and
 * device. The other screen tests reuse openMain and content to reach the fragments behind the
 * drawer.
 */
package com.solroro.wego.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.solroro.wego.R;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.fragment.DashboardFragment;
import com.solroro.wego.fragment.ProfileFragment;
import com.solroro.wego.fragment.SettingsFragment;
import com.solroro.wego.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends Screens {

    /**
     * setup() takes the activity through create, start, resume and visible. idle() then runs the
     * main-looper work queued during that, so the drawer and the first fragment are in place
     * before anything is asserted.
     */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Whatever fragment currently fills the container, or null if none does.
     */
    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerShowsTheUserAndItsFourItemsOpenDashboardSettingsSupportAndProfile() {
        MainActivity main = openMain();
        View root = main.getWindow().getDecorView();
        // These come from the account that Screens.makeAccount stores: the name "Ann" "Lee" and
        // device 6.
        assertEquals("Ann Lee", text(root, R.id.drawerNameText));
        assertEquals("RELAY HR", text(root, R.id.drawerDeviceText));
        assertTrue(content(main) instanceof DashboardFragment);

        ListView list = (ListView) main.findViewById(R.id.drawerList);
        assertEquals(4, list.getAdapter().getCount());
        Class<?>[] shown = {DashboardFragment.class, SettingsFragment.class, WebViewFragment.class,
                ProfileFragment.class};
        // The loop starts from the dashboard, visits the other three entries and ends on position
        // 0. That proves the dashboard entry brings the dashboard back, rather than the dashboard
        // simply staying from startup. shown is indexed by position.
        for (int position : new int[]{1, 2, 3, 0}) {
            list.performItemClick(null, position, position);
            idle();
            assertEquals(shown[position], content(main).getClass());
            // Position 2 is the WebViewFragment, whose root view is the WebView itself.
            if (position == 2) {
                WebView page = (WebView) content(main).getView();
                assertEquals("http://vendor.example/support/android-app",
                        shadowOf(page).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void signUpOverlayCoversTheFirstVisitUntilStartIsTapped() {
        MainActivity main = openMain();
        View overlay = main.findViewById(R.id.mmfSignUpOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(overlay, R.id.startButton);
        assertEquals(View.GONE, overlay.getVisibility());

        // A second, fresh activity still hides the overlay, so the dismissal outlives the activity
        // that saw it.
        main.finish();
        assertEquals(View.GONE, openMain().findViewById(R.id.mmfSignUpOverlay).getVisibility());
    }
}
