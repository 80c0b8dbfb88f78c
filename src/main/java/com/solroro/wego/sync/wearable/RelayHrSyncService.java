/*
 * Talks to a wearable device over Bluetooth GATT in one of three modes chosen at each start
 * command: an incoming-call alert, a text-message alert, or a full data sync. Every step writes
 * one packet to the write characteristic and then waits for a notification.
 * onCharacteristicChanged dispatches that notification on its first byte, and the handler for the
 * current mSyncState sends the next packet, so the state field, counters and indexes only advance
 * in that request/reply order. A data sync writes the time and user settings, then either clears
 * device memory or reads the memory status and pulls step summaries, per-day detailed steps, sleep
 * records and heart-rate records one request at a time. The buffered packets are then decoded and
 * passed to SaveService in an Intent.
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
import com.solroro.wego.sync.wearable.model.HeartRateData;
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

public class RelayHrSyncService extends BluetoothSyncService {

	/**
	 * States of the data-sync chain; processCharacteristicAck maps each acknowledged state to the
	 * next write.
	 */
	private static final int STATE_WRITE_TIME = 0;
	private static final int STATE_CLEAR_MEM = 1;
	private static final int STATE_WRITE_SETTINGS = 2;
	private static final int STATE_WRITE_GOAL = 3;
	private static final int STATE_WRITE_ALARM = 4;
	private static final int STATE_WRITE_UNIT_TYPE = 5;
	private static final int STATE_WRITE_TIME_FORMAT = 6;
	private static final int STATE_RETRIEVE_MEM_STATUS = 7;

	/**
	 * The call and message state values reuse 0..3 from the data-sync states, so a value of
	 * mSyncState only has meaning together with mSyncType.
	 */
	private static final int STATE_CALL_NOTIFICATION = 0;
	private static final int STATE_CALL_NAME = 1;
	private static final int STATE_CALL_NUMBER = 2;

	private static final int STATE_MESSAGE_NOTIFICATION = 0;
	private static final int STATE_MESSAGE_NAME = 1;
	private static final int STATE_MESSAGE_INDEX = 2;
	private static final int STATE_MESSAGE_CONTENT = 3;

	private static final int SYNC_DATA = 0;
	private static final int SYNC_CALL_NOTIFICATION = 1;
	private static final int SYNC_MESSAGE_NOTIFICATION = 2;

	/**
	 * Each detailed-step day is fetched as this many count packets, numbered 1..24 after the day's
	 * index packet.
	 */
	private static final int DETAILED_STEP_RECORDS_PER_DAY = 24;

	/**
	 * Record counts reported by the memory-status packet; retrieveNextRecord compares them against
	 * the indexes below to decide what to request next.
	 */
	private int mStepRecordCount;
	private int mSleepRecordCount;
	private int mDetailedStepIndexCount;
	private int mExerciseRecordCount;
	private int mHeartRateRecordCount;

	private int mBatteryStatus;

	/**
	 * Progress cursors for retrieval; the header indexes are incremented when a header arrives, so
	 * fragment requests use index - 1 to address that same header.
	 */
	private int mStepDataIndex;
	private int mSleepDataIndex;
	private int mDetailedStepDataIndex;
	private int mDetailedStepRecordIndex;
	private int mHeartRateDataIndex;
	private int mHeartRateFragmentIndex;
	private int mHeartRateFragmentCount;
	private int mSleepFragmentIndex;
	private int mSleepFragmentCount;

	/**
	 * Raw packets buffered during retrieval and decoded only in parseRetrievedData; they are
	 * recreated on each memory-status reply.
	 */
	private List<Record> mStepRecords;
	private List<DetailedRecord> mSleepRecords;
	private List<DetailedRecord> mDetailedStepRecords;
	private List<DetailedRecord> mHeartRateRecords;

	/**
	 * Header record that incoming fragments or count packets are appended to; set by the matching
	 * header handler before its fragments are requested.
	 */
	private DetailedRecord mCurrentSleepRecord;
	private DetailedRecord mCurrentStepRecord;
	private DetailedRecord mCurrentHeartRateRecord;

	private String mCallName;
	private String mCallNumber;
	private int mSyncType;

	/**
	 * Message payload prepared by setupMessageInformation: a name of at most 19 chars and up to 15
	 * fragments of at most 18 chars each.
	 */
	private String mMessageName;
	private int mMessageLength;
	private int mMessageContentCount;
	private int mMessageContentIndex;
	private String[] mMessageContent;

	/**
	 * Sync watchdog: if still connected it disconnects; otherwise it runs the disconnect handling
	 * directly, so cleanup happens in both cases.
	 */
	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
				disconnect();
			} else {
				onDisconnected();
			}
		}
	};

	public RelayHrSyncService() {

	}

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
			mSyncType = SYNC_CALL_NOTIFICATION;
		} else if (!TextUtils.isEmpty(mMessageName) && !TextUtils.isEmpty(message)) {
			mBroadcastSyncState = false;
			setupMessageInformation(message);
			mSyncType = SYNC_MESSAGE_NOTIFICATION;
		} else {
			mBroadcastSyncState = true;
			mSyncType = SYNC_DATA;
		}
		int returnVal = super.onStartCommand(intent, flags, startId);

		// Only a data sync gets the watchdog; alert modes end by disconnecting after their last
		// ack.
		if (mSyncType == SYNC_DATA) {
			mHandler.postDelayed(mTimeoutRunnable, 3 * 60 * 1000); // 3 min timeout
		}

		return returnVal;
	}

	@Override
	protected void onDisconnected() {
		super.onDisconnected();
		mHandler.removeCallbacks(mTimeoutRunnable);
	}

	/**
	 * Entry point of each chain; reached from onDescriptorWriteSuccess once notifications are
	 * enabled, so replies can arrive.
	 */
	private void startSync() {
		switch(mSyncType) {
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
	 * Truncates the name to 19 chars and the text to 255 chars, then splits the text into 18-char
	 * fragments using ceiling division. Example: 40 chars gives 40/18 = 2 plus 1 for the
	 * remainder, so 3 fragments covering 0-18, 18-36 and 36-40; a 255-char text gives 15
	 * fragments.
	 */
	private void setupMessageInformation(String message) {
		final int fragmentLength = 18;
		int index;

		if (mMessageName.length() > 19) {
			mMessageName = mMessageName.substring(0, 19);
		}

		mMessageLength = message.length();
		if (mMessageLength > 255) {
			message = message.substring(0, 255);
			mMessageLength = 255;
		}

		mMessageContentIndex = 0;
		mMessageContentCount = (mMessageLength / fragmentLength) + (mMessageLength % fragmentLength == 0 ? 0 : 1);

		mMessageContent = new String[mMessageContentCount];
		for (int i = 0; i < mMessageContentCount; i++) {
			index = (i * fragmentLength);
			int endIndex = index + fragmentLength;
			if (endIndex > mMessageLength) {
				endIndex = mMessageLength;
			}
			mMessageContent[i] = message.substring(index, endIndex);
		}
	}

	private void writeCallNotification() {
		mSyncState = STATE_CALL_NOTIFICATION;
		byte[] buffer = { RELAY_CALL_HEADER };
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	/**
	 * Builds a 20-byte packet of header plus name; String.getBytes(int,int,byte[],int) keeps only
	 * the low byte of each char, and unused bytes stay zero. mCallName is non-null here because
	 * onStartCommand only chose this mode when it was non-empty.
	 */
	private void writeCallName() {
		mSyncState = STATE_CALL_NAME;

		byte[] buffer = new byte[20];
		buffer[0] = RELAY_CALL_NAME_HEADER;
		// at most 19 characters fit after the header byte
		int length = Math.min(mCallName.length(), 19);
		mCallName.getBytes(0, length, buffer, 1);
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeCallNumber() {
		mSyncState = STATE_CALL_NUMBER;

		byte[] buffer = new byte[20];
		buffer[0] = RELAY_CALL_NUMBER_HEADER;
		// at most 19 characters fit after the header byte
		int length = Math.min(mCallNumber.length(), 19);
		mCallNumber.getBytes(0, length, buffer, 1);
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeMessageNotification() {
		mSyncState = STATE_MESSAGE_NOTIFICATION;
		byte[] buffer = { RELAY_MESSAGE_HEADER };
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeMessageName() {
		mSyncState = STATE_MESSAGE_NAME;

		byte[] buffer = new byte[20];
		buffer[0] = RELAY_MESSAGE_NAME_HEADER;
		// No clamp is needed here because setupMessageInformation has already cut the name to 19
		// chars, which fits after the header byte.
		mMessageName.getBytes(0, mMessageName.length(), buffer, 1);
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeMessageIndex() {
		mSyncState = STATE_MESSAGE_INDEX;

		// Tells the device how many content packets follow; the count is at most 15, so it fits in
		// one byte.
		byte[] buffer = { RELAY_MESSAGE_INDEX_HEADER, (byte) mMessageContentCount };
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	/**
	 * Sends the fragment at mMessageContentIndex with a 1-based sequence number in byte 1, then
	 * advances the index; 2 header bytes plus at most 18 chars fill the 20-byte packet.
	 * processMessageAck keeps calling this until the index reaches the fragment count.
	 */
	private void writeMessageContent() {
		mSyncState = STATE_MESSAGE_CONTENT;

		String messageContentFragment = mMessageContent[mMessageContentIndex];

		final int offset = 2;
		int length = messageContentFragment.length();
		byte[] buffer = new byte[20];
		buffer[0] = RELAY_MESSAGE_CONTENT_HEADER;
		buffer[1] = (byte) (mMessageContentIndex + 1);
		messageContentFragment.getBytes(0, length, buffer, offset);
		mMessageContentIndex++;

		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	/**
	 * Packs local time as seconds, minutes, hour, day, 1-based month and two-digit year, the same
	 * layout the parse methods undo with month - 1 and year + 2000.
	 */
	private void writeTime() {
		mSyncState = STATE_WRITE_TIME;
		Calendar calendar = Calendar.getInstance();

		byte year = (byte) (calendar.get(Calendar.YEAR) % 100);
		byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
		byte date = (byte) calendar.get(Calendar.DATE);
		byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		byte min = (byte) calendar.get(Calendar.MINUTE);
		byte sec =  (byte) calendar.get(Calendar.SECOND);
		byte[] buffer = { HYBRID_2_TIME_HEADER, sec, min, hour, date, month, year };
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void clearMemory() {
		mSyncState = STATE_CLEAR_MEM;

		byte[] buffer = { HYBRID_2_CLEAR_MEM_HEADER };
		mWriteCharacteristic.setValue(buffer);
		// This write goes straight to the GATT object rather than through
		// writeDelayWriteCharacteristic.
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}

	/**
	 * Each value is cast to a byte, so only the low 8 bits are sent; weight, height, age, stride
	 * and RMR must be within 0-255 to arrive unchanged.
	 */
	private void writeUserSettings() {
		mSyncState = STATE_WRITE_SETTINGS;

		boolean isMale = mUserStats.isMale();
		int weight = (int) mUserStats.getWeightKg();
		int height = (int) mUserStats.getHeightCm();
		int age = mUserStats.getAge();
		int stride = (int) mUserStats.getStrideCm();
		int rmr = mUserStats.getRestingMetabolicRate();

		byte[] buffer = new byte[10];
		buffer[0] = HYBRID_2_USER_INFO_HEADER;
		buffer[1] = (byte) weight;
		buffer[2] = (byte) height;
		buffer[3] = (byte) age;
		buffer[4] = (isMale) ? HYBRID_2_GENDER_MALE : HYBRID_2_GENDER_FEMALE;
		buffer[5] = (byte) stride;
		buffer[6] = (byte) 1;
		buffer[7] = (byte) rmr;
		buffer[8] = (byte) 10;
		buffer[9] = (byte) 0;
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeGoal() {
		mSyncState = STATE_WRITE_GOAL;

		// Defaults to the step goal; calories and distance replace both the value and the goal id.
		// The distance goal is divided by 100 before sending.
		int activeGoalId = mUserStats.getSelectedGoal();
		int goal = mUserStats.getStepsGoal();
		byte goalId = HYBRID_2_GOAL_STEPS;
		switch (activeGoalId) {
			case GOAL_CALORIES_INT: // calories
				goal = mUserStats.getKCaloriesGoal();
				goalId = HYBRID_2_GOAL_CALORIES;
				break;
			case GOAL_DISTANCE_INT: // distance
				goal = mUserStats.getDistanceMGoal() / 100;
				goalId = HYBRID_2_GOAL_DISTANCE;
				break;
		}
		// The goal is sent little-endian in four bytes. Example: 10000 steps = 0x2710 gives bytes
		// 0x10, 0x27, 0x00, 0x00.
		byte[] buffer = new byte[6];
		buffer[0] = HYBRID_2_GOAL_HEADER;
		buffer[1] = goalId;
		buffer[2] = (byte) goal;
		buffer[3] = (byte) (goal >> 8);
		buffer[4] = (byte) (goal >> 16);
		buffer[5] = (byte) (goal >> 24);
		mWriteCharacteristic.setValue(buffer);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}

	private void writeAlarm() {
		mSyncState = STATE_WRITE_ALARM;

		boolean isSet = mUserStats.isAlarmSet();
		int alarmMinute = mUserStats.getAlarmMinute();
		int alarmHour = mUserStats.getAlarmHour();

		// Only the first four bytes are filled; the remaining twelve stay zero.
		byte[] buffer = new byte[16];
		buffer[0] = HYBRID_2_ALARM_HEADER;
		buffer[1] = (isSet) ? HYBRID_2_ALARM_ON : HYBRID_2_ALARM_OFF;
		buffer[2] = (byte) alarmMinute;
		buffer[3] = (byte) alarmHour;
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeUnitType() {
		mSyncState = STATE_WRITE_UNIT_TYPE;
		byte[] buffer = new byte[2];
		buffer[0] = HYBRID_2_UNIT_TYPE_HEADER;
		buffer[1] = (mUserStats.isMetric() ? HYBRID_2_UNIT_METRIC : HYBRID_2_UNIT_IMPERIAL);
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeTimeFormat() {
		mSyncState = STATE_WRITE_TIME_FORMAT;
		byte[] buffer = new byte[2];
		buffer[0] = HYBRID_2_TIME_FORMAT_HEADER;
		buffer[1] = (mUserStats.isMetric()) ? HYBRID_2_TIME_24_HOUR : HYBRID_2_TIME_12_HOUR;
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	/**
	 * Last step of the settings chain: a clear-memory run skips retrieval entirely, and its ack
	 * later leads to onDataRetrievalComplete.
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
		retrieveDataTypeAtIndex(HYBRID_2_REQUEST_MEMORY_STATUS, (byte) 0x00);
	}

	/**
	 * Reports progress, then picks exactly one next request. Pending fragments or count packets of
	 * the current header come before the next header, so each record is completed before another
	 * one starts. The order of data types is step summaries, detailed steps, sleep, then heart
	 * rate. Example: after day 0's index packet, mDetailedStepDataIndex is 1 and the record index
	 * is 1, so requests (0,1) through (0,24) follow; at 25 the branch fails and day 1 is
	 * requested.
	 */
	private void retrieveNextRecord() {
		sendSyncProgress(mDetailedStepDataIndex, mSleepDataIndex, mHeartRateDataIndex, mDetailedStepIndexCount, mSleepRecordCount, mHeartRateRecordCount);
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
		} else if (mHeartRateFragmentIndex != 0 && mHeartRateFragmentIndex <= mHeartRateFragmentCount) {
			retrieveHeartRateFragmentAtCurrentIndex();
		} else if (mHeartRateDataIndex < mHeartRateRecordCount) {
			retrieveHeartRateDataAtCurrentIndex();
		} else {
			onDataRetrievalComplete();
		}
	}

	private void retrieveStepDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(HYBRID_2_REQUEST_STEP_DATA, (byte)mStepDataIndex);
	}

	private void retrieveDetailedStepDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(HYBRID_2_REQUEST_DETAILED_STEP_DATA, (byte)mDetailedStepDataIndex, (byte) 0x00);
	}

	/**
	 * Index - 1 addresses the day whose index packet was just processed, because
	 * processDetailedStepIndex already advanced the cursor.
	 */
	private void retrieveDetailedStepRecordAtCurrentIndex() {
		retrieveDataTypeAtIndex(HYBRID_2_REQUEST_DETAILED_STEP_DATA, (byte)(mDetailedStepDataIndex - 1), (byte)mDetailedStepRecordIndex);
	}

	private void retrieveSleepFragmentAtCurrentIndex() {
		retrieveDataTypeAtIndex(HYBRID_2_REQUEST_SLEEP_DATA, (byte) (mSleepDataIndex - 1), (byte) mSleepFragmentIndex);
	}

	private void retrieveSleepDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(HYBRID_2_REQUEST_SLEEP_DATA, (byte) mSleepDataIndex);
	}

	private void retrieveHeartRateFragmentAtCurrentIndex() {
		retrieveDataTypeAtIndex(RELAY_HR_REQUEST_HR_DATA, (byte) (mHeartRateDataIndex - 1), (byte) mHeartRateFragmentIndex);
	}

	private void retrieveHeartRateDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(RELAY_HR_REQUEST_HR_DATA, (byte) mHeartRateDataIndex);
	}

	/**
	 * Header-only requests send record number 0; the detailed-step day request passes 0 explicitly
	 * for the same purpose.
	 */
	private void retrieveDataTypeAtIndex(byte dataType, byte index) {
		retrieveDataTypeAtIndex(dataType, index, (byte)0);
	}

	/**
	 * Every request has the same four-byte shape: request header, data type, index, and record or
	 * fragment number.
	 */
	private void retrieveDataTypeAtIndex(byte dataType, byte index, byte recordNumber) {
		byte[] buffer = { HYBRID_2_REQUEST_HEADER, dataType, index, recordNumber };
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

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
	 * Empty notifications and unknown headers are ignored, which leaves the current state waiting;
	 * in data-sync mode the watchdog ends the session.
	 */
	private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
		byte buffer[] = characteristic.getValue();
		if (buffer.length == 0) {
			return;
		}
		byte dataType = buffer[0];
		switch (dataType) {
			case HYBRID_2_MEM_HEADER: // Memory status
				processMemoryStatus(buffer);
				break;
			case HYBRID_2_STEP_HEADER: // Step data
				processStepData(buffer);
				break;
			case HYBRID_2_SLEEP_HEADER: // Sleep data
				processSleepData(buffer);
				break;
			case HYBRID_2_SLEEP_FRAGMENT_HEADER: // Sleep fragment
				processSleepFragment(buffer);
				break;
			case HYBRID_2_DETAILED_STEP_INDEX_HEADER: // Detailed step index
				processDetailedStepIndex(buffer);
				break;
			case HYBRID_2_DETAILED_STEP_COUNT_HEADER: // Detailed step count
				processDetailedStepCount(buffer);
				break;
			case RELAY_HR_HEART_RATE_HEADER: // Heart rate data
				processHeartRateData(buffer);
				break;
			case RELAY_HR_DETAILED_HEART_RATE_HEADER: // Heart rate fragment
				processHeartRateFragment(buffer);
				break;
			case RELAY_CALL_NOTIFICATION_ACK: // call ack
				processCallAck();
				break;
			case RELAY_MESSAGE_NOTIFICATION_ACK: // message ack
				processMessageAck();
				break;
			case HYBRID_2_ACK:
				// intentional fallthrough
			case RELAY_HR_ACK:
				processCharacteristicAck();
				break;
		}
	}

	/**
	 * Call chain: header, then name, then number, then disconnect once the number is acknowledged.
	 */
	private void processCallAck() {
		switch(mSyncState) {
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
	 * Message chain: header, name, fragment count, then one content packet per ack until every
	 * fragment is sent, then disconnect.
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
	 * Settings chain: time, user info, goal, alarm, unit type, time format. STATE_CLEAR_MEM sits
	 * here because clearing memory is acknowledged with the same ack header.
	 */
	private void processCharacteristicAck() {
		switch (mSyncState) {
			case STATE_WRITE_TIME:
				writeUserSettings();
				break;
			case STATE_WRITE_SETTINGS:
				writeGoal();
				break;
			case STATE_CLEAR_MEM:
				onDataRetrievalComplete();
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

	/**
	 * Byte 1..6 give the step, sleep, detailed-step-day, exercise and heart-rate record counts and
	 * the battery value, each unsigned. The lists and cursors are reset here before retrieval
	 * starts. A buffer shorter than 7 bytes would throw.
	 */
	private void processMemoryStatus(byte buffer[]) {
		mStepRecordCount = (buffer[1] & 0xFF);
		mSleepRecordCount = (buffer[2] & 0xFF);
		mDetailedStepIndexCount = (buffer[3] & 0xFF);
		mExerciseRecordCount = (buffer[4] & 0xFF);
		mHeartRateRecordCount = (buffer[5] & 0xFF);
		mBatteryStatus = (buffer[6] & 0xFF);

		mStepRecords = new ArrayList<Record>(mStepRecordCount);
		mSleepRecords = new ArrayList<DetailedRecord>(mSleepRecordCount);
		mDetailedStepRecords = new ArrayList<DetailedRecord>(mDetailedStepIndexCount);
		mHeartRateRecords = new ArrayList<DetailedRecord>(mHeartRateRecordCount);

		mStepDataIndex = 0;
		mSleepDataIndex = 0;
		mDetailedStepDataIndex = 0;
		mDetailedStepRecordIndex = 0;
		mHeartRateDataIndex = 0;
		mHeartRateFragmentIndex = 0;

		retrieveNextRecord();
	}

	/**
	 * Summary step packets need no fragments, so each one only advances the cursor.
	 */
	private void processStepData(byte buffer[]) {
		mStepRecords.add(new Record(buffer));
		mStepDataIndex++;

		retrieveNextRecord();
	}

	/**
	 * Bytes 12-13 give the sleep total, which sets how many fragments to request. A total of 1-16
	 * fits one fragment. A total of 0 or 17 and above uses ceil(total / 16) capped at 5: 40 gives
	 * 2 + 1 = 3, 100 gives 7 then 5. A total of 0 gives 0, so no fragments are requested.
	 */
	private void processSleepData(byte buffer[]) {
		mSleepFragmentIndex = 1;
		int sleepTotal = Util.sumFromBytes(buffer[12], buffer[13]);
		if (sleepTotal == 0 || sleepTotal >= 17) {
			// if sleepTotal is greater than 16 (max for one fragment) get rounded up fragment id
			int totalFragments = (sleepTotal / 16) + ((sleepTotal % 16 == 0) ? 0 : 1);
			// at most 5 fragments
			mSleepFragmentCount = (totalFragments > 5) ? 5 : totalFragments;
		} else {
			mSleepFragmentCount = 1;
		}

		mCurrentSleepRecord = new DetailedRecord(buffer, null, new ArrayList<Record>(mSleepFragmentCount));
		mSleepRecords.add(mCurrentSleepRecord);
		mSleepDataIndex++;

		retrieveNextRecord();
	}

	/**
	 * Appends to the header record set by processSleepData; this relies on the fragment arriving
	 * before any other sleep header.
	 */
	private void processSleepFragment(byte buffer[]) {
		int fragmentId = buffer[3] & 0xFF;
		mCurrentSleepRecord.dataList.add(new Record(buffer));
		mSleepFragmentIndex++;
		retrieveNextRecord();
	}

	/**
	 * Starts a new day and sets the record cursor to 1, so retrieveNextRecord asks for that day's
	 * 24 count packets next.
	 */
	private void processDetailedStepIndex(byte buffer[]) {
		int index = (buffer[1] & 0xFF);
		int day = (buffer[2] & 0xFF);
		int month = (buffer[3] & 0xFF) - 1;
		int year = (buffer[4] & 0xFF) + 2000;
		mCurrentStepRecord = new DetailedRecord(buffer, null, new ArrayList<Record>());
		mDetailedStepRecords.add(mCurrentStepRecord);
		mDetailedStepDataIndex++;
		mDetailedStepRecordIndex = 1;

		retrieveNextRecord();
	}

	private void processDetailedStepCount(byte buffer[]) {
		mCurrentStepRecord.dataList.add(new Record(buffer));
		mDetailedStepRecordIndex++;

		retrieveNextRecord();
	}

	/**
	 * Byte 8 gives how many fragments this heart-rate header has; with 0 fragments the check in
	 * retrieveNextRecord fails and the next header is requested.
	 */
	private void processHeartRateData(byte buffer[]) {
		int index = (buffer[1] & 0xFF);
		int day = (buffer[2] & 0xFF);
		int month = (buffer[3] & 0xFF);
		int year = (buffer[4] & 0xFF);
		int systolicSamples = (buffer[5] & 0xFF);
		int heartRateSamples = (buffer[6] & 0xFF);
		int diastolicSamples = (buffer[7] & 0xFF);
		int fragments = (buffer[8] & 0xFF);
		mHeartRateFragmentIndex = 1;
		mHeartRateFragmentCount = fragments;
		mCurrentHeartRateRecord = new DetailedRecord(buffer, null, new ArrayList<Record>(fragments));
		mHeartRateRecords.add(mCurrentHeartRateRecord);
		mHeartRateDataIndex++;

		retrieveNextRecord();
	}

	private void processHeartRateFragment(byte buffer[]) {
		mCurrentHeartRateRecord.dataList.add(new Record(buffer));
		mHeartRateFragmentIndex++;

		retrieveNextRecord();
	}

	/**
	 * Summary steps go into a map keyed by date so the detailed-step pass can top up today's data;
	 * if two summaries share a date, the later one overwrites the earlier. Records that decode to
	 * null are dropped. Only the detailed steps, sleep and heart-rate lists are saved.
	 */
	private void parseRetrievedData() {
		Map<Date, StepData> simpleStepDataMap = new HashMap<Date, StepData>(mStepRecordCount);
		ArrayList<DetailedSleepData> sleepDataList = new ArrayList<DetailedSleepData>(mSleepRecordCount);
		ArrayList<DetailedStepData> detailedStepDataList = new ArrayList<DetailedStepData>(mDetailedStepIndexCount);
		ArrayList<HeartRateData> heartRateDataList = new ArrayList<HeartRateData>(mHeartRateRecordCount);
		for (Record stepRecord : mStepRecords) {
			StepData stepData = parseStepRecord(stepRecord);
			simpleStepDataMap.put(stepData.date, stepData);
		}

		for (DetailedRecord recordSleep : mSleepRecords) {
			DetailedSleepData sleepData = parseSleepRecord(recordSleep);
			if (sleepData != null) {
				sleepDataList.add(sleepData);
			}
		}

		for (DetailedRecord recordStep : mDetailedStepRecords) {
			DetailedStepData stepData = parseDetailedStepRecord(recordStep, simpleStepDataMap);
			if (stepData != null) {
				detailedStepDataList.add(stepData);
			}
		}

		for (DetailedRecord recordHeartRate : mHeartRateRecords) {
			HeartRateData heartRateData = parseHeartRateRecord(recordHeartRate);
			if (heartRateData != null) {
				heartRateDataList.add(heartRateData);
			}
		}
		saveParsedData(detailedStepDataList, sleepDataList, heartRateDataList);
	}

	/**
	 * Date bytes are read without & 0xFF; the month is shifted to zero-based and the year gets
	 * 2000 added, undoing the packing in writeTime. Duration, steps and calories come from
	 * Util.sumFromBytes over bytes 5-6, 7-10 and 11-12.
	 */
	private StepData parseStepRecord(Record recordStep) {
		StepData stepData = null;

		byte[] stepDataBuffer = recordStep.data;
		int date = stepDataBuffer[2];
		int month = stepDataBuffer[3] - 1;
		int year = stepDataBuffer[4] + 2000;

		int duration = Util.sumFromBytes(stepDataBuffer[5], stepDataBuffer[6]);
		int steps = Util.sumFromBytes(stepDataBuffer[7], stepDataBuffer[8], stepDataBuffer[9], stepDataBuffer[10]);
		int kCalories = Util.sumFromBytes(stepDataBuffer[11], stepDataBuffer[12]);

		Date currentDate = DateUtil.dateFromElements(date, month, year);
		stepData = new StepData(currentDate, steps, duration, kCalories);

		return stepData;
	}

	/**
	 * Builds start and end times from bytes 2-6 and 7-11. Only sessions of 30 to 1440 minutes are
	 * decoded; anything else returns null and is dropped by the caller.
	 */
	private DetailedSleepData parseSleepRecord(DetailedRecord sleepDataRecord) {
		DetailedSleepData sleepData = null;
		byte[] buffer = sleepDataRecord.data1;

		int minuteFrom = buffer[2];
		int hourFrom = buffer[3];
		int dayFrom = buffer[4];
		int monthFrom = buffer[5] - 1;
		int yearFrom = buffer[6] + 2000;

		int minuteTo = buffer[7];
		int hourTo = buffer[8];
		int dayTo = buffer[9];
		int monthTo = buffer[10] - 1;
		int yearTo = buffer[11] + 2000;

		Date fromDate = DateUtil.dateFromElements(dayFrom, monthFrom, yearFrom, hourFrom, minuteFrom);
		Date toDate = DateUtil.dateFromElements(dayTo, monthTo, yearTo, hourTo, minuteTo);

		ArrayList<Integer> sleepArray = new ArrayList<Integer>();
		int duration = DateUtil.getMinutesBetween(fromDate, toDate);

		if (duration >= 30 && duration <= 1440) {
			for (Record record : sleepDataRecord.dataList) {
				int length = record.data.length;
				int packetIndex = (record.data[1] & 0xFF);
				int totalPackets = (record.data[2] & 0xFF);

				// From byte 4 on, each byte holds four 2-bit sleep codes, lowest bits first.
				// Example: 0b11100100 yields codes 0, 1, 2, 3 in that order, each mapped by
				// sleepTypeFromReacSleepType.
				for (int i = 4; i < length; i++) {

					int typeOfSleep1 = sleepTypeFromReacSleepType(record.data[i] & 3);
					int typeOfSleep2 = sleepTypeFromReacSleepType((record.data[i] >> 2) & 3);
					int typeOfSleep3 = sleepTypeFromReacSleepType((record.data[i] >> 4) & 3);
					int typeOfSleep4 = sleepTypeFromReacSleepType((record.data[i] >> 6) & 3);

					sleepArray.add(typeOfSleep1);
					sleepArray.add(typeOfSleep2);
					sleepArray.add(typeOfSleep3);
					sleepArray.add(typeOfSleep4);
				}
			}

			sleepData = new DetailedSleepData(sleepArray, fromDate, toDate);
		}

		return sleepData;
	}

	/**
	 * Decodes a day's count packets into a per-slot step list and sums steps and durations.
	 * Returns null when the day has no steps, so empty days are never saved.
	 */
	private DetailedStepData parseDetailedStepRecord(DetailedRecord recordStepCount, Map<Date, StepData> simpleStepDataMap) {
		DetailedStepData detailedStepData = null;
		int totalSteps = 0;
		int totalDuration = 0;

		byte[] dateBuffer = recordStepCount.data1;

		int index = (dateBuffer[1] & 0xFF);
		int date = (dateBuffer[2] & 0xFF);
		int month = (dateBuffer[3] & 0xFF) - 1;
		int year = (dateBuffer[4] & 0xFF) + 2000;

		Date currentDate = DateUtil.dateFromElements(date, month, year);

		ArrayList<Integer> stepsArray = new ArrayList<Integer>();
		// Each slot uses 12 bits of steps (low byte plus the low nibble of the next byte), a 4-bit
		// duration in that nibble's upper half, and 14 bits of distance. Example: bytes 0x34 and
		// 0x52 give steps 0x234 = 564 and duration 5.
		for (Record record : recordStepCount.dataList) {
			// each packet carries four 15-minute slots of 4 bytes each
			int steps1 = record.data[3] & 0xFF;
			steps1 |= (record.data[4] & 0x0F) << 8;
			int duration1 = (record.data[4] & 0xF0) >> 4;
			int distance1 = record.data[5] & 0xFF;
			distance1 |= (record.data[6] & 0x3F) << 8;

			int steps2 = record.data[7] & 0xFF;
			steps2 |= (record.data[8] & 0x0F) << 8;
			int duration2 = (record.data[8] & 0xF0) >> 4;
			int distance2 = record.data[9] & 0xFF;
			distance2 |= (record.data[10] & 0x3F) << 8;

			int steps3 = record.data[11] & 0xFF;
			steps3 |= (record.data[12] & 0x0F) << 8;
			int duration3 = (record.data[12] & 0xF0) >> 4;
			int distance3 = record.data[13] & 0xFF;
			distance3 |= (record.data[14] & 0x3F) << 8;

			int steps4 = record.data[15] & 0xFF;
			steps4 |= (record.data[16] & 0x0F) << 8;
			int duration4 = (record.data[16] & 0xF0) >> 4;
			int distance4 = record.data[17] & 0xFF;
			distance4 |= (record.data[18] & 0x3F) << 8;

			totalSteps += steps1;
			totalSteps += steps2;
			totalSteps += steps3;
			totalSteps += steps4;

			stepsArray.add(steps1);
			stepsArray.add(steps2);
			stepsArray.add(steps3);
			stepsArray.add(steps4);

			totalDuration += duration1;
			totalDuration += duration2;
			totalDuration += duration3;
			totalDuration += duration4;
		}

		// Only today's data is adjusted against the summary, and only upward; for other days the
		// slot sums are kept as decoded.
		if (totalSteps != 0) {
			StepData simpleStepData = simpleStepDataMap.get(currentDate);
			if (simpleStepData != null && DateUtil.isToday(currentDate)) {
				int steps = simpleStepData.steps;
				int duration = simpleStepData.minutes;
				// if the summary count is higher, put the difference into the slot after the last non-zero one
				if (steps > totalSteps) {
					int remainingSteps = steps - totalSteps;
					int lastIndex = -1;
					int stepSize = stepsArray.size();
					for (int i = 0; i < stepSize; i++) {
						int value = stepsArray.get(i);
						if (value > 0) {
							lastIndex = i;
						}
					}
					// Finds the slot after the last non-zero one, or the last slot itself if that
					// is non-zero, and replaces its value with the shortfall. Example: slots
					// [10,20,0,0] with a summary of 50 gives a shortfall of 20 at index 2, so the
					// slots become [10,20,20,0] and the total becomes 50. An all-zero list cannot
					// reach here because totalSteps is non-zero.
					lastIndex = (lastIndex == stepSize - 1) ? lastIndex : lastIndex + 1;
					stepsArray.remove(lastIndex);
					stepsArray.add(lastIndex, remainingSteps);
					totalSteps = steps;
				}

				if (duration > totalDuration) {
					totalDuration = duration;
				}
			}

			// Calories come from the summary record for the same date, or -1 when there is none.
			detailedStepData = new DetailedStepData(stepsArray, currentDate, totalSteps, totalDuration, simpleStepData != null ? simpleStepData.kCalories : -1);
		}

		return detailedStepData;
	}

	/**
	 * Header bytes 2-4 give the date; the sample counts in bytes 5-8 are read but the samples are
	 * taken from the fragments.
	 */
	private HeartRateData parseHeartRateRecord(DetailedRecord recordHeartRate) {
		HeartRateData heartRateData = null;
		byte[] detailedHeartRateBuffer = recordHeartRate.data1;

		int index = (detailedHeartRateBuffer[1] & 0xFF);
		int day = (detailedHeartRateBuffer[2] & 0xFF);
		int month = (detailedHeartRateBuffer[3] & 0xFF);
		month--;
		int year = (detailedHeartRateBuffer[4] & 0xFF);
		year += 2000;
		int systolicSamples = (detailedHeartRateBuffer[5] & 0xFF);
		int heartRateSamples = (detailedHeartRateBuffer[6] & 0xFF);
		int diastolicSamples = (detailedHeartRateBuffer[7] & 0xFF);
		int fragments = (detailedHeartRateBuffer[8] & 0xFF);

		Date date = DateUtil.dateFromElements(day, month, year);

		ArrayList<Integer> heartRateArray = new ArrayList<Integer>();

		for (Record heartrateFragment : recordHeartRate.dataList) {
			if (heartrateFragment.data.length < 4) {
				continue;
			}
			// Byte 3 is used as an exclusive end position inside the packet, capped at the packet
			// length, and samples start at byte 4. Example: byte 3 = 10 in a 20-byte packet yields
			// the 6 unsigned samples at bytes 4-9.
			int fragmentLength = Math.min(heartrateFragment.data[3] & 0xFF, heartrateFragment.data.length);
			for (int i = 4; i < fragmentLength; i++) {
				int heartRate = heartrateFragment.data[i] & 0xFF;
				heartRateArray.add(heartRate);
			}
		}

		heartRateData = new HeartRateData(date, heartRateArray);

		return heartRateData;
	}

	/**
	 * Hands the decoded lists to SaveService with the device address and device type; the lists
	 * travel as parcelable extras.
	 */
	private void saveParsedData(ArrayList<DetailedStepData> stepDataList, ArrayList<DetailedSleepData> sleepDataList, ArrayList<HeartRateData> heartRateDataList) {
		Intent saveIntent = new Intent(this, SaveService.class);
		saveIntent.putExtra(EXTRA_DEVICE_ADDRESS, mUserStats.getDeviceAddress());
		saveIntent.putExtra(EXTRA_WEARABLE_DEVICE_INT, DEVICE_RELAY_HR);
		saveIntent.putParcelableArrayListExtra(EXTRA_STEP_DATA, stepDataList);
		saveIntent.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepDataList);
		saveIntent.putParcelableArrayListExtra(EXTRA_HEART_RATE_DATA, heartRateDataList);
		startService(saveIntent);
	}

	@Override
	protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		onWriteReturnSuccessful();
		processCharacteristic(characteristic);
	}

	@Override
	protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic) {

	}

	@Override
	protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic) {
		writeSuccessfulRetryDelayed();
	}

	@Override
	protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor) {

	}

	/**
	 * Only the client config descriptor starts a chain; this write is what enables notifications,
	 * so no request is sent before replies can arrive.
	 */
	@Override
	protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
		final UUID descriptorUUID = descriptor.getUuid();
		if (CLIENT_CONFIG_DESCRIPTOR.equals(descriptorUUID)) {
			startSync();
		}
	}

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
	 * Maps the device's 2-bit sleep code to the app's sleep type; any code without a match becomes
	 * SLEEP_NONE.
	 */
	private int sleepTypeFromReacSleepType(int reacType) {
		int sleepType;
		switch (reacType) {
			case REAC_AWAKE_SLEEP:
				sleepType = SLEEP_AWAKE;
				break;
			case REAC_LIGHT_SLEEP:
				sleepType = SLEEP_LIGHT;
				break;
			case REAC_DEEP_SLEEP:
				sleepType = SLEEP_DEEP;
				break;
			default:
				sleepType = SLEEP_NONE;
				break;
		}
		return sleepType;
	}
}
