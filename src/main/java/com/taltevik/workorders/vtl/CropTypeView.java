/*
 * Builds a horizontal row that pairs a crop preference badge with a crop type name, inflated from
 * a layout into this view. Callers fill it through the setters, which pass the preference's color
 * and abbreviation to the badge and fall back to a generic label when the name is missing.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.CropPreference;

import dagger.internal.Preconditions;

public class CropTypeView extends LinearLayout {
    private TextView mCropTypeName;
    private CropPreferenceView mCropPreferenceView;
    

    public CropTypeView(Context context) {
        super(context);
        init();
    }

    public CropTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * All four constructors end up here, so a view built in code and one inflated from XML get the
     * same children and styling.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray9));
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.crop_type_view_height));
        // The layout is inflated into this view, so the two children found below belong to this
        // row.
        inflate(getContext(), R.layout.vtl_crop_type_view, this);

        mCropPreferenceView = findViewById(R.id.crop_preference_view);
        mCropTypeName = findViewById(R.id.crop_type_name);
    }

    public void setCropPreference(CropPreference cropPreference) {
        // Throws NullPointerException for a null preference; a null color or abbreviation inside
        // it only clears the badge.
        Preconditions.checkNotNull(cropPreference, "CropPreference cannot be null");
        mCropPreferenceView.setAttributes(cropPreference.getColor(), cropPreference.getAbbreviation());
    }

    public void setCropTypeName(String cropTypeName) {
        // A null or empty name shows the "unknown" string resource instead.
        mCropTypeName.setText(!TextUtils.isEmpty(cropTypeName)
                ? cropTypeName
                : getResources().getString(R.string.unknown)
        );
    }

    public void setAllCaps(boolean allCaps) {
        mCropTypeName.setAllCaps(allCaps);
    }
}
