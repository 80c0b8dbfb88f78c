/*
 * Fills the view fields of one SelectDeviceFragment device row from that row's inflated view, and
 * clears them in reset. The ViewHolder constructor calls it through ButterKnife.inject, so every
 * field is set before the constructor reads featureIconLayout. A missing id fails with an error
 * naming the quoted field, and castView converts each view to its declared type.
 */
package com.solroro.wego.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class SelectDeviceFragment$Adapter$ViewHolder$$ViewInjector<T extends SelectDeviceFragment.Adapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.leftDeviceImage, "field 'leftDeviceImage'");
    target.leftDeviceImage = finder.castView(view, R.id.leftDeviceImage, "field 'leftDeviceImage'"
    );
    view = finder.findRequiredView(source, R.id.rightDeviceImage, "field 'rightDeviceImage'");
    target.rightDeviceImage = finder.castView(view, R.id.rightDeviceImage, "field 'rightDeviceImage'"
    );
    view = finder.findRequiredView(source, R.id.deviceName, "field 'deviceName'");
    target.deviceName = finder.castView(view, R.id.deviceName, "field 'deviceName'"
    );
    view = finder.findRequiredView(source, R.id.deviceDescription, "field 'deviceDescription'");
    target.deviceDescription = finder.castView(view, R.id.deviceDescription, "field 'deviceDescription'"
    );
    view = finder.findRequiredView(source, R.id.featureIconLayout, "field 'featureIconLayout'");
    target.featureIconLayout = finder.castView(view, R.id.featureIconLayout, "field 'featureIconLayout'"
    );
    view = finder.findRequiredView(source, R.id.newText, "field 'newText'");
    // newText is declared as a plain View and is only shown or hidden, so it is assigned without a
    // cast.
    target.newText = view;
  }

  /**
   * Nulls the same six fields that inject sets.
   */
  @Override public void reset(final T target) {
    target.leftDeviceImage = null;
    target.rightDeviceImage = null;
    target.deviceName = null;
    target.deviceDescription = null;
    target.featureIconLayout = null;
    target.newText = null;
  }
}
