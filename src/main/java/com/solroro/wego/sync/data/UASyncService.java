/*
 * Keeps a local Realm store of activities and a remote fitness service in step, running each
 * request on the IntentService worker thread. It first downloads up to 30 days of step metrics,
 * sleep metrics and heart-rate workouts into member lists. It then turns these into local
 * activities tagged "UA_DATA" and clears the lists. Next it uploads each local activity whose
 * reference id is empty. The remote ids are gathered in mRefActivityMap and written back in one
 * transaction at the end, so later passes skip those activities. Each direction runs at most once
 * per 12 hours, based on SharedPreferences timestamps, though an intent extra can force the
 * upload; each finished direction is announced by a local broadcast.
 */
package com.solroro.wego.sync.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.solroro.wego.EBApplication;
import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.constants.SyncBroadcastConstants;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.ActivityType;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.util.UserUtil;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.actigraphy.Actigraphy;
import com.ua.zenvenix.actigraphy.ActigraphyListRef;
import com.ua.zenvenix.actigraphy.ActigraphyManager;
import com.ua.zenvenix.actigraphy.ActigraphyMetricsImpl;
import com.ua.zenvenix.actigraphy.Metric;
import com.ua.zenvenix.activitytimeseries.ActivityTimeSeries;
import com.ua.zenvenix.activitytimeseries.ActivityTimeSeriesBuilder;
import com.ua.zenvenix.activitytimeseries.ActivityTimeSeriesManager;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.internal.Link;
import com.ua.zenvenix.privacy.Privacy;
import com.ua.zenvenix.sleep.SleepManager;
import com.ua.zenvenix.sleep.SleepMetric;
import com.ua.zenvenix.sleep.SleepMetricBuilder;
import com.ua.zenvenix.workout.TimeSeries;
import com.ua.zenvenix.workout.TimeSeriesData;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutBuilder;
import com.ua.zenvenix.workout.WorkoutHeartRateEntry;
import com.ua.zenvenix.workout.WorkoutImpl;
import com.ua.zenvenix.workout.WorkoutListRef;
import com.ua.zenvenix.workout.WorkoutManager;
import com.ua.zenvenix.workout.WorkoutRef;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Intent Service to pull data from and push data to UA
 *
 */
public class UASyncService extends IntentService implements IntentConstants, ActivityConstants, SyncBroadcastConstants {

    private static final boolean DEBUG = false;
    private static final String TAG = UASyncService.class.getSimpleName();

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms. The long literals keep the product in long arithmetic.
     * checkShouldSync needs the elapsed time to be strictly greater than this.
     */
    private static final long SYNC_DELAY = 12l * 60l * 60l * 1000l; //12 hours in milliseconds
    private static final String SERVICE_NAME = "UASyncService";
    /**
     * Name of the preferences file that holds both the upload and the download timestamps.
     */
    private static final String UA_SYNC_PREFERENCES = "UA_SYNC_PREFERENCES";
    private static final String LAST_SUCCESSFUL_UA_SYNC_UPLOAD = "LAST_SUCCESSFUL_UA_SYNC_UPLOAD";
    private static final String LAST_SUCCESSFUL_UA_SYNC_DOWNLOAD = "LAST_SUCCESSFUL_UA_SYNC_DOWNLOAD";
    /**
     * Sent as the recorder type key with every uploaded step time series and sleep metric.
     */
    private static final String RECORDER_TYPE = "wego_app";

    /**
     * The retrieve methods fill these three lists, and the parse methods read them and set them
     * back to null. A list stays null if its fetch failed, and the parse step then skips it.
     */
    private List<Workout> mHeartRateWorkouts;
    private List<Metric> mSleepMetricList;
    private List<Metric> mStepMetricList;
    /**
     * Built fresh on each upload pass. Keys are remote ids, or generated keys when no id comes
     * back, and values are the uploaded local activities. An equal key replaces the earlier entry,
     * so only the last activity for that key gets its reference id.
     */
    private Map<String, EBActivity> mRefActivityMap;

    public UASyncService() {
        super(SERVICE_NAME);
    }

