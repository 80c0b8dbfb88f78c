/*
 * Card showing a circular progress ring with a label, a numeric percent and an of-goal line. The
 * constructor inflates view_progress_cell, injects the views and then applies the ProgressCell
 * styled attributes. Each setter afterwards changes a single part without touching the others.
 */
package com.solroro.wego.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;

public class ProgressCell extends FrameLayout {

    @InjectView(R.id.circularProgressView)
    CircularProgressView mCircularProgressView;
    @InjectView(R.id.labelText)
    TextView mLabelText;
    @InjectView(R.id.progressPercentText)
    TextView mProgressPercentText;
    @InjectView(R.id.ofGoalText)
    TextView mOfGoalText;

    public ProgressCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate( R.layout.view_progress_cell, this );
        ButterKnife.inject( this );

        // A missing color defaults to 0, which is fully transparent. A missing drawable id of 0
        // shows no icon.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCell);

        // All attributes are read into locals before recycle because the TypedArray must not be
        // used after it is recycled.
        int progressColor = a.getColor(R.styleable.ProgressCell_cellColor, 0);
        int labelTextColor = a.getColor(R.styleable.ProgressCell_cellLabelColor, 0);
        int labelDrawableId = a.getResourceId(R.styleable.ProgressCell_cellLabelIcon, 0);
        String labelText = a.getString(R.styleable.ProgressCell_cellLabel);
        a.recycle();

        mCircularProgressView.setProgressColor( progressColor );
        mLabelText.setTextColor( labelTextColor );
        mLabelText.setText( labelText );
        // The icon goes on the start side, so it follows the layout direction.
        mLabelText.setCompoundDrawablesRelativeWithIntrinsicBounds( labelDrawableId, 0, 0, 0 );

        // The of-goal text takes the ring color only here; a later setProgressColor changes the
        // ring alone.
        mOfGoalText.setTextColor( progressColor );
    }

    /**
     * Only values above 100 are clamped, so 130 shows as 100 in both the ring and the text, while
     * negative values pass through unchanged.
     */
    public void setProgressPercent( int percent ) {
        if( percent > 100 ) {
            percent = 100;
        }

        mCircularProgressView.setProgressPercent( percent );
        mProgressPercentText.setText( String.valueOf( percent ) );
    }

    public void setOfGoalText( String string ) {
        mOfGoalText.setText( string );
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setOfGoalTextVisibility( int visibility ) {
        mOfGoalText.setVisibility( visibility );
    }

    public void setLabelText( String labelText ) {
        mLabelText.setText( labelText );
    }

    public void setProgressColor( int color ) {
        mCircularProgressView.setProgressColor( color );
    }

    public void setLabelTextColor( int color ) {
        mLabelText.setTextColor( color );
    }
}
