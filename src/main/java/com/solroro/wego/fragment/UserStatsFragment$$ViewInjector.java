/*
 * Collects a user's height in feet and inches, weight in pounds, gender and birthday, saves them
 * through UserManager, and binds the UserStatsFragment views it needs by resource ID.
 * ButterKnife.inject in onCreateView fills the fields and ButterKnife.reset in onDestroyView
 * clears them.
 */
package com.solroro.wego.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class UserStatsFragment$$ViewInjector<T extends com.solroro.wego.fragment.UserStatsFragment> implements ButterKnife.Injector<T> {
  /**
   * Looks up each view in source and casts it to the field's declared type. ButterKnife's
   * findRequiredView fails with the quoted field description when the ID is absent, so every ID
   * here must exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feetEdit, "field 'mFeetEdit'");
    target.mFeetEdit = finder.castView(view, R.id.feetEdit, "field 'mFeetEdit'");
    view = finder.findRequiredView(source, R.id.inchesEdit, "field 'mInchesEdit'");
    target.mInchesEdit = finder.castView(view, R.id.inchesEdit, "field 'mInchesEdit'");
    view = finder.findRequiredView(source, R.id.weightEdit, "field 'mWeightEdit'");
    target.mWeightEdit = finder.castView(view, R.id.weightEdit, "field 'mWeightEdit'");
    view = finder.findRequiredView(source, R.id.genderRadioGroup, "field 'mGenderRadioGroup'");
    target.mGenderRadioGroup = finder.castView(view, R.id.genderRadioGroup, "field 'mGenderRadioGroup'");
    view = finder.findRequiredView(source, R.id.femaleCheck, "field 'mFemaleCheck'");
    // No cast is needed because mFemaleCheck is declared as a plain View. The same holds for
    // mMaleCheck below.
    target.mFemaleCheck = view;
    view = finder.findRequiredView(source, R.id.maleCheck, "field 'mMaleCheck'");
    target.mMaleCheck = view;
    view = finder.findRequiredView(source, R.id.birthdayText, "field 'mBirthdayText'");
    target.mBirthdayText = finder.castView(view, R.id.birthdayText, "field 'mBirthdayText'");
    view = finder.findRequiredView(source, R.id.birthdayLayout, "field 'mBirthdayLayout'");
    target.mBirthdayLayout = finder.castView(view, R.id.birthdayLayout, "field 'mBirthdayLayout'");
    view = finder.findRequiredView(source, R.id.continueButton, "field 'mContinueButton'");
    target.mContinueButton = finder.castView(view, R.id.continueButton, "field 'mContinueButton'");
  }

  /**
   * Nulls every field set in inject so the fragment keeps no reference to a destroyed view
   * hierarchy. Any field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.mFeetEdit = null;
    target.mInchesEdit = null;
    target.mWeightEdit = null;
    target.mGenderRadioGroup = null;
    target.mFemaleCheck = null;
    target.mMaleCheck = null;
    target.mBirthdayText = null;
    target.mBirthdayLayout = null;
    target.mContinueButton = null;
  }
}
