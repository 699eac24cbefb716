/*
 * Item decoration for a RecyclerView that draws dividers between items and pushes the final item
 * down to fill unused space. getItemOffsets reserves the divider height under every item but the
 * last, and onDraw paints the drawable into those gaps. For the last item, when the list starts at
 * the top and every adapter item is attached, the remaining parent height becomes its top offset.
 * Otherwise that offset is 0, and after a structural change it schedules a re-measure.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider drawn between the items that lets the bottom item fill the empty space
 */
public class LastItemFillsDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public LastItemFillsDivider(Context context, int dividerRes) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops before the last attached child, and the position check below also skips the last
        // two adapter positions.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            // don't draw divider for the last two items
            if (parent.getLayoutManager().getPosition(child) >= parent.getLayoutManager().getItemCount() - 2)
                continue;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        int position = manager.getPosition(view);
        int itemCount = manager.getItemCount();
        int firstItemIndex = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : 0;

        // Every item except the last gets a bottom offset equal to the divider height.
        if (position >= 0 && position < (itemCount - 1)) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        } else if (position == --itemCount && position > 0 && firstItemIndex <= 0) {
            View prevChild = parent.getChildAt(parent.getChildCount() - 2);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) prevChild.getLayoutParams();
            int prevChildBottom = prevChild.getBottom() + params.bottomMargin;
            // A positive top is clamped to 0, so only a scrolled-off amount is added back by the
            // subtraction below.
            int firstChildTop = parent.getChildAt(0).getTop();
            if (firstChildTop >= 0)
                firstChildTop = 0;
            RecyclerView.LayoutParams lastChildParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Estimated bottom of the last item: previous item's bottom plus the last item's
            // layout height, margins and current bottom offset, corrected for scroll.
            int lastChildBottom = prevChildBottom + lastChildParams.height + lastChildParams.topMargin + lastChildParams.bottomMargin
                    + outRect.bottom - firstChildTop;
            int height = parent.getHeight();

            boolean hasEmptyHeader = parent.getChildCount() == parent.getAdapter().getItemCount();

            if (hasEmptyHeader) {
                // The last item gets the leftover height as its top offset, or 0 when the content
                // already reaches the parent's height.
                outRect.top = lastChildBottom < height ? parent.getHeight() - lastChildBottom : 0;
            } else {
                outRect.top = 0;
                // Offsets computed during a structural change may use stale child positions, so
                // decorations are invalidated again after the current pass.
                if(state.didStructureChange()) {
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            parent.invalidateItemDecorations();
                        }
                    });
                }
            }
        }
    }
}
