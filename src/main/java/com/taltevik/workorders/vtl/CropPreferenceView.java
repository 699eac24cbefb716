/*
 * A text badge with a fixed height that shows a crop preference as its abbreviation on a rounded
 * background in the preference's color, with a text color chosen from that background. When the
 * color or the abbreviation is missing, it shows nothing.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.IOUtils;

public class CropPreferenceView extends GranularTextView {

    public CropPreferenceView(Context context) {
        super(context);
    }

    public CropPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropPreferenceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed through unchanged, while the height is forced to exactly the
        // padding_large dimension, whatever the content.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelSize(R.dimen.padding_large), View.MeasureSpec.EXACTLY));
    }

    public void setAttributes(String color, String abbreviation) {
        // Both values must be non-empty; otherwise the text and background are cleared so a reused
        // view shows nothing from before.
        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(abbreviation)) {
            GradientDrawable gD = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            gD.setColor(Color.parseColor(color));
            gD.setCornerRadius(4);

            int bgColor = Color.parseColor(color);
            // The text color is derived from the background color so the abbreviation stays
            // readable on it.
            int textColor = IOUtils.getCropPreferenceTextColor(bgColor);

            setTypeface(null, Typeface.BOLD);
            setTextColor(textColor);
            setText(abbreviation);
            setBackgroundDrawable(gD);
            setGravity(Gravity.CENTER);
        } else {
            setText(null);
            setBackground(null);
        }
    }
}
