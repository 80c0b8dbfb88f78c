/*
 * Scans for a BLE wearable whose advertised name matches the device type chosen in the user
 * settings and, when one is saved, whose address matches too. The constructor fetches the adapter
 * (plus the LE scanner on Lollipop and newer) and reads the filter values through UserManager.
 * startScanning cancels any running scan, optionally schedules a timed stop on the handler, then
 * starts the legacy BluetoothAdapter scan with this object as callback. Each result passes the
 * name and address filter in filterDeviceDiscovered, and a match goes to the listener, after which
 * scanning stops.
 */
package com.solroro.wego.sync.wearable;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an utility class for all BLE scanning functionality.
 */
public class BluetoothScanner implements IntentConstants, BluetoothAdapter.LeScanCallback, DeviceConstants {

    private static final String TAG = BluetoothScanner.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Advertised names for each device type; getDeviceName picks one from the selected type, and
     * doesDeviceNameMatch compares scan results against it.
     */
    private static final String DEVICE_NAME_RELAY = "9440";
    private static final String DEVICE_NAME_HYBRID = "PR102";
    private static final String DEVICE_NAME_HYBRID_TWO = "9439";
    private static final String DEVICE_NAME_ELITE_PLUS = "BT-005A";
    private static final String DEVICE_NAME_CLIP = "BT-005";
    private static final String DEVICE_NAME_SPOT = "Cracker";
    private static final String DEVICE_NAME_RELAY_HR = "9461";
    /**
     * Relay HR devices are also accepted when their name contains this prefix.
     */
    private static final String DEVICE_NAME_PREFIX_RELAY_HR = "BT-016";
    /**
     * Passed to ScanSettings.setScanMode, where 0 is SCAN_MODE_LOW_POWER.
     */
    private static final int DEFAULT_SCAN_MODE = 0;

    /**
     * Set again by initializeBluetoothAdapter on construction and from onBluetoothEnabled; null on
     * hardware without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only on Lollipop and newer with a non-null adapter; getBluetoothLeScanner returns null
     * while Bluetooth is off, so the Lollipop scan methods check it.
     */
    private BluetoothLeScanner mBluetoothLeScanner;
    private LollipopScanCallback mScanCallback;
    /**
     * Created on the constructing thread, which therefore needs a Looper; it runs the timed stop.
     */
    private Handler mHandler;
    private StopScanRunnable mStopScanRunnable;
    /**
     * Filled by resetFilterParams; an empty address lets any address through.
     */
    private String mDeviceName;
    private String mDeviceAddress;
    private OnDeviceDiscoveredListener mDeviceDiscoveredListener;

