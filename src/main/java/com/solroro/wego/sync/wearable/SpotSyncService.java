package com.solroro.wego.sync.wearable;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.solroro.wego.sync.data.SaveService;
import com.solroro.wego.sync.wearable.model.DetailedRecord;
import com.solroro.wego.sync.wearable.model.DetailedSleepData;
import com.solroro.wego.sync.wearable.model.DetailedStepData;
import com.solroro.wego.sync.wearable.model.Record;
import com.solroro.wego.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/*
 * The SPOT Service handles syncing data with the SPOT device (the Spotter).
 * Packets are received with a type byte (byte 19) and a packet number (byte 18) indicating their order.
 * The protocol is as follows:
 *
 * Set date / time and user settings.
 * Send link command "0xEEEE". Once the Spotter answers, the step records are requested with "DAILY".
 *
 * For step data transfers:
 * Each data packet is 20 bytes. The first packet of a record contains the date for the record (day, month,
 * year as byte sized integers) and the day's totals. Subsequent packets contain record data.
 * Once all data has been transferred, the Spotter will transfer a packet with type and number bytes of 0xFF.
 *
 * For sleep data transfers:
 * The first data packet contains the start and end date of a sleep record period, along with some
 * unknown data. The second packet contains further unknown data. The following packets each contain
 * 16 five minute blocks of sleep data. Type and number bytes of 0xFF indicate the end of the transfer.
 */
public class SpotSyncService extends BluetoothSyncService {

    // Constants
    private static final int STATE_WRITE_SETTINGS = 0;
    private static final int STATE_WRITE_LINK = 1;
    private static final int STATE_RETRIEVE_STEPS = 2;
    private static final int STATE_RETRIEVE_SLEEP = 3;

    private static final int STATE_DISCONNECTING = 4;
    private static final int STATE_COMPLETE = 5;

    /**
     * Only used to scale progress, and float so the division in processStepData keeps its
     * fraction. It does not limit how many records are accepted.
     */
    private static final float STEP_RECORD_COUNT = 7.0f;

    // Class Variables
    private List<DetailedRecord> mStepRecords = new ArrayList<>();
    private List<DetailedRecord> mSleepRecords = new ArrayList<>();
    private DetailedRecord mCurrentRecord;
    private float mStepCount;

