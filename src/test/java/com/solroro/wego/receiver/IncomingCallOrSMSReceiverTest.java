/*
 * Fake contacts answer the phone-number lookup. setUp stores ADDRESS as the user's device address,
 * and each test sets the selected device and the caller-ID or SMS switches on UserManager. The
 * tests then send phone-state or SMS broadcasts to the app and read what the Relay or RelayHr
 * object built with the same address recorded. Wearable.settle() runs after every broadcast and
 * before any field is read. The last test checks that nothing is written while the switches are
 * off or a different device is selected.
 */
package com.solroro.wego.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.solroro.wego.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wearables.Relay;
import wearables.RelayHr;
import wearables.Wearable;

/**
 * Rings and texts the phone with the Relay or Relay HR paired and checks what the wearable shows.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallOrSMSReceiverTest {

    /**
     * Each test passes this same address to UserManager and to the wearable object, so the app and
     * the object refer to one device.
     */
    private static final String ADDRESS = "C4:7C:8D:6A:11:02";
    /**
     * This is the ringing caller in ring() and the only number that Contacts resolves to a name.
     * The tests expect the contact's name for both calls and texts from it.
     */
    private static final String NUMBER = "5551234";

    /** The phone's contacts: the number belongs to Ann Lee. */
    public static class Contacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets a one-column cursor, but the row is added only when the URI's last
            // segment equals NUMBER. Any other number, such as 5559876, gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"Ann Lee"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context mContext;
    private UserManager mUser;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Each test builds a fresh UserManager on the application context, so settings changed in
        // one test are set again here before the next.
        mUser = new UserManager(mContext);
        mUser.setDeviceAddress(ADDRESS);
        // The provider is registered under the contacts authority, so the app's caller lookup
        // reaches Contacts and not an empty resolver.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void aRingingCallShowsTheCallerOnTheRelay() {
        mUser.setSelectedDevice(0);
        mUser.setCallerIdEnabled(true);
        // The Relay is built before the phone rings, so the write that the ringing causes is
        // recorded on it.
        Relay relay = new Relay(ADDRESS);

        ring();

        assertEquals("Ann Lee", relay.callerName);
        assertEquals(NUMBER, relay.callerNumber);
    }

    @Test
    public void eachOfTwoCallsInARowReachesTheRelayOnce() {
        mUser.setSelectedDevice(0);
        mUser.setCallerIdEnabled(true);
        Relay relay = new Relay(ADDRESS);

        ring();
        // An idle state between the two calls lets the second call count as new. 5559876 is not in
        // Contacts, so its name frame carries the number itself.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "5559876");
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);

        List<String> frames = new ArrayList<>();
        for (byte[] value : relay.writes) {
            // The mask makes the header byte unsigned before comparing. Writes with any other
            // first byte are ignored.
            int header = value[0] & 0xFF;
            if (header >= 0x70 && header <= 0x72) {
                // ISO-8859-1 maps each byte to exactly one char. trim() then drops leading and
                // trailing characters up to a space, zero bytes included.
                String text = new String(value, 1, value.length - 1, StandardCharsets.ISO_8859_1);
                frames.add(Integer.toHexString(header) + text.trim());
            }
        }
        // Each call yields three frames: 70 with no text, 71 with the name (or the number when
        // there is no contact), and 72 with the number. The idle states add no frames.
        assertEquals(Arrays.asList("70", "71Ann Lee", "72" + NUMBER, "70", "715559876", "725559876"), frames);
    }

    @Test
    public void anSmsShowsItsSenderAndTextOnTheRelayHr() {
        mUser.setSelectedDevice(6);
        mUser.setSmsEnabled(true);
        RelayHr relayHr = new RelayHr(ADDRESS);

        text("Running late, see you at the track at six");

        assertEquals("Ann Lee", relayHr.smsSender);
        assertEquals("Running late, see you at the track at six", relayHr.smsText);
    }

    @Test
    public void nothingIsSentWithTheSwitchesOffOrAnotherDevice() {
        // The Relay exists before both halves run, so any write in either setting would show up in
        // relay.writes.
        Relay relay = new Relay(ADDRESS);
        mUser.setSelectedDevice(0);
        mUser.setCallerIdEnabled(false);
        mUser.setSmsEnabled(false);
        ring();
        text("hello");
        // The second half turns both switches on but selects device 4 instead of 0, and the test
        // still expects no writes.
        mUser.setSelectedDevice(4);
        mUser.setCallerIdEnabled(true);
        mUser.setSmsEnabled(true);
        ring();
        text("hello");

        assertTrue(relay.writes.isEmpty());
    }

    private void ring() {
        phoneState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
    }

    private void phoneState(int state, String number) {
        // The state and incoming number are set only on the TelephonyManager shadow. The broadcast
        // itself carries no extras.
        shadowOf(mContext.getSystemService(TelephonyManager.class)).setCallState(state, number);
        mContext.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Wearable.settle();
    }

    /** Receives an SMS from NUMBER, as a GSM deliver PDU with UCS-2 text. */
    private void text(String message) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The head bytes are copied unchanged, except for the one byte taken from NUMBER.length().
        byte[] head = {0, 0x04, (byte) NUMBER.length(), (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0, 0x08,
                0x62, 0x10, 0x10, 0, 0, 0, 0};
        byte[] body = message.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        // write(int) keeps only the low eight bits of the body length. The 41-character message in
        // the SMS test is 82 bytes of UTF-16BE, so 82 is written.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU goes into the "pdus" extra as a one-element Object array holding the byte array.
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        mContext.sendBroadcast(intent);
        Wearable.settle();
    }
}
