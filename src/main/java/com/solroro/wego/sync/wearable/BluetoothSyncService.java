package com.solroro.wego.sync.wearable;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.constants.SyncBroadcastConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.UserStats;
import com.solroro.wego.util.SyncUntil;

import java.util.List;
import java.util.UUID;

/**
 * Base for wearable syncs over BLE. The sequence is connect, discover services, look up the write
 * and notify characteristics, then enable notifications. Subclasses supply the UUIDs and drive the
 * data exchange from the GATT success hooks and onCharacteristicChanged.
 */
public abstract class BluetoothSyncService extends Service implements
        IntentConstants, DeviceConstants, ActivityConstants,
        SyncBroadcastConstants {
    protected static final String TAG = BluetoothSyncService.class
            .getSimpleName();
    protected static final boolean DEBUG = false;

    /** How long we should wait for a device to connect. */
    private static final long DEVICE_CONNECTION_TIMEOUT = 20000;

    /** How long we should wait for the device to discover it's services. */
    private static final long DISCOVER_SERVICES_TIMEOUT = 10000;

    /** The bluetooth device we are connecting to. */
    private BluetoothDevice mDevice;

    protected Handler mHandler;

    /** Bluetooth GATT object. */
    protected BluetoothGatt mBluetoothGatt;

    // Current connection state with device
    protected int mConnectionState, mSyncState;

    /** Retain reference to the write characteristic to write user data to the device. */
    protected BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Retain reference to the the device to connect to the notify characteristic. When changed on
     * the device, it reports data back to the app. Used for ALL communications.
     */
    protected BluetoothGattCharacteristic mNotifyCharacteristic;

    /**
     * This is used to determine whether the device stores it's data to memory and clears it after a sync, or stores it to memory
     * and  keeps it until the 'clear memory' command is run.
     */
    protected boolean mClearMemory = false;

    /**
     * This is used to determine whether sync state callbacks should be sent to the app. When running as part of a connect/sync command
     * all sync notifications are sent to the MainActivity, but when sync commands are running as part of a service, mBroadcastSyncState
     * should be false.
     */
    protected boolean mBroadcastSyncState = true;

    protected UserStats mUserStats;

    /** Set once all data has been retrieved, so a following disconnect is not reported as an error. */
    private boolean mDataRetrievalComplete;
    /**
     * Reset on every start command. After the first attempt a timeout retries; after the second it
     * fails.
     */
    private int mDiscoverServicesAttempt;

    private int mConnectionAttempt;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no device, so the sync setup is skipped entirely.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A new Handler per start command, bound to the thread running onStartCommand. All
        // timeouts, delayed writes and retries run on it. Those of a sync still running are
        // dropped, since this start replaces it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler();
        mDataRetrievalComplete = false;
        mConnectionAttempt = 0;
        mDiscoverServicesAttempt = 0;
        setupUserStats();

        // Send sync state to the MainActivity so it knows to display the loading animation.
        sendSyncState(SYNC_STATE_START);

        mDevice = intent.getParcelableExtra(EXTRA_BLUETOOTH_DEVICE);
        connectToDevice(false);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service runs only as a started service; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Disconnect the GATT connection from the device.
     */
    protected void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }
    /**
     *
     * @param state set the state of the service.
     *              0 means we're starting the service
     *              1 means we are disconnected from the service or the service has reported an error
     *              3 the service is currently syncing so we should display the sync feedback to the user
     */
    protected void sendSyncState(int state) {
        if (mBroadcastSyncState) {
            Intent broadcastIntent = new Intent(ACTION_SYNC_STATE);
            broadcastIntent.putExtra(EXTRA_SYNC_STATUS, state);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Send a progress update to the user.
     */
    protected void sendSyncProgress(int percent) {
        if (mBroadcastSyncState) {
            Intent intent = new Intent(ACTION_SYNC_STATE);
            // Progress is reported as state 3 with the percent attached, on the same action as
            // sendSyncState.
            intent.putExtra(EXTRA_SYNC_STATUS, SYNC_STATE_SYNCING);
            intent.putExtra(EXTRA_SYNC_PROGRESS, percent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     *
     * @param stepIndex current step/activity index
     * @param sleepIndex current sleep index
     * @param stepCount total number of activity entries
     * @param sleepCount total number of sleep entries
     */
    protected void sendSyncProgress(int stepIndex, int sleepIndex, int stepCount, int sleepCount) {
        sendSyncProgress(stepIndex, 0, sleepIndex, 0, stepCount, 0, sleepCount, 0);
    }

    /**
     *
     * @param stepIndex current step entry we are on
     * @param sleepIndex current sleep entry we are on
     * @param heartRateIndex current heart rate entry we are on
     * @param stepCount total number of activity entries
     * @param sleepCount total number of sleep entries
     * @param heartRateCount total number of heart rate entries
     */
    protected void sendSyncProgress(int stepIndex, int sleepIndex, int heartRateIndex, int stepCount, int sleepCount, int heartRateCount) {
        sendSyncProgress(stepIndex, 0, sleepIndex, 0, stepCount, 0, sleepCount, 0, heartRateIndex, heartRateCount);
    }
    /**
     * Send a progress update to the user based on their steps and sleep entries.
     * @param stepIndex current step entry we are on
     * @param stepFragmentIndex current step fragment we are on
     * @param sleepIndex current sleep entry we are on
     * @param sleepFragmentIndex current sleep fragment we are on
     * @param stepCount total number of activity entries
     * @param stepFragmentCount total number of step fragments
     * @param sleepCount total number of sleep entries
     * @param sleepFragmentCount total number of sleep fragments
     */
    protected void sendSyncProgress(int stepIndex, int stepFragmentIndex, int sleepIndex, int sleepFragmentIndex, int stepCount, int stepFragmentCount, int sleepCount, int sleepFragmentCount) {
        sendSyncProgress(stepIndex, stepFragmentIndex, sleepIndex, sleepFragmentIndex, stepCount, stepFragmentCount, sleepCount, sleepFragmentCount, 0, 0);
    }

    /**
     * Send a progress update to the user based on activity data, sleep data, heart rate data. Also takes into account fragmented transfers for steps and sleep.
     * @param stepIndex current step entry we are on
     * @param stepFragmentIndex current step fragment we are on
     * @param sleepIndex current sleep entry we are on
     * @param sleepFragmentIndex current sleep fragment we are on
     * @param stepCount total number of activity entries
     * @param stepFragmentCount total number of step fragments
     * @param sleepCount total number of sleep entries
     * @param sleepFragmentCount total number of sleep fragments
     * @param heartRateIndex current heart rate entry we are on
     * @param heartRateCount total number of heart rate entries
     */
    protected void sendSyncProgress(int stepIndex, int stepFragmentIndex, int sleepIndex, int sleepFragmentIndex, int stepCount, int stepFragmentCount, int sleepCount, int sleepFragmentCount, int heartRateIndex, int heartRateCount) {
        // Progress counts whole entries of all three kinds against their combined total. Entries
        // are weighted equally no matter how many fragments each one has.
        float current = stepIndex + sleepIndex + heartRateIndex;
        float total = stepCount + sleepCount + heartRateCount;

        int fragmentPercent = 0;
        // Only an entry still in progress adds a partial share. The fragment-count check keeps the
        // division below from dividing by zero. stepIndex < stepCount implies total > 0 here.
        if (stepIndex < stepCount && stepFragmentCount != 0) {
            // If we are on an activity entry that has more than one fragments, take the step entry as a percentage of all the entries,
            // then find how much of the step entry we have completed (ex. step 1 is 50% of all entries and we are on step 1).
            float percentOfTotal = (100 * stepCount / total) / stepCount;
            float percentComplete = (float)stepFragmentIndex / stepFragmentCount;
            fragmentPercent = (int)(percentOfTotal * percentComplete);
        }

        if (sleepIndex < sleepCount && sleepFragmentCount != 0) {
            // Determine the % the sleep entry makes up of the total entries, then find the % of the sleep fragment we have completed.
            float percentOfTotal = (100 * sleepCount / total) / sleepCount;
            float percentComplete = (float)sleepFragmentIndex / sleepFragmentCount;
            fragmentPercent += (int)(percentOfTotal * percentComplete);
        }

        // With nothing to transfer, the sync is reported as complete.
        int percent = total == 0 ? 100 : (int)((100 * current / total));

        // Whole-entry and fragment shares are each truncated to int before they are added. The sum
        // is capped at 100.
        sendSyncProgress(percent + fragmentPercent > 100 ? 100 : percent + fragmentPercent);
    }


    /**
     * Set this variable to prevent disconnect from sending a failed notification to the UI.
     */
    protected void onDataRetrievalComplete() {
        // The flag must be set before disconnect(). The DISCONNECTED callback this causes reaches
        // onDisconnected, which then skips the failure state.
        mDataRetrievalComplete = true;
        SyncUntil.saveLastSyncTime(this);
        disconnect();
    }

    protected Runnable mWriteWriteCharacteristicRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        }
    };

    /**
     * Posts the write 100 ms later on mHandler instead of writing from the calling callback.
     */
    protected void writeDelayWriteCharacteristic() {
        mHandler.postDelayed(mWriteWriteCharacteristicRunnable, 100);
    }

    /**
     * Writes the write characteristic again if no successful write was reported before the delay
     * ran out and data retrieval has not completed yet.
     */
    protected Runnable mRetryWriteRunnable = new Runnable() {
        @Override
        public void run() {
            // A retry that fires after all data has been retrieved is dropped. The disconnect that
            // follows completion must not be met with another write.
            if (!mDataRetrievalComplete) {
                mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
            }
        }
    };

    /**
     * Subclasses call this after a write is confirmed, so the pending retry from
     * writeSuccessfulRetryDelayed does not resend the command.
     */
    protected void onWriteReturnSuccessful() {
        mHandler.removeCallbacks(mRetryWriteRunnable);
    }

    /**
     * Schedules a resend of the write characteristic in 500 ms unless onWriteReturnSuccessful
     * cancels it first.
     */
    protected void writeSuccessfulRetryDelayed() {
        mHandler.postDelayed(mRetryWriteRunnable, 500);
    }

    /**
     * Loads the user stats used for this sync.
     */
    private void setupUserStats() {
        UserManager userManager = new UserManager(this);
        mUserStats = new UserStats(userManager);
    }



    private void connectToDevice(boolean force) {
        // The state is set before connectGatt so that a DISCONNECTED callback arriving during this
        // attempt is ignored. The connection timeout then decides whether to retry or fail.
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // A retry or a new start replaces the client, so the one before it is closed.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = mDevice.connectGatt(this, force, mBluetoothGattCallback);
        mConnectionAttempt++;
        mHandler.postDelayed(mDeviceConnectionRunnable, DEVICE_CONNECTION_TIMEOUT);

        if (mBluetoothGatt == null) {
        }
    }

    private Runnable mDeviceConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            onDeviceConnectionTimeout();
        }
    };

    private void onDeviceConnectionTimeout() {
        // The first timeout retries once with connectGatt's autoConnect flag set to true. Any
        // later timeout gives up. The counter is reset on each start command, so a start never
        // makes more than two attempts.
        if (mConnectionAttempt == 1) {
            connectToDevice(true);
        } else {
            // We allowed the retry and we still timed out, fail.
            onDisconnected();
        }
    }

    private void onConnected() {
        // The connection timeout is cancelled before discovery starts its own timeout.
        mHandler.removeCallbacks(mDeviceConnectionRunnable);
        discoverServices();
    }

    /**
     * Clean up the BluetoothGatt object and report an error if the data retrieval did not complete.
     */
    protected void onDisconnected() {
        // Pending runnables are cancelled before the GATT object is closed and cleared. Otherwise
        // a later write or timeout could run against a null mBluetoothGatt.
        removeCallbacks();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (!mDataRetrievalComplete) {
            // Only if we had an unsuccessful retrieval
            sendSyncState(SYNC_STATE_FAILED);
        }
    }

    private void removeCallbacks() {
        mHandler.removeCallbacks(mRetryWriteRunnable);
        mHandler.removeCallbacks(mDeviceConnectionRunnable);
        mHandler.removeCallbacks(mDiscoverServicesRunnable);
        mHandler.removeCallbacks(mWriteWriteCharacteristicRunnable);
    }

    /**
     * Discover the services for the device. Should only be called if we have an active BluetoothGatt connection.
     */
    private void discoverServices() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.discoverServices();
            mDiscoverServicesAttempt++;
            mHandler.postDelayed(mDiscoverServicesRunnable, DISCOVER_SERVICES_TIMEOUT);
        }
    }

    private Runnable mDiscoverServicesRunnable = new Runnable() {
        @Override
        public void run() {
            onDiscoverServicesTimeout();
        }
    };

    private void onDiscoverServicesTimeout() {
        // Discovery gets the same single retry as connecting. A second timeout ends the sync as a
        // failure.
        if (mDiscoverServicesAttempt == 1) {
            discoverServices();
        } else {
            // We allowed the retry and we still timed out, fail.
            onDisconnected();
        }
    }

    /**
     * Runs only when DEBUG is true.
     */
    private void logAvailableServicesAndCharacteristics() {
        List<BluetoothGattService> services = mBluetoothGatt.getServices();
        for (BluetoothGattService service : services) {
            Log.d(TAG, String.format("Service UUID: %s Type: %d", service.getUuid(), service.getType()));
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                Log.d(TAG, String.format("Characteristic UUID: %s", characteristic.getUuid()));
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    Log.d(TAG, String.format("Descriptor UUID: %s", descriptor.getUuid()));
                }
            }
        }
    }

    private void servicesDiscovered() {
        // Results arrived, so the discovery timeout must not fire a retry or failure.
        mHandler.removeCallbacks(mDiscoverServicesRunnable);
        if (DEBUG) {
            logAvailableServicesAndCharacteristics();
        }

        // Characteristics must be fetched first because enabling notifications uses
        // mNotifyCharacteristic. A device without them, or whose notifications cannot be enabled,
        // fails the sync.
        if (!retrieveCharacteristics() || !enableCharacteristicNotification()) {
            onDisconnected();
        }
    }

    /**
     * Returns true only when the profile service and both characteristics exist.
     */
    private boolean retrieveCharacteristics() {
        boolean valid = false;
        BluetoothGattService profileService = mBluetoothGatt.getService(getProfileServiceUUID());
        if (profileService != null) {
            mWriteCharacteristic = profileService.getCharacteristic(getWriteCharacteristicUUID());
            mNotifyCharacteristic = profileService.getCharacteristic(getNotifyCharacteristicUUID());
            if (mWriteCharacteristic != null && mNotifyCharacteristic != null) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * If we don't enable notifications for the notify characteristic, we will not receive
     * notifications.
     */
    private boolean enableCharacteristicNotification() {
        boolean result = false;
        boolean success = mBluetoothGatt.setCharacteristicNotification(mNotifyCharacteristic, true);
        if (success) {
            // setCharacteristicNotification only enables delivery on the phone side. The device
            // starts sending only after this descriptor is written with the enable value.
            BluetoothGattDescriptor descriptor =  mNotifyCharacteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // This only reports whether the write was queued. Completion arrives in
                // onDescriptorWrite, which calls onDescriptorWriteSuccess or writes the descriptor
                // again.
                result = mBluetoothGatt.writeDescriptor(descriptor);
            }
        }
        return result;
    }

    /**
     * Subclasses name the GATT service that holds the write and notify characteristics.
     */
    abstract protected UUID getProfileServiceUUID();

    abstract protected UUID getWriteCharacteristicUUID();

    abstract protected UUID getNotifyCharacteristicUUID();

    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTING:
                    if (DEBUG) Log.d(TAG, "onConnectionStateChange() State CONNECTING");
                    break;

                case BluetoothProfile.STATE_CONNECTED:
                    if (DEBUG) Log.d(TAG, "onConnectionStateChange() State CONNECTED");
                    // A repeated CONNECTED report must not start a second service discovery.
                    if (mConnectionState != BluetoothProfile.STATE_CONNECTED) {
                        onConnected();
                    }
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:
                    if (DEBUG) Log.d(TAG, "onConnectionStateChange() State DISCONNECTING");
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    if (DEBUG) Log.d(TAG, "onConnectionStateChange() State DISCONNECTED");
                    // A failure while still connecting is left to the connection timeout, which retries.
                    if (mConnectionState != BluetoothProfile.STATE_CONNECTING) {
                        onDisconnected();
                    }
                    break;
            }
            // The new state is stored only after the switch. The checks above therefore compare
            // against the previous state.
            mConnectionState = newState;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (DEBUG) Log.d(TAG, "onServicesDiscovered()");
            servicesDiscovered();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (DEBUG) Log.d(TAG, "onCharacteristicRead()");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicReadSuccess(characteristic);
            } else {
                retryCharacteristicRead(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (DEBUG) Log.d(TAG, "onCharacteristicWrite()");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWriteSuccess(characteristic);
            } else {
                retryCharacteristicWrite(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (DEBUG) Log.d(TAG, "onCharacteristicChanged()");
            BluetoothSyncService.this.onCharacteristicChanged(characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (DEBUG) Log.d(TAG, "onDescriptorRead()");

            if (status == BluetoothGatt.GATT_SUCCESS) {
                onDescriptorReadSuccess(descriptor);
            } else {
                retryDescriptorRead(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (DEBUG) {
                String caller = descriptor.getCharacteristic().getUuid().toString();
                Log.d(TAG, "onDescriptorWrite(" + caller + ")");
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                onDescriptorWriteSuccess(descriptor);
            } else {
                retryDescriptorWrite(descriptor);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            if (DEBUG) Log.d(TAG, "onReliableWriteCompleted()");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (DEBUG) Log.d(TAG, "onReadRemoteRssi()");
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (DEBUG) Log.d(TAG, "onMtuChanged()");
        }

        // The failure retries below reissue the same request at once, using the value already held
        // by the descriptor or characteristic. They keep no attempt count.
        private void retryDescriptorRead(BluetoothGattDescriptor descriptor) {
            mBluetoothGatt.readDescriptor(descriptor);
        }

        private void retryDescriptorWrite(BluetoothGattDescriptor descriptor) {
            mBluetoothGatt.writeDescriptor(descriptor);
        }

        private void retryCharacteristicRead(BluetoothGattCharacteristic characteristic) {
            mBluetoothGatt.readCharacteristic(characteristic);
        }

        private void retryCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    };


    /**
     * Called for every notification on the notify characteristic, which carries all data from the
     * device.
     */
    abstract protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

    abstract protected void onCharacteristicWriteSuccess(BluetoothGattCharacteristic characteristic);

    abstract protected void onCharacteristicReadSuccess(BluetoothGattCharacteristic characteristic);

    abstract protected void onDescriptorReadSuccess(BluetoothGattDescriptor descriptor);

    abstract protected void onDescriptorWriteSuccess(BluetoothGattDescriptor descriptor);
}
