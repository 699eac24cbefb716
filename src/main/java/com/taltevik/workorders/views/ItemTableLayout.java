/*
 * Shows a list of key–value rows in a table, with an arrow beside it that appears only for
 * clickable sections. Each setAttributes call rebuilds the rows from a SectionAttributes: existing
 * rows are reused, surplus rows are removed and missing rows are appended, so the row count always
 * ends up equal to the attribute count.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.taltevik.workorders.R;
import com.taltevik.workorders.model.SectionAttributes;
import com.taltevik.workorders.utils.ViewUtils;

public class ItemTableLayout extends LinearLayout {
    private TableLayout mElementContainerLayout;
    private ImageView mArrowImageView;
    /**
     * Bottom padding in pixels placed under every row except the last. It starts at 2dp converted
     * with the screen density.
     */
    private int mItemDividerSize;

    public ItemTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ItemTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItemTableLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.item_table_layout, this);
        ViewUtils.setLayoutParams(view);
        //add some paddding
        setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics()), 0, 0);
        setOrientation(HORIZONTAL);
        mElementContainerLayout = (TableLayout) findViewById(R.id.elements_container_view);
        mArrowImageView = (ImageView) findViewById(R.id.element_item_arrow_image);
        mItemDividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getContext().getResources().getDisplayMetrics());
    }

    public void setAttributes(SectionAttributes attributes) {
        if (attributes == null) {
            return;
        }
        // Trailing rows beyond the new size are dropped first. For example, 3 attributes over 5
        // existing rows removes the 2 rows at indexes 3 and 4, so the loop below only meets rows
        // it will refresh.
        if (attributes.size() < mElementContainerLayout.getChildCount()) {
            mElementContainerLayout
                    .removeViews(attributes.size(), mElementContainerLayout.getChildCount()
                            - attributes.size());
        }
        mArrowImageView.setVisibility(attributes.isClickable() ? View.VISIBLE : View.GONE);

        for (int i = 0; i < attributes.size(); i++) {
            // getChildAt returns null once i reaches the current child count, which is how the
            // loop tells a row to create from one to reuse. Every existing child is assumed to be
            // an ItemTableRow.
            ItemTableRow row = (ItemTableRow) mElementContainerLayout.getChildAt(i);
            Pair<String, String> data = (Pair<String, String>) attributes.getData().get(i);
            if (row == null) {
                row = new ItemTableRow(getContext(), data.first, data.second);
                mElementContainerLayout.addView(row);
            } else {
                row.setAttributes(data.first, data.second);
            }
            // Only rows before the last get the divider padding. The last row is reset to zero in
            // case it was a middle row on an earlier call.
            if (i < attributes.size() - 1) {
                row.setPadding(0, 0, 0, mItemDividerSize);
            } else {
                row.setPadding(0, 0, 0, 0);
            }

        }

    }

    /**
     * Takes effect only on the next setAttributes call; rows already laid out keep their padding.
     */
    public void setItemDividerSize(int itemDividerSize) {
        mItemDividerSize = itemDividerSize;
    }
}
