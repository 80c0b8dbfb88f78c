/*
 * Keeps the app user's profile, body stats, alarm and device settings, and activity goals as
 * key/value preferences, using the get/put helpers inherited from AbstractPreferencesManager. All
 * of these values live under the one preferences name that getPreferencesName returns. Height and
 * weight setters clamp to the UserConstants ranges before storing, and many getters pass a default
 * for values never written. Two methods convert between these stored values and a User from the
 * zenvenix library: uaUserFromCurrentUser builds one from the stored fields, and
 * updateUserInfoFromUaUser copies names, email, stats and join date back. updateProfileImage
 * passes the stored image path, as a file Uri, to the library's profile photo manager.
 */
package com.solroro.wego.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solroro.wego.constants.UserConstants;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.UnitUtil;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.premium.Ua;
import com.ua.zenvenix.user.Gender;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;

import java.io.File;
import java.util.Date;

/**
 * Constants such as DEFAULT_BIRTHDATE, HEIGHT_MIN_M and DEFAULT_STEPS come from implementing
 * UserConstants, which is why they appear here unqualified.
 */
public class UserManager extends AbstractPreferencesManager implements UserConstants {

    //////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE MEMBERS
    //////////////////////////////////////////////////////////////////////////////////////

    @SuppressWarnings("unused")
    private static final String TAG = UserManager.class.getSimpleName();

    /**
     * Returned by getPreferencesName, so every key below is read and written under this name;
     * changing it means previously saved values are no longer found.
     */
    private static final String PREFERENCES_USER_MANAGER = "PREFERENCES_USER_MANAGER";

    /**
     * The string values, not the constant names, are what get persisted; renaming a string makes
     * existing saved data unreachable under the new key.
     */
    private static final String KEY_FIRST_NAME             = "KEY_FIRST_NAME";
    private static final String KEY_LAST_NAME              = "KEY_LAST_NAME";
    private static final String KEY_EMAIL                  = "KEY_EMAIL";
    private static final String KEY_BIRTHDATE              = "KEY_BIRTHDATE";
    private static final String KEY_IS_MALE                = "KEY_IS_MALE";
    private static final String KEY_HEIGHT_METERS          = "KEY_HEIGHT_METERS";
    private static final String KEY_WEIGHT_KG              = "KEY_WEIGHT_KG";
    private static final String KEY_ACCOUNT_CREATED        = "KEY_ACCOUNT_CREATED";
    private static final String KEY_STATS_ENTERED          = "KEY_STATS_ENTERED";
    private static final String KEY_IS_METRIC              = "KEY_IS_METRIC";
    private static final String KEY_IS_ALARM_SET           = "KEY_IS_ALARM_SET";
    private static final String KEY_CALLER_ID_ENABLED      = "KEY_CALLER_ID_ENABLED";
    private static final String KEY_SMS_ENABLED            = "KEY_SMS_ENABLED";
    private static final String KEY_ALARM_HOUR             = "KEY_ALARM_HOUR";
    private static final String KEY_ALARM_MINUTE           = "KEY_ALARM_MINUTE";
    private static final String KEY_DEVICE_ADDRESS         = "KEY_DEVICE_ADDRESS";
    private static final String KEY_SELECTED_GOAL          = "KEY_SELECTED_GOAL";
    private static final String KEY_SELECTED_DEVICE        = "KEY_SELECTED_DEVICE";
    private static final String KEY_GOAL_STEPS             = "KEY_GOAL_STEPS";
    private static final String KEY_GOAL_WEIGHT_KG         = "KEY_GOAL_WEIGHT_KG";
    private static final String KEY_GOAL_DISTANCE_METERS   = "KEY_GOAL_DISTANCE_METERS";
    private static final String KEY_GOAL_SLEEP_MINUTES     = "KEY_GOAL_SLEEP_MINUTES";
    private static final String KEY_GOAL_KCAL              = "KEY_GOAL_KCAL";
    private static final String KEY_PROFILE_IMAGE_PATH     = "KEY_PROFILE_IMAGE_PATH";
    /**
     * The stored string is spelled differently from the constant name, and only the string is used
     * to find saved dates, so it must stay exactly as written.
     */
    private static final String KEY_MEMBER_SINCE           = "KEY_MEMEBER_SINCE";

    //////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    //////////////////////////////////////////////////////////////////////////////////////

