/*
 * Shows one day's activity summary as four progress rings, text cells and an optional heart-rate
 * readout, and opens a detail screen when a metric cell is tapped. The owner sets the day with
 * setTime, then calls refresh or onPageSelected, and the view asks ActivityManager for that day's
 * dashboard asynchronously. onDashboardReady stores the raw step, sleep, heart-rate and calorie
 * inputs. populateData combines them with the user's goals and profile into capped percentages and
 * unit-converted figures, and displayData writes those fields into the bound views.
 * onPageDeselected zeroes the shown fields and redraws, so a page swiped away stops showing its
 * old values.
 */
package com.solroro.wego.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.activity.MetricDetailActivity;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.constants.SyncBroadcastConstants;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.threadsafe.TSDashboard;
import com.solroro.wego.model.threadsafe.TSDeviceCalories;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.util.UserUtil;

import java.util.Calendar;

/**
 * Implementing the two constant interfaces lets EXTRA_DETAIL_TYPE and EXTRA_TIME_MS be used
 * unqualified in onClick. The dashboard listener interface is how the asynchronous fetch hands its
 * result back to this view.
 */
public class DashboardDayView extends RelativeLayout implements IntentConstants, SyncBroadcastConstants, View.OnClickListener, ActivityManager.OnDashboardReadyListener {
    private static final String TAG = DashboardDayView.class.getSimpleName();

    @InjectView(R.id.dailyGoalStepProgress)
    CircularProgressView mDailyGoalStepsProgress;
    @InjectView(R.id.dailyGoalCalorieProgress)
    CircularProgressView mDailyGoalCalorieProgress;
    @InjectView(R.id.dailyGoalDistanceProgress)
    CircularProgressView mDailyGoalDistanceProgress;
    @InjectView(R.id.dailyGoalSleepProgress)
    CircularProgressView mDailyGoalSleepProgress;
    @InjectView(R.id.dailyGoalWaterProgress)
    CircularProgressView mDailyGoalWaterProgress;
    @InjectView(R.id.dailyGoalWeightProgress)
    CircularProgressView mDailyGoalWeightProgress;
    @InjectView(R.id.dailyGoalPercentText)
    TextView mDailyGoalPercentText;
    @InjectView(R.id.stepProgressCell)
    ProgressCell mStepProgressCell;
    @InjectView(R.id.sleepProgressCell)
    ProgressCell mSleepProgressCell;
    @InjectView(R.id.waterProgressCell)
    ProgressCell mWaterProgressCell;
    @InjectView(R.id.calProgressCell)
    ProgressCell mCalProgressCell;
    @InjectView(R.id.distanceProgressCell)
    ProgressCell mDistanceProgressCell;
    @InjectView(R.id.weightProgressCell)
    ProgressCell mWeightProgressCell;
    @InjectView(R.id.stepLayout)
    View mStepLayout;
    @InjectView(R.id.sleepLayout)
    View mSleepLayout;
    @InjectView(R.id.waterLayout)
    View mWaterLayout;
    @InjectView(R.id.calLayout)
    View mCalLayout;
    @InjectView(R.id.distanceLayout)
    View mDistanceLayout;
    @InjectView(R.id.weightLayout)
    View mWeightLayout;
    @InjectView(R.id.top_divider)
    View mTopDivider;
    @InjectView(R.id.bottom_divider)
    View mBottomDivider;
    @InjectView(R.id.left_divider)
    View mLeftDivider;
    @InjectView(R.id.right_divider)
    View mRightDivider;
    @InjectView(R.id.heartRateContainer)
    View mHeartRateContainer;
    @InjectView(R.id.heartRateText)
    TextView mHeartRateText;

