/*
 * Receives phone-state and SMS broadcasts and forwards caller ID or message text to a paired
 * wearable by starting a sync service. onReceive reads the selected device, its Bluetooth address
 * and both toggles from UserManager, and goes on only for DEVICE_RELAY or DEVICE_RELAY_HR with a
 * non-empty address, storing the matching service class in mSyncClass. Phone-state broadcasts pass
 * through a one-shot PhoneStateListener to processIncomingCall; any other action is handled as
 * SMS. Both paths look up a contact name, fall back to the number, and start the service with the
 * name, the text or number, and the BluetoothDevice.
 */
package com.solroro.wego.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.sync.wearable.RelayHrSyncService;
import com.solroro.wego.sync.wearable.RelaySyncService;

/**
 * Implementing the two constant interfaces lets the device codes and intent extra keys be used
 * without qualification.
 */
public class IncomingCallOrSMSReceiver extends BroadcastReceiver implements DeviceConstants, IntentConstants {

    @SuppressWarnings("unused")
    private static final String TAG = IncomingCallOrSMSReceiver.class.getSimpleName();
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    private int mLastCallState;
    /**
     * mDeviceAddress and mSyncClass are fields because getDevice and both sync methods, including
     * calls made later from the listener callback, read them instead of taking parameters.
     */
    private String mDeviceAddress;

    private Class<?> mSyncClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is reset to idle on every broadcast, so the listener's first RINGING report
        // passes the idle check in onCallStateChanged.
        mLastCallState = TelephonyManager.CALL_STATE_IDLE;
        UserManager userManager = new UserManager(context);
        int selectedDevice = userManager.getSelectedDevice();
        mDeviceAddress = userManager.getDeviceAddress();
        boolean isCallerIdEnabled = userManager.callerIdEnabled();
        boolean areSmsNotificationsEnabled = userManager.smsEnabled();

