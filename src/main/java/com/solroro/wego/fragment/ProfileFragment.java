/*
 * Shows the signed-in user's profile and lets the user edit four daily goals in place, saving them
 * when the fragment pauses. Every onResume rebuilds the screen from a fresh UserManager,
 * converting stored metric values to imperial units when the user is not metric. onPause parses
 * the goal fields back into metric units and stores them. Sign-out runs through a confirmation
 * dialog, then Ua logout, then onLogout. A success wipes the local Realm data, UserManager and
 * sync state and opens LauncherActivity. mIsSigningOut links sign-out to onPause so goals are not
 * saved after the wipe.
 */
package com.solroro.wego.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.EBApplication;
import com.solroro.wego.R;
import com.solroro.wego.activity.EditProfileActivity;
import com.solroro.wego.activity.LauncherActivity;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.EBActivity;
import com.solroro.wego.model.Goals;
import com.solroro.wego.model.User;
import com.solroro.wego.model.UserSettings;
import com.solroro.wego.model.UserStats;
import com.solroro.wego.model.WaterConsumption;
import com.solroro.wego.model.WeightMeasurement;
import com.solroro.wego.sync.data.UASyncService;
import com.solroro.wego.util.AlertUtil;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.DeviceUtil;
import com.solroro.wego.util.ImageUtil;
import com.solroro.wego.util.UnitUtil;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;

import io.realm.Realm;

public class ProfileFragment extends Fragment implements View.OnClickListener, Ua.LogoutCallback, TextView.OnEditorActionListener {
	
	@InjectView(R.id.profileImage)
	ImageView mProfileImage;
	@InjectView(R.id.nameText)
	TextView mNameText;
	@InjectView(R.id.deviceNameText)
	TextView mDeviceNameText;
	@InjectView(R.id.weightText)
	TextView mWeightText;
	@InjectView(R.id.heightText)
	TextView mHeightText;
	@InjectView(R.id.memberSinceText)
	TextView mMemberSinceText;
	@InjectView(R.id.editButton)
	Button mEditButton;
	@InjectView(R.id.signOutButton)
	Button mSignOutButton;
	@InjectView(R.id.stepsEdit)
	EditText mStepsEdit;
	@InjectView(R.id.sleepEdit)
	EditText mSleepEdit;
	@InjectView(R.id.calsEdit)
	EditText mCalsEdit;
	@InjectView(R.id.distanceEdit)
	EditText mDistanceEdit;
	@InjectView(R.id.distanceLabel)
	TextView mDistanceLabel;
	@InjectView(R.id.distanceEditLabel)
	TextView mDistanceEditLabel;
	@InjectView(R.id.progressLayout)
	View mProgressLayout;

