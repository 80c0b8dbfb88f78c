/*
 * Collects a name, an email, a password and an optional profile picture, creates the account
 * through ua.getUserManager(), then opens MainActivity. The start button validates the fields,
 * disables input, stores the name and email through UserManager and calls createUser. The result
 * arrives in onCreated, which fetches the current profile photo into onFetched. onFetched starts
 * the dashboard unless UserManager.updateProfileImage returns true, in which case onSaved starts
 * it. Picking a picture is a separate path that goes through requestImage, onActivityResult and
 * ImageUtil, then onImageReady stores the file path.
 */
package com.solroro.wego.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.EBApplication;
import com.solroro.wego.R;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.AlertUtil;
import com.solroro.wego.util.ImageUtil;
import com.solroro.wego.view.TextEntryView;
import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.Ua;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoRef;

import java.io.File;

/**
 * Fragment that allows user to create a new account with Under Armour
 */
public class CreateProfileFragment extends Fragment implements View.OnClickListener,
        IntentConstants, ImageUtil.OnImageReadyListener, CreateCallback<User>, SaveCallback<UserProfilePhoto>, FetchCallback<UserProfilePhoto>
{

    private static final String TAG = CreateProfileFragment.class.getSimpleName();

    /**
     * These are bound in onCreateView and set back to null in onDestroyView, so they are usable
     * only while the view exists.
     */
    @InjectView(R.id.firstNameEntry) TextEntryView mFirstNameEntry;
    @InjectView(R.id.lastNameEntry) TextEntryView mLastNameEntry;
    @InjectView(R.id.emailEntry) TextEntryView mEmailEntry;
    @InjectView(R.id.passwordEntry) TextEntryView mPasswordEntry;
    @InjectView(R.id.confirmPasswordEntry) TextEntryView mConfirmPasswordEntry;
    @InjectView(R.id.profileImageLayout) ViewGroup mProfileImageLayout;
    @InjectView(R.id.profileImage) ImageView mProfileImage;
    @InjectView(R.id.getStartedButton) Button mGetStartedButton;
    @InjectView(R.id.progressBar) View mProgressBar;

    /**
     * Kept for the account callbacks, which can arrive after the fragment is detached.
     */
    private EBApplication mApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile, container, false);
        ButterKnife.inject(this, view);

        mGetStartedButton.setOnClickListener(this);
        mProfileImageLayout.setOnClickListener(this);

        // Only these two entries get a handler: Next on the last name moves to the email, and Next
        // on the email moves to the password.
        mLastNameEntry.setOnEditorActionListener(new NextFocusEditorActionListener(mEmailEntry));
        mEmailEntry.setOnEditorActionListener(new NextFocusEditorActionListener(mPasswordEntry));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, and so is any request code other than
        // REQUEST_IMAGE.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    processImageResult(data);
                    break;
            }
        }
    }

    private void processImageResult(Intent data) {
        // A null result Intent is taken as a camera capture, which ImageUtil reads itself. A
        // non-null one carries the Uri of the chosen image. Either way the image arrives in
        // onImageReady.
        if (data == null) {
            // Image taken with camera
            ImageUtil.profileImageFromCameraResult(getActivity().getContentResolver(), this);
        } else {
            // Image picked from image app
            Uri imageUri = data.getData();
            ImageUtil.profileImageFromUri(getActivity().getContentResolver(), imageUri, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profileImageLayout:
                onProfileImageClick();
                break;
            case R.id.getStartedButton:
                onGetStartedClick();
                break;
        }
    }

    private void onGetStartedClick() {
        String firstName = mFirstNameEntry.getText();
        String lastName = mLastNameEntry.getText();
        String email = mEmailEntry.getText();

        String password = mPasswordEntry.getText();
        String confirmPassword = mConfirmPasswordEntry.getText();

        // isValidInput has already shown the alert for the first failing field, so returning here
        // simply leaves the form editable.
        if (!isValidInput(firstName, lastName, email, password, confirmPassword)) {
            return;
        }

        // Input stays disabled until onCreated reports an error while the fragment is still added.
        toggleInputEnabled(false);

        // Save input
        UserManager userManager = new UserManager(getActivity());
        // The name and email are stored before the account call, so they stay saved even if
        // creation then fails.
        userManager.setUserAccountInfo(firstName, lastName, email);

        // Create account with UA
        mApplication = (EBApplication) getActivity().getApplication();
        Ua ua = mApplication.getUa();
        User uaUser = userManager.uaUserFromCurrentUser(ua.getUserManager());
        // The password goes only to createUser and is not stored through UserManager.
        ua.getUserManager().createUser(email, password, uaUser, this);
    }

    private void onProfileImageClick() {
        ImageUtil.requestImage(this);
    }

    private void toggleInputEnabled(boolean isEnabled) {
        // Hide progress bar and re-enable button and others
        mProgressBar.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        mGetStartedButton.setEnabled(isEnabled);
        mProfileImageLayout.setEnabled(isEnabled);
    }

    private void updateProfileImage(User user) {
        Ua ua = mApplication.getUa();
        // The photo reference is keyed by the new user's id, so this runs only after a successful
        // createUser.
        UserProfilePhotoRef profilePhotoRef = UserProfilePhotoRef.getBuilder().setId(user.getId()).build();
        ua.getUserProfilePhotoManager().fetchCurrentProfilePhoto(profilePhotoRef, this);
    }

    private void startDashboard() {
        Activity activity = getActivity();
        // Callbacks can arrive after the fragment is detached, when getActivity returns null, and
        // then nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
            // The host activity is finished, so Back from MainActivity does not return to it.
            activity.finish();
        }
    }

    private boolean isValidInput(String firstName, String lastName, String email,
                                 String password, String confirmPassword) {
        // Checks run in order and only the first failure is alerted. For example, a password
        // "abc12" (5 characters) with a blank confirmation shows only password_too_short.
        if (TextUtils.isEmpty(firstName)) {
            AlertUtil.showAlert(getActivity(), R.string.first_name_missing);
        } else if (TextUtils.isEmpty(lastName)) {
            AlertUtil.showAlert(getActivity(), R.string.last_name_missing);
        } else if (TextUtils.isEmpty(email)) {
            AlertUtil.showAlert(getActivity(), R.string.email_missing);
        } else if (TextUtils.isEmpty(password)) {
            AlertUtil.showAlert(getActivity(), R.string.password_missing);
        } else if (password.length() < 6) {
            AlertUtil.showAlert(getActivity(), R.string.password_too_short);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            AlertUtil.showAlert(getActivity(), R.string.confirm_password_missing);
        } else if (!password.equals(confirmPassword)) {
            AlertUtil.showAlert(getActivity(), R.string.passwords_do_not_match);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onImageReady(Bitmap image, File imageFile) {
        // The image is shown at once, but only its file path is stored, and nothing is uploaded
        // here.
        mProfileImage.setImageBitmap(image);

        // Save image
        UserManager userManager = new UserManager(getActivity());
        userManager.setProfileImagePath(imageFile.getAbsolutePath());
    }

    @Override
    public void onCreated(User user, UaException exception) {
        if (exception != null){
            // A removed fragment has no screen left to alert or re-enable.
            if (isAdded()) {
                handleUaException(exception);
            }
            // The error is logged whether or not the fragment is still added.
            Log.e(TAG, exception.toString());
        } else {
            // Set the account date
            UserManager userManager = new UserManager(mApplication);
            // The account is marked as created before the photo step, so a failed photo fetch or
            // save does not undo it.
            userManager.setAccountCreated(true);
            userManager.setMemberSince(user.getDateJoined());

            updateProfileImage(user);
        }
    }

    private void handleUaException(UaException exception) {
        UaException.Code code = exception.getCode();
        // Codes other than NOT_CONNECTED and NETWORK show no alert but still reach the line that
        // re-enables input.
        switch (code) {
            case NOT_CONNECTED:
                AlertUtil.showAlert(getActivity(), R.string.check_network);
                break;
            case NETWORK:
                // An existing account is detected from the error message text
                String message = ((NetworkError)exception).getHttpResponse();
                if (message.contains("already in use")) {
                    // The existing_account text is formatted with the email currently in the entry
                    // field.
                    AlertUtil.showAlert(getActivity(), getString(R.string.existing_account, mEmailEntry.getText()));
                } else {
                    AlertUtil.showAlert(getActivity(), R.string.check_email);
                }
                break;
        }
        toggleInputEnabled(true);
    }

    @Override
    public void onSaved(UserProfilePhoto userProfilePhoto, UaException exception) {
        // A failed save is only logged, and the dashboard opens either way.
        if (exception != null) {
            Log.e(TAG, exception.toString());
        }
        startDashboard();
    }

    @Override
    public void onFetched(UserProfilePhoto userProfilePhoto, UaException exception) {
        // A fetch error skips the image update and goes straight to the dashboard.
        if (exception != null) {
            Log.e(TAG, exception.toString());
            startDashboard();
        } else {
            Ua ua = mApplication.getUa();
            UserManager userManager = new UserManager(mApplication);
            // This is passed as the SaveCallback. When the call returns true, this method does not
            // start the dashboard and leaves that to onSaved.
            if (!userManager.updateProfileImage(ua, userProfilePhoto, this)) {
                // Didn't need to update image, so start dashboard
                startDashboard();
            }
        }
    }

    /**
     * Moves focus to a fixed view when the keyboard's Next action fires.
     */
    private class NextFocusEditorActionListener implements TextView.OnEditorActionListener {

        private View mNextFocus;

        public NextFocusEditorActionListener(View nextFocus) {
            mNextFocus = nextFocus;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the action. Any other action returns false, so the default
            // editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mNextFocus.requestFocus();
                return true;
            }
            return false;
        }
    }
}
