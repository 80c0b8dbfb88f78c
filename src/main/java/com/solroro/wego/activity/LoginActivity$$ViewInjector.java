/*
 * Binds the toolbar and the wego layout view from an inflated layout onto a LoginActivity's fields
 * when ButterKnife.inject runs, and sets both back to null in reset.
 */
package com.solroro.wego.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name labels the error raised when this id is not found in the layout.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.wegoLayout, "field 'mWegoLayout'");
        target.mWegoLayout = view;
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mWegoLayout = null;
    }
}
