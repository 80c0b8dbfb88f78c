/*
 * Runs a sync with a hybrid wearable over Bluetooth GATT. It first sets the device clock and
 * writes the user's settings, then downloads step summaries, per-day step detail and sleep
 * records, and passes the parsed result to SaveService. Each outgoing settings write sets
 * mSyncState, and the device's ack notification, routed through processCharacteristic, uses that
 * state to choose the next write, so the settings go out one at a time in a fixed order. The
 * download is a request–response loop: each data notification is stored, advances the shared index
 * fields and calls retrieveNextRecord, which sends the next request or ends the download. When
 * mClearMemory is set, the device memory is cleared instead, and nothing is downloaded or parsed.
 */
package com.solroro.wego.sync.wearable;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.solroro.wego.sync.data.SaveService;
import com.solroro.wego.sync.wearable.model.DetailedRecord;
import com.solroro.wego.sync.wearable.model.DetailedSleepData;
import com.solroro.wego.sync.wearable.model.DetailedStepData;
import com.solroro.wego.sync.wearable.model.Record;
import com.solroro.wego.sync.wearable.model.StepData;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HybridTwoSyncService extends BluetoothSyncService {


    /**
     * Number of step-count records requested for each detailed step day; each record yields four
     * per-slot counts, so a full day gives 96 entries.
     */
    private static final int DETAILED_STEP_RECORDS_PER_DAY = 24;

    /*Sync states*/
    private static final int STATE_WRITE_TIME = 0;
    private static final int STATE_CLEAR_MEM = 1;
    private static final int STATE_WRITE_SETTINGS = 2;
    private static final int STATE_WRITE_GOAL = 3;
    private static final int STATE_WRITE_ALARM = 4;
    private static final int STATE_WRITE_UNIT_TYPE = 5;
    private static final int STATE_WRITE_TIME_FORMAT = 6;
    /**
     * processCharacteristicAck has no case for this state, so an ack here starts nothing; from
     * this point progress is driven only by data notifications.
     */
    private static final int STATE_RETRIEVE_MEM_STATUS = 7;

    /*Step data (general) indexes*/
    private int mStepRecordCount;
    private int mSleepRecordCount;
    /**
     * These three counts are read from the memory status reply and bound the download loops in
     * retrieveNextRecord.
     */
    private int mDetailedStepIndexCount;

    /**
     * Read from byte 5 of the memory status reply.
     */
    private int mBatteryStatus;

    private List<Record> mStepRecords;
    /**
     * Index of the next step summary to request, which is also the number of summaries received so
     * far.
     */
    private int mStepDataIndex;

    /*Sleep data indexes*/
    private List<DetailedRecord> mSleepRecords;
    private int mSleepDataIndex;
    /**
     * 1-based fragment to request next for the sleep record received last; processSleepData resets
     * it to 1, and it stays 0 until the first sleep record arrives.
     */
    private int mSleepFragmentIndex;
    private int mSleepFragmentCount;
    /**
     * Target list for the fragments appended by processSleepFragment.
     */
    private DetailedRecord mCurrentSleepRecord;

    /*Step data by day indexes*/
    private List<DetailedRecord> mDetailedStepRecords;
    /**
     * Counts day indexes received; it is incremented before that day's records are fetched, so
     * requests for those records use this value minus one.
     */
    private int mDetailedStepDataIndex;
    /**
     * 1-based record within the current day, set to 1 by processDetailedStepIndex; it is 0 before
     * any day index arrives and reaches 25 once a day's 24 records are in.
     */
    private int mDetailedStepRecordIndex;
    /**
     * Target list for the records appended by processDetailedStepCount.
     */
    private DetailedRecord mCurrentStepRecord;

    private void writeTime() {
        mSyncState = STATE_WRITE_TIME;
        Calendar calendar = Calendar.getInstance();
        byte year = (byte) (calendar.get(Calendar.YEAR) % 100);
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) calendar.get(Calendar.MINUTE);
        byte second = (byte) calendar.get(Calendar.SECOND);
        // Fields are sent from second up to year. Calendar months are zero-based, hence the +1,
        // and only the last two digits of the year are kept.
        byte[] data = new byte[]{
                HYBRID_2_TIME_HEADER,
                second, //second
                minute, //minute
                hour, //hour
                day, //day
                month, //month
                year, //year
        };
        mWriteCharacteristic.setValue(data);
        // The device's ack notification, not this call, triggers the next settings write through
        // processCharacteristicAck.
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void clearMemory() {
        // The ack for this write leads to onDataRetrievalComplete, which ends the sync without
        // parsing because mClearMemory is set.
        mSyncState = STATE_CLEAR_MEM;
        byte[] data = new byte[]{
                HYBRID_2_CLEAR_MEM_HEADER,
        };
        mWriteCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void writeUserSettings() {
        mSyncState = STATE_WRITE_SETTINGS;
        boolean isMale = mUserStats.isMale();
        int weight = (int) mUserStats.getWeightKg();
        int height = (int) mUserStats.getHeightCm();
        int age = mUserStats.getAge();
        int movementDistance = (int) mUserStats.getStrideCm();
        int rmr = mUserStats.getRestingMetabolicRate();
        // Each int is cast to one byte, so only its low 8 bits are sent.
        byte[] data = new byte[]{
                HYBRID_2_USER_INFO_HEADER,
                (byte) weight,
                (byte) height,
                (byte) age,
                isMale ? HYBRID_2_GENDER_MALE : HYBRID_2_GENDER_FEMALE, //0 = male, 1 = female
                (byte) movementDistance,
                1,
                (byte) rmr,
                10,
                0
        };
        mWriteCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void writeGoal() {
        mSyncState = STATE_WRITE_GOAL;
        int selectedGoal = mUserStats.getSelectedGoal();
        int goal;
        byte goalType;
        // Any selected goal other than calories or distance falls to the default and sends the
        // step goal.
        switch (selectedGoal) {
            default:
                goalType = HYBRID_2_GOAL_STEPS;
                goal = mUserStats.getStepsGoal();
                break;
            case GOAL_CALORIES_INT:
                goal = mUserStats.getKCaloriesGoal();
                goalType = HYBRID_2_GOAL_CALORIES;
                break;
            case GOAL_DISTANCE_INT:
                // Integer division, so a distance goal of 5250 is sent as 52.
                goal = mUserStats.getDistanceMGoal() / 100;
                goalType = HYBRID_2_GOAL_DISTANCE;
                break;
        }
        // The goal is sent as a 4-byte little-endian int: 10000 (0x2710) goes out as 0x10, 0x27,
        // 0x00, 0x00.
        byte[] data = new byte[]{
                HYBRID_2_GOAL_HEADER,
                goalType,
                (byte) goal,
                (byte) (goal >> 8),
                (byte) (goal >> 16),
                (byte) (goal >> 24)
        };
        mWriteCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void writeAlarm() {
        mSyncState = STATE_WRITE_ALARM;
        boolean enabled = mUserStats.isAlarmSet();
        int minute = mUserStats.getAlarmMinute();
        int hour = mUserStats.getAlarmHour();
        // Minute comes before hour, and the remaining twelve bytes are sent as zero.
        byte[] data = new byte[]{
                HYBRID_2_ALARM_HEADER,
                enabled ? HYBRID_2_ALARM_ON : HYBRID_2_ALARM_OFF,
                (byte) minute,
                (byte) hour,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0
        };
        mWriteCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void writeUnitType() {
        mSyncState = STATE_WRITE_UNIT_TYPE;
        byte[] data = new byte[]{
                HYBRID_2_UNIT_TYPE_HEADER,
                !mUserStats.isMetric() ? HYBRID_2_UNIT_IMPERIAL : HYBRID_2_UNIT_METRIC, //metric or imperial units
        };
        mWriteCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void writeTimeFormat() {
        mSyncState = STATE_WRITE_TIME_FORMAT;
        // The 12/24-hour choice follows the metric flag, so metric users get 24-hour time.
        byte[] data = new byte[]{
                HYBRID_2_TIME_FORMAT_HEADER,
                mUserStats.isMetric() ? HYBRID_2_TIME_24_HOUR : HYBRID_2_TIME_12_HOUR,
        };
        mWriteCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void onWriteSettingsComplete() {
        // Runs after the ack for the time-format write, the last settings write. Clearing memory
        // replaces the download entirely.
        if (mClearMemory) clearMemory();
        else retrieveMemoryStatus();
    }

    private void retrieveMemoryStatus() {
        mSyncState = STATE_RETRIEVE_MEM_STATUS;
        // The reply arrives as a memory status notification and is handled by processMemoryStatus.
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_MEMORY_STATUS, (byte) 0);
    }

    private void retrieveNextRecord() {
        sendSyncProgress(mDetailedStepDataIndex, mDetailedStepRecordIndex, mSleepDataIndex, mSleepFragmentIndex,
                mDetailedStepIndexCount, DETAILED_STEP_RECORDS_PER_DAY, mSleepRecordCount, mSleepFragmentCount);
        // The branch order sets the download order: all step summaries first, then each detailed
        // step day (its index, then records 1 to 24, before the next day's index), then each sleep
        // record followed by its fragments, and finally completion. The record and fragment checks
        // come before their index checks so that one day or sleep record is finished before the
        // next is requested.
        if (mStepDataIndex < mStepRecordCount) {
            //retrieve sum step data
            retrieveStepDataAtCurrentIndex();
        } else if (mDetailedStepRecordIndex != 0 && mDetailedStepRecordIndex <= DETAILED_STEP_RECORDS_PER_DAY) {
            retrieveDetailedStepRecordAtCurrentIndex();
        } else if (mDetailedStepDataIndex < mDetailedStepIndexCount) {
            //Detailed step index contains step count for each 15 minutes of day
            retrieveDetailedStepDataAtCurrentIndex();
        } else if (mSleepFragmentIndex != 0 && mSleepFragmentIndex <= mSleepFragmentCount) {
            retrieveSleepFragmentAtCurrentIndex();
        } else if (mSleepDataIndex < mSleepRecordCount) {
            retrieveSleepDataAtCurrentIndex();
        } else {
            onDataRetrievalComplete();
        }
    }

    private void retrieveStepDataAtCurrentIndex() {
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_STEP_DATA, (byte) mStepDataIndex);
    }

    private void retrieveDetailedStepDataAtCurrentIndex() {
        // Record index 0 asks for the day's index entry, not for a step-count record.
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_DETAILED_STEP_DATA, (byte) mDetailedStepDataIndex, (byte) 0);
    }

    private void retrieveDetailedStepRecordAtCurrentIndex() {
        // mDetailedStepDataIndex was already advanced when the day index arrived, so subtracting
        // one addresses that same day.
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_DETAILED_STEP_DATA, (byte) (mDetailedStepDataIndex - 1), (byte) mDetailedStepRecordIndex);
    }

    private void retrieveSleepFragmentAtCurrentIndex() {
        // mSleepDataIndex was advanced when the sleep record arrived, so subtracting one addresses
        // the record whose fragments are being fetched.
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_SLEEP_DATA, (byte) (mSleepDataIndex - 1), (byte) mSleepFragmentIndex);
    }

    private void retrieveSleepDataAtCurrentIndex() {
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_SLEEP_DATA, (byte) mSleepDataIndex);
    }

    private void retrieveDataTypeAtIndex(byte dataType, byte index) {
        retrieveDataTypeAtIndex(dataType, index, (byte) 0);
    }

    private void retrieveDataTypeAtIndex(byte dataType, byte index, byte recordIndex) {
        // Each data request is four bytes: header, data type, item index and sub-record index. The
        // int indexes are narrowed to byte, which keeps the bit pattern of any count up to 255
        // read from the memory status.
        byte[] data = new byte[]{
                HYBRID_2_REQUEST_HEADER,
                dataType,
                index,
                recordIndex
        };
        mWriteCharacteristic.setValue(data);
        // Unlike the settings writes, requests go through the base class's delayed write.
        writeDelayWriteCharacteristic();
    }

    @Override
    protected void onDataRetrievalComplete() {
        super.onDataRetrievalComplete();
        // When memory was cleared, no records were requested, so there is nothing to parse.
        if (!mClearMemory) {
            parseRetrievedData();
        } else {
            sendSyncState(SYNC_STATE_COMPLETE);
        }
    }


    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        // Empty notifications are dropped. Data types without a case below are ignored and do not
        // advance the sync.
        if (data.length == 0) return;
        int dataType = data[0];
        switch (dataType) {
            case HYBRID_2_ACK: //0x91 = characteristic write ack
                processCharacteristicAck();
                break;
            case HYBRID_2_MEM_HEADER: //data type 0x81 = mem status
                processMemoryStatus(data);
                break;
            case HYBRID_2_STEP_HEADER: //data type 0x82 = step data
                processStepData(data);
                break;
            case HYBRID_2_SLEEP_HEADER: //data type 0x83 = sleep data
                processSleepData(data);
                break;
            case HYBRID_2_SLEEP_FRAGMENT_HEADER: //data type 0x84 = sleep fragment
                processSleepFragment(data);
                break;
            case HYBRID_2_DETAILED_STEP_INDEX_HEADER: //data type 0x85 = detailed step index (15 mins) date
                processDetailedStepIndex(data);
                break;
            case HYBRID_2_DETAILED_STEP_COUNT_HEADER: //data type 0x86 = step count per 15 mins
                processDetailedStepCount(data);
                break;
        }
    }

    private void processCharacteristicAck() {
        // Each ack moves the settings chain one step: time, user settings, goal, alarm, unit type,
        // time format, then either clear memory or the memory status request. An ack after
        // clearing ends the sync.
        switch (mSyncState) {
            case STATE_WRITE_TIME:
                writeUserSettings();
                break;
            case STATE_CLEAR_MEM:
                onDataRetrievalComplete();
                break;
            case STATE_WRITE_SETTINGS:
                writeGoal();
                break;
            case STATE_WRITE_GOAL:
                writeAlarm();
                break;
            case STATE_WRITE_ALARM:
                writeUnitType();
                break;
            case STATE_WRITE_UNIT_TYPE:
                writeTimeFormat();
                break;
            case STATE_WRITE_TIME_FORMAT:
                onWriteSettingsComplete();
                break;
        }
    }

    private void processMemoryStatus(byte[] data) {
        /*
        * Byte 1 = step data count
        * Byte 2 = sleep data count
        * Byte 3 = detailed step index count
        * Byte 5 = battery status
        * */
        mStepRecordCount = data[1] & 0xFF;
        // Masking with 0xFF reads each count as 0 to 255 rather than as a signed byte; byte 4 is
        // not read.
        mSleepRecordCount = data[2] & 0xFF;
        mDetailedStepIndexCount = data[3] & 0xFF;
        mBatteryStatus = data[5] & 0xFF;
        // New lists and zeroed indexes start the download from the beginning for this memory
        // status.
        mStepRecords = new ArrayList<>(mStepRecordCount);
        mSleepRecords = new ArrayList<>(mSleepRecordCount);
        mDetailedStepRecords = new ArrayList<>(mDetailedStepIndexCount);
        mStepDataIndex = 0;
        mSleepDataIndex = 0;
        mDetailedStepDataIndex = 0;
        mDetailedStepRecordIndex = 0;
        // If every count is zero, this call goes straight to onDataRetrievalComplete.
        retrieveNextRecord();
    }

    private void processStepData(byte[] data) {
        /*
        *   Byte 2	day of month
            Byte 3	month
            Byte 4	year - 2000 (year digits)
            Byte 5-6	minutes
            Byte 7-10	steps
            Byte 11-12	kCalories
        * */
        mStepRecords.add(new Record(data));
        // The index advances as each reply is stored, so retrieveNextRecord then asks for the next
        // summary.
        mStepDataIndex++;
        retrieveNextRecord();
    }

    private void processSleepData(byte[] data) {
        /*
        *   Byte 02	minute of hour
            Byte 03	hour of day
            Byte 04	day of month
            Byte 05	month
            Byte 06	year - 2000 (year digits)
            Byte 07	minute of hour
            Byte 08	hour of day
            Byte 09	day of month
            Byte 10	month
            Byte 11	year - 2000 (year digits)
            Byte 12-13	sleep data length
        * */

        mSleepFragmentIndex = 1;
        int minutesSleep = Util.sumFromBytes(data[12], data[13]);
        // Worked cases: 40 minutes gives 2 full fragments plus 1 for the remainder, so 3. 100
        // minutes gives 7, capped to 5. 0 gives 0, so fragment index 1 exceeds the count and no
        // fragment is requested. 1 to 16 minutes take the else branch and request one fragment.
        if (minutesSleep == 0 || minutesSleep >= 17) {
            int fragmentCount = minutesSleep / 16; //16 per sleep fragment, at most 5 fragments
            mSleepFragmentCount = fragmentCount + (minutesSleep % 16 == 0 ? 0 : 1);
            mSleepFragmentCount = mSleepFragmentCount > 5 ? 5 : mSleepFragmentCount;
        } else {
            mSleepFragmentCount = 1;
        }
        // The summary bytes become data1 of the record, and fragments are appended to its list as
        // they arrive.
        mCurrentSleepRecord = new DetailedRecord(data, null,
                new ArrayList<Record>(mSleepFragmentCount));
        mSleepRecords.add(mCurrentSleepRecord);
        // Incremented before the fragments are fetched, which is why fragment requests use
        // mSleepDataIndex - 1.
        mSleepDataIndex++;
        retrieveNextRecord();
    }

    private void processSleepFragment(byte[] data) {
        int sleepEvent = data[3] & 0xFF;
        // Appends to the sleep record received last. The loop in retrieveNextRecord fetches all of
        // a record's fragments before the next sleep record.
        mCurrentSleepRecord.dataList.add(new Record(data));
        mSleepFragmentIndex++;
        retrieveNextRecord();
    }

    private void processDetailedStepIndex(byte[] data) {
        /*
            * byte 01: idx
            * byte 02 - 04: date --> dd/mm/yyyy
        */
        int idx = data[1] & 0xFF;
        int day = data[2] & 0xFF;
        int month = data[3] & 0xFF;
        int year = (data[4] & 0xFF) + 2000;
        // The index reply is kept whole as data1, and its date is decoded later in
        // parseDetailedStepRecord.
        mCurrentStepRecord = new DetailedRecord(data, null, new ArrayList<Record>());
        mDetailedStepRecords.add(mCurrentStepRecord);
        mDetailedStepDataIndex++;
        mDetailedStepRecordIndex = 1; //first record index
        retrieveNextRecord();
    }

    private void processDetailedStepCount(byte[] data) {
        // After the 24th record the index reaches 25, which makes retrieveNextRecord move on to
        // the next day.
        mCurrentStepRecord.dataList.add(new Record(data));
        mDetailedStepRecordIndex++;
        retrieveNextRecord();
    }

    private void parseRetrievedData() {
        // Step summaries only adjust detailed step days. They are keyed by date, so a later
        // summary for the same date replaces an earlier one.
        Map<Date, StepData> stepDataByDate = new HashMap<>(mStepRecordCount);
        final ArrayList<DetailedSleepData> sleepData = new ArrayList<>(mSleepRecordCount);
        final ArrayList<DetailedStepData> detailedStepData = new ArrayList<>(mDetailedStepIndexCount);

        for (Record record : mStepRecords) {
            StepData data = parseStepRecord(record);
            stepDataByDate.put(data.date, data);
        }
        for (DetailedRecord record : mSleepRecords) {
            sleepData.add(parseSleepRecord(record));
        }
        for (DetailedRecord record : mDetailedStepRecords) {
            DetailedStepData data = parseDetailedStepRecord(record, stepDataByDate);
            // Days whose detailed counts sum to zero come back null and are left out of what is
            // saved.
            if (data != null)
                detailedStepData.add(data);
        }
        saveParsedData(detailedStepData, sleepData);
    }

    private StepData parseStepRecord(Record record) {
        byte[] data = record.data;
        int day = data[2];
        // Month bytes are 1-based. Both this parser and parseDetailedStepRecord subtract 1 and
        // build the date with the same three-argument call, which lets a detailed day find its
        // summary in the map.
        int month = data[3] - 1;
        int year = (data[4]) + 2000;
        int minutes = Util.sumFromBytes(data[5], data[6]);
        int steps = Util.sumFromBytes(data[7], data[8], data[9], data[10]);
        int kCal = Util.sumFromBytes(data[11], data[12]);
        Date date = DateUtil.dateFromElements(day, month, year);
        StepData stepData = new StepData(date, steps, minutes, kCal);
        return stepData;
    }

    private DetailedSleepData parseSleepRecord(DetailedRecord record) {
        byte[] data = record.data1;
        // Bytes 2-6 hold the start and bytes 7-11 the end, each as minute, hour, day, month and
        // two-digit year.
        int startMin = data[2];
        int startHour = data[3];
        int startDay = data[4];
        int startMonth = data[5] - 1;
        int startYear = (data[6]) + 2000;
        int endMin = data[7];
        int endHour = data[8];
        int endDay = data[9];
        int endMonth = data[10] - 1;
        int endYear = (data[11]) + 2000;

        Date startDate = DateUtil.dateFromElements(startDay, startMonth, startYear, startHour, startMin);
        Date endDate = DateUtil.dateFromElements(endDay, endMonth, endYear, endHour, endMin);

        ArrayList<Integer> sleepAwakeList = new ArrayList<>();

        for (Record sleepData : record.dataList) {
            // Bytes 0-3 of each fragment are skipped. Each later byte adds four entries, so the
            // list grows in steps of four per byte across all fragments in order.
            int length = sleepData.data.length;

        /* each byte from index 4 holds four 2-bit sleep states */

            for (int i = 4; i < length; i++) {
                // States are unpacked from the low bits up: a byte 0b11100100 yields device codes
                // 0, 1, 2, 3 in that order. Masking with 0x03 after each shift keeps the code in
                // 0..3 even when the byte is negative.
                byte b = sleepData.data[i];
                sleepAwakeList.add(sleepTypeFromReacSleepType((b) & 0x03));
                sleepAwakeList.add(sleepTypeFromReacSleepType((b >> 2) & 0x03));
                sleepAwakeList.add(sleepTypeFromReacSleepType((b >> 4) & 0x03));
                sleepAwakeList.add(sleepTypeFromReacSleepType((b >> 6) & 0x03));
            }
        }


        return new DetailedSleepData(sleepAwakeList, startDate, endDate);
    }

    private DetailedStepData parseDetailedStepRecord(DetailedRecord record,
                                                     Map<Date, StepData> stepDataByDate) {
        byte[] data = record.data1;
        int day = data[2] & 0xFF;
        int month = (data[3] & 0xFF) - 1;
        int year = (data[4] & 0xFF) + 2000;
        int sumSteps = 0;
        int sumMins = 0;
        Date date = DateUtil.dateFromElements(day, month, year);
        ArrayList<Integer> stepsPerFifteenMin = new ArrayList<>();

        for (Record stepsData : record.dataList) {
            // Each record packs four 4-byte slots starting at index 3. Each slot holds a 12-bit
            // step count (the first byte plus the low nibble of the second), a 4-bit value in the
            // second byte's high nibble, and a 14-bit value in the next two bytes. For example,
            // the bytes 0x34, 0x52 give 0x234 = 564 steps and a high nibble of 5.
            int stepCount1 = stepsData.data[3] & 0xFF | (stepsData.data[4] & 0xF) << 8;
            int timeStampHigh1 = (stepsData.data[4] & 0xF0) >> 4;
            int timeStampLow1 = stepsData.data[5] & 0xFF | (stepsData.data[6] & 0x3F) << 8;
            int stepCount2 = stepsData.data[7] & 0xFF | (stepsData.data[8] & 0xF) << 8;
            int timeStampHigh2 = (stepsData.data[8] & 0xF0) >> 4;
            int timeStampLow2 = stepsData.data[9] & 0xFF | (stepsData.data[10] & 0x3F) << 8;
            int stepCount3 = stepsData.data[11] & 0xFF | (stepsData.data[12] & 0xF) << 8;
            int timeStampHigh3 = (stepsData.data[12] & 0xF0) >> 4;
            int timeStampLow3 = stepsData.data[13] & 0xFF | (stepsData.data[14] & 0x3F) << 8;
            int stepCount4 = stepsData.data[15] & 0xFF | (stepsData.data[16] & 0xF) << 8;
            int timeStampHigh4 = (stepsData.data[16] & 0xF0) >> 4;
            int timeStampLow4 = stepsData.data[17] & 0xFF | (stepsData.data[18] & 0x3F) << 8;
            sumSteps += stepCount1 + stepCount2 + stepCount3 + stepCount4;
            stepsPerFifteenMin.add(stepCount1);
            stepsPerFifteenMin.add(stepCount2);
            stepsPerFifteenMin.add(stepCount3);
            stepsPerFifteenMin.add(stepCount4);
            // Only the high nibbles are added into sumMins.
            sumMins += timeStampHigh1 + timeStampHigh2 + timeStampHigh3 + timeStampHigh4;
        }

        DetailedStepData detailedStepData = null;
        // A day with no steps returns null.
        if (sumSteps != 0) {
            StepData sdata = stepDataByDate.get(date);

            // Only today's entry is reconciled with its summary, whose total can exceed the steps
            // held in the detailed records.
            if (sdata != null && DateUtil.isToday(date)) {
                int totalSteps = sdata.steps;
                int totalMinutes = sdata.minutes;
                // The surplus goes into the slot after the last nonzero one, or into the last slot
                // if that is the last nonzero one, replacing that slot's value. Example: with 96
                // slots, the last nonzero at 40, a summary of 5000 and a detail sum of 4800, slot
                // 41 gets 200 and the day reports 5000. Because sumSteps is nonzero, some slot is
                // positive, so maxi is never -1 here.
                if (totalSteps > sumSteps) {
                    int diffSteps = totalSteps - sumSteps;
                    int steplen = stepsPerFifteenMin.size();
                    int maxi = -1;
                    for (int i = 0; i < steplen; i++) {
                        if (stepsPerFifteenMin.get(i) > 0) {
                            maxi = i;
                        }
                    }
                    if (maxi != steplen - 1) {
                        maxi++;
                    }
                    stepsPerFifteenMin.remove(maxi);
                    stepsPerFifteenMin.add(maxi, diffSteps);
                    sumSteps = totalSteps;
                }
                // Minutes take the larger of the summary value and the detailed sum.
                if (totalMinutes > sumMins) {
                    sumMins = totalMinutes;
                }
            }
            // Calories come from the matching summary, or -1 when that date has no summary.
            detailedStepData = new DetailedStepData(stepsPerFifteenMin, date, sumSteps, sumMins, sdata != null ? sdata.kCalories : -1);
        }
        return detailedStepData;
    }

    private void saveParsedData(ArrayList<DetailedStepData> detailedStepData,
                                ArrayList<DetailedSleepData> sleepData) {
        //hand the parsed data over to SaveService
        Intent intent = new Intent(this, SaveService.class);
        // The device address and device type travel with the lists so SaveService can tell which
        // wearable they came from.
        intent.putExtra(EXTRA_DEVICE_ADDRESS, mUserStats.getDeviceAddress());
        intent.putExtra(EXTRA_WEARABLE_DEVICE_INT, DEVICE_HYBRID_PLUS);
        intent.putParcelableArrayListExtra(EXTRA_STEP_DATA, detailedStepData);
        intent.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepData);
        startService(intent);
    }

    @Override
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Called first, before processing can issue the next write.
        onWriteReturnSuccessful();
        processCharacteristic(characteristic);
    }

    @Override
    protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
        UUID descriptorUUID = descriptor.getUuid();
        // Writes to other descriptors are ignored. The client configuration write is the point
        // where the sync starts, with the clock.
        if (CLIENT_CONFIG_DESCRIPTOR.equals(descriptorUUID)) {
            writeTime();
        }
    }

    /**
     * Reads are not used by this sync, so both read callbacks do nothing.
     */
    @Override
    protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic) {
        // Progress does not advance here; the next step waits for the device's ack notification.
        writeSuccessfulRetryDelayed();
    }

    @Override
    protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor) {

    }

    /**
     * These three overrides give the base class the service and characteristic UUIDs for this
     * device.
     */
    @Override
    protected UUID getProfileServiceUUID() {
        return HYBRID_2_PROFILE_SERVICE;
    }

    @Override
    protected UUID getWriteCharacteristicUUID() {
        return HYBRID_2_WRITE_CHARACTERISTIC;
    }

    @Override
    protected UUID getNotifyCharacteristicUUID() {
        return HYBRID_2_NOTIFY_CHARACTERISTIC;
    }


    /**
     * Maps a 2-bit device sleep code to the app's sleep constants. Any code without a case maps to
     * SLEEP_NONE.
     */
    private int sleepTypeFromReacSleepType(int status) {
        switch (status) {
            case REAC_AWAKE_SLEEP:
                return SLEEP_AWAKE;
            case REAC_LIGHT_SLEEP:
                return SLEEP_LIGHT;
            case REAC_DEEP_SLEEP:
                return SLEEP_DEEP;
            default:
                return SLEEP_NONE;
        }
    }
}
