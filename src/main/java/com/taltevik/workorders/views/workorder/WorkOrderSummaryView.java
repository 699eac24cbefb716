/*
 * Fills a work order summary card with its name, task-type icon, boundary name with area, crop
 * preference badge, distance, equipment type and a completed overlay. setData is the only public
 * entry; it walks the work order's task, equipment and status and passes each piece to a private
 * setter that either fills its view or hides it. Some views are hidden as INVISIBLE so the card
 * keeps its shape, others as GONE so they collapse. Area and distance are converted to the
 * organization's default units through SIUnits before display.
 */
package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * The same view can be refilled by calling setData again, because every setter either overwrites
 * or hides its view.
 */
public class WorkOrderSummaryView extends LinearLayout {

    private ImageView mTaskTypeIcon;
    private GranularTextView mWorkOrderName;
    private GranularTextView mBoundaryInfo;
    private CropPreferenceView mCropPreference;
    private GranularTextView mDistance;
    private GranularTextView mHarvestEquipment;
    private View mOverlayCompleted;

    private SIUnits mSIUnits;

    public WorkOrderSummaryView(Context context) {
        super(context);
        init();
    }

    public WorkOrderSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WorkOrderSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WorkOrderSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With a non-null root, inflate returns the root, so view here is this card itself.
        View view = inflate(getContext(), R.layout.view_work_order_card, this);
        setLayoutParams(view);
        mTaskTypeIcon = findViewById(R.id.task_type_icon);
        mWorkOrderName = findViewById(R.id.work_order_name);
        mBoundaryInfo = findViewById(R.id.boundary_info);
        mCropPreference = findViewById(R.id.crop_preference_view);
        mDistance = findViewById(R.id.distance);
        mHarvestEquipment = findViewById(R.id.harvest_equipment);
        mOverlayCompleted = findViewById(R.id.overlay_completed);

        // Cached unit converter used for area; distance formatting looks up the instance again.
        mSIUnits = SIUnits.getInstance(getContext());
    }

    /**
     * Forces the card to fill its parent's width and wrap its height, either by changing existing
     * params or by creating new ones.
     */
    private void setLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
        if (layoutParam != null) {
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(layoutParam);
    }

    public void setData(WorkOrder workOrder, TaskType taskType) {
        // An empty name clears whatever text the name view already had.
        setWorkOrderName(workOrder.getName());

        if (taskType != null) {
            setTaskTypeIcon(taskType.getIcon());
        } else {
            // A negative icon id tells setTaskTypeIcon to hide the icon, while its space is kept.
            setTaskTypeIcon(-1);
        }

        // Without a task, boundary, crop and distance are all reset so no values remain from an
        // earlier work order.
        if (workOrder.getTask() != null) {
            if (workOrder.getTask().getBoundaryShape() != null && workOrder.getTask().getBoundary() != null) {
                setBoundaryInfo(workOrder.getTask().getBoundary().getName(), workOrder.getTask().getBoundaryShape().getArea());
            } else {
                // An empty boundary name with no area shows only the unknown string.
                setBoundaryInfo("", null);
            }

            if (workOrder.getTask().getCropType() != null) {
                setCropPreference(workOrder.getTask().getCropType().getCropPreference());
            } else {
                setCropPreference(null);
            }

            setDistance(workOrder.getTask().getDistanceToBoundary());
        } else {
            setBoundaryInfo("", null);
            setCropPreference(null);
            setDistance(null);
        }

        if (workOrder.getEquipment() != null && workOrder.getEquipment().getEquipmentType() != null) {
            setHarvestEquipment(workOrder.getEquipment().getEquipmentType().getTranslatedName());
        } else {
            setHarvestEquipment(null);
        }

        // The completed overlay is shown only for the COMPLETE status and hidden for any other.
        if (StatusType.Value(workOrder.getCurrentStatus()) == StatusType.COMPLETE) {
            mOverlayCompleted.setVisibility(VISIBLE);
        } else {
            mOverlayCompleted.setVisibility(GONE);
        }

        //Code for Accessibility
        WorkOrderStatusType status = StatusType.Value(workOrder.getCurrentStatus()).getWorkOrderStatusType();
        // The accessibility description is the status name, not the work order name. With no
        // status type, the description is cleared.
        if (status != null) {
            mWorkOrderName.setContentDescription(status.getTranslatedName());
        } else {
            mWorkOrderName.setContentDescription(null);
        }
    }

    private void setTaskTypeIcon(int icon) {
        // Zero and positive ids are taken as drawable resources; the view is INVISIBLE rather than
        // GONE so the name does not shift.
        if (icon >= 0) {
            mTaskTypeIcon.setImageResource(icon);
            mTaskTypeIcon.setVisibility(VISIBLE);
        } else {
            mTaskTypeIcon.setVisibility(INVISIBLE);
        }
    }

    private void setWorkOrderName(String text) {
        if (!TextUtils.isEmpty(text)) {
            mWorkOrderName.setText(text);
        } else {
            mWorkOrderName.setText("");
        }
    }

    private void setBoundaryInfo(String field, Double area) {
        // A null or empty boundary name becomes the unknown string; with an area, the result is
        // the name, then the converted area and the organization's unit symbol wrapped by the
        // string_inside_brackets resource.
        if (field == null || TextUtils.isEmpty(field)) {
            field = getResources().getString(R.string.unknown);
        }
        if (area != null) {
            // The area is converted into the organization's default area unit before formatting
            // with FORMAT_VALUES.
            area = mSIUnits.convertToOrganizationDefaultAreaUnit(area);
            String areaUnitName = getResources().getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(area), mSIUnits.getOrganizationDefaultAreaUnitSymbol());
            String acreString = getResources().getString(R.string.string_inside_brackets, areaUnitName);
            field = getResources().getString(R.string.concat_two_strings, field, acreString);
        }
        mBoundaryInfo.setText(field);
    }

    private void setCropPreference(CropPreference cropPreference) {
        // The badge takes the crop preference's color and abbreviation; with no preference it is
        // INVISIBLE and keeps its space.
        if (cropPreference != null) {
            mCropPreference.setVisibility(VISIBLE);
            mCropPreference.setAttributes(cropPreference.getColor(), cropPreference.getAbbreviation());
        } else {
            mCropPreference.setVisibility(INVISIBLE);
        }
    }

    private void setDistance(Double distance) {
        if (distance != null) {
            // Formatted with FORMAT_DISTANCE in the default distance unit for the computed-unit
            // category.
            String distanceString = SIUnits.getInstance(getContext()).convertToDefaultDistanceUsingFormatter(distance, Config.FORMAT_DISTANCE, SIUnits.MeasurementUnitCategory.COMPUTED_UNIT);
            mDistance.setVisibility(VISIBLE);
            mDistance.setText(distanceString);
            // The distance and the equipment share a line: the equipment is right-aligned when a
            // distance is shown and centered when the distance collapses.
            mHarvestEquipment.setGravity(Gravity.RIGHT);
        } else {
            mDistance.setVisibility(GONE);
            mHarvestEquipment.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    private void setHarvestEquipment(String text) {
        // Empty or null equipment names hide the view as INVISIBLE, and its gravity stays as
        // setDistance left it.
        if (!TextUtils.isEmpty(text)) {
            mHarvestEquipment.setVisibility(VISIBLE);
            mHarvestEquipment.setText(text);
        } else {
            mHarvestEquipment.setVisibility(INVISIBLE);
        }
    }
}
