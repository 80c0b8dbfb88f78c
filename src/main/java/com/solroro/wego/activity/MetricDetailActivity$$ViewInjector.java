/*
 * Binds the toolbar and view pager of an inflated MetricDetailActivity layout onto its fields
 * during ButterKnife.inject, casting each to its field type, and sets both back to null in reset.
 */
package com.solroro.wego.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class MetricDetailActivity$$ViewInjector<T extends MetricDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // The quoted name labels the error raised when the id is missing.
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mViewPager = null;
    }
}
