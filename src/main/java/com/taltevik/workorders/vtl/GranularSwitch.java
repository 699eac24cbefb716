/*
 * Builds a two-segment on/off switch from a pair of GranularToggleButtons inflated into a
 * horizontal LinearLayout. The left button is checked when the switch is on, and the right button
 * is checked when it is off. mIsChecked holds the switch state, and setChecked pushes that state
 * to both buttons. onCheckedChanged turns user taps into state changes and undoes taps on the
 * segment that is already selected. Two one-shot flags let onCheckedChanged skip the callbacks
 * that setChecked itself causes, so programmatic changes never reach the OnCheckedChangeListener.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;

public class GranularSwitch extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private GranularToggleButton mLeftButton;
    private GranularToggleButton mRightButton;
    /**
     * Set by setChecked just before it changes the left button's state, and cleared by the single
     * onCheckedChanged callback that change produces.
     */
    private boolean mIgnoreNextLeftUpdate;
    /**
     * The same one-shot flag for the right button.
     */
    private boolean mIgnoreNextRightUpdate;
    /**
     * The switch state; true means the left segment is selected.
     */
    private boolean mIsChecked;

    private OnCheckedChangeListener mCheckedChangeListener;

    /**
     * Receives only the new switch state, and only for changes the user makes by tapping a
     * segment.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean isChecked);
    }

    public GranularSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public GranularSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GranularSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public GranularSwitch(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    /**
     * Shared by all constructors. The button layout is inflated with this view as its parent, and
     * onCheckedChanged tells the two toggles apart by the ids left_toggle and right_toggle.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Descendants are offered focus first, but both buttons are made unfocusable below, so any
        // focus goes to this layout.
        setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
        inflate(getContext(), R.layout.vtl_granular_switch_button, this);

        mLeftButton = (GranularToggleButton) findViewById(R.id.left_toggle);
        mRightButton = (GranularToggleButton) findViewById(R.id.right_toggle);

        // Both buttons report to this view, so every tap flows through onCheckedChanged.
        mLeftButton.setOnCheckedChangeListener(this);
        mRightButton.setOnCheckedChangeListener(this);

        mIgnoreNextLeftUpdate = false;
        mIgnoreNextRightUpdate = false;

        // the toggle buttons themselves never take focus
        mLeftButton.setFocusable(false);
        mLeftButton.setFocusableInTouchMode(false);
        mRightButton.setFocusable(false);
        mRightButton.setFocusableInTouchMode(false);

        // Without attributes, every setting comes from fixed resources: the on/off strings, the
        // default text size and color, the gray backgrounds, and the checked and enabled states.
        if (attrs != null) {
            setAttributes(context, attrs);
        } else {
            // set default text and state
            setTextAndState(R.string.on, R.string.off, true);
            mLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.granular_switch_default_text_size));
            mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.granular_switch_default_text_size));
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.vtl_color_checked_white_gray1);
            mLeftButton.setTextColor(colorStateList);
            mRightButton.setTextColor(colorStateList);

            // set default backgrounds
            mLeftButton.setBackgroundResource(R.drawable.bg_switch_left_button_gray4);
            mRightButton.setBackgroundResource(R.drawable.bg_switch_right_button_gray4);

            setEnabled(true);
        }
    }

    /**
     * Each button first reads its own styleable from the same attribute set. The switch's indices
     * then supply the on text (7) and the off text (6), each falling back to the on/off string
     * when empty. They also supply the initial state (0, default checked) and the left and right
     * backgrounds (2 and 3).
     */
    private void setAttributes(Context context, AttributeSet attrs) {
        mLeftButton.setAttributes(context, attrs);
        mRightButton.setAttributes(context, attrs);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GranularSwitch, 0, 0);
        try {
            String textOn = typedArray.getString(7);
            if (TextUtils.isEmpty(textOn)) {
                textOn = getResources().getString(R.string.on);
            }
            String textOff = typedArray.getString(6);
            if (TextUtils.isEmpty(textOff)) {
                textOff = getResources().getString(R.string.off);
            }

            boolean isChecked = typedArray.getBoolean(0, true);
            // This runs after the buttons have read their attributes, so the switch state decides
            // which button ends up checked.
            setTextAndState(textOn, textOff, isChecked);

            int leftBackground = typedArray.getResourceId(2, R.drawable.bg_switch_left_button_gray4);
            mLeftButton.setBackgroundResource(leftBackground);

            int rightBackground = typedArray.getResourceId(3, R.drawable.bg_switch_right_button_gray4);
            mRightButton.setBackgroundResource(rightBackground);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Example with the switch on: a tap on the left button unchecks it, the callback arrives with
     * the switch still checked, and the button is set back to checked. That second change calls
     * back again, where setting checked changes nothing. A tap on the right button instead flips
     * the switch off and notifies the listener with false.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();

        if (id == R.id.left_toggle) {
            if (!mIgnoreNextLeftUpdate) {
                if (isChecked()) {
                    // button already checked, reset this one
                    mLeftButton.setChecked(isChecked());
                } else {
                    // flip over switch
                    setChecked(true);

                    // send notification
                    if (mCheckedChangeListener != null) {
                        mCheckedChangeListener.onCheckedChanged(true);
                    }
                }
            } else {
                // This callback came from setChecked, so it is consumed without acting on it.
                mIgnoreNextLeftUpdate = false;
            }
        } else if (id == R.id.right_toggle) {
            if (!mIgnoreNextRightUpdate) {
                // The right button is already selected while the switch is off, so a tap on it in
                // that state is undone.
                if (!isChecked()) {
                    // button already checked, reset this one
                    mRightButton.setChecked(!isChecked());
                } else {
                    // flip over switch
                    setChecked(false);

                    // send notification
                    if (mCheckedChangeListener != null) {
                        mCheckedChangeListener.onCheckedChanged(false);
                    }
                }
            } else {
                mIgnoreNextRightUpdate = false;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLeftButton.setEnabled(enabled);
        mRightButton.setEnabled(enabled);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Never notifies the listener, so changes made here are silent.
     */
    public void setChecked(boolean checked) {
        mIsChecked = checked;

        // set the left side
        if (checked != mLeftButton.isChecked()) {
            // The flag is set only when the state really changes, because a button reports only
            // changes. A flag left set would swallow the next user tap.
            mIgnoreNextLeftUpdate = true;
        }
        mLeftButton.setChecked(checked);

        // set the right side
        if (checked == mRightButton.isChecked()) {
            // The right button takes the opposite state, so it changes exactly when it currently
            // equals checked.
            mIgnoreNextRightUpdate = true;
        }
        mRightButton.setChecked(!checked);
    }

    public void setTextOnOff(int onText, int offText) {
        setTextOnOff(getResources().getString(onText), getResources().getString(offText));
    }

    public void setTextOnOff(String onText, String offText) {
        // notice that the state are opposites (leftButton's onText == "on" but rightButton's onText == "off")
        mLeftButton.setTextOn(onText);
        // Both texts of a button get the same string, so a button's label does not change with its
        // checked state.
        mLeftButton.setTextOff(onText);
        mRightButton.setTextOn(offText);
        mRightButton.setTextOff(offText);

        // Reapplies the current state to both buttons after the texts change.
        setChecked(isChecked());
    }

    public void setTextAndState(int onText, int offText, boolean isChecked) {
        // Stored before setTextOnOff so that its closing setChecked applies the new state instead
        // of the old one.
        mIsChecked = isChecked;
        setTextOnOff(onText, offText);
    }

    public void setTextAndState(String onText, String offText, boolean isChecked) {
        mIsChecked = isChecked;
        setTextOnOff(onText, offText);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    /**
     * Static forms that delegate to the instance setters.
     */
    public static void setOnCheckedChangeListener(GranularSwitch granularSwitch, OnCheckedChangeListener listener) {
        granularSwitch.setOnCheckedChangeListener(listener);
    }

    public static void setChecked(GranularSwitch granularSwitch, boolean checked) {
        granularSwitch.setChecked(checked);
    }
}
