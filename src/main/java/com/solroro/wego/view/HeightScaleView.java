/*
 * Lets the user pick a height in inches by scrolling a ruler image behind a fixed cursor at the
 * middle of the scroll view. setHeightInches clamps the value and scrolls the image to it.
 * onLayout measures the image and scroll view and reapplies the stored height, since the scroll
 * offsets depend on those sizes. User scrolls come back through onScrollChanged, which converts
 * the offset to inches, scrolls back when the result leaves the allowed range, and otherwise
 * reports each new whole-inch value to the listener. mIgnoreScroll marks a scroll made by this
 * class so that its callback is not taken as user input.
 */
package com.solroro.wego.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;

public class HeightScaleView extends RelativeLayout implements ListenerScrollView.OnScrollChangedListener {
    /**
     * The image spans 22 inches at its bottom edge to 99 at its top, while only 40 to 78 inches
     * may be chosen.
     */
    private static final int MIN_IMAGE_INCHES = 22;
    private static final int MAX_IMAGE_INCHES = 99;
    private static final int MIN_HEIGHT_INCHES = 40;
    private static final int MAX_HEIGHT_INCHES = MIN_HEIGHT_INCHES + 38;

    private int mHeightInches;
    private float mScaleImageHeight;
    private int mScrollViewHeight;
    private int mCursorPosition;
    private boolean mIgnoreScroll;
    private OnHeightChangedListener mOnHeightChangedListener;

    @InjectView(R.id.scaleScrollView)
    ListenerScrollView mScrollView;
    @InjectView(R.id.scaleImage)
    ImageView mScaleImage;

    public interface OnHeightChangedListener {
        public void onHeightChanged(int heightInches);
    }

    public HeightScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_height_scale, this);
        ButterKnife.inject(this);

        mScrollView.setOnScrollChangedListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Sizes are measured only on a changed layout. A height set before this was mapped with
        // zero sizes, so it is applied again here.
        if (changed) {
            mScaleImageHeight = mScaleImage.getHeight();
            mScrollViewHeight = mScrollView.getHeight();
            mCursorPosition = mScrollViewHeight / 2;

            if (mHeightInches != 0) {
                updateScrollPosition();
            }
        }
    }

    public void setOnHeightChangedListener(OnHeightChangedListener onHeightChangedListener) {
        mOnHeightChangedListener = onHeightChangedListener;
    }

    public void setHeightInches(int heightInches) {
        mHeightInches = heightInches;
        // Clamps to 40..78: 30 becomes 40 and 90 becomes 78.
        mHeightInches = mHeightInches >= MIN_HEIGHT_INCHES ? mHeightInches : MIN_HEIGHT_INCHES;
        mHeightInches = mHeightInches > MAX_HEIGHT_INCHES ? MAX_HEIGHT_INCHES : mHeightInches;

        updateScrollPosition();
    }

    public int getHeightInches() {
        return(mHeightInches);
    }

    private void updateScrollPosition() {
        // Makes the onScrollChanged that scrollTo calls skip, so a programmatic scroll is not
        // reported back to the listener. A scroll to the current offset calls none, so the flag is
        // cleared again after it.
        mIgnoreScroll = true;

        float imageInchRange = MAX_IMAGE_INCHES - MIN_IMAGE_INCHES;
        float inchReading = mHeightInches - MIN_IMAGE_INCHES;

        // Maps inches to a pixel offset from the image top, where 99 sits. With a 1540-pixel
        // image, 60 inches gives (1 - 38/77) * 1540 = 780. With a 600-pixel scroll view the cursor
        // is at 300, so t is 480 and the view scrolls to 481.
        float cursorPosition = ((inchReading / imageInchRange) - 1) * -1 * mScaleImageHeight;
        int t = (int) (cursorPosition - mCursorPosition);
        mScrollView.scrollTo(0, t + 1);
        mIgnoreScroll = false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mIgnoreScroll) {
            mIgnoreScroll = false;
        } else {
            float imageInchRange = MAX_IMAGE_INCHES - MIN_IMAGE_INCHES;
            float cursorPosition = mCursorPosition + t;
            // Inverse mapping. With the same sizes, a scroll offset of 470 puts the cursor at
            // pixel 770, half way down, giving 0.5 * 77 + 22 = 60.5, truncated to 60.
            float imageCursorPosition = 1 - (cursorPosition / mScaleImageHeight);
            float inchReading = imageCursorPosition * imageInchRange;

            int newInches = (int) (inchReading + MIN_IMAGE_INCHES);

            // The flag is set so that the corrective scroll back to oldt is not itself read as a
            // user move.
            if (newInches > MAX_HEIGHT_INCHES) {
                // don't allow greater than MAX
                mIgnoreScroll = true;
                mScrollView.scrollTo(0, oldt);
            } else if (newInches < MIN_HEIGHT_INCHES) {
                // don't allow less than MIN
                mIgnoreScroll = true;
                mScrollView.scrollTo(0, oldt);
            } else if (newInches != mHeightInches) {
                mHeightInches = newInches;
                if (mOnHeightChangedListener != null) {
                    mOnHeightChangedListener.onHeightChanged(mHeightInches);
                }
            }
        }
    }
}
