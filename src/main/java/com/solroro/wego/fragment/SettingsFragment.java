/*
 * Shows and edits the user's tracker settings: selected device, alarm time and on/off, unit
 * system, daily goal and, for the Relay devices, caller-id and SMS toggles. Every value is read
 * from and written to a new UserManager built on the host activity. onCreateView binds the views,
 * makes this fragment the click and checked-change listener, and fills the screen through
 * updateSettings and updateIsMetric. Row clicks open choice dialogs or a time picker. Their
 * callbacks save the choice, refresh the affected text and call updateDidChangeDeviceSettings,
 * which shows a "please sync" alert at most once between pauses.
 */
package com.solroro.wego.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.activity.BaseSyncActivity;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.DeviceUtil;

/**
 * The host activity must be both a BaseSyncActivity and a MainActivity, because onDeviceSelected
 * casts getActivity() to each.
 */
public class SettingsFragment extends Fragment implements DeviceConstants, View.OnClickListener, CompoundButton
        .OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {

    @InjectView(R.id.deviceNameText)
    TextView mDeviceNameText;
    @InjectView(R.id.alarmTimeText)
    TextView mAlarmTimeText;
    @InjectView(R.id.unitsText)
    TextView mUnitsText;
    @InjectView(R.id.goalText)
    TextView mGoalText;
    @InjectView(R.id.alarmEnabledSwitch)
    Switch mAlarmEnabledSwitch;
    @InjectView(R.id.callerIdSwitch)
    Switch mCallerIdSwitch;
    @InjectView(R.id.smsSwitch)
    Switch mSmsSwitch;

    @InjectView(R.id.deviceLayout)
    View mDeviceLayout;
    @InjectView(R.id.alarmTimeLayout)
    View mAlarmTimeLayout;
    @InjectView(R.id.unitsLayout)
    View mUnitsLayout;
    @InjectView(R.id.goalLayout)
    View mGoalLayout;
    @InjectView(R.id.goalDivider)
    View mGoalDivider;

    @InjectView(R.id.notificationsLayout)
    View mNotificationsLayout;

    /**
     * Filled only by updateGoals for devices with goal settings; onGoalClick uses it as the
     * dialog's items, and the goal row is hidden whenever it would be unset.
     */
    private String[] mGoalOptions;

    /**
     * Set when the first device-affecting change shows the sync alert, so later changes stay
     * silent; onPause clears it.
     */
    private boolean mDidChangeDeviceSettings;
    /**
     * Cached by updateIsMetric and used both for 12/24-hour alarm formatting and for the time
     * picker's 24-hour mode.
     */
    private boolean mIsMetric;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // All the view fields are null until this call, so every listener and update below must
        // come after it.
        ButterKnife.inject(this, view);

        mDeviceLayout.setOnClickListener(this);
        mAlarmTimeLayout.setOnClickListener(this);
        mUnitsLayout.setOnClickListener(this);
        mGoalLayout.setOnClickListener(this);

        updateSettings();
        updateIsMetric();

        // The switch listeners are attached only after updateSettings has set the switches from
        // stored values. Otherwise those initial setChecked calls would fire onCheckedChanged,
        // write the values back and, for the alarm switch, show the sync alert.
        mAlarmEnabledSwitch.setOnCheckedChangeListener(this);

        mCallerIdSwitch.setOnCheckedChangeListener(this);
        mSmsSwitch.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the sync alert appear again the next time the user changes a
        // device setting after returning.
        mDidChangeDeviceSettings = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all injected view fields through the injector's reset, so none of them may be used
        // after this point.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four row layouts are registered with this listener; any other id falls through
        // to the empty default.
        switch (v.getId()) {
            case R.id.deviceLayout:
                onDeviceClick();
                break;
            case R.id.alarmTimeLayout:
                onAlarmTimeClick();
                break;
            case R.id.unitsLayout:
                onUnitsClick();
                break;
            case R.id.goalLayout:
                onGoalClick();
                break;
            default:
                break;
        }
    }

    private void updateSettings() {
        final UserManager userManager = new UserManager(getActivity());

        // The selected device id decides the shown name, whether the notifications section is
        // visible, and whether the goal row exists.
        final int device = userManager.getSelectedDevice();
        mDeviceNameText.setText(DeviceUtil.getDeviceName(device));

        mAlarmEnabledSwitch.setChecked(userManager.isAlarmSet());

        // Notification settings are only offered for the Relay and the Relay HR
        mNotificationsLayout.setVisibility(device == DEVICE_RELAY || device == DEVICE_RELAY_HR ? View.VISIBLE : View.GONE);

        updateGoals(userManager);
        updateNotifications(userManager);
    }

    private void updateGoals(final UserManager userManager) {
        final int device = userManager.getSelectedDevice();
        if (DeviceUtil.doesDeviceHaveGoalSettings(device)) {
            mGoalLayout.setVisibility(View.VISIBLE);
            mGoalDivider.setVisibility(View.VISIBLE);

            mGoalOptions = DeviceUtil.getAvailableGoalsForDevice(device);
            // The stored goal is used as an index into this device's option array, so it must lie
            // within that array's bounds or this line throws.
            mGoalText.setText(mGoalOptions[userManager.getSelectedGoal()]);
        } else {
            mGoalLayout.setVisibility(View.GONE);
            mGoalDivider.setVisibility(View.GONE);
        }
    }

    private void updateNotifications(UserManager userManager) {
        final int deviceId = userManager.getSelectedDevice();
        // For other devices the switches are left unchanged; they stay hidden because the
        // notifications layout is GONE.
        if (deviceId == DEVICE_RELAY || deviceId == DEVICE_RELAY_HR) {
            mCallerIdSwitch.setChecked(userManager.callerIdEnabled());
            mSmsSwitch.setChecked(userManager.smsEnabled());
        }
    }

    /**
     * Formats the alarm time here because its 12- or 24-hour form depends on the unit choice. For
     * example, with imperial units 0:05 shows as "12:05am", 12:00 as "12:00pm" and 13:30 as
     * "1:30pm". With metric units 13:30 stays "13:30".
     */
    private void updateIsMetric() {
        final UserManager userManager = new UserManager(getActivity());

        mIsMetric = userManager.isMetric();

        int hour = userManager.getAlarmHour();
        final int minute = userManager.getAlarmMinute();
        // am/pm is decided from the unconverted 0–23 hour, before the 12-hour adjustment below
        // changes it.
        final boolean am = hour < 12;
        String amPm = "";
        if (!mIsMetric) {
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour = hour - 12;
            }
            amPm = am ? "am" : "pm";
        }

        mAlarmTimeText.setText(String.format("%d:%02d%s", hour, minute, amPm));
        mUnitsText.setText(userManager.isMetric() ? R.string.metric : R.string.imperial);
    }

    private void updateDidChangeDeviceSettings(final boolean didChange) {
        // Only the first real change shows the alert; a false argument never sets the flag.
        if (didChange && !mDidChangeDeviceSettings) {
            mDidChangeDeviceSettings = true;
            showMustSyncAlert();
        }
    }

    private void showMustSyncAlert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.device_settings_changed)
                .setMessage(R.string.please_sync_with_your_device)
                .setPositiveButton(android.R.string.ok,
                        null)
                .create()
                .show();
    }

    private void showMustSyncFromInstructionsAlert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_device_selected)
                .setMessage(R.string.please_sync_from_sync_page)
                .setPositiveButton(android.R.string.ok,
                        null)
                .create()
                .show();
    }

    private void onDeviceClick() {
        final UserManager userManager = new UserManager(getActivity());

        final int selectedDevice = userManager.getSelectedDevice();
        // List positions and device ids differ, so DeviceUtil maps each way: id to position here,
        // position to id in the callback.
        final int selectedPosition = DeviceUtil.positionForDeviceId(selectedDevice);

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_your_device)
                .setSingleChoiceItems(DeviceUtil.getAvailableDeviceList(), selectedPosition,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                final int whichDeviceId = DeviceUtil.deviceIdForPosition(which);
                                dialog.dismiss();
                                // The device captured when the dialog opened is passed along, so
                                // choosing the already-selected entry changes nothing.
                                onDeviceSelected(selectedDevice, whichDeviceId);
                            }
                        })
                .create()
                .show();
    }

    private void onAlarmTimeClick() {
        final UserManager userManager = new UserManager(getActivity());
        final int hour = userManager.getAlarmHour();
        final int minute = userManager.getAlarmMinute();

        // Passing this sends the chosen time to onTimeSet; mIsMetric makes the picker use 24-hour
        // mode.
        final TimePickerDialog timePicker = new TimePickerDialog(
                getActivity(),
                this,
                hour, minute, mIsMetric);
        timePicker.show();
    }

    private void onUnitsClick() {
        final UserManager userManager = new UserManager(getActivity());
        final boolean isMetric = userManager.isMetric();

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_unit_type)
                .setSingleChoiceItems(getUnitList(), isMetric ? 0 : 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                final UserManager userManager = new UserManager(getActivity());
                                // The choice is saved even if unchanged, but the alert fires only
                                // when it differs: stored metric (true) and a pick of 1 give true
                                // != false, so the alert shows.
                                userManager.setIsMetric(which == 0);
                                dialog.dismiss();

                                updateIsMetric();

                                updateDidChangeDeviceSettings(isMetric != (which == 0));
                            }
                        })
                .create()
                .show();
    }

    private void onGoalClick() {
        final UserManager userManager = new UserManager(getActivity());
        final int goal = userManager.getSelectedGoal();

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_goal)
                .setSingleChoiceItems(mGoalOptions, goal,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                final UserManager userManager = new UserManager(getActivity());
                                userManager.setSelectedGoal(which);
                                dialog.dismiss();

                                // A full refresh updates the goal text from the newly stored
                                // index.
                                updateSettings();
                                // Picking the already-selected goal, say 2 again, gives no alert.
                                updateDidChangeDeviceSettings(goal != which);
                            }
                        })
                .create()
                .show();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.alarmEnabledSwitch:
                onAlarmSwitched(isChecked);
                break;
            case R.id.callerIdSwitch:
                onCallerIdSwitched(isChecked);
                break;
            case R.id.smsSwitch:
                onSmsSwitched(isChecked);
                break;
            default:
                break;
        }
    }

    private void onDeviceSelected(final int selectedDeviceId, final int newDeviceId) {
        // Choosing the current device does nothing. Otherwise the new id is stored and the stored
        // address is set to empty. The host resets its tracker and redraws its drawer, and the
        // screen is refreshed before the user is told to sync from the sync page.
        if (newDeviceId != selectedDeviceId) {
            final UserManager userManager = new UserManager(getActivity());
            userManager.setSelectedDevice(newDeviceId);
            userManager.setDeviceAddress("");
            ((BaseSyncActivity) getActivity()).resetTrackerDevice();
            ((MainActivity) getActivity()).updateNavigationDrawer();

            updateSettings();
            showMustSyncFromInstructionsAlert();
        }
    }

    private void onAlarmSwitched(boolean enabled) {
        final UserManager userManager = new UserManager(getActivity());
        userManager.setIsAlarmSet(enabled);
        // The alert is requested unconditionally, since this runs only after a user toggle once
        // the listener is attached.
        updateDidChangeDeviceSettings(true);
    }

    private void onCallerIdSwitched(boolean enabled) {
        final UserManager userManager = new UserManager(getActivity());
        // Caller-id and SMS changes are saved without asking the user to sync.
        userManager.setCallerIdEnabled(enabled);
    }

    private void onSmsSwitched(boolean enabled) {
        final UserManager userManager = new UserManager(getActivity());
        userManager.setSmsEnabled(enabled);
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        final UserManager userManager = new UserManager(getActivity());
        // hourOfDay arrives as 0–23 in both picker modes, matching what updateIsMetric formats;
        // the alert fires even if the same time is picked again.
        userManager.setAlarmTime(hourOfDay, minute);

        updateIsMetric();
        updateDidChangeDeviceSettings(true);
    }

    /**
     * The order of this array fixes the index mapping used by onUnitsClick: 0 is metric, 1 is
     * imperial.
     */
    private String[] getUnitList() {
        return new String[] {
                getString(R.string.metric),
                getString(R.string.imperial)
        };
    }
}
