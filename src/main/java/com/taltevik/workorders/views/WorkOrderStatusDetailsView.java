/*
 * Shows a work order's name, status text and crop preference as a table, and forwards taps on the
 * name to a listener. setAttributes sets all three parts and picks the name weight from the
 * status, with setStatus and setWorkOrderName available for single updates. The view registers
 * itself as the name's click handler and routes taps through onClick to the registered listener.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.vtl.CropPreferenceView;

public class WorkOrderStatusDetailsView extends TableLayout implements View.OnClickListener {

    private TextView mWorkOrderNameView;
    private TextView mWorkOrderStatusView;
    private CropPreferenceView mCropPreferenceView;

    public interface WorkOrderStatusClickEvents {
        void onWorkOrderNameClick();
    }

    private WorkOrderStatusClickEvents mListener;

    public WorkOrderStatusDetailsView(Context context) {
        super(context);

        initViews();
    }

    public WorkOrderStatusDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * The name view is the only one given this class as its click listener, so it is the only
     * source of onClick calls.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_work_order_status_details, this);

        mWorkOrderNameView = findViewById(R.id.work_order_title_text_view);
        mWorkOrderNameView.setOnClickListener(this);

        mWorkOrderStatusView = findViewById(R.id.status_text);
        mCropPreferenceView = findViewById(R.id.crop_preference_view);
    }

    /**
     * statusType and cropPreference must not be null, since both are dereferenced. The status text
     * is set through setStatus, from the StatusType's WorkOrderStatusType.
     */
    public void setAttributes(StatusType statusType, String workOrderName, Pair<String, String> cropPreference) {
        mWorkOrderNameView.setText(workOrderName);

        setStatus(statusType.getWorkOrderStatusType());

        // Completed orders get the medium weight and every other status gets bold, matching
        // WorkOrderItemView.
        if(statusType == StatusType.COMPLETE){
            mWorkOrderNameView.setTextAppearance(getContext(), R.style.WhitneyMedium_18);
        } else{
           mWorkOrderNameView.setTextAppearance(getContext(), R.style.WhitneyBold_18);
        }

        // When either part of the pair is null, the crop view is left as it was rather than
        // hidden.
        if (cropPreference.first != null && cropPreference.second != null)
            mCropPreferenceView.setAttributes(cropPreference.first, cropPreference.second);
    }

    public void setWorkOrderName(String name) {
        mWorkOrderNameView.setText(name);
    }

    @Override
    public void onClick(View v) {

        // Switches on the view id so that other clickable children can be added as cases later. A
        // tap with no listener set does nothing.
        switch (v.getId()) {
            case R.id.work_order_title_text_view:
                if (mListener != null) {
                    mListener.onWorkOrderNameClick();
                }
                break;
        }
    }

    /**
     * Unlike WorkOrderDetailItem, any non-null status shows its translated name, with no filtering
     * by status kind.
     */
    public void setStatus(WorkOrderStatusType statusType) {
        if (statusType != null) {
            mWorkOrderStatusView.setText(statusType.getTranslatedName());
        } else {
            mWorkOrderStatusView.setText(R.string.not_started);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns name taps off.
     */
    public void setWorkOrderStatusEventsListener(WorkOrderStatusClickEvents mListener) {
        this.mListener = mListener;
    }
}
