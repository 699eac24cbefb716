/*
 * A single table row holding a key label and a value label inflated from a layout, filled either
 * at construction or later through setAttributes.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

public class ItemTableRow extends TableRow {
    private TextView mKeyView;
    private TextView mValueView;

    public ItemTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItemTableRow(Context context) {
        super(context);
        initViews();
    }

    public ItemTableRow(Context context, String key, String value) {
        super(context);
        initViews();
        setAttributes(key, value);
    }

    private void initViews() {
        View parent = inflate(getContext(), R.layout.item_table_row, this);
        // Makes the inflated content fill the row's width while wrapping its height.
        ViewUtils.setLayoutParams(parent, LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mKeyView = (TextView) findViewById(R.id.key_item_view);
        mValueView = (TextView) findViewById(R.id.value_item_view);
    }

    /**
     * A null or empty key or value leaves that label's previous text in place. As a result, a row
     * reused by ItemTableLayout keeps its old text for any part the new data leaves empty.
     */
    public void setAttributes(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mKeyView.setText(key);
        }
        if (!TextUtils.isEmpty(value)) {
            mValueView.setText(value);
        }
    }
}
