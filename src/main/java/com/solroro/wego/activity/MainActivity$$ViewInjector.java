/*
 * Binds the toolbar, sign-up overlay view and start button of an inflated MainActivity layout onto
 * its fields during ButterKnife.inject, casting the toolbar and button to their field types, and
 * clears all three in reset.
 */
package com.solroro.wego.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.mmfSignUpOverlay, "field 'mSignUpOverlay'");
        // The overlay field is a plain View, so no cast is needed.
        target.mSignUpOverlay = view;
        view = finder.findRequiredView(source, R.id.startButton, "field 'mStartButton'");
        target.mStartButton = finder.castView(view, R.id.startButton, "field 'mStartButton'");
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mSignUpOverlay = null;
        target.mStartButton = null;
    }
}
