/*
 * Text footer that shows the "view more" label in a blue 16sp style with equal padding on all
 * sides and a pressable background. Each constructor applies the same styling through init.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

public class LoadFooterView extends GranularTextView {

    public LoadFooterView(Context context) {
        super(context);
        init();
    }

    public LoadFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_extra_large);
        // TextView.setTextSize(float) interprets the value as scaled pixels.
        this.setTextSize(16);
        this.setText(R.string.view_more);
        this.setTextColor(ContextCompat.getColor(getContext(), R.color.granular_blue));
        this.setPadding(padding, padding, padding, padding);
        this.setBackgroundResource(R.drawable.vtl_color_press_white_gray9);
        ViewUtils.setLayoutParams(this);
    }

}
