/*
 * Labeled single-line entry field made of a TextView label beside an EditText, configured from the
 * standard text and inputType attributes plus a custom labelWidth. Enabled state, text and editor
 * actions are forwarded to the EditText, so callers can treat the whole row as one input.
 */
package com.solroro.wego.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;

public class TextEntryView extends LinearLayout {

    @InjectView(R.id.labelText) TextView mLabelText;
    @InjectView(R.id.entryEdit) EditText mEntryEdit;

    @SuppressLint("ResourceType")
    public TextEntryView(Context context, AttributeSet attrs) {
        super( context, attrs );

        LayoutInflater.from( context ).inflate( R.layout.view_text_entry, this );
        ButterKnife.inject( this );

        // Indexes 0 and 1 below match the order of this ad-hoc attribute array, and inputType
        // falls back to plain text when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes( attrs,
                new int[]{ android.R.attr.text, android.R.attr.inputType } );
        String labelText = a.getString( 0 );
        int inputType = a.getInt( 1, InputType.TYPE_CLASS_TEXT );
        a.recycle();

        a = context.obtainStyledAttributes( attrs, R.styleable.TextEntryView, 0, 0 );
        float labelTextWidth = a.getDimension( R.styleable.TextEntryView_labelWidth, 0 );
        a.recycle();

        // A labelWidth that is absent or 0 keeps the layout's own width; otherwise the pixel
        // dimension is truncated, so 120.7 becomes 120. The cast requires the label's parent to be
        // a LinearLayout.
        if( labelTextWidth != 0 ) {
            LinearLayout.LayoutParams params = (LayoutParams) mLabelText.getLayoutParams();
            params.width = (int) labelTextWidth;
            mLabelText.setLayoutParams( params );
        }

        mLabelText.setText( labelText );
        mEntryEdit.setInputType( inputType );
        // Because this runs after super, it replaces any background set in XML.
        setBackgroundResource( R.color.eb_light_blue );
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled(enabled);
        mEntryEdit.setEnabled(enabled);
    }

    public void setEditText( String text ) {
        mEntryEdit.setText( text );
    }

    public String getText() {
        return mEntryEdit.getText().toString();
    }

    public void setOnEditorActionListener( TextView.OnEditorActionListener listener ) {
        mEntryEdit.setOnEditorActionListener( listener );
    }

    /**
     * Touches that reach this layout, such as taps on the label, are handed to the EditText and
     * always reported as consumed.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        mEntryEdit.onTouchEvent( event );
        return true;
    }
}