	/**
	 * Set to true only in startLauncher, just before the activity finishes. The onPause that
	 * follows then skips saveGoals, which would otherwise write the old goals back through a
	 * UserManager that was already cleared.
	 */
	private boolean mIsSigningOut;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_profile, container, false);
		
		// Must run before the listeners are set, because every injected field is null until
		// ButterKnife fills it.
		ButterKnife.inject(this, view);
		
		mEditButton.setOnClickListener(this);
		mSignOutButton.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls every injected field, so nothing may touch the views again until the next
		// onCreateView.
		ButterKnife.reset(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means changes made in EditProfileActivity appear when the
		// user returns to this screen.
		setup();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!mIsSigningOut) {
			// Goals are stored each time the fragment leaves the foreground; there is no separate
			// save button.
			saveGoals();
		}
	}


	private void setup() {
		final UserManager userManager = new UserManager(getActivity());
		
		setupUser(userManager);
		setupGoals(userManager);
	}
	
	private void setupUser(UserManager userManager) {
		ImageUtil.setImageOnImageView(mProfileImage, userManager.getProfileImagePath());
		
		mNameText.setText(userManager.getFirstName());
		mDeviceNameText.setText(DeviceUtil.getDeviceName(userManager.getSelectedDevice()));
		
		final float weightKg = userManager.getWeightKg();
		final float heightM = userManager.getHeightMeters();
		
		final String weightString;
		final String heightString;
		
		if (userManager.isMetric()) {
			weightString = String.format("%.1f <small>kg</small>", weightKg);
			heightString = String.format("%.1f <small>m</small>", heightM);
		}
		else {
			final float weightLbs = UnitUtil.kgToLbs(weightKg);
			final int inchesHeight = UnitUtil.inchesFromMeters(heightM);
			
			//the height portion is a bit weirder
			final int feet = inchesHeight / 12;
			// Splits total inches into feet and remaining inches, for example 70 inches gives 5 ft
			// and 10 in.
			final int inches = inchesHeight - (feet * 12);
			
			// The int cast truncates, so 154.9 lbs is shown as 154.
			weightString = String.format("%d <small>lbs</small>", (int)weightLbs);
			heightString = String.format("%d <small>ft</small> %d <small>in</small>", feet, inches);
		}
		
		// Html.fromHtml renders the unit inside small tags at a reduced size next to the number.
		mWeightText.setText(Html.fromHtml(weightString));
		mHeightText.setText(Html.fromHtml(heightString));
		mMemberSinceText.setText(DateUtil.formatBirthday(userManager.getMemberSince()));
	}
	
	private void setupGoals(UserManager userManager) {
		final int steps = userManager.getGoalSteps();
		final int sleepMinutes = userManager.getGoalSleepMinutes();
		final int calories = userManager.getGoalKCal();
		final float meters = userManager.getGoalDistanceMeters();


		final float sleepHours = sleepMinutes / 60.0f; //let's show float data
		mStepsEdit.setText(String.valueOf(steps));
		// For example, 450 minutes becomes 7.5 and is shown as "7.5".
		mSleepEdit.setText(String.format("%.1f", sleepHours));
		mCalsEdit.setText(String.valueOf(calories));
		
		if (userManager.isMetric()) {
			// For example, a stored goal of 8000 meters is shown as "8.0".
			final float km = meters / 1000.0f;
			mDistanceEditLabel.setText(R.string.km_caps);
			mDistanceLabel.setText(R.string.km);
			mDistanceEdit.setText(String.format("%.1f", km));
		}
		else {
			// Both labels switch with the unit, so the value typed back is read in the same unit
			// that saveGoals assumes.
			final float miles = UnitUtil.milesFromMeters(meters);
			mDistanceEditLabel.setText(R.string.miles_caps);
			mDistanceLabel.setText(R.string.mi);
			mDistanceEdit.setText(String.format("%.1f", miles));
		}
	}

	/**
	 * Each of the four fields is handled on its own. An empty, unparsable or non-positive entry
	 * leaves that stored goal unchanged, while the other fields are still saved.
	 */
	private void saveGoals() {
		final UserManager userManager = new UserManager(getActivity());

		final boolean isMetric = userManager.isMetric();
		final String stepsString = mStepsEdit.getText().toString();
		final String sleepString = mSleepEdit.getText().toString();
		final String calsString = mCalsEdit.getText().toString();
		final String distanceString = mDistanceEdit.getText().toString();

		//attempt to save all

		if (!TextUtils.isEmpty(stepsString)) {
			try {
				int steps = Integer.parseInt(stepsString);

				if (steps > 0) {
					userManager.setGoalSteps(steps);
				}
			} catch (NumberFormatException e) {
				//do nothing
			}
		}

		if (!TextUtils.isEmpty(sleepString)) {
			try {
				float hours = Float.parseFloat(sleepString);
				if (hours > 0.0f) {

					// Caps sleep at one day, for example 30 hours is stored as 24 hours, which is
					// 1440 minutes.
					if (hours > 24.0f) {
						hours = 24.0f;
					}

					// Truncates to whole minutes, for example 7.55 hours gives 453 minutes.
					int minutes = (int) (hours * 60);
					userManager.setGoalSleepMinutes(minutes);
				}
			} catch (NumberFormatException e) {
				//do nothing
			}
		}

		if (!TextUtils.isEmpty(calsString)) {
			try {
				int calories = Integer.parseInt(calsString);

				if (calories > 0) {
					userManager.setGoalKCal(calories);
				}
			} catch (NumberFormatException e) {
				//do nothing
			}
		}

		if (!TextUtils.isEmpty(distanceString)) {
			try {
				float distance = Float.parseFloat(distanceString);

				if (distance > 0.0f) {
					//convert to meters
					final float meters;

					// Converts back to meters using the unit system that setupGoals displayed, for
					// example 5.5 km gives 5500 meters.
					if (isMetric) {
						meters = distance * 1000;
					}
					else {
						meters = UnitUtil.metersFromMiles(distance);
					}
					userManager.setGoalDistanceMeters(meters);
				}
			} catch (NumberFormatException e) {
				//do nothing
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks from any id other than the two buttons are ignored.
		switch(v.getId()) {
			case R.id.editButton:
				onEditClick();
				break;
			case R.id.signOutButton:
				onSignOutClick();
				break;
		}
	}
	
	private void onEditClick() {
		final Intent intent = new Intent(getActivity(), EditProfileActivity.class);
		startActivity(intent);
	}
	
	private void onSignOutClick() {
		// Only the OK button leads to signOut. Cancel has no listener and just dismisses the
		// dialog.
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.confirm_sign_out)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signOut();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create().show();
	}
	
	private void signOut() {
		// The progress overlay stays up until onLogout either hides it on failure or the activity
		// finishes on success.
		mProgressLayout.setVisibility(View.VISIBLE);
		
		final EBApplication application = (EBApplication)getActivity().getApplication();
		// Passing this makes onLogout below receive the result of the logout.
		application.getUa().logout(this);
	}
	
	/**
	 * Deletes all stored objects of the eight model classes inside one transaction, then closes
	 * this Realm instance.
	 */
	private void clearRealm() {
		final Realm realm = Realm.getInstance(getActivity());
		realm.beginTransaction();
		realm.clear(DataPoint.class);
		realm.clear(EBActivity.class);
		realm.clear(Goals.class);
		realm.clear(User.class);
		realm.clear(UserSettings.class);
		realm.clear(UserStats.class);
		realm.clear(WaterConsumption.class);
		realm.clear(WeightMeasurement.class);
		realm.commitTransaction();
		realm.close();
	}
	
	//
	// Ua.LogoutCallback
	//
	
	@Override
	public void onLogout(UaException exception) {
		// A non-null exception means logout failed. The alert is shown and the overlay hidden so
		// the user can try again, and no local data is removed.
		if (exception != null) {
			AlertUtil.showAlert(getActivity(), R.string.error_signing_out);
			mProgressLayout.setVisibility(View.GONE);
		}
		else {
			onUaLogoutSuccess();
		}
	}

	/**
	 * Local state is wiped only after logout reports success: first the Realm data, then the
	 * managers are reinitialized, then UserManager and the last-sync record are cleared, and
	 * finally the launcher is started.
	 */
	private void onUaLogoutSuccess() {
		final EBApplication application = (EBApplication)getActivity().getApplication();

		clearRealm();
		application.initializeManagers();
		new UserManager(getActivity()).clear();
		UASyncService.clearLastSuccessfulSync(getActivity());
		
		startLauncher();
	}

	private void startLauncher() {
		// Must be set before finish triggers onPause, so saveGoals is skipped.
		mIsSigningOut = true;

		final Activity activity = getActivity();
		final Intent intent = new Intent(activity, LauncherActivity.class);
		startActivity(intent);
		// Finishing the hosting activity keeps the signed-out profile screen off the back stack.
		activity.finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Returning false does not consume the editor action, so the default handling still runs.
		return false;
	}
}
