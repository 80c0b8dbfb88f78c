/*
 * Binds the five view fields of ChooseLoginFragment from an inflated layout and clears them again.
 * inject looks up each id in source, and findRequiredView fails with the quoted field description
 * when the id is absent. A layout that lacks one of these views therefore fails at inject time
 * rather than with a later null. castView converts the found View to the field's declared type.
 */
package com.solroro.wego.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class ChooseLoginFragment$$ViewInjector<T extends ChooseLoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.createAccountButton, "field 'mCreateAccountButton'");
    target.mCreateAccountButton = finder.castView(view, R.id.createAccountButton, "field 'mCreateAccountButton'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'mLoginButton'");
    target.mLoginButton = finder.castView(view, R.id.loginButton, "field 'mLoginButton'");
    view = finder.findRequiredView(source, R.id.deviceName, "field 'mDeviceName'");
    target.mDeviceName = finder.castView(view, R.id.deviceName, "field 'mDeviceName'");
    view = finder.findRequiredView(source, R.id.startTracking, "field 'mStartTracking'");
    target.mStartTracking = finder.castView(view, R.id.startTracking, "field 'mStartTracking'");
    view = finder.findRequiredView(source, R.id.deviceImage, "field 'mDeviceImage'");
    target.mDeviceImage = finder.castView(view, R.id.deviceImage, "field 'mDeviceImage'");
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView, so the fragment stops holding views from
   * the destroyed layout.
   */
  @Override public void reset(T target) {
    target.mCreateAccountButton = null;
    target.mLoginButton = null;
    target.mDeviceName = null;
    target.mStartTracking = null;
    target.mDeviceImage = null;
  }
}
