/*
 * Main screen with a navigation drawer whose selections swap the fragment in the main container.
 * onCreate injects views, sets up the toolbar and drawer, and decides from shared preferences
 * whether the first-run sign-up overlay shows; tapping the start button records that it was seen
 * and hides it. onResume refreshes the drawer's profile each time the activity returns to the
 * foreground.
 */
package com.solroro.wego.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.fragment.DashboardFragment;
import com.solroro.wego.fragment.NavigationDrawerFragment;
import com.solroro.wego.fragment.ProfileFragment;
import com.solroro.wego.fragment.SettingsFragment;
import com.solroro.wego.fragment.WebViewFragment;

public class MainActivity
        extends BaseSyncActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        View.OnClickListener {

    /**
     * Preferences file and boolean key that remember whether the overlay has been dismissed.
     */
    private static final String OVERLAY_PREFERENCES = "OverlayPreferences";
    private static final String OVERLAY_SHOWN_PREFERENCE = "OverlayShownPreference";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.mmfSignUpOverlay)
    View mSignUpOverlay;

    @InjectView(R.id.startButton)
    Button mStartButton;

    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.eb_logo_wego);

        // Inherited field that must point at this layout's sync progress text.
        mActionbarSyncProgressText = (TextView)findViewById(R.id.actionbarSyncProgressText);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout));

        mStartButton.setOnClickListener(this);

        checkShowOverlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNavigationDrawer();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fmgr = getSupportFragmentManager();
        // replace drops whatever fragment the container held, and nothing goes on the back stack,
        // so back does not return to the previous drawer page.
        fmgr.beginTransaction()
                .replace(R.id.container, fragmentForPosition(position))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void updateNavigationDrawer() {
        mNavigationDrawerFragment.updateProfile();
    }

    private void checkShowOverlay() {
        SharedPreferences prefs = getSharedPreferences(OVERLAY_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as false, so on first launch the overlay is visible.
        boolean shown = prefs.getBoolean(OVERLAY_SHOWN_PREFERENCE, false);

        mSignUpOverlay.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private Fragment fragmentForPosition(int position) {
        Fragment frag = null;
        // Drawer positions map as 0 dashboard, 1 settings, 2 a web view given a fixed URL, 3
        // profile; any other position throws.
        switch (position) {
            case 0:
                frag = Fragment.instantiate(this, DashboardFragment.class.getName());
                break;

            case 1:
                frag = Fragment.instantiate(this, SettingsFragment.class.getName());
                break;

            case 2: {
                WebViewFragment wvf = (WebViewFragment)Fragment.instantiate(this, WebViewFragment.class.getName());
                frag = wvf;
                wvf.setUrl("http://vendor.example/support/android-app");
                break;
            }

            case 3:
                frag = Fragment.instantiate(this, ProfileFragment.class.getName());
                break;

            default:
                throw new RuntimeException("No fragment for position " + position);
        }

        return frag;
    }

    public void restoreActionBar() {
        toggleSyncButton(true);
    }

    private void onStartButtonClick() {
        SharedPreferences prefs = getSharedPreferences(OVERLAY_PREFERENCES, Context.MODE_PRIVATE);
        // apply stores the flag in the background; checkShowOverlay on later launches then reads
        // true and keeps the overlay gone.
        prefs.edit().putBoolean(OVERLAY_SHOWN_PREFERENCE, true).apply();

        mSignUpOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the start button is registered with this listener, in onCreate.
        switch (view.getId()) {
            case R.id.startButton: {
                onStartButtonClick();
                break;
            }
        }
    }
}
