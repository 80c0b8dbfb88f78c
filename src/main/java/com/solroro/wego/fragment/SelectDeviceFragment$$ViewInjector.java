/*
 * Binds the device list view in a SelectDeviceFragment layout to mDeviceList, failing with the
 * field name if the id is missing; reset nulls mDeviceList again.
 */
package com.solroro.wego.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class SelectDeviceFragment$$ViewInjector<T extends SelectDeviceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deviceList, "field 'mDeviceList'");
    target.mDeviceList = finder.castView(view, R.id.deviceList, "field 'mDeviceList'"
    );
  }

  @Override public void reset(final T target) {
    target.mDeviceList = null;
  }
}
