/*
 * Compound list item that inflates its own layout and shows a storage name above an optional
 * balance line with its unit. Callers set the text with setAttributes, and toggle the styling and
 * the balance section separately. Every constructor runs init, so the child references are set
 * before any setter is used.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class BalanceStorageContainerItemView extends LinearLayout {

    private TextView mName;

    private LinearLayout mBalanceSection;
    private TextView mBalance;
    private View mEmptyDivider;


    public BalanceStorageContainerItemView(Context context) {
        super(context);
        init();
    }

    public BalanceStorageContainerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BalanceStorageContainerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BalanceStorageContainerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With this view as root, inflate returns this view itself, so the item is sized
        // match-parent wide and wrap-content tall.
        setLayoutParams(inflate(getContext(), R.layout.item_balance_storage_container, this));
        mName = findViewById(R.id.storage_name);
        mBalanceSection = findViewById(R.id.balance_section);
        mBalance = findViewById(R.id.balance);
        mEmptyDivider = findViewById(R.id.empty_divider);
    }

    /**
     * Reuses existing layout params when present and changes only width and height, so any other
     * fields the params carry stay as they were.
     */
    private void setLayoutParams(View v) {
        final int w = ViewGroup.LayoutParams.MATCH_PARENT;
        final int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        }
        else {
            lp = new ViewGroup.LayoutParams(w, h);
        }
        v.setLayoutParams(lp);
    }

    public void setAttributes(String name, String balance, String unitName) {
        mName.setText(name);
        String theBalance;
        // A null or empty balance shows the unavailable text instead, which is still joined with
        // the unit name through the concat_two_strings format.
        if (TextUtils.isEmpty(balance)) {
            theBalance = getResources().getString(R.string.unavailable);
        } else {
            theBalance = balance;
        }

        mBalance.setText(getResources().getString(R.string.concat_two_strings, theBalance, unitName));
    }

    public void setTypeface(int style) {
        // A null typeface with a style asks the platform to derive that style from the default
        // family.
        mName.setTypeface(null, style);
    }

    public void setBold(boolean isBold) {
        TypefaceUtils.setTypeface(isBold ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mName);
    }

    public void setActive(boolean isActive) {
        // The color is resolved against the name view's context: active names use gray1 and
        // inactive names use gray4.
        mName.setTextColor(ContextCompat.getColor(mName.getContext(), isActive?R.color.gray1:R.color.gray4));
    }

    /**
     * Show or hide the balance details for this item.
     * @param isVisible true to show details, false to hide details.
     */
    public void setBalanceDetailsVisibility(boolean isVisible) {
        // After this call exactly one of the balance section and the empty divider is visible.
        mBalanceSection.setVisibility(isVisible ? VISIBLE : GONE);
        mEmptyDivider.setVisibility(isVisible ? GONE : VISIBLE);
    }


    /** Black text when enabled, grey text when disabled.
     *  A disabled item is made focusable and clickable. */
    public void setTextAppearanceEnabled(boolean enabled) {
        // An enabled item clears both focusable and clickable.
        if (enabled) {
            mName.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            setFocusable(false);
            setClickable(false);
        } else {
            mName.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            setFocusable(true);
            setClickable(true);
        }
    }
}
