/*
 * Clickable horizontal row showing an icon, a label, and either a value text or an add control,
 * set up from XML attributes or from an ActualViewType. init inflates the layout from
 * getLayoutResource, finds children through getViews, makes this view the click handler for itself
 * and the icon container, and then applies styled attributes. Subclasses can replace the layout
 * and padding through the protected hooks. Clicks go to a value-only listener and to a multi-click
 * listener that tells the icon container apart from the rest of the row. Label text goes to one of
 * two label views, chosen by alternate mode.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

import dagger.internal.Preconditions;

public class ActualView extends LinearLayout implements View.OnClickListener {

    /**
     * Read from attribute 1 and applied once at the end of init; setValue and setActualViewType
     * later set the add control's visibility directly.
     */
    private boolean mCanAdd = true;
    private TextView mLabelView;
    private ImageView mIconView;
    private TextView mValueView;
    private LinearLayout mAddView;
    private OnClickListener mOnClickListener;
    /**
     * Both listeners can be set at the same time, and onClick notifies each one it holds.
     */
    private OnMultiClickListener mOnMultiClickListener;
    private View mLeftContainer;
    private View mAlternateSpacing;
    private TextView mAlternateLabel;

    public enum ActualViewType {
       Equipment,
       Operator,
       Duration,
       Date,
       Time,
       Restore,
       Implement,
       None
    }

    public ActualView(Context context) {
        super(context);
        init(context, null);
    }

    public ActualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ActualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Children are found by the framework ids text1, text2, icon and button1 plus app ids, so any
     * layout from getLayoutResource must supply all of them. The add button's first child must be
     * an ImageView.
     */
    protected void getViews() {
        mLabelView = findViewById(android.R.id.text1);
        mValueView = findViewById(android.R.id.text2);
        mIconView = findViewById(android.R.id.icon);
        mLeftContainer = findViewById(R.id.icon_container);

        mAddView = findViewById(android.R.id.button1);
        ViewUtils.setImageTint((ImageView) mAddView.getChildAt(0), R.color.vtl_color_enabled_blue3_gray7);

        mAlternateSpacing = findViewById(R.id.alternate_space);
        mAlternateLabel = findViewById(R.id.alternate_text);
    }

    protected void init(Context context, AttributeSet attrs) {

        inflate(context, getLayoutResource(), this);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.vtl_color_press_white_gray9);
        setPadding();
        setGravity(Gravity.CENTER_VERTICAL);

        // Must run after inflation and before any line below, because those lines dereference the
        // fields it fills.
        getViews();

        // This resolves to View.setOnClickListener, because this is a View.OnClickListener. The
        // ActualView.OnClickListener overload instead stores mOnClickListener.
        setOnClickListener(this);
        mLeftContainer.setOnClickListener(this);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ActualView, 0, 0);

            try {
                // Alternate mode is set first so the label visibility is decided. The label text
                // is then copied into the alternate label so either label shows it.
                setAlternateMode(a.getBoolean(0, false));
                mLabelView.setText(a.getString(5));
                mAlternateLabel.setText(mLabelView.getText());
                mValueView.setText(a.getString(2));
                mIconView.setImageResource(a.getResourceId(4, 0));

                setEnabled(a.getBoolean(3, true));
                ActualViewType type = null;
                // Attribute 6 is an integer code. 0 maps to Operator and 1 to Equipment, the
                // reverse of the enum order. A missing value (-1) or an unknown code leaves type
                // null, and setActualViewType is skipped.
                switch (a.getInteger(6, -1)) {
                    case 0:
                        type = ActualViewType.Operator;
                        break;
                    case 1:
                        type = ActualViewType.Equipment;
                        break;
                    case 2:
                        type = ActualViewType.Duration;
                        break;
                    case 3:
                        type = ActualViewType.Date;
                        break;
                    case 4:
                        type = ActualViewType.Time;
                        break;
                    case 5:
                        type = ActualViewType.Restore;
                        break;
                    case 6:
                        type = ActualViewType.Implement;
                        break;
                    case 7:
                        type = ActualViewType.None;
                        break;
                }

                if (type != null) setActualViewType(type);

                mCanAdd = a.getBoolean(1, true);

            } catch (Exception ignore) {

            } finally {
                a.recycle();
            }
        }

        // With no attributes, mCanAdd keeps its true default, so the add control is shown.
        mAddView.setVisibility(mCanAdd ?  View.VISIBLE : View.GONE);
    }

    /**
     * Only the right padding is set, to padding_extra_large; left, top and bottom become 0.
     * Subclasses can override this hook, which init calls.
     */
    protected void setPadding() {
        setPadding(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.padding_extra_large), 0);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Either one hides the value and shows the add
     * control.
     */
    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            mValueView.setVisibility(GONE);
            mAddView.setVisibility(VISIBLE);
        } else {
            mAddView.setVisibility(GONE);
            mValueView.setText(value);
            mValueView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also detaches this view as click handler from both the row and the icon
        // container, so onClick stops firing. Enabling attaches it again.
        super.setEnabled(enabled);
        mValueView.setEnabled(enabled);
        for (int j = 0; j < mAddView.getChildCount(); j++) {
            mAddView.getChildAt(j).setEnabled(enabled);
        }
        setOnClickListener(enabled ? this : null);
        mLeftContainer.setOnClickListener(enabled ? this : null);
    }

    public void setActualViewType(ActualViewType type) {
        // dagger's Preconditions.checkNotNull throws NullPointerException for a null type. Cases
        // only hide views and never make them visible again. Time leaves the label unchanged, and
        // None only hides the icon.
        Preconditions.checkNotNull(type);
        switch (type) {
            case Equipment:
                setLabel(R.string.equipment);
                mIconView.setImageResource(R.drawable.icn_equipment_grey);
                break;
            case Operator:
                setLabel(R.string.operator);
                mIconView.setImageResource(R.drawable.icn_operator_grey);
                break;
            case Duration:
                setLabel(R.string.hours);
                mIconView.setImageResource(R.drawable.icn_duration_grey);
                mAddView.setVisibility(GONE);
                break;
            case Date:
                setLabel(R.string.date);
                mIconView.setVisibility(GONE);
                mAddView.setVisibility(GONE);
                break;
            case Time:
                mIconView.setVisibility(GONE);
                mAlternateSpacing.setVisibility(GONE);
                break;
            case Restore:
                setLabel(R.string.hours);
                mIconView.setImageResource(R.drawable.icn_restore);
                break;
            case Implement:
                setLabel(R.string.implement);
                mIconView.setImageResource(R.drawable.icn_irrigation_small_grey4);
                break;
            case None:
                mIconView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Writes to whichever label is currently visible, so call setAlternateMode before setLabel
     * when both are used.
     */
    public void setLabel(@StringRes int id) {
        if (mLabelView.getVisibility() == VISIBLE) {
            mLabelView.setText(id);
        } else {
            mAlternateLabel.setText(id);
        }
    }

    public void setLabel(String label) {
        if (mLabelView.getVisibility() == VISIBLE) {
            mLabelView.setText(label);
        } else {
            mAlternateLabel.setText(label);
        }
    }

    @Override
    public void onClick(View v) {
        // Both listeners receive the current value text. The plain listener fires for any click.
        // The multi-click listener gets onIconClick only for taps on the icon container.
        if (mOnClickListener != null) mOnClickListener.onClick(mValueView.getText().toString());
        if (mOnMultiClickListener != null) {
            if (v.getId() == R.id.icon_container) {
                mOnMultiClickListener.onIconClick();
            } else {
                mOnMultiClickListener.onClick(mValueView.getText().toString());
            }
        }
    }

    public void setOnClickListener(ActualView.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnMultiClickListener(OnMultiClickListener listener) {
        mOnMultiClickListener = listener;
    }

    /**
     * Exactly one of the two labels is visible afterwards. Text is not copied between them here;
     * init does that only once.
     */
    public void setAlternateMode(boolean isAlternate) {
        mAlternateSpacing.setVisibility(isAlternate ? VISIBLE : GONE);
        mAlternateLabel.setVisibility(isAlternate ? VISIBLE : GONE);
        mLabelView.setVisibility(!isAlternate ? VISIBLE : GONE);
    }

    public void setAlternateSpacingVisible(boolean visible) {
        mAlternateSpacing.setVisibility(visible ? VISIBLE: GONE);
    }

    /**
     * Hiding the icon container also removes it as a click target. Left padding becomes 0 and the
     * other sides are kept.
     */
    public void removeLeftSpacing() {
        mLeftContainer.setVisibility(GONE);
        setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * The color resource is resolved on each call, and setColorFilter(int) applies it in SRC_ATOP
     * mode.
     */
    public void setIconTint(@ColorRes int color) {
        mIconView.clearColorFilter();
        mIconView.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    /**
     * An override must return a layout that still contains every id getViews looks up.
     */
    protected int getLayoutResource() {
        return R.layout.vtl_actual_view;
    }

    public interface OnClickListener {
        void onClick(String value);
    }

    /**
     * Because it extends OnClickListener, a multi-click listener also receives onClick with the
     * value for clicks that are not on the icon.
     */
    public interface OnMultiClickListener extends OnClickListener {
        void onIconClick();
    }
}
