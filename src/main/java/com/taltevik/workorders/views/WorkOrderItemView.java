/*
 * Shows a work order's name, status, state marker, distance, crop preference and overdue icon. The
 * constructor used decides which layout is inflated: the one-argument constructor uses the list
 * layout, and the XML constructors use the standalone one. setAttributes stores the id and then
 * calls setName, setStatus, setDistance and setCropPreference in turn. Each of those can also be
 * called alone to update one part.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.vtl.CropPreferenceView;

public class WorkOrderItemView extends FrameLayout {

    private TextView mNameView;
    private TextView mDistanceView;
    private TextView mStatusView;
    private TextView mStateView;

    private CropPreferenceView mCropPreferenceView;

    private ImageView mOverdueImageView;

    private String mId;

    // Created from code: inflates the list item layout
    public WorkOrderItemView(Context context) {
        super(context);
        init(null, 0, true);
    }

    /**
     * Constructors used when inflating from XML pass false, so they inflate view_work_order
     * instead of the list layout.
     */
    public WorkOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, false);
    }

    public WorkOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, false);
    }

    private void init(AttributeSet attrs, int defStyleAttr, boolean forList) {

        // Both layouts must contain every id looked up below, or the matching field will be null.
        if (forList)
            inflate(getContext(), R.layout.list_view_work_order, this);
        else
            inflate(getContext(), R.layout.view_work_order, this);

        mCropPreferenceView = findViewById(R.id.work_order_crop_preference_view);

        mNameView = findViewById(R.id.work_order_name);
        mStateView = findViewById(R.id.work_order_item_state);
        mDistanceView = findViewById(R.id.work_order_item_distance);
        mStatusView = findViewById(R.id.work_order_item_status);
        mOverdueImageView = findViewById(R.id.overdue_icon_view);
    }


    /**
     * Returns early in the layout editor preview, so none of the setters run there and the id
     * stays null. The cropPreference pair must not be null, because setCropPreference reads its
     * fields directly.
     */
    public void setAttributes(String id, CharSequence name, StatusType status, String distance, Pair<String, String> cropPreference) {

        if (isInEditMode())
            return;

        this.mId = id;

        setName(name);
        setStatus(status);
        setDistance(distance);
        setCropPreference(cropPreference);
    }

    /**
     * Shows the crop view only when both the color string and the label are present; otherwise it
     * is hidden with GONE. Color.parseColor throws IllegalArgumentException on a color string it
     * cannot parse.
     */
    public void setCropPreference(Pair<String, String> cropPreferencePair) {
        if (cropPreferencePair.first != null && cropPreferencePair.second != null) {

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(cropPreferencePair.first));
            gd.setCornerRadius(5);

            mCropPreferenceView.setAttributes(cropPreferencePair.first, cropPreferencePair.second);
            mCropPreferenceView.setVisibility(VISIBLE);
        } else {
            mCropPreferenceView.setVisibility(GONE);
        }
    }

    public void setName(CharSequence name) {
        mNameView.setText(name);
    }

    public void setStatus(StatusType status) {
        // Resets to bold and a visible state marker on every call, so a reused view does not keep
        // the COMPLETE styling from an earlier status.
        int textAppearance = R.style.WhitneyBold_18;
        mStateView.setVisibility(VISIBLE);
        switch (status) {
            case COMPLETE:
                // INVISIBLE keeps the state marker's space in the layout, so the row does not
                // shift for completed orders.
                mStateView.setVisibility(INVISIBLE);
                textAppearance = R.style.WhitneyMedium_18;
                // falls through to show the status text
            case PAUSED:
            case UNNASSIGNED:
            case IN_PROGRESS:
                // Uses the translated name when the StatusType carries a WorkOrderStatusType, and
                // the not_started string when it does not.
                mStatusView.setText(status.getWorkOrderStatusType() != null
                        ? status.getWorkOrderStatusType().getTranslatedName()
                        : getContext().getString(R.string.not_started));
                break;
            default:
                mStatusView.setText(R.string.not_started);
                break;
        }
        // Applied after the switch so that COMPLETE gets medium weight and every other status
        // keeps the bold default.
        mNameView.setTextAppearance(getContext(), textAppearance);
    }

    public void setDistance(String distance) {
        mDistanceView.setText(distance);
    }

    /**
     * Returns whatever text is currently shown, so it is empty if setDistance has not been called.
     */
    public String getDistance() {
        return mDistanceView.getText().toString();
    }

    public void setOverdueVisibility(boolean visible) {
        mOverdueImageView.setVisibility(visible
                ? VISIBLE : GONE);
    }

    public String getViewId() {
        return mId;
    }
}
