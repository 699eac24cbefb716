/*
 * A single row showing a name and a value, inflated from view_editable_container_property. Text is
 * set through setAttributes or the name/value constructor.
 */
package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;

public class EditableContainerPropertyView extends LinearLayout {

    private TextView mName;
    private TextView mValue;

    public EditableContainerPropertyView(Context context) {
        super(context);
        init();
    }

    public EditableContainerPropertyView(Context context, String name, String value) {
        super(context);
        // init must run before setAttributes, because the two TextViews are looked up only there
        // and would be null otherwise.
        init();

        setAttributes(name, value);
    }

    public EditableContainerPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableContainerPropertyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditableContainerPropertyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_editable_container_property, this);

        mName = findViewById(R.id.name);
        mValue = findViewById(R.id.value);
    }

    /**
     * Replaces both texts each time it is called. There is no separate setter for only one of
     * them.
     */
    public void setAttributes(String name, String value) {
        mName.setText(name);
        mValue.setText(value);
    }
}
