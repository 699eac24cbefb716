/*
 * Draws a drawable divider beneath each visible RecyclerView child and reserves that divider's
 * height below every item. Flags passed to the constructor choose whether the first and last
 * visible children also get a divider.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Basic Divider ItemDecoration for Recyclerviews
 *
 *  <pre>
 *     mRecyclerView.addItemDecoration(
 *      new DividerItemDecoration(getActivity(), R.drawable.divider,
 *           DividerItemDecoration.BEGINNING | DividerItemDecoration.END)
 *      );
 *   </pre>
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Bit flags for the constructor's bounds argument; BEGINNING draws under the first visible
     * child and END under the last.
     */
    public static int END = 0x00000002;
    public static int BEGINNING = 0x00000001;
    private Drawable mDivider;
    private int mStart = 0;
    private int mEndDiff = 0;

    public DividerItemDecoration(Context context, int resId, int bounds) {
        mDivider = ContextCompat.getDrawable(context, resId);
        // A missing BEGINNING flag starts the loop at index 1, skipping the first visible child; a
        // missing END flag stops it one child early.
        mStart = (bounds & BEGINNING) == BEGINNING ? 0 : 1;
        mEndDiff = (bounds & END) == END ? 0 : 1;
    }

    public DividerItemDecoration(Context context, int resId) {
        // With both flags set, every visible child gets a divider.
        this(context, resId, BEGINNING | END);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Indexes visible children, not adapter positions. With 5 children and only BEGINNING set,
        // i runs from 0 to 3, so the last child gets no divider.
        for (int i = mStart; i < childCount - mEndDiff; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts right below the child's bottom margin, inside the space reserved
            // by getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            // Item has no adapter position; leave the offsets unchanged.
            return;
        }

        // Space is reserved below every positioned item, including those whose divider is skipped
        // by the BEGINNING or END flags.
        outRect.bottom = mDivider.getIntrinsicHeight();
    }
}
