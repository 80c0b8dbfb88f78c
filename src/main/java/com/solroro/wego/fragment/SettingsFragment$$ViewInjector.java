/*
 * Binds the settings screen's widgets to the fields of a SettingsFragment and later clears them
 * again. inject finds each required view by resource id in the source and stores it in the
 * matching field, casting the text and switch views to their declared types. reset sets the same
 * thirteen fields back to null. The fragment calls ButterKnife.inject and ButterKnife.reset, which
 * reach these two methods, so inject must run before any field is used.
 */
package com.solroro.wego.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class SettingsFragment$$ViewInjector<T extends com.solroro.wego.fragment.SettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error whose message includes the given description if the
    // source has no view with this id, so a layout missing any of these ids breaks injection at
    // once.
    view = finder.findRequiredView(source, R.id.deviceNameText, "field 'mDeviceNameText'");
    // castView converts the found view to the field's declared type, here TextView, and reports a
    // type mismatch with the same id and description.
    target.mDeviceNameText = finder.castView(view, R.id.deviceNameText, "field 'mDeviceNameText'");
    view = finder.findRequiredView(source, R.id.alarmTimeText, "field 'mAlarmTimeText'");
    target.mAlarmTimeText = finder.castView(view, R.id.alarmTimeText, "field 'mAlarmTimeText'");
    view = finder.findRequiredView(source, R.id.unitsText, "field 'mUnitsText'");
    target.mUnitsText = finder.castView(view, R.id.unitsText, "field 'mUnitsText'");
    view = finder.findRequiredView(source, R.id.goalText, "field 'mGoalText'");
    target.mGoalText = finder.castView(view, R.id.goalText, "field 'mGoalText'");
    view = finder.findRequiredView(source, R.id.alarmEnabledSwitch, "field 'mAlarmEnabledSwitch'");
    target.mAlarmEnabledSwitch = finder.castView(view, R.id.alarmEnabledSwitch, "field 'mAlarmEnabledSwitch'");
    view = finder.findRequiredView(source, R.id.callerIdSwitch, "field 'mCallerIdSwitch'");
    target.mCallerIdSwitch = finder.castView(view, R.id.callerIdSwitch, "field 'mCallerIdSwitch'");
    view = finder.findRequiredView(source, R.id.smsSwitch, "field 'mSmsSwitch'");
    target.mSmsSwitch = finder.castView(view, R.id.smsSwitch, "field 'mSmsSwitch'");
    view = finder.findRequiredView(source, R.id.notificationsLayout, "field 'mNotificationsLayout'");
    // The layout and divider fields are declared as plain View, so the found view is stored
    // without a cast.
    target.mNotificationsLayout = view;
    view = finder.findRequiredView(source, R.id.deviceLayout, "field 'mDeviceLayout'");
    target.mDeviceLayout = view;
    view = finder.findRequiredView(source, R.id.alarmTimeLayout, "field 'mAlarmTimeLayout'");
    target.mAlarmTimeLayout = view;
    view = finder.findRequiredView(source, R.id.unitsLayout, "field 'mUnitsLayout'");
    target.mUnitsLayout = view;
    view = finder.findRequiredView(source, R.id.goalLayout, "field 'mGoalLayout'");
    target.mGoalLayout = view;
    view = finder.findRequiredView(source, R.id.goalDivider, "field 'mGoalDivider'");
    target.mGoalDivider = view;
  }

  @Override public void reset(T target) {
    // reset clears every field that inject sets, so the fragment keeps no reference to a torn-down
    // view hierarchy.
    target.mDeviceNameText = null;
    target.mAlarmTimeText = null;
    target.mUnitsText = null;
    target.mGoalText = null;
    target.mAlarmEnabledSwitch = null;
    target.mCallerIdSwitch = null;
    target.mSmsSwitch = null;
    target.mNotificationsLayout = null;
    target.mDeviceLayout = null;
    target.mAlarmTimeLayout = null;
    target.mUnitsLayout = null;
    target.mGoalLayout = null;
    target.mGoalDivider = null;
  }
}
