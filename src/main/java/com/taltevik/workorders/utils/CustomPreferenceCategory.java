/*
 * A preference category that, each time its header row is bound, replaces the title's typeface
 * with a font loaded from the app's assets; it does no divider handling.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

/**
 * Applies the custom font to Preference category's title
 */

@SuppressWarnings({"RedundantSuppression", "unused"})
public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder){
        super.onBindViewHolder(holder);
        setFonts(holder.itemView);
    }

    private void setFonts(View view) {
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // The font is created from assets on every bind rather than cached, and the title view is
        // assumed to exist in the category layout.
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Whitney-Medium.otf");
        titleView.setTypeface(customFont);
    }


}
