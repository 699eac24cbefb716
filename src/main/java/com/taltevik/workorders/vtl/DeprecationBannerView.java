/*
 * A horizontal banner that inflates its content from a layout, applies layout params through
 * ViewUtils and sets a gray background.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

public class DeprecationBannerView extends LinearLayout {

    public DeprecationBannerView(Context context) {
        super(context);
        init();
    }

    public DeprecationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeprecationBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DeprecationBannerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.vtl_deprecation_banner_view, this);
        ViewUtils.setLayoutParams(view);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray1));

        // Enabling focus in touch mode as well lets the banner take focus from a tap, not only
        // from key navigation.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }


}
