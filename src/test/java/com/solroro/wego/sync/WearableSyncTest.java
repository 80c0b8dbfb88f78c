package com.solroro.wego.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.DeviceCalories;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import wearables.Clip;
import wearables.ElitePlus;
import wearables.Hybrid;
import wearables.HybridPlus;
import wearables.Relay;
import wearables.RelayHr;
import wearables.Spot;
import wearables.Wearable;

/**
 * Syncs each wearable as the sync page and the toolbar do, through SyncManager's scan, and checks
 * what the app stored and the settings it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableSyncTest {

    /**
     * Every stored activity's recorder id is expected to be this address, and the Relay family
     * stores it as the device address.
     */
    private static final String ADDRESS = "C4:7C:8D:6A:11:02";

    private Context mContext;
    private UserManager mUser;

    @Before
    public void setUp() {
        // The profile the settings frames are checked against: 80 kg, 1.80 m (180 in the frames),
        // a birth date 12000 days ago for age(), a 12000-step goal and an alarm at 6:45.
        mContext = RuntimeEnvironment.getApplication();
        mUser = new UserManager(mContext);
        mUser.setUserStats(1.80f, 80f, true, at(12000, 0, 0));
        mUser.setIsMetric(true);
        mUser.setGoalSteps(12000);
        mUser.setAlarmTime(6, 45);
        mUser.setIsAlarmSet(true);
    }

    @Test
    public void syncsTheRelay() {
        assertRelaySync(0, new Relay(ADDRESS), "SolroRoRelay");
    }

    @Test
    public void syncsTheHybridPlus() {
        assertRelaySync(1, new HybridPlus(ADDRESS), "SolroRoHybridTwo");
    }

    @Test
    public void syncsTheRelayHrWithItsHeartRate() {
        RelayHr relayHr = new RelayHr(ADDRESS);
        // Readings from the start of yesterday; the 255 reading gets no point, so the points land
        // at 5, 10 and 20 minutes.
        relayHr.heartRate(at(1, 0, 0), 0, 62, 64, 255, 70);
        assertRelaySync(6, relayHr, "SolroRoRelayHR");
        // The heart-rate activity starts at yesterday's midnight with duration 0.
        assertActivity(only("HEARTRATE"), at(1, 0, 0), 0, "SolroRoRelayHR", "5=62 10=64 20=70");
    }

    @Test
    public void syncsTheHybrid() {
        // The Hybrid is asked for the sleep slots since the day before the last sync.
        mContext.getSharedPreferences("SYNC_PREFERENCES", 0).edit().putLong("SYNC_TIME", at(2, 0, 0).getTime()).commit();
        Calendar mark = Calendar.getInstance();
        // In the last two seconds of a minute ending in 9, sleepPast() waits into the next
        // 10-minute window, so this test and the app round down to the same mark.
        if (mark.get(Calendar.MINUTE) % 10 == 9 && mark.get(Calendar.SECOND) >= 58) {
            sleepPast(mark);
        }
        // Rounds down to the 10-minute mark and goes back 90 minutes; at 14:47 the minute becomes
        // 40 - 90 = -50, which the lenient Calendar turns into 13:10.
        mark.set(Calendar.MINUTE, mark.get(Calendar.MINUTE) / 10 * 10 - 90);
        mark.set(Calendar.SECOND, 0);
        mark.set(Calendar.MILLISECOND, 0);
        Hybrid hybrid = new Hybrid(ADDRESS);
        // Two days at 8:00 with 0 calories, so no DeviceCalories row is expected; the app stores
        // each day at noon.
        hybrid.day(at(0, 8, 0), 25, 0, 3000).day(at(2, 8, 0), 50, 0, 7000);
        hybrid.sleep(mark.getTime(), 2, 3, 3, 1, 2, 2);

        sync(2);

        List<EBActivity> steps = stored("STEP");
        // stored() sorts by start date, so the day from two days ago comes first.
        assertEquals(2, steps.size());
        assertActivity(steps.get(0), at(2, 12, 0), 50, "SolroRoHybrid", "0=7000");
        assertActivity(steps.get(1), at(0, 12, 0), 25, "SolroRoHybrid", "0=3000");
        assertEquals(0, Realm.getInstance(mContext).where(DeviceCalories.class).findAll().size());
        assertActivity(only("SLEEP"), mark.getTime(), 60, "SolroRoHybrid", "0=2 10=3 30=1 40=2");
        // The first write is the settings frame: the high bit of byte 0 is set, and its low 7 bits
        // with bytes 1 and 2 give the hour, minute and second.
        byte[] settings = hybrid.writes.get(0);
        Calendar today = Calendar.getInstance();
        assertEquals(0x80, settings[0] & 0x80);
        assertNow(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                settings[0] & 0x7F, settings[1], settings[2]);
        // The stride in centimetres times 100, sent low byte first at bytes 6 and 7.
        int stride = (int) (UserUtil.getStrideCm(mUser) * 100);
        // 0xE0, 0x2E, 0 is the 12000-step goal from setUp, low byte first.
        assertArrayEquals(bytes(0xE0, 0x2E, 0, stride, stride >> 8), Arrays.copyOfRange(settings, 3, 8));
        // The second write carries the 6:45 alarm after two leading bytes.
        assertArrayEquals(bytes(0, 0x80, 6, 45), hybrid.writes.get(1));
    }

    @Test
    public void syncsTheElitePlus() {
        ElitePlus elitePlus = new ElitePlus(ADDRESS);
        elitePlus.day(at(1, 9, 0), 55, 280, 6400);
        // Eight stages that the app stores as 10-minute steps (80 minutes), with one point at each
        // change of stage.
        elitePlus.sleep(at(1, 22, 30), 2, 2, 3, 3, 1, 2, 3, 3);

        sync(3);

        assertActivity(only("STEP"), at(1, 12, 0), 55, "SolroRoElitePlus", "0=6400");
        assertEquals(280, deviceCalories(at(1, 0, 0)));
        assertActivity(only("SLEEP"), at(1, 22, 30), 80, "SolroRoElitePlus", "0=2 20=3 40=1 50=2 60=3");
        assertArrayEquals(bytes(0x35, 1), elitePlus.written(0x35));
        // Frame 0x32 carries the 80 kg weight, the stride, the resting metabolic rate and the step
        // goal, as set up in setUp.
        assertArrayEquals(bytes(0x32, 80, stride(), 1, rmr(), 10, 0xE0, 0x2E, 0, 0), elitePlus.written(0x32));
        assertClock(elitePlus.written(0x31));
        assertArrayEquals(bytes(0x36, 1), elitePlus.written(0x36));
    }

    @Test
    public void syncsTheClip() {
        Clip clip = new Clip(ADDRESS);
        clip.day(at(1, 9, 0), 45, 230, 5000);
        // Twelve stages give a 120-minute night, stored as the single point "0=3".
        clip.sleep(at(1, 23, 0), 3, 3, 2, 1, 2, 3, 3, 3, 2, 2, 3, 3);

        sync(4);

        assertActivity(only("STEP"), at(1, 12, 0), 45, "SolroRoClip", "0=5000");
        assertEquals(230, deviceCalories(at(1, 0, 0)));
        assertActivity(only("SLEEP"), at(1, 23, 0), 120, "SolroRoClip", "0=3");
        assertArrayEquals(bytes(0x35, 1), clip.written(0x35));
        assertArrayEquals(bytes(0x32, 80, stride(), 5, rmr()), clip.written(0x32));
        assertClock(clip.written(0x31));
    }

    @Test
    public void syncsTheSpot() {
        int[] hours = new int[24];
        hours[8] = 1000;
        hours[9] = 2000;
        hours[17] = 1500;
        Spot spot = new Spot(ADDRESS);
        spot.day(at(1, 0, 0), 0, 180, hours);
        spot.sleep(at(1, 23, 0), 3, 3, 2, 2, 1, 2, 3, 3, 3, 3, 2, 2, 1, 1, 2, 2);
        // savesCompleted() is registered before the sync, so exactly one completed save (status 2)
        // should be counted.
        spot.answersEnd = true;
        int[] saves = savesCompleted();

        sync(5);

        assertEquals(1, saves[0]);
        // Spot steps come hourly, so hours[8] lands at minute 480 and hours[17] at minute 1020.
        assertActivity(only("STEP"), at(1, 0, 0), 0, "SolroRoSpot", "480=1000 540=2000 1020=1500");
        assertEquals(180, deviceCalories(at(1, 0, 0)));
        assertActivity(only("SLEEP"), at(1, 23, 0), 80, "SolroRoSpot", "0=3 10=2 20=1 25=2 30=3 50=2 60=1 70=2");
        byte[] settings = spot.writes.get(0);
        // Bytes 3 to 8 hold the year after 2000, the month, day, hour, minute and second.
        assertNow(2000 + settings[3], settings[4], settings[5], settings[6], settings[7], settings[8]);
        // 180 and 80 match the 1.80 m height and the 80 kg weight from setUp.
        assertArrayEquals(bytes(1, 10, 1, 1, age(), 180, 80, 0), Arrays.copyOfRange(settings, 9, 17));
    }

    @Test
    public void aSecondSyncOfTheSameRecordsReplacesThem() {
        Relay relay = new Relay(ADDRESS);
        int[] steps = new int[96];
        steps[40] = 900;
        relay.day(at(1, 0, 0), 10, 150, steps);
        relay.sleep(at(1, 23, 0), 2, 2, 3, 3, 3, 3, 2, 2);

        // Syncing the same records twice must replace them, leaving one row of each kind.
        sync(0);
        sync(0);

        assertEquals(1, stored("STEP").size());
        assertEquals(1, stored("SLEEP").size());
        assertEquals(1, Realm.getInstance(mContext).where(DeviceCalories.class).findAll().size());
    }

    @Test
    public void theHybridPlusStoresADayWithoutItsTotal() {
        assertDayWithoutTotal(1, new HybridPlus(ADDRESS));
    }

    @Test
    public void theRelayStoresADayWithoutItsTotal() {
        assertDayWithoutTotal(0, new Relay(ADDRESS));
    }

    @Test
    public void theRelayHrStoresADayWithoutItsTotal() {
        assertDayWithoutTotal(6, new RelayHr(ADDRESS));
    }

    @Test
    public void aRetriedConnectionClosesTheFirstOne() {
        Relay relay = new Relay(ADDRESS);
        relay.missedConnections = 1;

        sync(0);

        assertClosed(2);
    }

    @Test
    public void aSecondSyncStartedDuringTheFirstReplacesIt() {
        Relay relay = new Relay(ADDRESS);
        mUser.setSelectedDevice(0);
        // A sync started without settling is replaced by the next one; two clients are opened and
        // closed, and the clock frame 0x31 is written only once.
        new SyncManager(mContext).startSync();

        sync(0);

        assertClosed(2);
        assertEquals(1, relay.writes.stream().filter(value -> value[0] == 0x31).count());
    }

    /** Today's 15-minute steps, before the device keeps a total for the day. */
    private void assertDayWithoutTotal(int device, HybridPlus wearable) {
        int[] steps = new int[96];
        steps[4] = 300;
        wearable.day(at(0, 0, 0), 15, 0, steps);
        wearable.daySums = 0;

        sync(device);

        assertEquals(300, only("STEP").getDataPoints().get(0).getValue());
        assertEquals(0, Realm.getInstance(mContext).where(DeviceCalories.class).findAll().size());
    }

    /** Every GATT client the app opened to the device, count of them, is closed. */
    private static void assertClosed(int count) {
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
                .getBluetoothGatts();
        assertEquals(count, gatts.size());
        for (BluetoothGatt gatt : gatts) {
            assertTrue(shadowOf(gatt).isClosed());
        }
    }

    /** Counts the completed saves (sync state 2) from now on. */
    private int[] savesCompleted() {
        final int[] saves = new int[1];
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saves[0] += intent.getIntExtra("EXTRA_SYNC_STATUS", 0) == 2 ? 1 : 0;
            }
        }, new IntentFilter("ACTION_SYNC_STATE"));
        return saves;
    }

    /** The Relay, Hybrid Plus and Relay HR share a protocol. */
    private void assertRelaySync(int device, HybridPlus wearable, String recorderType) {
        int[] steps = new int[96];
        steps[32] = 1200;
        steps[33] = 1500;
        steps[72] = 800;
        wearable.day(at(1, 0, 0), 40, 350, steps);
        wearable.sleep(at(1, 23, 0), 2, 2, 3, 3, 3, 3, 1, 2, 2, 2, 3, 3);

        sync(device);

        assertEquals(ADDRESS, mUser.getDeviceAddress());
        assertActivity(only("STEP"), at(1, 0, 0), 40, recorderType, "480=1200 495=1500 1080=800");
        assertEquals(350, deviceCalories(at(1, 0, 0)));
        assertActivity(only("SLEEP"), at(1, 23, 0), 60, recorderType, "0=2 10=3 30=1 35=2 50=3");
        assertClock(wearable.written(0x31));
        assertArrayEquals(bytes(0x33, 80, 180, age(), 0, stride(), 1, rmr(), 10, 0), wearable.written(0x33));
        assertArrayEquals(bytes(0x34, 1, 0xE0, 0x2E, 0, 0), wearable.written(0x34));
        assertArrayEquals(Arrays.copyOf(bytes(0x35, 1, 45, 6), 16), wearable.written(0x35));
        assertArrayEquals(bytes(0x36, 0), wearable.written(0x36));
        assertArrayEquals(bytes(0x39, 1), wearable.written(0x39));
    }

    /**
     * settle() lets the scan, connection and transfers started here run to their end before the
     * test checks results.
     */
    private void sync(int device) {
        mUser.setSelectedDevice(device);
        new SyncManager(mContext).startSync();
        Wearable.settle();
    }

    /**
     * Filters on the linked activity type's name and sorts by start date, oldest first.
     */
    private List<EBActivity> stored(String type) {
        return Realm.getInstance(mContext).where(EBActivity.class).equalTo("activityType.name", type)
                .findAllSorted("startDate");
    }

    private EBActivity only(String type) {
        List<EBActivity> activities = stored(type);
        assertEquals(1, activities.size());
        return activities.get(0);
    }

    /** Points are given as minutes after the start = value. */
    private static void assertActivity(EBActivity activity, Date start, int duration, String recorderType,
                                       String points) {
        assertEquals(start, activity.getStartDate());
        assertEquals(duration, activity.getDuration());
        assertEquals(ADDRESS, activity.getRecorderId());
        assertEquals(recorderType, activity.getRecorderType());
        StringBuilder found = new StringBuilder();
        for (DataPoint point : activity.getDataPoints()) {
            found.append(' ').append((point.getDate().getTime() - start.getTime()) / 60000).append('=')
                    .append(point.getValue());
        }
        assertEquals(points, found.toString().trim());
    }

    private int deviceCalories(Date day) {
        return ActivityManager.getDeviceCaloriesForDate(Realm.getInstance(mContext), day).getkCalories();
    }

    /** A 31 ss mi hh DD MM yy frame. */
    private static void assertClock(byte[] frame) {
        assertNow(2000 + frame[6], frame[5], frame[4], frame[3], frame[2], frame[1]);
    }

    /**
     * Accepts any time within 60 seconds of now; the month is given 1-based and shifted for
     * Calendar.
     */
    private static void assertNow(int year, int month, int day, int hour, int minute, int second) {
        Calendar sent = Calendar.getInstance();
        sent.set(year, month - 1, day, hour, minute, second);
        assertTrue(Math.abs(sent.getTimeInMillis() - new Date().getTime()) < 60000);
    }

    private int age() {
        return (int) UserUtil.getAge(mUser);
    }

    private int stride() {
        return (int) UserUtil.getStrideCm(mUser);
    }

    private int rmr() {
        return UserUtil.getRestingMetabolicRateClip(mUser);
    }

    /**
     * Each value is cast to its low 8 bits, so 0xE0 and the stride's high byte (stride >> 8) fit
     * in a byte.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * Seconds and milliseconds are zeroed so the result can be compared exactly with stored start
     * dates.
     */
    private static Date at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Waits past the next 10-minute mark, which the Hybrid and the app each round the clock down to. */
    private static void sleepPast(Calendar mark) {
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        mark.setTime(new Date());
    }
}
