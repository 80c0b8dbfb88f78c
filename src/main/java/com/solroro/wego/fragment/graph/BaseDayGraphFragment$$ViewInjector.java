/*
 * Binds the sixteen view fields of BaseDayGraphFragment by resource ID from the inflated view and
 * nulls them again. The fragment calls inject from onCreateView and reset from onDestroyView, so
 * the fields can only be used between those two calls.
 */
package com.solroro.wego.fragment.graph;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class BaseDayGraphFragment$$ViewInjector<T extends com.solroro.wego.fragment.graph.BaseDayGraphFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. ButterKnife's findRequiredView throws when source lacks an ID and
   * names the field in the message, so fragment_graph must contain all sixteen IDs. castView
   * converts each view to the field's type, such as ProgressCell or LabeledBarGraph.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dateText, "field 'mDateText'");
    target.mDateText = finder.castView(view, R.id.dateText, "field 'mDateText'");
    view = finder.findRequiredView(source, R.id.leftArrowButton, "field 'mLeftArrowButton'");
    target.mLeftArrowButton = finder.castView(view, R.id.leftArrowButton, "field 'mLeftArrowButton'");
    view = finder.findRequiredView(source, R.id.rightArrowButton, "field 'mRightArrowButton'");
    target.mRightArrowButton = finder.castView(view, R.id.rightArrowButton, "field 'mRightArrowButton'");
    view = finder.findRequiredView(source, R.id.goalIcon, "field 'mGoalIcon'");
    target.mGoalIcon = finder.castView(view, R.id.goalIcon, "field 'mGoalIcon'");
    view = finder.findRequiredView(source, R.id.goalValue, "field 'mGoalValue'");
    target.mGoalValue = finder.castView(view, R.id.goalValue, "field 'mGoalValue'");
    view = finder.findRequiredView(source, R.id.goalOfValue, "field 'mGoalOfValue'");
    target.mGoalOfValue = finder.castView(view, R.id.goalOfValue, "field 'mGoalOfValue'");
    view = finder.findRequiredView(source, R.id.progressCell, "field 'mProgressCell'");
    target.mProgressCell = finder.castView(view, R.id.progressCell, "field 'mProgressCell'");
    view = finder.findRequiredView(source, R.id.topLabel, "field 'mTopLabel'");
    target.mTopLabel = finder.castView(view, R.id.topLabel, "field 'mTopLabel'");
    view = finder.findRequiredView(source, R.id.topValue, "field 'mTopValue'");
    target.mTopValue = finder.castView(view, R.id.topValue, "field 'mTopValue'");
    view = finder.findRequiredView(source, R.id.topValueLabel, "field 'mTopValueLabel'");
    target.mTopValueLabel = finder.castView(view, R.id.topValueLabel, "field 'mTopValueLabel'");
    view = finder.findRequiredView(source, R.id.bottomLabel, "field 'mBottomLabel'");
    target.mBottomLabel = finder.castView(view, R.id.bottomLabel, "field 'mBottomLabel'");
    view = finder.findRequiredView(source, R.id.bottomValue, "field 'mBottomValue'");
    target.mBottomValue = finder.castView(view, R.id.bottomValue, "field 'mBottomValue'");
    view = finder.findRequiredView(source, R.id.bottomValueLabel, "field 'mBottomValueLabel'");
    target.mBottomValueLabel = finder.castView(view, R.id.bottomValueLabel, "field 'mBottomValueLabel'");
    view = finder.findRequiredView(source, R.id.graphValueLabel, "field 'mGraphValueLabel'");
    target.mGraphValueLabel = finder.castView(view, R.id.graphValueLabel, "field 'mGraphValueLabel'");
    view = finder.findRequiredView(source, R.id.noDataText, "field 'mNoDataText'");
    target.mNoDataText = finder.castView(view, R.id.noDataText, "field 'mNoDataText'");
    view = finder.findRequiredView(source, R.id.labeledBarGraph, "field 'mLabeledBarGraph'");
    target.mLabeledBarGraph = finder.castView(view, R.id.labeledBarGraph, "field 'mLabeledBarGraph'");
  }

  /**
   * Nulls each field set in inject, so no destroyed view stays referenced. A field added to one
   * method needs the matching line in the other.
   */
  @Override public void reset(T target) {
    target.mDateText = null;
    target.mLeftArrowButton = null;
    target.mRightArrowButton = null;
    target.mGoalIcon = null;
    target.mGoalValue = null;
    target.mGoalOfValue = null;
    target.mProgressCell = null;
    target.mTopLabel = null;
    target.mTopValue = null;
    target.mTopValueLabel = null;
    target.mBottomLabel = null;
    target.mBottomValue = null;
    target.mBottomValueLabel = null;
    target.mGraphValueLabel = null;
    target.mNoDataText = null;
    target.mLabeledBarGraph = null;
  }
}
