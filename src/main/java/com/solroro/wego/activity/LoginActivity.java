/*
 * Hosts the login flow as fragments stacked in one container over a base screen. onCreate adds the
 * device-selection fragment as the base, then pushes the login-choice and user-stats fragments
 * onto the back stack, depending on the stored device and account state. The wego layout is hidden
 * whenever the back stack holds an entry, and onBackPressed shows it again when the last entry is
 * popped.
 */
package com.solroro.wego.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.constants.UserConstants;
import com.solroro.wego.fragment.ChooseLoginFragment;
import com.solroro.wego.fragment.SelectDeviceFragment;
import com.solroro.wego.fragment.UserStatsFragment;
import com.solroro.wego.manager.UserManager;

public class LoginActivity extends ActionBarActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.wegoLayout)
    View mWegoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);

        // Only consulted on a fresh start, to decide how many fragments to push.
        UserManager userManager = new UserManager(this);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setLogo(R.drawable.eb_logo_mmf_navbar);
        supportActionBar.setDisplayUseLogoEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
        // A recreated activity gets its fragments and back stack back from the fragment manager.
        if (savedInstanceState != null) {
            // The wego layout is hidden again here when a stacked fragment came back with the back
            // stack.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                mWegoLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Added without the back stack, so back never removes this base fragment; back on it
        // reaches super.onBackPressed.
        showFragment(SelectDeviceFragment.class.getName(), false);

        // DEFAULT_DEVICE means no device has been selected yet
        if (userManager.getSelectedDevice() != UserConstants.DEFAULT_DEVICE) {
            showFragment(ChooseLoginFragment.class.getName(), true);
        }

        // With a device selected and an account created, two entries are stacked: the first back
        // press pops user stats, and the second pops login choice and shows the wego layout again.
        if (userManager.isAccountCreated()) {
            showFragment(UserStatsFragment.class.getName(), true);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fmgr = getSupportFragmentManager();
        int backCount = fmgr.getBackStackEntryCount();
        if (backCount > 0) {
            // Popping the last entry returns to the base fragment, so the up arrow and logo are
            // turned off and the wego layout is shown.
            if (backCount == 1) {
                ActionBar supportActionBar = getSupportActionBar();
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setDisplayUseLogoEnabled(false);
                mWegoLayout.setVisibility(View.VISIBLE);
            }

            fmgr.popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // Up behaves the same as back; other items return false without reaching the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
        }

        return ret;
    }

    public void showFragment(String classname, boolean addToBackStack) {
        if (addToBackStack) {
            mWegoLayout.setVisibility(View.GONE);
        }
        FragmentManager fmgr = getSupportFragmentManager();
        Fragment frag = Fragment.instantiate(this, classname);
        // add rather than replace, so earlier fragments stay in the container beneath the new one;
        // the class name doubles as the back stack entry name.
        FragmentTransaction ft = fmgr.beginTransaction()
                .add(R.id.container, frag);
        if (addToBackStack) {
            ft.addToBackStack(classname)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.commit();
    }
}
