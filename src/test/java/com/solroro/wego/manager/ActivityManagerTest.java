/*
 * Checks how activity records are stored and read back through ActivityManager, using Robolectric
 * and a Realm store. seedDay writes a fixed set of step, sleep, heart-rate and device-calorie
 * rows, and each test then checks a query against it: dashboard sums, step graph, sleep results,
 * exact start-date lookups, and what remains after a removal or a clear. Async ActivityManager
 * calls go through runTasks, so their callbacks have filled the one-element result arrays before
 * any assertion reads them. Activity types must be seeded by initialize before save runs, because
 * save looks each type up by name.
 */
package com.solroro.wego.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.solroro.wego.model.ActivityType;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.DeviceCalories;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.model.Goals;
import com.solroro.wego.model.User;
import com.solroro.wego.model.UserSettings;
import com.solroro.wego.model.UserStats;
import com.solroro.wego.model.WaterConsumption;
import com.solroro.wego.model.WeightMeasurement;
import com.solroro.wego.model.threadsafe.TSActivity;
import com.solroro.wego.model.threadsafe.TSDashboard;
import com.solroro.wego.model.threadsafe.TSStepGraph;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    /**
     * Set from the Robolectric application before each test; every Realm and ActivityManager call
     * here uses it.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Waits for the AsyncTasks that start does (after any the app started): they run one after
     * another on the serial executor, so a task queued behind them runs when they are done. Then
     * their ends run on the main looper.
     */
    static void runTasks(Runnable start) throws InterruptedException {
        start.run();
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown runs only after every task
        // queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test after ten seconds instead of letting it hang on a task that never ends.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The tasks' completion steps are posted to the main looper, and running them here is what
        // delivers the results to the callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Date date(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the seconds and milliseconds, so two calls with the same arguments
        // return equal Dates, which the startDate and birthday assertions depend on.
        calendar.clear();
        calendar.set(2015, Calendar.MARCH, day, hour, minute);
        return calendar.getTime();
    }

    /** Stores an activity as SaveService does: its points, then the activity linking them. */
    private static EBActivity save(Realm realm, String type, Date start, int minutes, int... values) {
        RealmList<DataPoint> dataPoints = new RealmList<>();
        for (int i = 0; i < values.length; i++) {
            DataPoint dataPoint = realm.createObject(DataPoint.class);
            // Points are five minutes apart. For i = 1 this is 1 * 5 * 60000L = 300000 ms after
            // start, computed in long because of the L suffix.
            dataPoint.setDate(new Date(start.getTime() + i * 5 * 60000L));
            dataPoint.setValue(values[i]);
            dataPoints.add(dataPoint);
        }
        EBActivity activity = realm.createObject(EBActivity.class);
        // The type row comes from the seeded table, so seedDay runs initialize before it calls
        // this.
        activity.setActivityType(ActivityManager.getActivityType(realm, type));
        activity.setStartDate(start);
        activity.setDuration(minutes);
        activity.setDataPoints(dataPoints);
        activity.setRecorderId("00:11:22:33:44:55");
        return activity;
    }

    private void seedDay() throws InterruptedException {
        // Seeds the activity types that save looks up.
        runTasks(() -> ActivityManager.initialize(mContext));
        Realm realm = Realm.getInstance(mContext);
        // All rows are written in one transaction. Commit makes them visible to the Realm
        // instances the queries open.
        realm.beginTransaction();
        // Range ends are inclusive: a day starts at its midnight.
        save(realm, "STEP", date(10, 0, 0), 60, 100, 250);
        save(realm, "STEP", date(10, 12, 0), 0, 50);
        save(realm, "STEP", date(9, 8, 0), 30, 500);
        // The night before 03/09 (counted for 03/09's dashboard and sleep graph), then the one
        // before 03/10.
        save(realm, "SLEEP", date(8, 23, 0), 420, 2, 3);
        save(realm, "SLEEP", date(9, 2, 0), 120, 1);
        save(realm, "SLEEP", date(9, 23, 0), 480, 3);
        save(realm, "HEARTRATE", date(10, 0, 0), 0, 60, 91);
        // A downloaded workout starts when it started.
        save(realm, "HEARTRATE", date(10, 14, 0), 0, 90);
        DeviceCalories calories = realm.createObject(DeviceCalories.class);
        calories.setDate(date(10, 8, 0));
        calories.setkCalories(1800);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Running initialize twice must still leave exactly three types, so the seeding step does not
     * add duplicates.
     */
    @Test
    public void initializeSeedsEachActivityTypeOnce() throws Exception {
        runTasks(() -> ActivityManager.initialize(mContext));
        runTasks(() -> ActivityManager.initialize(mContext));

        Realm realm = Realm.getInstance(mContext);
        RealmResults<ActivityType> types = realm.where(ActivityType.class).findAll();
        assertEquals(3, types.size());
        assertEquals(3.5f, ActivityManager.getActivityType(realm, "STEP").getMetabolicEquivalent(), 0f);
        assertEquals(0.9f, ActivityManager.getActivityType(realm, "SLEEP").getMetabolicEquivalent(), 0f);
        assertEquals(1.0f, ActivityManager.getActivityType(realm, "HEARTRATE").getMetabolicEquivalent(), 0f);
    }

    @Test
    public void dashboardSumsTheDay() throws Exception {
        seedDay();
        TSDashboard[] dashboard = new TSDashboard[1];

        runTasks(() -> ActivityManager.getDashboardForTimeAsync(mContext, date(10, 15, 0).getTime(),
                result -> dashboard[0] = result));

        // Day 10's steps are 100 + 250 + 50 = 400. Day 9's 500 falls outside the range.
        assertEquals(400, dashboard[0].stepSum);
        // Last night's longest sleep, not the total.
        assertEquals(480, dashboard[0].longestSleep);
        assertEquals(1800, dashboard[0].deviceCalories.kCalories);
        // Day 10's heart-rate points are 60, 91 and 90. That sums to 241, and 241 / 3 = 80.33,
        // which is expected as 80.
        assertEquals(80, dashboard[0].averageHeartRate);
    }

    @Test
    public void stepGraphAndSleepResultsCoverTheDayAndNight() throws Exception {
        seedDay();
        TSStepGraph[] graph = new TSStepGraph[1];
        List<List<TSActivity>> sleep = new ArrayList<>();

        runTasks(() -> {
            ActivityManager.getStepGraphForDateAsync(mContext, date(10, 15, 0), result -> graph[0] = result);
            // Asking about day 8 picks up the night that starts on day 8: the 420-minute sleep at
            // 23:00 and the 120-minute one at 02:00 on day 9.
            ActivityManager.getSleepResultsForDateAsync(mContext, date(8, 15, 0), sleep::add);
        });

        // Only day 10's midnight and noon step activities, in start order.
        assertEquals(2, graph[0].stepActivities.size());
        assertEquals(date(10, 0, 0), graph[0].stepActivities.get(0).startDate);
        assertEquals(400, ActivityManager.sumStepsFromResults(graph[0].stepActivities));
        // The noon activity has one point and zero minutes, and it is expected to count as a
        // simple step activity.
        assertTrue(ActivityManager.isSimpleStepActivity(graph[0].stepActivities.get(1)));
        assertEquals(1800, graph[0].deviceCalories.kCalories);
        // Sorted by duration, so the longest sleep comes last.
        assertEquals(2, sleep.get(0).size());
        assertEquals(120, sleep.get(0).get(0).duration);
        assertEquals(420, sleep.get(0).get(1).duration);
        // The 420-minute sleep keeps both of its points.
        assertEquals(2, sleep.get(0).get(1).dataPoints.size());
    }

    @Test
    public void resultsWithStartDateMatchItExactly() throws Exception {
        seedDay();
        Realm realm = Realm.getInstance(mContext);

        assertEquals(1, ActivityManager.getStepResultsWithStartDate(realm, date(10, 0, 0)).size());
        // One minute after midnight matches nothing, so the lookup is exact rather than a range.
        assertEquals(0, ActivityManager.getStepResultsWithStartDate(realm, date(10, 0, 1)).size());
        // A sleep starts at this time, but the step lookup filters by type and returns nothing.
        assertEquals(0, ActivityManager.getStepResultsWithStartDate(realm, date(8, 23, 0)).size());
        assertEquals(420, ActivityManager.getSleepResultsWithStartDate(realm, date(8, 23, 0)).get(0).getDuration());
        assertEquals(2, ActivityManager.getHeartRateResultsWithStartDate(realm, date(10, 0, 0)).get(0).getDataPoints().size());
    }

    @Test
    public void anotherInstanceReadsWhatWasStoredUntilRemovedOrCleared() throws Exception {
        seedDay();
        Realm realm = Realm.getInstance(mContext);
        try {
            // Realm refuses writes outside a transaction with IllegalStateException.
            realm.createObject(DataPoint.class);
            fail("a write outside a transaction must fail");
        } catch (IllegalStateException expected) {
        }
        realm.beginTransaction();
        // Removes the midnight step activity, and commit makes the removal visible to other
        // instances.
        ActivityManager.getStepResultsWithStartDate(realm, date(10, 0, 0)).get(0).removeFromRealm();
        realm.commitTransaction();
        realm.close();

        Realm other = Realm.getInstance(mContext);
        assertEquals(0, ActivityManager.getStepResultsWithStartDate(other, date(10, 0, 0)).size());
        assertEquals(1, ActivityManager.getStepResultsWithStartDate(other, date(10, 12, 0)).size());
        // The midnight date finds the 08:00 calorie record, so this lookup covers the whole day.
        assertEquals(1800, ActivityManager.getDeviceCaloriesForDate(other, date(10, 0, 0)).getkCalories());
        // As the profile's sign-out clears the store; UserStats has no table.
        other.beginTransaction();
        // ActivityType and DeviceCalories are not in this list, so their rows survive the clear.
        for (Class<?> clazz : new Class<?>[] {DataPoint.class, EBActivity.class, Goals.class, User.class,
                UserSettings.class, UserStats.class, WaterConsumption.class, WeightMeasurement.class}) {
            other.clear(clazz);
        }
        other.commitTransaction();
        assertEquals(0, other.where(EBActivity.class).findAll().size());
        assertNull(other.where(DataPoint.class).findFirst());
        // The seeded types remain after the clear.
        assertEquals(3, other.where(ActivityType.class).findAll().size());
    }
}
