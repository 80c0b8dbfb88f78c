/*
 * Binds DashboardDayView's annotated fields to the views of its inflated layout, and clears them
 * again. inject looks up each view by resource id in source through the ButterKnife finder. Where
 * the field's type is narrower than View, it casts the view to that type, then writes it straight
 * into the target's package-visible field. reset nulls the same fields. DashboardDayView calls
 * ButterKnife.inject(this) right after inflating its layout, so every id below must already exist
 * in the view tree at that moment.
 */
package com.solroro.wego.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

/**
 * Typed on DashboardDayView or a subclass so the target's fields can be assigned directly; this
 * works because those fields are not private and sit in the same package.
 */
public class DashboardDayView$$ViewInjector<T extends com.solroro.wego.view.DashboardDayView> implements ButterKnife.Injector<T> {
  /**
   * Runs the lookups in field order. The first id that cannot be found, or cannot be cast, stops
   * the binding with an exception that quotes the field description, and later fields stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The description string only feeds the error message for a missing or mistyped view, so it
    // should be kept in step with the field name it quotes.
    view = finder.findRequiredView(source, R.id.dailyGoalStepProgress, "field 'mDailyGoalStepsProgress'");
    target.mDailyGoalStepsProgress = finder.castView(view, R.id.dailyGoalStepProgress, "field 'mDailyGoalStepsProgress'");
    view = finder.findRequiredView(source, R.id.dailyGoalCalorieProgress, "field 'mDailyGoalCalorieProgress'");
    target.mDailyGoalCalorieProgress = finder.castView(view, R.id.dailyGoalCalorieProgress, "field 'mDailyGoalCalorieProgress'");
    view = finder.findRequiredView(source, R.id.dailyGoalDistanceProgress, "field 'mDailyGoalDistanceProgress'");
    target.mDailyGoalDistanceProgress = finder.castView(view, R.id.dailyGoalDistanceProgress, "field 'mDailyGoalDistanceProgress'");
    view = finder.findRequiredView(source, R.id.dailyGoalSleepProgress, "field 'mDailyGoalSleepProgress'");
    target.mDailyGoalSleepProgress = finder.castView(view, R.id.dailyGoalSleepProgress, "field 'mDailyGoalSleepProgress'");
    view = finder.findRequiredView(source, R.id.dailyGoalWaterProgress, "field 'mDailyGoalWaterProgress'");
    target.mDailyGoalWaterProgress = finder.castView(view, R.id.dailyGoalWaterProgress, "field 'mDailyGoalWaterProgress'");
    view = finder.findRequiredView(source, R.id.dailyGoalWeightProgress, "field 'mDailyGoalWeightProgress'");
    target.mDailyGoalWeightProgress = finder.castView(view, R.id.dailyGoalWeightProgress, "field 'mDailyGoalWeightProgress'");
    view = finder.findRequiredView(source, R.id.dailyGoalPercentText, "field 'mDailyGoalPercentText'");
    target.mDailyGoalPercentText = finder.castView(view, R.id.dailyGoalPercentText, "field 'mDailyGoalPercentText'");
    view = finder.findRequiredView(source, R.id.stepProgressCell, "field 'mStepProgressCell'");
    target.mStepProgressCell = finder.castView(view, R.id.stepProgressCell, "field 'mStepProgressCell'");
    view = finder.findRequiredView(source, R.id.sleepProgressCell, "field 'mSleepProgressCell'");
    target.mSleepProgressCell = finder.castView(view, R.id.sleepProgressCell, "field 'mSleepProgressCell'");
    view = finder.findRequiredView(source, R.id.waterProgressCell, "field 'mWaterProgressCell'");
    target.mWaterProgressCell = finder.castView(view, R.id.waterProgressCell, "field 'mWaterProgressCell'");
    view = finder.findRequiredView(source, R.id.calProgressCell, "field 'mCalProgressCell'");
    target.mCalProgressCell = finder.castView(view, R.id.calProgressCell, "field 'mCalProgressCell'");
    view = finder.findRequiredView(source, R.id.distanceProgressCell, "field 'mDistanceProgressCell'");
    target.mDistanceProgressCell = finder.castView(view, R.id.distanceProgressCell, "field 'mDistanceProgressCell'");
    view = finder.findRequiredView(source, R.id.weightProgressCell, "field 'mWeightProgressCell'");
    target.mWeightProgressCell = finder.castView(view, R.id.weightProgressCell, "field 'mWeightProgressCell'");
    // The layout, divider and heart-rate container fields are declared as plain View, so the found
    // view is stored without a castView step.
    view = finder.findRequiredView(source, R.id.stepLayout, "field 'mStepLayout'");
    target.mStepLayout = view;
    view = finder.findRequiredView(source, R.id.sleepLayout, "field 'mSleepLayout'");
    target.mSleepLayout = view;
    view = finder.findRequiredView(source, R.id.waterLayout, "field 'mWaterLayout'");
    target.mWaterLayout = view;
    view = finder.findRequiredView(source, R.id.calLayout, "field 'mCalLayout'");
    target.mCalLayout = view;
    view = finder.findRequiredView(source, R.id.distanceLayout, "field 'mDistanceLayout'");
    target.mDistanceLayout = view;
    view = finder.findRequiredView(source, R.id.weightLayout, "field 'mWeightLayout'");
    target.mWeightLayout = view;
    view = finder.findRequiredView(source, R.id.top_divider, "field 'mTopDivider'");
    target.mTopDivider = view;
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
    target.mBottomDivider = view;
    view = finder.findRequiredView(source, R.id.left_divider, "field 'mLeftDivider'");
    target.mLeftDivider = view;
    view = finder.findRequiredView(source, R.id.right_divider, "field 'mRightDivider'");
    target.mRightDivider = view;
    view = finder.findRequiredView(source, R.id.heartRateContainer, "field 'mHeartRateContainer'");
    target.mHeartRateContainer = view;
    view = finder.findRequiredView(source, R.id.heartRateText, "field 'mHeartRateText'");
    // If the layout put a widget that is not a TextView under this id, the cast fails here during
    // binding rather than later at setText.
    target.mHeartRateText = finder.castView(view, R.id.heartRateText, "field 'mHeartRateText'");
  }

  /**
   * Nulls each field that inject set, one for one, so a newly added binding needs a line in both
   * methods. After reset, any code in the target that touches these fields meets nulls until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.mDailyGoalStepsProgress = null;
    target.mDailyGoalCalorieProgress = null;
    target.mDailyGoalDistanceProgress = null;
    target.mDailyGoalSleepProgress = null;
    target.mDailyGoalWaterProgress = null;
    target.mDailyGoalWeightProgress = null;
    target.mDailyGoalPercentText = null;
    target.mStepProgressCell = null;
    target.mSleepProgressCell = null;
    target.mWaterProgressCell = null;
    target.mCalProgressCell = null;
    target.mDistanceProgressCell = null;
    target.mWeightProgressCell = null;
    target.mStepLayout = null;
    target.mSleepLayout = null;
    target.mWaterLayout = null;
    target.mCalLayout = null;
    target.mDistanceLayout = null;
    target.mWeightLayout = null;
    target.mTopDivider = null;
    target.mBottomDivider = null;
    target.mLeftDivider = null;
    target.mRightDivider = null;
    target.mHeartRateContainer = null;
    target.mHeartRateText = null;
  }
}
