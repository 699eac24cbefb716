/*
 * Calendar day cell that colors its text and background from a bit-flag state and draws range
 * highlights behind the text. setState stores the flags and recolors the cell. onDraw then uses
 * the same flags to paint a half-width rectangle for interval edges and a circle under start and
 * end days, and the superclass draws the text last. Paints are created only when a selected start
 * or end day is colored, so they stay null until such a state has been set.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class CalendarDayView extends GranularTextView {

    /**
     * Flags combine with bitwise OR. For example, SELECTED | CURRENT_MONTH | START = 1 + 2 + 4 =
     * 7.
     */
    final static int SELECTED      = 1 << 0;
    final static int CURRENT_MONTH = 1 << 1;
    final static int START         = 1 << 2;
    final static int END           = 1 << 3;
    final static int INTERVAL      = 1 << 4;

    private Paint mBgCirclePaint;
    private Paint mBgRectPaint;
    private int mState;

    public CalendarDayView(Context context) {
        super(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setGravity(Gravity.CENTER);
        TypefaceUtils.setTypeface("Whitney-Medium.otf", this);
        setTextSize(11);

        // 26 dp converted to pixels and truncated; for example, a density of 2.0 gives 52 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        setHeight(height);
    }

    /**
     * Takes a combination of the flag constants and keeps it for onDraw.
     */
    void setState(int state) {
        mState = state;
        setColors(state);
    }

    /**
     * Example: state 7 (selected, current month, start) gives blue3 circle paint, blue3_70p rect
     * paint and white text. Selected days outside the current month use navy8 shades and keep
     * gray6 text, and unselected days are white with gray1 or gray7 text.
     */
    private void setColors(int state) {

        int bgRes = R.color.blue3_70p;
        int textColorRes = R.color.gray6;
        if ((state & SELECTED) == SELECTED) {
            if ((state & CURRENT_MONTH) == CURRENT_MONTH) {
                if ((state & START) == START || (state & END) == END) {
                    bgRes = R.color.blue3;
                    initPaints(R.color.blue3, R.color.blue3_70p);
                }
                textColorRes = R.color.white;
            } else {
                if ((state & START) == START || (state & END) == END) {
                    bgRes = R.color.navy8;
                    initPaints(R.color.navy8, R.color.navy8_70p);
                } else {
                    bgRes = R.color.navy8_70p;
                }
            }
        } else {
            textColorRes = (state & CURRENT_MONTH) == 0 ? R.color.gray7 : R.color.gray1;
            bgRes = R.color.white;
        }

        setTextColor(ContextCompat.getColor(getContext(), textColorRes));

        // Start and end days get a transparent background so the circle and rectangle drawn in
        // onDraw show through. Other days use bgRes as a flat fill.
        if ((state & START) == START || (state & END) == END) {
            setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), bgRes));
        }
    }

    /**
     * Each call creates new Paint objects rather than recoloring the existing ones.
     */
    private void initPaints(int bgColorRes, int rectColorRes) {
        mBgCirclePaint = new Paint();
        mBgCirclePaint.setStyle(Paint.Style.FILL);
        mBgCirclePaint.setColor(ContextCompat.getColor(getContext(), bgColorRes));

        mBgRectPaint = new Paint();
        mBgRectPaint.setStyle(Paint.Style.FILL);
        mBgRectPaint.setColor(ContextCompat.getColor(getContext(), rectColorRes));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        boolean drawCircle = (mState & START) == START || (mState & END) == END;
        // START with INTERVAL fills the right half of the cell, and END with INTERVAL fills the
        // left half. A start or end day without INTERVAL gets only the circle.
        boolean drawLeftRect = (mState & START) == START && (mState & INTERVAL) == INTERVAL;
        boolean drawRightRect = (mState & END) == END && (mState & INTERVAL) == INTERVAL;

        int width = getWidth();
        int height = getHeight();

        // The paints are still null if START or END was set without SELECTED, because only the
        // selected branches call initPaints. The null checks then skip the drawing.
        if (drawLeftRect && mBgRectPaint != null) canvas.drawRect(width / 2, 0, width, height, mBgRectPaint);

        if (drawRightRect && mBgRectPaint != null) canvas.drawRect(0, 0, width / 2, height, mBgRectPaint);

        // The radius is half the shorter side, using integer division. For example, width 45 and
        // height 52 give centre (22, 26) and radius 22.
        if (drawCircle && mBgCirclePaint != null) canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, mBgCirclePaint);

        // Called after the shapes so the day number is drawn on top of them.
        super.onDraw(canvas);
    }
}
