/*
 * Binds each view of the profile layout to the matching field of a ProfileFragment, and clears
 * those fields again. inject looks up every id in source through the finder and casts the view to
 * the field's type. reset sets the same fifteen fields back to null. ProfileFragment reaches
 * inject through ButterKnife.inject in onCreateView and reset through ButterKnife.reset in
 * onDestroyView, so the fields are only usable between those two calls.
 */
package com.solroro.wego.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class ProfileFragment$$ViewInjector<T extends ProfileFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view inflated by ProfileFragment. Each findRequiredView fails with an error
   * naming the quoted field if the id is absent from that layout, so a renamed or removed view id
   * stops injection rather than leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the declared field type. On a type mismatch, the quoted
    // description identifies which field failed.
    view = finder.findRequiredView(source, R.id.profileImage, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, R.id.profileImage, "field 'mProfileImage'"
    );
    view = finder.findRequiredView(source, R.id.nameText, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.nameText, "field 'mNameText'"
    );
    view = finder.findRequiredView(source, R.id.deviceNameText, "field 'mDeviceNameText'");
    target.mDeviceNameText = finder.castView(view, R.id.deviceNameText, "field 'mDeviceNameText'"
    );
    view = finder.findRequiredView(source, R.id.weightText, "field 'mWeightText'");
    target.mWeightText = finder.castView(view, R.id.weightText, "field 'mWeightText'"
    );
    view = finder.findRequiredView(source, R.id.heightText, "field 'mHeightText'");
    target.mHeightText = finder.castView(view, R.id.heightText, "field 'mHeightText'"
    );
    view = finder.findRequiredView(source, R.id.memberSinceText, "field 'mMemberSinceText'");
    target.mMemberSinceText = finder.castView(view, R.id.memberSinceText, "field 'mMemberSinceText'"
    );
    view = finder.findRequiredView(source, R.id.editButton, "field 'mEditButton'");
    target.mEditButton = finder.castView(view, R.id.editButton, "field 'mEditButton'"
    );
    view = finder.findRequiredView(source, R.id.signOutButton, "field 'mSignOutButton'");
    target.mSignOutButton = finder.castView(view, R.id.signOutButton, "field 'mSignOutButton'"
    );
    view = finder.findRequiredView(source, R.id.stepsEdit, "field 'mStepsEdit'");
    target.mStepsEdit = finder.castView(view, R.id.stepsEdit, "field 'mStepsEdit'"
    );
    view = finder.findRequiredView(source, R.id.sleepEdit, "field 'mSleepEdit'");
    target.mSleepEdit = finder.castView(view, R.id.sleepEdit, "field 'mSleepEdit'"
    );
    view = finder.findRequiredView(source, R.id.calsEdit, "field 'mCalsEdit'");
    target.mCalsEdit = finder.castView(view, R.id.calsEdit, "field 'mCalsEdit'"
    );
    view = finder.findRequiredView(source, R.id.distanceEdit, "field 'mDistanceEdit'");
    target.mDistanceEdit = finder.castView(view, R.id.distanceEdit, "field 'mDistanceEdit'"
    );
    view = finder.findRequiredView(source, R.id.distanceLabel, "field 'mDistanceLabel'");
    target.mDistanceLabel = finder.castView(view, R.id.distanceLabel, "field 'mDistanceLabel'"
    );
    view = finder.findRequiredView(source, R.id.distanceEditLabel, "field 'mDistanceEditLabel'");
    target.mDistanceEditLabel = finder.castView(view, R.id.distanceEditLabel, "field 'mDistanceEditLabel'"
    );
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'mProgressLayout'");
    // mProgressLayout is declared as a plain View, so the found view is assigned directly without
    // a cast.
    target.mProgressLayout = view;
  }

  /**
   * Clears the same fields inject sets, so the fragment keeps no references to a destroyed view
   * hierarchy.
   */
  @Override public void reset(final T target) {
    target.mProfileImage = null;
    target.mNameText = null;
    target.mDeviceNameText = null;
    target.mWeightText = null;
    target.mHeightText = null;
    target.mMemberSinceText = null;
    target.mEditButton = null;
    target.mSignOutButton = null;
    target.mStepsEdit = null;
    target.mSleepEdit = null;
    target.mCalsEdit = null;
    target.mDistanceEdit = null;
    target.mDistanceLabel = null;
    target.mDistanceEditLabel = null;
    target.mProgressLayout = null;
  }
}
