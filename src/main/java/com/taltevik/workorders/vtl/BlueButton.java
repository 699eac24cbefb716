/*
 * Blue button on top of GranularButton. Its overridden init sets the font from a style, plus text
 * size, rounded background, white text and the class name as placeholder text. The constructors
 * that take attributes then run setAttributes, which replaces text, size, font and enabled state
 * from the BlueButton styleable.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class BlueButton extends GranularButton {
    public BlueButton(Context context) {
        super(context);
    }

    public BlueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    public BlueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        setAttributes(attrs);
    }

    @Override
    void init(Context context, AttributeSet attrs) {
        // The weight comes from the granular_font attribute of the PrimaryBlueButton style.
        setFont(getFontWeight(R.style.PrimaryBlueButton));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.blue_button_default_text_size));
        setText(getClass().getSimpleName());
        setBackgroundResource(R.drawable.vtl_color_enabled_blue3_disabled_gray5_rounded);
        setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void setAttributes(AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BlueButton, 0, 0);

        try {
            String text = a.getString(2);
            // Missing or empty text falls back to the class's simple name, as in init.
            setText(TextUtils.isEmpty(text) ? getClass().getSimpleName() : text);

            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(3,
                    getResources().getDimensionPixelSize(R.dimen.blue_button_default_text_size)));

            // A missing font attribute gives null, so setFont returns early and keeps the font
            // from init.
            setFont(a.getString(1));
            setEnabled(a.getBoolean(0, true));

        } finally {
            a.recycle();
        }
    }

    private void setFont(String weight) {

        if (weight == null) return;

        // Throws NumberFormatException when the weight string is not an integer.
        int weightInt = Integer.valueOf(weight);
        String assetFontName = Config.fontWeigthToFileName.get(weightInt, Config.FONT_FILE_DEFAULT);
        TypefaceUtils.setTypeface(assetFontName, this);
    }

    /**
     * In the layout editor this returns null, so setFont skips the typeface. Otherwise it reads
     * granular_font, using the given style as defStyleRes, and an empty value becomes
     * FONT_WEIGHT_DEFAULT.
     */
    private String getFontWeight(@StyleRes int style) {
        if (isInEditMode()) return null;

        TypedArray a = getContext().obtainStyledAttributes(null,
                new int[]{R.attr.granular_font}, 0, style);

        String weight = a.getString(0);
        a.recycle();

        return TextUtils.isEmpty(weight) ? Config.FONT_WEIGHT_DEFAULT : weight;
    }
}
