/*
 * Tests of the profile fragment, reached through drawer entry 3. They check what it shows for the
 * account made by Screens, and that typed goals are written to UserManager only when the user
 * leaves the profile by switching the drawer to the dashboard. They also check that invalid goals
 * are dropped and sleep is capped, that the distance unit is re-read on resume, and the full
 * sign-out path back to device selection. drawer and type are shared by the tests.
 */
package com.solroro.wego.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solroro.wego.R;
import com.solroro.wego.activity.EditProfileActivity;
import com.solroro.wego.activity.LauncherActivity;
import com.solroro.wego.activity.LoginActivity;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.fragment.SelectDeviceFragment;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;

public class ProfileTest extends Screens {

    /**
     * Entry 3 is the ProfileFragment, as MainScreenTest checks. The fragment's root view is
     * returned so fields can be looked up in it.
     */
    static View openProfile(MainActivity main) {
        drawer(main, 3);
        return MainScreenTest.content(main).getView();
    }

    static void drawer(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, position, position);
        idle();
    }

    /**
     * Only the field's text is set, with no idle. Nothing is saved until the profile is left.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void showsThePictureNameDeviceWeightHeightAndMemberSince() throws Exception {
        // A 40×40 PNG is written and its path stored on the user before the main activity exists,
        // so the profile loads it as a bitmap when first shown.
        File picture = new File(mApp.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mUser.setProfileImagePath(picture.getAbsolutePath());
        View root = openProfile(MainScreenTest.openMain());

        assertTrue(((ImageView) root.findViewById(R.id.profileImage)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Ann", text(root, R.id.nameText));
        assertEquals("RELAY HR", text(root, R.id.deviceNameText));
        // 80 kg is about 176.4 lb, and 1.80 m is about 70.9 in, shown as 5 ft 10 in.
        assertEquals("176 lbs", text(root, R.id.weightText));
        assertEquals("5 ft 10 in", text(root, R.id.heightText));
        assertEquals(DateUtil.formatBirthday(mUaUser.getDateJoined()), text(root, R.id.memberSinceText));
        // With no goals set by the test, the fields show the stored goals: 10000 steps, 8.0 hours
        // of sleep and 2.0 distance.
        assertEquals("10000", text(root, R.id.stepsEdit));
        assertEquals("8.0", text(root, R.id.sleepEdit));
        assertEquals("2.0", text(root, R.id.distanceEdit));
    }

    @Test
    public void goalsTypedInAreSavedOnLeavingAndEditOpensEditProfile() {
        MainActivity main = MainScreenTest.openMain();
        View root = openProfile(main);
        type(root, R.id.stepsEdit, "12000");
        type(root, R.id.sleepEdit, "7.5");
        type(root, R.id.calsEdit, "2500");
        type(root, R.id.distanceEdit, "5");
        // Edit must start EditProfileActivity. Switching the drawer to the dashboard afterwards is
        // what leaves the profile and triggers the save.
        click(root, R.id.editButton);
        next(main, EditProfileActivity.class);
        drawer(main, 0);

        assertEquals(12000, mUser.getGoalSteps());
        // 7.5 hours is stored as 7.5 × 60 = 450 minutes.
        assertEquals(450, mUser.getGoalSleepMinutes());
        assertEquals(2500, mUser.getGoalKCal());
        // The 5 is read in miles, the unit this account shows: 5 × 1609.34 ≈ 8046.7 m.
        assertEquals(8046.7f, mUser.getGoalDistanceMeters(), 0.1f);
    }

    @Test
    public void theDistanceGoalsUnitFollowsAUnitChangeOnReturning() {
        // Metric is set before the activity is built, so the label starts as "km". The pause,
        // change and resume on the same controller then show the fragment re-reading the unit when
        // it resumes, on the same views.
        mUser.setIsMetric(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = openProfile(main.get());
        assertEquals("km", text(root, R.id.distanceLabel));
        main.pause();
        mUser.setIsMetric(false);
        main.resume();
        assertEquals("mi", text(root, R.id.distanceLabel));
        assertEquals("MILES", text(root, R.id.distanceEditLabel));
    }

    @Test
    public void aGoalThatIsNotAPositiveNumberIsNotSavedAndSleepIsCappedAtADay() {
        MainActivity main = MainScreenTest.openMain();
        View root = openProfile(main);
        // 0 steps, unparseable "lots" and −2 miles are each dropped, leaving 10000, 2000 and
        // 3218.69 m (2 miles). 30 hours of sleep is kept, but capped at 24 × 60 = 1440 minutes.
        type(root, R.id.stepsEdit, "0");
        type(root, R.id.sleepEdit, "30");
        type(root, R.id.calsEdit, "lots");
        type(root, R.id.distanceEdit, "-2");
        drawer(main, 0);
        assertEquals(10000, mUser.getGoalSteps());
        assertEquals(1440, mUser.getGoalSleepMinutes());
        assertEquals(2000, mUser.getGoalKCal());
        assertEquals(3218.69f, mUser.getGoalDistanceMeters(), 0.001f);

        // Opening the profile again gives a new fragment view, so root must be fetched again.
        root = openProfile(main);
        // An empty steps field and negative sleep are also dropped, leaving 10000 and the 1440
        // saved by the first round.
        type(root, R.id.stepsEdit, "");
        type(root, R.id.sleepEdit, "-1");
        drawer(main, 0);
        assertEquals(10000, mUser.getGoalSteps());
        assertEquals(1440, mUser.getGoalSleepMinutes());
    }

    @Test
    public void signOutAsksThenSignsOutClearsTheDataAndReturnsToTheDevicePicker() throws Exception {
        DashboardTest.saveToday();
        MainActivity main = MainScreenTest.openMain();
        View root = openProfile(main);
        // Sign out first asks for confirmation. The positive button starts the sign-out, and await
        // polls until the main activity is finishing.
        click(root, R.id.signOutButton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.confirm_sign_out), alertMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);

        assertNull(mApp.getUa().getAuthenticationManager().getOAuth2Credentials());
        // The Realm is closed after counting so the instance is not left open beyond the test.
        Realm realm = Realm.getInstance(mApp);
        assertEquals(0, realm.where(EBActivity.class).findAll().size());
        realm.close();
        assertFalse(mUser.isAccountCreated());
        assertEquals(-1, mUser.getSelectedDevice());
        assertTrue(mApp.getSharedPreferences("UA_SYNC_PREFERENCES", Context.MODE_PRIVATE).getAll().isEmpty());

        // The main activity starts the launcher, which in turn starts login on the
        // device-selection fragment.
        LauncherActivity launcher = next(main, LauncherActivity.class);
        LoginActivity login = next(launcher, LoginActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectDeviceFragment);
    }
}
