/*
 * Moves profile, goals, weight and settings from the first stored Realm row of each model class
 * into UserManager's fields, then sets a flag in its own preferences file saying the move is done.
 * needsMigration reads that flag, which defaults to true, so it reports true until
 * performMigration finishes its background work. The listener is then called on the UI thread.
 * Each migrate step is skipped when its Realm class has no row, and the flag is still set
 * afterwards.
 */
package com.solroro.wego.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.solroro.wego.model.Goals;
import com.solroro.wego.model.User;
import com.solroro.wego.model.UserSettings;
import com.solroro.wego.model.WeightMeasurement;

import io.realm.Realm;

import java.util.Date;

public class MigrationManager
        extends AbstractPreferencesManager {

    private static final String PREFERENCES_MIGRATION_MANAGER = "PREFERENCES_MIGRATION_MANAGER";
    private static final String KEY_NEEDS_MIGRATION = "KEY_NEEDS_MIGRATION";

    public MigrationManager(Context context) {
        super(context);
    }

    public boolean needsMigration() {
        // The default of true means an absent flag, including after clear(), asks for migration
        // again.
        return getBoolean(KEY_NEEDS_MIGRATION, true);
    }

    public void performMigration(final Context context, final OnMigrationCompleteListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Realm realm = Realm.getInstance(context);
                // Built on the worker thread; each migrate step writes through its setters in the
                // order called here.
                UserManager userManager = new UserManager(context);
                migrateUser(realm, userManager);
                migrateGoals(realm, userManager);
                migrateWeight(realm, userManager);
                migrateUserSettings(realm, userManager);
                realm.close();
                // Set only after every step and the Realm close; an exception earlier leaves the
                // flag unset, so needsMigration still returns true next time.
                putBoolean(KEY_NEEDS_MIGRATION, false);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after the flag is set in memory; listener must be
                // non-null.
                listener.onMigrationComplete();
            }
        }.execute();
    }

    private void migrateUser(Realm realm, UserManager userManager) {
        // Only the first User row is read; any other rows are ignored.
        User user = realm.where(User.class).findFirst();
        if (user != null) {
            userManager.setFirstName(user.getFirstName());
            userManager.setLastName(user.getLastName());
            userManager.setEmail(user.getEmail());
            userManager.setProfileImagePath(user.getProfileImagePath());
            userManager.setIsMale(user.isMale());
            userManager.setHeightMeters(user.getHeightMeters());
            userManager.setAccountCreated(user.isAccountCreated());
            userManager.setStatsEntered(user.isStatsEntered());
            Date birthday = user.getBirthday();
            Date memberSince = user.getMemberSince();
            // Null dates are skipped rather than passed to the setters.
            if (birthday != null) {
                userManager.setBirthdate(birthday);
            }
            if (memberSince != null) {
                userManager.setMemberSince(memberSince);
            }
        }
    }

    private void migrateGoals(Realm realm, UserManager userManager) {
        // Only the first Goals row is read; with none, no goal setter is called.
        Goals goals = realm.where(Goals.class).findFirst();
        if (goals != null) {
            userManager.setGoalDistanceMeters(goals.getDistanceMeters());
            userManager.setGoalWeightKg(goals.getWeightKg());
            userManager.setGoalSleepMinutes(goals.getSleepMinutes());
            userManager.setGoalKCal(goals.getEnergyBurnKCalories());
            userManager.setGoalSteps(goals.getSteps());
        }
    }

    private void migrateWeight(Realm realm, UserManager userManager) {
        // Takes the first WeightMeasurement row without sorting, so which weight is migrated
        // follows Realm's default order.
        WeightMeasurement weight = realm.where(WeightMeasurement.class).findFirst();
        if (weight != null) {
            userManager.setWeightKg(weight.getWeightKg());
        }
    }

    private void migrateUserSettings(Realm realm, UserManager userManager) {
        // Only the first UserSettings row is read; with none, no setting setter is called.
        UserSettings userSettings = realm.where(UserSettings.class).findFirst();
        if (userSettings != null) {
            userManager.setIsMetric(userSettings.isMetric());
            userManager.setIsAlarmSet(userSettings.isAlarmSet());
            userManager.setCallerIdEnabled(userSettings.isCallerIdEnabled());
            userManager.setSmsEnabled(userSettings.isSmsEnabled());
            userManager.setAlarmHour(userSettings.getAlarmHour());
            userManager.setAlarmMinute(userSettings.getAlarmMinute());
            userManager.setDeviceAddress(userSettings.getDeviceAddress());
            userManager.setSelectedGoal(userSettings.getSelectedGoal());
            userManager.setSelectedDevice(userSettings.getSelectedDevice());
        }
    }

    @Override
    protected String getPreferencesName() {
        return PREFERENCES_MIGRATION_MANAGER;
    }

    public interface OnMigrationCompleteListener {
        public void onMigrationComplete();
    }

}