    /**
     * Write the user's settings to the Spotter.
     * The buffer consists of the literal "SET" followed by the current date and time components,
     * and the user's personal settings.
     */
    private void writeUserSettings() {
        mSyncState = STATE_WRITE_SETTINGS;
        byte[] settingsBuffer  = new byte[20];
        Calendar calendar = Calendar.getInstance();
        // Year is sent as years since 2000 in one byte. Month is made 1-based because
        // Calendar.MONTH counts from 0.
        int year = (calendar.get(Calendar.YEAR)-2000);
        int month = (calendar.get(Calendar.MONTH) + 1);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        boolean isMetric = mUserStats.isMetric();
        int weight = (int) mUserStats.getWeightKg();
        settingsBuffer[0] = (byte) 'S';
        settingsBuffer[1] = (byte) 'E';
        settingsBuffer[2] = (byte) 'T';
        settingsBuffer[3] = (byte) year;
        settingsBuffer[4] = (byte) month;
        settingsBuffer[5] = (byte) day;
        settingsBuffer[6] = (byte) hour;
        settingsBuffer[7] = (byte) min;
        settingsBuffer[8] = (byte) second;

        // TODO: Determine/interpret data fields.
        settingsBuffer[9] = isMetric ? (byte) 1 : (byte) 0;
        settingsBuffer[10] = (byte) 10;
        settingsBuffer[11] = isMetric ? (byte) 1 : (byte) 0;
        settingsBuffer[12] = mUserStats.isMale() ? SPOT_MALE : SPOT_FEMALE;
        // Age and height are cast to one byte each, so values above 255 wrap.
        settingsBuffer[13] = (byte) mUserStats.getAge();
        settingsBuffer[14] = (byte) mUserStats.getHeightCm();
        // Whole kilograms as a 16-bit little-endian value: 75 kg gives 0x4B, 0x00, and 300 kg
        // gives 0x2C, 0x01. The cast drops any fraction.
        settingsBuffer[15] = (byte) weight;
        settingsBuffer[16] = (byte) (weight >> 8);
        settingsBuffer[17] = 0x00;
        settingsBuffer[18] = 0x00;
        settingsBuffer[19] = (byte) 0xFF;

        mWriteCharacteristic.setValue(settingsBuffer);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * Send the link command to the Spotter.
     * The buffer consists of the literal data 0xEEEE.
     */
    private void writeLinkCommand() {
        mSyncState = STATE_WRITE_LINK;
        byte[] linkBuffer  = new byte[2];
        linkBuffer[0] = (byte) 0xEE;
        linkBuffer[1] = (byte) 0xEE;

        mWriteCharacteristic.setValue(linkBuffer);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * Send the "delete data" command to the Spotter. This causes the Spotter to delete its internal
     * data, freeing up space to store data for more days.
     */
    private void writeDeleteData() {
        byte[] deleteBuffer = new byte[20];
        // All bytes are zero except the trailer FF FF FD in bytes 17 to 19.
        deleteBuffer[17] = (byte) 0xFF;
        deleteBuffer[18] = (byte) 0xFF;
        deleteBuffer[19] = (byte) 0xFD;
        mWriteCharacteristic.setValue(deleteBuffer);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * Send the disconnect command to the Spotter. The buffer consists of the literal "END"
     */
    private void writeDisconnect() {
        // In this state the write acknowledgement or the next notification, whichever comes
        // first, finishes the sync.
        mSyncState = STATE_DISCONNECTING;
        byte[] disconnectBuffer = new byte[20];
        disconnectBuffer[0] = (byte) 'E';
        disconnectBuffer[1] = (byte) 'N';
        disconnectBuffer[2] = (byte) 'D';
        mWriteCharacteristic.setValue(disconnectBuffer);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }
    /**
     * Request the Spotter to retrieve stored step data.
     * The buffer consists of the Literal "DAILY" with date components appended onto it.
     */
    private void retrieveStepData() {
        mSyncState = STATE_RETRIEVE_STEPS;
        // Progress runs from 10 to 50 during steps, 50 to 99 during sleep and parsing.
        sendSyncProgress(10);
        // Resets the count that drives step progress for this transfer.
        mStepCount = 0.0f;

        Calendar calendar = Calendar.getInstance();
        int year = (calendar.get(Calendar.YEAR)-2000);
        int month = (calendar.get(Calendar.MONTH) + 1);
        int day = calendar.get(Calendar.DATE);

        byte[] readBuffer  = new byte[20];

        readBuffer[0] = (byte) 'D';
        readBuffer[1] = (byte) 'A';
        readBuffer[2] = (byte) 'I';
        readBuffer[3] = (byte) 'L';
        readBuffer[4] = (byte) 'Y';
        readBuffer[5] = (byte) year;
        readBuffer[6] = (byte) month;
        readBuffer[7] = (byte) day;
        readBuffer[8] = (byte) 0;
        readBuffer[9] = (byte) 0;
        readBuffer[10] = (byte) 0;
        readBuffer[11] = (byte) 0;
        readBuffer[12] = (byte) 0;
        readBuffer[13] = (byte) 0;
        readBuffer[14] = (byte) 0;
        readBuffer[15] = (byte) 0;
        readBuffer[16] = (byte) 0;
        readBuffer[17] = (byte) 0;
        readBuffer[18] = (byte) 0x00;
        // 0xFA is the same type byte that the returned step packets carry. The sleep request below
        // uses 0xFC.
        readBuffer[19] = (byte) 0xFA;

        mWriteCharacteristic.setValue(readBuffer);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * Retrieve stored sleep data from the Spotter.
     * The buffer consists of the Literal "SLEEP" followed by zero bytes and the type byte 0xFC.
     */
    private void retrieveSleepData() {
        mSyncState = STATE_RETRIEVE_SLEEP;
        sendSyncProgress(50);

        byte[] readBuffer  = new byte[20];
        readBuffer[0] = (byte) 'S';
        readBuffer[1] = (byte) 'L';
        readBuffer[2] = (byte) 'E';
        readBuffer[3] = (byte) 'E';
        readBuffer[4] = (byte) 'P';
        readBuffer[5] = (byte) 0x00;
        readBuffer[6] = (byte) 0x00;
        readBuffer[7] = (byte) 0x00;
        readBuffer[8] = (byte) 0x00;
        readBuffer[9] = (byte) 0x00;
        readBuffer[10] = (byte) 0x00;
        readBuffer[11] = (byte) 0x00;
        readBuffer[12] = (byte) 0x00;
        readBuffer[13] = (byte) 0x00;
        readBuffer[14] = (byte) 0x00;
        readBuffer[15] = (byte) 0x00;
        readBuffer[16] = (byte) 0x00;
        readBuffer[17] = (byte) 0x00;
        readBuffer[18] = (byte) 0x00;
        readBuffer[19] = (byte) 0xFC;

        mWriteCharacteristic.setValue(readBuffer);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    @Override
    protected void onDataRetrievalComplete() {
        mSyncState = STATE_COMPLETE;
        super.onDataRetrievalComplete();

        // Parsing runs only after both transfers and the END write, so both record lists are
        // complete.
        parseRetrievedData();

        sendSyncProgress(99);
    }

    /**
     * Process an incoming data packet.
     * @param characteristic the characteristic to process.
     */
    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {

        // Each notification moves the sync one step forward, and the contents of the replies to
        // the settings and link writes are not inspected. The order is settings, link, DAILY
        // steps, SLEEP, END.
        switch (mSyncState) {
            case STATE_WRITE_SETTINGS:
                writeLinkCommand();
                break;

            case STATE_WRITE_LINK:
                retrieveStepData();
                break;

            case STATE_RETRIEVE_STEPS:
                processStepData(characteristic.getValue());
                break;

            case STATE_RETRIEVE_SLEEP:
                processSleepData(characteristic.getValue());
                break;

            case STATE_DISCONNECTING:
                onDataRetrievalComplete();
                break;

            default:
                break;
        }
    }

    /**
     * Helper method to process incoming step data. Unsigned bytes must be bitwise ANDed with 0xFF
     * to ensure Java does not interpret them as signed bytes by only considering the last 8 bits.
     *
     * Step data is in chunks of 20 bytes. Byte 19 indicates the type of the packet, byte 18 its number
     * within the current record. A type of 0xFA indicates a data packet. Type and number bytes of 0xFF
     * indicate there is no more data to be transferred. Other packets are ignored.
     *
     * @param data the data to process.
     */
    private void processStepData(byte[] data) {

        // Masked to 0 to 255 so that type bytes such as 0xFA compare as 250 rather than as the
        // signed value -6.
        int packetType = data[19] & 0xFF;
        int packetNumber = data[18] & 0xFF;

        // The end marker is checked before the type byte. Ending the step transfer immediately
        // requests sleep data.
        if (packetType == 0xFF && packetNumber == 0xFF) {
            retrieveSleepData();
        } else if (packetType == 0xFA) { // If we reach a data packet
            // Packet 0 holds the date and day totals. It starts a new record and is counted for
            // progress.
            if (packetNumber == 0x00) { // If this is the first packet of a new chunk of data
                mStepCount++;
                mCurrentRecord = new DetailedRecord(data, null, new ArrayList<Record>());
                mStepRecords.add(mCurrentRecord);
                // Float division keeps the fraction: after record 1 this is 10 + 40 * 1/7 = 15,
                // after record 7 it is 50, the value sent when sleep data starts. More than seven
                // records push it past 50.
                sendSyncProgress((int) (10 + (40 * (mStepCount / STEP_RECORD_COUNT))));
            } else { // If this is not the first packet of a new chunk of data
                // Assumes packet 0 of this record arrived first. Otherwise mCurrentRecord is null
                // or still points at an earlier record.
                mCurrentRecord.dataList.add(new Record(data));
            }
        }
    }

    /**
     * Helper method to process incoming sleep data.
     * A data packet is identified by the type byte 0xFC. Packet number 0 starts a new sleep record and
     * holds the period the data covers, packet number 1 holds additional record data, and the following
     * packets hold the sleep values. Type and number bytes of 0xFF mean there is no more
     * data to be transferred. Other packets are ignored.
     * @param data the data to process.
     */
    private void processSleepData(byte[] data) {

        int packetType = data[19] & 0xFF;
        int packetNumber = data[18] & 0xFF;

        // Ending the sleep transfer sends END, which completes the sync.
        if (packetType == 0xFF && packetNumber == 0xFF) {
            writeDisconnect();
        } else if (packetType == 0xFC) { // If we reach a data packet
            if (packetNumber == 0x00) { // If this is the first packet of a new chunk of data
                mCurrentRecord = new DetailedRecord(data, null, new ArrayList<Record>());
                // Records are kept in arrival order, and packets 1 and onward fill this record
                // until the next packet 0.
                mSleepRecords.add(mCurrentRecord);
            } else if (packetNumber == 0x01) {
                // Packet 1 is kept raw. parseSleepRecord reads bytes 0 to 9 of data2 without a
                // check, so every sleep record needs a packet numbered 1.
                mCurrentRecord.data2 = data;
            } else { // If this is not the first packet of a new chunk of data
                // The same ordering rule applies: packets 0 and 1 must precede these, or the
                // values attach to the previous record.
                mCurrentRecord.dataList.add(new Record(data));
            }
        }
    }

    /**
     * Method to parse and store retrieved data. The step and sleep records are parsed into DetailedStepData
     * and DetailedSleepData objects, which are then handed to the SaveService.
     */
    private void parseRetrievedData() {

        ArrayList<DetailedStepData> detailedStepDataList = new ArrayList<>(mStepRecords.size());
        // Capacities are sized to the record counts. The step list can end up shorter because
        // zero-step days are skipped.
        ArrayList<DetailedSleepData> sleepDataList = new ArrayList<>(mSleepRecords.size());

        // Parse the retrieved step data

        for (DetailedRecord record : mStepRecords) {

            DetailedStepData data = parseStepRecord(record);
            // Days with zero steps come back null and are dropped. Sleep records are always kept.
            if (data != null) {
                detailedStepDataList.add(data);
            }
        }

        // Parse the retrieved sleep data

        for (DetailedRecord sleepRecord : mSleepRecords) {

            DetailedSleepData sleepData = parseSleepRecord(sleepRecord);
            sleepDataList.add(sleepData);
        }

        saveParsedData(detailedStepDataList, sleepDataList);
    }

    /**
     * Helper method that parses a block of step data into a DetailedStepData object.
     * @param record the step data block to parse.
     * @return the parsed DetailedStepData object, or null if no steps were taken.
     */
    private DetailedStepData parseStepRecord(DetailedRecord record) {
        // data1 is packet 0 of the record. Its bytes 0 to 2 hold day, month and year.
        int day = record.data1[0] & 0xFF;
        int month = record.data1[1] & 0xFF;
        int year = record.data1[2] & 0xFF;

        // The device sends a 1-based month and the year minus 2000, the inverse of what
        // writeUserSettings sends. The month becomes 0-based here, matching Calendar.MONTH.
        month--;
        year += 2000;

        // Totals are 24-bit little-endian with the low byte first: bytes 3, 4, 5 = 0x10, 0x27,
        // 0x00 give 0x002710 = 10000 steps. Calories (bytes 9 to 11) use the same layout.
        int steps = ((record.data1[5] & 0xFF) << 16) + ((record.data1[4] & 0xFF) << 8)
                + (record.data1[3] & 0xFF);
        int unknown6to8 = ((record.data1[8] & 0xFF) << 16) + ((record.data1[7] & 0xFF) << 8)
                + (record.data1[6] & 0xFF);

        int calories = ((record.data1[11] & 0xFF) << 16) + ((record.data1[10] & 0xFF) << 8)
                + (record.data1[9] & 0xFF);
        int unknown12 = record.data1[12] & 0xFF;

        // Distance is a single byte, so it is limited to 0 to 255.
        int distance = record.data1[13] & 0xFF;

        int unknown14 = record.data1[14] & 0xFF;
        int unknown = (record.data1[16] & 0xFF) << 8;
        unknown += record.data1[15] & 0xFF;




        DetailedStepData data;
        Date date = DateUtil.dateFromElements(day, month, year);

        // Only record the data if steps were taken on that day.
        if (steps == 0) {
            data = null;
        } else {
            ArrayList<Integer> stepsSpreadOverDay = new ArrayList<>(24);

            for (Record recordSegment : record.dataList) {
                // Hour and hourly steps are 16-bit little-endian. The list holds one entry per
                // hour from 00:00, the hourly slots that SaveService reads; hours without a packet
                // stay 0.
                int hour = (recordSegment.data[1] & 0xFF) << 8;
                hour+= (recordSegment.data[0] & 0xFF);
                int unknown8 = recordSegment.data[8] & 0xFF;

                int hoursteps = (recordSegment.data[10] & 0xFF) << 8;
                hoursteps += (recordSegment.data[9] & 0xFF);
                int unknown17 = recordSegment.data[17] & 0xFF;

                while (stepsSpreadOverDay.size() <= hour) {
                    stepsSpreadOverDay.add(0);
                }
                stepsSpreadOverDay.set(hour, hoursteps);
            }

            data = new DetailedStepData(stepsSpreadOverDay, date, steps, distance, calories);
        }

        return data;
    }

    /**
     * Helper method that parses a block of sleep data into a DetailedSleepData object.
     * @param record the sleep data block to parse.
     * @return the parsed DetailedSleepData object.
     */
    private DetailedSleepData parseSleepRecord(DetailedRecord record) {
        // Packet 0 holds two timestamps, each stored as minute, hour, day, month and year minus
        // 2000. The first is at bytes 0 to 4, the second at bytes 5 to 9.
        int sleepMin = record.data1[0] & 0xFF;
        int sleepHour = record.data1[1] & 0xFF;
        int sleepDay = record.data1[2] & 0xFF;
        int sleepMonth = record.data1[3] & 0xFF;
        int sleepYear = record.data1[4] & 0xFF;

        int awakeMin = record.data1[5] & 0xFF;
        int awakeHour = record.data1[6] & 0xFF;
        int awakeDay = record.data1[7] & 0xFF;
        int awakeMonth = record.data1[8] & 0xFF;
        int awakeYear = record.data1[9] & 0xFF;

        int unknown10 = record.data1[10] & 0xFF;
        int unknown12 = (record.data1[12] & 0xFF) << 8;
        unknown12 += record.data1[11] & 0xFF;
        int unknown13 = record.data1[13] & 0xFF;

        // Month and year receive the same conversion as in parseStepRecord.
        sleepMonth--;
        sleepYear += 2000;

        awakeMonth--;
        awakeYear += 2000;

        Date dateAwake = DateUtil.dateFromElements(awakeDay, awakeMonth, awakeYear, awakeHour, awakeMin);
        Date dateSleep = DateUtil.dateFromElements(sleepDay, sleepMonth, sleepYear, sleepHour, sleepMin);

        int minutes0 = record.data2[0] & 0xFF;
        int minutes1 = record.data2[1] & 0xFF;
        int minutes2 = record.data2[2] & 0xFF;
        int minutes3 = record.data2[3] & 0xFF;

        int minutes4 = record.data2[4] & 0xFF;
        int minutes5 = record.data2[5] & 0xFF;
        int minutes6 = record.data2[6] & 0xFF;
        int minutes7 = record.data2[7] & 0xFF;
        int minutes8 = record.data2[8] & 0xFF;
        int minutes9 = record.data2[9] & 0xFF;

        Calendar sleepCal = Calendar.getInstance();
        DateUtil.setCalendar(sleepCal, sleepDay, sleepMonth, sleepYear, sleepHour, sleepMin);

        ArrayList<Integer> sleeps = new ArrayList<>();

        for (Record recordSegment : record.dataList) {
            // Each sleep packet gives 16 one-byte values, one per five minutes, so one packet
            // covers 80 minutes. Bytes 16 to 19, which include the number and type bytes, are not
            // read.
            for (int i = 0; i < 16; i++) {
                int sleepType = recordSegment.data[i] & 0xFF;
                int segmentSleepType = sleepTypeFromSpotSleepType(sleepType);

                sleeps.add(segmentSleepType);
                sleepCal.add(Calendar.MINUTE, SPOT_SLEEP_TIME_INCREMENT);
            }
        }

        DetailedSleepData detailedSleepData = new DetailedSleepData(sleeps, dateSleep, dateAwake);
        return detailedSleepData;
    }

    /**
     * Helper method to save parsed data.
     * @param stepDataList parsed step data.
     * @param sleepDataList parsed sleep data.
     */
    private void saveParsedData(ArrayList<DetailedStepData> stepDataList, ArrayList<DetailedSleepData> sleepDataList) {
        Intent serviceIntent = new Intent(this, SaveService.class);
        serviceIntent.putExtra(EXTRA_DEVICE_ADDRESS, mUserStats.getDeviceAddress());
        serviceIntent.putExtra(EXTRA_WEARABLE_DEVICE_INT, DEVICE_SPOT);
        serviceIntent.putParcelableArrayListExtra(EXTRA_STEP_DATA, stepDataList);
        serviceIntent.putParcelableArrayListExtra(EXTRA_SLEEP_DATA, sleepDataList);
        startService(serviceIntent);
    }

    @Override
    protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic) {
        // Completion is triggered by the acknowledgement of the END write, or by a notification
        // received in this state, whichever comes first.
        if (mSyncState == STATE_DISCONNECTING) {
            onDataRetrievalComplete();
        }
    }

    @Override
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        processCharacteristic(characteristic);
    }

    @Override
    protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor) {
        UUID descriptorUUID = descriptor.getUuid();

        // The sync starts only once the client configuration descriptor has been written, so the
        // device's replies arrive as notifications before the first command is sent.
        if (CLIENT_CONFIG_DESCRIPTOR.equals(descriptorUUID)) {
            writeUserSettings();
        }
    }

    @Override
    protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor) {

    }

    @Override
    protected UUID getProfileServiceUUID() {
        return SPOT_PROFILE_SERVICE;
    }

    @Override
    protected UUID getWriteCharacteristicUUID() {
        return SPOT_WRITE_CHARACTERISTIC;
    }

    @Override
    protected UUID getNotifyCharacteristicUUID() {
        return SPOT_NOTIFY_CHARACTERISTIC;
    }

    /**
     * Gets General Sleep Types from Spot Sleep Types.
     * @param sleepType the sleep type as reported by the Spotter.
     * @return the general sleep type; 0 for unrecognised values.
     */

    private int sleepTypeFromSpotSleepType(int sleepType) {
        switch (sleepType) {
            case SPOT_DEEP_SLEEP: return SLEEP_DEEP;
            case SPOT_LIGHT_SLEEP: return SLEEP_LIGHT;
            case SPOT_WAKE_SLEEP: return SLEEP_AWAKE;
        }
        // Any value other than 0, 1 or 2 maps to 0. The known values reverse order: 0 to 3, 1 to
        // 2, 2 to 1.
        return SLEEP_NONE;
    }
}
