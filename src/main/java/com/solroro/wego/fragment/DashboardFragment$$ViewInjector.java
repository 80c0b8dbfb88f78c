/*
 * Binds the dashboard layout's views into a DashboardFragment's fields and clears them again.
 * inject finds each required id under the source view through the ButterKnife finder and casts it
 * to the field's declared type. reset nulls the same nine fields. ButterKnife.inject and
 * ButterKnife.reset, called from the fragment's onCreateView and onDestroyView, lead to these two
 * methods.
 */
package com.solroro.wego.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class DashboardFragment$$ViewInjector<T extends DashboardFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails through the finder when the layout lacks the id. The quoted
   * string names the field for that error message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.profileImage, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, R.id.profileImage, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.nameText, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.nameText, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.deviceNameText, "field 'mDeviceNameText'");
    target.mDeviceNameText = finder.castView(view, R.id.deviceNameText, "field 'mDeviceNameText'");
    view = finder.findRequiredView(source, R.id.dayText, "field 'mDayText'");
    target.mDayText = finder.castView(view, R.id.dayText, "field 'mDayText'");
    view = finder.findRequiredView(source, R.id.dateText, "field 'mDateText'");
    target.mDateText = finder.castView(view, R.id.dateText, "field 'mDateText'");
    // mDateLayout is declared as a plain View, so the found view is stored as is, with no cast.
    view = finder.findRequiredView(source, R.id.dateLayout, "field 'mDateLayout'");
    target.mDateLayout = view;
    view = finder.findRequiredView(source, R.id.leftArrowButton, "field 'mLeftArrowButton'");
    target.mLeftArrowButton =
        finder.castView(view, R.id.leftArrowButton, "field 'mLeftArrowButton'");
    view = finder.findRequiredView(source, R.id.rightArrowButton, "field 'mRightArrowButton'");
    target.mRightArrowButton =
        finder.castView(view, R.id.rightArrowButton, "field 'mRightArrowButton'");
  }

  /**
   * Nulls every field that inject set, so the fragment holds no references to a destroyed view
   * hierarchy. Nothing may touch these fields after this runs until inject runs again.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mProfileImage = null;
    target.mNameText = null;
    target.mDeviceNameText = null;
    target.mDayText = null;
    target.mDateText = null;
    target.mDateLayout = null;
    target.mLeftArrowButton = null;
    target.mRightArrowButton = null;
  }
}
