/*
 * A white, vertical name and value pair for template details; a tap anywhere on it is handed to an
 * EllipsisToggler bound to the value text, and the setters only replace the text of the two
 * fields.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.listeners.EllipsisToggler;

/**
 * A custom view to display the template property on the template details.
 */

public class TemplateDetailsPropertyView extends LinearLayout {

    private TextView mName;

    private TextView mValue;

    public TemplateDetailsPropertyView(Context context) {
        super(context);
        init();
    }

    public TemplateDetailsPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateDetailsPropertyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TemplateDetailsPropertyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.template_details_property_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        mName = findViewById(R.id.property_name);
        mValue = findViewById(R.id.property_value);

        // The listener sits on the whole view rather than on the value text, so the entire row is
        // the tap target.
        setOnClickListener(new EllipsisToggler(mValue));

    }

    public void setAttributes(String name, String value) {
        mName.setText(name);
        mValue.setText(value);
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setValue(String value) {
        mValue.setText(value);
    }

    /**
     * Resolves the string resource id to its text in the view's context before showing it.
     */
    public void setValue(int valueRes) {
        setValue(getContext().getString(valueRes));
    }
}
