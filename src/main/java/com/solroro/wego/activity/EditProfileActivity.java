/*
 * Lets the user edit their profile photo, device, email, birthday, gender, height and weight, and
 * then saves them locally and to the UA account. setup copies the stored values from UserManager
 * into the widgets, in metric or imperial form. onSaveClick parses the fields into the mPending
 * fields. If the email changed, the remote user is updated first, and onSaved then continues into
 * savePendingResults. savePendingResults writes everything locally, may fetch and update the
 * profile photo through onFetched, and then calls updateUaUser. The onSaved call that follows
 * finishes the screen. mUpdatingEmail tells the two onSaved calls apart.
 */
package com.solroro.wego.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.EBApplication;
import com.solroro.wego.R;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.AlertUtil;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.DeviceUtil;
import com.solroro.wego.util.ImageUtil;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.view.TextEntryView;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.Ua;
import com.ua.zenvenix.user.Gender;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoRef;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the listener for clicks, the image picker, the date picker, the UA user save and the
 * profile photo fetch, so every async result comes back through one of its own methods.
 */
public class EditProfileActivity extends ActionBarActivity
    implements View.OnClickListener, IntentConstants, ImageUtil.OnImageReadyListener,
    DatePickerDialog.OnDateSetListener, SaveCallback<User>, FetchCallback<UserProfilePhoto> {

  private static final boolean DEBUG = false;
  private static final String TAG = EditProfileActivity.class.getSimpleName();

  /**
   * Chooses which height layout is shown and how height and weight are parsed on save.
   */
  private boolean mIsMetric;
  private String mCurrentEmail;
  /**
   * Working copy of the birthday: the date picker changes it, and it is only stored when
   * savePendingResults runs.
   */
  private Calendar mBirthday;
  /**
   * Device id chosen in the dialog; it starts as the stored device and is persisted only on save.
   */
  private int mPendingDevice;
  /**
   * Set by onImageReady. It stays null unless a new photo was picked, and in that case the photo
   * steps in savePendingResults are skipped.
   */
  private File mPendingImageFile;

  /**
   * The pending values are parsed in onSaveClick and read later in savePendingResults, which may
   * run only after the async email update succeeds.
   */
  private boolean mPendingIsMale;
  private float mPendingHeightMeters;
  private float mPendingWeightKg;
  private String mPendingEmail;
  /**
   * True only from sending an email change until savePendingResults stores it. onSaved uses it to
   * decide between continuing the save and finishing the screen.
   */
  private boolean mUpdatingEmail;

  @InjectView(R.id.toolbar)
  Toolbar mToolbar;

  @InjectView(R.id.profileImage)
  ImageView mProfileImage;

  @InjectView(R.id.profileImageOverlay)
  View mProfileImageOverlay;

  @InjectView(R.id.nameText)
  TextView mNameText;

  @InjectView(R.id.deviceLayout)
  View mDeviceLayout;

  @InjectView(R.id.deviceNameText)
  TextView mDeviceNameText;

  @InjectView(R.id.emailEntry)
  TextEntryView mEmailEntry;

  @InjectView(R.id.birthdayLayout)
  View mBirthdayLayout;

  @InjectView(R.id.birthdayText)
  TextView mBirthdayText;

  @InjectView(R.id.genderRadioGroup)
  RadioGroup mGenderRadioGroup;

  @InjectView(R.id.maleRadioButton)
  RadioButton mMaleRadioButton;

  @InjectView(R.id.femaleRadioButton)
  RadioButton mFemaleRadioButton;

  @InjectView(R.id.saveButton)
  Button mSaveButton;

  @InjectView(R.id.imperialHeightLayout)
  View mImperialHeightLayout;

  @InjectView(R.id.metricHeightLayout)
  View mMetricHeightLayout;

  @InjectView(R.id.feetEdit)
  EditText mFeetEdit;

  @InjectView(R.id.inchesEdit)
  EditText mInchesEdit;

  @InjectView(R.id.meterHeightEdit)
  EditText mMeterHeightEdit;

  @InjectView(R.id.weightEdit)
  EditText mWeightEdit;

  @InjectView(R.id.weightLabelText)
  TextView mWeightLabelText;

  @InjectView(R.id.progressLayout)
  View mProgressLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_profile);
    // Injection must follow setContentView and come before any injected view is touched below.
    ButterKnife.inject(this);

    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.edit_profile);

    mProfileImageOverlay.setOnClickListener(this);
    mDeviceLayout.setOnClickListener(this);
    mBirthdayLayout.setOnClickListener(this);
    mSaveButton.setOnClickListener(this);

    // Runs after injection because it writes into the injected views.
    setup();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow leaves without saving anything.
        finish();
        handled = true;
        break;
      default:
        handled = false;
        break;
    }
    return handled;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // null intent means it was a result from taking a camera photo
    if (resultCode == Activity.RESULT_OK) {
      // Cancelled results and every request code other than REQUEST_IMAGE are ignored.
      switch (requestCode) {
        case REQUEST_IMAGE:
          processImageResult(data);
          break;
      }
    }
  }

  /**
   * Both branches deliver the decoded image to onImageReady through this listener.
   */
  private void processImageResult(Intent data) {
    if (data == null) {
      ImageUtil.profileImageFromCameraResult(getContentResolver(), this);
    } else {
      Uri imageUri = data.getData();
      ImageUtil.profileImageFromUri(getContentResolver(), imageUri, this);
    }
  }

  private void setup() {
    UserManager userManager = new UserManager(this);

    mIsMetric = userManager.isMetric();
    float heightMeters = userManager.getHeightMeters();
    float weightKg = userManager.getWeightKg();
    mCurrentEmail = userManager.getEmail();
    mPendingDevice = userManager.getSelectedDevice();

    ImageUtil.setImageOnImageView(mProfileImage, userManager.getProfileImagePath());
    mNameText.setText(userManager.getFirstName());
    mDeviceNameText.setText(DeviceUtil.getDeviceName(mPendingDevice));
    mEmailEntry.setEditText(mCurrentEmail);
    mBirthday = Calendar.getInstance();
    mBirthday.setTime(userManager.getBirthdate());
    mBirthdayText.setText(DateUtil.formatBirthdayLong(mBirthday.getTime()));
    // Both buttons are set explicitly so that exactly one gender shows as checked.
    mMaleRadioButton.setChecked(userManager.isMale());
    mFemaleRadioButton.setChecked(!userManager.isMale());

    if (mIsMetric) {
      mImperialHeightLayout.setVisibility(View.GONE);
      mMetricHeightLayout.setVisibility(View.VISIBLE);

      mWeightLabelText.setText(R.string.kg);

      // dot decimal separator so the values can be read back by Float.parseFloat
      mMeterHeightEdit.setText(String.format(Locale.US, "%.2f", heightMeters));
      mWeightEdit.setText(String.format(Locale.US, "%.1f", weightKg));
    } else {
      // Example: 70 inches gives feet = 70 / 12 = 5 and inches = 70 - 60 = 10.
      int inchesHeight = UnitUtil.inchesFromMeters(heightMeters);
      int feet = inchesHeight / 12;
      int inches = inchesHeight - feet * 12;
      int weightLbs = UnitUtil.kgToLbs(weightKg);

      mFeetEdit.setText(String.valueOf(feet));
      mInchesEdit.setText(String.valueOf(inches));
      mWeightEdit.setText(String.valueOf(weightLbs));
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.profileImageOverlay:
        onProfileImageClick();
        break;
      case R.id.deviceLayout:
        onDeviceClick();
        break;
      case R.id.birthdayLayout:
        onBirthdayClick();
        break;
      case R.id.saveButton:
        onSaveClick();
        break;
    }
  }

  private void onProfileImageClick() {
    ImageUtil.requestImage(this); // handled in #onActivityResult
  }

  private void onDeviceClick() {
    // Preselects the pending device. A choice only changes mPendingDevice and its label, and
    // nothing is stored until save.
    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.select_your_device)
        .setSingleChoiceItems(DeviceUtil.getAvailableDeviceList(),
            DeviceUtil.positionForDeviceId(mPendingDevice), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                mPendingDevice = DeviceUtil.deviceIdForPosition(which);
                mDeviceNameText.setText(DeviceUtil.getDeviceName(mPendingDevice));
                dialog.dismiss();
              }
            }).create();
    dialog.show();
  }

  private void onBirthdayClick() {
    int day = mBirthday.get(Calendar.DAY_OF_MONTH);
    int month = mBirthday.get(Calendar.MONTH);
    int year = mBirthday.get(Calendar.YEAR);

    // The dialog opens on the current working birthday and reports the choice to onDateSet.
    DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);

    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();

    DateUtil.zeroCalendarToCurrentDay(minCal);
    DateUtil.zeroCalendarToCurrentDay(maxCal);

    // allowed age range: 13 to 99 years
    minCal.add(Calendar.YEAR, -99);
    maxCal.add(Calendar.YEAR, -13);

    DatePicker datePicker = datePickerDialog.getDatePicker();
    datePicker.setMinDate(minCal.getTimeInMillis());
    datePicker.setMaxDate(maxCal.getTimeInMillis());

    datePickerDialog.show();
  }

  /**
   * Validates the form and starts the save chain. On any input error it shows an alert, hides the
   * progress overlay and stores nothing.
   */
  private void onSaveClick() {
    // get updated user info (except image) and attempt UA save
    mUpdatingEmail = false;

    String email = mEmailEntry.getText();
    if (TextUtils.isEmpty(email)) {
      AlertUtil.showAlert(this, R.string.email_missing);
    } else {
      // The progress overlay stays up until the screen finishes or an alert hides it.
      mProgressLayout.setVisibility(View.VISIBLE);

      String heightFeetString = mFeetEdit.getText().toString();
      String heightInchesString = mInchesEdit.getText().toString();
      String heightMetersString = mMeterHeightEdit.getText().toString();
      String weightString = mWeightEdit.getText().toString();

      int genderCheckedId = mGenderRadioGroup.getCheckedRadioButtonId();
      // Any state other than male checked, including no selection, is treated as female.
      mPendingIsMale = (genderCheckedId == R.id.maleRadioButton);

      // reset values
      mPendingHeightMeters = 0f;
      mPendingWeightKg = 0f;

      // An empty or non-numeric field throws NumberFormatException, which alerts and saves nothing.
      try {
        if (mIsMetric) {
          mPendingHeightMeters = Float.parseFloat(heightMetersString);
        } else {
          int inches = 0;
          // A blank inches field counts as zero, so feet "5" with empty inches is saved as 5 ft 0
          // in.
          if (!TextUtils.isEmpty(heightInchesString)) {
            inches = Integer.parseInt(heightInchesString);
          }
          // An empty or decimal feet field throws as well.
          int feet = Integer.parseInt(heightFeetString);
          mPendingHeightMeters = UnitUtil.feetAndInchesToMeters(feet, inches);
        }
      } catch (NumberFormatException e) {
        AlertUtil.showAlert(this, R.string.height_missing);
        mProgressLayout.setVisibility(View.GONE);
        return;
      }

      try {
        if (mIsMetric) {
          mPendingWeightKg = Float.parseFloat(weightString);
        } else {
          // Parsed as a float even though setup shows whole pounds, so typed decimals are kept.
          float weightLbs = Float.parseFloat(weightString);
          mPendingWeightKg = UnitUtil.lbsToKg(weightLbs);
        }
      } catch (NumberFormatException e) {
        AlertUtil.showAlert(this, R.string.weight_missing);
        mProgressLayout.setVisibility(View.GONE);
        return;
      }

      // check email change and update UA user
      if (email.equalsIgnoreCase(mCurrentEmail)) {
        // The comparison ignores case, so a change in letter case alone is not sent to UA.
        savePendingResults();
      } else {
        // A new email is sent to UA first. Local values are written only after onSaved reports
        // success, and a failure leaves the local store unchanged.
        Ua ua = ((EBApplication) getApplication()).getUa();
        try {
          // Set before the call so that the onSaved triggered by it goes on to savePendingResults.
          mUpdatingEmail = true;
          mPendingEmail = email;
          User user = ua.getUserManager().getCurrentUser();
          user.setEmail(email);
          ua.getUserManager().updateUser(user, this); // handled in #onSaved
        } catch (UaException e) {
          handleUaException(e);
        }
      }
    }
  }

  /**
   * Stores stats, device, any new email and any new image path locally before doing the remote
   * steps.
   */
  private void savePendingResults() {
    // save pending results locally
    UserManager userManager = new UserManager(this);
    userManager.setUserStats(mPendingHeightMeters, mPendingWeightKg, mPendingIsMale,
        mBirthday.getTime());
    userManager.setSelectedDevice(mPendingDevice);

    if (mUpdatingEmail) {
      userManager.setEmail(mPendingEmail);
      // Cleared so that the onSaved from the later updateUaUser call finishes the screen instead
      // of coming back here.
      mUpdatingEmail = false;
    }

    // If getCurrentUser throws, the error is swallowed and only the remote photo step is skipped.
    // The local image path is already stored and the stats are still pushed.
    if (mPendingImageFile != null) {
      userManager.setProfileImagePath(mPendingImageFile.getAbsolutePath());
      Ua ua = ((EBApplication) getApplication()).getUa();
      try {
        User user = ua.getUserManager().getCurrentUser();
        updateProfileImage(user);
        // Returns here because onFetched continues the chain to updateUaUser.
        return;
      } catch (UaException e) {
      }
    }

    // all updates complete
    updateUaUser();
  }

  /**
   * Reads the values back from UserManager rather than the pending fields, so UA gets exactly what
   * was stored locally. A UaException closes the screen with no alert, with local data already
   * saved.
   */
  private void updateUaUser() {
    Ua ua = ((EBApplication) getApplication()).getUa();
    try {

      UserManager userManager = new UserManager(this);
      User uaUser = ua.getUserManager().getCurrentUser();
      uaUser.setHeight((double) userManager.getHeightMeters());
      uaUser.setWeight((double) userManager.getWeightKg());
      uaUser.setGender(userManager.isMale() ? Gender.MALE : Gender.FEMALE);
      uaUser.setBirthdate(DateUtil.localDateFromDate(userManager.getBirthdate()));

      ua.getUserManager().updateUser(uaUser, this); // handled in #onSaved

    } catch (UaException e) {
      finish();
    }
  }

  /**
   * Builds a photo reference from the user id and fetches the current photo, with the result going
   * to onFetched.
   */
  private void updateProfileImage(User user) {
    Ua ua = ((EBApplication) getApplication()).getUa();
    UserProfilePhotoRef profilePhotoRef = UserProfilePhotoRef.getBuilder().setId(user.getId())
        .build();
    ua.getUserProfilePhotoManager().fetchCurrentProfilePhoto(profilePhotoRef, this); // handled in #onFetched
  }

  /**
   * Only previews the picked image and remembers its file; nothing is stored until save.
   */
  @Override
  public void onImageReady(Bitmap image, File imageFile) {
    mProfileImage.setImageBitmap(image);
    mPendingImageFile = imageFile;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // Calendar and DatePicker both use zero-based months, so monthOfYear is passed on unchanged.
    mBirthday.set(year, monthOfYear, dayOfMonth);
    mBirthdayText.setText(DateUtil.formatBirthdayLong(mBirthday.getTime()));
  }

  @Override
  public void onSaved(User user, UaException uaException) {
    if (mUpdatingEmail) {
      if (uaException != null) { // Exception updating user on UA
        handleUaException(uaException);
      } else {
        savePendingResults();
      }
    } else {
      finish();
    }
  }

  /**
   * Maps a UA failure to an alert. A NETWORK response containing "already in use" names the
   * entered email as taken, other NETWORK errors ask the user to check the email, and other codes
   * show no alert. In every case the progress overlay is hidden so the form can be used again.
   */
  private void handleUaException(UaException uaException) {
    UaException.Code code = uaException.getCode();
    switch (code) {
      case NOT_CONNECTED:
        AlertUtil.showAlert(this, R.string.check_network);
        break;
      case NETWORK:
        NetworkError error = (NetworkError) uaException;
        if (error.getHttpResponse().contains("already in use")) {
          AlertUtil.showAlert(this, getString(R.string.existing_account,
              mEmailEntry.getText()));
        } else {
          AlertUtil.showAlert(this, R.string.check_email);
        }
        break;
      default:
        break;
    }
    mProgressLayout.setVisibility(View.GONE);
  }

  /**
   * A failed photo fetch is logged, and the stats are still pushed through updateUaUser.
   */
  @Override
  public void onFetched(UserProfilePhoto userProfilePhoto, UaException exception) {
    if (exception != null) {
      Log.e(TAG, "Exception fetching Ua profile photo: " + exception);
      // Update Ua user even if we couldn't update image
      updateUaUser();
    } else {
      Ua ua = ((EBApplication) getApplication()).getUa();
      UserManager userManager = new UserManager(this);

      // When this returns true the chain goes on at once. Otherwise the callback passed here calls
      // updateUaUser whether or not the photo save failed.
      boolean updateNow = userManager.updateProfileImage(ua, userProfilePhoto,
          new SaveCallback<UserProfilePhoto>() {
            @Override
            public void onSaved(UserProfilePhoto userProfilePhoto, UaException e) {
              // updated profile image, now update Ua user
              updateUaUser();
            }
          });

      if (updateNow) {
        updateUaUser();
      }
    }
  }
}
