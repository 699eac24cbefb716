/*
 * A checkbox preference that, each time its row is bound, sets a font loaded from the app's assets
 * on the title and summary and hides the row's divider when this preference is the last child of
 * its parent group.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.taltevik.workorders.R;

/**
 * Applies the custom font to Preference item's title and summary
 * and hides the divider of the last item
 */

@SuppressWarnings({"RedundantSuppression", "unused"})
public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder){
        super.onBindViewHolder(holder);
        // Both steps run on every bind because recycled item views keep whatever font and divider
        // visibility a previous binding left.
        setFonts(holder.itemView);
        checkLastItem(holder.itemView);
    }

    private void setFonts(View view) {
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Whitney-Medium.otf");
        titleView.setTypeface(customFont);
        // The summary view may be absent from the layout, so it is guarded; the title is assumed
        // present.
        if(summaryView != null){
            summaryView.setTypeface(customFont);
        }
    }

    private void checkLastItem(View view) {
        PreferenceGroup parent = this.getParent();
        View divider = view.findViewById(R.id.divider);
        if(divider != null){
            boolean isLast = parent != null && this.equals(parent.getPreference(parent.getPreferenceCount() - 1));
            // Visibility is set both ways rather than only hidden, so a recycled view that was
            // last becomes visible again when reused for another item.
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }

}
