/*
 * Syncs a wearable over Bluetooth GATT and runs one of three jobs chosen from the start intent:
 * relay an incoming call, relay a text message, or pull and save the device's activity data. Each
 * job is a chain of writes to the write characteristic, and the chain moves forward one step for
 * each notification the device sends back. The reply's first byte picks a handler, and mSyncState
 * records which write is pending so that handler knows what to send next. A data sync writes the
 * clock and user settings, then either clears device memory or reads the memory status. It then
 * requests step summaries, per-day detailed step records and sleep records with their fragments,
 * one request per reply. Once all are in, it decodes them and hands the step and sleep lists to
 * SaveService; nothing starts until the notification descriptor write succeeds.
 */
package com.solroro.wego.sync.wearable;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.text.TextUtils;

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

public class RelaySyncService extends BluetoothSyncService {

    /**
     * Job chosen in onStartCommand and read by startSync; it decides which of the three write
     * chains runs.
     */
    private static final int SYNC_DATA = 0;
    private static final int SYNC_CALL_NOTIFICATION = 1;
    private static final int SYNC_MESSAGE_NOTIFICATION = 2;

    /**
     * The call, message and data chains reuse the same small numbers for mSyncState (0 is the
     * first step of all three). They stay apart because each chain is advanced only by its own
     * acknowledgement header in processCharacteristic.
     */
    private static final int STATE_CALL_NOTIFICATION = 0;
    private static final int STATE_CALL_NAME = 1;
    private static final int STATE_CALL_NUMBER = 2;

    private static final int STATE_MESSAGE_NOTIFICATION = 0;
    private static final int STATE_MESSAGE_NAME = 1;
    private static final int STATE_MESSAGE_INDEX = 2;
    private static final int STATE_MESSAGE_CONTENT = 3;

    /**
     * Data-sync states in write order: time, settings, goal, alarm, unit type, time format, then
     * clear memory or memory status. processCharacteristicAck maps each to the next write.
     */
    private static final int STATE_CLEAR_MEM = 1;
    private static final int STATE_WRITE_TIME = 0;
    private static final int STATE_WRITE_SETTINGS = 2;
    private static final int STATE_WRITE_GOAL = 3;
    private static final int STATE_WRITE_ALARM = 4;
    private static final int STATE_WRITE_UNIT_TYPE = 5;
    private static final int STATE_WRITE_TIME_FORMAT = 6;
    private static final int STATE_RETRIEVE_MEM_STATUS = 7;

    /**
     * Sub-records requested per detailed-step day; each carries four 15-minute slots, so 24 of
     * them give 96 slots, one full day.
     */
    private static final int DETAILED_STEP_RECORDS_PER_DAY = 24;

    private String mCallName;
    private String mCallNumber;
    private String mMessageName;
    private int mMessageLength;
    /**
     * Message text split into chunks of at most 18 characters by setupMessageInformation and sent
     * in order by writeMessageContent.
     */
    private String[] mMessageContent;

    private int mMessageContentCount;
    private int mMessageContentIndex;
    /**
     * Record counts come from the memory-status reply, one unsigned byte each, so each is 0..255
     * and fits the byte index sent back in a request.
     */
    private int mStepRecordCount;
    private int mSleepRecordCount;
    private int mDetailedStepIndexCount;
    private int mBatteryStatus;

    private List<Record> mStepRecords;
    private List<DetailedRecord> mSleepRecords;
    private List<DetailedRecord> mDetailedStepRecords;

    /**
     * Progress cursors for retrieveNextRecord. The detailed-step and sleep indexes are raised when
     * a header reply arrives, so the sub-record and fragment requests use index - 1 to address the
     * record just received.
     */
    private int mStepDataIndex;
    private int mSleepDataIndex;
    private int mDetailedStepDataIndex;
    private int mDetailedStepRecordIndex;
    /**
     * The sub-record and fragment cursors are 1-based; 0 means no record is open. Once the cursor
     * passes its limit, the next record header is requested.
     */
    private int mSleepFragmentCount;
    private int mSleepFragmentIndex;

