package com.solroro.wego.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solroro.uaserver.UaServer;
import com.solroro.wego.EBApplication;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.sync.data.SaveService;
import com.solroro.wego.sync.wearable.model.DetailedSleepData;
import com.solroro.wego.sync.wearable.model.DetailedStepData;
import com.solroro.wego.sync.wearable.model.HeartRateData;
import com.solroro.wego.util.DateUtil;
import com.ua.zenvenix.internal.net.v7.UrlBuilderImpl;
import com.ua.zenvenix.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * Base of the main-screen tests: the web-service stand-in runs, the user's account is made as the
 * sign-up does it (locally and on the stand-in), and the screens' AsyncTasks run on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    static final String EMAIL = "ann@example.com";

    UaServer mServer;
    EBApplication mApp;
    UserManager mUser;
    User mUaUser;

    @Before
    public void makeAccount() throws Exception {
        mServer = new UaServer(0, new File(UaServer.DEFAULT_TOS_FILE));
        mServer.start();
        System.setProperty(UrlBuilderImpl.BASE_URL_PROPERTY, mServer.getBaseUrl());
        mApp = (EBApplication) RuntimeEnvironment.getApplication();
        // The activity types are seeded in the background when the app starts.
        Realm realm = Realm.getInstance(mApp);
        await(() -> ActivityManager.getActivityType(realm, "HEARTRATE") != null);
        realm.close();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        mUser = new UserManager(mApp);
        mUser.setUserAccountInfo("Ann", "Lee", EMAIL);
        mUser.setUserStats(1.80f, 80f, true, DateUtil.dateFromElements(1, 0, 1985));
        mUser.setSelectedDevice(6);
        User user = mUser.uaUserFromCurrentUser(mApp.getUa().getUserManager());
        Object[] created = new Object[2];
        mApp.getUa().getUserManager().createUser(EMAIL, "secret1", user, (u, e) -> {
            created[0] = u;
            created[1] = e == null ? "ok" : e;
        });
        await(() -> created[1] != null);
        assertTrue(String.valueOf(created[1]), created[0] != null);
        mUaUser = (User) created[0];
        mUser.setAccountCreated(true);
        mUser.setMemberSince(mUaUser.getDateJoined());
    }

    @After
    public void stopServer() {
        mServer.stop();
        System.clearProperty(UrlBuilderImpl.BASE_URL_PROPERTY);
    }

    /** Runs the main looper, waiting for work on other threads, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs what the main looper has due, frames included. */
    static void idle() {
        idleFor(20);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The start of the day the given number of days before today. */
    static Calendar day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        DateUtil.zeroCalendarToCurrentDay(day);
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return day;
    }

    static Date at(Calendar day, int minutes) {
        return new Date(day.getTimeInMillis() + minutes * 60000L);
    }

    /**
     * Saves a day as a Relay HR sync sends it to SaveService: steps from 8:00 in 15-minute slots,
     * the night that the day's pages count (from 23:00 the day before, in 5-minute sleep stages)
     * and heart rates.
     */
    static void saveDay(Calendar day, int kCalories, Integer[] steps, Integer[] stages, Integer... heartRates) {
        ArrayList<Integer> slots = new ArrayList<>(Arrays.asList(new Integer[32]));
        slots.replaceAll(x -> 0);
        slots.addAll(Arrays.asList(steps));
        int sum = 0;
        for (int s : steps) sum += s;
        ArrayList<DetailedStepData> stepData = new ArrayList<>();
        stepData.add(new DetailedStepData(slots, day.getTime(), sum, 60, kCalories));
        ArrayList<DetailedSleepData> sleepData = new ArrayList<>();
        sleepData.add(new DetailedSleepData(new ArrayList<>(Arrays.asList(stages)),
                at(day, -60), at(day, -60 + 5 * stages.length)));
        ArrayList<HeartRateData> heartRateData = new ArrayList<>();
        heartRateData.add(new HeartRateData(day.getTime(), new ArrayList<>(Arrays.asList(heartRates))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveService.class)
                .putExtra("EXTRA_WEARABLE_DEVICE_INT", 6)
                .putExtra("EXTRA_DEVICE_ADDRESS", "C4:7C:8D:6A:11:02")
                .putParcelableArrayListExtra("EXTRA_STEP_DATA", stepData)
                .putParcelableArrayListExtra("EXTRA_SLEEP_DATA", sleepData)
                .putParcelableArrayListExtra("EXTRA_HEART_RATE_DATA", heartRateData);
        Robolectric.buildIntentService(SaveService.class, intent).create().handleIntent();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The activity that the given one started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null
                && intent.getComponent().getClassName().equals(expected.getName()));
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** A GET from the stand-in as the signed-in user, its bytes as Latin-1 text. */
    String get(String path) throws Exception {
        URLConnection get = new URL(mServer.getBaseUrl() + path).openConnection();
        get.setRequestProperty("Authorization", "Bearer "
                + mApp.getUa().getAuthenticationManager().getOAuth2Credentials().getAccessToken());
        try (InputStream in = get.getInputStream()) {
            return new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
        }
    }
}
