/*
 * Bordered button built as a compound layout: an icon and a text inside a clickable container.
 * Construction inflates the layout, sets a default text size and uses the class's simple name as
 * placeholder text. When attributes are given, setAttributes then applies font weight, text, size,
 * icon size, icon and enabled state. Clicks on the inner container reach one stored
 * View.OnClickListener, which receives this button rather than the container.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;

public class BlueBorderWhiteButton extends LinearLayout implements View.OnClickListener {

    private LinearLayout mContainer;
    private ImageView mIcon;
    private TextView mText;
    private OnClickListener mListener;

    /**
     * Without attributes, the icon keeps the layout's size and visibility, and the text stays the
     * class name.
     */
    public BlueBorderWhiteButton(Context context) {
        super(context);
        init();
    }

    public BlueBorderWhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setAttributes(attrs);
    }

    public BlueBorderWhiteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setAttributes(attrs);
    }

    public BlueBorderWhiteButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setAttributes(attrs);
    }

    private void init() {
        View containerView = inflate(getContext(), R.layout.vtl_blue_border_white_button, this);
        ViewUtils.setLayoutParams(containerView);
        mContainer = findViewById(R.id.container);
        mIcon = findViewById(R.id.icon);
        mText = findViewById(R.id.text);

        // Clicks are captured by the inner container, not this view, which is why
        // setOnClickListener is overridden to only store the listener.
        mContainer.setOnClickListener(this);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.blue_border_white_button_default_text_size));
        // Placeholder text, shown until attributes or a caller supply a real label.
        setText(getClass().getSimpleName());
    }

    private void setAttributes(AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BlueBorderWhiteButton, 0, 0);

        try {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();

            // Attribute 1 is a numeric weight string. setFont parses it with Integer.valueOf,
            // which throws NumberFormatException for non-numeric text; finally still recycles the
            // array.
            setFont(a.getString(1));

            String text = a.getString(6);
            setText(TextUtils.isEmpty(text) ? getClass().getSimpleName() : text);

            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(7,
                    getResources().getDimensionPixelSize(R.dimen.blue_border_white_button_default_text_size)));

            showIcon(a.getBoolean(5, false));

            int defaultIconDimension = getResources().getDimensionPixelSize(R.dimen.note_ic_remove_size);
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so these are the
            // raw pixel sizes from attributes 4 and 2, defaulting to note_ic_remove_size.
            int _iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(
                    4, defaultIconDimension), metrics);
            int _iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(
                    2, defaultIconDimension), metrics);

            setIconLayoutParams(_iconHeight, _iconWidth);
            // The -1 default makes setIcon do nothing, so the icon keeps the visibility set from
            // attribute 5. A real resource forces the icon visible.
            setIcon(a.getResourceId(3, -1));
            setEnabled(a.getBoolean(0, true));

        } finally {
            a.recycle();
        }
    }

    public static void SetOnClickListener(BlueBorderWhiteButton view, OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * Only stores the listener; a null listener silences clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner container changes state; this layout's own enabled flag stays as it is. A
        // disabled container performs no clicks, so the listener is not called.
        mContainer.setEnabled(enabled);
    }

    private void setFont(String weight) {
        if (weight == null) return;

        int weightInt = Integer.valueOf(weight);
        // Weights not in the map fall back to FONT_FILE_DEFAULT.
        String assetFontName = Config.fontWeigthToFileName.get(weightInt, Config.FONT_FILE_DEFAULT);
        TypefaceUtils.setTypeface(assetFontName, mText);
    }
    
    public void setText(String text) {
        mText.setText(text);
    }

    private void setTextSize(int unit, float size) {
        mText.setTextSize(unit, size);
    }

    public void setIcon(int id) {
        // Negative ids, such as the -1 attribute default, leave both the image and the visibility
        // untouched.
        if (id >= 0) {
            mIcon.setImageResource(id);
            ViewUtils.setImageTint(mIcon, R.color.vtl_color_press_blue3_white);
            showIcon(true);
        }
    }

    /**
     * Reuses the icon's existing params when it has them, so fields such as margins set by the
     * layout survive. Plain ViewGroup params are created only when none exist.
     */
    public void setIconLayoutParams(int width, int height) {
        ViewGroup.LayoutParams iconLayoutParams = mIcon.getLayoutParams();
        if (iconLayoutParams == null) {
            iconLayoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            iconLayoutParams.width = width;
            iconLayoutParams.height = height;
        }

        mIcon.setLayoutParams(iconLayoutParams);
    }

    public void showIcon(boolean show) {
        mIcon.setVisibility(show ? VISIBLE: GONE);
    }

    @Override
    public void onClick(View v) {
        // Passes this button, not the clicked container, to the listener.
        if (mListener != null) mListener.onClick(this);
    }
}