    /**
     * Records currently being filled; each later fragment or sub-record reply is appended to their
     * dataList.
     */
    private DetailedRecord mCurrentSleepRecord;
    private DetailedRecord mCurrentStepRecord;
    private int mSyncType;
    /**
     * Runs three minutes after a data sync starts. If still connected it disconnects, otherwise it
     * calls onDisconnected directly, so the end-of-session path runs either way. onDisconnected
     * removes this callback, so it never fires after a normal end.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 2 = connected
            if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                disconnect();
            } else {
                onDisconnected();
            }
        }
    };

    /**
     * Picks the job from the extras before super.onStartCommand runs. A call needs both name and
     * number and takes precedence over a message, which needs both sender and text. Anything else,
     * including a null intent, is a data sync, and only that job broadcasts sync state and gets
     * the timeout.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = null;
        if (intent != null) {
            mCallName = intent.getStringExtra(EXTRA_CALL_NOTIFICATION_NAME);
            mCallNumber = intent.getStringExtra(EXTRA_CALL_NOTIFICATION_NUMBER);
            mMessageName = intent.getStringExtra(EXTRA_MESSAGE_NOTIFICATION_NAME);
            message = intent.getStringExtra(EXTRA_MESSAGE_NOTIFICATION_MESSAGE);
        }
        if (!TextUtils.isEmpty(mCallName) && !TextUtils.isEmpty(mCallNumber)) {
            mBroadcastSyncState = false;
            mSyncType = SYNC_CALL_NOTIFICATION; // call notification
        } else if (!TextUtils.isEmpty(mMessageName) && !TextUtils.isEmpty(message)) {
            mBroadcastSyncState = false;
            // The message is split before super.onStartCommand, so the chunks are ready when the
            // notification descriptor write later triggers startSync.
            setupMessageInformation(message);
            mSyncType = SYNC_MESSAGE_NOTIFICATION; // message notification
        } else {
            mBroadcastSyncState = true;
            mSyncType = SYNC_DATA; // data
        }
        int returnVal = super.onStartCommand(intent, flags, startId);

        // The timeout is posted only after super.onStartCommand returns, and only for data sync;
        // call and message chains end by disconnecting on their last acknowledgement.
        if (mSyncType == SYNC_DATA) {
            // allow three minutes for sync
            mHandler.postDelayed(mTimeoutRunnable, 3 * 60 * 1000);
        }

        return returnVal;
    }

    @Override
    protected void onDisconnected() {
        // Removing the timeout here stops a late timeout from disconnecting or ending a later
        // session.
        super.onDisconnected();
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    /**
     * Called once notifications are enabled. It sends only the first write of the chosen chain;
     * every following write is sent from an acknowledgement handler.
     */
    private void startSync() {
        switch (mSyncType) {
            case SYNC_DATA:
                writeTime();
                break;

            case SYNC_CALL_NOTIFICATION:
                writeCallNotification();
                break;

            case SYNC_MESSAGE_NOTIFICATION:
                writeMessageNotification();
                break;
        }
    }

    /**
     * Caps the sender at 19 characters to fit the 19-byte field in writeMessageName, caps the text
     * at 255 characters, and cuts it into 18-character chunks. For example, 40 characters give
     * 40/18 = 2 full chunks plus a remainder of 4, so 3 chunks: [0,18), [18,36), [36,40). The
     * 255-character maximum gives 14 full chunks plus 3 characters, 15 chunks, so the count always
     * fits the single byte sent by writeMessageIndex.
     */
    private void setupMessageInformation(String message) {
        if (mMessageName.length() > 19) {
            mMessageName = mMessageName.substring(0, 19);
        }

        mMessageLength = message.length();
        if (mMessageLength > 255) {
            message = message.substring(0, 255);
            mMessageLength = 255;
        }

        mMessageContentIndex = 0;
        mMessageContentCount = (mMessageLength / 18) + ((mMessageLength % 18) == 0 ? 0 : 1);
        mMessageContent = new String[mMessageContentCount];
        for (int index = 0; index < mMessageContentCount; index++) {
            int start = index * 18;
            int end = start + 18;
            if (end > mMessageLength) {
                end = mMessageLength;
            }
            mMessageContent[index] = message.substring(start, end);
        }
    }