        // Only sync the information if a supported device is paired
        if ((selectedDevice == DEVICE_RELAY || selectedDevice == DEVICE_RELAY_HR) && !TextUtils.isEmpty(mDeviceAddress)) {
            // The outer check guarantees one of the two codes here: Relay uses RelaySyncService
            // and Relay HR uses RelayHrSyncService.
            if (selectedDevice == DEVICE_RELAY) {
                mSyncClass = RelaySyncService.class;
            } else {
                mSyncClass = RelayHrSyncService.class;
            }

            // Only ACTION_PHONE_STATE_CHANGED is tested; any other action, including a null one,
            // takes the SMS path.
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                // Each toggle gates only its own path; with caller ID off, a phone-state broadcast
                // does nothing at all.
                if (isCallerIdEnabled) {
                    handlePhoneStateBroadcast(context);
                }
            } else {
                if (areSmsNotificationsEnabled) {
                    handleSmsBroadcast(context, intent);
                }
            }
        }
    }

    /**
     * The listener is told the current call state when registered, which is this broadcast's. It
     * handles only that one and then stops listening: a later change is a later broadcast's, which
     * has its own listener. So each call is relayed once, however many calls came before.
     */
    private void handlePhoneStateBroadcast(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            // This flag belongs to each listener instance: after its first callback, any later
            // callback skips the relay and only unregisters again.
            private boolean mHandled;

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // If user was idle and is now ringing, we have a new incoming call
                if (!mHandled && state == TelephonyManager.CALL_STATE_RINGING && mLastCallState == TelephonyManager.CALL_STATE_IDLE) {
                    processIncomingCall(context, incomingNumber);
                }
                // Set the last call so we know if it's been idle
                mLastCallState = state;
                // Where listen() tells the state before it registers, this stop comes too early,
                // so the next change reaches the listener, which then only stops.
                mHandled = true;
                // The listener unregisters from inside its own callback by passing itself with
                // LISTEN_NONE, using the final TelephonyManager captured above.
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A null or empty number sends nothing, because there is neither a name to look up nor a
     * number to show.
     */
    private void processIncomingCall(Context context, String incomingNumber) {
        if (!TextUtils.isEmpty(incomingNumber)) {
            // Try to get the contact's name, otherwise show the number
            String name = getContactName(context, incomingNumber);
            // For a number with no matching contact, getContactName returns null, so the
            // notification carries the number in both the name and number extras.
            if (TextUtils.isEmpty(name)) {
                name = incomingNumber;
            }
            syncCallNotification(context, name, incomingNumber);
        }
    }

    /**
     * Each PDU in the broadcast is decoded and sent on its own, so a message split across several
     * PDUs reaches the device as several notifications.
     */
    private void handleSmsBroadcast(Context context, Intent intent) {
        // Get the SMS message
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The 'pdus' extra is an Object array whose elements are byte arrays, each cast in the
            // loop below.
            Object[] pdus = (Object[]) bundle.get("pdus");
            int smsCount = pdus.length;
            for (int position = 0; position < smsCount; position++) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[position]);
                // The display variants return the email body and sender for messages from an email
                // gateway, rather than the raw fields.
                String message = smsMessage.getDisplayMessageBody();
                String phoneNumber = smsMessage.getDisplayOriginatingAddress();
                // Get name related to phone number if possible, otherwise send number
                String name = getContactName(context, phoneNumber);
                // Unlike the call path, this path has no empty-number guard; the contact lookup
                // runs on whatever address the PDU gave.
                if (!TextUtils.isEmpty(name)) {
                    syncSmsMessage(context, name, message);
                } else {
                    syncSmsMessage(context, phoneNumber, message);
                }
            }
        }
    }

    /**
     * This returns null when the phone has no Bluetooth adapter, and both sync methods then send
     * nothing. Otherwise getRemoteDevice builds a handle from mDeviceAddress, which onReceive has
     * already checked is non-empty.
     */
    private BluetoothDevice getDevice(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return null;
        }
        return bluetoothAdapter.getRemoteDevice(mDeviceAddress);
    }

    /**
     * mSyncClass is always set before this runs, because the only caller is reached from onReceive
     * after the device check.
     */
    private void syncSmsMessage(Context context, String name, String message) {
        BluetoothDevice device = getDevice(context);
        if (device != null) {
            Intent intent = new Intent(context, mSyncClass);
            intent.putExtra(EXTRA_MESSAGE_NOTIFICATION_NAME, name);
            intent.putExtra(EXTRA_MESSAGE_NOTIFICATION_MESSAGE, message);
            intent.putExtra(EXTRA_BLUETOOTH_DEVICE, device);
            context.startService(intent);
        }

    }

    /**
     * This builds the same kind of intent as syncSmsMessage but with the call extras; the number
     * is sent on its own even when the name has fallen back to it.
     */
    private void syncCallNotification(Context context, String name, String number) {
        BluetoothDevice device = getDevice(context);
        if (device != null) {
            Intent intent = new Intent(context, mSyncClass);
            intent.putExtra(EXTRA_CALL_NOTIFICATION_NAME, name);
            intent.putExtra(EXTRA_CALL_NOTIFICATION_NUMBER, number);
            intent.putExtra(EXTRA_BLUETOOTH_DEVICE, device);
            context.startService(intent);
        }

    }

    /**
     * Queries PhoneLookup for the display name and returns the first row's name, or null when the
     * cursor is null or empty; the cursor is closed before returning.
     */
    private String getContactName(Context context, String phoneNumber) {
        String name = null;
        ContentResolver contentResolver = context.getContentResolver();
        // Uri.encode escapes characters such as '+' and '#', so the whole number stays a single
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor contactLookup = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (contactLookup != null) {
            // Only the first row is read, so if several contacts share the number, the one the
            // provider returns first is used.
            if (contactLookup.moveToFirst()) {
                int colIndexName = contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = contactLookup.getString(colIndexName);
            }
            if (!contactLookup.isClosed()) {
                contactLookup.close();
            }
        }
        return name;
    }
}
