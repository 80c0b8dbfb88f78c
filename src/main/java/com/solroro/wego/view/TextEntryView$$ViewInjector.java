/*
 * Binds TextEntryView's label and edit field by id, with the finder throwing if either view is
 * missing or of the wrong type, and nulls both fields in reset.
 */
package com.solroro.wego.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solroro.wego.R;

public class TextEntryView$$ViewInjector<T extends TextEntryView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.labelText, "field 'mLabelText'");
    target.mLabelText = finder.castView(view, R.id.labelText, "field 'mLabelText'");
    view = finder.findRequiredView(source, R.id.entryEdit, "field 'mEntryEdit'");
    target.mEntryEdit = finder.castView(view, R.id.entryEdit, "field 'mEntryEdit'");
  }

  @Override public void reset(T target) {
    target.mLabelText = null;
    target.mEntryEdit = null;
  }
}