    /**
     * Inputs taken from the dashboard and values derived from them; displayData only reads these,
     * while populateData and clearData write them.
     */
    private int mDailyGoalPercent;
    private int mStepSum;
    private float mCalBurned;
    private int mLongestSleep;
    private int mAverageHeartRate;
    private int mStepProgress;
    private int mDistanceProgress;
    private int mCalGoal;
    private int mCalProgress;
    private int mSleepProgress;
    private int mStepsGoal;
    private float mMilesGoal;
    private float mMiles;
    private float mKm;
    private float mKmGoal;
    private float mSleepHours;
    private float mSleepHoursGoal;
    private TSDeviceCalories mDeviceCalories;
    private boolean mIsMetric;
    /**
     * Time of the day to show, in milliseconds, passed both to the fetch and to the detail screen;
     * zero, the default, means no day has been set and refresh does nothing.
     */
    private long mTimeInMs;

    /**
     * Inflates the layout into this view itself, so ButterKnife.inject must come after the inflate
     * or the required lookups would fail. Only the step, sleep, calorie and distance layouts get
     * the click listener, so water and weight taps never reach onClick.
     */
    public DashboardDayView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_dashboard_day, this);
        final int topPadding = getResources().getDimensionPixelSize(R.dimen.double_padding);
        setPadding(0, topPadding, 0, 0);

        ButterKnife.inject(this);

        mStepLayout.setOnClickListener(this);
        mSleepLayout.setOnClickListener(this);
        mCalLayout.setOnClickListener(this);
        mDistanceLayout.setOnClickListener(this);

        // The selected device is read only here, so a device change shows only in a newly built
        // view.
        setupMetricLayout();
    }

    private void setupMetricLayout() {
        UserManager userManager = new UserManager(getContext());

        // the Relay HR shows the heart rate and gradient dividers
        if (userManager.getSelectedDevice() == DeviceConstants.DEVICE_RELAY_HR) {
            // Step and calorie layouts get right padding and sleep and distance layouts left
            // padding, all of the same triple size.
            final int metricLayoutPadding = getResources().getDimensionPixelSize(R.dimen.triple_padding);
            mStepLayout.setPadding(0, 0, metricLayoutPadding, 0);
            mCalLayout.setPadding(0, 0, metricLayoutPadding, 0);
            mSleepLayout.setPadding(metricLayoutPadding, 0, 0, 0);
            mDistanceLayout.setPadding(metricLayoutPadding, 0, 0, 0);
            mHeartRateContainer.setVisibility(VISIBLE);

            mLeftDivider.setBackgroundResource(R.drawable.divider_gradient_left);
            mRightDivider.setBackgroundResource(R.drawable.divider_gradient_right);
            mTopDivider.setBackgroundResource(R.drawable.divider_gradient_top);
            mBottomDivider.setBackgroundResource(R.drawable.divider_gradient_bottom);
        } else {
            // Padding is set to zero explicitly, which replaces whatever padding the inflated
            // layout gave these cells.
            mStepLayout.setPadding(0, 0, 0, 0);
            mCalLayout.setPadding(0, 0, 0, 0);
            mSleepLayout.setPadding(0, 0, 0, 0);
            mDistanceLayout.setPadding(0, 0, 0, 0);
            mHeartRateContainer.setVisibility(GONE);

            mLeftDivider.setBackgroundResource(R.color.eb_nav_gray);
            mRightDivider.setBackgroundResource(R.color.eb_nav_gray);
            mTopDivider.setBackgroundResource(R.color.eb_nav_gray);
            mBottomDivider.setBackgroundResource(R.color.eb_nav_gray);
        }
    }

    /**
     * Only stores the time; nothing is fetched until refresh or onPageSelected runs.
     */
    public void setTime(long timeInMs) {
        mTimeInMs = timeInMs;
    }

    public void onPageSelected() {
        refresh();
    }

    /**
     * Zeroes the shown values and redraws, so a page swiped back to shows zeros and "--" until its
     * next refresh arrives. mLongestSleep, mDeviceCalories and mIsMetric are not reset here.
     */
    public void onPageDeselected() {
        clearData();
        displayData();
    }

    /**
     * Skips the fetch while mTimeInMs is still zero, that is before setTime. Results come later
     * through onDashboardReady, which overwrites the fields each time it runs.
     */
    public void refresh() {
        if (mTimeInMs != 0) {
            refreshData();
        }
    }

    private void refreshData() {
        // Passes this as the callback, so each finished fetch lands in onDashboardReady and then
        // populateData; if fetches overlap, whichever callback runs last sets the shown values.
        ActivityManager.getDashboardForTimeAsync(getContext(), mTimeInMs, this);
    }

    /**
     * Rereads units and goals from a fresh UserManager on every call, so goal changes show on the
     * next refresh. It needs onDashboardReady to have set the step, sleep and calorie inputs
     * first.
     */
    private void populateData() {
        Calendar stepCalendar = Calendar.getInstance();
        stepCalendar.setTimeInMillis(mTimeInMs);

        UserManager userManager = new UserManager(getContext());
        mIsMetric = userManager.isMetric();
        float strideCm = UserUtil.getStrideCm(userManager);
        float distanceMetersGoal = userManager.getGoalDistanceMeters();
        mCalGoal = userManager.getGoalKCal();
        float sleepMinutesGoal = userManager.getGoalSleepMinutes();
        mStepsGoal = userManager.getGoalSteps();

        int calPerStep = UserUtil.getCaloriesPerStep(userManager);
        int bmr = UserUtil.getBasalMetabolicRateHybrid(userManager);

        // Only element 1 or element 2 of the returned array is used, picked by device just below;
        // the int is widened into the float mCalBurned.
        int[] kCalorieMetrics = UserUtil.getkCalorieMetrics(
                mDeviceCalories, bmr, calPerStep, mStepSum, stepCalendar
        );

        // the Hybrid uses a different calorie metric
        mCalBurned = userManager.getSelectedDevice() == DeviceConstants.DEVICE_HYBRID ?
                kCalorieMetrics[1] : kCalorieMetrics[2];

        // Distance is derived from the step count and stride length, not read from the dashboard.
        float distance = UserUtil.getMetersTraveledFromSteps(strideCm, mStepSum);

        // calculate data
        mStepProgress = (mStepSum * 100) / mStepsGoal;
        // Step progress uses integer division, so the step goal must be nonzero. 7500 of 10000
        // gives 75, and 12000 of 10000 gives 120, which this line caps at 100; only the upper
        // bound is clamped.
        mStepProgress = mStepProgress > 100 ? 100 : mStepProgress;
        // sleepMinutesGoal is a float, so this divides in floating point and the cast truncates:
        // 360 of 480 minutes gives 75.
        mSleepProgress = (int) ((mLongestSleep * 100) / sleepMinutesGoal);
        mSleepProgress = mSleepProgress > 100 ? 100 : mSleepProgress;
        // Same float-then-truncate pattern: 4000 m walked of an 8000 m goal gives 50.
        mDistanceProgress = (int) ((distance * 100) / distanceMetersGoal);
        mDistanceProgress = mDistanceProgress > 100 ? 100 : mDistanceProgress;
        // mCalBurned is a float, so this is float division: 1800 of 2000 gives 90. A zero goal
        // gives Infinity, which the cast turns into Integer.MAX_VALUE and the cap into 100, or
        // NaN, which casts to 0 when nothing was burned either.
        mCalProgress = (int) ((mCalBurned * 100) / mCalGoal);
        mCalProgress = mCalProgress > 100 ? 100 : mCalProgress;
        // Unweighted mean of the four capped percentages with integer division: 75, 75, 50 and 90
        // sum to 290 and give 72. Water and weight take no part.
        mDailyGoalPercent = (mStepProgress + mSleepProgress + mDistanceProgress + mCalProgress) / 4;

        // Both unit systems are computed every time; displayData picks one by mIsMetric.
        mMiles = UnitUtil.milesFromMeters(distance);
        mMilesGoal = UnitUtil.milesFromMeters(distanceMetersGoal);
        mKm = distance / 1000f;
        mKmGoal = distanceMetersGoal / 1000f;
        mSleepHours = UnitUtil.hoursFromMinutes(mLongestSleep);
        mSleepHoursGoal = UnitUtil.hoursFromMinutes(sleepMinutesGoal);

        displayData();
    }

    /**
     * Zeroing the goals as well as the values makes the cell texts read 0 of 0 instead of keeping
     * the previous goal.
     */
    private void clearData() {
        mStepProgress = 0;
        mDistanceProgress = 0;
        mCalProgress = 0;
        mSleepProgress = 0;
        mDailyGoalPercent = 0;

        mStepSum = 0;
        mStepsGoal = 0;
        mCalBurned = 0;
        mCalGoal = 0;
        mSleepHours = 0;
        mSleepHoursGoal = 0;
        mMiles = 0;
        mMilesGoal = 0;
        mKm = 0;
        mKmGoal = 0;
        mAverageHeartRate = 0;
    }

    /**
     * Only copies fields into views and computes nothing, so it can follow either populateData or
     * clearData. It sets no value on the water and weight rings or cells.
     */
    private void displayData() {
        Context context = getContext();

        /* Display values */
        mDailyGoalStepsProgress.setProgressPercent(mStepProgress);
        mDailyGoalDistanceProgress.setProgressPercent(mDistanceProgress);
        mDailyGoalCalorieProgress.setProgressPercent(mCalProgress);
        mDailyGoalSleepProgress.setProgressPercent(mSleepProgress);
        mDailyGoalPercentText.setText(String.valueOf(mDailyGoalPercent));
        mStepProgressCell.setOfGoalText(String.format("%d of %d", mStepSum, mStepsGoal));
        mStepProgressCell.setProgressPercent(mStepProgress);
        // String.format uses the default locale, so the decimal separator in the sleep and
        // distance texts follows the device setting.
        mSleepProgressCell.setOfGoalText(String.format("%.1f of %.1f hrs",
                mSleepHours, mSleepHoursGoal));
        mSleepProgressCell.setProgressPercent(mSleepProgress);
        // Calories are truncated to a whole number for the text, while mCalProgress was computed
        // from the unrounded value.
        mCalProgressCell.setOfGoalText(String.format("%d of %d Cal", (int) mCalBurned, mCalGoal));
        mCalProgressCell.setProgressPercent(mCalProgress);

        // mIsMetric is set only in populateData, so until the first fetch result arrives it is
        // false and the miles label and figures are shown.
        if (mIsMetric) {
            mDistanceProgressCell.setLabelText(context.getString(R.string.km_caps));
            mDistanceProgressCell.setOfGoalText(String.format("%.2f of %.2f km",
                    mKm, mKmGoal));
        } else {
            mDistanceProgressCell.setLabelText(context.getString(R.string.miles_caps));
            mDistanceProgressCell.setOfGoalText(String.format("%.2f of %.2f mi",
                    mMiles, mMilesGoal));
        }

        mDistanceProgressCell.setProgressPercent(mDistanceProgress);

        // A zero average, whether from no reading or from clearData, is shown as "--".
        if (mAverageHeartRate == 0) {
            mHeartRateText.setText("--");
        } else {
            mHeartRateText.setText(String.valueOf(mAverageHeartRate));
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped layout's resource id itself is sent as the detail type, so
        // MetricDetailActivity must recognise these ids. The day's time goes along with it. The
        // switch also lists the water and weight ids, and any other id does nothing.
        final int layoutId = v.getId();
        switch (layoutId) {
            case R.id.stepLayout:
            case R.id.sleepLayout:
            case R.id.waterLayout:
            case R.id.calLayout:
            case R.id.distanceLayout:
            case R.id.weightLayout:
                Context context = getContext();
                Intent intent = new Intent(context, MetricDetailActivity.class);
                intent.putExtra(EXTRA_DETAIL_TYPE, layoutId);
                intent.putExtra(EXTRA_TIME_MS, mTimeInMs);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onDashboardReady(TSDashboard dashboard) {
        // The raw inputs are stored before populateData, which reads mStepSum, mLongestSleep and
        // mDeviceCalories; mAverageHeartRate goes straight through to displayData.
        mStepSum = dashboard.stepSum;
        mLongestSleep = dashboard.longestSleep;
        mAverageHeartRate = dashboard.averageHeartRate;

        mDeviceCalories = dashboard.deviceCalories;
        populateData();
    }
}
