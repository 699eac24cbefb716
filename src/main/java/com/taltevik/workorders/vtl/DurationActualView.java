/*
 * Shows a duration as formatted text and, while progress is on, makes it count up live. setValue
 * stores a base number of seconds and records the wall-clock time. showProgress starts a 200 ms
 * ticker that adds the whole seconds elapsed since that time to the base and pushes the formatted
 * result to the parent's text. Turning progress off, or detaching from the window, removes the
 * pending tick, and the view is disabled while the ticker runs.
 */
package com.taltevik.workorders.vtl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;

import java.util.Date;

public class DurationActualView extends ActualView {

    /**
     * Delay in milliseconds before the first tick and between ticks, so the display refreshes
     * about five times a second while the shown value only changes once per whole second.
     */
    private static final int TIMEOUT = 200;

    private IndeterminateHorizontalProgressBar mProgressBar;
    private long mValue;
    private long mStartTime;

    private boolean mInProgress;
    /**
     * Reschedules itself after each update, so a single post keeps it running until
     * showProgress(false) removes the pending run.
     */
    private Runnable mTickerTask = new Runnable() {
        @Override
        public void run() {
            updateValue();
            postDelayed(mTickerTask, TIMEOUT);
        }
    };

    public DurationActualView(Context context) {
        super(context);
    }

    public DurationActualView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DurationActualView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DurationActualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void getViews() {
        super.getViews();
        mProgressBar = (IndeterminateHorizontalProgressBar) findViewById(android.R.id.progress);
        findViewById(R.id.actual_view).setClickable(false);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setOrientation(VERTICAL);
        setActualViewType(ActualViewType.Duration);
    }

    @Override
    protected void setPadding() {
        // No padding
    }

    @Override
    public void setValue(final String value) {
        // Any text that is not a whole number, including null, falls back to zero; for example
        // "abc" shows the formatted value of 0.
        try {
            setValue(Long.valueOf(value));
        } catch (Exception ignored) {
            setValue(0);
        }
    }

    private synchronized void updateValue() {
        long current = new Date().getTime();
        long offset = current - mStartTime;

        // Integer division drops partial seconds: with mValue 90 and 2500 ms elapsed, offset
        // becomes 2 and 92 is formatted.
        offset /= 1000; // Convert to seconds

        long value = mValue + offset;
        super.setValue(DateTimeUtils.FormatDuration(value));
    }

    public synchronized void setValue(final long value) {
        mValue = value;
        mStartTime = new Date().getTime();
        post(new Runnable() {
            @Override
            public void run() {
                DurationActualView.super.setValue(DateTimeUtils.FormatDuration(mValue));
            }
        });
    }

    public long getValue() {
        return mValue;
    }

    public void showProgress(boolean showProgress) {
        if (mInProgress == showProgress)
            return;

        mInProgress = showProgress;
        mProgressBar.showProgress(showProgress);
        mProgressBar.setVisibility(showProgress? VISIBLE : INVISIBLE);

        if (showProgress)
            postDelayed(mTickerTask, TIMEOUT);
        else
            removeCallbacks(mTickerTask);
        setEnabled(!showProgress);
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showProgress(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.vtl_duration_actual_view;
    }
}
