/*
 * Walks the onboarding and sign-in screens the way a user would, starting at LauncherActivity and
 * moving through LoginActivity's fragments. Each test clicks views, types into TextEntryViews, and
 * checks which fragment is in the container, which alert appeared, and what UserManager stored. A
 * TestServer started once for the class answers the network calls. Those answers arrive on the
 * main thread, so waitFor alternates draining the main looper with short sleeps until a condition
 * holds. The selected device saved in UserManager decides where launch lands: with none saved the
 * device list shows, otherwise ChooseLoginFragment is on top.
 */
package com.solroro.wego.onboarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solroro.wego.R;
import com.solroro.wego.activity.LauncherActivity;
import com.solroro.wego.activity.LoginActivity;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.fragment.ChooseLoginFragment;
import com.solroro.wego.fragment.CreateProfileFragment;
import com.solroro.wego.fragment.LoginMMFFragment;
import com.solroro.wego.fragment.SelectDeviceFragment;
import com.solroro.wego.fragment.UserStatsFragment;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.view.TextEntryView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.ParseException;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import media.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding and sign-in from the start (LauncherActivity), the way a user goes through it, against
 * the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The LoginActivity under test, replaced by each launch or direct build.
     */
    private LoginActivity mActivity;
    /**
     * The last alert already checked. assertAlert compares against it to require a new dialog each
     * time.
     */
    private AlertDialog mLastAlert;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class. Accounts made by one test stay for the rest,
        // which is why each test uses its own email.
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    public void pickDeviceOpensItsSignInChoiceAndBackReturnsToTheList() throws Exception {
        launch();
        ListView list = (ListView) mActivity.findViewById(R.id.deviceList);
        // Clicks the third list entry with a freshly made row view. The test expects that entry to
        // be the HYBRID+ device.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();
        // The choice is stored as soon as the item is clicked.
        assertEquals(DeviceConstants.DEVICE_HYBRID_PLUS, users().getSelectedDevice());
        View choice = top(ChooseLoginFragment.class).getView();
        assertEquals("HYBRID+", text(choice, R.id.deviceName));
        assertEquals(mActivity.getString(R.string.bluetooth_start_tracking), text(choice, R.id.startTracking));
        // Compares the resource id the drawable was created from, not its pixels.
        assertEquals(R.drawable.eb_device_hybrid_plus, picture(choice.findViewById(R.id.deviceImage)));

        mActivity.onBackPressed();
        idle();
        top(SelectDeviceFragment.class);
        // The device list's layout shows again after back.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.wegoLayout).getVisibility());
    }

    @Test
    public void aRecreatedSignInKeepsItsOwnScreensOnce() throws Exception {
        users().setSelectedDevice(DeviceConstants.DEVICE_CLIP);
        // setup then recreate rebuilds the activity as a configuration change would.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        mActivity = controller.recreate().get();
        idle();
        // A single back-stack entry after recreation shows that the restored activity did not add
        // its fragments a second time.
        assertEquals(1, mActivity.getSupportFragmentManager().getBackStackEntryCount());
        // The device-list layout stays hidden while a device is already chosen.
        assertEquals(View.GONE, mActivity.findViewById(R.id.wegoLayout).getVisibility());
        mActivity.onBackPressed();
        idle();
        top(SelectDeviceFragment.class);
    }

    @Test
    public void chooseCreateOpensStatsAndLogInOpensSignIn() throws Exception {
        users().setSelectedDevice(DeviceConstants.DEVICE_CLIP);
        launch();
        click(top(ChooseLoginFragment.class), R.id.createAccountButton);
        top(UserStatsFragment.class);
        mActivity.onBackPressed();
        idle();
        click(top(ChooseLoginFragment.class), R.id.loginButton);
        top(LoginMMFFragment.class);
    }

    @Test
    public void signInCopiesTheProfileAndOpensStats() throws Exception {
        // The server's own record of the new user, used later for its join date.
        JsonObject made = TestServer.createUser("grace@example.com", "secret1");
        Fragment login = openSignIn();
        enter(login, R.id.emailEntry, "grace@example.com");
        enter(login, R.id.passwordEntry, "secret1");
        click(login, R.id.logInButton);
        // Waits because the sign-in answer comes back from the server asynchronously.
        waitFor(() -> top() instanceof UserStatsFragment);

        UserManager users = users();
        assertTrue(users.isAccountCreated());
        assertEquals("Grace", users.getFirstName());
        assertEquals("Hopper", users.getLastName());
        assertEquals("grace@example.com", users.getEmail());
        // A small tolerance allows for rounding when values are converted between the server's
        // numbers and stored floats.
        assertEquals(1.65f, users.getHeightMeters(), 1e-4f);
        assertEquals(60f, users.getWeightKg(), 1e-4f);
        assertFalse(users.isMale());
        assertEquals("1980-03-09", new SimpleDateFormat("yyyy-MM-dd").format(users.getBirthdate()));
        // The join date has to match the server's date_joined read as UTC.
        assertEquals(joined(made), users.getMemberSince());
    }

    @Test
    public void leavingSignInBeforeItsAnswerIgnoresTheAnswer() throws Exception {
        TestServer.createUser("late@example.com", "secret1");
        Fragment login = openSignIn();
        enter(login, R.id.emailEntry, "late@example.com");
        enter(login, R.id.passwordEntry, "secret1");
        // The click is not followed by idle, so the request is still in flight when back is
        // pressed.
        login.getView().findViewById(R.id.logInButton).performClick();
        mActivity.onBackPressed();
        // Runs the one-second exit animation so the fragment is gone before the answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's exit animation
        // Waits until the server's answer has been posted to the main looper, then runs it.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        idle();
        // The late answer did not move the screens: ChooseLoginFragment is still on top.
        top(ChooseLoginFragment.class);
    }

    @Test
    public void imeDoneOnThePasswordSignsIn() throws Exception {
        TestServer.createUser("ime@example.com", "secret1");
        Fragment login = openSignIn();
        enter(login, R.id.emailEntry, "ime@example.com");
        enter(login, R.id.passwordEntry, "secret1");
        ((EditText) login.getView().findViewById(R.id.passwordEntry).findViewById(R.id.entryEdit))
                .onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> top() instanceof UserStatsFragment);
        assertTrue(users().isAccountCreated());
    }

    @Test
    public void signInAlertsForEmptyFieldsSendNothingAndForAWrongPassword() throws Exception {
        TestServer.createUser("wrong@example.com", "secret1");
        Fragment login = openSignIn();
        click(login, R.id.logInButton);
        assertAlert(R.string.email_missing);
        // Forgot password also needs an email, and it raises the same alert.
        click(login, R.id.forgotPassword);
        assertAlert(R.string.email_missing);
        enter(login, R.id.emailEntry, "wrong@example.com");
        click(login, R.id.logInButton);
        assertAlert(R.string.password_missing);
        // With a field missing no request is made: the progress bar stays hidden and the button
        // stays enabled.
        assertEquals(View.INVISIBLE, login.getView().findViewById(R.id.progressBar).getVisibility());
        assertTrue(login.getView().findViewById(R.id.logInButton).isEnabled());

        enter(login, R.id.passwordEntry, "secret2");
        // A wrong password reaches the server, and its refusal comes back as an alert.
        click(login, R.id.logInButton);
        waitForAlert(mActivity.getString(R.string.check_email_password));
        assertEquals(mActivity.getString(R.string.sign_in_failed), shadowOf(mLastAlert).getTitle().toString());
        assertFalse(users().isAccountCreated());
        // After the failure the same fragment instance stays on top.
        assertSame(login, top());
    }

    @Test
    public void passwordResetGoesToTheServerAndNamesTheEmail() throws Exception {
        TestServer.createUser("reset@example.com", "secret1");
        Fragment login = openSignIn();
        enter(login, R.id.emailEntry, "reset@example.com");
        click(login, R.id.forgotPassword);
        // The success alert includes the email it was sent to.
        waitForAlert(mActivity.getString(R.string.password_reset_sent, "reset@example.com"));
        // an email the server does not know is refused by it
        enter(login, R.id.emailEntry, "nobody@example.com");
        click(login, R.id.forgotPassword);
        waitForAlert(mActivity.getString(R.string.check_email));
    }

    @Test
    public void enterStatsClampsStoresAndOpensTheNewAccountScreen() throws Exception {
        users().setSelectedDevice(DeviceConstants.DEVICE_RELAY);
        launch();
        click(top(ChooseLoginFragment.class), R.id.createAccountButton);
        Fragment stats = top(UserStatsFragment.class);
        EditText feet = stats.getView().findViewById(R.id.feetEdit);
        EditText inches = stats.getView().findViewById(R.id.inchesEdit);
        // The feet field rewrites out-of-range input: 8 becomes 6 and 2 becomes 3, so feet are
        // kept between 3 and 6.
        feet.setText("8");
        assertEquals("6", feet.getText().toString());
        feet.setText("2");
        assertEquals("3", feet.getText().toString());
        feet.setText("5");
        // Inches above 11 are set to 11.
        inches.setText("15");
        assertEquals("11", inches.getText().toString());
        ((EditText) stats.getView().findViewById(R.id.weightEdit)).setText("150");
        click(stats, R.id.femaleRadioButton);
        assertEquals(View.VISIBLE, stats.getView().findViewById(R.id.femaleCheck).getVisibility());
        assertEquals(View.INVISIBLE, stats.getView().findViewById(R.id.maleCheck).getVisibility());
        pickBirthday(stats, 1990, Calendar.MAY, 17);
        // The birthday label uses the month-name, day, year format.
        assertEquals("May 17, 1990", text(stats.getView(), R.id.birthdayText));

        click(stats, R.id.continueButton);
        top(CreateProfileFragment.class);
        UserManager users = users();
        assertTrue(users.isStatsEntered());
        // 5 ft 11 in is 71 in, and 71 × 0.0254 = 1.8034 m.
        assertEquals(71 * 0.0254f, users.getHeightMeters(), 1e-3f);
        // 150 lb / 2.20462 is about 68.04 kg.
        assertEquals(150 / 2.20462f, users.getWeightKg(), 1e-3f);
    }

    @Test
    public void statsAlertsForMissingHeightOrWeightAndWithAnAccountContinueOpensMain() throws Exception {
        users().setSelectedDevice(DeviceConstants.DEVICE_RELAY);
        users().setAccountCreated(true);
        // a signed-in user is on stats in the sign-in flow (the start itself opens MainActivity then)
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        Fragment stats = top(UserStatsFragment.class);
        EditText feet = stats.getView().findViewById(R.id.feetEdit);
        EditText weight = stats.getView().findViewById(R.id.weightEdit);
        // Clearing the height field must produce the height alert.
        feet.setText("");
        click(stats, R.id.continueButton);
        assertAlert(R.string.height_missing);
        feet.setText("5");
        weight.setText("");
        click(stats, R.id.continueButton);
        assertAlert(R.string.weight_missing);
        // Neither failed continue stored the stats.
        assertFalse(users().isStatsEntered());

        weight.setText("150");
        // With both fields filled and an account present, continue starts MainActivity and
        // finishes this activity.
        click(stats, R.id.continueButton);
        assertEquals(MainActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs: its photos are decoded for real
    public void createAccountWithPictureSignsInUploadsAndOpensMain() throws Exception {
        users().setSelectedDevice(DeviceConstants.DEVICE_RELAY);
        launch();
        click(top(ChooseLoginFragment.class), R.id.createAccountButton);
        Fragment stats = top(UserStatsFragment.class);
        click(stats, R.id.femaleRadioButton);
        pickBirthday(stats, 1990, Calendar.JULY, 14);
        click(stats, R.id.continueButton);
        Fragment create = top(CreateProfileFragment.class);

        // Registers MediaProvider under the MediaStore authority so the app's media queries during
        // picking resolve in the test.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        click(create, R.id.profileImageLayout);
        // Captures the chooser that the profile-image click started for a result.
        Intent chooser = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("picked", ".png");
        // Writes a 40×30 PNG to be returned as the picked image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The image is handled off the main thread, and a stored profile-image path shows it is
        // done.
        waitFor(() -> users().getProfileImagePath() != null);

        enter(create, R.id.firstNameEntry, "Ada");
        enter(create, R.id.lastNameEntry, "Lovelace");
        enter(create, R.id.emailEntry, "ada@example.com");
        enter(create, R.id.passwordEntry, "secret1");
        enter(create, R.id.confirmPasswordEntry, "secret1");
        click(create, R.id.getStartedButton);
        // Account creation is asynchronous, and the activity finishing marks its end.
        waitFor(() -> mActivity.isFinishing());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(users().isAccountCreated());
        assertEquals("Ada", users().getFirstName());
        // the dashboard's header shows the stored photo: the 40x30 picture cropped to its square
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ImageView header = main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.profileImage);
        // A 40×30 picture cropped to a square gives a 30-pixel width.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 30);

        // Signs in against the server directly to check what the app uploaded.
        String token = TestServer.signIn("ada@example.com", "secret1");
        JsonObject user = TestServer.call("GET", "/v7.0/user/self/", token, null, null);
        assertEquals("Lovelace", user.get("last_name").getAsString());
        assertEquals(users().getHeightMeters(), user.get("height").getAsDouble(), 1e-4);
        assertEquals(users().getWeightKg(), user.get("weight").getAsDouble(), 1e-4);
        // The female radio button becomes gender F on the server.
        assertEquals("F", user.get("gender").getAsString());
        assertEquals("1990-07-14", user.get("birthdate").getAsString());
        assertEquals(joined(user), users().getMemberSince());
        JsonObject photo = TestServer.call("GET", "/v7.0/user_profile_photo/self/", token, null, null);
        // The profile-photo record has an image link once the upload has finished.
        assertTrue(photo.getAsJsonObject("_links").has("image"));
    }

    @Test
    public void leavingWhileTheAccountIsMadeStillKeepsTheAccount() throws Exception {
        users().setSelectedDevice(DeviceConstants.DEVICE_RELAY);
        Fragment create = openCreateProfile();
        enter(create, R.id.firstNameEntry, "Lin");
        enter(create, R.id.lastNameEntry, "Wu");
        enter(create, R.id.emailEntry, "lin@example.com");
        enter(create, R.id.passwordEntry, "secret1");
        enter(create, R.id.confirmPasswordEntry, "secret1");
        // As with sign-in, back is pressed while the create request is still in flight.
        create.getView().findViewById(R.id.getStartedButton).performClick();
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the exit animation the fragment is detached from the activity.
        assertTrue(create.getActivity() == null);
        // The request still completes and the account is stored, even though its screen is gone.
        waitFor(() -> users().isAccountCreated());
        top(UserStatsFragment.class);
        // Leaving stops the late answer from opening MainActivity: the activity is not finishing.
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void createAccountAlertsForEachEmptyOrWrongFieldAndAnEmailInUse() throws Exception {
        TestServer.createUser("taken@example.com", "secret1");
        users().setSelectedDevice(DeviceConstants.DEVICE_RELAY);
        Fragment create = openCreateProfile();
        // Each row gives the field to fill (0 means fill nothing), the text to type, and the alert
        // expected next. Each row adds one more field, so the alerts follow the order in which
        // fields are checked. A five-character password is refused, while the seven-character one
        // passes that check.
        Object[][] steps = {
                {0, null, R.string.first_name_missing},
                {R.id.firstNameEntry, "Ada", R.string.last_name_missing},
                {R.id.lastNameEntry, "Lovelace", R.string.email_missing},
                {R.id.emailEntry, "taken@example.com", R.string.password_missing},
                {R.id.passwordEntry, "abc12", R.string.password_too_short},
                {R.id.passwordEntry, "secret1", R.string.confirm_password_missing},
                {R.id.confirmPasswordEntry, "secret2", R.string.passwords_do_not_match}};
        for (Object[] step : steps) {
            if (step[1] != null) enter(create, (Integer) step[0], (String) step[1]);
            click(create, R.id.getStartedButton);
            assertAlert((Integer) step[2]);
        }
        enter(create, R.id.confirmPasswordEntry, "secret1");
        click(create, R.id.getStartedButton);
        // The server refuses an email that is already taken, and the alert names that email.
        waitForAlert(mActivity.getString(R.string.existing_account, "taken@example.com"));
        // After the failure the button is enabled again, so the user can retry.
        assertTrue(create.getView().findViewById(R.id.getStartedButton).isEnabled());
        assertFalse(users().isAccountCreated());
    }

    // ---------------------------------------------------------------------------------------------

    private void launch() throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // LauncherActivity decides where to go, starts that activity and finishes. That decision
        // may not complete in one pass, so the test waits.
        waitFor(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Builds LoginActivity from the intent the launcher started, so any extras it set are
        // kept.
        mActivity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        idle();
    }

    private Fragment openSignIn() throws InterruptedException {
        // A device is chosen before launch so that ChooseLoginFragment, rather than the device
        // list, opens first.
        users().setSelectedDevice(DeviceConstants.DEVICE_RELAY_HR);
        launch();
        click(top(ChooseLoginFragment.class), R.id.loginButton);
        return top(LoginMMFFragment.class);
    }

    private Fragment openCreateProfile() throws InterruptedException {
        launch();
        click(top(ChooseLoginFragment.class), R.id.createAccountButton);
        // Continues with the stats screen's default values, which the tests expect to pass its
        // checks.
        click(top(UserStatsFragment.class), R.id.continueButton);
        return top(CreateProfileFragment.class);
    }

    private static void pickBirthday(Fragment stats, int year, int month, int day) {
        click(stats, R.id.birthdayLayout);
        // The birthday click is expected to open a DatePickerDialog as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 0-based, as with the Calendar constants the callers pass.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener so the label and stored birthday update.
        idle();
    }

    private static Date joined(JsonObject user) throws ParseException {
        // The pattern matches the server's millisecond timestamps, with Z as a literal and the
        // zone set to UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.parse(user.get("date_joined").getAsString());
    }

    private static UserManager users() {
        // A new UserManager on each call, reading whatever is currently stored.
        return new UserManager(RuntimeEnvironment.getApplication());
    }

    private Fragment top() {
        // The screen the user sees is whichever fragment currently holds R.id.container.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment top(Class<? extends Fragment> expected) {
        Fragment top = top();
        // An exact class match, so a subclass does not pass.
        assertEquals(expected, top.getClass());
        return top;
    }

    private static void idle() {
        // Runs the work already posted to the main thread, such as fragment transactions and click
        // results.
        ShadowLooper.idleMainLooper();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Idles so the screen change or alert the click caused has happened before the caller
        // checks it.
        idle();
    }

    private static void enter(Fragment fragment, int id, String text) {
        ((TextEntryView) fragment.getView().findViewById(id)).setEditText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int picture(View imageView) {
        // The drawable resource id the image was created from.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the web service's answer, which the client hands to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds at most. The sleep
        // gives background threads time to post their results.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Checks one last time after the loop, so a condition that becomes true on the final round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void assertAlert(int messageId) {
        assertAlert(mActivity.getString(messageId));
    }

    private void assertAlert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Requires a different dialog from the last one checked, so a screen that raised nothing
        // cannot pass on an old alert.
        assertNotSame("no new alert", mLastAlert, alert);
        mLastAlert = alert;
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }

    private void waitForAlert(String message) throws InterruptedException {
        // Waits for any new dialog, then checks its message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != mLastAlert);
        assertAlert(message);
    }
}
