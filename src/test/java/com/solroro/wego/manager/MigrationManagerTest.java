/*
 * Checks that MigrationManager copies user, goal, weight and settings values from Realm rows into
 * UserManager. The test writes one row of each kind, confirms needsMigration reports true, runs
 * performMigration through ActivityManagerTest.runTasks so its background work and completion
 * callback finish, and then reads every value back through a new UserManager.
 */
package com.solroro.wego.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solroro.wego.model.Goals;
import com.solroro.wego.model.User;
import com.solroro.wego.model.UserSettings;
import com.solroro.wego.model.WeightMeasurement;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {

    @Test
    public void migrationCopiesTheOldRowsOnce() throws Exception {
        // The Robolectric application context is shared by Realm, MigrationManager and
        // UserManager.
        Context context = RuntimeEnvironment.getApplication();
        Realm realm = Realm.getInstance(context);
        // The old rows are written in one transaction and committed, so MigrationManager reads
        // them from its own instance.
        realm.beginTransaction();
        User user = realm.createObject(User.class);
        user.setFirstName("Ada");
        user.setLastName("Lovelace");
        user.setEmail("ada@example.com");
        user.setMale(false);
        user.setHeightMeters(1.6f);
        user.setAccountCreated(true);
        // The shared date helper gives a birthday with zeroed seconds and milliseconds, so the
        // later equality check is exact.
        user.setBirthday(ActivityManagerTest.date(1, 0, 0));
        Goals goals = realm.createObject(Goals.class);
        goals.setSteps(12000);
        goals.setSleepMinutes(450);
        goals.setEnergyBurnKCalories(2200);
        goals.setDistanceMeters(5000f);
        // The weight row has only its kilogram value set.
        realm.createObject(WeightMeasurement.class).setWeightKg(62.5f);
        UserSettings settings = realm.createObject(UserSettings.class);
        settings.setMetric(true);
        settings.setAlarmHour(6);
        settings.setDeviceAddress("00:11:22:33:44:55");
        settings.setSelectedDevice(3);
        realm.commitTransaction();
        realm.close();
        MigrationManager migrationManager = new MigrationManager(context);
        assertTrue(migrationManager.needsMigration());
        // A one-element array lets the completion lambda record that it ran.
        boolean[] completed = new boolean[1];

        ActivityManagerTest.runTasks(() -> migrationManager.performMigration(context, () -> completed[0] = true));

        assertTrue(completed[0]);
        // A fresh MigrationManager reports that no migration is needed, so the finished state is
        // stored rather than held in the first object.
        assertFalse(new MigrationManager(context).needsMigration());
        // A new UserManager reads the migrated values back. Each assertion below pairs one of them
        // with the row field it came from.
        UserManager userManager = new UserManager(context);
        assertEquals("Ada", userManager.getFirstName());
        assertEquals("Lovelace", userManager.getLastName());
        assertEquals("ada@example.com", userManager.getEmail());
        assertFalse(userManager.isMale());
        // Floats are compared with zero tolerance because the value is copied, not converted.
        assertEquals(1.6f, userManager.getHeightMeters(), 0f);
        assertTrue(userManager.isAccountCreated());
        assertEquals(ActivityManagerTest.date(1, 0, 0), userManager.getBirthdate());
        assertEquals(12000, userManager.getGoalSteps());
        assertEquals(450, userManager.getGoalSleepMinutes());
        assertEquals(2200, userManager.getGoalKCal());
        assertEquals(5000f, userManager.getGoalDistanceMeters(), 0f);
        assertEquals(62.5f, userManager.getWeightKg(), 0f);
        assertTrue(userManager.isMetric());
        assertEquals(6, userManager.getAlarmHour());
        assertEquals("00:11:22:33:44:55", userManager.getDeviceAddress());
        assertEquals(3, userManager.getSelectedDevice());
    }
}
