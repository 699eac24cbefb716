/*
 * A FrameLayout whose horizontal position can be read and set as a fraction of its own width,
 * through getXFraction and setXFraction.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingFrameLayout extends FrameLayout {

    public SlidingFrameLayout(Context context) {

        super(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getXFraction() {

        // Before layout the width is 0, so the raw x is returned instead of dividing by zero.
        return (getWidth() != 0 ? getX() / getWidth() : getX());
    }

    /**
     * With a width of 400, a fraction of 1 places the view at x 400, one full width to the right,
     * and -0.5 places it at -200.
     */
    public void setXFraction(float fraction) {

        int width = getWidth();
        // Park the view far off-screen until it has been measured
        setX((width > 0) ? (fraction * width) : -9999);
    }
}
