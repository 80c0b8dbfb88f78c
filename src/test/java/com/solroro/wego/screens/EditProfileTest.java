/*
 * Edit-profile tests run on the Screens helpers, which provide a signed-in user whose web-service
 * account is reachable at mServer. Each test opens EditProfileActivity, changes fields, taps save,
 * and checks both the local UserManager values and the account read back with get() from the web
 * service. Because saving finishes in the background, the tests wait on isFinishing() or on the
 * alert text before asserting. Refusals are checked by the alert message shown, a hidden progress
 * overlay, a screen that stays open, and unchanged stored values.
 */
package com.solroro.wego.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solroro.wego.R;
import com.solroro.wego.activity.EditProfileActivity;
import com.solroro.wego.util.DeviceUtil;
import com.solroro.wego.view.TextEntryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import media.MediaProvider;

public class EditProfileTest extends Screens {

    static EditProfileActivity open() {
        // setup() takes the activity through create, start and resume. idle() then runs anything
        // posted while the screen loaded, so its fields are filled before a test reads them.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        idle();
        return edit;
    }

    static void type(Activity edit, int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    static void email(Activity edit, String email) {
        ((TextEntryView) edit.findViewById(R.id.emailEntry)).setEditText(email);
    }

    JsonObject serverUser() throws Exception {
        // The web service's record of the signed-in user, looked up by the id of mUaUser.
        return JsonParser.parseString(get("/v7.0/user/" + mUaUser.getId() + "/")).getAsJsonObject();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs: its photos are decoded for real
    public void emailStatsDeviceAndPictureAreSavedLocallyAndOnTheWebServiceAndTheScreenCloses() throws Exception {
        // The starting values come from the stored profile: 1.80 m is 70.9 in, shown as 5 ft 10,
        // and 80 kg is 176.4 lb, shown as 176.
        EditProfileActivity edit = open();
        View root = edit.getWindow().getDecorView();
        assertEquals(EMAIL, ((TextEntryView) edit.findViewById(R.id.emailEntry)).getText());
        assertEquals("5", text(root, R.id.feetEdit));
        assertEquals("10", text(root, R.id.inchesEdit));
        assertEquals("176", text(root, R.id.weightEdit));

        // 6 ft 1 in is 73 in × 0.0254 = 1.854 m, and 170 lb × 0.4536 = 77.1 kg, which are the
        // figures asserted after saving.
        email(edit, "ann.lee@example.com");
        type(edit, R.id.feetEdit, "6");
        type(edit, R.id.inchesEdit, "1");
        type(edit, R.id.weightEdit, "170");
        click(root, R.id.femaleRadioButton);
        click(root, R.id.birthdayLayout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog itself, then its positive button is clicked, just as a
        // user would confirm it.
        date.updateDate(1990, Calendar.JUNE, 15);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("June 15, 1990", text(root, R.id.birthdayText));
        click(root, R.id.deviceLayout);
        // The list item is picked by the position that DeviceUtil gives for device id 4, so the
        // test does not hard-code the list order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(DeviceUtil.positionForDeviceId(4));
        idle();
        assertEquals("CLIP", text(root, R.id.deviceNameText));

        // The media provider must be registered before the overlay is tapped, so that the camera
        // intent can be given an output URI.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        click(root, R.id.profileImageOverlay);
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The first initial intent of the chooser is the camera intent, and its EXTRA_OUTPUT names
        // the file the photo must be written to.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its photo to the file it is given and answers with no data.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, as a camera's does, so the app has to take the photo
        // from the output file it handed out.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();

        click(root, R.id.saveButton);
        // Saving runs in the background, so the test waits for the screen to finish before reading
        // anything back.
        await(edit::isFinishing);

        assertEquals("ann.lee@example.com", mUser.getEmail());
        assertEquals(1.854f, mUser.getHeightMeters(), 0.001f);
        assertEquals(77.1f, mUser.getWeightKg(), 0.1f);
        assertFalse(mUser.isMale());
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(mUser.getBirthdate());
        assertEquals(1990, birthday.get(Calendar.YEAR));
        assertEquals(4, mUser.getSelectedDevice());
        File saved = new File(photo.getPath());
        // The stored image path is the camera's output file itself.
        assertEquals(saved.getAbsolutePath(), mUser.getProfileImagePath());

        JsonObject user = serverUser();
        assertEquals("ann.lee@example.com", user.get("email").getAsString());
        assertEquals(1.854, user.get("height").getAsDouble(), 0.001);
        assertEquals(77.1, user.get("weight").getAsDouble(), 0.1);
        assertEquals("F", user.get("gender").getAsString());
        assertEquals("1990-06-15", user.get("birthdate").getAsString());
        // The file's bytes are read as ISO-8859-1, which turns every byte into one char, so they
        // can be compared with the body text returned by get.
        assertEquals(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1),
                get("/v7.0/user_profile_photo/" + mUaUser.getId() + "/image/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs: the picked file is decoded for real
    public void aPickedFileThatIsNoPictureLeavesTheStoredOne() throws Exception {
        // AsyncTasks run at once on the calling thread, so the picked file is handled before
        // idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditProfileActivity edit = open();
        View root = edit.getWindow().getDecorView();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        click(root, R.id.profileImageOverlay);
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        // The pick returns a text file as its data URI, and the test expects the stored image path
        // to stay null afterwards.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        idle();

        click(root, R.id.saveButton);
        await(edit::isFinishing);
        assertEquals(null, mUser.getProfileImagePath());
    }

    @Test
    public void aMetricUserEntersMetersAndKilograms() throws Exception {
        mUser.setIsMetric(true);
        EditProfileActivity edit = open();
        View root = edit.getWindow().getDecorView();
        // For a metric user the feet and inches layout is hidden, and height is entered as meters
        // in one field.
        assertEquals(View.GONE, root.findViewById(R.id.imperialHeightLayout).getVisibility());
        assertEquals("kg", text(root, R.id.weightLabelText));
        assertEquals("1.80", text(root, R.id.meterHeightEdit));
        type(edit, R.id.meterHeightEdit, "1.65");
        type(edit, R.id.weightEdit, "62.5");
        click(root, R.id.saveButton);
        await(edit::isFinishing);

        assertEquals(1.65f, mUser.getHeightMeters(), 0.001f);
        assertEquals(62.5f, mUser.getWeightKg(), 0.001f);
        assertEquals(62.5, serverUser().get("weight").getAsDouble(), 0.001);
        // The email was not changed, and the web service still holds the original.
        assertEquals(EMAIL, serverUser().get("email").getAsString());
    }

    @Test
    public void aMetricHeightInCentimetresIsSavedBackUnchanged() throws Exception {
        mUser.setIsMetric(true);
        mUser.setHeightMeters(1.75f);
        EditProfileActivity edit = open();
        // Saving without touching any field must keep 1.75 m unchanged, both locally and on the
        // web service.
        click(edit.getWindow().getDecorView(), R.id.saveButton);
        await(edit::isFinishing);
        assertEquals(1.75f, mUser.getHeightMeters(), 0.001f);
        assertEquals(1.75, serverUser().get("height").getAsDouble(), 0.001);
    }

    @Test
    public void anEmailChangeWhenTheWebServiceSignedOutHidesTheOverlay() throws Exception {
        EditProfileActivity edit = open();
        // The web service's sign-out is triggered after the screen opens and before save is
        // tapped.
        mApp.getUa().getAuthenticationManager().onLogout();
        email(edit, "ann.lee@example.com");
        click(edit.getWindow().getDecorView(), R.id.saveButton);
        // These checks follow the click directly with no wait, so the overlay must already be
        // hidden and the email unchanged at that point.
        assertEquals(View.GONE, edit.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(EMAIL, mUser.getEmail());
    }

    @Test
    public void anEmptyOrTakenEmailAndFiguresThatAreNotNumbersAreRefusedWithTheirAlert() throws Exception {
        // A second account is made directly over HTTP, and 201 confirms it exists before its email
        // is tried.
        HttpURLConnection post = (HttpURLConnection) new URL(mServer.getBaseUrl() + "/v7.0/user/").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Content-Type", "application/json");
        post.setDoOutput(true);
        post.getOutputStream().write("{\"email\":\"bob@example.com\",\"password\":\"secret2\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(201, post.getResponseCode());

        EditProfileActivity edit = open();
        View root = edit.getWindow().getDecorView();
        email(edit, "");
        // The empty-email alert is checked with no wait, so it appears during the click and no
        // progress overlay is left showing.
        click(root, R.id.saveButton);
        assertEquals(mApp.getString(R.string.email_missing), alertMessage());
        assertEquals(View.GONE, root.findViewById(R.id.progressLayout).getVisibility());

        email(edit, "bob@example.com");
        click(root, R.id.saveButton);
        // The taken-email refusal arrives after a round trip, so the test waits for the alert
        // naming that address.
        await(() -> mApp.getString(R.string.existing_account, "bob@example.com").equals(alertMessage()));
        assertEquals(View.GONE, root.findViewById(R.id.progressLayout).getVisibility());
        assertFalse(edit.isFinishing());
        assertEquals(EMAIL, mUser.getEmail());
        assertEquals(EMAIL, serverUser().get("email").getAsString());

        email(edit, EMAIL);
        // "six" is not a number, so the height is refused. Then an empty weight is refused with
        // its own alert.
        type(edit, R.id.feetEdit, "six");
        click(root, R.id.saveButton);
        assertEquals(mApp.getString(R.string.height_missing), alertMessage());
        type(edit, R.id.feetEdit, "5");
        type(edit, R.id.weightEdit, "");
        click(root, R.id.saveButton);
        assertEquals(mApp.getString(R.string.weight_missing), alertMessage());
        assertEquals(View.GONE, root.findViewById(R.id.progressLayout).getVisibility());
        assertFalse(edit.isFinishing());
        // The stored height and weight are compared with zero tolerance to show that no refused
        // save changed them.
        assertEquals(1.80f, mUser.getHeightMeters(), 0f);
        assertEquals(80f, mUser.getWeightKg(), 0f);
    }
}
