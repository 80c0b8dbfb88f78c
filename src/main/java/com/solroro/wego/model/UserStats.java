/*
 * Snapshot of profile, settings, goals and derived body figures, taken once in the constructor
 * from a UserManager. Plain values are read straight off the manager; stride, age, calories per
 * step and both metabolic rates come from UserUtil, and height is converted from meters by
 * UnitUtil. The class has no setters and is not a Realm object, so a snapshot keeps its values
 * after the stored data changes; build a new one to see updates.
 */
package com.solroro.wego.model;

import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.util.UserUtil;

public class UserStats {

    private String mDeviceAddress;
    private boolean mIsMale;
    private float mStrideCm;
    private float mHeightCm;
    private float mWeightKg;
    private int mAge;
    private int mSelectedGoal;
    private int mStepsGoal;
    private int mKCaloriesGoal;
    private int mDistanceMGoal;
    private int mCaloriesPerStep;
    private int mBasalMetabolicRate;
    private int mRestingMetabolicRate;
    private boolean mIsMetric;
    private boolean mIsAlarmSet;
    private int mAlarmHour;
    private int mAlarmMinute;

    /**
     * Each field is filled by exactly one manager or utility call, in order; getters later return
     * these stored values without asking the manager again.
     */
    public UserStats(UserManager userManager) {
        this.mDeviceAddress = userManager.getDeviceAddress();
        this.mIsMale = userManager.isMale();
        this.mStrideCm = UserUtil.getStrideCm(userManager);
        // The manager gives height in meters; UnitUtil converts it so that mHeightCm is in the
        // same unit as mStrideCm.
        this.mHeightCm = UnitUtil.metersToCentimeters(userManager.getHeightMeters());
        this.mWeightKg = userManager.getWeightKg();
        // The cast drops anything past the integer part, so a result such as 34.9 is stored as 34.
        this.mAge = (int) UserUtil.getAge(userManager);
        this.mSelectedGoal = userManager.getSelectedGoal();
        this.mStepsGoal = userManager.getGoalSteps();
        this.mKCaloriesGoal = userManager.getGoalKCal();
        // The cast truncates toward zero, so a goal of 5000.7 meters is stored as 5000 whole
        // meters.
        this.mDistanceMGoal = (int) userManager.getGoalDistanceMeters();
        // UserUtil's result goes straight into an int field.
        this.mCaloriesPerStep = UserUtil.getCaloriesPerStep(userManager);
        this.mBasalMetabolicRate = UserUtil.getBasalMetabolicRateHybrid(userManager);
        // The basal rate uses UserUtil's hybrid formula and the resting rate its clip formula;
        // both are computed once here.
        this.mRestingMetabolicRate = UserUtil.getRestingMetabolicRateClip(userManager);
        this.mIsMetric = userManager.isMetric();
        this.mIsAlarmSet = userManager.isAlarmSet();
        this.mAlarmHour = userManager.getAlarmHour();
        this.mAlarmMinute = userManager.getAlarmMinute();
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public boolean isMale() {
        return mIsMale;
    }

    public float getHeightCm() {
        return mHeightCm;
    }

    public float getWeightKg() {
        return mWeightKg;
    }

    public int getAge() {
        return mAge;
    }

    public boolean isMetric() {
        return mIsMetric;
    }

    public int getStepsGoal() {
        return mStepsGoal;
    }

    public float getStrideCm() {
        return mStrideCm;
    }

    /**
     * This is a whole number because the field is an int.
     */
    public int getCaloriesPerStep() {
        return mCaloriesPerStep;
    }

    public int getBasalMetabolicRate() {
        return mBasalMetabolicRate;
    }

    public int getRestingMetabolicRate() {
        return mRestingMetabolicRate;
    }

    public boolean isAlarmSet() {
        return mIsAlarmSet;
    }

    public int getAlarmHour() {
        return mAlarmHour;
    }

    public int getAlarmMinute() {
        return mAlarmMinute;
    }

    public int getSelectedGoal() {
        return mSelectedGoal;
    }

    public int getKCaloriesGoal() {
        return mKCaloriesGoal;
    }

    public int getDistanceMGoal() {
        return mDistanceMGoal;
    }
}
