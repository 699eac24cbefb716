/*
 * Renders one titled group of navigation tabs as a vertical list: a header row with the category
 * text, then one row per tab with a leading icon and a trailing chevron. Callers pass the group to
 * setData, which rebuilds every child. They also register an OnTabClickListener, which receives
 * the NavTab stored as the clicked row's tag. The listener field is read at click time, so it can
 * be set before or after setData.
 */
package com.taltevik.workorders.navbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;

import java.util.List;

public class NavCategoryView extends LinearLayout {
    private OnTabClickListener mOnTabClickListener;

    public NavCategoryView(Context context) {
        super(context);
        init(context, null);
    }

    public NavCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public NavCategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * All four constructors end here. Dividers are drawn only between children, and the whole view
     * gets a small top margin, both set once per instance.
     */
    private void init(Context context, AttributeSet attrs){
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_woda));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int)getResources().getDimension(R.dimen.margin_small);
        this.setLayoutParams(lp);
    }

    public void setData(String category, List<NavTab> tabs){
        // Clearing first makes repeated calls replace the rows instead of appending to them. A
        // null or empty tab list leaves the view with no children, not even the header.
        removeAllViews();

        if(tabs == null || tabs.size() <= 0){
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView headerView = (TextView)layoutInflater.inflate(R.layout.nav_bar_item_category, this, false);
        headerView.setText(category);
        this.addView(headerView);

        for (final NavTab tab : tabs){
            TextView tabView = (TextView)layoutInflater.inflate(R.layout.nav_bar_item_overflow, this, false);

            tabView.setText(tab.name);
            // The click handler reads the tab back from this tag rather than capturing the loop
            // variable.
            tabView.setTag(tab);
            tabView.setHint(tab.activityName);

            tabView.setTextColor(ContextCompat.getColor(getContext(), tab.enabled ? R.color.text_normal : R.color.gray7));

            Drawable drawable;
            if (tab.enabled) {
                // The icon is copied through its constant state and mutated so the black tint does
                // not spread to other users of the same resource drawable.
                drawable = ContextCompat.getDrawable(getContext(), tab.iconSelected).getConstantState().newDrawable().mutate();
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
            } else {
                // Vector loading from resources is switched on only while the lock icon for a
                // disabled tab is fetched, then switched off again.
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_lock_unselected);
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(false);
            }
            // Scale the chevron so its height matches the text size
            Drawable ivArrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_chevron_gray);
            final int textHeight = (int) tabView.getTextSize();
            // The width keeps the chevron's aspect ratio at the text height, with integer
            // truncation. For example, text size 42 px and a 24 by 48 chevron give 42 * 24 / 48 =
            // 21 px wide.
            final int textWidth = textHeight * ivArrow.getIntrinsicWidth() / ivArrow.getIntrinsicHeight();
            Drawable scaleArrow = new ScaleDrawable(ivArrow,
                    Gravity.CENTER, 1.0f, 1.0f) {
                @Override
                public int getIntrinsicWidth() {
                    return textWidth;
                }

                @Override
                public int getIntrinsicHeight() {
                    return textHeight;
                }
            };
            // A ScaleDrawable draws nothing at level 0. Level 10000 removes all scaling reduction,
            // so the chevron fills its overridden intrinsic size.
            scaleArrow.setLevel(10000);
            // Intrinsic bounds means the row sizes the chevron from the overridden
            // getIntrinsicWidth and getIntrinsicHeight above.
            tabView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, scaleArrow, null);
            tabView.setOnClickListener(v -> {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClicked((NavTab)v.getTag());
                }
            });
            this.addView(tabView);
        }

    }

    /**
     * A new listener or null takes effect for rows already built, because each click looks this
     * field up again.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        mOnTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClicked(NavTab tab);
    }
}
