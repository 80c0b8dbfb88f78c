/*
 * Syncs a Clip wearable over Bluetooth GATT: it pushes the user's units, body settings and clock
 * to the device, then downloads its stored step and sleep records and hands them to SaveService.
 * Work is driven by callbacks from BluetoothSyncService. Once the client config descriptor is
 * written, each ACK notification moves mSyncState one write further: unit type, then settings,
 * then time, then the memory status request. The memory status reply sets the record counts. After
 * that, each step or sleep reply stores its record and requests the next one, so only one request
 * is outstanding at a time.
 */
package com.solroro.wego.sync.wearable;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Handler;

import com.solroro.wego.sync.data.SaveService;
import com.solroro.wego.sync.wearable.model.ClipSleepData;
import com.solroro.wego.sync.wearable.model.Record;
import com.solroro.wego.sync.wearable.model.StepData;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ClipSyncService extends BluetoothSyncService {

	/**
	 * mSyncState holds one of these values for the write last sent, so that
	 * processCharacteristicAck knows which step follows the device's ACK; the numbers follow the
	 * order the writes are sent in.
	 */
	private static final int		STATE_WRITE_UNIT_TYPE			= 0;
	private static final int		STATE_WRITE_SETTINGS			= 1;
	private static final int		STATE_WRITE_TIME				= 2;
	private static final int		STATE_RETRIEVE_MEM_STATUS		= 3;
	
	/**
	 * The counts come from the memory status reply. Each index is both the next record to request
	 * and the number of records received so far.
	 */
	private int						mStepRecordCount;
	private int						mStepDataIndex;
	private List<Record>			mStepRecords;

	private int						mSleepRecordCount;
	private int						mSleepDataIndex;
	private List<Record>			mSleepRecords;
	
	private Handler					mHandler;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mHandler = new Handler();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected UUID getProfileServiceUUID() {
		return CLIP_PROFILE_SERVICE;
	}

	@Override
	protected UUID getWriteCharacteristicUUID() {
		return CLIP_WRITE_CHARACTERISTIC;
	}

	@Override
	protected UUID getNotifyCharacteristicUUID() {
		return CLIP_NOTIFY_CHARACTERISTIC;
	}
	
	/**
	 * First write of the sequence, started from onDescriptorWriteSuccess once notifications are
	 * configured.
	 */
	private void writeUnitType() {
		mSyncState = STATE_WRITE_UNIT_TYPE;
		
		byte[] buffer;
		
		buffer = new byte[2];
		buffer[0] = CLIP_UNIT_TYPE_HEADER;
		buffer[1] = mUserStats.isMetric() ? CLIP_UNIT_METRIC : CLIP_UNIT_IMPERIAL;

		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void writeUserSettings() {
		mSyncState = STATE_WRITE_SETTINGS;

		// The (byte) casts below keep only the low 8 bits, so a weight of 300 kg would be sent as
		// 44. Fractional kilograms and centimetres are truncated by the int casts.
		int weight = (int) mUserStats.getWeightKg();
		int stride = (int) mUserStats.getStrideCm();
		int rmr = mUserStats.getRestingMetabolicRate();
		
		byte[] buffer = new byte[] {	CLIP_USER_INFO_HEADER,
										(byte) weight,
										(byte) stride,
										(byte) 5,
										(byte) rmr
									   };
		
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}
	
	private void writeTime() {
		mSyncState = STATE_WRITE_TIME;
		
		Calendar cal = Calendar.getInstance();
		// The year is sent as two digits and the month as 1-based; both parsers reverse this by
		// adding 2000 and subtracting 1.
		byte year =  (byte) (cal.get(Calendar.YEAR) % 100);
		byte month = (byte) (cal.get(Calendar.MONTH) + 1);
		byte day =   (byte) cal.get(Calendar.DAY_OF_MONTH);
		byte hour =  (byte) cal.get(Calendar.HOUR_OF_DAY);
		byte min =   (byte) cal.get(Calendar.MINUTE);
		byte sec =   (byte) cal.get(Calendar.SECOND);
		
		byte[] buffer = new byte[] { CLIP_TIME_HEADER,
				                     sec,
				                     min,
				                     hour,
				                     day,
				                     month,
				                     year };
		
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}

	private void retrieveMemoryStatus() {
		mSyncState = STATE_RETRIEVE_MEM_STATUS;
		
		// An empty payload asks for memory status. The answer comes back as a CLIP_MEM_HEADER
		// notification and is not handled as an ACK.
		mWriteCharacteristic.setValue(new byte[] {});
		writeDelayWriteCharacteristic();
	}
	
	private void retrieveNextRecord() {
		// All step records are fetched before any sleep record. Each reply handler calls back
		// here, so with 2 step and 1 sleep record the requests go step 0, step 1, sleep 0, and
		// then retrieval completes.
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
		// The index goes out as its low 8 bits, which matches the 0–255 range of counts read from
		// memory status.
		retrieveDataTypeAtIndex(CLIP_REQUEST_STEP_DATA, (byte) mStepDataIndex);
	}
	
	private void retrieveSleepDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(CLIP_REQUEST_SLEEP_DATA, (byte) mSleepDataIndex);
	}
	
	private void retrieveDataTypeAtIndex(byte dataType, byte index) {
		byte[] buffer = new byte[] { CLIP_REQUEST_HEADER, dataType, index };
		
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}
	
	// This method is called when retrieval has successfully completed. 
	@Override
	protected void onDataRetrievalComplete() {
		// Parsing runs only after the superclass completion handling, and it reads the record
		// lists filled during retrieval.
		super.onDataRetrievalComplete();
		parseRetrievedData();
	}
	
	@Override
	protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		processCharacteristic(characteristic);
	}
	
	@Override
	protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
        UUID uuid = descriptor.getUuid();
        // Only the client config descriptor starts the write sequence; writes to any other
        // descriptor are ignored.
        if (CLIENT_CONFIG_DESCRIPTOR.equals(uuid)) {
        	writeUnitType();
        }
    }

	@Override
	protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic) {
		// Just ignore for now
	}

	@Override
	protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic) {
		// Just ignore for now
	}

	@Override
	protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor) {
		// Just ignore for now
	}
	
	private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data == null || data.length == 0) {
        	return;
        }
        byte messageType = data[0];
        switch (messageType) {
        case CLIP_MEM_HEADER:
        	// Each minimum length covers the highest index read later: memory status reads
        	// data[2], parseStepRecord reads up to data[12] and parseSleepRecord up to data[13].
        	// Shorter messages are dropped without a reply, which stalls the sequence.
        	if (data.length >= 3) {
        		processMemoryStatus(data);
        	}
            break;
        case CLIP_ACK:
        	processCharacteristicAck();
            break;
        case CLIP_STEP_HEADER:
        	if (data.length >= 13) {
        		processStepData(data);
        	}
            break;
        case CLIP_SLEEP_HEADER:
        	if (data.length >= 14) {
        		processSleepData(data);
        	}
        	break;
        }
    }
	
	private void processCharacteristicAck() {
		// An ACK that arrives in STATE_RETRIEVE_MEM_STATUS matches no case and does nothing;
		// retrieval moves on only through data replies.
		switch (mSyncState) {
			case STATE_WRITE_UNIT_TYPE:
				writeUserSettings();
				break;
			case STATE_WRITE_SETTINGS:
				writeTime();
				break;
			case STATE_WRITE_TIME:
				retrieveMemoryStatus();
				break;
		}
    }
	
	private void processMemoryStatus(byte[] data) {
		// Masking with 0xff reads the counts as unsigned, so a byte of 0xC8 gives 200 and not -56.
		mStepRecordCount = data[1] & 0xff;
		mSleepRecordCount = data[2] & 0xff;
		
		// Fresh lists and zeroed indexes mean that a new memory status reply drops any records
		// gathered before it.
		mStepRecords = new ArrayList<Record>(mStepRecordCount);
		mSleepRecords = new ArrayList<Record>(mSleepRecordCount);
		
		mStepDataIndex = 0;
		mSleepDataIndex = 0;
		
		retrieveNextRecord();
	}
	
	private void processStepData(byte[] data) {
        mStepRecords.add(new Record(data));
        mStepDataIndex += 1;
        retrieveNextRecord();
    }
	
	private void processSleepData(byte[] data) {
        mSleepRecords.add(new Record(data));
        mSleepDataIndex += 1;
        retrieveNextRecord();
    }
	
	private void parseRetrievedData() {
		ArrayList<StepData> stepDataList = new ArrayList<StepData>(mStepRecordCount);
		ArrayList<ClipSleepData> sleepDataList = new ArrayList<ClipSleepData>(mSleepRecordCount);
		
		// Step records with zero steps parse to null and are skipped, while every sleep record is
		// kept.
		for (Record r : mStepRecords) {
			StepData sd = parseStepRecord(r);
			if (sd != null) {
				stepDataList.add(sd);
			}
		}
		
		for (Record r : mSleepRecords) {
			ClipSleepData sd = parseSleepRecord(r);
			sleepDataList.add(sd);
		}
		
		saveParsedData(stepDataList, sleepDataList);
	}
	
	private StepData parseStepRecord(Record rec) {
		byte[] data = rec.data;

		// Record layout: date bytes at 2–4, active time at 5–6, steps at 7–10 and kcal at 11–12,
		// with the multi-byte fields combined by Util.sumFromBytes. The month is turned from
		// 1-based to 0-based here.
		int day = data[2];
		int month = data[3] - 1;
		int year = data[4] + 2000;
		int timeActive = Util.sumFromBytes(data[5], data[6]);
		int steps = Util.sumFromBytes(data[7], data[8], data[9], data[10]);
		int kcal = Util.sumFromBytes(data[11], data[12]);
		
		StepData stepData;
		
		if (steps == 0) {
			stepData = null;
		} else {
			// The record carries only a date, so it is stamped at 12:00 on that day.
			Date date = DateUtil.dateFromElements(day, month, year, 12, 0); 
			stepData = new StepData(date, steps, timeActive, kcal);
		}
		
		return stepData;
	}
	
	private ClipSleepData parseSleepRecord(Record rec) {
		byte[] data = rec.data;
		
		// Sleep layout: start minute, hour, day, month and year at bytes 2–6, the same fields for
		// the end at 7–11, and the wake count at 12–13.
		int minBegin = data[2];
		int hourBegin = data[3];
		int dayBegin = data[4];
		int monthBegin = data[5] - 1;
		int yearBegin = data[6] + 2000;
		int minEnd = data[7];
		int hourEnd = data[8];
		int dayEnd = data[9];
		int monthEnd = data[10] - 1;
		int yearEnd = data[11] + 2000;
		int timesWokeUp = Util.sumFromBytes(data[12], data[13]);
		
		Date begin = DateUtil.dateFromElements(dayBegin, monthBegin, yearBegin, hourBegin, minBegin);
		Date end = DateUtil.dateFromElements(dayEnd, monthEnd, yearEnd, hourEnd, minEnd);
		
		ClipSleepData sleepData = new ClipSleepData(begin, end, timesWokeUp);
		return sleepData;
	}
	
	private void saveParsedData(ArrayList<StepData> stepDataList, ArrayList<ClipSleepData> sleepDataList) {
		Intent i = new Intent(this, SaveService.class);
		
		// DEVICE_CLIP lets SaveService tell this record format apart from other devices that send
		// the same extras.
		i.putExtra(EXTRA_DEVICE_ADDRESS, mUserStats.getDeviceAddress());
		i.putExtra(EXTRA_WEARABLE_DEVICE_INT, DEVICE_CLIP);
		
		i.putParcelableArrayListExtra(EXTRA_STEP_DATA, stepDataList);
		i.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepDataList);
		
		startService(i);
	}
}
