/*
 * Shows an input's product name and its planned rate as a value with a unit fraction, laid out
 * vertically. initViews fills placeholder labels, and setAttributes replaces them from a
 * TaskPrescription, resolving missing units through SIUnits.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.ValueUnitEditText;

public class InputDetailsView extends LinearLayout {
    private TemplateDetailsPropertyView mProdutDetails;
    private ValueUnitEditText mProductRateView;

    public InputDetailsView(Context context) {
        super(context);
        initViews();
    }

    public InputDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.input_details_view, this);
        ViewUtils.setLayoutParams(view);

        setOrientation(VERTICAL);

        mProdutDetails = findViewById(R.id.product_property);
        mProductRateView = findViewById(R.id.product_rate);

        // Until setProductName or setAttributes runs, the product row reads as a prompt to select.
        mProdutDetails.setName(getContext().getString(R.string.product));
        mProdutDetails.setValue(getContext().getString(R.string.select));
    }

    public void setProductName(String text) {
        mProdutDetails.setValue(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRateVisibility(int visibility) {
        mProductRateView.setVisibility(visibility);
    }

    public void setAttributes(TaskPrescription taskPrescription) {
        SIUnits siUnits = SIUnits.getInstance(getContext());
        setProductName(taskPrescription.getInputName());

        mProductRateView.setLabel(getContext().getString(R.string.rate));
        // A null or invalid planned rate skips the unit lookup and shows the unknown-rate label
        // with the value 0.
        if (taskPrescription.getPlannedRate() != null && taskPrescription.getPlannedRate().isValid()) {
            Unit unit = taskPrescription.getPlannedRate().getNumeratorUnit();
            // A rate whose unit object is null or NO_UNIT still carries unit ids, so the unit is
            // looked up by id in SIUnits; the denominator follows the same rule.
            if (unit == null || unit == Unit.NO_UNIT) {
                unit = siUnits.getUnit(taskPrescription.getPlannedRate().getNumeratorUnitId());
            }
            Unit unit2 = taskPrescription.getPlannedRate().getDenominatorUnit();
            if (unit2 == null || unit2 == Unit.NO_UNIT) {
                unit2 = siUnits.getUnit(taskPrescription.getPlannedRate().getDenominatorUnitId());
            }
            // Both display names go through the fraction format, so the numerator and denominator
            // units appear together as one unit label beside the computed value.
            mProductRateView.setUnit(getContext().getString(R.string.fraction, unit.getDisplayName(), unit2.getDisplayName()));
            mProductRateView.setValue(taskPrescription.getPlannedRate().compute());
        } else {
            mProductRateView.setUnit(getContext().getString(R.string.unknown_rate));
            mProductRateView.setValue("0");
        }
    }
}
