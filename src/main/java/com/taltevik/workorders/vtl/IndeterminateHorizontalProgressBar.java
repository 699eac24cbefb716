/*
 * View that fills itself with one color until it is set up, then draws two bands of that color
 * sliding left to right in an endless loop. init reads the color and duration and posts the
 * creation of the band rectangles and the ValueAnimator. onAnimationUpdate shifts both bands by
 * the animated offset and redraws. showProgress starts or cancels the animator, and detach and
 * attach pause and restart it.
 */
package com.taltevik.workorders.vtl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.taltevik.workorders.R;

public class IndeterminateHorizontalProgressBar extends View implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator mProgressAnimator;

    private RectF mPrimaryProgress;
    private RectF mSecondaryProgress;

    /**
     * Both stay 0 when no attributes are given, since only the attribute branch assigns them.
     */
    private int mProgressColor;
    private int mDuration;
    private boolean mInitialized;
    /**
     * Set when a detach cancels a running animation, so the next attach starts it again.
     */
    private boolean mResumeOnAttach;

    public IndeterminateHorizontalProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public IndeterminateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndeterminateHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public IndeterminateHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndeterminateHorizontalProgressBar, 0, 0);

            try {
                mProgressColor = typedArray.getColor(1, Color.BLACK);
                mDuration = typedArray.getInt(0, 1000);
            } finally {
                typedArray.recycle();
            }
        }

        // Posted because width and height are still 0 in the constructor. The rectangles and
        // animator use the size read when this runs and are not rebuilt if the size later changes.
        post(new Runnable() {
            @Override
            public void run() {
                // primary piece covers the left half, secondary piece sits one width further left
                mPrimaryProgress = new RectF();
                mPrimaryProgress.top = 0;
                mPrimaryProgress.left = 0;
                mPrimaryProgress.bottom = getHeight();
                // getWidth() / 2 is integer division, so an odd width of 401 gives a right edge of
                // 200.
                mPrimaryProgress.right = getWidth() / 2;

                mSecondaryProgress = new RectF();
                mSecondaryProgress.top = 0;
                mSecondaryProgress.left = -getWidth();
                mSecondaryProgress.bottom = getHeight();
                mSecondaryProgress.right = -getWidth() / 2;

                // slide both pieces across the full width, repeating forever
                mProgressAnimator = ValueAnimator.ofFloat(0, getWidth());
                mProgressAnimator.setDuration(mDuration);
                mProgressAnimator.setInterpolator(new LinearInterpolator());
                mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mProgressAnimator.setRepeatMode(ValueAnimator.RESTART);
                mProgressAnimator.addUpdateListener(IndeterminateHorizontalProgressBar.this);

                // onDraw draws the bands only after this flag is set.
                mInitialized = true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The primary band is filled inside its own clip, then the clip is restored and narrowed
        // to the secondary band for the final fill. Before initialization, that final fill covers
        // the whole view.
        if (mInitialized) {
            canvas.save();
            canvas.clipRect(mPrimaryProgress);
            canvas.drawColor(mProgressColor);
            canvas.restore();
            canvas.clipRect(mSecondaryProgress);
        }

        canvas.drawColor(mProgressColor);
    }

    public void showProgress(final boolean show) {
        // posted so it runs after the animator has been created in init()
        post(new Runnable() {
            @Override
            public void run() {
                // Starting only when not started keeps repeated show calls from restarting the
                // sweep. After cancel no updates arrive, so the bands stay at their last offsets.
                if (show) {
                    // if not already showing, then start
                    if (!mProgressAnimator.isStarted()) {
                        mProgressAnimator.start();
                    }
                } else {
                    // if currently showing, then cancel animation
                    if (mProgressAnimator.isStarted()) {
                        mProgressAnimator.cancel();
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            // start() begins again from offset 0 rather than where the cancel left it.
            mProgressAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator is null until the posted init runs, so nothing is remembered before then.
        if (mProgressAnimator != null && mProgressAnimator.isStarted()) {
            mResumeOnAttach = true;
            mProgressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();

        // Example with width 400 and offset 300: the primary band spans 300 to 500, drawn as 300
        // to 400 within the view. The secondary band spans -100 to 100, drawn as 0 to 100, so
        // together they wrap around the edge.
        mPrimaryProgress.left = value;
        mPrimaryProgress.right = getWidth() / 2 + value;

        mSecondaryProgress.left = value - getWidth();
        mSecondaryProgress.right = value - getWidth() / 2;

        // redraw when the offsets change
        invalidate();
    }
}
