/*
 * Builds a horizontal row of equal-width BarView children inside the inflated barContainer and
 * passes percentages to them by position. The constructor inflates the layout and injects
 * mBarContainer. setupCountAndColor must run before setBarPercents, because it creates mBarViews,
 * which is null until then.
 */
package com.solroro.wego.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View that displays a bar graph.
 */
public class BarGraphView extends RelativeLayout {

   @InjectView(R.id.barContainer)
   LinearLayout mBarContainer;

   private List<BarView> mBarViews;

   public BarGraphView(Context context, AttributeSet attrs) {
      super(context, attrs);
      final LayoutInflater factory=LayoutInflater.from(context);
      factory.inflate(R.layout.view_bar_graph, this);
      ButterKnife.inject(this);
   }

   public void setupCountAndColor(final int numBars, int barColor) {
      mBarContainer.removeAllViews();

      mBarViews = new ArrayList<>(numBars);

      Context context = getContext();
      int barSpacingPx = context.getResources().getDimensionPixelSize(R.dimen.bar_graph_spacing);

      for (int i = 0; i < numBars; i++) {
         // Width 0 with weight 1 gives each bar an equal share of the space left after margins;
         // for example, 4 bars in 400px with 10px spacing get (400 - 4*10) / 4 = 90px each.
         LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
         barParams.rightMargin = barSpacingPx;

         BarView barView = new BarView(context);
         barView.setLayoutParams(barParams);
         barView.setBarColor(barColor);

         mBarContainer.addView(barView);
         mBarViews.add(barView);
      }
   }

   /**
    * Percents are applied to bars in order, so more percents than bars throws
    * IndexOutOfBoundsException from get, while fewer leaves the later bars at their previous
    * values.
    */
   public void setBarPercents(int[] percents) {
      int barNum = 0;
      for (int percent : percents) {
         mBarViews.get(barNum).setPercent(percent);
         barNum++;
      }
   }
}
