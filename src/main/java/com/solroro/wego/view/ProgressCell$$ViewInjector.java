/*
 * Binds ProgressCell's circular progress view and its three text views to the matching fields, and
 * reset nulls all four.
 */
package com.solroro.wego.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class ProgressCell$$ViewInjector<T extends ProgressCell> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so an id missing from source or a view of the wrong type makes the
   * finder throw with the quoted field name. Fields bound before the failure stay set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circularProgressView, "field 'mCircularProgressView'");
    target.mCircularProgressView = finder.castView(view, R.id.circularProgressView, "field 'mCircularProgressView'");
    view = finder.findRequiredView(source, R.id.labelText, "field 'mLabelText'");
    target.mLabelText = finder.castView(view, R.id.labelText, "field 'mLabelText'");
    view = finder.findRequiredView(source, R.id.progressPercentText, "field 'mProgressPercentText'");
    target.mProgressPercentText = finder.castView(view, R.id.progressPercentText, "field 'mProgressPercentText'");
    view = finder.findRequiredView(source, R.id.ofGoalText, "field 'mOfGoalText'");
    target.mOfGoalText = finder.castView(view, R.id.ofGoalText, "field 'mOfGoalText'");
  }

  @Override public void reset(T target) {
    target.mCircularProgressView = null;
    target.mLabelText = null;
    target.mProgressPercentText = null;
    target.mOfGoalText = null;
  }
}
