/*
 * Row holder for one planned input. It finds its child widgets, hands context, bus and loader
 * manager to the presenter on construction, and renders whatever the presenter sets. Taps on the
 * header and delete button, and value edits or unit taps on the rate and area fields, are routed
 * by view id to the presenter. The enabled and removable flags jointly decide whether the delete
 * button and its margin show, so both setters recompute that from the stored pair.
 */
package com.taltevik.workorders.vtl.planinput;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.SmallValueUnitEditText;
import com.taltevik.workorders.vtl.ValueUnitEditText;
import com.squareup.otto.Bus;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * Registers itself as the click, unit-click and value-change listener for its widgets in
 * setListeners.
 */
class PlanInputItemView extends PlanInputItemContract.View implements View.OnClickListener, SmallValueUnitEditText.OnUnitClickListener, SmallValueUnitEditText.OnValueChangedListener {
    private View mProductHeader;
    private View mLeftMarginView;
    private View mDeleteButton;
    private View mEditImage;
    private View mEditText;
    private ValueUnitEditText mPlannedRate;
    private ValueUnitEditText mPlannedArea;
    private View mPlannedTotalSection;
    private TextView mPlannedTotal;
    private TextView mInputName;
    private TextView mInputComponents;
    private TextView mLastUpdated;
    private Context mContext;
    private boolean mIsEnabled;
    private boolean mIsRemovable;

    /**
     * The presenter's setters run in this order, so the presenter's ConversionManager is built on
     * the last call, setLoaderManager, when all three are present.
     */
    PlanInputItemView(Context context, Bus bus, View item, FlexibleAdapter adapter, LoaderManager loaderManager) {
        super(item, adapter);
        mContext = context;

        if (mPresenter != null) {
            mPresenter.setContext(context);
            mPresenter.setBus(bus);
            mPresenter.setLoaderManager(loaderManager);
        }

        // Must precede setListeners, which attaches listeners to the views found here.
        getViews(item);
        setListeners();
    }

    private void getViews(View item) {
        mProductHeader = item.findViewById(R.id.planned_input);
        mLeftMarginView = item.findViewById(R.id.left_margin_view);
        mDeleteButton = item.findViewById(R.id.delete);
        mInputName = (TextView)item.findViewById(R.id.input_name);
        mInputComponents = (TextView)item.findViewById(R.id.input_components);
        mEditImage = item.findViewById(R.id.edit_image);
        mEditText = item.findViewById(R.id.edit_text);
        mPlannedRate = (ValueUnitEditText)item.findViewById(R.id.planned_rate);
        mPlannedArea = (ValueUnitEditText)item.findViewById(R.id.planned_area);
        mPlannedTotalSection = item.findViewById(R.id.planned_total_section);
        mPlannedTotal = (TextView)item.findViewById(R.id.planned_total);
        mLastUpdated = (TextView)item.findViewById(R.id.last_updated);
    }

    private void setListeners() {
        mDeleteButton.setOnClickListener(this);
        mPlannedRate.setFocusOutOnKeyboardClosed(true);
        mPlannedRate.setOnUnitClickListener(this);
        mPlannedRate.setOnValueChangedListener(this);
        mPlannedArea.setFocusOutOnKeyboardClosed(true);
        mPlannedArea.setOnUnitClickListener(this);
        mPlannedArea.setOnValueChangedListener(this);
        mProductHeader.setOnClickListener(this);
    }

    /**
     * Only stored in the presenter; it reaches the widgets on the presenter's next bindData.
     */
    void setDisplayParams(DisplayParams displayParams) {
        if (mPresenter != null) {
            mPresenter.setDisplayParams(displayParams);
        }
    }

    /**
     * Returns a new presenter on each call.
     */
    @Override
    public PlanInputItemContract.Presenter createPresenter() {
        return new PlanInputItemPresenter();
    }

