/*
 * Syncs an Elite Plus wearable over Bluetooth GATT. It writes units, user settings, clock and time
 * format, and then either clears the device memory or downloads step records and detailed sleep
 * records for SaveService. ACK notifications move mSyncState along the write chain, and
 * mClearMemory decides which branch runs once the settings are written. During download, each
 * reply stores its data and calls retrieveNextRecord. That method asks first for every step
 * record, then for each sleep record's header followed by that record's fragments. Fragments are
 * held on mCurrentSleepRecord until parseSleepRecord unpacks them into one sleep-type value per 10
 * minutes.
 */
package com.solroro.wego.sync.wearable;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.solroro.wego.sync.data.SaveService;
import com.solroro.wego.sync.wearable.model.DetailedRecord;
import com.solroro.wego.sync.wearable.model.DetailedSleepData;
import com.solroro.wego.sync.wearable.model.Record;
import com.solroro.wego.sync.wearable.model.StepData;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ElitePlusSyncService extends BluetoothSyncService {

	/**
	 * The values follow the order of the writes. The ACK for each state triggers the next write,
	 * and mSyncState tells processCharacteristicAck which step comes next.
	 */
	private static final int		STATE_WRITE_UNIT_TYPE			= 0;
	private static final int		STATE_WRITE_SETTINGS			= 1;
	private static final int		STATE_WRITE_TIME				= 2;
	private static final int		STATE_WRITE_TIME_FORMAT			= 3;
	private static final int		STATE_CLEAR_MEMORY				= 4;
	private static final int		STATE_RETRIEVE_MEM_STATUS		= 5;
	
	private int						mStepRecordCount;
	private int						mSleepRecordCount;
	private int						mBatteryStatus;
	
	private int						mStepDataIndex;
	private int						mSleepDataIndex;
	
	/**
	 * mSleepFragmentIndex is 1-based while fragments are being fetched, and 0 before any sleep
	 * header has arrived. mSleepFragmentCount is the number of fragments to fetch for the current
	 * sleep record.
	 */
	private int						mSleepFragmentIndex;
	private int						mSleepFragmentCount;
	
	private List<Record>			mStepRecords;
	private List<DetailedRecord>	mSleepRecords;
	
	/**
	 * This is the sleep record whose fragments are being fetched; processSleepFragment appends to
	 * its dataList.
	 */
	private DetailedRecord			mCurrentSleepRecord;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected UUID getProfileServiceUUID() {
		return ELITE_PLUS_PROFILE_SERVICE;
	}

	@Override
	protected UUID getWriteCharacteristicUUID() {
		return ELITE_PLUS_WRITE_CHARACTERISTIC;
	}

	@Override
	protected UUID getNotifyCharacteristicUUID() {
		return ELITE_PLUS_NOTIFY_CHARACTERISTIC;
	}
	
	private void writeUnitType() {
		mSyncState = STATE_WRITE_UNIT_TYPE;
		
		byte[] buffer;
		
		buffer = new byte[2];
		buffer[0] = ELITE_PLUS_UNIT_TYPE_HEADER;
		buffer[1] = mUserStats.isMetric() ? ELITE_PLUS_UNIT_METRIC : ELITE_PLUS_UNIT_IMPERIAL;

		mWriteCharacteristic.setValue(buffer);
		// The setting writes here go straight to mBluetoothGatt, while record requests go through
		// writeDelayWriteCharacteristic.
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}
	
	private void writeUserSettings() {
		mSyncState = STATE_WRITE_SETTINGS;

		int weight = (int) mUserStats.getWeightKg();
		int stride = (int) mUserStats.getStrideCm();
		int rmr = mUserStats.getRestingMetabolicRate();
		// The daily goal is sent as four bytes, lowest byte first: 10000 (0x2710) becomes 0x10,
		// 0x27, 0x00, 0x00. The other fields keep only their low 8 bits.
		int dailyGoal = mUserStats.getStepsGoal();
		
		byte[] buffer = new byte[] {	ELITE_PLUS_USER_INFO_HEADER,
										(byte) weight,
										(byte) stride,
										(byte) 1,
										(byte) rmr,
										(byte) 10,
										(byte) dailyGoal,
										(byte) (dailyGoal >> 8),
										(byte) (dailyGoal >> 16),
										(byte) (dailyGoal >> 24)
									   };
		
		mWriteCharacteristic.setValue(buffer);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}
	
	private void writeTimeFormat() {
		mSyncState = STATE_WRITE_TIME_FORMAT;
		
		byte[] buffer = new byte[2];
		buffer[0] = ELITE_PLUS_TIME_FORMAT_HEADER;
		// The clock format follows the unit preference: metric users get the 24-hour format and
		// imperial users the 12-hour format.
		buffer[1] = mUserStats.isMetric() ? ELITE_PLUS_24_HOUR_FORMAT : ELITE_PLUS_12_HOUR_FORMAT;

		mWriteCharacteristic.setValue(buffer);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}
	
	private void writeTime() {
		mSyncState = STATE_WRITE_TIME;
		
		Calendar cal = Calendar.getInstance();
		byte year =  (byte) (cal.get(Calendar.YEAR) % 100);
		byte month = (byte) (cal.get(Calendar.MONTH) + 1);
		byte day =   (byte) cal.get(Calendar.DAY_OF_MONTH);
		byte hour =  (byte) cal.get(Calendar.HOUR_OF_DAY);
		byte min =   (byte) cal.get(Calendar.MINUTE);
		byte sec =   (byte) cal.get(Calendar.SECOND);
		
		byte[] buffer = new byte[] { ELITE_PLUS_TIME_HEADER,
				                     sec,
				                     min,
				                     hour,
				                     day,
				                     month,
				                     year };
		
		mWriteCharacteristic.setValue(buffer);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}
	
	private void clearMemory() {
		mSyncState = STATE_CLEAR_MEMORY;
		
		// After this command is ACKed, processCharacteristicAck calls onDataRetrievalComplete,
		// which finishes the sync without downloading anything.
		byte[] buffer = new byte[] { ELITE_PLUS_CLEAR_MEMORY };
		mWriteCharacteristic.setValue(buffer);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}

	private void retrieveMemoryStatus() {
		mSyncState = STATE_RETRIEVE_MEM_STATUS;
		
		mWriteCharacteristic.setValue(new byte[] {});
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}
	
	private void retrieveNextRecord() {
		// Order: all step records, then for each sleep record its header and then its fragments 1
		// through mSleepFragmentCount. The fragment check comes before the next-header check so
		// that a record's fragments are fetched before the next record. The != 0 test keeps
		// fragment requests from starting before the first sleep header.
		sendSyncProgress(mStepDataIndex, mSleepDataIndex, mStepRecordCount, mSleepRecordCount);
		if (mStepDataIndex < mStepRecordCount) {
			retrieveStepDataAtCurrentIndex();
		} else if (mSleepFragmentIndex != 0 && mSleepFragmentIndex <= mSleepFragmentCount) {
			retrieveSleepFragmentAtCurrentIndex();
		} else if (mSleepDataIndex < mSleepRecordCount) {
			retrieveSleepDataAtCurrentIndex();
		} else {
			onDataRetrievalComplete();
		}
	}
	
	private void retrieveStepDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(ELITE_PLUS_REQUEST_STEP_DATA, (byte) mStepDataIndex);
	}
	
	private void retrieveSleepFragmentAtCurrentIndex() {
		// mSleepDataIndex has already been advanced past the header just received, so index - 1
		// names that header's record.
		retrieveDataTypeAtIndex(ELITE_PLUS_REQUEST_SLEEP_DATA, (byte) (mSleepDataIndex - 1), (byte) mSleepFragmentIndex);
	}
	
	private void retrieveSleepDataAtCurrentIndex() {
		retrieveDataTypeAtIndex(ELITE_PLUS_REQUEST_SLEEP_DATA, (byte) mSleepDataIndex);
	}
	
	private void retrieveDataTypeAtIndex(byte dataType, byte index) {
		// A fragment number of 0 requests a record header and not a fragment.
		retrieveDataTypeAtIndex(dataType, index, (byte) 0);
	}
	
	private void retrieveDataTypeAtIndex(byte dataType, byte index, byte fragment) {
		byte[] buffer = new byte[] { ELITE_PLUS_REQUEST_HEADER, dataType, index, fragment };
		
		mWriteCharacteristic.setValue(buffer);
		writeDelayWriteCharacteristic();
	}
	
	private void onWriteSettingsComplete() {
		// mClearMemory is inherited. When it is set, the device memory is cleared instead of read,
		// which skips memory status and download.
		if (mClearMemory) {
			clearMemory();
		} else {
			retrieveMemoryStatus();
		}
	}
	
	@Override
	protected void onDataRetrievalComplete() {
		super.onDataRetrievalComplete();
		
		// In clear-memory mode nothing has been downloaded, so only the complete state is sent and
		// SaveService is not started.
		if (!mClearMemory) {
			parseRetrievedData();
		} else {
			sendSyncState(SYNC_STATE_COMPLETE);
		}
	}
	
	@Override
	protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		processCharacteristic(characteristic);
	}
	
	@Override
	protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
        UUID uuid = descriptor.getUuid();
        if (CLIENT_CONFIG_DESCRIPTOR.equals(uuid)) {
        	writeUnitType();
        }
    }
	
	private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data == null || data.length == 0) {
        	return;
        }
        byte messageType = data[0];
        switch (messageType) {
        case ELITE_PLUS_MEM_HEADER:
        	// Length guards match what is read later: memory status reads up to data[3], step
        	// records up to data[12], sleep headers up to data[13], and fragments are unpacked
        	// from data[4] on.
        	if (data.length >= 4) {
        		processMemoryStatus(data);
        	}
            break;
        case ELITE_PLUS_ACK:
        	processCharacteristicAck();
            break;
        case ELITE_PLUS_STEP_HEADER:
        	if (data.length >= 13) {
        		processStepData(data);
        	}
            break;
        case ELITE_PLUS_SLEEP_HEADER:
        	if (data.length >= 14) {
        		processSleepData(data);
        	}
        	break;
        case ELITE_PLUS_SLEEP_FRAGMENT_HEADER:
        	if (data.length >= 4) {
        		processSleepFragment(data);
        	}
        	break;
        }
    }
	
	private void processCharacteristicAck() {
		switch (mSyncState) {
			case STATE_WRITE_UNIT_TYPE:
				writeUserSettings();
				break;
			case STATE_WRITE_SETTINGS:
				writeTime();
				break;
			case STATE_WRITE_TIME:
				writeTimeFormat();
				break;
			case STATE_WRITE_TIME_FORMAT:
				onWriteSettingsComplete();
				break;
			case STATE_CLEAR_MEMORY:
				// With clearing enabled, the ACK for the clear command ends the sync.
				onDataRetrievalComplete();
				break;
		}
    }
	
	private void processMemoryStatus(byte[] data) {
		mStepRecordCount = data[1] & 0xff;
		mSleepRecordCount = data[2] & 0xff;
		// The battery level is read from the memory status reply alongside the two record counts.
		mBatteryStatus = data[3] & 0xff;
		
		// Fresh lists and zeroed indexes mean that a new status reply replaces all earlier
		// records.
		mStepRecords = new ArrayList<Record>(mStepRecordCount);
		mSleepRecords = new ArrayList<DetailedRecord>(mSleepRecordCount);
		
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
		// Starting at 1 makes retrieveNextRecord fetch this record's fragments before the next
		// header.
		mSleepFragmentIndex = 1;
        
        // Number of sleep bytes determines how many 16-byte fragments to fetch, at most 5
        int minutes = Util.sumFromBytes(data[12], data[13]);
        // Worked values: 10 minutes gives 1 fragment, 40 gives 2 + 1 = 3, 100 gives 7 capped to 5,
        // and 0 gives 0, so no fragments are requested for that record.
        if (minutes != 0 && minutes < 17) {
        	mSleepFragmentCount = 1;
        } else {
        	mSleepFragmentCount = minutes / 16 + (minutes % 16 == 0 ? 0 : 1);
        	mSleepFragmentCount = (mSleepFragmentCount > 5) ? 5 : mSleepFragmentCount;
        }
        
        // data2 is left null; fragments collect in dataList, which is sized to the expected
        // fragment count.
        mCurrentSleepRecord = new DetailedRecord(data, null, new ArrayList<Record>(mSleepFragmentCount));
                
        mSleepRecords.add(mCurrentSleepRecord);
        mSleepDataIndex += 1;
        retrieveNextRecord();
    }
	
	private void processSleepFragment(byte[] data) {
        // Once the last fragment arrives, the index reaches count + 1, and retrieveNextRecord
        // moves on to the next sleep header.
        mCurrentSleepRecord.dataList.add(new Record(data));
        mSleepFragmentIndex += 1;
        retrieveNextRecord();
	}
	
	private void parseRetrievedData() {
		ArrayList<StepData> stepDataList = new ArrayList<StepData>(mStepRecordCount);
		ArrayList<DetailedSleepData> sleepDataList = new ArrayList<DetailedSleepData>(mSleepRecordCount);
		
		for (Record r : mStepRecords) {
			StepData sd = parseStepRecord(r);
			if (sd != null) {
				stepDataList.add(sd);
			}
		}
		
		for (DetailedRecord r : mSleepRecords) {
			DetailedSleepData sd = parseSleepRecord(r);
			sleepDataList.add(sd);
		}
		
		saveParsedData(stepDataList, sleepDataList);
	}
	
	private StepData parseStepRecord(Record rec) {
		byte[] data = rec.data;

		int day = data[2];
		int month = data[3] - 1;
		int year = data[4] + 2000;
		int timeActive = Util.sumFromBytes(data[5], data[6]);
		int steps = Util.sumFromBytes(data[7], data[8], data[9], data[10]);
		int kcal = Util.sumFromBytes(data[11], data[12]);
		
		Date date = DateUtil.dateFromElements(day, month, year, 12, 0); 
		// Records with zero steps give null, and parseRetrievedData drops them.
		StepData stepData = (steps == 0) ? null : new StepData(date, steps, timeActive, kcal);
		
		return stepData;
	}
	
	private DetailedSleepData parseSleepRecord(DetailedRecord rec) {
		// The header bytes use the same begin and end layout as the date fields in the step
		// record, with 1-based months and two-digit years converted here.
		byte[] data = rec.data1;
		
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
		
		Date begin = DateUtil.dateFromElements(dayBegin, monthBegin, yearBegin, hourBegin, minBegin);
		Date end = DateUtil.dateFromElements(dayEnd, monthEnd, yearEnd, hourEnd, minEnd);
		
		ArrayList<Integer> sleepTypePerTenMinute = new ArrayList<Integer>();
		for (Record fragment : rec.dataList) {
			// Every data byte from index 4 on holds four 2-bit sleep quality codes,
			// one per 10 minute interval, starting at the lowest bits.
			int dataSize = fragment.data.length;
			// A fragment of n bytes adds 4 × (n − 4) entries. Fragments are read in the order
			// received, so the list runs in time order.
			for (int i = 4; i < dataSize; i++) {
				byte qualityChar = fragment.data[i];
				
				int reacSleepType = qualityChar & 0x03;
				int myType = sleepTypeFromReacSleepType(reacSleepType);
				sleepTypePerTenMinute.add(myType);
				
				// The >> on the signed byte sign-extends, but & 0x03 keeps only the wanted pair,
				// so the top pair still reads correctly when the high bit is set.
				reacSleepType = (qualityChar >> 2) & 0x03;
				myType = sleepTypeFromReacSleepType(reacSleepType);
				sleepTypePerTenMinute.add(myType);
				
				reacSleepType = (qualityChar >> 4) & 0x03;
				myType = sleepTypeFromReacSleepType(reacSleepType);
				sleepTypePerTenMinute.add(myType);
				
				reacSleepType = (qualityChar >> 6) & 0x03;
				myType = sleepTypeFromReacSleepType(reacSleepType);
				sleepTypePerTenMinute.add(myType);
			}
		}
	
		DetailedSleepData sleepData = new DetailedSleepData(sleepTypePerTenMinute, begin, end);
		return sleepData;
	}
	
	private void saveParsedData(ArrayList<StepData> stepDataList, ArrayList<DetailedSleepData> sleepDataList) {
		Intent i = new Intent(this, SaveService.class);
		
		i.putExtra(EXTRA_DEVICE_ADDRESS, mUserStats.getDeviceAddress());
		i.putExtra(EXTRA_WEARABLE_DEVICE_INT, DEVICE_ELITE_PLUS);
		
		i.putParcelableArrayListExtra(EXTRA_STEP_DATA, stepDataList);
		i.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepDataList);
		
		startService(i);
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
	
	/**
	 * Maps the device's 2-bit sleep code to the app's own constants. Any code other than the three
	 * handled cases maps to SLEEP_NONE.
	 */
	private int sleepTypeFromReacSleepType(int reacSleepType) {
		int result = SLEEP_NONE;
		switch (reacSleepType) {
		case REAC_AWAKE_SLEEP:
			result = SLEEP_AWAKE;
			break;
		case REAC_LIGHT_SLEEP:
			result = SLEEP_LIGHT;
			break;
		case REAC_DEEP_SLEEP:
			result = SLEEP_DEEP;
			break;
		}
		return result;
	}
}
