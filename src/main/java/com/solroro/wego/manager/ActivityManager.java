/*
 * Reads and seeds fitness activity records in a Realm database: step, sleep and heart-rate
 * activities, their data points and per-day device calorie rows. Each async method opens its own
 * Realm inside an AsyncTask, runs the query helpers below, builds TS objects from the Realm
 * objects, closes the Realm and passes the result to a listener in onPostExecute on the UI thread.
 * Every activity query goes through getActivityWithTypeName, which filters on the linked type name
 * and on startDate. initialize creates the three activity types these queries filter by, if they
 * are missing.
 */
package com.solroro.wego.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.model.ActivityType;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.DeviceCalories;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.model.threadsafe.TSActivity;
import com.solroro.wego.model.threadsafe.TSDashboard;
import com.solroro.wego.model.threadsafe.TSDataPoint;
import com.solroro.wego.model.threadsafe.TSDeviceCalories;
import com.solroro.wego.model.threadsafe.TSStepGraph;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.StringUtil;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityManager
        implements ActivityConstants {

    private static final String TAG = ActivityManager.class.getSimpleName();

    /**
     * Orders data points by date ascending; a point whose date is null throws
     * NullPointerException.
     */
    public static Comparator<DataPoint> DATA_POINT_COMPARATOR = new Comparator<DataPoint>() {
        @Override
        public int compare(DataPoint lhs, DataPoint rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };

    /**
     * An activity counts as a simple step entry when it starts at exactly 12:00 in the default
     * time zone and has one data point; seconds are not checked, so 12:00:30 matches while 12:01
     * does not.
     */
    public static boolean isSimpleStepActivity(TSActivity tsActivity) {
        Calendar activityCalendar = Calendar.getInstance();
        activityCalendar.setTime(tsActivity.startDate);
        if (activityCalendar.get(Calendar.HOUR_OF_DAY) == 12
                && activityCalendar.get(Calendar.MINUTE) == 0
                && tsActivity.dataPoints.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Adds the duration field of every activity; an empty list gives 0 and a total past
     * Integer.MAX_VALUE wraps.
     */
    public static int sumDurationFromResults(List<TSActivity> results) {
        int durationSum = 0;
        for (TSActivity activity : results) {
            durationSum += activity.duration;
        }
        return durationSum;
    }

    /**
     * Adds every data point value of every activity; an empty list gives 0.
     */
    public static int sumStepsFromResults(List<TSActivity> results) {
        int valueSum = 0;
        for (TSActivity activity : results) {
            List<TSDataPoint> dataPoints = activity.dataPoints;
            for (TSDataPoint dataPoint : dataPoints) {
                valueSum += dataPoint.value;
            }
        }
        return valueSum;
    }

    public static void initialize(Context context) {
        // Runs on a background thread with its own Realm; each missing type is created in its own
        // transaction, and a later run skips types that already exist.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Realm realm = Realm.getInstance(context);
                if (getActivityType(realm, ACTIVITY_NAME_STEP) == null) {
                    initializeActivityType(realm, ACTIVITY_NAME_STEP, METABOLIC_EQ_STEP);
                }
                if (getActivityType(realm, ACTIVITY_NAME_SLEEP) == null) {
                    initializeActivityType(realm, ACTIVITY_NAME_SLEEP, METABOLIC_EQ_SLEEP);
                }
                if (getActivityType(realm, ACTIVITY_NAME_HEART_RATE) == null) {
                    initializeActivityType(realm, ACTIVITY_NAME_HEART_RATE, METABOLIC_EQ_DEFAULT);
                }
                realm.close();
                return null;
            }
        }.execute();
    }

    public static void getDashboardForTimeAsync(final Context context, final long timeMillis,
                                                final OnDashboardReadyListener listener) {
        new AsyncTask<Void, Void, TSDashboard>() {
            @Override
            protected TSDashboard doInBackground(Void... params) {
                // Steps, calories and heart rate all use the calendar day of timeMillis.
                Calendar stepCalendar = Calendar.getInstance();
                stepCalendar.setTimeInMillis(timeMillis);
                DateUtil.zeroCalendarToCurrentDay(stepCalendar);
                Calendar sleepCalendar = Calendar.getInstance();
                sleepCalendar.setTimeInMillis(timeMillis);
                // Sleep is read for the previous day because getSleepResultsForDate covers the
                // night that starts on the evening of its date; a dashboard for Tuesday shows the
                // night from Monday 12:00 to Tuesday 12:00.
                sleepCalendar.add(Calendar.DAY_OF_YEAR, -1);
                Realm realm = Realm.getInstance(context);
                TSDashboard tsDashboard = new TSDashboard();
                DeviceCalories deviceCalories = getDeviceCaloriesForDate(
                        realm, stepCalendar.getTime());
                // With no calorie row for the day, deviceCalories stays unset on the dashboard.
                if (deviceCalories != null) {
                    tsDashboard.deviceCalories = new TSDeviceCalories(deviceCalories);
                }
                tsDashboard.longestSleep = getLongestSleepForDate(realm, sleepCalendar.getTime());
                tsDashboard.stepSum = getStepSumForDate(realm, stepCalendar.getTime());
                // Heart-rate activities starting at any time of the day are averaged.
                tsDashboard.averageHeartRate = getAverageHeartRateForDate(
                        realm, stepCalendar.getTime());
                // Closed on the worker thread after every read; a Realm instance belongs to the
                // thread that opened it, so it cannot be handed to the listener.
                realm.close();
                return tsDashboard;
            }

            @Override
            protected void onPostExecute(TSDashboard tsDashboard) {
                // Runs on the UI thread; the listener is called even when every value is zero or
                // unset.
                listener.onDashboardReady(tsDashboard);
            }
        }.execute();
    }

    public static void getStepGraphForDateAsync(Context context, final Date date,
                                                final OnStepGraphReadyListener listener) {
        new AsyncTask<Void, Void, TSStepGraph>() {
            @Override
            protected TSStepGraph doInBackground(Void... params) {
                Realm realm = Realm.getInstance(context);
                TSStepGraph tsStepGraph = new TSStepGraph();
                // Ordered by startDate ascending, because getStepResultsForDate sorts on that
                // field.
                RealmResults<EBActivity> resultList =
                        getStepResultsForDate(realm, date);
                List<TSActivity> stepActivities = new ArrayList<>(resultList.size());
                for (EBActivity activity : resultList) {
                    stepActivities.add(new TSActivity(activity));
                }
                // Calories come from the same calendar day as the steps.
                DeviceCalories deviceCalories = getDeviceCaloriesForDate(realm, date);
                if (deviceCalories != null) {
                    tsStepGraph.deviceCalories = new TSDeviceCalories(deviceCalories);
                }
                tsStepGraph.stepActivities = stepActivities;
                realm.close();
                return tsStepGraph;
            }

            @Override
            protected void onPostExecute(TSStepGraph tsStepGraph) {
                listener.onStepGraphReady(tsStepGraph);
            }
        }.execute();
    }

    /**
     * With no end date the helper matches startDate exactly, so only activities starting at that
     * instant are returned, unsorted.
     */
    public static RealmResults<EBActivity> getStepResultsWithStartDate(Realm realm,
                                                                       Date startDate) {
        return getActivityWithTypeName(realm, ACTIVITY_NAME_STEP, null, startDate, null);
    }

    /**
     * Exact startDate match, as in getStepResultsWithStartDate, for sleep activities.
     */
    public static RealmResults<EBActivity> getSleepResultsWithStartDate(Realm realm,
                                                                        Date startDate) {
        return getActivityWithTypeName(realm, ACTIVITY_NAME_SLEEP, null, startDate, null);
    }

    /**
     * Covers DateUtil's start to end of the day of date, with both bounds included as Realm's
     * between does, sorted by startDate ascending.
     */
    public static RealmResults<EBActivity> getStepResultsForDate(Realm realm, Date date) {
        Date startOfDay = DateUtil.getStartOfDay(date);
        Date endOfDay = DateUtil.getEndOfDay(date);
        return getActivityWithTypeName(realm, ACTIVITY_NAME_STEP, "startDate",
                startOfDay, endOfDay);
    }

    /**
     * Exact startDate match for heart-rate activities, unsorted.
     */
    public static RealmResults<EBActivity> getHeartRateResultsWithStartDate(Realm realm,
                                                                            Date startDate) {
        return getActivityWithTypeName(realm, ACTIVITY_NAME_HEART_RATE, null,
                startDate, null);
    }

    public static void getSleepResultsForDateAsync(final Context context, final Date date,
                                                   final OnSleepResultsReadyListener listener) {
        new AsyncTask<Void, Void, List<TSActivity>>() {
            @Override
            protected List<TSActivity> doInBackground(Void... params) {
                Realm realm = Realm.getInstance(context);
                // Keeps the duration-ascending order of getSleepResultsForDate, and the TSActivity
                // list is built before the Realm closes.
                RealmResults<EBActivity> results = getSleepResultsForDate(realm, date);
                List<TSActivity> sleepResults = new ArrayList<>(results.size());
                for (EBActivity result : results) {
                    sleepResults.add(new TSActivity(result));
                }
                realm.close();
                return sleepResults;
            }

            @Override
            protected void onPostExecute(List<TSActivity> tsActivities) {
                listener.onSleepResultsReady(tsActivities);
            }
        }.execute();
    }

    /**
     * The night starting on the evening of date. Sorted by duration ascending;
     * getLongestSleepForDate relies on this to take the longest entry with last().
     */
    public static RealmResults<EBActivity> getSleepResultsForDate(Realm realm, Date date) {
        // Both bounds come from the following day because the noon helpers use that day as
        // reference; for a Monday date the range is Monday 12:00 to Tuesday 12:00.
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(date);
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        // 12:00 PM the current day
        Date startOfDay = DateUtil.getPreviousDayNoon(nextDay.getTime());
        // 12:00 PM the next day
        Date endOfDay = DateUtil.getTodayNoon(nextDay.getTime());
        return getActivityWithTypeName(realm, ACTIVITY_NAME_SLEEP, "duration",
                startOfDay, endOfDay);
    }

    public static DeviceCalories getDeviceCaloriesForDate(Realm realm, Date date) {
        Date startOfDay = DateUtil.getStartOfDay(date);
        Date endOfDay = DateUtil.getEndOfDay(date);
        // findFirst returns null when no row falls in the day; the query has no sort, so with
        // several rows the one returned follows Realm's result order.
        return realm.where(DeviceCalories.class)
                .between("date", startOfDay, endOfDay).findFirst();
    }

    /**
     * Same total as sumStepsFromResults, but read straight from the live Realm objects; a day with
     * no step activities gives 0.
     */
    private static int getStepSumForDate(Realm realm, Date date) {
        RealmResults<EBActivity> results =
                getStepResultsForDate(realm, date);
        int valueSum = 0;
        for (EBActivity activity : results) {
            RealmList<DataPoint> dataPoints = activity.getDataPoints();
            for (DataPoint dataPoint : dataPoints) {
                valueSum += dataPoint.getValue();
            }
        }
        return valueSum;
    }

    private static int getLongestSleepForDate(Realm realm, Date date) {
        RealmResults<EBActivity> result = getSleepResultsForDate(realm, date);
        int durationMinutes = 0;
        // With durations 30, 420 and 95 the ascending sort gives 30, 95, 420, so last() returns
        // 420; a night with no sessions gives 0.
        if (result.size() != 0) {
            durationMinutes = result.last().getDuration();
        }
        return durationMinutes;
    }

    private static int getAverageHeartRateForDate(Realm realm, Date date) {
        // Only heart-rate activities whose startDate falls within the day are averaged.
        RealmResults<EBActivity> results =
                getActivityWithTypeName(realm, ACTIVITY_NAME_HEART_RATE, null,
                        DateUtil.getStartOfDay(date), DateUtil.getEndOfDay(date));
        int relevantDataPoints = 0;
        int heartRateSum = 0;
        for (EBActivity activity : results) {
            RealmList<DataPoint> dataPoints = activity.getDataPoints();
            for (DataPoint dataPoint : dataPoints) {
                heartRateSum += dataPoint.getValue();
                relevantDataPoints++;
            }
        }
        // No readings returns 0 instead of dividing by zero.
        if (relevantDataPoints == 0) {
            return 0;
        } else {
            // Integer division truncates: readings 70, 71 and 73 sum to 214 over 3 points and give
            // 71.
            return heartRateSum / relevantDataPoints;
        }
    }

    private static RealmResults<EBActivity> getActivityWithTypeName(Realm realm,
                                                                    String typeName, String sort,
                                                                    Date start, Date end) {
        // Filters on the linked activity type's name through Realm's dotted link field.
        RealmQuery<EBActivity> query = realm.where(EBActivity.class)
                .equalTo("activityType.name", typeName);

        // A null end switches from a range to an exact startDate match; start is used in both
        // cases.
        if (end != null) {
            query.between("startDate", start, end);
        } else {
            query.equalTo("startDate", start);
        }

        // A null or empty sort leaves results in Realm's default order; otherwise they are sorted
        // ascending on the named field.
        if (!TextUtils.isEmpty(sort)) {
            return query.findAllSorted(sort);
        } else {
            return query.findAll();
        }
    }

    /**
     * Writes every sleep activity to the debug log.
     */
    public static void testPrintAllSleepActivities(Realm realm) {
        testPrintAllActivitiesForType(realm, ACTIVITY_NAME_SLEEP);
    }

    /**
     * Writes every step activity to the debug log.
     */
    public static void testPrintAllStepActivities(Realm realm) {
        testPrintAllActivitiesForType(realm, ACTIVITY_NAME_STEP);
    }

    public static ActivityType getActivityType(Realm realm, String name) {
        RealmQuery<ActivityType> activityTypeQuery =
                realm.where(ActivityType.class)
                        .equalTo("name", name);
        // Returns null when no type has that name; initialize uses this to decide what to create.
        return activityTypeQuery.findFirst();
    }

    private static void testPrintAllActivitiesForType(Realm realm, String typeName) {
        RealmQuery<EBActivity> activitiesQuery = realm.where(EBActivity.class)
                .equalTo("activityType.name", typeName);
        RealmResults<EBActivity> allActivities =
                activitiesQuery.findAll();
        // Logs the count first, then one line per activity from StringUtil.printEBActivity.
        Log.d(TAG, "testPrint " + typeName + " results" + " " + allActivities.size());
        for (EBActivity activity : allActivities) {
            Log.d(TAG, StringUtil.printEBActivity(activity));
        }
    }

    private static void initializeActivityType(Realm realm, String name, float met) {
        // Each call is its own write transaction, so it must not run while this Realm already has
        // one open.
        realm.beginTransaction();
        ActivityType activityType = realm.createObject(ActivityType.class);
        activityType.setName(name);
        activityType.setMetabolicEquivalent(met);
        realm.commitTransaction();
    }

    /**
     * Each callback below is invoked once, on the UI thread, from its task's onPostExecute.
     */
    public interface OnDashboardReadyListener {
        public void onDashboardReady(TSDashboard tsDashboard);
    }

    public interface OnSleepResultsReadyListener {
        public void onSleepResultsReady(List<TSActivity> results);
    }

    public interface OnStepGraphReadyListener {
        public void onStepGraphReady(TSStepGraph tsStepGraph);
    }

}
