/*
 * Compound view that inflates a name/value layout into itself and can take the name and the
 * value's text color from XML attributes. Enabling or disabling it also enables or disables the
 * value text, so a color state list can show its disabled color.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

import timber.log.Timber;

public class SimpleActualView extends LinearLayout {

    private TextView mActualName;

    private TextView mActualValue;

    public SimpleActualView(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleActualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleActualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SimpleActualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * All four constructors end here. Attributes are read by index: 0 is the name and 1 is the
     * value's color list. An exception while reading or applying them is logged, not thrown, and
     * the TypedArray is recycled either way.
     */
    private void init(Context context, AttributeSet attrs) {
        View root = inflate(getContext(), R.layout.vtl_simple_actual_view, this);
        ViewUtils.setLayoutParams(root);
        mActualName = findViewById(R.id.actual_name);
        mActualValue = findViewById(R.id.actual_value);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.SimpleActualView,
                    0, 0);

            try {
                setActualName(a.getString(0));
                ColorStateList colorStateList = a.getColorStateList(1);
                mActualValue.setTextColor(colorStateList);
            } catch (Exception e) {
                Timber.d(e);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passed to the value text so its color state list switches between enabled and disabled
        // colors.
        super.setEnabled(enabled);
        mActualValue.setEnabled(enabled);
    }

    public void setActualName(String name) {
        mActualName.setText(name);
    }

    public void setActualValue(String value) {
        mActualValue.setText(value);
    }
}
