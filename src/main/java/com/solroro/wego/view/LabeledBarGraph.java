/*
 * Composite bar chart that inflates its own layout holding y-axis labels, an x-axis tick row, an
 * x-axis label row and a BarGraphView, then lets callers fill each part. The setup methods only
 * append rows and columns to the label and tick layouts, so a caller redrawing the chart must call
 * resetGraph first or the new entries stack after the old ones. Bar values and color go straight
 * to the BarGraphView, while the left, right and bottom labels are plain text that each call
 * overwrites.
 */
package com.solroro.wego.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;

import java.util.List;

public class LabeledBarGraph extends LinearLayout {

    @InjectView(R.id.yAxisLabelLayout) LinearLayout mYAxisLabelLayout;
    @InjectView(R.id.xAxisLabelLayout) LinearLayout mXAxisLabelLayout;
    @InjectView(R.id.xAxisTickLayout) LinearLayout mXAxisTickLayout;
    @InjectView(R.id.barGraphView) BarGraphView mBarGraphView;
    @InjectView(R.id.leftLabel) TextView mLeftLabel;
    @InjectView(R.id.rightLabel) TextView mRightLabel;
    @InjectView(R.id.yAxisBottomLabel) TextView mYAxisBottomLabel;

    /**
     * The layout is inflated into this before injecting because the injected ids live in
     * view_labeled_bar_graph, and lookups before inflation would fail.
     */
    public LabeledBarGraph(Context context, AttributeSet attrs) {
        super( context, attrs );

        LayoutInflater.from(context).inflate(R.layout.view_labeled_bar_graph, this);
        ButterKnife.inject(this);
    }

    /**
     * Clears only the three dynamically filled layouts; the bar graph and the left, right and
     * bottom label texts keep their values until set again.
     */
    public void resetGraph() {
        mYAxisLabelLayout.removeAllViews();
        mXAxisLabelLayout.removeAllViews();
        mXAxisTickLayout.removeAllViews();
    }

    /**
     * Adds numDivisions labels from the top down using integer steps: a max of 100 with 4
     * divisions gives 100, 75, 50, 25. Integer division drops the remainder, so a max of 10 with 3
     * divisions gives 9, 6, 3, and a numDivisions of 0 throws ArithmeticException.
     */
    public void setupYAxis( int maxYValue, int numDivisions ) {
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        int increment = maxYValue / numDivisions;
        for( int i = numDivisions; i > 0; i-- ) {
            View row = inflater.inflate( R.layout.row_y_axis_label, mYAxisLabelLayout, false );
            TextView labelText = (TextView) row.findViewById(R.id.labelText);
            labelText.setText( String.valueOf( increment * i ) );
            mYAxisLabelLayout.addView( row );
        }
    }

    public void setupYAxis( String[] yLabels ) {
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        for( String label: yLabels ) {
            View row = inflater.inflate( R.layout.row_y_axis_label, mYAxisLabelLayout, false );
            TextView labelText = (TextView) row.findViewById(R.id.labelText);
            labelText.setText( label );
            mYAxisLabelLayout.addView( row );
        }
    }

    public void setupBottomYAxisLabel( String text ) {
        mYAxisBottomLabel.setText( text );
    }

    /**
     * Float variant with one-decimal labels: a max of 5 with 2 divisions gives 5.0 and 2.5. The
     * loop steps down by 1 while above 0, so a fractional count such as 2.5 yields three rows. The
     * format follows the default locale's decimal separator.
     */
    public void setupYAxis( float maxYValue, float numDivisions ) {
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        float increment = maxYValue / numDivisions;
        for( float i = numDivisions; i > 0; i-- ) {
            View row = inflater.inflate( R.layout.row_y_axis_label, mYAxisLabelLayout, false );
            TextView labelText = (TextView) row.findViewById(R.id.labelText);
            labelText.setText( String.format( "%.1f", (increment * i) ) );
            mYAxisLabelLayout.addView( row );
        }
    }

    public void setBarPercentsAndColor( int[] percents, int color ) {
        mBarGraphView.setupCountAndColor( percents.length, color );
        mBarGraphView.setBarPercents( percents );
    }

    /**
     * Adds numBars - 1 ticks, which inflate attaches directly, then a half spacer at each end, so
     * 5 bars give 4 ticks and 6 children in all.
     */
    public void setupXAxisTicks( int numBars ) {
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        for( int i = 0; i < numBars - 1; i++ ) {
            inflater.inflate( R.layout.col_x_axis_tick, mXAxisTickLayout );
        }

        View spacer = inflater.inflate( R.layout.col_half_spacer, mXAxisTickLayout, false );
        mXAxisTickLayout.addView( spacer, 0 );

        spacer = inflater.inflate( R.layout.col_half_spacer, mXAxisTickLayout, false );
        mXAxisTickLayout.addView( spacer );
    }

    public void setupXAxisLabels( String startXLabel, String endXLabel ) {
        setupXAxisLabels( startXLabel, endXLabel, null );
    }

    public void setupXAxisLabels( String startXLabel, String endXLabel, List<String> xLabels ) {
        setupXAxisLabels( startXLabel, endXLabel, xLabels, false );
    }

    /**
     * Middle labels and their two end spacers are added only for a non-empty list; a null or empty
     * list just sets the left and right texts. smallXLabels chooses the smaller label layout for
     * every middle label.
     */
    public void setupXAxisLabels( String leftLabel, String rightLabel, List<String> middleXLabels, boolean smallXLabels ) {
        mLeftLabel.setText( leftLabel );
        mRightLabel.setText( rightLabel );

        if( middleXLabels != null && middleXLabels.size() != 0 ) {
            LayoutInflater inflater = LayoutInflater.from( getContext() );
            for( String xLabel: middleXLabels ) {
                TextView label;
                if( smallXLabels ) {
                    label = (TextView) inflater.inflate( R.layout.col_x_axis_label_small, mXAxisLabelLayout, false );
                } else {
                    label = (TextView) inflater.inflate( R.layout.col_x_axis_label, mXAxisLabelLayout, false );
                }
                label.setText( xLabel );
                mXAxisLabelLayout.addView( label );
            }

            View spacer = inflater.inflate( R.layout.col_half_spacer, mXAxisLabelLayout, false );
            mXAxisLabelLayout.addView( spacer, 0 );

            spacer = inflater.inflate( R.layout.col_half_spacer, mXAxisLabelLayout, false );
            mXAxisLabelLayout.addView( spacer );
        }
    }
}
