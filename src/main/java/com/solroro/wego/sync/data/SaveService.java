/*
 * Persists data from a wearable sync into Realm, one intent at a time on the IntentService worker
 * thread. onHandleIntent opens Realm, reads the device code and address, and dispatches to a
 * per-device handler. That handler unpacks parcelable lists of step, sleep and heart-rate records
 * and writes them in one transaction. Each record becomes an EBActivity with DataPoints after any
 * stored activity of the same type and start date is removed, so re-syncing a period replaces it.
 * mRealm, mRecorderId and mRecorderType are set per intent and read by every save helper, and a
 * completion broadcast follows.
 */
package com.solroro.wego.sync.data;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.constants.SyncBroadcastConstants;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.model.ActivityType;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.DeviceCalories;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.sync.wearable.model.ClipSleepData;
import com.solroro.wego.sync.wearable.model.DetailedSleepData;
import com.solroro.wego.sync.wearable.model.DetailedStepData;
import com.solroro.wego.sync.wearable.model.HeartRateData;
import com.solroro.wego.sync.wearable.model.SleepData;
import com.solroro.wego.sync.wearable.model.StepData;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.DeviceUtil;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SaveService extends IntentService implements
        IntentConstants,
        DeviceConstants,
        ActivityConstants,
        SyncBroadcastConstants {

    // Logging
    private static final String TAG = SaveService.class.getSimpleName();
    private static final boolean DEBUG = false;

    // Constants
    private static final String SERVICE_NAME = "SaveService";

    // Members
    private Realm mRealm;

    /**
     * Address and recorder type of the syncing device, stamped on every EBActivity written during
     * the current intent and reassigned at the start of each intent.
     */
    private String mRecorderId;
    private String mRecorderType;

    // Constructor
    public SaveService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A fresh Realm per intent, closed after the handler returns; every save and lookup helper
        // uses this instance.
        mRealm = Realm.getInstance(this);

        // Defaults to -1 when the extra is absent; that and any unlisted code fall to the default
        // case, which saves nothing but still broadcasts completion.
        int deviceInt = intent.getIntExtra(EXTRA_WEARABLE_DEVICE_INT, -1);
        mRecorderId = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        mRecorderType = DeviceUtil.getRecorderTypeForDevice(deviceInt);

        switch (deviceInt) {
            case DEVICE_CLIP: {
                handleClipData(intent);
                break;
            }
            case DEVICE_HYBRID: {
                handleHybridData(intent);
                break;
            }
            case DEVICE_SPOT: {
                handleSpotData(intent);
                break;
            }
            case DEVICE_RELAY: {
                handleRelayData(intent);
                break;
            }
            case DEVICE_RELAY_HR: {
                handleRelayHrData(intent);
                break;
            }
            case DEVICE_HYBRID_PLUS: {
                handleHybridPlusData(intent);
                break;
            }
            case DEVICE_ELITE_PLUS: {
                handleElitePlusData(intent);
                break;
            }
            default: {
                break;
            }
        }

        mRealm.close();

        // Sent once per intent, whichever branch ran.
        sendSyncState(SYNC_STATE_COMPLETE);
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered in this app process for
     * ACTION_SYNC_STATE get the status.
     */
    private void sendSyncState(int state) {
        Intent intent = new Intent(ACTION_SYNC_STATE);
        intent.putExtra(EXTRA_SYNC_STATUS, state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Save Data Methods
    private void handleClipData(Intent intent) {
        // Each handler expects its list extras to be present, since the loops iterate them
        // directly; an empty list simply writes nothing for that type.
        List<StepData> stepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<ClipSleepData> clipSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);

        // Everything from here to commit is one Realm transaction: the activity-type lookups, the
        // removal of older entries and all new objects.
        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (StepData stepData : stepDataList) {
            saveStepData(stepActivityType, stepData);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (ClipSleepData sleepData : clipSleepDataList) {
            saveClipSleepData(sleepActivityType, sleepData);
        }

        mRealm.commitTransaction();
    }

    /**
     * ClipSleepData is passed straight to saveSleepData, so clip sleep is stored as one block with
     * no per-interval stages.
     */
    private void saveClipSleepData(ActivityType activityType, ClipSleepData sleepData) {
        saveSleepData(activityType, sleepData);
    }

    /**
     * Steps arrive as one total per record as on the clip, while sleep arrives as per-interval
     * stages spaced by the hybrid increment.
     */
    private void handleHybridData(Intent intent) {
        List<StepData> stepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<DetailedSleepData> detailedSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);

        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (StepData stepData : stepDataList) {
            saveStepData(stepActivityType, stepData);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (DetailedSleepData sleepData : detailedSleepDataList) {
            saveDetailedSleepData(sleepActivityType, sleepData, HYBRID_SLEEP_TIME_INCREMENT);
        }

        mRealm.commitTransaction();
    }

    /**
     * Step and sleep both arrive as per-interval arrays here; the two increments set the minutes
     * between consecutive array entries.
     */
    private void handleSpotData(Intent intent) {
        List<DetailedStepData> detailedStepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<DetailedSleepData> detailedSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);

        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (DetailedStepData stepData : detailedStepDataList) {
            saveDetailedStepData(stepActivityType, stepData, SPOT_STEP_TIME_INCREMENT);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (DetailedSleepData sleepData : detailedSleepDataList) {
            saveDetailedSleepData(sleepActivityType, sleepData, SPOT_SLEEP_TIME_INCREMENT);
        }

        mRealm.commitTransaction();
    }

    private void handleRelayData(Intent intent) {
        List<DetailedStepData> detailedStepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<DetailedSleepData> detailedSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);

        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (DetailedStepData stepData : detailedStepDataList) {
            saveDetailedStepData(stepActivityType, stepData, RELAY_STEP_TIME_INCREMENT);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (DetailedSleepData sleepData : detailedSleepDataList) {
            saveDetailedSleepData(sleepActivityType, sleepData, RELAY_SLEEP_TIME_INCREMENT);
        }

        mRealm.commitTransaction();
    }

    /**
     * Only this handler also writes heart rate; its step and sleep spacing are the literal 15 and
     * 5 minutes passed below.
     */
    private void handleRelayHrData(Intent intent) {
        List<DetailedStepData> detailedStepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<DetailedSleepData> detailedSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);
        List<HeartRateData> heartRateDataList = intent.getParcelableArrayListExtra(EXTRA_HEART_RATE_DATA);

        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (DetailedStepData stepData : detailedStepDataList) {
            saveDetailedStepData(stepActivityType, stepData, 15);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (DetailedSleepData sleepData : detailedSleepDataList) {
            saveDetailedSleepData(sleepActivityType, sleepData, 5);
        }

        ActivityType heartRateActivityType = getHeartRateActivityType();

        for (HeartRateData heartRateData : heartRateDataList) {
            saveHeartRateData(heartRateData, heartRateActivityType);
        }

        mRealm.commitTransaction();
    }

    /**
     * Same layout as the relay path, with the hybrid-2 increments.
     */
    private void handleHybridPlusData(Intent intent) {
        List<DetailedStepData> detailedStepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<DetailedSleepData> detailedSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);

        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (DetailedStepData stepData : detailedStepDataList) {
            saveDetailedStepData(stepActivityType, stepData, HYBRID_2_STEP_TIME_INCREMENT);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (DetailedSleepData sleepData : detailedSleepDataList) {
            saveDetailedSleepData(sleepActivityType, sleepData, HYBRID_2_SLEEP_TIME_INCREMENT);
        }

        mRealm.commitTransaction();
    }

    /**
     * Steps come as one total per record, like the clip path, while sleep is stored per interval.
     */
    private void handleElitePlusData(Intent intent) {
        List<StepData> stepDataList = intent.getParcelableArrayListExtra(EXTRA_STEP_DATA);
        List<DetailedSleepData> detailedSleepDataList = intent.getParcelableArrayListExtra(EXTRA_SLEEP_DATA);

        mRealm.beginTransaction();

        ActivityType stepActivityType = getStepActivityType();

        for (StepData stepData : stepDataList) {
            saveStepData(stepActivityType, stepData);
        }

        ActivityType sleepActivityType = getSleepActivityType();

        for (DetailedSleepData sleepData : detailedSleepDataList) {
            saveDetailedSleepData(sleepActivityType, sleepData, ELITE_PLUS_SLEEP_TIME_INCREMENT);
        }

        mRealm.commitTransaction();
    }

    // Save Steps Helper Data
    private EBActivity saveStepData(ActivityType stepActivityType, StepData stepData) {
        // The stored step activity with this start date is removed before writing. A kCalories of
        // -1 leaves the stored calories for that date untouched. The record becomes one DataPoint
        // holding the total steps at its date, with duration taken from stepData.minutes.
        removeExistingStepDataForStartDate(stepData.date);

        if (stepData.kCalories != -1) {
            saveKCaloriesForDate(stepData.kCalories, stepData.date);
        }

        DataPoint dataPoint = mRealm.createObject(DataPoint.class);
        dataPoint.setDate(stepData.date);
        dataPoint.setValue(stepData.steps);

        RealmList<DataPoint> dataPoints = new RealmList<>();
        dataPoints.add(dataPoint);

        EBActivity result = mRealm.createObject(EBActivity.class);
        result.setActivityType(stepActivityType);
        result.setStartDate(stepData.date);
        result.setDuration(stepData.minutes);
        result.setDataPoints(dataPoints);
        result.setRecorderId(mRecorderId);
        result.setRecorderType(mRecorderType);

        return result;
    }

    private EBActivity saveDetailedStepData(ActivityType stepActivityType, DetailedStepData stepData, int timeIncrement) {
        removeExistingStepDataForStartDate(stepData.date);
        // As in saveStepData, -1 keeps the calories already stored for that date.
        if (stepData.kCalories != -1) {
            saveKCaloriesForDate(stepData.kCalories, stepData.date);
        }

        // Add DataPoints
        Calendar currentTime = Calendar.getInstance();
        // Walks stepsPerTime from the record's date, advancing timeIncrement minutes per entry.
        // Entries of zero or below create no DataPoint but still move the clock and count toward
        // the sum. Example: start 10:00, increment 15, [0, 12, 30] gives points 10:15=12 and
        // 10:30=30 with sum 42.
        currentTime.setTime(stepData.date);

        RealmList<DataPoint> dataPoints = new RealmList<>();
        int stepsSum = 0;

        for (int steps : stepData.stepsPerTime) {
            if (steps > 0) {
                DataPoint dataPoint = mRealm.createObject(DataPoint.class);
                dataPoint.setDate(currentTime.getTime());
                dataPoint.setValue(steps);

                dataPoints.add(dataPoint);
            }

            stepsSum += steps;

            currentTime.add(Calendar.MINUTE, timeIncrement);
        }

        // A mismatch with the device's total is only logged; the record is still saved with the
        // per-interval points and stepData.minutes as duration.
        if (stepsSum != stepData.steps) {
            Log.e(TAG, String.format("saveDetailedStepData Unequal Steps! DataPoints Sum: %d Steps: %d", stepsSum, stepData.steps));
        }

        EBActivity result = mRealm.createObject(EBActivity.class);
        result.setActivityType(stepActivityType);
        result.setStartDate(stepData.date);
        result.setDuration(stepData.minutes);
        result.setDataPoints(dataPoints);
        result.setRecorderId(mRecorderId);
        result.setRecorderType(mRecorderType);

        return result;
    }

    /**
     * findFirst means at most one matching activity is removed per call.
     */
    private void removeExistingStepDataForStartDate(Date startDate) {
        EBActivity existingActivity = retrieveExistingStepData(startDate);

        if (existingActivity != null) {
            existingActivity.removeFromRealm();
        }
    }

    /**
     * Deletes the DeviceCalories that ActivityManager returns for this date, if any, then creates
     * a new one, so the newest sync's value takes its place.
     */
    private void saveKCaloriesForDate(int kCalories, Date date) {
        DeviceCalories existingDeviceCalories = retrieveExistingDeviceCalories(date);

        if (existingDeviceCalories != null) {
            existingDeviceCalories.removeFromRealm();
        }

        DeviceCalories deviceCalories = mRealm.createObject(DeviceCalories.class);
        deviceCalories.setDate(date);
        deviceCalories.setkCalories(kCalories);
    }

    // Save Sleep Helper Data
    private EBActivity saveSleepData(ActivityType sleepActivityType, SleepData sleepData) {
        // Duration is the minutes between start and end. The whole span is stored as one DataPoint
        // with value SLEEP_DEEP at startTime, with no stage detail.
        removeExistingSleepDataForStartDate(sleepData.startTime);

        int duration = DateUtil.getMinutesBetween(sleepData.startTime, sleepData.endTime);

        DataPoint dataPoint = mRealm.createObject(DataPoint.class);
        dataPoint.setDate(sleepData.startTime);
        dataPoint.setValue(SLEEP_DEEP);

        RealmList<DataPoint> dataPoints = new RealmList<>();
        dataPoints.add(dataPoint);

        EBActivity result = mRealm.createObject(EBActivity.class);
        result.setActivityType(sleepActivityType);
        result.setStartDate(sleepData.startTime);
        result.setDuration(duration);
        result.setDataPoints(dataPoints);
        result.setRecorderId(mRecorderId);
        result.setRecorderType(mRecorderType);

        return result;
    }

    private EBActivity saveDetailedSleepData(ActivityType sleepActivityType, DetailedSleepData sleepData, int timeIncrement) {
        removeExistingSleepDataForStartDate(sleepData.startTime);

        // Add DataPoints
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sleepData.startTime);

        // Duration comes from the start and end times, not from how many stage entries there are.
        int duration = DateUtil.getMinutesBetween(sleepData.startTime, sleepData.endTime);

        // Starting at 0 means a leading run of stage 0 emits no point; after that a point is
        // written only when the stage changes. Example: start 23:00, increment 5, stages [0, 0, 2,
        // 2, 1] give points 23:10=2 and 23:20=1.
        int lastSleepStage = 0;

        RealmList<DataPoint> dataPoints = new RealmList<>();

        for (int sleepStage : sleepData.sleepTypePerTime) {
            if (sleepStage != lastSleepStage) {
                DataPoint dataPoint = mRealm.createObject(DataPoint.class);
                dataPoint.setDate(calendar.getTime());
                dataPoint.setValue(sleepStage);

                dataPoints.add(dataPoint);

                lastSleepStage = sleepStage;
            }

            // Advanced for every entry, changed or not, so each point's time is start plus index
            // times increment.
            calendar.add(Calendar.MINUTE, timeIncrement);
        }

        EBActivity result = mRealm.createObject(EBActivity.class);
        result.setActivityType(sleepActivityType);
        result.setStartDate(sleepData.startTime);
        result.setDuration(duration);
        result.setDataPoints(dataPoints);
        result.setRecorderId(mRecorderId);
        result.setRecorderType(mRecorderType);

        return result;
    }

    private void removeExistingSleepDataForStartDate(Date startDate) {
        EBActivity existingActivity = retrieveExistingSleepData(startDate);

        if (existingActivity != null) {
            existingActivity.removeFromRealm();
        }
    }

    // Save HR Helper Data
    private EBActivity saveHeartRateData(HeartRateData heartRateData, ActivityType heartRateActivityType) {
        // The reference id of the heart-rate activity being replaced is carried over to the new
        // one, so it survives a re-sync of the same date.
        String referenceId = removeExistingHeartRateDataForDate(heartRateData.date);

        // Add DataPoints
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(heartRateData.date);

        RealmList<DataPoint> dataPoints = new RealmList<>();

        // Entries of 0 or 255 are skipped but still advance the clock by
        // RELAY_HR_HEART_RATE_TIME_INCREMENT minutes, leaving a gap in the series.
        for (int heartRate : heartRateData.heartRatePerTime) {
            if (heartRate != 255 && heartRate != 0) {
                DataPoint dataPoint = mRealm.createObject(DataPoint.class);
                dataPoint.setDate(calendar.getTime());
                dataPoint.setValue(heartRate);

                // Add datapoint if HR data point is valid
                dataPoints.add(dataPoint);
            }

            calendar.add(Calendar.MINUTE, RELAY_HR_HEART_RATE_TIME_INCREMENT);
        }

        // Unlike steps and sleep, no duration is set on heart-rate activities.
        EBActivity result = mRealm.createObject(EBActivity.class);
        result.setActivityType(heartRateActivityType);
        result.setStartDate(heartRateData.date);
        result.setDataPoints(dataPoints);
        result.setRecorderId(mRecorderId);
        result.setRecorderType(mRecorderType);

        // setReferenceId is called only when the replaced activity had a non-empty id.
        if (!TextUtils.isEmpty(referenceId)) {
            result.setReferenceId(referenceId);
        }

        return result;
    }

    private String removeExistingHeartRateDataForDate(Date date) {
        // Stays null when no heart-rate activity exists for this date, which saveHeartRateData
        // treats as no id to carry over.
        String referenceId = null;

        EBActivity existingActivity = retrieveExistingDailyHeartRate(date);

        if (existingActivity != null) {
            referenceId = existingActivity.getReferenceId();

            existingActivity.removeFromRealm();
        }

        return referenceId;
    }

    // Retrieve Existing Data Helpers
    private EBActivity retrieveExistingStepData(Date date) {
        // Matches through the linked ActivityType's name, using a dotted field path built from
        // ACTIVITY_TYPE and ACTIVITY_NAME, plus an exact START_DATE match; sleep and heart rate
        // use the same pattern with their own names.
        String activityTypeNameField = String.format("%s.%s", ACTIVITY_TYPE, ACTIVITY_NAME);
        return mRealm.where(EBActivity.class).equalTo(activityTypeNameField, ACTIVITY_NAME_STEP).equalTo(START_DATE, date).findFirst();
    }

    private EBActivity retrieveExistingSleepData(Date date) {
        String activityTypeNameField = String.format("%s.%s", ACTIVITY_TYPE, ACTIVITY_NAME);
        return mRealm.where(EBActivity.class).equalTo(activityTypeNameField, ACTIVITY_NAME_SLEEP).equalTo(START_DATE, date).findFirst();
    }

    private DeviceCalories retrieveExistingDeviceCalories(Date date) {
        return ActivityManager.getDeviceCaloriesForDate(mRealm, date);
    }

    private EBActivity retrieveExistingDailyHeartRate(Date date) {
        String activityTypeNameField = String.format("%s.%s", ACTIVITY_TYPE, ACTIVITY_NAME);
        return mRealm.where(EBActivity.class).equalTo(activityTypeNameField, ACTIVITY_NAME_HEART_RATE).equalTo(START_DATE, date).findFirst();
    }

    // Activity Type Helpers
    private ActivityType getStepActivityType() {
        return getActivityType(ACTIVITY_NAME_STEP);
    }

    private ActivityType getSleepActivityType() {
        return getActivityType(ACTIVITY_NAME_SLEEP);
    }

    private ActivityType getHeartRateActivityType() {
        return getActivityType(ACTIVITY_NAME_HEART_RATE);
    }

    /**
     * All three type helpers go through here, and every caller runs it inside the transaction
     * already open on mRealm.
     */
    private ActivityType getActivityType(String typeName) {
        return ActivityManager.getActivityType(mRealm, typeName);
    }
}
