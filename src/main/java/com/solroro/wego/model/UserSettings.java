/*
 * Realm-persisted app settings: the selected device code and its address, an alarm kept as a flag
 * plus separate hour and minute ints, a metric-units flag, a selected goal code, and caller ID and
 * SMS toggles. Every accessor only stores and returns its value, so codes and times are never
 * checked against any range.
 */
package com.solroro.wego.model;

import io.realm.RealmObject;

public class UserSettings extends RealmObject {

    // User Settings
    private int selectedDevice;
    /**
     * The address is a string that may be null or empty until a setter stores one.
     */
    private String deviceAddress;
    private boolean isAlarmSet;
    /**
     * Hour and minute are separate unbounded ints, for example 7 and 30 for half past seven; they
     * are kept whether or not the alarm flag is set.
     */
    private int alarmHour;
    private int alarmMinute;
    private boolean isMetric;
    /**
     * The goal choice is a plain int code, stored as given.
     */
    private int selectedGoal;
    /**
     * Both notification toggles start false, so caller ID and SMS stay off until a setter enables
     * them.
     */
    private boolean callerIdEnabled;
    private boolean smsEnabled;

    public UserSettings() {
    }

    public boolean isMetric() {
        return isMetric;
    }

    public void setMetric(boolean metric) {
        isMetric = metric;
    }

    public boolean isAlarmSet() {
        return isAlarmSet;
    }

    public void setAlarmSet(boolean alarmSet) {
        isAlarmSet = alarmSet;
    }

    public boolean isCallerIdEnabled() {
        return callerIdEnabled;
    }

    public void setCallerIdEnabled(boolean callerIdEnabled) {
        this.callerIdEnabled = callerIdEnabled;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getSelectedGoal() {
        return selectedGoal;
    }

    public void setSelectedGoal(int selectedGoal) {
        this.selectedGoal = selectedGoal;
    }

    public int getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(int selectedDevice) {
        this.selectedDevice = selectedDevice;
    }
}
