/*
 * Binds the views of a SyncActivity to its annotated fields, and clears them again. inject looks
 * up each view by id through the Finder, then casts it to the field's type. The string passed with
 * each lookup names the field, so a failed lookup or cast can report which binding broke. reset
 * sets the same eight fields back to null, so the activity holds no views after it is released.
 */
package com.solroro.wego.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class SyncActivity$$ViewInjector<T extends SyncActivity> implements ButterKnife.Injector<T> {
  /**
   * Each binding is a required lookup followed by a cast, and the lookups run in field order. The
   * mSyncLayout binding needs no cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.instructionsPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.instructionsPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.syncLayout, "field 'mSyncLayout'");
    // mSyncLayout is declared as a plain View, so the found view is assigned as it is.
    target.mSyncLayout = view;
    view = finder.findRequiredView(source, R.id.scanningText, "field 'mScanningText'");
    target.mScanningText = finder.castView(view, R.id.scanningText, "field 'mScanningText'");
    view = finder.findRequiredView(source, R.id.syncPercentText, "field 'mSyncPercentText'");
    target.mSyncPercentText = finder.castView(view, R.id.syncPercentText, "field 'mSyncPercentText'");
    view = finder.findRequiredView(source, R.id.deviceNameText, "field 'mDeviceNameText'");
    target.mDeviceNameText = finder.castView(view, R.id.deviceNameText, "field 'mDeviceNameText'");
    view = finder.findRequiredView(source, R.id.deviceImage, "field 'mDeviceImage'");
    target.mDeviceImage = finder.castView(view, R.id.deviceImage, "field 'mDeviceImage'");
    view = finder.findRequiredView(source, R.id.pageIndicatorLayout, "field 'mPageIndicatorLayout'");
    target.mPageIndicatorLayout = finder.castView(view, R.id.pageIndicatorLayout, "field 'mPageIndicatorLayout'");
  }

  /**
   * This must list the same fields as inject; any field left out here keeps its view after reset.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mViewPager = null;
    target.mSyncLayout = null;
    target.mScanningText = null;
    target.mSyncPercentText = null;
    target.mDeviceNameText = null;
    target.mDeviceImage = null;
    target.mPageIndicatorLayout = null;
  }
}
