package com.solroro.wego.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * View that represents a bar with a governed percent height.  Use this in a horizontal LinearLayout to
 * implement a bar graph.
 */
public class BarView extends View implements ValueAnimator.AnimatorUpdateListener {

   private static final String TAG = BarView.class.getSimpleName();
   private static final int MIN_ANIMATION_DURATION = 500; // ms
   private static final int MAX_ANIMATION_DURATION = 3000; // ms

   private float mHeight;
   private float mWidth;

   private Paint mPaint;

   private float mDrawTop;

   /**
    * Last percent received, before layout or after; replayed by onSizeChanged.
    */
   private float mPendingPercent;

   /**
    * The last animation started, cancelled when a new one replaces it.
    */
   private ValueAnimator mAnimator;

   public BarView(Context context) {
      super(context);
      mPaint = new Paint();
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      mWidth = w;
      mHeight = h;
      // The top edge starts at the bottom, so the bar is empty and every animation grows from the
      // base.
      mDrawTop = h;

      // Applies the last percent at the new size, including one that arrived before the size was
      // known. If none arrived, the target is 0 and the bar stays empty.
      setPercent(mPendingPercent);
   }

   public void setBarColor(final int color) {
      mPaint.setColor(color);
      invalidate(); // call onDraw() again
   }

   public void setPercent(final float percent) {
      mPendingPercent = percent;
      // Height is 0 until the first layout pass, so there is nothing to scale against yet.
      if (mHeight == 0) {
         // Not laid out yet; applied once the size is known
         return;
      }

      // Linear scale - duration proportional to percent
      int duration = (int)percent * MAX_ANIMATION_DURATION / 100;

      // Check lower boundary
      if (duration < MIN_ANIMATION_DURATION) {
         duration = MIN_ANIMATION_DURATION;
      }

      // This is the y of the bar's top edge, measured from the top. For example, height 200 at 25%
      // gives 150, so the bottom 50 px are filled.
      float drawTopTarget = mHeight - (mHeight * (percent / 100.0f));

      if (mAnimator != null) mAnimator.cancel();
      ValueAnimator valAnimator = ValueAnimator.ofFloat(mDrawTop, drawTopTarget);
      valAnimator.addUpdateListener(this);
      valAnimator.setDuration(duration);
      // Waits 500 ms before starting, on top of the duration.
      valAnimator.setStartDelay(500);
      valAnimator.setInterpolator(new DecelerateInterpolator());
      valAnimator.start();
      mAnimator = valAnimator;
   }

   @Override
   protected void onDraw(final Canvas canvas) {
      super.onDraw(canvas);

      canvas.drawRect(0, mDrawTop, mWidth, mHeight, mPaint);
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      mDrawTop = (Float) animation.getAnimatedValue();
      invalidate();
   }
}