    /**
     * Construction throws RuntimeException when the stored device type is not one of the known
     * types, because resetFilterParams calls getDeviceName.
     */
    public BluetoothScanner(Context context, OnDeviceDiscoveredListener deviceListener) {
        initializeBluetoothAdapter(context);
        resetFilterParams(context);

        mDeviceDiscoveredListener = deviceListener;
        mHandler = new Handler();
        mStopScanRunnable = new StopScanRunnable();
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Call after Bluetooth is turned on so the adapter and, on Lollipop and newer, the LE scanner
     * are fetched again.
     */
    public void onBluetoothEnabled(Context context) {
        initializeBluetoothAdapter(context);
    }

    /**
     * Needs a non-null adapter; getRemoteDevice rejects a malformed address with
     * IllegalArgumentException.
     */
    public BluetoothDevice getDeviceForAddress(String address) {
        return mBluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * The -1 marks no timeout, so the scan ends only on a match or an explicit stopScanning.
     */
    public void startScanning() {
        startScanning(-1);
    }

    /**
     * Stopping first clears any pending timeout and ends a running scan, so repeated calls restart
     * the scan rather than stacking scans; scanTime is in milliseconds, e.g. 10000 schedules the
     * stop ten seconds later.
     */
    public void startScanning(long scanTime) {
        stopScanning();

        if (scanTime != -1) {
            mHandler.postDelayed(mStopScanRunnable, scanTime);
        }

        startScanningPreLollipop();
    }

    public void stopScanning() {
        // Removing the pending runnable keeps an old timeout from cutting a later scan short.
        mHandler.removeCallbacks(mStopScanRunnable);

        stopScanningPreLollipop();
    }

    private class StopScanRunnable implements Runnable {

        @Override
        public void run() {
            stopScanning();
        }
    }

    private void startScanningPreLollipop() {
        if (mBluetoothAdapter != null) {
            // Registers this object as the LeScanCallback, so results arrive in onLeScan.
            mBluetoothAdapter.startLeScan(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScanningLollipop() {
        if(mBluetoothLeScanner != null){
            ScanSettings scanSettings = getScanSettings(DEFAULT_SCAN_MODE);
            List<ScanFilter> scanFilters = getScanFilters();
            mBluetoothLeScanner.startScan(scanFilters, scanSettings, mScanCallback);
        }
    }

    private void stopScanningPreLollipop() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopScanningLollipop() {
        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScanSettings getScanSettings(int scanMode) {

        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
        // A report delay of 0 sends each result at once through onScanResult instead of batching.
        scanSettingsBuilder.setReportDelay(0);
        scanSettingsBuilder.setScanMode(scanMode);

        return scanSettingsBuilder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<ScanFilter> getScanFilters() {
        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        // The platform filter holds only the exact name, without the Relay HR prefix rule.
        filterBuilder.setDeviceName(mDeviceName);
        if (!TextUtils.isEmpty(mDeviceAddress)) {
        }

        List<ScanFilter> scanFilters = new ArrayList<>();
        scanFilters.add(filterBuilder.build());
        return scanFilters;
    }

    private void initializeBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The LE scanner API exists only from Lollipop on.
        if(Util.supportsVersion(Build.VERSION_CODES.LOLLIPOP)){
            initializeBluetoothScanner();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initializeBluetoothScanner(){
        if (mBluetoothAdapter != null) {
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mScanCallback = new LollipopScanCallback();
        }
    }

    /**
     * Public so callers can refresh the filter after the user changes device or address; an
     * unknown device type throws from getDeviceName.
     */
    public void resetFilterParams(Context context) {
        UserManager userManager = new UserManager(context);
        int deviceType = userManager.getSelectedDevice();
        mDeviceName = getDeviceName(deviceType);
        mDeviceAddress = userManager.getDeviceAddress();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Called for each advertisement of the legacy scan, and the same device may be reported
        // repeatedly.
        filterDeviceDiscovered(device);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class LollipopScanCallback extends ScanCallback{

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The device goes straight to the listener, with matching left to the scan filters
            // from getScanFilters.
            BluetoothDevice device = result.getDevice();
            deviceDiscovered(device);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    }

    private void filterDeviceDiscovered(BluetoothDevice device) {
        String name = device.getName();
        String address = device.getAddress();
        // Example: with name 9440 and no saved address, a device named 9440 at any address
        // matches; with a saved address, name and address must both agree.
        if (doesDeviceNameMatch(name)
                && (TextUtils.isEmpty(mDeviceAddress) || mDeviceAddress.equals(address))) {
            deviceDiscovered(device);
        }
    }

    private boolean doesDeviceNameMatch(String deviceName) {
        boolean deviceNamesMatch = false;

        // A device that reports no name never matches.
        if (!TextUtils.isEmpty(deviceName)) {
            // Relay HR matches loosely: a name containing the model string or the prefix counts,
            // e.g. BT-016xyz, while other types need an exact name.
            if (DEVICE_NAME_RELAY_HR.equals(mDeviceName)){
                if (deviceName.contains(DEVICE_NAME_RELAY_HR) || deviceName.contains(DEVICE_NAME_PREFIX_RELAY_HR)){
                    deviceNamesMatch = true;
                }
            } else {
                deviceNamesMatch = deviceName.equals(mDeviceName);
            }
        }


        return deviceNamesMatch;
    }

    private void deviceDiscovered(BluetoothDevice device){
        // The listener runs before the scan stops, and stopScanning also cancels the timeout, so a
        // scan normally ends with its first match.
        mDeviceDiscoveredListener.onDeviceDiscovered(device);
        stopScanning();
    }

    /**
     * Maps the selected device type constant to its advertised name; an unrecognized type throws
     * RuntimeException.
     */
    private String getDeviceName(int deviceType) {
        String deviceName;

        switch(deviceType) {
            case DEVICE_RELAY:
                deviceName = DEVICE_NAME_RELAY;
                break;
            case DEVICE_RELAY_HR:
                deviceName = DEVICE_NAME_RELAY_HR;
                break;
            case DEVICE_HYBRID:
                deviceName = DEVICE_NAME_HYBRID;
                break;
            case DEVICE_HYBRID_PLUS:
                deviceName = DEVICE_NAME_HYBRID_TWO;
                break;
            case DEVICE_ELITE_PLUS:
                deviceName = DEVICE_NAME_ELITE_PLUS;
                break;
            case DEVICE_CLIP:
                deviceName = DEVICE_NAME_CLIP;
                break;
            case DEVICE_SPOT:
                deviceName = DEVICE_NAME_SPOT;
                break;
            default:
                throw new RuntimeException("BluetoothUtil getDeviceName invalid device type!");
        }

        return deviceName;
    }

    public static void requestEnableBluetooth(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The outcome reaches the activity's onActivityResult under REQUEST_ENABLE_BT.
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    public static boolean doesDeviceSupportBLE(Context context) {
        // Reports only whether the BLE hardware feature exists, not whether Bluetooth is on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Implemented by the caller to receive each matched device, called just before scanning stops.
     */
    public interface OnDeviceDiscoveredListener {

        public void onDeviceDiscovered(BluetoothDevice device);
    }
}
