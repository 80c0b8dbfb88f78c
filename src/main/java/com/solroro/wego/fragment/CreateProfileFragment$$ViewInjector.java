/*
 * Binds the nine view fields of CreateProfileFragment: five TextEntryView inputs, the image
 * layout, the image, the start button and the progress view. Each lookup uses findRequiredView,
 * which fails with the quoted field description if the layout lacks that id. A layout change that
 * drops or renames one of these views therefore shows up at inject time. The fields are filled in
 * declaration order, and reset clears the same nine.
 */
package com.solroro.wego.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solroro.wego.R;
import com.solroro.wego.view.TextEntryView;

public class CreateProfileFragment$$ViewInjector<T extends CreateProfileFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.firstNameEntry, "field 'mFirstNameEntry'");
    // castView converts the found View to the field's type, here TextEntryView, so the layout must
    // give this id to a view of that class.
    target.mFirstNameEntry = finder.castView(view, R.id.firstNameEntry, "field 'mFirstNameEntry'");
    view = finder.findRequiredView(source, R.id.lastNameEntry, "field 'mLastNameEntry'");
    target.mLastNameEntry = finder.castView(view, R.id.lastNameEntry, "field 'mLastNameEntry'");
    view = finder.findRequiredView(source, R.id.emailEntry, "field 'mEmailEntry'");
    target.mEmailEntry = finder.castView(view, R.id.emailEntry, "field 'mEmailEntry'");
    view = finder.findRequiredView(source, R.id.passwordEntry, "field 'mPasswordEntry'");
    target.mPasswordEntry = finder.castView(view, R.id.passwordEntry, "field 'mPasswordEntry'");
    view = finder.findRequiredView(source, R.id.confirmPasswordEntry, "field 'mConfirmPasswordEntry'");
    target.mConfirmPasswordEntry = finder.castView(view, R.id.confirmPasswordEntry, "field 'mConfirmPasswordEntry'");
    view = finder.findRequiredView(source, R.id.profileImageLayout, "field 'mProfileImageLayout'");
    target.mProfileImageLayout = finder.castView(view, R.id.profileImageLayout, "field 'mProfileImageLayout'");
    view = finder.findRequiredView(source, R.id.profileImage, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, R.id.profileImage, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.getStartedButton, "field 'mGetStartedButton'");
    target.mGetStartedButton = finder.castView(view, R.id.getStartedButton, "field 'mGetStartedButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    // mProgressBar is declared as a plain View, so the found view is assigned directly with no
    // cast.
    target.mProgressBar = view;
  }

  /**
   * Runs through ButterKnife.reset in onDestroyView. The fields stay null until the next inject.
   */
  @Override public void reset(T target) {
    target.mFirstNameEntry = null;
    target.mLastNameEntry = null;
    target.mEmailEntry = null;
    target.mPasswordEntry = null;
    target.mConfirmPasswordEntry = null;
    target.mProfileImageLayout = null;
    target.mProfileImage = null;
    target.mGetStartedButton = null;
    target.mProgressBar = null;
  }
}
