/*
 * Syncs a hybrid wearable over Bluetooth GATT by driving a chain of callbacks through the base
 * sync service. Once the client config descriptor is written, the service writes user settings,
 * then the alarm, then reads today's totals, each step started from the previous write or read
 * callback. Today's totals give the step and sleep record counts. Each record is then requested by
 * writing a command to the notify characteristic, and each notification triggers the next request.
 * When every record is in, step and sleep data are parsed and handed to SaveService.
 */
package com.solroro.wego.sync.wearable;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Handler;

import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.sync.data.SaveService;
import com.solroro.wego.sync.wearable.model.DetailedSleepData;
import com.solroro.wego.sync.wearable.model.Record;
import com.solroro.wego.sync.wearable.model.StepData;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.SyncUntil;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Hybrid sync service
 */
public class HybridSyncService extends BluetoothSyncService
        implements ActivityConstants {
    private static final String TAG = HybridSyncService.class.getSimpleName();

    /**
     * Sync states stored in mSyncState; onCharacteristicWriteSuccess uses them to choose the next
     * step, and the retrieve state ends that chain.
     */
    private static final int STATE_WRITE_SETTINGS = 0;
    private static final int STATE_WRITE_ALARM = 1;
    private static final int STATE_RETRIEVE_DATA = 2;

    /**
     * Created in onStartCommand; record requests post to it, so it must exist before any retrieval
     * starts.
     */
    private Handler mHandler;

    /**
     * Raw value read from the write characteristic; it is parsed into today's StepData only after
     * every record has been fetched.
     */
    private byte[] mTodaysData;
    /**
     * Totals from today's data; the sleep count is capped by getIndexForLastSyncedDate.
     */
    private int mStepRecordCount;
    private int mSleepRecordCount;
    /**
     * Progress cursors: all step records are requested before any sleep records.
     */
    private int mStepDataIndex;
    private int mSleepDataIndex;

    private List<Record> mStepRecords;
    /**
     * Sleep bytes from every sleep response, held in one flat list that parseSleepDataArray walks
     * from the end.
     */
    private List<Byte> mSleepDataList;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built here rather than in a field initializer so it is created when the service starts.
        mHandler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Packs clock, goal, stride, calories and metabolic rate into a 16-byte settings frame;
     * multi-byte values go low byte first.
     */
    private void writeUserSettings() {
        mSyncState = STATE_WRITE_SETTINGS;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        byte hourUnit;
        boolean isMetric = mUserStats.isMetric();
        if (isMetric) {
            hourUnit = HYBRID_24HOUR_UNIT;
        } else {
            hourUnit = HYBRID_12HOUR_UNIT;
        }
        byte[] value = new byte[16];
        // The 12/24-hour flag shares the byte with the masked hour; metric users get the 24-hour
        // flag.
        value[0] = (byte)((hour & HYBRID_HOUR_CONST) | hourUnit);
        value[1] = (byte) minute;
        value[2] = (byte) second;

        int stepsGoal = mUserStats.getStepsGoal();
        // Goal in three bytes, e.g. 10000 (0x002710) becomes 0x10, 0x27, 0x00.
        value[3] = (byte) stepsGoal;
        value[4] = (byte) (stepsGoal >> 8);
        value[5] = (byte) (stepsGoal >> 16);

        float stride = mUserStats.getStrideCm();
        if (!isMetric) {
            stride = UnitUtil.centimeterToTenThousandanthsOfMile(stride);
        }
        // Stride is sent as hundredths in two bytes, e.g. 70.5 cm gives 7050 = 0x1B8A, sent as
        // 0x8A then 0x1B; imperial stride is converted first.
        int strideInt = (int) (stride * 100);
        value[6] = (byte) (strideInt);
        value[7] = (byte) (strideInt >> 8);

        int caloriesPerStep = mUserStats.getCaloriesPerStep();
        value[8] = (byte) (caloriesPerStep);
        value[9] = (byte) (caloriesPerStep >> 8);
        value[10] = (byte) (caloriesPerStep >> 16);
        // Byte 11 carries the distance unit flag together with the masked top bits of calories per
        // step.
        value[11] = (byte) (((isMetric ? HYBRID_UNIT_KM : HYBRID_UNIT_MI) | ((caloriesPerStep >> 24) & HYBRID_UNIT_CONST)));

        int bmr = mUserStats.getBasalMetabolicRate();
        value[12] = (byte) (bmr);
        value[13] = (byte) (bmr >> 8);
        value[14] = (byte) (bmr >> 16);
        value[15] = (byte) 0;
        mNotifyCharacteristic.setValue(value);
        mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
    }

    private void writeAlarmInfo() {
        mSyncState = STATE_WRITE_ALARM;
        byte[] value = new byte[4];
        value[0] = HYBRID_CMD_SET_ALARM;
        boolean isAlarmSet = mUserStats.isAlarmSet();
        // When the alarm is off, bytes 2 and 3 stay zero from array creation.
        if (!isAlarmSet) {
            value[1] = HYBRID_ALARM_SET_OFF;
        } else {
            value[1] = HYBRID_ALARM_SET_ON;
            value[2] = (byte) mUserStats.getAlarmHour();
            value[3] = (byte) mUserStats.getAlarmMinute();
        }
        mWriteCharacteristic.setValue(value);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void retrieveTodaysData() {
        mSyncState = STATE_RETRIEVE_DATA;
        // The reply comes back through onCharacteristicReadSuccess and is routed to
        // processTodaysData by UUID.
        mBluetoothGatt.readCharacteristic(mWriteCharacteristic);
    }

    /**
     * Reports progress, then requests the next step record, else the next sleep record, else
     * finishes; notification handlers call back here after each record.
     */
    private void retrieveNextRecord() {
        sendSyncProgress(mStepDataIndex, mSleepDataIndex, mStepRecordCount, mSleepRecordCount);
        if (mStepDataIndex < mStepRecordCount) {
            retrieveStepDataAtCurrentIndex();
        } else if (mSleepDataIndex < mSleepRecordCount) {
            retrieveSleepDataAtCurrentIndex();
        } else {
            onDataRetrievalComplete();
        }
    }

    private void retrieveStepDataAtCurrentIndex() {
        byte[] stepRetrievalCommand = new byte[1];
        stepRetrievalCommand[0] = (byte) mStepDataIndex;
        mNotifyCharacteristic.setValue(stepRetrievalCommand);
        // The write goes out 10 ms later through the handler rather than directly from the
        // callback.
        mHandler.postDelayed(mWriteNotifyCharacteristicRunnable, 10);
    }

    private void retrieveSleepDataAtCurrentIndex() {
        byte[] sleepRetrievalCommand = new byte[2];
        // Index split over two bytes: the low 7 bits are ORed with the sleep-data flag, the rest
        // go into byte 1. For example, index 200 gives 72 | flag, then 1.
        sleepRetrievalCommand[0] = (byte)((mSleepDataIndex & 0x7F) | HYBRID_SLEEP_DATA);
        sleepRetrievalCommand[1] = (byte)(mSleepDataIndex >> 7);
        mNotifyCharacteristic.setValue(sleepRetrievalCommand);
        mHandler.postDelayed(mWriteNotifyCharacteristicRunnable, 10);
    }

    private Runnable mWriteNotifyCharacteristicRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
        }
    };

    @Override
    protected void onDataRetrievalComplete() {
        // Parsing runs only after the base class has handled completion.
        super.onDataRetrievalComplete();
        parseRetrievedData();
    }

    /**
     * Dispatches by UUID: a read of the write characteristic carries today's totals, and notify
     * characteristic values carry history records.
     */
    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();
        if (HYBRID_WRITE_CHARACTERISTIC.equals(uuid)) {
            processTodaysData(value);
        } else if (HYBRID_NOTFIY_CHARACTERISTIC.equals(uuid)) {
            processHistoricalData(value);
        }
    }

    private void processTodaysData(byte[] value) {
        mTodaysData = value;
        int lastSyncRecordFromDate = getIndexForLastSyncedDate();
        mStepRecordCount = Util.sumFromBytes(value[5]);
        mSleepRecordCount = Util.sumFromBytes(value[6], value[7]);
        // Caps the device's sleep count at the number of records since the last sync, so older
        // sleep data is not requested.
        mSleepRecordCount = Math.min(mSleepRecordCount, lastSyncRecordFromDate);
        mSleepDataList = new ArrayList<>(mSleepRecordCount);
        mStepRecords = new ArrayList<>(mStepRecordCount);
        retrieveNextRecord();
    }
    private void processHistoricalData(byte[] bytes) {
        // Keeps only the high bit of the first byte to tell step records from sleep records.
        byte dataType = (byte) (bytes[0] & ~0x7F);
        if (dataType == HYBRID_STEP_DATA) {
            processStepData(bytes);
            mStepDataIndex += 1;
        } else {
            processSleepData(bytes);
            // Sleep requests advance by a chunk of 18, the same unit getIndexForLastSyncedDate
            // rounds to.
            mSleepDataIndex += 18;
        }
        retrieveNextRecord();
    }

    private void processStepData(byte[] bytes) {
        mStepRecords.add(new Record(bytes));
    }

    private void processSleepData(byte[] bytes) {
        int recordIndex = (((bytes[0] & 0x7F)) + (Util.fromByte(bytes[1]) << 7));
        int length = bytes.length;
        // Payload bytes from index 2 on are appended last to first, so each chunk lands reversed
        // in the list.
        for (int i = length - 1; i >= 2; i--) {
            mSleepDataList.add(bytes[i]);
        }
    }

    /**
     * Today's entry, when it has steps, comes first, followed by past days in record order;
     * records with zero steps are dropped.
     */
    private void parseRetrievedData() {
        int stepRecordsSize = mStepRecords.size();
        ArrayList<StepData> stepDataList = new ArrayList<>(stepRecordsSize + 1);
        StepData stepData = parseTodaysData();
        if (stepData != null) {
            stepDataList.add(stepData);
        }
        for (int i = 0; i < stepRecordsSize; i++) {
            stepData = parseStepRecordAtIndex(mStepRecords.get(i), i);
            if (stepData != null) {
                stepDataList.add(stepData);
            }
        }
        ArrayList<DetailedSleepData> sleepDataList = parseSleepDataArray();
        saveParsedData(stepDataList, sleepDataList);
    }

    private StepData parseTodaysData() {
        Calendar calendar = Calendar.getInstance();
        DateUtil.zeroCalendarToCurrentDay(calendar);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        // Steps come from bytes 0 to 2 and active minutes from bytes 3 to 4.
        int total = Util.sumFromBytes(mTodaysData[0], mTodaysData[1], mTodaysData[2]);
        int minutes = Util.sumFromBytes(mTodaysData[3], mTodaysData[4]);
        float distance = Util.sumFromBytes(mTodaysData[9]);
        float calories = Util.sumFromBytes(mTodaysData[10]);
        // A day with zero steps yields null, and the caller skips it.
        if (total == 0) {
            return null;
        } else {
            return new StepData(calendar.getTime(), total, minutes, -1);
        }
    }

    private StepData parseStepRecordAtIndex(Record record, int index) {
        Calendar calendar = Calendar.getInstance();
        DateUtil.zeroCalendarToCurrentDay(calendar);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        // Record 0 is yesterday, so index i maps to i + 1 days ago, set at noon.
        calendar.add(Calendar.DAY_OF_YEAR, -(index + 1));
        Date date = calendar.getTime();

        byte[] data = record.data;
        // Byte 0 of a record is skipped; steps are read from bytes 1 to 3 and minutes from bytes 4
        // to 5.
        int total = Util.sumFromBytes(data[1], data[2], data[3]);
        int minutes = Util.sumFromBytes(data[4], data[5]);
        if (total == 0) {
            return null;
        } else {
            return new StepData(date, total, minutes, -1);
        }
    }

    private ArrayList<DetailedSleepData> parseSleepDataArray() {
        int size = mSleepDataList.size();
        // The start time is set back one increment per entry, so walking the list gives
        // consecutive slots that end at the current rounded time.
        Calendar sleepTime = getSleepStartCalendar(size);
        ArrayList<DetailedSleepData> sleepDataList = new ArrayList<>();
        int sleepType;
        DetailedSleepData currentSleepData = null;
        // Walks backwards to undo the reversal done in processSleepData, which gives chronological
        // order.
        for (int i = size - 1; i >= 0; i--)  {
            sleepType = mSleepDataList.get(i) & 0xFF;
            sleepType = getSleepType(sleepType);
            // A not-asleep value closes the current run at this slot's time; only runs closed this
            // way are added.
            if (sleepType == SLEEP_NONE) {
                if (currentSleepData != null) {
                    currentSleepData.endTime = sleepTime.getTime();
                    sleepDataList.add(currentSleepData);
                    currentSleepData = null;
                }
            } else {
                // The first asleep value after a gap opens a run whose start is this slot's time.
                if (currentSleepData == null) {
                    currentSleepData = new DetailedSleepData(
                            new ArrayList<Integer>(),
                            sleepTime.getTime(),
                            null
                    );
                }
                currentSleepData.sleepTypePerTime.add(sleepType);
            }
            // Each entry covers one increment, whatever its type.
            sleepTime.add(Calendar.MINUTE, HYBRID_SLEEP_TIME_INCREMENT);
        }
        return sleepDataList;
    }

    private void saveParsedData(
            ArrayList<StepData> stepDataList,
            ArrayList<DetailedSleepData> sleepDataList) {
        // Step and sleep lists go as parcelable extras, tagged with the device address and the
        // hybrid device type.
        Intent intent = new Intent(this, SaveService.class );
        intent.putExtra(
                EXTRA_DEVICE_ADDRESS,
                mUserStats.getDeviceAddress()
        );
        intent.putExtra(
                EXTRA_WEARABLE_DEVICE_INT,
                DEVICE_HYBRID
        );
        intent.putParcelableArrayListExtra(EXTRA_STEP_DATA, stepDataList);
        intent.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepDataList);
        startService(intent);
    }

    @Override
    protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic) {
        processCharacteristic(characteristic);
    }

    @Override
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        processCharacteristic(characteristic);
    }

    @Override
    protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic) {
        // Write acks in the retrieve state are ignored; those records are driven by notifications.
        switch (mSyncState) {
            case STATE_WRITE_SETTINGS:
                writeAlarmInfo();
                break;
            case STATE_WRITE_ALARM:
                retrieveTodaysData();
                break;
        }
    }

    @Override
    protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
        UUID descriptorUUID = descriptor.getUuid();
        // Only the client config descriptor write starts the sync chain.
        if (CLIENT_CONFIG_DESCRIPTOR.equals(descriptorUUID)) {
            writeUserSettings();
        }
    }

    @Override
    protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor) {

    }

    @Override
    protected UUID getProfileServiceUUID() {
        return HYBRID_PROFILE_SERVICE;
    }

    @Override
    protected UUID getWriteCharacteristicUUID() {
        return HYBRID_WRITE_CHARACTERISTIC;
    }

    @Override
    protected UUID getNotifyCharacteristicUUID() {
        return HYBRID_NOTFIY_CHARACTERISTIC;
    }

    /**
     * Maps a raw hybrid sleep value to a sleep type int; 0 means not asleep.
     */
    private int getSleepType(int type) {
        // Checks run in order, so the first threshold the raw value falls under decides the type.
        if (type < HYBRID_DEEP_SLEEP_THRESHOLD) {
            return SLEEP_DEEP;
        } else if (type < HYBRID_LIGHT_SLEEP_THRESHOLD) {
            return SLEEP_LIGHT;
        } else if (type < HYBRID_AWAKE_SLEEP_THRESHOLD) {
            return SLEEP_AWAKE;
        } else {
            return SLEEP_NONE;
        }
    }

    private Calendar getSleepStartCalendar(int sleepStartIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int minute = calendar.get(Calendar.MINUTE);
        int minuteChunk = minute / HYBRID_SLEEP_TIME_INCREMENT;
        // Rounds down to the increment, e.g. 14:37 becomes 14:30 with a 10-minute increment; 6
        // entries then move the start back to 13:30.
        calendar.set(Calendar.MINUTE, minuteChunk * HYBRID_SLEEP_TIME_INCREMENT);
        calendar.add(Calendar.MINUTE, -((sleepStartIndex * HYBRID_SLEEP_TIME_INCREMENT)));
        return calendar;
    }

    /**
     * The Hybrid sends sleep data in chunks of 18 ten-minute records. Based on the
     * last sync date, we calculate how many records to request, rounded up to a
     * whole chunk and capped at 1008.
     */
    private int getIndexForLastSyncedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SyncUntil.getLastSyncTime(this));
        // The reference is 23:59 on the day before the last sync, so that day's whole night falls
        // in the window.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long referenceTime = calendar.getTimeInMillis();

        int numberOfRecords = HYBRID_MAX_SLEEP_RECORDS;
        if (referenceTime != 0) {
            Calendar now = Calendar.getInstance();
            long differenceFromLastSync = now.getTimeInMillis() - referenceTime;
            int differenceMinutes = (int)(differenceFromLastSync / 1000 / 60);
            // Whole increments since the reference point.
            int count = differenceMinutes / HYBRID_SLEEP_TIME_INCREMENT;

            // Rounds up to a multiple of 18, e.g. a count of 40 gives 36, which is below 40, so
            // the result is 54.
            int records = count / 18;
            records = records * 18;

            if (records < count) {
                records += 18;
            }
            numberOfRecords = Math.min(records, HYBRID_MAX_SLEEP_RECORDS);
        }
        return  numberOfRecords;
    }
}
