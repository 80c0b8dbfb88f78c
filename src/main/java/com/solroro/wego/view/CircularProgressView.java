/*
 * Draws a filled pie wedge that runs clockwise from the top of the view and whose sweep animates
 * toward a share of a full circle. The constructor reads the progress color from styled
 * attributes, and onSizeChanged stretches the oval to the view's bounds. setProgressPercent starts
 * a delayed, decelerating animation from the current sweep, and onAnimationUpdate stores each
 * value and redraws.
 */
package com.solroro.wego.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.solroro.wego.R;

/**
 * Custom view that animates a circular progress arc.
 */
public class CircularProgressView extends View implements ValueAnimator.AnimatorUpdateListener {

   private static final String TAG = CircularProgressView.class.getSimpleName();
   private static final int MIN_ANIMATION_DURATION = 500; // ms
   private static final int MAX_ANIMATION_DURATION = 3000; // ms

   private float mSweepAngle;

   private RectF mOvalRect;
   private Paint mPaint;

   private ValueAnimator mValueAnimator;

   public CircularProgressView(final Context context, final AttributeSet attrs) {
      super(context, attrs);

      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
      // A missing attribute yields 0, which is fully transparent.
      int progressColor = ta.getColor(R.styleable.CircularProgressView_progressColor, 0);
      ta.recycle();

      mPaint = new Paint();
      mPaint.setAntiAlias(true);
      mPaint.setColor(progressColor);

      mOvalRect = new RectF();
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Left and top stay at 0 from the empty RectF, so the oval fills the whole view, and a
      // non-square view gives an elliptical wedge.
      mOvalRect.bottom = h;
      mOvalRect.right = w;
   }

   public void setProgressColor(final int color) {
      mPaint.setColor(color);
      invalidate();
   }

   public void setProgressPercent(final float progressPercent) {
      float percent = progressPercent;
      if (percent > 100.0f) {
         percent = 100.0f;
      }

      // Linear scale - duration proportional to percent
      int duration = (int)percent * MAX_ANIMATION_DURATION / 100;

      // Check lower boundary
      if (duration < MIN_ANIMATION_DURATION) {
         duration = MIN_ANIMATION_DURATION;
      }

      // The cast truncates percent before the duration is computed, so 25.7 percent gives 25 *
      // 3000 / 100 = 750 ms and a sweep of about 92.5 degrees, while 10 percent gives 300 ms,
      // which is raised to 500 ms.
      float sweepAngleTarget = 360.0f * (percent / 100.0f);

      if (mValueAnimator != null) {
         // Detach the previous animator so its updates don't interfere
         mValueAnimator.removeAllUpdateListeners();
      }

      // Starting from mSweepAngle rather than 0 makes a new target continue from wherever the
      // detached animation left the arc.
      mValueAnimator = ValueAnimator.ofFloat(mSweepAngle, sweepAngleTarget);
      mValueAnimator.addUpdateListener(this);
      mValueAnimator.setDuration(duration);
      mValueAnimator.setStartDelay(500);
      mValueAnimator.setInterpolator(new DecelerateInterpolator());
      mValueAnimator.start();
   }

   @Override
   protected void onDraw(final Canvas canvas) {
      super.onDraw(canvas);

      // -90 degrees is the top of the oval, and useCenter true closes the arc through the center
      // into a wedge.
      canvas.drawArc(mOvalRect, -90, mSweepAngle, true, mPaint);
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      mSweepAngle = (Float) animation.getAnimatedValue();
      invalidate();
   }
}
