/*
 * Signs a user in with email and password, or requests a password reset email, through the Ua
 * client held by EBApplication. The log-in button and the done action on the password field both
 * validate the fields and start an asynchronous login. The forgot-password link validates the
 * email and starts a reset. While a request is pending, the spinner is visible and the inputs are
 * disabled. onLogin and onFetched re-enable them and report failures through handleUaException. A
 * successful login stores the user and switches LoginActivity to UserStatsFragment.
 */
package com.solroro.wego.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.EBApplication;
import com.solroro.wego.R;
import com.solroro.wego.activity.LoginActivity;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.AlertUtil;
import com.solroro.wego.view.TextEntryView;
import com.ua.zenvenix.ResetPasswordCallback;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.user.User;

public class LoginMMFFragment extends Fragment
    implements View.OnClickListener, TextView.OnEditorActionListener, Ua.LoginCallback, ResetPasswordCallback {
  private static final String TAG = LoginMMFFragment.class.getSimpleName();

  @InjectView(R.id.emailEntry) TextEntryView mEmailEntry;
  @InjectView(R.id.passwordEntry) TextEntryView mPasswordEntry;
  @InjectView(R.id.forgotPassword) TextView mForgotPassword;
  @InjectView(R.id.logInButton) Button mLogInButton;
  @InjectView(R.id.progressBar) View mProgressBar;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login_mmf, container, false);
    ButterKnife.inject(this, view);

    mForgotPassword.setOnClickListener(this);
    mLogInButton.setOnClickListener(this);
    mPasswordEntry.setOnEditorActionListener(this);

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.forgotPassword:
        onForgotPasswordClick();
        break;
      case R.id.logInButton:
        onLogInClick();
        break;
    }
  }

  /**
   * Email is checked before password, so a form missing both reports only the email.
   */
  private void onLogInClick() {
    String email = mEmailEntry.getText();
    String password = mPasswordEntry.getText();

    if (TextUtils.isEmpty(email)) {
      AlertUtil.showAlert(getActivity(), R.string.email_missing);
    } else if (TextUtils.isEmpty(password)) {
      AlertUtil.showAlert(getActivity(), R.string.password_missing);
    } else {
      // Show the progress spinner.  The callback will turn the spinner off.
      mProgressBar.setVisibility(View.VISIBLE);
      mLogInButton.setEnabled(false);
      toggleSpinnerAndInteraction(false);

      login(email, password);
    }
  }

  private void onForgotPasswordClick() {
    String email = mEmailEntry.getText();
    if (TextUtils.isEmpty(email)) {
      AlertUtil.showAlert(getActivity(), R.string.email_missing);
    } else {
      // Show the progress spinner.  The callback will turn the spinner off.
      toggleSpinnerAndInteraction(false);

      resetPassword(email);
    }
  }

  /**
   * Returns false even after handling the done action, so the event is not marked as consumed.
   */
  @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    if (EditorInfo.IME_ACTION_DONE == actionId) {
      onLogInClick();
    }
    return false;

  }

  private void login(String email, String password) {
    // The cast requires the host activity's application to be an EBApplication and throws
    // otherwise.
    com.ua.zenvenix.premium.Ua ua = ((EBApplication) getActivity().getApplication()).getUa();
    ua.login(email, password, this);
  }

  private void resetPassword(String email) {
    com.ua.zenvenix.premium.Ua ua = ((EBApplication) getActivity().getApplication()).getUa();
    ua.getUserManager().resetPassword(email, this);
  }

  /**
   * Passing false means busy: the spinner shows and every input is disabled. Passing true hides
   * the spinner with INVISIBLE, which keeps its layout space, and re-enables the inputs.
   */
  private void toggleSpinnerAndInteraction(boolean enabled) {
    mProgressBar.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    mLogInButton.setEnabled(enabled);
    mForgotPassword.setEnabled(enabled);
    mEmailEntry.setEnabled(enabled);
    mPasswordEntry.setEnabled(enabled);
  }

  private void showStatsFragment() {
    // The cast requires the host to be a LoginActivity.
    LoginActivity loginActivity = (LoginActivity) getActivity();
    loginActivity.showFragment(UserStatsFragment.class.getName(), true);
  }

  @Override public void onLogin(User user, UaException exception) {
    // An answer that arrives after the fragment is removed has no screen left to update.
    if (!isAdded()) {
      return;
    }
    // Disable the progress spinner
    toggleSpinnerAndInteraction(true);

    // For login, a missing connection and a network error both use the sign-in-failed title, with
    // different messages.
    if (exception != null) {
      handleUaException(exception, R.string.sign_in_failed, R.string.check_network,
          R.string.sign_in_failed, R.string.check_email_password);

      Log.e(TAG, exception.toString());
    } else {
      // On success the user's details are stored and the account is marked created before the
      // screen moves on.
      UserManager userManager = new UserManager(getActivity());
      userManager.updateUserInfoFromUaUser(user);
      userManager.setAccountCreated(true);
      showStatsFragment();
    }
  }

  /**
   * Callback for resetPassword. Like onLogin, it ignores answers that arrive once the fragment is
   * no longer added.
   */
  @Override public void onFetched(UaException exception) {
    if (!isAdded()) {
      return;
    }
    if (exception != null) {
      toggleSpinnerAndInteraction(true);

      // Passes 0 for both title ids, where the login path passes the sign-in-failed title.
      handleUaException(exception, 0, R.string.check_network, 0, R.string.check_email);

      Log.e(TAG, exception.toString());
    } else {
      toggleSpinnerAndInteraction(true);
      // The confirmation reads the email field again when the callback arrives and inserts it into
      // the password_reset_sent text.
      AlertUtil.showAlert(getActivity(),
          getString(R.string.password_reset_sent, mEmailEntry.getText()));
    }
  }

  /**
   * Picks the alert from the exception's code. NOT_CONNECTED and NETWORK each use the caller's
   * title and message ids. Any other code shows the generic unknown-error alert.
   */
  private void handleUaException(UaException exception, int notConnectedTitleResId,
      int notConnectedMessageId, int networkTitleResId, int networkMessageResId) {
    UaException.Code code = exception.getCode();
    switch (code) {
      case NOT_CONNECTED:
        AlertUtil.showAlert(getActivity(), notConnectedTitleResId, notConnectedMessageId);
        break;
      case NETWORK:
        AlertUtil.showAlert(getActivity(), networkTitleResId, networkMessageResId);
        break;
      default:
        AlertUtil.showAlert(getActivity(), R.string.unknown_error);
        break;
    }
  }
}