    /**
     * First step of the call chain: a header-only packet. processCallAck then sends the name and
     * the number, and disconnects after the number is acknowledged.
     */
    private void writeCallNotification() {
        mSyncState = STATE_CALL_NOTIFICATION;
        byte[] value = new byte[1];
        value[0] = RELAY_CALL_HEADER;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeCallName() {
        mSyncState = STATE_CALL_NAME;
        // Twenty bytes: the header plus a 19-byte name field. String.getBytes(int,int,byte[],int)
        // copies only the low 8 bits of each char, and unused trailing bytes stay zero.
        byte[] value = new byte[1 + 19];
        value[0] = RELAY_CALL_NAME_HEADER;
        mCallName.getBytes(0, Math.min(mCallName.length(), 19), value, 1);
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeCallNumber() {
        mSyncState = STATE_CALL_NUMBER;
        // Same 20-byte layout as the name packet; numbers longer than 19 characters are cut at 19.
        byte[] value = new byte[1 + 19];
        value[0] = RELAY_CALL_NUMBER_HEADER;
        mCallNumber.getBytes(0, Math.min(mCallNumber.length(), 19), value, 1);
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeMessageNotification() {
        mSyncState = STATE_MESSAGE_NOTIFICATION;
        byte[] value = new byte[1];
        value[0] = RELAY_MESSAGE_HEADER;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeMessageName() {
        mSyncState = STATE_MESSAGE_NAME;
        byte[] value = new byte[1 + 19];
        value[0] = RELAY_MESSAGE_NAME_HEADER;
        // The full name is copied with no Math.min here, because setupMessageInformation has
        // already capped it at 19 characters.
        mMessageName.getBytes(0, mMessageName.length(), value, 1);
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeMessageIndex() {
        mSyncState = STATE_MESSAGE_INDEX;
        byte[] value = new byte[2];
        value[0] = RELAY_MESSAGE_INDEX_HEADER;
        // The chunk count goes before the chunks so the device knows how many content packets
        // follow; it is at most 15.
        value[1] = (byte) mMessageContentCount;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    /**
     * Each packet carries a 1-based chunk number at byte 1 and up to 18 bytes of text. The cursor
     * is raised before the write, so processMessageAck compares it with the count. With 3 chunks
     * it sends numbers 1, 2 and 3, then the cursor equals 3 and the next acknowledgement
     * disconnects.
     */
    private void writeMessageContent() {
        mSyncState = STATE_MESSAGE_CONTENT;
        String messageContent = mMessageContent[mMessageContentIndex];
        int length = messageContent.length();
        byte[] value = new byte[2 + 18];
        value[0] = RELAY_MESSAGE_CONTENT_HEADER;
        value[1] = (byte) (mMessageContentIndex + 1);
        messageContent.getBytes(0, length, value, 2);
        mMessageContentIndex++;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    /**
     * Starts the data-sync chain by setting the device clock to local time. The bytes run from
     * second up to year, and the year is sent as its last two digits.
     */
    private void writeTime() {
        mSyncState = STATE_WRITE_TIME;
        Calendar calendar = Calendar.getInstance();
        byte year = (byte) (calendar.get(Calendar.YEAR) % 100);
        // Calendar months are 0-based, so 1 is added; the step and sleep parsers subtract 1 again
        // when reading device dates.
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
        byte hour = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
        byte minute = (byte) (calendar.get(Calendar.MINUTE));
        byte second = (byte) (calendar.get(Calendar.SECOND));
        byte[] value = new byte[7];
        value[0] = HYBRID_2_TIME_HEADER;
        value[1] = second;
        value[2] = minute;
        value[3] = hour;
        value[4] = day;
        value[5] = month;
        value[6] = year;

        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void clearMemory() {
        mSyncState = STATE_CLEAR_MEM;
        byte[] value = new byte[1];
        value[0] = HYBRID_2_CLEAR_MEM_HEADER;
        mWriteCharacteristic.setValue(value);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }


    /**
     * Sends body metrics as one byte each. A cast to byte keeps the low 8 bits, so each field
     * carries 0..255; for example a rate of 1600 (0x640) arrives as 0x40. Bytes 6, 8 and 9 are
     * fixed values sent on every sync.
     */
    private void writeUserSettings() {
        mSyncState = STATE_WRITE_SETTINGS;
        boolean isMale = mUserStats.isMale();
        int weight = (int) mUserStats.getWeightKg();
        int height = (int) mUserStats.getHeightCm();
        int age = mUserStats.getAge();
        int stride = (int) mUserStats.getStrideCm();
        int rmr = mUserStats.getRestingMetabolicRate();
        byte[] value = new byte[10];
        value[0] = HYBRID_2_USER_INFO_HEADER;
        value[1] = (byte) weight;
        value[2] = (byte) height;
        value[3] = (byte) age;
        value[4] = isMale ? HYBRID_2_GENDER_MALE : HYBRID_2_GENDER_FEMALE;
        value[5] = (byte) stride;
        value[6] = 0x01;
        value[7] = (byte) (rmr);
        value[8] = 10;
        value[9] = 0x00;

        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    /**
     * The goal type defaults to steps; only the calorie and distance types replace both the type
     * byte and the number. The distance goal is divided by 100, so 8000 is sent as 80.
     */
    private void writeGoal() {
        mSyncState = STATE_WRITE_GOAL;
        int goalType = mUserStats.getSelectedGoal();
        int goalNumber = mUserStats.getStepsGoal();
        byte goal = HYBRID_2_GOAL_STEPS;
        switch (goalType) {
            case GOAL_CALORIES_INT:
                goal = HYBRID_2_GOAL_CALORIES;
                goalNumber = mUserStats.getKCaloriesGoal();
                break;

            case GOAL_DISTANCE_INT:
                goal = HYBRID_2_GOAL_DISTANCE;
                goalNumber = mUserStats.getDistanceMGoal() / 100;
                break;
        }

        byte[] value = new byte[6];
        value[0] = HYBRID_2_GOAL_HEADER;
        value[1] = goal;
        // Little-endian 32-bit value: a steps goal of 10000 (0x2710) goes out as 0x10, 0x27, 0x00,
        // 0x00.
        value[2] = (byte) goalNumber;
        value[3] = (byte) (goalNumber >> 8);
        value[4] = (byte) (goalNumber >> 16);
        value[5] = (byte) (goalNumber >> 24);

        mWriteCharacteristic.setValue(value);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void writeAlarm() {
        mSyncState = STATE_WRITE_ALARM;
        boolean isAlarmSet = mUserStats.isAlarmSet();
        int minute = mUserStats.getAlarmMinute();
        int hour = mUserStats.getAlarmHour();

        // Only bytes 0 to 3 are filled; the remaining 12 bytes of the 16-byte packet are sent as
        // zeros.
        byte[] value = new byte[16];
        value[0] = HYBRID_2_ALARM_HEADER;
        value[1] = isAlarmSet ? HYBRID_2_ALARM_ON : HYBRID_2_ALARM_OFF;
        value[2] = (byte) minute;
        value[3] = (byte) hour;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeUnitType() {
        mSyncState = STATE_WRITE_UNIT_TYPE;
        byte[] value = new byte[2];
        value[0] = HYBRID_2_UNIT_TYPE_HEADER;
        value[1] = mUserStats.isMetric() ? HYBRID_2_UNIT_METRIC : HYBRID_2_UNIT_IMPERIAL;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    private void writeTimeFormat() {
        mSyncState = STATE_WRITE_TIME_FORMAT;
        byte[] value = new byte[2];
        value[0] = HYBRID_2_TIME_FORMAT_HEADER;
        // The clock format follows the same isMetric flag as the unit packet: metric selects
        // 24-hour, otherwise 12-hour.
        value[1] = mUserStats.isMetric() ? HYBRID_2_TIME_24_HOUR : HYBRID_2_TIME_12_HOUR;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    /**
     * End of the settings chain. With mClearMemory set, the device memory is cleared and nothing
     * is retrieved; otherwise retrieval starts with the memory-status request.
     */
    private void onWriteSettingsComplete() {
        if (mClearMemory) {
            clearMemory();
        } else {
            retrieveMemoryStatus();
        }
    }

    private void retrieveMemoryStatus() {
        mSyncState = STATE_RETRIEVE_MEM_STATUS;
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_MEMORY_STATUS, ((byte) 0x00));
    }

    /**
     * Called after every data reply; it sends exactly one request or finishes. The order is: step
     * summaries; any open detailed-step day's sub-records 1..24; the next detailed-step day
     * header; any open sleep record's fragments; the next sleep header. Sub-records and fragments
     * are checked before the next header because each reply is appended to the most recently
     * opened record.
     */
    private void retrieveNextRecord() {

        sendSyncProgress(mDetailedStepDataIndex, mSleepDataIndex, mDetailedStepIndexCount, mSleepRecordCount);

        if (mStepDataIndex < mStepRecordCount) {
            retrieveStepDataAtCurrentIndex();
        } else if (mDetailedStepRecordIndex != 0 && mDetailedStepRecordIndex <= DETAILED_STEP_RECORDS_PER_DAY) {
            retrieveDetailedStepRecordAtCurrentIndex();
        } else if (mDetailedStepDataIndex < mDetailedStepIndexCount) {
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
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_DETAILED_STEP_DATA, (byte) mDetailedStepDataIndex, ((byte) 0x00));
    }

    private void retrieveDetailedStepRecordAtCurrentIndex() {
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_DETAILED_STEP_DATA, (byte) (mDetailedStepDataIndex - 1), (byte) mDetailedStepRecordIndex);
    }

    private void retrieveSleepFragmentAtCurrentIndex() {
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_SLEEP_DATA, (byte) (mSleepDataIndex - 1), (byte) mSleepFragmentIndex);
    }

    private void retrieveSleepDataAtCurrentIndex() {
        retrieveDataTypeAtIndex(HYBRID_2_REQUEST_SLEEP_DATA, (byte) mSleepDataIndex);
    }

    /**
     * Whole-record requests use sub-index 0.
     */
    private void retrieveDataTypeAtIndex(byte dataType, byte index) {
        retrieveDataTypeAtIndex(dataType, index, (byte) 0x00);
    }

    /**
     * Every data request is the same 4-byte packet: header, data type, record index and sub-index.
     * The reply arrives as a notification and is routed by processCharacteristic.
     */
    private void retrieveDataTypeAtIndex(byte dataType, byte index, byte subIndex) {
        byte[] value = new byte[4];
        value[0] = HYBRID_2_REQUEST_HEADER;
        value[1] = dataType;
        value[2] = index;
        value[3] = subIndex;
        mWriteCharacteristic.setValue(value);
        writeDelayWriteCharacteristic();
    }

    /**
     * Reached either after all records are retrieved or after the clear-memory acknowledgement.
     * Only the retrieval path parses and saves; the clear path just reports completion.
     */
    @Override
    protected void onDataRetrievalComplete() {
        super.onDataRetrievalComplete();
        if (!mClearMemory) {
            parseRetrievedData();
        } else {
            sendSyncState(SYNC_STATE_COMPLETE);
        }
    }

    /**
     * Routes a notification by its first byte. Each data type needs a minimum length before its
     * handler reads fixed offsets. A shorter packet, an empty value or an unknown header is
     * dropped, and no next request is sent from here.
     */
    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();

        if (values.length == 0) {
            return;
        }

        int valType = values[0];
        switch (valType) {
            case HYBRID_2_ACK:
                processCharacteristicAck();
                break;

            case RELAY_CALL_NOTIFICATION_ACK:
                processCallAck();
                break;

            case RELAY_MESSAGE_NOTIFICATION_ACK:
                processMessageAck();
                break;

            case HYBRID_2_MEM_HEADER:
                if (values.length >= 6) {
                    processMemoryStatus(values);
                }
                break;

            case HYBRID_2_STEP_HEADER:
                if (values.length >= 13) {
                    processStepData(values);
                }
                break;

            case HYBRID_2_SLEEP_HEADER:
                if (values.length >= 14) {
                    processSleepData(values);
                }
                break;

            case HYBRID_2_SLEEP_FRAGMENT_HEADER:
                if (values.length >= 4) {
                    processSleepFragment(values);
                }
                break;

            case HYBRID_2_DETAILED_STEP_INDEX_HEADER:
                if (values.length >= 5) {
                    processDetailedStepIndex(values);
                }
                break;

            case HYBRID_2_DETAILED_STEP_COUNT_HEADER:
                if (values.length >= 19) {
                    processDetailedStepCount(values);
                }
                break;
        }
    }

    /**
     * Advances the call chain: header, then name, then number, then disconnect.
     */
    private void processCallAck() {
        switch (mSyncState) {
            case STATE_CALL_NOTIFICATION:
                writeCallName();
                break;

            case STATE_CALL_NAME:
                writeCallNumber();
                break;

            case STATE_CALL_NUMBER:
                disconnect();
                break;
        }
    }

    /**
     * Advances the message chain: header, name, chunk count, then one content packet per
     * acknowledgement until the cursor reaches the chunk count, then disconnect.
     */
    private void processMessageAck() {
        switch (mSyncState) {
            case STATE_MESSAGE_NOTIFICATION:
                writeMessageName();
                break;

            case STATE_MESSAGE_NAME:
                writeMessageIndex();
                break;

            case STATE_MESSAGE_INDEX:
                writeMessageContent();
                break;

            case STATE_MESSAGE_CONTENT:
                if (mMessageContentIndex < mMessageContentCount) {
                    writeMessageContent();
                } else {
                    disconnect();
                }
                break;
        }
    }

    /**
     * Advances the data-sync settings chain. The same acknowledgement header arrives for every
     * step, so mSyncState alone decides which write follows.
     */
    private void processCharacteristicAck() {
        switch (mSyncState) {
            case STATE_WRITE_TIME:
                writeUserSettings();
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

            case STATE_CLEAR_MEM:
                onDataRetrievalComplete();
                break;
        }
    }

    /**
     * Reads the three record counts from bytes 1 to 3 and the battery level from byte 5; byte 4 is
     * not read. Masking with 0xFF keeps counts above 127 positive. Lists and cursors are reset
     * here so a new retrieval starts empty.
     */
    private void processMemoryStatus(byte[] values) {
        mStepRecordCount = (values[1]) & 0x0FF;
        mSleepRecordCount = (values[2]) & 0x0FF;
        mDetailedStepIndexCount = (values[3]) & 0x0FF;
        mBatteryStatus = (values[5]) & 0x0FF;
        mStepRecords = new ArrayList<>(mStepRecordCount);
        mSleepRecords = new ArrayList<>(mSleepRecordCount);
        mDetailedStepRecords = new ArrayList<>(mDetailedStepIndexCount);
        mStepDataIndex = 0;
        mSleepDataIndex = 0;
        mDetailedStepDataIndex = 0;
        mDetailedStepRecordIndex = 0;
        retrieveNextRecord();
    }

    private void processStepData(byte[] values) {
        Record record = new Record(values);
        mStepRecords.add(record);
        mStepDataIndex++;
        retrieveNextRecord();
    }

    /**
     * Opens a sleep record, sets its fragment cursor to 1 and sizes the fragment count from the
     * minutes field. For example, 100 gives 6 full groups plus a remainder, 7, capped to 5; 40
     * gives 3; 17 gives 2. Any value from 1 to 16 gives 1, and 0 gives 0, so no fragment is
     * requested.
     */
    private void processSleepData(byte[] values) {
        mSleepFragmentIndex = 1;
        int totalMinutes = Util.sumFromBytes(values[12], values[13]);
        // one fragment per 16 units, capped at 5
        int maxSleepFragments;
        if (totalMinutes == 0 || totalMinutes >= 17) {
            maxSleepFragments = (totalMinutes / 16) + (((totalMinutes % 16) == 0) ? 0 : 1); // add 1 if a remainder
            if (maxSleepFragments > 5) {
                maxSleepFragments = 5;
            }
        } else {
            maxSleepFragments = 1;
        }
        mSleepFragmentCount = maxSleepFragments;
        mCurrentSleepRecord = new DetailedRecord(values, null, new ArrayList<>(maxSleepFragments));
        mSleepRecords.add(mCurrentSleepRecord);
        mSleepDataIndex++;
        retrieveNextRecord();
    }

    /**
     * The fragment belongs to the sleep record opened last, because retrieveNextRecord requests
     * all fragments before the next sleep header.
     */
    private void processSleepFragment(byte[] values) {
        Record fragment = new Record(values);
        mCurrentSleepRecord.dataList.add(fragment);
        mSleepFragmentIndex++;
        retrieveNextRecord();
    }

    /**
     * The day header raises the day cursor and opens sub-record 1, so the next request is for that
     * day's first sub-record.
     */
    private void processDetailedStepIndex(byte[] values) {
        mCurrentStepRecord = new DetailedRecord(values, null, new ArrayList<>());
        mDetailedStepRecords.add(mCurrentStepRecord);
        mDetailedStepDataIndex++;
        mDetailedStepRecordIndex = 1;
        retrieveNextRecord();
    }

    private void processDetailedStepCount(byte[] values) {
        Record record = new Record(values);
        mCurrentStepRecord.dataList.add(record);
        mDetailedStepRecordIndex++;
        retrieveNextRecord();
    }

    /**
     * Step summaries are keyed by date, so a later summary with the same date replaces an earlier
     * one. They are not saved on their own; they only top up today's detailed record. Sleep and
     * detailed-step records that parse to null are dropped before saving.
     */
    private void parseRetrievedData() {
        // all data records retrieved
        Map<Date, StepData> dateStepMap = new HashMap<>(mStepRecordCount);
        ArrayList<DetailedSleepData> sleepDataList = new ArrayList<>(mSleepRecordCount);
        ArrayList<DetailedStepData> detailedStepDataList = new ArrayList<>(mDetailedStepIndexCount);

        for (Record record : mStepRecords) {
            StepData stepData = parseStepRecord(record);
            dateStepMap.put(stepData.date, stepData);
        }

        DetailedSleepData sleepData;
        for (DetailedRecord record : mSleepRecords) {
            sleepData = parseSleepRecord(record);
            if (sleepData != null) {
                sleepDataList.add(sleepData);
            }
        }

        DetailedStepData detailedStepData;
        for (DetailedRecord record : mDetailedStepRecords) {
            detailedStepData = parseDetailedStepRecord(record, dateStepMap);
            if (detailedStepData != null) {
                detailedStepDataList.add(detailedStepData);
            }
        }

        saveParsedData(detailedStepDataList, sleepDataList);
    }

    private StepData parseStepRecord(Record record) {
        byte[] values = record.data;
        // Date bytes are read signed and unmasked, with the month made 0-based; steps use four
        // bytes and minutes and calories two each, combined by Util.sumFromBytes.
        int day = values[2];
        int month = values[3] - 1;
        int year = values[4] + 2000;
        int minutes = Util.sumFromBytes(values[5], values[6]);
        int steps = Util.sumFromBytes(values[7], values[8], values[9], values[10]);
        int kiloCalories = Util.sumFromBytes(values[11], values[12]);
        Date date = DateUtil.dateFromElements(day, month, year);

        StepData stepData = new StepData(date, steps, minutes, kiloCalories);

        return stepData;
    }

    /**
     * Builds start and end times from bytes 2 to 11 of the sleep header. Sessions shorter than 30
     * minutes or longer than 1440 minutes (one day) return null and are dropped.
     */
    private DetailedSleepData parseSleepRecord(DetailedRecord record) {
        byte[] values = record.data1;
        int startMin = values[2];
        int startHour = values[3];
        int startDay = values[4];
        int startMonth = values[5] - 1;
        int startYear = values[6] + 2000;

        int endMin = values[7];
        int endHour = values[8];
        int endDay = values[9];
        int endMonth = values[10] - 1;
        int endYear = values[11] + 2000;

        Date start = DateUtil.dateFromElements(startDay, startMonth, startYear, startHour, startMin);
        Date end = DateUtil.dateFromElements(endDay, endMonth, endYear, endHour, endMin);

        ArrayList<Integer> sleepTypePerFiveMinute = new ArrayList<>();
        DetailedSleepData sleepData;
        int minutes = DateUtil.getMinutesBetween(start, end);

        if (minutes < 30 || minutes > 1440) {
            sleepData = null;
        } else {


            // Fragments are decoded in the order they arrived, so the list runs from the start of
            // sleep onward. A fragment of n bytes adds 4 * (n - 4) entries.
            for (Record minRecord : record.dataList) {
                int len = minRecord.data.length;

                // each byte holds four 2-bit values, one per 5 mins
                for (int i = 4; i < len; ++i) {
                    byte data = minRecord.data[i];
                    // The low two bits come first: a byte of 0xE4 (binary 11 10 01 00) yields
                    // codes 0, 1, 2, 3 in that order.
                    int sleepType1 = sleepTypeFromReacSleepType(data & 0x03);
                    sleepTypePerFiveMinute.add(sleepType1);

                    int sleepType2 = sleepTypeFromReacSleepType((data >> 2) & 0x03);
                    sleepTypePerFiveMinute.add(sleepType2);

                    int sleepType3 = sleepTypeFromReacSleepType((data >> 4) & 0x03);
                    sleepTypePerFiveMinute.add(sleepType3);

                    int sleepType4 = sleepTypeFromReacSleepType((data >> 6) & 0x03);
                    sleepTypePerFiveMinute.add(sleepType4);
                }
            }

            sleepData = new DetailedSleepData(sleepTypePerFiveMinute, start, end);
        }

        return sleepData;
    }

    /**
     * Each sub-record holds four 4-byte slots starting at byte 3. This is within the 19-byte
     * minimum checked in processCharacteristic. A day whose slots sum to zero steps returns null.
     */
    private DetailedStepData parseDetailedStepRecord(DetailedRecord record, Map<Date, StepData> dateStepMap) {
        byte[] values = record.data1;
        int day = values[2] & 0xFF;
        int month = (values[3] & 0xFF) - 1;
        int year = (values[4] & 0xFF) + 2000;
        int totalActualSteps = 0;
        int totalActualMinutes = 0;
        Date date = DateUtil.dateFromElements(day, month, year);

        ArrayList<Integer> stepsPerFifteenMinute = new ArrayList<>();
        int steps1;
        int steps2;
        int steps3;
        int steps4;
        int unknown1;
        int minutes1;
        int unknown2;
        int minutes2;
        int unknown3;
        int minutes3;
        int unknown4;
        int minutes4;

        for (Record minRecord : record.dataList) {
            // Steps are 12 bits: the full low byte plus the low nibble of the next byte. Minutes
            // are that byte's high nibble (0..15), and the third field, 14 bits, is decoded but
            // not used. For example, 0x34, 0x52 gives steps 0x234 = 564 and minutes 5.
            steps1 = minRecord.data[3] & 0xff | (minRecord.data[4] & 0x0F) << 8;
            minutes1 = (minRecord.data[4] & 0xF0) >> 0x04;
            unknown1 = minRecord.data[5] & 0xff | (minRecord.data[6] & 0x3F) << 8;

            steps2 = minRecord.data[7] & 0xff | (minRecord.data[8] & 0x0F) << 8;
            minutes2 = (minRecord.data[8] & 0xF0) >> 0x04;
            unknown2 = minRecord.data[9] & 0xff | (minRecord.data[10] & 0x3F) << 8;

            steps3 = minRecord.data[11] & 0xff | (minRecord.data[12] & 0x0F) << 8;
            minutes3 = (minRecord.data[12] & 0xF0) >> 0x04;
            unknown3 = minRecord.data[13] & 0xff | (minRecord.data[14] & 0x3F) << 8;

            steps4 = minRecord.data[15] & 0xff | (minRecord.data[16] & 0x0F) << 8;
            minutes4 = (minRecord.data[16] & 0xF0) >> 0x04;
            unknown4 = minRecord.data[17] & 0xff | (minRecord.data[18] & 0x3F) << 8;

            totalActualSteps += steps1 + steps2 + steps3 + steps4;
            stepsPerFifteenMinute.add(steps1);
            stepsPerFifteenMinute.add(steps2);
            stepsPerFifteenMinute.add(steps3);
            stepsPerFifteenMinute.add(steps4);
            totalActualMinutes += minutes1 + minutes2 + minutes3 + minutes4;
        }

        DetailedStepData stepDataResult;
        if (totalActualSteps == 0) {
            stepDataResult = null;
        } else {
            StepData simpleStepData = dateStepMap.get(date);
            // For today only, the summary total can exceed the sum of the slots. The difference is
            // written into the slot after the last slot that has steps. For example, slots [100,
            // 200, 0, 0] with a summary of 500 and 300 counted give [100, 200, 200, 0] and a total
            // of 500.
            if (simpleStepData != null && DateUtil.isToday(date)) {
                // include the steps and minutes from the today data
                int totalSteps = simpleStepData.steps;
                int totalMinutes = simpleStepData.minutes;
                if (totalSteps > totalActualSteps) {
                    int remainingSteps = totalSteps - totalActualSteps;
                    // put it in the slot after the last index that had steps
                    int size = stepsPerFifteenMinute.size();
                    // Because the total is above zero, at least one slot has steps, so lastIndex
                    // is never left at -1.
                    int lastIndex = -1;
                    for (int i = 0; i < size; ++i) {
                        int stepsAtIndex = stepsPerFifteenMinute.get(i);
                        if (stepsAtIndex > 0) {
                            lastIndex = i;
                        }
                    }

                    // If the last slot with steps is the final slot, that slot itself is replaced
                    // instead of moving one past the end of the list.
                    lastIndex = (lastIndex == (size - 1)) ? lastIndex : lastIndex + 1;

                    stepsPerFifteenMinute.remove(lastIndex);
                    stepsPerFifteenMinute.add(lastIndex, remainingSteps);
                    totalActualSteps = totalSteps;
                }
                if (totalMinutes > totalActualMinutes) {
                    totalActualMinutes = totalMinutes;
                }

            }

            // Minutes take the larger of the summary and the slot sum. Calories come from the
            // summary and are -1 when no summary exists for that date.
            stepDataResult = new DetailedStepData(stepsPerFifteenMinute, date, totalActualSteps, totalActualMinutes, simpleStepData != null ? simpleStepData.kCalories : -1);
        }
        return stepDataResult;
    }

    /**
     * Any code that matches none of the three device constants maps to SLEEP_NONE.
     */
    private int sleepTypeFromReacSleepType(int reacSleepType) {
        switch (reacSleepType) {
            case REAC_AWAKE_SLEEP:
                return SLEEP_AWAKE;

            case REAC_LIGHT_SLEEP:
                return SLEEP_LIGHT;

            case REAC_DEEP_SLEEP:
                return SLEEP_DEEP;
        }
        return SLEEP_NONE;
    }

    /**
     * Parsed lists, the device address and the device type go to SaveService in one intent;
     * persistence is left to that service.
     */
    private void saveParsedData(ArrayList<DetailedStepData> detailedStepDataList,
                                ArrayList<DetailedSleepData> sleepDataList) {

        Intent intent = new Intent(this, SaveService.class);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, mUserStats.getDeviceAddress());
        intent.putExtra(EXTRA_WEARABLE_DEVICE_INT, DEVICE_RELAY);
        intent.putParcelableArrayListExtra(EXTRA_STEP_DATA, detailedStepDataList);
        intent.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepDataList);
        startService(intent);
    }

    @Override
    protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic) {

    }

    /**
     * Write completion is passed to writeSuccessfulRetryDelayed; the chain itself moves only when
     * the device's notification arrives in onCharacteristicChanged.
     */
    @Override
    protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic) {
        writeSuccessfulRetryDelayed();
    }

    @Override
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Called before processCharacteristic, which may issue the next write straight away.
        onWriteReturnSuccessful();
        processCharacteristic(characteristic);
    }

    @Override
    protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
        UUID descriptorUUID = descriptor.getUuid();
        // Only the client-config descriptor starts the chain; a successful write to any other
        // descriptor is ignored.
        if (CLIENT_CONFIG_DESCRIPTOR.equals(descriptorUUID)) {
            // notifications enabled; each following write waits for the device ack
            startSync();
        }
    }

    @Override
    protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor) {

    }

    /**
     * Together with the two characteristic UUIDs below, these tell the base class which GATT
     * service to use, which characteristic takes the writes and which one sends the replies.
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
}