    public UserManager(Context context) {
        super(context);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    // string user first name
    public String getFirstName() {
        return getString(KEY_FIRST_NAME);
    }

    public void setFirstName(String firstName) {
        putString(KEY_FIRST_NAME, firstName);
    }

    // Last name
    public String getLastName() {
        return getString(KEY_LAST_NAME);
    }

    public void setLastName(String lastName) {
        putString(KEY_LAST_NAME, lastName);
    }

    // Email
    public String getEmail() {
        return getString(KEY_EMAIL);
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    // Profile image path
    public String getProfileImagePath() {
        return getString(KEY_PROFILE_IMAGE_PATH);
    }

    public void setProfileImagePath(String profileImagePath) {
        putString(KEY_PROFILE_IMAGE_PATH, profileImagePath);
    }

    // Birthdate
    public Date getBirthdate() {
        // When no birthdate was saved this returns DEFAULT_BIRTHDATE, so uaUserFromCurrentUser
        // always has a date to convert.
        return getDate(KEY_BIRTHDATE, DEFAULT_BIRTHDATE);
    }

    public void setBirthdate(Date birthdate) {
        putDate(KEY_BIRTHDATE, birthdate);
    }


    // Member Since
    public Date getMemberSince() {
        // Unlike getBirthdate no default is passed here, so the unset result is whatever the base
        // class's single-argument getDate returns.
        return getDate(KEY_MEMBER_SINCE);
    }

    public void setMemberSince(Date memberSince) {
        putDate(KEY_MEMBER_SINCE, memberSince);
    }


    // Is male or female
    public boolean isMale() {
        // Defaults to true, so before any stats are entered the user is treated as male and
        // uaUserFromCurrentUser sends Gender.MALE.
        return getBoolean(KEY_IS_MALE, true);
    }

    public void setIsMale(boolean isMale) {
        putBoolean(KEY_IS_MALE, isMale);
    }

    // height in meters
    public float getHeightMeters() {
        return getFloat(KEY_HEIGHT_METERS, DEFAULT_HEIGHT_M);
    }

    public void setHeightMeters(float heightMeters) {
        // Out-of-range input is clamped rather than rejected: anything below HEIGHT_MIN_M is saved
        // as HEIGHT_MIN_M, and anything above HEIGHT_MAX_M as HEIGHT_MAX_M. A NaN fails both
        // comparisons and is stored unchanged.
        if (heightMeters < HEIGHT_MIN_M) {
            heightMeters = HEIGHT_MIN_M;
        } else if (heightMeters > HEIGHT_MAX_M) {
            heightMeters = HEIGHT_MAX_M;
        }

        putFloat(KEY_HEIGHT_METERS, heightMeters);
    }

    // User weight
    public float getWeightKg() {
        return getFloat(KEY_WEIGHT_KG, DEFAULT_WEIGHT_KG);
    }

    public void setWeightKg(float weightKg) {
        // The same clamping as height, using WEIGHT_MIN_KG and WEIGHT_MAX_KG. Stats copied from a
        // User pass through here too, so remote values outside the range are altered on save.
        if (weightKg < WEIGHT_MIN_KG) {
            weightKg = WEIGHT_MIN_KG;
        } else if (weightKg > WEIGHT_MAX_KG) {
            weightKg = WEIGHT_MAX_KG;
        }

        putFloat(KEY_WEIGHT_KG, weightKg);
    }

    // Account created
    public boolean isAccountCreated() {
        return getBoolean(KEY_ACCOUNT_CREATED, false);
    }

    public void setAccountCreated(boolean accountCreated) {
        putBoolean(KEY_ACCOUNT_CREATED, accountCreated);
    }

    // Statistics entered
    public boolean isStatsEntered() {
        return getBoolean(KEY_STATS_ENTERED, false);
    }

    public void setStatsEntered(boolean statsEntered) {
        putBoolean(KEY_STATS_ENTERED, statsEntered);
    }

    // Metric measurement
    public boolean isMetric() {
        // Defaults to false, so units are treated as non-metric until this flag is explicitly set.
        return getBoolean(KEY_IS_METRIC, false);
    }

    public void setIsMetric(boolean isMetric) {
        putBoolean(KEY_IS_METRIC, isMetric);
    }

    // Alarm set
    public boolean isAlarmSet() {
        return getBoolean(KEY_IS_ALARM_SET, false);
    }

    public void setIsAlarmSet(boolean isAlarmSet) {
        putBoolean(KEY_IS_ALARM_SET, isAlarmSet);
    }

    // caller ID enabled
    public boolean callerIdEnabled() {
        return getBoolean(KEY_CALLER_ID_ENABLED, false);
    }

    public void setCallerIdEnabled(boolean callerIdEnabled) {
        putBoolean(KEY_CALLER_ID_ENABLED, callerIdEnabled);
    }

    // SMS enabled
    public boolean smsEnabled() {
        return getBoolean(KEY_SMS_ENABLED, false);
    }

    public void setSmsEnabled(boolean smsEnabled) {
        putBoolean(KEY_SMS_ENABLED, smsEnabled);
    }

    // Alarm hour
    public int getAlarmHour() {
        // Together with the minute default of 0, an alarm that was never configured reads as 8:00.
        // Neither the hour nor the minute setter checks its range.
        return getInt(KEY_ALARM_HOUR, 8);
    }

    public void setAlarmHour(int alarmHour) {
        putInt(KEY_ALARM_HOUR, alarmHour);
    }

    // Alarm minute
    public int getAlarmMinute() {
        return getInt(KEY_ALARM_MINUTE, 0);
    }

    public void setAlarmMinute(int alarmMinute) {
        putInt(KEY_ALARM_MINUTE, alarmMinute);
    }

    /**
     * Two separate writes through the individual setters, first the hour and then the minute.
     */
    public void setAlarmTime(int alarmHour, int alarmMinute) {
        setAlarmHour(alarmHour);
        setAlarmMinute(alarmMinute);
    }

    // Device address
    public String getDeviceAddress() {
        // An explicit null default lets callers detect that no device address has been stored yet.
        return getString(KEY_DEVICE_ADDRESS, null);
    }

    public void setDeviceAddress(String deviceAddress) {
        putString(KEY_DEVICE_ADDRESS, deviceAddress);
    }

    // Selected goal type
    public int getSelectedGoal() {
        return getInt(KEY_SELECTED_GOAL, 0);
    }

    public void setSelectedGoal(int selectedGoal) {
        putInt(KEY_SELECTED_GOAL, selectedGoal);
    }

    // Selected device
    public int getSelectedDevice() {
        // Falls back to DEFAULT_DEVICE from UserConstants, while the selected goal above falls
        // back to a literal 0.
        return getInt(KEY_SELECTED_DEVICE, DEFAULT_DEVICE);
    }

    public void setSelectedDevice(int selectedDevice) {
        putInt(KEY_SELECTED_DEVICE, selectedDevice);
    }

    // Goal steps
    public int getGoalSteps() {
        return getInt(KEY_GOAL_STEPS, DEFAULT_STEPS);
    }

    public void setGoalSteps(int goalSteps) {
        putInt(KEY_GOAL_STEPS, goalSteps);
    }

    // Goal weight
    public float getGoalWeightKg() {
        return getFloat(KEY_GOAL_WEIGHT_KG, DEFAULT_WEIGHT_KG);
    }

    public void setGoalWeightKg(float goalWeightKg) {
        // Unlike setWeightKg, the goal weight is stored without clamping, so it can lie outside
        // the body weight range.
        putFloat(KEY_GOAL_WEIGHT_KG, goalWeightKg);
    }

    // Goal distance
    public float getGoalDistanceMeters() {
        return getFloat(KEY_GOAL_DISTANCE_METERS, DEFAULT_DISTANCE_M);
    }

    public void setGoalDistanceMeters(float goalDistanceMeters) {
        putFloat(KEY_GOAL_DISTANCE_METERS, goalDistanceMeters);
    }

    // Goal sleep minutes
    public int getGoalSleepMinutes() {
        return getInt(KEY_GOAL_SLEEP_MINUTES, DEFAULT_SLEEP_MIN);
    }

    public void setGoalSleepMinutes(int goalSleepMinutes) {
        putInt(KEY_GOAL_SLEEP_MINUTES, goalSleepMinutes);
    }

    // Goal K Cal
    public int getGoalKCal() {
        return getInt(KEY_GOAL_KCAL, DEFAULT_ENERGY_BURN_KCAL);
    }

    public void setGoalKCal(int goalKCal) {
        putInt(KEY_GOAL_KCAL, goalKCal);
    }

    // Update user fields together
    public void setUserAccountInfo(String firstName, String lastName, String email) {
        // Each value is written as given, including null or empty strings, which replace whatever
        // was stored before.
        setFirstName(firstName);
        setLastName(lastName);
        setEmail(email);
    }

    /**
     * Height and weight are converted to metric and then go through the clamping setters; isMale
     * and birthday are stored as the float overload stores them.
     */
    public void setUserStats(int feet, int inches, int weightLbs, boolean isMale, Date birthday) {
        // The pound input is an int, so fractional pounds cannot be passed; the converted height
        // and weight are still clamped by their setters.
        float heightMeters = UnitUtil.feetAndInchesToMeters(feet, inches);
        float weightKg = UnitUtil.lbsToKg(weightLbs);

        setHeightMeters(heightMeters);
        setWeightKg(weightKg);
        setIsMale(isMale);
        setBirthdate(birthday);
    }

    /**
     * Already metric, so the values go straight to the clamping setters, with no conversion step.
     */
    public void setUserStats(float heightMeters, float weightKg, boolean isMale, Date birthdate) {
        setHeightMeters(heightMeters);
        setWeightKg(weightKg);
        setIsMale(isMale);
        setBirthdate(birthdate);
    }

    public User uaUserFromCurrentUser(com.ua.zenvenix.user.UserManager uaUserManager) {
        // The user comes from the library's manager. Only names, weight, height, birthdate and
        // gender are copied onto it; email and member-since are not.
        final User uaUser = uaUserManager.newUser();

        uaUser.setFirstName(getFirstName());
        uaUser.setLastName(getLastName());
        // The stored floats are widened to the doubles the library expects, so precision stays at
        // float level.
        uaUser.setWeight((double) getWeightKg());
        uaUser.setHeight((double) getHeightMeters());
        // Stored as a java.util.Date, the birthdate is converted to the library's LocalDate
        // through DateUtil.
        uaUser.setBirthdate(DateUtil.localDateFromDate(getBirthdate()));
        uaUser.setGender(isMale() ? Gender.MALE : Gender.FEMALE);

        return uaUser;
    }

    public void updateUserInfoFromUaUser(final User uaUser) {
        String firstName = uaUser.getFirstName();
        String lastName = uaUser.getLastName();
        String email = uaUser.getEmail();
        String displayName = uaUser.getDisplayName();

        // TextUtils.isEmpty is true for both null and "", so a user with no first name gets the
        // display name stored in its place.
        firstName = (!TextUtils.isEmpty(firstName)) ? firstName : displayName; // First name or display Name

        // The last name and email are saved without the display-name fallback, so empty values
        // overwrite any stored ones.
        setUserAccountInfo(firstName, lastName, email);
        // Get additional info
        updateUserStatsFromUaUser(uaUser);
    }

    /**
     * Returns true only when a non-empty path is stored and the request has been handed to the
     * photo manager. Completion or failure of the upload is reported later through
     * saveFileCallback, not through this return value.
     */
    public boolean updateProfileImage(Ua ua, UserProfilePhoto profilePhoto, SaveCallback<UserProfilePhoto> saveFileCallback) {
        boolean updated = false;

        final String profileImagePath = getProfileImagePath();

        if (!TextUtils.isEmpty(profileImagePath)) {
            Uri uri = Uri.fromFile(new File(profileImagePath));

            if (uri != null) {
                ua.getUserProfilePhotoManager().updateUserProfilePhoto(uri, profilePhoto, saveFileCallback);

                updated = true;
            }
        }

        return updated;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE  METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    private void updateUserStatsFromUaUser(final User uaUser) {
        final LocalDate localDateBirthday = uaUser.getBirthdate();
        final Double heightMeters = uaUser.getHeight();
        final Double weightKg = uaUser.getWeight();
        // Any gender other than Gender.MALE, including null, is saved as isMale false.
        final boolean isMale = uaUser.getGender() == Gender.MALE;
        final Date memberSince = uaUser.getDateJoined();

        // Null height or weight leaves the stored value untouched; non-null values go through the
        // clamping setters, so a remote value outside the range is saved at the limit.
        if (heightMeters != null) {
            setHeightMeters(heightMeters.floatValue());
        }

        if (weightKg != null) {
            setWeightKg(weightKg.floatValue());
        }

        // A missing join date is replaced by the current time, so every sync without one moves
        // memberSince to the moment of that sync.
        if (memberSince != null) {
            setMemberSince(memberSince);
        } else {
            setMemberSince(new Date());
        }

        // Gender and birthdate are written unconditionally, after the optional height, weight and
        // join date.
        setIsMale(isMale);
        setBirthdate(DateUtil.dateFromLocalDate(localDateBirthday));
    }

    @Override
    protected String getPreferencesName() {
        // Supplies the name that the inherited get/put helpers use to select this manager's
        // preference store.
        return PREFERENCES_USER_MANAGER;
    }
}
