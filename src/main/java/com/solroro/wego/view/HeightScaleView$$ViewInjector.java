/*
 * Binds HeightScaleView's scroll view and scale image fields by resource id, and nulls both again
 * in reset.
 */
package com.solroro.wego.view;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class HeightScaleView$$ViewInjector<T extends com.solroro.wego.view.HeightScaleView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scaleScrollView, "field 'mScrollView'");
    // Cast to ListenerScrollView, so the layout must use that class under this id.
    target.mScrollView = finder.castView(view, R.id.scaleScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.scaleImage, "field 'mScaleImage'");
    target.mScaleImage = finder.castView(view, R.id.scaleImage, "field 'mScaleImage'");
  }

  @Override public void reset(T target) {
    target.mScrollView = null;
    target.mScaleImage = null;
  }
}
