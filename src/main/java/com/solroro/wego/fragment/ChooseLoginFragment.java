/*
 * Shows the name, start-tracking text and image of the selected device, then sends the user either
 * to account creation or to login. onCreateView binds the views, reads the selected device id from
 * UserManager and passes it to DeviceUtil for each displayed value. onClick asks the hosting
 * LoginActivity to show UserStatsFragment or LoginMMFFragment.
 */
package com.solroro.wego.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.activity.LoginActivity;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.DeviceUtil;

/**
 * Fragment that asks the user if they want to create a new login or if they want to login to an existing account
 */
public class ChooseLoginFragment extends Fragment implements View.OnClickListener{

    @InjectView(R.id.createAccountButton) Button mCreateAccountButton;
    @InjectView(R.id.loginButton) Button mLoginButton;
    @InjectView(R.id.deviceName) TextView mDeviceName;
    @InjectView(R.id.startTracking) TextView mStartTracking;
    @InjectView(R.id.deviceImage) ImageView mDeviceImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_login, container, false);
        // Binding must come before any field use below, because every @InjectView field is null
        // until then.
        ButterKnife.inject(this, view);

        // Get current device
        UserManager userManager = new UserManager(getActivity());
        // All three DeviceUtil lookups use this one id, so the name, the text and the image always
        // describe the same device.
        int device = userManager.getSelectedDevice();
        String deviceName = DeviceUtil.getDeviceName(device);

        mCreateAccountButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mDeviceName.setText(deviceName);
        mStartTracking.setText(DeviceUtil.getStartTracking(device));
        mDeviceImage.setImageResource(DeviceUtil.getDeviceImageResource(device));

        // The cast requires the host activity to be an ActionBarActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the hierarchy is gone; onCreateView binds them again when
        // a new view is created.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Both cases cast the host to LoginActivity. Clicks from any other id fall through
            // with no action.
            case R.id.createAccountButton:
                ((LoginActivity)getActivity()).showFragment(UserStatsFragment.class.getName(),true);
                break;
            case R.id.loginButton:
                ((LoginActivity)getActivity()).showFragment(LoginMMFFragment.class.getName(),true);
                break;
        }
    }
}
