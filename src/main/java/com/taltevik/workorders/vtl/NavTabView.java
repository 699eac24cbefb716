/*
 * One tab in a navigation bar, showing an icon, a title and a notification dot for its NavTab.
 * Only the constructor that takes a NavTab looks up the child views and applies the tab's icon and
 * name. setState and click callbacks depend on that stored NavTab. Showing the notification dot
 * when it was hidden triggers a short vibration.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.navbar.NavTab;

public class NavTabView extends FrameLayout {
    /**
     * Click callback that receives the tab's NavTab rather than the View.
     */
    public interface OnClickListener {
        void onClick(NavTab navTab);
    }

    private ImageView mImage;
    private TextView mTitle;
    private TextView mNotificationDot;
    private NavTab mNavTab;
    
    /**
     * These constructors pass null, so the child views are never looked up and setState does
     * nothing.
     */
    public NavTabView(Context context) {
        super(context);
        init(null);

    }

    public NavTabView(Context context, NavTab navTab) {
        super(context);
        init(navTab);
    }

    public NavTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public NavTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null);
    }

    public NavTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(null);
    }

    private void init(NavTab navTab) {
        mNavTab = navTab;
        // Width MATCH_PARENT with weight 1 lets several tabs in a LinearLayout share the width
        // equally.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        setBackgroundResource(R.color.action_bar_color);
        // Turning off clipping lets children such as the notification dot draw beyond this view's
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);

        inflate(getContext(), R.layout.view_navtab, this);

        if (navTab != null) {
            mImage = (ImageView) findViewById(R.id.tab_image);
            mTitle = (TextView) findViewById(R.id.tab_title);
            mNotificationDot = (TextView) findViewById(R.id.tab_notification_dot);

            mImage.setImageResource(navTab.iconUnselected);
            mTitle.setText(navTab.name);
        }

        setSelected(false);
    }

    /**
     * A locked tab shows the lock icon whatever the selection state; the title color still follows
     * selected, white or dark gray.
     */
    public void setState(boolean selected, boolean locked) {
        if (mNavTab != null ) {
            if (locked) {
                mImage.setImageResource(R.drawable.icn_lock_unselected);
            } else {
                mImage.setImageResource(selected ? mNavTab.iconSelected : mNavTab.iconUnselected);
            }
            mTitle.setTextColor(ContextCompat.getColor(getContext(), selected ? android.R.color.white : android.R.color.darker_gray));
        }
    }

    public NavTab getNavTab() {
        return mNavTab;
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; the wrapper passes
     * mNavTab, which may be null, to the callback on each click.
     */
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(v -> l.onClick(mNavTab));
    }

    public void setNotificationDotState(boolean visible, Integer count) {
        // Vibration happens only when the dot goes from GONE to visible, not when it stays visible
        // while the count changes.
        boolean shouldVibrate = mNotificationDot.getVisibility() == GONE && visible;
        mNotificationDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A null count clears the dot's text.
        mNotificationDot.setText(count != null ? count.toString() : null);

        if (shouldVibrate) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // Android O and later use a 500 ms one-shot effect at default amplitude; older
                // versions use the plain duration call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    v.vibrate(500);
                }
            }
        }

    }
}
