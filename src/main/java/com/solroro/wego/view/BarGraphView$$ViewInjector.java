/*
 * Binds the barContainer view from BarGraphView's inflated layout into its mBarContainer field on
 * inject, and sets that field back to null on reset.
 */
package com.solroro.wego.view;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class BarGraphView$$ViewInjector<T extends BarGraphView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.barContainer, "field 'mBarContainer'");
        target.mBarContainer = finder.castView(view, R.id.barContainer, "field 'mBarContainer'");
    }

    @Override public void reset(T target) {
        target.mBarContainer = null;
    }
}