    /**
     * Enables or disables editing of this item.
     * @param enabled enabled state of this view
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The delete button and margin need both flags true. The edit icon and text turn INVISIBLE
        // rather than GONE, so the row keeps its layout space.
        mIsEnabled = enabled;
        mProductHeader.setEnabled(enabled);
        mLeftMarginView.setVisibility(mIsRemovable && mIsEnabled? View.VISIBLE : View.GONE);
        mDeleteButton.setVisibility(mIsRemovable && mIsEnabled? View.VISIBLE : View.GONE);
        mEditImage.setVisibility(mIsEnabled? View.VISIBLE : View.INVISIBLE);
        mEditText.setVisibility(mIsEnabled? View.VISIBLE : View.INVISIBLE);
        mInputName.setEnabled(enabled);
        mPlannedRate.setEnabled(enabled);
        mPlannedRate.setFocusable(enabled);
        mPlannedArea.setEnabled(enabled);
        mPlannedArea.setFocusable(enabled);
    }

    @Override
    public void setRemovable(boolean removable) {
        // Uses the stored mIsEnabled, which is false until setEnabled is called, so the delete
        // button stays hidden before then.
        mIsRemovable = removable;
        mLeftMarginView.setVisibility(mIsRemovable && mIsEnabled ? View.VISIBLE : View.GONE);
        mDeleteButton.setVisibility(mIsRemovable && mIsEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInputName(String name) {
        mInputName.setText(name);
    }

    @Override
    public void setInputComponents(List<String> components) {
        // Joins components with ", " and trims the trailing separator, e.g. ["A", "B"] gives "A,
        // B". A null or empty list hides the field.
        StringBuilder sb = new StringBuilder();
        if (components != null) {
            for (String component : components) {
                sb.append(component).append(", ");
            }
        }

        if (! TextUtils.isEmpty(sb)) {
            mInputComponents.setVisibility(View.VISIBLE);
            mInputComponents.setText(sb.substring(0, sb.length() - 2));
        } else {
            mInputComponents.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlannedRate(Rate rate) {
        // An invalid rate shows an empty value but still shows its unit text.
        mPlannedRate.setValue((rate.isValid()) ? rate.compute() : null);
        mPlannedRate.setUnit(rate.getUnitsAsRate());
    }

    @Override
    public void setPlannedRateEditableUnit(boolean editableRateUnit) {
        mPlannedRate.setEditableUnit(editableRateUnit);
    }

    @Override
    public void setPlannedAreaVisibility(boolean visible) {
        mPlannedArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlannedArea(ValueUnit plannedArea) {
        // A null area leaves the field untouched. A non-null area forces it VISIBLE, which is why
        // the presenter calls setPlannedAreaVisibility after this.
        if (plannedArea != null) {
            mPlannedArea.setVisibility(View.VISIBLE);
            mPlannedArea.setValue(plannedArea.getValue());
            mPlannedArea.setUnit(plannedArea.getUnit().getDisplayName());
        }
    }

    @Override
    public void setPlannedAreaEditableUnit(boolean editable) {
        mPlannedArea.setEditableUnit(editable);
    }

    @Override
    public void setImeOptions(int imeOptions) {
        // Reads the area field's current visibility, so it must run after
        // setPlannedAreaVisibility, as bindData does.
        if (mPlannedArea.getVisibility() == View.GONE) {
            // allow user to click IME from the planned rate and advance to next product
            mPlannedRate.setImeOptions(imeOptions);
        } else {
            // allow user to advance from planned rate to planned area
            mPlannedRate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mPlannedArea.setImeOptions(imeOptions);
        }
    }

    @Override
    public void setPlannedTotalVisibility(boolean visible) {
        mPlannedTotalSection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlannedTotal(ValueUnit estimation) {
        // A null or invalid value shows the "unavailable" text next to the unit.
        mPlannedTotal.setText(mContext.getResources().getString(
                R.string.concat_two_strings,
                (DoubleUtils.isValid(estimation.getValue())) ? Config.FORMAT_VALUES.format(estimation.getValue()) : mContext.getResources().getString(R.string.unavailable),
                estimation.getUnit()
        ));
    }

    @Override
    public void setLastUpdated(String lastUpdated) {
        // Empty text hides the field. Otherwise the timestamp is reformatted as a short date-time
        // and prefixed with the label.
        mLastUpdated.setVisibility(! TextUtils.isEmpty(lastUpdated) ? View.VISIBLE : View.GONE);
        mLastUpdated.setText(
            ! TextUtils.isEmpty(lastUpdated) ?
                mContext.getResources().getString(R.string.colon_two_strings, mContext.getString(R.string.last_updated), DateTimeUtils.Convert(lastUpdated, DateTimeUtils.Format.SHORT_DATETIME)) :
                ""
        );
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; only the header and delete ids are routed here.
        super.onClick(v);

        switch (v.getId()) {
            case (R.id.planned_input): {
                ViewUtils.clearFocusCloseKeyboard(v);
                if (mPresenter != null) {
                    mPresenter.onInputClick();
                }
                break;
            }

            case (R.id.delete): {
                ViewUtils.clearFocusCloseKeyboard(v);
                if (mPresenter != null) {
                    mPresenter.onRemoveInput();
                }
                break;
            }

            default: break;
        }
    }

    @Override
    public void onValueChanged(View view, String result) {
        switch (view.getId()) {
            case (R.id.planned_rate): {
                if (mPresenter != null) {
                    mPresenter.onPlannedRateChanged(result);
                }
                break;
            }
            case (R.id.planned_area): {
                if (mPresenter != null) {
                    mPresenter.onPlannedAreaChanged(result);
                }
                break;
            }
            default: break;
        }
    }

    @Override
    public void onUnitClick(View view) {
        // Both unit taps are forwarded to presenter methods that currently throw
        // UnsupportedOperationException.
        switch (view.getId()) {
            case (R.id.planned_rate): {
                if (mPresenter != null) {
                    mPresenter.onPlannedRateUnitClick();
                }
                break;
            }
            case (R.id.planned_area): {
                if (mPresenter != null) {
                    mPresenter.onPlannedAreaUnitClick();
                }
                break;
            }
            default: break;
        }
    }
}
