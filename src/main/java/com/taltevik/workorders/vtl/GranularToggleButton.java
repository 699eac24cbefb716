/*
 * Toggle button that styles itself from the GranularToggleButton attributes: a typeface from a
 * font weight, the initial checked state, text size, text color and the enabled state.
 * GranularSwitch calls the same setAttributes with its own attribute set, so each segment picks up
 * these values.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;

public class GranularToggleButton extends ToggleButton {

    public GranularToggleButton(Context context) {
        super(context);

        setAttributes(context, null);
    }

    public GranularToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttributes(context, attrs);
    }

    public GranularToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setAttributes(context, attrs);
    }

    public GranularToggleButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setAttributes(context, attrs);
    }

    /**
     * Package-private so GranularSwitch can apply it. It reads index 1 as the font weight, parsed
     * as an integer like GranularTextView does, and index 0 as the checked state, default true.
     * Index 3 gives the text size in pixels, default granular_switch_default_text_size, and index
     * 2 the color state list resource, default vtl_color_checked_white_gray1.
     */
    void setAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GranularToggleButton, 0, 0);

        try {
            String fontWeight = typedArray.getString(1);
            fontWeight = TextUtils.isEmpty(fontWeight) ? Config.FONT_WEIGHT_DEFAULT : fontWeight;
            int weight = Integer.valueOf(fontWeight);

            TypefaceUtils.setTypeface(Config.fontWeigthToFileName.get(weight, Config.FONT_FILE_DEFAULT), this);

            setChecked(typedArray.getBoolean(0, true));

            setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.granular_switch_default_text_size)));

            setTextColor(ContextCompat.getColorStateList(context, typedArray.getResourceId(2, R.color.vtl_color_checked_white_gray1)));
        } finally {
            typedArray.recycle();
        }

        // read android:enabled directly from the attribute set, enabled by default
        setEnabled(attrs == null || attrs.getAttributeBooleanValue(ViewUtils.ANDROID_NAMESPACE, ViewUtils.ENABLED, true));
    }
}
