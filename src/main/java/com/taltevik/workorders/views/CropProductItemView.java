/*
 * List item showing a product name, a pair of crop preference titles and a selection marker, all
 * inflated from one layout. setAttributes fills the text, while setSelected and setTypeface change
 * only the marker and the name's font.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.vtl.CropPreferenceView;

public class CropProductItemView extends LinearLayout {
    private TextView mNameView;
    private CropPreferenceView mCropPreferenceView;

    private View mSelectedView;

    public CropProductItemView(Context context) {
        super(context);
        initViews();
    }

    public CropProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CropProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.crop_product_item_view, this);

        mNameView = findViewById(R.id.crop_product_name_view);
        mCropPreferenceView = findViewById(R.id.crop_preference_view);
        mSelectedView = findViewById(R.id.select);
    }

    /**
     * Null views are skipped. A null or empty product name leaves the previous name in place,
     * which matters when the view is reused.
     */
    public void setAttributes(String productName, String cropPeferenceLeftTitle, String cropPreferenceRightTitle) {
        if (mCropPreferenceView != null) {
            mCropPreferenceView.setAttributes(cropPeferenceLeftTitle, cropPreferenceRightTitle);
        }

        if (mNameView != null && !TextUtils.isEmpty(productName)) {
            mNameView.setText(productName);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the marker's visibility changes. The superclass is not called, so the view's own
        // selected state stays unchanged.
        mSelectedView.setVisibility(selected ? VISIBLE : GONE);
    }

    public void setTypeface(int typeFace) {
        // Only Typeface.BOLD selects the bold font file; any other style, including ITALIC, falls
        // to the medium one.
        switch(typeFace){
            case Typeface.BOLD:
                TypefaceUtils.setTypeface("Whitney-Bold.otf", mNameView);
                break;
            default:
                TypefaceUtils.setTypeface("Whitney-Medium.otf", mNameView);
        }

    }
}
