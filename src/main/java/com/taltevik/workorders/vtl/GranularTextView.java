/*
 * Text view that picks its typeface from a numeric font-weight attribute, mapped to a font file
 * through Config.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class GranularTextView extends AppCompatTextView {

    public GranularTextView(Context context) {
        super(context);

        init(context, null);
    }

    public GranularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public GranularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Skipped in the layout editor preview. The weight string comes from index 0 of the
     * GranularTextView styleable and defaults to Config.FONT_WEIGHT_DEFAULT when missing or empty.
     * It must parse as an integer, or Integer.valueOf throws.
     */
    protected void init(Context context, AttributeSet attrs) {
        // use default font if not in editing mode
        if (!isInEditMode()) {
            String fontWeight = null;

            if (attrs != null) {
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GranularTextView);
                fontWeight = ta.getString(0);
                ta.recycle();
            }

            fontWeight = TextUtils.isEmpty(fontWeight) ? Config.FONT_WEIGHT_DEFAULT : fontWeight;

            int weight = Integer.valueOf(fontWeight);

            // Config.FONT_FILE_DEFAULT is the fallback passed to the weight lookup.
            TypefaceUtils.setTypeface(Config.fontWeigthToFileName.get(weight, Config.FONT_FILE_DEFAULT), this);
        }
    }
}
