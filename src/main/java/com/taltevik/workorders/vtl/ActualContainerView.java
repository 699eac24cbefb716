/*
 * Vertical compound layout that shows a title, an optional icon, an add control and an inner
 * container for views that callers add. Every constructor passes to init, which inflates the
 * layout, looks up the child views and applies styled attributes when any are given. The
 * single-argument addView and removeAllViews act on the inner container instead of this layout.
 * The container becomes visible once a child is added and is hidden again after it is cleared.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

public class ActualContainerView extends LinearLayout {

    /**
     * Protected so subclasses can reach it; init assumes its first child is an ImageView, and
     * setEnabled switches every child along with it.
     */
    protected LinearLayout mAdd;
    private LinearLayout mContainer;
    private ImageView mIcon;
    protected TextView mValue;
    private TextView mText;

    public ActualContainerView(Context context) {
        super(context);
        init(context, null);
    }

    public ActualContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActualContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ActualContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The lookups below only work after the layout has been inflated into this view. When attrs is
     * null, the view keeps the layout's own defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.vtl_actual_container_view, this);

        mText = findViewById(R.id.text);
        mContainer = findViewById(R.id.container);

        mAdd = findViewById(R.id.add);
        mIcon = findViewById(R.id.icon);
        mValue = findViewById(R.id.value);

        // This cast fails if the add control's first child is not an ImageView.
        ViewUtils.setImageTint((ImageView) mAdd.getChildAt(0), R.color.vtl_color_enabled_blue3_gray7);

        if (attrs == null) return;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActualContainerView, 0, 0);
        try {
            // Styleable indexes used here: 0 is add visibility (default true), 1 is the title
            // text, and 2 is the icon resource (default 0, which hides the icon).
            mText.setText(a.getString(1));
            // INVISIBLE keeps the add control's space in the row, so the title does not shift when
            // the control is turned off.
            mAdd.setVisibility(a.getBoolean(0, true) ? View.VISIBLE : View.INVISIBLE);

            int resId = a.getResourceId(2, 0);
            setIconDrawable(resId);

        } finally {
            // A TypedArray must be recycled after use, and finally does this even if a setter
            // throws.
            a.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mAdd.setEnabled(enabled);
        // Children keep their own enabled state, so each child of the add control is switched so
        // its enabled-state tint follows.
        for (int j = 0; j < mAdd.getChildCount(); j++) {
            mAdd.getChildAt(j).setEnabled(enabled);
        }
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public String getText() {
        // Returns null, rather than throwing, if the TextView has no text object.
        return mText.getText() != null ? mText.getText().toString() : null;
    }

    @Override
    public void addView(View child) {
        mContainer.addView(child);
        mContainer.setVisibility(VISIBLE);
    }

    @Override
    public void removeAllViews() {
        mContainer.removeAllViews();
        mContainer.setVisibility(GONE);
    }

    /**
     * Accepts a null Integer; null, zero or negative ids hide the icon with GONE. For example, the
     * default 0 from init hides it.
     */
    public void setIconDrawable(Integer iconId) {
        if (iconId != null && iconId > 0) {
            mIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconId));
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
    }

    public LinearLayout getChildContainer() {
        return mContainer;
    }
}
