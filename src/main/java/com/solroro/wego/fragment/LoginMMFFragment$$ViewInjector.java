/*
 * Binds the login form's views into a LoginMMFFragment's fields and clears them again. inject
 * finds each required id under the source view through the ButterKnife finder and casts it to the
 * field type. reset nulls all five fields. LoginMMFFragment's onCreateView and onDestroyView reach
 * these methods through ButterKnife.
 */
package com.solroro.wego.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;
import com.solroro.wego.view.TextEntryView;

public class LoginMMFFragment$$ViewInjector<T extends LoginMMFFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails through the finder when the layout lacks the id. The quoted text names the
   * field in that error.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emailEntry, "field 'mEmailEntry'");
    target.mEmailEntry = finder.castView(view, R.id.emailEntry, "field 'mEmailEntry'");
    view = finder.findRequiredView(source, R.id.passwordEntry, "field 'mPasswordEntry'");
    target.mPasswordEntry =
        finder.castView(view, R.id.passwordEntry, "field 'mPasswordEntry'");
    view = finder.findRequiredView(source, R.id.forgotPassword, "field 'mForgotPassword'");
    target.mForgotPassword =
        finder.castView(view, R.id.forgotPassword, "field 'mForgotPassword'");
    view = finder.findRequiredView(source, R.id.logInButton, "field 'mLogInButton'");
    target.mLogInButton = finder.castView(view, R.id.logInButton, "field 'mLogInButton'");
    // mProgressBar is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = view;
  }

  /**
   * Clears every field that inject set, so a destroyed view hierarchy is not kept alive by the
   * fragment.
   */
  @Override public void reset(T target) {
    target.mEmailEntry = null;
    target.mPasswordEntry = null;
    target.mForgotPassword = null;
    target.mLogInButton = null;
    target.mProgressBar = null;
  }
}
