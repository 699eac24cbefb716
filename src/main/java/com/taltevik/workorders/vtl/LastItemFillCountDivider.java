/*
 * Item decoration for a RecyclerView that draws a divider under each item except a fixed number of
 * trailing items. getItemOffsets reserves the divider height under those items, and onDraw paints
 * the drawable into that reserved gap. When the fill flag is on and the list starts at the top,
 * the last item gets a top offset equal to the unused height below the list, which moves it to the
 * bottom edge. If not all adapter items are attached, it posts a re-measure after structural
 * changes.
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

import com.taltevik.workorders.R;

/**
 * Divider drawn under all the items except the last ones (a given count); optionally lets the last item fill the empty space
 */
public class LastItemFillCountDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Number of trailing adapter positions that get neither a divider nor a bottom offset.
     */
    private int mLastItemsWithoutDividerCount;
    private boolean mShouldFillLastItem;

    /**
     * The fill flag defaults to false.
     */
    public LastItemFillCountDivider(Context context, int dividerRes, int count) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
        mLastItemsWithoutDividerCount = count;
        mShouldFillLastItem = false;
    }

    public LastItemFillCountDivider(Context context, int dividerRes, int count, boolean shouldFillLastItem) {
        this(context, dividerRes, count);
        mShouldFillLastItem = shouldFillLastItem;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // don't draw divider for the empty header.
            if (child.findViewById(R.id.empty_header) != null)
                continue;

            // don't draw divider for the last items
            if (parent.getLayoutManager().getPosition(child) >= parent.getLayoutManager().getItemCount() - mLastItemsWithoutDividerCount)
                continue;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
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

        // Positions before itemCount minus the count get a bottom offset equal to the divider
        // height. With a count of 0 every valid position matches here, so the fill branch below
        // only runs when the count is at least 1.
        if (position >= 0 && position < (itemCount - mLastItemsWithoutDividerCount)) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        } else if (mShouldFillLastItem && position == --itemCount && position > 0 && firstItemIndex <= 0) {
            View prevChild = parent.getChildAt(parent.getChildCount() - 2);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) prevChild.getLayoutParams();
            int prevChildBottom = prevChild.getBottom() + params.bottomMargin;
            int firstChildTop = parent.getChildAt(0).getTop();
            // Only a scrolled-up first child (negative top) is kept, so subtracting it below adds
            // back the scrolled-off height.
            if (firstChildTop >= 0)
                firstChildTop = 0;
            RecyclerView.LayoutParams lastChildParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            //Height from top of last item bottom to the end of the list
            int lastChildBottom = prevChildBottom + lastChildParams.height + lastChildParams.topMargin + lastChildParams.bottomMargin
                    + outRect.bottom - firstChildTop;
            int height = parent.getHeight();

            // True when every adapter item is attached, meaning the whole list fits on screen and
            // the leftover height can be measured.
            boolean hasEmptyHeader = parent.getChildCount() == parent.getAdapter().getItemCount();

            if (hasEmptyHeader) {
                // Example: parent height 1000, previous bottom 600, last item height 100, no
                // margins or offset: lastChildBottom is 700, so the top offset is 300.
                outRect.top = lastChildBottom < height ? parent.getHeight() - lastChildBottom : 0;
            } else {
                outRect.top = 0;
                // After a structural change the children may not be laid out yet, so decorations
                // are recomputed on the next frame.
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
