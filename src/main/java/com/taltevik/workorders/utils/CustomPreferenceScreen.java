/*
 * Extends plain Preference; on each bind it sets an asset-loaded font on the title and, when
 * present, the summary, then shows its divider unless it is the last child of its parent group.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.taltevik.workorders.R;

/**
 * Applies the custom font to Preference item's title and summary
 * and hides the divider of the last item
 */

@SuppressWarnings({"RedundantSuppression", "unused"})
public class CustomPreferenceScreen extends Preference {

    public CustomPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceScreen(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder){
        super.onBindViewHolder(holder);
        // Both steps repeat on every bind because recycled item views keep the font and divider
        // state of their previous binding.
        setFonts(holder.itemView);
        checkLastItem(holder.itemView);
    }

    private void setFonts(View view) {
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Whitney-Medium.otf");
        titleView.setTypeface(customFont);
        if(summaryView != null){
            summaryView.setTypeface(customFont);
        }
    }

    private void checkLastItem(View view) {
        PreferenceGroup parent = this.getParent();
        // A preference with no parent counts as not last; otherwise it is last when it equals the
        // group's entry at index count minus one, e.g. the third of three.
        boolean isLast = parent != null && this.equals(parent.getPreference(parent.getPreferenceCount() - 1));
        View divider = view.findViewById(R.id.divider);
        if(divider != null){
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }

}
