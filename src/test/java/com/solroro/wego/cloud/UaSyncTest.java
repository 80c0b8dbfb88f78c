/*
 * Tests UASyncService end to end under Robolectric. setUp starts a local UaServer and puts a JDK
 * HttpServer relay in front of it. The relay copies each POST's path and body into mPosts and
 * forwards every request. setUp then sets user stats, waits for the activity types to exist and
 * creates a signed-in account. Each test stores EBActivity rows with store, runs the service
 * synchronously through runService, and checks reference ids, posted JSON and downloaded rows.
 * mPosts is cleared at the end of setUp, so only each test's own uploads count.
 */
package com.solroro.wego.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solroro.uaserver.UaServer;
import com.solroro.wego.EBApplication;
import com.solroro.wego.activity.BaseSyncActivity;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.sync.data.UASyncService;
import com.ua.zenvenix.internal.net.v7.UrlBuilderImpl;
import com.ua.zenvenix.user.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * The cloud sync: UASyncService started by intent, as the screens start it, with a signed-in user,
 * against the web-service stand-in. A recording relay in front of the stand-in shows what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UaSyncTest {

    /**
     * Recorder id put on every stored activity; the download test uses it to tell a locally kept
     * row from a downloaded one.
     */
    private static final String ADDRESS = "C4:7C:8D:6A:11:02";
    private static final String EMAIL = "sync@example.com";
    private static final String PASSWORD = "secret1";

    private EBApplication mApp;
    private UaServer mServer;
    private HttpServer mRelay;
    /**
     * Each entry is {path, body} of one POST; the relay handler adds to it under its own lock.
     */
    private final List<String[]> mPosts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = new UaServer(0, new File(UaServer.DEFAULT_TOS_FILE));
        mServer.start();
        // Loopback with port 0 gets a free port, read back later through getAddress; a backlog of
        // 0 means the system default.
        mRelay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Handles every path; the body is read completely first because it is needed both for
        // recording and for forwarding.
        mRelay.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            // Only POSTs are recorded, so the GETs of a download never count toward the upload
            // totals the tests check.
            if (exchange.getRequestMethod().equals("POST")) {
                synchronized (mPosts) {
                    mPosts.add(new String[]{exchange.getRequestURI().getPath(), new String(body, StandardCharsets.UTF_8)});
                }
            }
            // The incoming path and query are appended to the server's base URL, so the client
            // sees the server's own answers.
            HttpURLConnection c = (HttpURLConnection) new URL(mServer.getBaseUrl() + exchange.getRequestURI()).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            // Only these two headers are copied across; no other request header reaches the
            // server.
            for (String header : new String[]{"Authorization", "Content-Type"}) {
                String value = exchange.getRequestHeaders().getFirst(header);
                if (value != null) c.setRequestProperty(header, value);
            }
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            // getResponseCode sends the request; for a status of 400 or above the body is on the
            // error stream, which can be null, hence readAll's null check.
            int status = c.getResponseCode();
            byte[] answer = readAll(status >= 400 ? c.getErrorStream() : c.getInputStream());
            // -1 tells HttpServer there is no body, which an empty answer needs, since 0 would
            // mean a chunked body.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        mRelay.start();
        // The client is pointed at the relay rather than at the server, so every call passes
        // through the recording.
        System.setProperty(UrlBuilderImpl.BASE_URL_PROPERTY, "http://127.0.0.1:" + mRelay.getAddress().getPort());

        mApp = (EBApplication) RuntimeEnvironment.getApplication();
        // These stats feed the stride and energy figures asserted in the first test; at(12000, 0,
        // 0) is midnight 12000 days ago.
        new UserManager(mApp).setUserStats(1.80f, 80f, true, at(12000, 0, 0));
        Realm realm = Realm.getInstance(mApp);
        // Waits up to about five seconds for the HEARTRATE type to exist, because store looks
        // types up by name and would otherwise set a null type.
        for (int i = 0; i < 500 && ActivityManager.getActivityType(realm, "HEARTRATE") == null; i++) {
            idle();
            Thread.sleep(10);
        }
        User user = mApp.getUa().getUserManager().newUser();
        user.setFirstName("Sync");
        Done created = new Done();
        // The callback passes its error to Done and await rethrows it, so setUp fails if the
        // account cannot be made.
        mApp.getUa().getUserManager().createUser(EMAIL, PASSWORD, user, (u, e) -> created.set(e));
        created.await();
        // Drops the POSTs that account creation sent through the relay.
        mPosts.clear();
    }

    @After
    public void tearDown() {
        // A stop delay of 0 closes the relay at once; the property is cleared so later tests in
        // the same JVM do not reach a closed port.
        mRelay.stop(0);
        mServer.stop();
        System.clearProperty(UrlBuilderImpl.BASE_URL_PROPERTY);
    }

    @Test
    public void uploadsEachNewActivityOnceAndWaitsTwelveHoursWithoutNewData() throws Exception {
        // Four activities: steps with points at 0 and 15 minutes, a night with three stages, an
        // older night, and a heart-rate series.
        store("STEP", at(2, 8, 0), 30, 0, 1200, 15, 800);
        store("SLEEP", at(2, 23, 0), 60, 0, 2, 10, 3, 40, 1);
        store("SLEEP", at(1, 23, 0), 30, 0, 0, 20, 3);
        store("HEARTRATE", at(1, 10, 0), 10, 0, 62, 5, 64, 10, 70);

        runService(true);

        HashSet<String> ids = new HashSet<>();
        for (EBActivity activity : stored(null)) {
            assertFalse(TextUtils.isEmpty(activity.getReferenceId()));
            ids.add(activity.getReferenceId());
        }
        // Four distinct non-empty reference ids and four POSTs mean each activity was sent in its
        // own request and received its own id.
        assertEquals(4, ids.size());
        assertEquals(4, mPosts.size());

        // Time-series times are posted in epoch seconds, so t1 is 900 seconds after t0.
        long t0 = at(2, 8, 0).getTime() / 1000, t1 = t0 + 15 * 60;
        JsonObject series = posted("/v7.0/activity_timeseries/", 0).getAsJsonObject("time_series");
        assertPairs(series.getAsJsonArray("steps"), t0, 1200, t1, 800);
        // A 74.7 cm stride (1.80 m male) and 50 thousandths of a kcal a step (80 kg), in joules.
        assertPairs(series.getAsJsonArray("distance"), t0, 74.7 * 12, t1, 74.7 * 8);
        // Worked for t0: the distance 74.7 × 12 = 896.4 is 1200 steps of 74.7 cm in metres, and
        // the energy 1200 × 50 × 4.184 = 251040 J is 60 kcal.
        assertPairs(series.getAsJsonArray("energy_expended"), t0, 1200 * 50 * 4.184, t1, 800 * 50 * 4.184);
        long s0 = at(2, 23, 0).getTime() / 1000;
        JsonObject night = posted("/v7.0/sleep/", 0);
        // Sleep events pair epoch seconds with stage values: stages 2, 3 and 1 at 0, 10 and 40
        // minutes after s0.
        assertPairs(night.getAsJsonArray("events"), s0, 2, s0 + 600, 3, s0 + 2400, 1);
        JsonObject workout = posted("/v7.0/workout/", 0);
        assertEquals("PRIVATE", workout.get("privacy").getAsString());
        assertEquals("1", workout.get("activity_type").getAsString());
        assertEquals("Daily HeartRate - " + new SimpleDateFormat("MM/dd/yy").format(at(1, 10, 0)),
                workout.get("name").getAsString());
        // Heart-rate offsets are milliseconds from the start, unlike the epoch seconds above: 5
        // minutes gives 300000.
        assertPairs(heartRate(workout), 0, 62, 300000, 64, 600000, 70);

        runService(true);
        // A second run over the same rows sends nothing, so the count stays at 4.
        assertEquals(4, mPosts.size());

        // Without new data the next upload waits until 12 hours after the last one.
        store("STEP", at(1, 8, 0), 15, 0, 500);
        // With false, the new step row is not sent, because the last upload was moments ago.
        runService(false);
        assertEquals(4, mPosts.size());
        SharedPreferences times = mApp.getSharedPreferences("UA_SYNC_PREFERENCES", Context.MODE_PRIVATE);
        // Backdates the last upload by 12 hours and one minute so the next run is due; commit
        // writes synchronously before the service reads the value.
        times.edit().putLong("LAST_SUCCESSFUL_UA_SYNC_UPLOAD", System.currentTimeMillis() - 12 * 3600000L - 60000).commit();
        runService(false);
        assertEquals(5, mPosts.size());
        // Sorted by startDate, index 1 is the row from one day back, the one just uploaded.
        assertFalse(TextUtils.isEmpty(stored("STEP").get(1).getReferenceId()));
    }

    @Test
    public void downloadsTheLast30DaysOnTheSameDatesAfterSignOut() throws Exception {
        // This row lies 40 days back, outside the 30 days downloaded, so it must not come back
        // after sign-out.
        store("STEP", at(40, 8, 0), 15, 0, 900);
        store("STEP", at(2, 8, 0), 30, 0, 1200, 15, 800);
        store("SLEEP", at(2, 23, 0), 60, 0, 2, 10, 3, 40, 1);
        store("HEARTRATE", at(1, 10, 0), 10, 0, 62, 5, 64, 10, 70);
        runService(true);

        // Sign-out as the profile page does it: the stored data and the last-sync times go.
        Done loggedOut = new Done();
        mApp.getUa().logout(loggedOut::set);
        loggedOut.await();
        Realm realm = Realm.getInstance(mApp);
        realm.beginTransaction();
        // Clearing both classes in one transaction empties the local activity data.
        realm.clear(DataPoint.class);
        realm.clear(EBActivity.class);
        realm.commitTransaction();
        SharedPreferences times = mApp.getSharedPreferences("UA_SYNC_PREFERENCES", Context.MODE_PRIVATE);
        assertTrue(times.contains("LAST_SUCCESSFUL_UA_SYNC_DOWNLOAD"));
        // The file held the download time before; once it is empty, the next run treats the
        // download as due.
        UASyncService.clearLastSuccessfulSync(mApp);
        assertTrue(times.getAll().isEmpty());

        Done loggedIn = new Done();
        mApp.getUa().login(EMAIL, PASSWORD, (u, e) -> loggedIn.set(e));
        loggedIn.await();
        // The wearable stores the same night again before the download.
        store("SLEEP", at(2, 23, 0), 60, 0, 2, 10, 3, 40, 1);
        List<Integer> broadcasts = new ArrayList<>();
        // Records each ACTION_UA_SYNC broadcast's EXTRA_UA_SYNC_TYPE in arrival order, with -1
        // when the extra is absent.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra("EXTRA_UA_SYNC_TYPE", -1));
            }
        }, new IntentFilter("ACTION_UA_SYNC"));

        // A screen opens: no new data, but the download is due.
        runService(false);

        List<EBActivity> steps = stored("STEP");
        // Only the two-days-ago steps return, with UA_DATA as reference id; the 40-day-old row
        // stays absent.
        assertEquals(1, steps.size());
        assertActivity(steps.get(0), at(2, 8, 0), 15, "UA_DATA", "0=1200 15=800");
        List<EBActivity> sleeps = stored("SLEEP");
        assertEquals(1, sleeps.size());
        // The row still carries ADDRESS, so the locally stored night was kept and no second row
        // was added for that date.
        assertEquals(ADDRESS, sleeps.get(0).getRecorderId());
        List<EBActivity> heartRates = stored("HEARTRATE");
        assertEquals(1, heartRates.size());
        // Heart rate comes back with duration 0 and minute offsets 0, 5 and 10, recovered from the
        // posted millisecond offsets.
        assertActivity(heartRates.get(0), at(1, 10, 0), 0, "UA_DATA", "0=62 5=64 10=70");
        // Exactly two broadcasts: type 1, then type 0.
        assertEquals(Arrays.asList(1, 0), broadcasts);

        // A sleep that only the web service holds comes down with its stages.
        realm.beginTransaction();
        // With the local night deleted and the sync times cleared, the next run must bring the
        // night from the server, stages included.
        sleeps.get(0).removeFromRealm();
        realm.commitTransaction();
        UASyncService.clearLastSuccessfulSync(mApp);
        runService(false);
        assertActivity(stored("SLEEP").get(0), at(2, 23, 0), 60, "UA_DATA", "0=2 10=3 40=1");
    }

    @Test
    public void aLaterDownloadBringsTheStepsAddedToADayDownloadedBefore() throws Exception {
        // Another phone uploads the morning and this one downloads it.
        store("STEP", at(1, 8, 0), 0, 0, 1200);
        runService(true);
        Realm realm = Realm.getInstance(mApp);
        realm.beginTransaction();
        // Removing the uploaded row leaves this phone without the morning's steps.
        stored("STEP").get(0).removeFromRealm();
        realm.commitTransaction();
        UASyncService.clearLastSuccessfulSync(mApp);
        runService(false);
        // The downloaded row has duration 0 and the single point.
        assertActivity(stored("STEP").get(0), at(1, 8, 0), 0, "UA_DATA", "0=1200");

        // The other phone sends the day again with the steps walked since.
        store("STEP", at(1, 8, 0), 30, 0, 1200, 30, 800);
        // Uploads the longer day as its own row while the downloaded row is still stored.
        runService(true);
        List<EBActivity> steps = stored("STEP");
        realm.beginTransaction();
        // Both rows share a start date, so the row removed is whichever one is not the downloaded
        // UA_DATA row, leaving the earlier download in place.
        steps.get("UA_DATA".equals(steps.get(0).getReferenceId()) ? 1 : 0).removeFromRealm();
        realm.commitTransaction();
        UASyncService.clearLastSuccessfulSync(mApp);
        runService(false);

        // One row holding both points shows that the download updated the day's existing row
        // instead of adding another.
        assertEquals(1, stored("STEP").size());
        assertActivity(stored("STEP").get(0), at(1, 8, 0), 30, "UA_DATA", "0=1200 30=800");
    }

    @Test
    public void completedDeviceSyncUploadsTheNewData() throws Exception {
        new UserManager(mApp).setSelectedDevice(6);
        // Building BaseSyncActivity starts UASyncService without EXTRA_SYNC_NEW_DATA.
        Robolectric.buildActivity(BaseSyncActivity.class).setup();
        Intent opened = shadowOf(mApp).getNextStartedService();
        assertEquals(UASyncService.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.hasExtra("EXTRA_SYNC_NEW_DATA"));
        runService(opened);

        // The wearable's records are stored; the save service then reports the sync complete.
        store("STEP", at(0, 8, 0), 15, 0, 700);
        // Status 2 on ACTION_SYNC_STATE must make the app start the service again, this time with
        // EXTRA_SYNC_NEW_DATA set.
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(
                new Intent("ACTION_SYNC_STATE").putExtra("EXTRA_SYNC_STATUS", 2));
        // The broadcast is delivered through the main looper, so it is idled before the started
        // service is looked up.
        idle();
        Intent synced = shadowOf(mApp).getNextStartedService();
        assertNotNull(synced);
        assertTrue(synced.getBooleanExtra("EXTRA_SYNC_NEW_DATA", false));
        runService(synced);

        // Only the new step row is posted, because nothing else was stored.
        assertEquals(1, mPosts.size());
        assertFalse(TextUtils.isEmpty(stored("STEP").get(0).getReferenceId()));
    }

    // ------------------------------------------------------------------------------------------

    private void runService(boolean newData) throws Exception {
        // With false the extra is left out entirely, matching the intent that BaseSyncActivity
        // starts.
        Intent intent = new Intent(mApp, UASyncService.class);
        if (newData) {
            intent.putExtra("EXTRA_SYNC_NEW_DATA", true);
        }
        runService(intent);
    }

    /** Runs the intent as the service's worker thread would. */
    private void runService(Intent intent) throws Exception {
        UASyncService service = Robolectric.buildIntentService(UASyncService.class, intent).create().get();
        // onHandleIntent is protected, so it is reached by reflection and runs on the test thread;
        // this makes the whole sync finish before the call returns.
        Method handle = UASyncService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        // Delivers the callbacks and broadcasts that the service posted to the main thread.
        idle();
    }

    /** Stores an activity as the save service does; points are minutes after the start, value. */
    private void store(String type, Date start, int minutes, int... points) {
        Realm realm = Realm.getInstance(mApp);
        realm.beginTransaction();
        RealmList<DataPoint> dataPoints = new RealmList<>();
        // points must come in pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // points[i + 1].
        for (int i = 0; i < points.length; i += 2) {
            DataPoint point = realm.createObject(DataPoint.class);
            // For example, the pair (15, 800) with an 08:00 start becomes a point at 08:15 with
            // value 800.
            point.setDate(new Date(start.getTime() + points[i] * 60000L));
            point.setValue(points[i + 1]);
            dataPoints.add(point);
        }
        EBActivity activity = realm.createObject(EBActivity.class);
        activity.setActivityType(ActivityManager.getActivityType(realm, type));
        activity.setStartDate(start);
        activity.setDuration(minutes);
        activity.setDataPoints(dataPoints);
        activity.setRecorderId(ADDRESS);
        activity.setRecorderType("SolroRoRelayHR");
        realm.commitTransaction();
    }

    private List<EBActivity> stored(String type) {
        Realm realm = Realm.getInstance(mApp);
        // null returns every activity unsorted; a type filters on the linked activityType's name
        // and sorts by startDate ascending, which the tests' get(0) and get(1) rely on.
        return type == null ? realm.where(EBActivity.class).findAll()
                : realm.where(EBActivity.class).equalTo("activityType.name", type).findAllSorted("startDate");
    }

    private static void assertActivity(EBActivity activity, Date start, int duration, String referenceId, String points) {
        assertEquals(start, activity.getStartDate());
        assertEquals(duration, activity.getDuration());
        assertEquals(referenceId, activity.getReferenceId());
        // Rebuilds the points as space-separated minute=value pairs, for example "0=1200 15=800",
        // counted from the expected start, so a wrong start shifts every pair.
        StringBuilder found = new StringBuilder();
        for (DataPoint point : activity.getDataPoints()) {
            found.append(' ').append((point.getDate().getTime() - start.getTime()) / 60000).append('=')
                    .append(point.getValue());
        }
        assertEquals(points, found.toString().trim());
    }

    private JsonObject posted(String path, int index) {
        List<JsonObject> found = new ArrayList<>();
        for (String[] post : mPosts) {
            // Parses the POSTs to exactly this path in recorded order; index picks among them, and
            // an index out of range throws.
            if (post[0].equals(path)) found.add(JsonParser.parseString(post[1]).getAsJsonObject());
        }
        return found.get(index);
    }

    private static JsonArray heartRate(JsonObject workout) {
        JsonArray pairs = new JsonArray();
        // Turns the workout's heart-rate values into [offset, bpm] pairs so that assertPairs
        // checks them like the other series.
        for (JsonElement entry : workout.getAsJsonObject("time_series")
                .getAsJsonObject("heartrate").getAsJsonArray("values")) {
            JsonArray pair = new JsonArray();
            pair.add(entry.getAsJsonObject().get("offset"));
            pair.add(entry.getAsJsonObject().get("bpm"));
            pairs.add(pair);
        }
        return pairs;
    }

    /** Pairs given flat: time, value, time, value... */
    private static void assertPairs(JsonArray pairs, double... expected) {
        // Times must match exactly, while values may differ by up to 0.001 to absorb rounding in
        // the distance and joule figures.
        assertEquals(expected.length / 2, pairs.size());
        for (int i = 0; i < pairs.size(); i++) {
            assertEquals(expected[2 * i], pairs.get(i).getAsJsonArray().get(0).getAsDouble(), 0);
            assertEquals(expected[2 * i + 1], pairs.get(i).getAsJsonArray().get(1).getAsDouble(), 0.001);
        }
    }

    /**
     * Local time on a day counted back from today, with seconds and milliseconds zeroed so that
     * the dates equal the stored ones exactly.
     */
    private static Date at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null stream, which getErrorStream can return, gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** A callback of the web-service client, which arrives on the main thread. */
    private static class Done {
        /**
         * Written by the callback, which runs only while idle() drains the main looper on the test
         * thread, so await reads it on the same thread.
         */
        private boolean mDone;
        private Exception mError;

        void set(Exception error) {
            mDone = true;
            mError = error;
        }

        /**
         * Polls up to 1000 times with 10 ms sleeps, about ten seconds, idling first so that a
         * callback posted to the main thread can run.
         */
        void await() throws Exception {
            for (int i = 0; !mDone && i < 1000; i++) {
                idle();
                if (!mDone) Thread.sleep(10);
            }
            assertTrue("no callback", mDone);
            // The client's own exception is rethrown unchanged, so the test fails with it.
            if (mError != null) throw mError;
        }
    }
}
