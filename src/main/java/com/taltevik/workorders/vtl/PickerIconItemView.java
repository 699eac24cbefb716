/*
 * A row view for a picker list that shows a text label, a leading icon and a check icon, plus
 * optional indent and icon spacer views. It inflates its layout into itself once at construction.
 * Each later setter forwards to one of these child views.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class PickerIconItemView extends LinearLayout {

    private TextView mTaskNameTextView;
    private ImageView mTaskImageView;
    private ImageView mSelectImageView;
    private View mIndent;
    private View mIconTextExtraSpace;

    public PickerIconItemView(Context context) {
        this(context, null);
    }

    public PickerIconItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerIconItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * The layout is inflated with this view as its root, so every child looked up below must exist
     * in that layout. A missing id gives a null field, and the matching setter would then throw.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.vtl_picker_checkable_item_with_icon, this);
        mTaskNameTextView = findViewById(android.R.id.text1);
        mTaskImageView = findViewById(android.R.id.icon1);
        mSelectImageView = findViewById(android.R.id.icon2);
        mIndent = findViewById(R.id.indent);
        mIconTextExtraSpace = findViewById(R.id.icon_spacer);
    }

    public void setText(String title) {
        mTaskNameTextView.setText(title);
    }

    public void setText(CharSequence title) {
        mTaskNameTextView.setText(title);
    }

    public void setTextcolor(int color) {
        mTaskNameTextView.setTextColor(color);
    }

    public void setIcon(Drawable drawable) {
        mTaskImageView.setImageDrawable(drawable);
    }

    /**
     * Only toggles the check icon. INVISIBLE keeps the icon's space, so the label does not shift
     * when selection changes. Super is not called, so the view's own selected state stays
     * unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelectImageView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Typeface.BOLD picks the bold font file. Every other style, including ITALIC, falls back to
     * the medium font.
     */
    public void setTypeface(int style) {
        switch (style) {
            case Typeface.BOLD:
                setFont("Whitney-Bold.otf");
                break;
            case Typeface.NORMAL:
            default:
                setFont("Whitney-Medium.otf");
                break;
        }
    }

    private void setFont(String name) {
        TypefaceUtils.setTypeface(name, mTaskNameTextView);
    }

    /**
     * GONE collapses the spacer entirely, so hiding it pulls the label toward the icon.
     */
    public void showIconTextExtraSpace(boolean shouldShow) {
        mIconTextExtraSpace.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void showIndent(boolean shouldShow) {
        mIndent.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }
}
