/*
 * Bridges Bluetooth scanning to the sync service for the user's device. startSync starts a
 * BluetoothScanner, which calls back onDeviceDiscovered. That callback records the device address
 * through UserManager and starts the service class chosen for the user's selected device, passing
 * it the BluetoothDevice. The service class is read once at construction and again only in
 * resetTrackerDevice, so a device change takes effect after that call.
 */
package com.solroro.wego.sync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.sync.wearable.BluetoothScanner;
import com.solroro.wego.util.DeviceUtil;

public class SyncManager implements
        BluetoothScanner.OnDeviceDiscoveredListener,
        IntentConstants {

    // Members
    private Context mContext;
    private BluetoothScanner mBluetoothScanner;
    private Handler mHandler;

    private Class mServiceClass;

    // Constructor
    public SyncManager(Context context) {
        mContext = context;
        mBluetoothScanner = new BluetoothScanner(mContext, this);
        // new Handler() binds to the creating thread's Looper, so the manager must be built on a
        // thread that has one; address writes are later posted there.
        mHandler = new Handler();

        retrieveServiceClass();
    }

    // Methods
    public boolean isBluetoothEnabled() {
        return mBluetoothScanner.isBluetoothEnabled();
    }

    public void onBluetoothEnabled() {
        mBluetoothScanner.onBluetoothEnabled(mContext);
    }

    public void startSync() {
        mBluetoothScanner.startScanning();
    }

    public void stopScanning() {
        mBluetoothScanner.stopScanning();
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device) {
        String deviceAddress = device.getAddress();
        updateDeviceAddress(deviceAddress);

        // mServiceClass comes from the selected device at the last retrieveServiceClass call, so
        // each device type reaches its own sync service.
        Intent intent = new Intent(mContext, mServiceClass);
        intent.putExtra(EXTRA_BLUETOOTH_DEVICE, device);
        mContext.startService(intent);
    }

    /**
     * Call after the user picks another device: it refreshes mServiceClass and the scanner's
     * filter so later discoveries go to the matching service.
     */
    public void resetTrackerDevice() {
        retrieveServiceClass();
        mBluetoothScanner.resetFilterParams(mContext);
    }

    private void retrieveServiceClass() {
        UserManager userManager = new UserManager(mContext);

        int selectedDevice = userManager.getSelectedDevice();
        mServiceClass = DeviceUtil.getSyncServiceClassForDevice(selectedDevice);
    }

    private void updateDeviceAddress(final String deviceAddress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserManager userManager = new UserManager(mContext);
                userManager.setDeviceAddress(deviceAddress);
            }
        });
    }
}
