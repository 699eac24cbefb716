/*
 * Horizontal, clickable header row that shows how many loads there are and their total quantity.
 * Each constructor inflates the same layout and looks up both text views in init. setAttributes
 * then fills them, and it must be called only after construction.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;

public class LoadHeaderView extends LinearLayout {

    private TextView mCount;
    private TextView mQuantity;

    public LoadHeaderView(Context context) {
        super(context);
        init();
    }

    public LoadHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.vtl_load_header_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.color.white);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding();
        // Child views never take focus, so the whole row behaves as a single clickable item.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable( true );

        mCount = (TextView) findViewById(R.id.count);
        mQuantity = (TextView) findViewById(R.id.quantity);
    }

    /**
     * Protected so subclasses can change the padding; init calls it during construction.
     */
    protected void setPadding() {
        int horizontal = getContext().getResources().getDimensionPixelSize(R.dimen.padding_extra_large);
        int vertical = getContext().getResources().getDimensionPixelSize(R.dimen.padding_large);
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setAttributes(int loadsNumber, ValueUnit quantity) {
        // The plural form is chosen by loadsNumber, which is also passed as the format argument,
        // so 1 and 3 can select different wordings.
        mCount.setText(getResources().getQuantityString(R.plurals.num_loads, loadsNumber, loadsNumber));
        // Value formatted with Config.FORMAT_VALUES, followed by the unit's display name.
        mQuantity.setText(getResources().getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(quantity.getValue()), quantity.getUnit().getDisplayName()));
    }
}