    /**
     * Removing both timestamps makes checkShouldSync return true for both directions on the next
     * intent. apply() writes the change asynchronously.
     */
    public static void clearLastSuccessfulSync(Context context) {
        context.getSharedPreferences(UA_SYNC_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The intent can be null, for example when the system redelivers none, and the forced
        // upload is then off.
        boolean syncNewData = false;
        if (intent != null) {
            syncNewData = intent.getBooleanExtra(EXTRA_SYNC_NEW_DATA, false);
        }

        // Download runs before upload. Downloaded activities carry the reference id "UA_DATA",
        // which keeps the upload loop from sending them back. Each direction has its own try
        // block, so an exception during download still lets the upload run.
        try {
            updateLocalFromRemote();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception updating local from remote: " + e);
        }
        try {
            updateRemoteFromLocal(syncNewData);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception updating remote from local: " + e);

        }
    }

    private void sendSyncType(int syncType) {

        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        Intent intent = new Intent(ACTION_UA_SYNC);
        intent.putExtra(EXTRA_UA_SYNC_TYPE, syncType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateLocalFromRemote() {

        // The download timestamp is recorded only when this block finishes. Fetch errors are
        // caught and logged inside the retrieve methods and do not stop it. Any exception raised
        // while parsing skips recordLastSync, so the next intent tries the download again.
        if (checkShouldSync(LAST_SUCCESSFUL_UA_SYNC_DOWNLOAD)) {

            EBApplication app = (EBApplication) getApplication();
            Ua ua = app.getUa();

            // GET last 30 days of step metrics, sleep observations and workouts for heartrate
            retrieveMetrics(ua);

            //GET Realm
            Realm realm = Realm.getInstance(this);

            //PARSE step metrics
            parseStepMetrics(realm);

            // PARSE sleep metrics
            parseSleepMetrics(realm);

            //PARSE heart rate workouts
            parseHeartRateWorkouts(realm);

            realm.close();

            // The broadcast goes out before the timestamp is stored.
            sendSyncType(UA_SYNC_DATA_DOWNLOADED);
            recordLastSync(LAST_SUCCESSFUL_UA_SYNC_DOWNLOAD);
        }
    }

    /**
     * Retrieve step, sleep and heart rate metrics
     */
    private void retrieveMetrics(Ua ua) {

        // The start date is 30 calendar days before the current moment, at the same time of day.
        // Both fetches share it, and both end at the time of each call.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        Date startDate = c.getTime();

        retrieveStepAndSleepMetrics(ua, startDate);
        retrieveWorkoutsForHeartRate(ua, startDate);
    }

    /**
     * Retrieve Steps and Sleep metrics
     */
    private void retrieveStepAndSleepMetrics(Ua ua, Date startDate) {

        // Each returned entry's metrics are split into the step list and the sleep list. Null
        // metrics objects, null arrays and null elements are dropped.
        ActigraphyManager manager = ua.getActigraphyManager();
        ActigraphyListRef.Builder actigraphyListRefBuilder = ActigraphyListRef.getBuilder();
        actigraphyListRefBuilder.setStartDate(startDate);
        actigraphyListRefBuilder.setEndDate(new Date());

        ActigraphyListRef listRef = actigraphyListRefBuilder.build();

        try {
            EntityList<Actigraphy> actigraphyEntityList = manager.fetchActigraphy(listRef);

            // The lists are created only after fetchActigraphy returns. If it throws, they keep
            // their earlier value, and the parse step skips them when that value is null.
            mSleepMetricList = new ArrayList<>();
            mStepMetricList = new ArrayList<>();

            int actigraphySize = actigraphyEntityList.getSize();
            for (int i = 0; i < actigraphySize; i++) {
                Actigraphy actigraphy = actigraphyEntityList.get(i);
                ActigraphyMetricsImpl actigraphyMetrics = (ActigraphyMetricsImpl) actigraphy.getMetrics();

                if (actigraphyMetrics != null) {
                    Metric[] stepMetrics = actigraphyMetrics.getSteps();
                    Metric[] sleepMetrics = actigraphyMetrics.getSleep();

                    if (stepMetrics != null) {
                        for (Metric metric : stepMetrics) {
                            if (metric != null) {
                                mStepMetricList.add(metric);
                            }
                        }
                    }

                    if (sleepMetrics != null) {
                        for (Metric metric : sleepMetrics) {
                            if (metric != null) {
                                mSleepMetricList.add(metric);
                            }
                        }
                    }
                }
            }
        } catch (UaException e) {
            Log.e(TAG, "Exception fetching Actigraphy " + e);
        }
    }

    /**
     * Retrieve workouts and find ones that include heart rate
     */
    private void retrieveWorkoutsForHeartRate(Ua ua, Date startDate) {

        // Only workouts of the type from getGenericActivityTypeRef are listed, for the current
        // user and within the window. List entries carry no time series, so each one is refetched
        // in full, one request per workout. Only workouts that have a heart-rate series are kept.
        ActivityTypeRef generalType = getGenericActivityTypeRef();
        WorkoutListRef.Builder listBuilder = WorkoutListRef.getBuilder();
        listBuilder.setActivityTypes(generalType);

        listBuilder.setStartedAfter(startDate);
        listBuilder.setStartedBefore(new Date());

        listBuilder.setUser(ua.getUserManager().getCurrentUserRef());

        WorkoutManager workoutManager = ua.getWorkoutManager();

        try {
            EntityList<Workout> workoutEntityList = workoutManager.fetchWorkoutList(listBuilder.build());
            mHeartRateWorkouts = new ArrayList<>();

            int listSize = workoutEntityList.getSize();

            for (int i = 0; i < listSize; i++) {

                // A null result means that single workout could not be fetched; it is skipped and
                // the loop goes on.
                Workout workout = fetchFullWorkout(workoutEntityList, i, workoutManager);
                if (workout != null) {
                    TimeSeriesData timeSeriesData = workout.getTimeSeriesData();

                    if (timeSeriesData != null) {
                        TimeSeries<WorkoutHeartRateEntry> heartRateTimeSeries = timeSeriesData.getHeartRateTimeSeries();
                        if (heartRateTimeSeries != null) {
                            mHeartRateWorkouts.add(workout);
                        }
                    }

                }
            }
        } catch (UaException e) {
            Log.e(TAG, "UAException fetching workout list " + e);
        }
    }

    /**
     * Workout at first lists without timeseriesdata so we have to get the full workout
     *
     * @return the full workout, or null if it could not be fetched
     */
    private Workout fetchFullWorkout(EntityList<Workout> workoutEntityList, int listPos, WorkoutManager workoutManager) {

        // The id comes from the entry's "self" link. With no entry, no link or an empty id, null
        // is returned and no request is made. A UaException is logged and also gives null.
        Workout workout = null;
        Workout contextWorkout = workoutEntityList.get(listPos);

        if (contextWorkout != null) {
            Link workoutLink = ((WorkoutImpl) contextWorkout).getLink("self");
            if (workoutLink != null) {
                String uri = workoutLink.getId();
                if (!TextUtils.isEmpty(uri)) {
                    WorkoutRef workoutRef = WorkoutRef.getBuilder().setId(uri).build();
                    try {
                        workout = workoutManager.fetchWorkout(workoutRef, true);
                    } catch (UaException u) {
                        Log.e(TAG, "UAException fetching workout " + u);
                    }
                }
            }
        }
        return workout;
    }

    /**
     * Get generic activity type for plain workouts
     */
    private ActivityTypeRef getGenericActivityTypeRef() {

        // The same reference serves both as the download filter and as the type of uploaded
        // heart-rate workouts. Workouts this app uploads can therefore come back on a later
        // download. The start-date check in activityFromHeartRateWorkout is what decides whether
        // they are stored again.
        return ActivityTypeRef.getBuilder().setActivityTypeId("1").build();
    }

    ///////////////////////////////////
    //////////// PARSE DATA ///////////
    ///////////////////////////////////

    private void parseStepMetrics(Realm realm) {

        // Setting the list to null after parsing means a second call imports nothing.
        if (mStepMetricList != null) {

            // The type is looked up once and shared by every step activity created from these
            // metrics.
            ActivityType stepActivityType = ActivityManager.getActivityType(realm, ACTIVITY_NAME_STEP);

            for (Metric metric : mStepMetricList) {
                activityFromStepMetric(metric, stepActivityType, realm);
            }
            mStepMetricList = null;
        }
    }

    /**
     * Parse metric to step activities, one per day
     */
    private void activityFromStepMetric(Metric metric, ActivityType activityType, Realm realm) {

        // Each metric gets its own write transaction, and every DataPoint and activity for it is
        // created inside that transaction.
        realm.beginTransaction();

        // get data points
        RealmList<DataPoint> dataPoints = new RealmList<>();

        long[] timestamps = metric.getEpochTimes();
        double[] values = metric.getValues();

        int length;

        // Only as many points as the shorter array holds are read, so unequal lengths never index
        // past an end. For example, 96 timestamps and 95 values give 95 points.
        if (timestamps.length < values.length) {
            length = timestamps.length;
        } else {
            length = values.length;
        }

        //Just copy time and value across from step metric
        for (int i = 0; i < length; i++) {

            // The cast truncates toward zero, so 0.7 becomes 0 and is skipped, and 12.9 is stored
            // as 12.
            int value = (int) values[i];

            //Skip over any data points with a zero value
            if (value == 0) {
                continue;
            }

            DataPoint d = realm.createObject(DataPoint.class);
            // The epoch times are used directly as milliseconds for Date.
            d.setDate(new Date(timestamps[i]));
            d.setValue((int) values[i]);

            dataPoints.add(d);

        }
        // Grouping by day below depends on this sort putting points of the same day next to each
        // other.
        Collections.sort(dataPoints, ActivityManager.DATA_POINT_COMPARATOR);

        int size = dataPoints.size();

        // When every value was zero, the empty transaction is committed and no activity is
        // created.
        if (size == 0) {
            realm.commitTransaction();
            return;
        }

        //So just break into days, one day = one Activity
        RealmList<DataPoint> dailyDataPoints = new RealmList<>();
        // previousDate is the first point of the current day group, and it becomes that activity's
        // start date.
        Date previousDate = dataPoints.get(0).getDate();

        for (int i = 0; i < size; i++) {


            DataPoint dataPoint = dataPoints.get(i);
            Date dataPointDate = dataPoint.getDate();

            // Trace with points at A 08:00, A 09:00 and B 07:00 on days A and B. i=0 and i=1 join
            // group A. At i=2 group A is saved with start A 08:00, and a new group starts with B
            // 07:00. Since i=2 is also the last index, group B is saved as well.
            if (DateUtil.isSameDay(previousDate, dataPointDate)) {
                dailyDataPoints.add(dataPoint);
            } else {
                //But first create activity from previous days data points
                createStepActivity(realm, activityType, dailyDataPoints, previousDate);

                previousDate = dataPoint.getDate();
                dailyDataPoints = new RealmList<>();
                dailyDataPoints.add(dataPoint);
            }
            // This check runs after either branch, so the final group is always saved, even when
            // it holds one point. A single-point list is added at i=0 and saved there.
            if (i == size - 1) {
                createStepActivity(realm, activityType, dailyDataPoints, previousDate);
            }
        }

        realm.commitTransaction();
    }

    /**
     * The caller's transaction must be open, and dataPoints must not be empty, because the last
     * element is read. Only the first activity found for the start date is examined.
     */
    private void createStepActivity(Realm realm, ActivityType activityType, RealmList<DataPoint> dataPoints, Date startDate) {

        // Duplicates are detected only by an exact start-date match. A day downloaded before is
        // updated with the steps recorded since; a day that starts with a local activity is skipped.
        List<EBActivity> stepResults = ActivityManager.getStepResultsWithStartDate(realm, startDate);

        if (stepResults.size() == 0 || "UA_DATA".equals(stepResults.get(0).getReferenceId())) {

            DataPoint lastDataPoint = dataPoints.get(dataPoints.size() - 1);
            // The duration is the minutes from the day's first point to its last, as returned by
            // DateUtil, then cast to int.
            long activityDuration = DateUtil.getMinutesBetween(startDate, lastDataPoint.getDate());

            // Reusing the earlier "UA_DATA" activity replaces its data points and duration with
            // the newly downloaded set.
            EBActivity activity = stepResults.size() == 0
                    ? realm.createObject(EBActivity.class) : stepResults.get(0);
            activity.setActivityType(activityType);
            activity.setStartDate(startDate);
            activity.setDuration((int) activityDuration);
            activity.setDataPoints(dataPoints);
            activity.setReferenceId("UA_DATA");
        }
    }

    private void parseSleepMetrics(Realm realm) {

        if (mSleepMetricList != null) {

            // The type is looked up once for every sleep activity created in this pass.
            ActivityType sleepActivityType = ActivityManager.getActivityType(realm, ACTIVITY_NAME_SLEEP);

            for (Metric metric : mSleepMetricList) {
                activityFromSleepMetric(metric, sleepActivityType, realm);
            }
            mSleepMetricList = null;
        }
    }

    /**
     * Parse metric to sleep activity
     */
    private void activityFromSleepMetric(Metric metric, ActivityType activityType, Realm realm) {

        // A sleep session is matched only by its exact start date. A session already stored is
        // left untouched and is never updated, unlike step days.
        Date startDate = metric.getStartDateTime();

        // if we haven't already synced this sleep session create an activity
        List<EBActivity> sleepResults = ActivityManager.getSleepResultsWithStartDate(realm, startDate);

        if (sleepResults.size() == 0) {
            realm.beginTransaction();

            // get data points
            RealmList<DataPoint> dataPoints = new RealmList<>();

            long[] timestamps = metric.getEpochTimes();
            double[] values = metric.getValues();

            int length;

            // The shorter of the two arrays sets the number of points, as in
            // activityFromStepMetric.
            if (timestamps.length < values.length) {
                length = timestamps.length;
            } else {
                length = values.length;
            }

            for (int i = 0; i < length; i++) {
                // Unlike steps, zero values are kept, since each value goes through
                // sleepTypeFromUASleepType. The cast first truncates, so 2.9 becomes 2.
                int value = (int) values[i];

                int ebValue = sleepTypeFromUASleepType(value);

                DataPoint d = realm.createObject(DataPoint.class);
                d.setDate(new Date(timestamps[i]));
                d.setValue(ebValue);

                dataPoints.add(d);
            }

            Collections.sort(dataPoints, ActivityManager.DATA_POINT_COMPARATOR);

            // The duration comes from the metric's own start and end times, not from its data
            // points.
            long activityDuration = DateUtil.getMinutesBetween(startDate, metric.getEndDateTime());

            EBActivity activity = realm.createObject(EBActivity.class);
            activity.setActivityType(activityType);
            activity.setStartDate(startDate);
            activity.setDuration((int) activityDuration);
            activity.setDataPoints(dataPoints);
            activity.setReferenceId("UA_DATA");

            realm.commitTransaction();
        }
    }

    private void parseHeartRateWorkouts(Realm realm) {

        if (mHeartRateWorkouts != null) {

            // The type is looked up once for every heart-rate activity created in this pass.
            ActivityType heartRateActivityType = ActivityManager.getActivityType(realm, ACTIVITY_NAME_HEART_RATE);

            for (Workout workout : mHeartRateWorkouts) {
                activityFromHeartRateWorkout(workout, heartRateActivityType, realm);
            }
            mHeartRateWorkouts = null;
        }
    }

    /**
     * Parse workout to heart rate activity
     */
    private void activityFromHeartRateWorkout(Workout workout, ActivityType activityType, Realm realm) {

        // A workout is matched only by its exact start time. If a heart-rate activity already
        // starts then, the workout is skipped.
        Date startDate = workout.getStartTime();

        // if we haven't already synced this workout create an activity
        List<EBActivity> heartRateResults = ActivityManager.getHeartRateResultsWithStartDate(realm, startDate);

        if (heartRateResults.size() == 0) {
            realm.beginTransaction();

            // The time series cannot be null here, because retrieveWorkoutsForHeartRate kept only
            // workouts with a heart-rate series.
            TimeSeriesData timeSeriesData = workout.getTimeSeriesData();

            // get data points
            TimeSeries<WorkoutHeartRateEntry> heartRateEntries = timeSeriesData.getHeartRateTimeSeries();

            RealmList<DataPoint> dataPoints = new RealmList<>();
            Date startTime = workout.getStartTime();

            for (WorkoutHeartRateEntry hr : heartRateEntries) {
                DataPoint d = realm.createObject(DataPoint.class);
                // Each offset is added to the start in milliseconds, which matches how
                // heartRateWorkoutFromActivity builds offsets. The cast drops any fraction, so an
                // offset of 30000.6 gives start + 30000 ms.
                d.setDate(new Date((long) (startTime.getTime() + hr.getOffset())));
                d.setValue(hr.getBpm());

                dataPoints.add(d);
            }

            // Heart-rate activities get no duration, unlike step and sleep activities.
            EBActivity activity = realm.createObject(EBActivity.class);
            activity.setActivityType(activityType);
            activity.setStartDate(startDate);
            activity.setDataPoints(dataPoints);
            activity.setReferenceId("UA_DATA");

            realm.commitTransaction();
        }
    }

    ///////////////////////////////////
    //////////// PUSH DATA ///////////
    ///////////////////////////////////

    /**
     * Convert EBActivities to UA Steps, Sleep and HeartRate and push to UA
     *
     * @param syncNewData Whether to sync regardless of the time since the last upload
     */
    private void updateRemoteFromLocal(boolean syncNewData) {

        // A forced upload skips the 12-hour check but still records a new upload timestamp at the
        // end.
        if (syncNewData || checkShouldSync(LAST_SUCCESSFUL_UA_SYNC_UPLOAD)) {

            //Initialise map
            mRefActivityMap = new HashMap<>();

            // GET LOCAL ACTIVITIES
            Realm realm = Realm.getInstance(this);
            // Every local activity is read, including downloaded ones. The reference-id check
            // below filters out those already on the remote side.
            RealmQuery<EBActivity> query = realm.where(EBActivity.class);
            RealmResults<EBActivity> activities = query.findAll();

            // UA TOOLS
            UserManager userManager = new UserManager(this); //needed to calculate calories
            // The stride is computed once and reused for every step activity in this pass.
            double strideCm = UserUtil.getStrideCm(userManager);

            EBApplication app = (EBApplication) getApplication();
            Ua ua = app.getUa();

            ActivityTimeSeriesManager activityTimeSeriesManager = ua.getActivityTimeSeriesManager();
            SleepManager sleepManager = ua.getSleepManager();
            WorkoutManager workoutManager = ua.getWorkoutManager();

            // The loop never changes a reference id. Ids are collected in mRefActivityMap and
            // written after all uploads, in a single transaction.
            for (EBActivity activity : activities) {

                // if this activity hasn't already been copied up to UA
                if (TextUtils.isEmpty(activity.getReferenceId())) {

                    // Any type name other than step or sleep is uploaded as a heart-rate workout.
                    String activityType = activity.getActivityType().getName();

                    if (ACTIVITY_NAME_STEP.equals(activityType)) {
                        syncStepActivity(userManager, strideCm, activityTimeSeriesManager, activity);
                    } else if (ACTIVITY_NAME_SLEEP.equals(activityType)) {
                        syncSleepActivity(sleepManager, activity);

                    } else {
                        syncHeartRateWorkout(workoutManager, activity);
                    }
                }
            }

            // update referenceId field
            realm.beginTransaction();
            // An activity whose upload failed is missing from the map. It keeps an empty reference
            // id and is offered again on the next upload pass.
            Set<String> keys = mRefActivityMap.keySet();
            for (String key : keys) {
                EBActivity refActivity = mRefActivityMap.get(key);
                refActivity.setReferenceId(key);
            }
            realm.commitTransaction();

            //CLOSE LOCAL DB
            realm.close();
            // The timestamp is recorded even when some single uploads failed, since those
            // activities still have an empty reference id. An exception thrown from the loop, such
            // as an unknown sleep type, skips this, the id write and the realm close.
            sendSyncType(UA_SYNC_DATA_UPLOADED);
            recordLastSync(LAST_SUCCESSFUL_UA_SYNC_UPLOAD);
        }
    }

    private boolean checkShouldSync(String preference) {

        Date now = new Date();
        SharedPreferences preferences = getSharedPreferences(UA_SYNC_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first run always syncs. For example, 13 hours
        // (46,800,000 ms) since the last sync is more than 43,200,000, so it returns true. Exactly
        // 12 hours returns false. If the clock was set back, the difference is negative and no
        // sync happens until the delay passes again.
        long loggedTime = preferences.getLong(preference, 0);
        return (now.getTime() - loggedTime > SYNC_DELAY);
    }

    private void recordLastSync(String preference) {
        getSharedPreferences(UA_SYNC_PREFERENCES, Context.MODE_PRIVATE).edit().putLong(preference, new Date().getTime()).apply();
    }

    private void syncStepActivity(UserManager userManager, double strideCm, ActivityTimeSeriesManager activityTimeSeriesManager, EBActivity activity) {

        // The calories per step are computed again for each activity, while the stride is passed
        // in from the caller.
        double caloriesPerStep = UserUtil.getCaloriesPerStep(userManager);

        //CREATE TIME SERIES FROM ACTIVITY
        ActivityTimeSeries timeSeries = timeSeriesFromActivity(activityTimeSeriesManager, activity, strideCm, caloriesPerStep);

        try {
            // SUBMIT TIMESERIES
            timeSeries = activityTimeSeriesManager.createTimeSeries(timeSeries);

            // When no id comes back, a random key is stored instead. The activity then still gets
            // a non-empty reference id and is not uploaded again.
            String referenceId = getReferenceKey(timeSeries);
            mRefActivityMap.put(referenceId, activity);

        } catch (UaException u) {
            Log.e(TAG, "ActivityTimeSeries not created! Exception: " + u);
        }
    }

    private String getReferenceKey(ActivityTimeSeries timeSeries) {

        String referenceKey;

        // A missing ref or an empty id gives a fresh random UUID; otherwise the service's id is
        // returned.
        if (timeSeries.getRef() == null || TextUtils.isEmpty(timeSeries.getRef().getId())) {
            referenceKey = UUID.randomUUID().toString(); // create a unique id
        } else {
            referenceKey = timeSeries.getRef().getId();
        }
        return referenceKey;
    }

    private void syncSleepActivity(SleepManager sleepManager, EBActivity activity) {

        //CREATE SLEEP METRIC FROM ACTIVITY
        SleepMetric sleepMetric = sleepMetricFromActivity(sleepManager, activity);

        try {
            // SUBMIT METRIC
            sleepMetric = sleepManager.updateSleep(sleepMetric);

            String referenceId = getReferenceKey(sleepMetric);
            mRefActivityMap.put(referenceId, activity);

        } catch (UaException u) {
            Log.e(TAG, "SleepMetric not created! Exception: " + u);
        }
    }

    private void syncHeartRateWorkout(WorkoutManager workoutManager, EBActivity activity) {

        //CREATE HEARTRATE WORKOUT FROM ACTIVITY
        Workout workout = heartRateWorkoutFromActivity(workoutManager, activity);

        try {
            // SUBMIT
            workout = workoutManager.createWorkout(workout);

            String referenceId = getReferenceKey(workout);
            mRefActivityMap.put(referenceId, activity);

        } catch (UaException u) {
            Log.e(TAG, "Workout not created! Exception: " + u);
        }
    }

    private String getReferenceKey(Workout workout) {

        String referenceKey;

        // Same rule as for time series: the ref id when present, otherwise a random UUID.
        if (workout.getRef() == null || TextUtils.isEmpty(workout.getRef().getId())) {
            referenceKey = UUID.randomUUID().toString(); // create a unique id
        } else {
            referenceKey = workout.getRef().getId();
        }
        return referenceKey;
    }

    private String getReferenceKey(SleepMetric sleepMetric) {

        String referenceKey;

        if (sleepMetric.getRef() == null || TextUtils.isEmpty(sleepMetric.getRef().getId())) {
            // Unlike the other two overloads, there is no random fallback here; the builder's
            // reference key, the activity's recorder id, is used instead.
            referenceKey = sleepMetric.getReferenceKey(); //the recorder id set on the sleep metric
        } else {
            referenceKey = sleepMetric.getRef().getId();
        }
        return referenceKey;
    }


    private ActivityTimeSeries timeSeriesFromActivity(ActivityTimeSeriesManager activityTimeSeriesManager, EBActivity activity, double strideCm, double caloriesPerStep) {

        ActivityTimeSeriesBuilder actBuilder = activityTimeSeriesManager.getActivityTimeSeriesBuilder();
        // The series is tagged with the local activity's recorder id and the app's recorder type.
        actBuilder.setRecorderIdentifier(activity.getRecorderId());
        actBuilder.setRecorderTypeKey(RECORDER_TYPE);

        RealmList<DataPoint> dataPoints = activity.getDataPoints();

        for (DataPoint d : dataPoints) {

            // Integer division drops the milliseconds, so 12,345,678 ms becomes 12,345 s.
            long timeInSecs = d.getDate().getTime() / 1000l; //get timestamp in secs
            int steps = d.getValue();
            double calories = steps * caloriesPerStep;
            double joules = UnitUtil.caloriesToJoules(calories);

            // The stride is in centimetres, so for example 75 cm × 1,000 steps = 75,000 cm, which
            // divided by 100 gives 750 m.
            double distance = (strideCm * steps) / 100; //cm to metres
            actBuilder.addCalories(timeInSecs, joules); //requires joules
            actBuilder.addDistance(timeInSecs, distance); //m
            actBuilder.addSteps(timeInSecs, steps);
        }

        return actBuilder.build();
    }

    /**
     * - referenceKey (the recorder id of this EBActivity)
     * - recorderTypeKey
     * - startTimezone (TimeZone.getDefault())
     * - startDateTime (Date)
     * - endDateTime (start plus the activity duration)
     * - add events (iterate through data points to:
     * - GET sleep state based on the stored sleep type
     * - addEvent (epoch timestamp, sleep state)
     */
    private SleepMetric sleepMetricFromActivity(SleepManager sleepManager, EBActivity activity) {

        // The end time is the start plus the stored duration in minutes. Event times are sent in
        // whole seconds.
        Date startDate = activity.getStartDate();

        SleepMetricBuilder builder = sleepManager.getSleepMetricBuilder();
        builder.setReferenceKey(activity.getRecorderId());
        builder.setRecorderTypeKey(RECORDER_TYPE);
        builder.setStartTimeZone(TimeZone.getDefault()); //Use default

        builder.setStartDateTime(startDate);

        builder.setEndDateTime(DateUtil.dateMinutesAfterDate(startDate, activity.getDuration()));

        for (DataPoint dataPoint : activity.getDataPoints()) {

            long timeInSecs = dataPoint.getDate().getTime() / 1000l;

            SleepMetric.State state;

            int type = dataPoint.getValue();
            // sleepStateFromSleepType throws a RuntimeException for an unknown value. This is not
            // a UaException, so it passes through syncSleepActivity and ends the whole upload
            // loop.
            state = sleepStateFromSleepType(type);

            builder.addEvent(timeInSecs, state);
        }
        return builder.build();
    }

    /**
     * - (Has Heart Rate)
     * - Start Time (Date activity)
     * - activityTypeRef
     * <p/>
     * - add heart rate events (iterate through data points to:
     * - keep the bpm value and calculate the offset from the start time)
     * - addHeartRateEvent (offset, bpm)
     */
    private Workout heartRateWorkoutFromActivity(WorkoutManager workoutManager, EBActivity activity) {

        Date startDate = activity.getStartDate();
        long timeOfStart = startDate.getTime();

        // The same type reference as the download filter, so uploaded workouts match what
        // retrieveWorkoutsForHeartRate lists.
        ActivityTypeRef activityTypeRef = getGenericActivityTypeRef();

        WorkoutBuilder wrkoutBuilder = workoutManager.getWorkoutBuilderCreate();
        // The name is built from the start date, via DateUtil.getDateString.
        wrkoutBuilder.setName(getHeartRateWorkoutName(startDate));

        wrkoutBuilder.setActivityType(activityTypeRef);
        wrkoutBuilder.setStartTime(startDate);
        wrkoutBuilder.setCreateTime(new Date());

        wrkoutBuilder.setTimeZone(TimeZone.getDefault());

        // Every uploaded heart-rate workout is marked private and flagged as having a time series.
        wrkoutBuilder.setPrivacy(Privacy.Level.PRIVATE);
        wrkoutBuilder.setHasTimeSeries(true);

        for (DataPoint dataPoint : activity.getDataPoints()) {
            long time = dataPoint.getDate().getTime();
            //calculate the offset from the start time
            double offset = time - timeOfStart;
            wrkoutBuilder.addHeartRateEvent(offset, dataPoint.getValue());
        }

        return wrkoutBuilder.build();
    }

    private String getHeartRateWorkoutName(Date date) {
        return "Daily HeartRate - " + DateUtil.getDateString(date);
    }

    /**
     * Turns a stored sleep value into the remote sleep state for upload. SLEEP_NONE and
     * SLEEP_AWAKE both map to AWAKE, and any other value throws.
     */
    private SleepMetric.State sleepStateFromSleepType(int sleepType) {

        SleepMetric.State state;

        switch (sleepType) {
            case SLEEP_NONE:
            case SLEEP_AWAKE:
                state = SleepMetric.State.AWAKE;
                break;
            case SLEEP_LIGHT:
                state = SleepMetric.State.LIGHT_SLEEP;
                break;
            case SLEEP_DEEP:
                state = SleepMetric.State.DEEP_SLEEP;
                break;
            default:
                throw new RuntimeException(String.format("Unknown sleep type %d!", sleepType));
        }
        return state;
    }

    private int sleepTypeFromUASleepType(int UASleepType) {

        // UA types 1-3 are kept as they are, anything else becomes 0

        int type;
        switch (UASleepType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                // Every value outside 1 to 3 falls here, including negative ones.
                type = 0;
        }

        return type;
    }
}
