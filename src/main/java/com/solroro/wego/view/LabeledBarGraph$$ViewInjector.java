/*
 * Binds the seven child views of a LabeledBarGraph to its fields and clears them again. inject
 * looks up each id in source through the finder and casts the view to the field's type, while
 * reset sets every field back to null so the views are no longer held.
 */
package com.solroro.wego.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class LabeledBarGraph$$ViewInjector<T extends LabeledBarGraph> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: if an id is absent from source or the view has the wrong type, the
   * finder throws, and the quoted field name identifies the failed binding in the message. Fields
   * are filled in order, so a failure leaves the earlier ones already set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yAxisLabelLayout, "field 'mYAxisLabelLayout'");
    target.mYAxisLabelLayout = finder.castView(view, R.id.yAxisLabelLayout, "field 'mYAxisLabelLayout'");
    view = finder.findRequiredView(source, R.id.xAxisLabelLayout, "field 'mXAxisLabelLayout'");
    target.mXAxisLabelLayout = finder.castView(view, R.id.xAxisLabelLayout, "field 'mXAxisLabelLayout'");
    view = finder.findRequiredView(source, R.id.xAxisTickLayout, "field 'mXAxisTickLayout'");
    target.mXAxisTickLayout = finder.castView(view, R.id.xAxisTickLayout, "field 'mXAxisTickLayout'");
    view = finder.findRequiredView(source, R.id.barGraphView, "field 'mBarGraphView'");
    target.mBarGraphView = finder.castView(view, R.id.barGraphView, "field 'mBarGraphView'");
    view = finder.findRequiredView(source, R.id.leftLabel, "field 'mLeftLabel'");
    target.mLeftLabel = finder.castView(view, R.id.leftLabel, "field 'mLeftLabel'");
    view = finder.findRequiredView(source, R.id.rightLabel, "field 'mRightLabel'");
    target.mRightLabel = finder.castView(view, R.id.rightLabel, "field 'mRightLabel'");
    view = finder.findRequiredView(source, R.id.yAxisBottomLabel, "field 'mYAxisBottomLabel'");
    target.mYAxisBottomLabel = finder.castView(view, R.id.yAxisBottomLabel, "field 'mYAxisBottomLabel'");
  }

  @Override public void reset(T target) {
    target.mYAxisLabelLayout = null;
    target.mXAxisLabelLayout = null;
    target.mXAxisTickLayout = null;
    target.mBarGraphView = null;
    target.mLeftLabel = null;
    target.mRightLabel = null;
    target.mYAxisBottomLabel = null;
  }
}
