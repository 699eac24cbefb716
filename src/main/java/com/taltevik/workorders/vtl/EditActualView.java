/*
 * Edits one actual input row: its name, its mixture components, its actual area, and one value
 * field that switches between rate and total. setData attaches the Actual and an action listener
 * and calls refresh, which fills every field from the Actual and then asks the listener to
 * recompute it. User edits flow back only as listener calls: each parsed area or rate/total change
 * is reported and followed by a recompute, and unit taps and button clicks are forwarded. Flipping
 * the rate/total switch redraws the value, unit and label for the new mode. The class itself
 * writes to the Actual only to fill in a missing area unit.
 */
package com.taltevik.workorders.vtl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.ViewUtils;

import dagger.internal.Preconditions;

/**
 * Acts as its own listener for clicks, value edits, unit taps and the switch, and routes each
 * event by view id to OnActionListener. A null listener drops these events, but refresh calls the
 * listener without checking for null.
 */
public class EditActualView extends LinearLayout implements View.OnClickListener, SmallValueUnitEditText.OnValueChangedListener, SmallValueUnitEditText.OnUnitClickListener, GranularSwitch.OnCheckedChangeListener {

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean showingRate);
    }

    /**
     * Every callback receives this row's Actual, and the mode-dependent ones also receive whether
     * rate is selected.
     */
    public interface OnActionListener {
        void onViewInputClick(Actual actual);

        void onRemoveActualInput(Actual actual);

        /**
         * Handles Use Planned As Actuals click event
         */
        void onUsePlannedAsActualsClick(Actual actual);

        /**
         * Called after Actual Area, Actual Rate/Total changes so the actual can be recomputed
         */
        void onRecomputeActual(Actual actual, boolean showingRate);

        /**
         * Called when the Actual Area value changes.
         *
         * @param actualAreaValue the new value, or null if it could not be parsed
         */
        void onActualAreaChanged(Actual actual, Double actualAreaValue);

        void onActualRateChanged(Actual actual, Double actualRateValue);

        void onActualTotalChanged(Actual actual, Double actualTotalValue);

        /**
         * User clicked on Value Unit EditText while it was configured for Actual Rate input
         */
        void onChangeActualRateUnit(Actual actual);

        /**
         * User clicked on Value Unit EditText while it was configured for Actual/Total input
         */
        void onChangeActualTotalUnit(Actual actual);

        /**
         * User switched between entering the total amount and entering the rate.
         *
         * @param isActualRateSelected True if the Actual Rate is selected, False if Actual Total
         */
        void onRateTotalCheckChanged(Actual actual, boolean isActualRateSelected);

        void onViewInputTotalsClick(Actual actual);

        void onWarningMessageClicked(Actual actual, boolean isActualRateSelected);
    }

    private OnActionListener mListener;
    private OnSwitchChangedListener mSwitchChangedListener;
    private View mInputDetails;
    private View mViewButton;
    private View mRemoveButton;
    private View mAlignmentView;
    private TextView mInputName;
    private TextView mInputComponents;
    private View mViewOrEditProductTotals;
    private Button mUsePlannedAsActuals;
    private ValueUnitEditText mActualAreaView;
    private GranularSwitch mActualSwitch;
    private ValueUnitEditText mActualRateOrTotalView;
    /**
     * Set by setData; every field-filling method dereferences it, so none of them may run before
     * setData.
     */
    private Actual mActual;
    private boolean mHasTaskPrescription;
    /**
     * Starts in rate mode and is changed by setActualRateSelected and the switch callback. It
     * decides which Actual value, unit and label the shared field shows, and which listener
     * callbacks fire.
     */
    private boolean mIsActualRateSelected = true;

    public EditActualView(Context context) {
        super(context);
        init(context);
    }

    public EditActualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditActualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditActualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout into this view and wires every child listener once; all four
        // constructors call it, so the fields exist before setData.
        inflate(context, R.layout.vtl_edit_actual_view, this);
        mInputDetails = findViewById(R.id.input);
        mViewButton = mInputDetails.findViewById(R.id.view);
        mRemoveButton = findViewById(R.id.remove);
        mAlignmentView = findViewById(R.id.alignment_view);
        mInputName = (TextView)findViewById(R.id.input_name);
        mInputComponents = (TextView)findViewById(R.id.input_components);
        mUsePlannedAsActuals = (Button)findViewById(R.id.use_planned_as_actuals);
        mActualAreaView = (ValueUnitEditText)findViewById(R.id.actual_area);
        mActualSwitch = (GranularSwitch)findViewById(R.id.actual_rate_total_switch);
        mActualRateOrTotalView = (ValueUnitEditText)findViewById(R.id.actual_rate_total);
        mViewOrEditProductTotals = findViewById(R.id.view_or_edit_product_totals);

        mInputDetails.setOnClickListener(this);
        mRemoveButton.setOnClickListener(this);
        mUsePlannedAsActuals.setOnClickListener(this);
        mViewOrEditProductTotals.setOnClickListener(this);
        mActualSwitch.setOnCheckedChangeListener(this);
        mActualAreaView.setOnValueChangedListener(this);
        mActualRateOrTotalView.setOnValueChangedListener(this);
        mActualRateOrTotalView.setOnUnitClickListener(this);
        // Reports the mode at click time, so the listener can tell whether the warning belongs to
        // the rate or to the total.
        mActualRateOrTotalView.setWarningClickListener(view -> {
            if(mListener!=null)
                mListener.onWarningMessageClicked(mActual, mIsActualRateSelected);
        });

        // Disabling focusing out of the editable fields when the keyboard is closed
        mActualAreaView.setFocusOutOnKeyboardClosed(false);
        mActualRateOrTotalView.setFocusOutOnKeyboardClosed(false);
    }

    public void setData(Actual actual, boolean hasTaskPrescription, OnActionListener listener) {
        Preconditions.checkNotNull(actual, "Actual cannot be null");
        // A missing area unit is replaced on the passed Actual itself by the organization's
        // default area unit, before anything is displayed.
        if (actual.getActualArea().getUnit() == Unit.NO_UNIT) {
            actual.getActualArea().setUnit(SIUnits.getInstance(getContext()).getOrganizationDefaultAreaUnit());
        }
        mActual = actual;
        mListener = listener;
        mHasTaskPrescription = hasTaskPrescription;

        refresh();
    }

    /**
     * Fills the fields in this order and then recomputes. setData must already have supplied a
     * non-null listener, because it is called directly. setInputComponents re-applies the current
     * mode to the switch before the rate/total field is filled.
     */
    public void refresh() {
        setVisibleFields(mHasTaskPrescription);
        setInputName();
        setInputComponents();
        setActualArea();
        setActualRateOrTotal();

        mListener.onRecomputeActual(mActual, mIsActualRateSelected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Use Planned As Actuals stays disabled without a task prescription, even when the row is
        // enabled.
        mUsePlannedAsActuals.setEnabled(enabled && mHasTaskPrescription);
        mActualAreaView.setEnabled(enabled);
        mActualSwitch.setEnabled(enabled);
        mActualRateOrTotalView.setEnabled(enabled);
        // enableEditing also toggles the remove and alignment views, so whichever of the two
        // methods runs last decides their visibility.
        mRemoveButton.setVisibility(enabled? VISIBLE : GONE);
        mAlignmentView.setVisibility(enabled? VISIBLE : GONE);
        if (mActual != null) {
            switch (mActual.getInputType()) {
                case Seed:
                case Product:
                    // Seed and product rows hide the view button with INVISIBLE, which keeps its
                    // space, while a mixture row always shows it.
                    mViewButton.setVisibility(enabled? VISIBLE : INVISIBLE);
                    break;
                case Mixture:
                    mViewButton.setVisibility(VISIBLE);
                    break;
                default:
                    // Shouldn't happen
            }
        }
    }

    public void setActualTotalHasEditableUnit(boolean hasEditableUnit) {
        ValueUnitEditText.setEditableUnit(mActualRateOrTotalView, hasEditableUnit);
    }

    /**
     * This method itself does not redraw the rate/total field; onCheckedChanged or the next
     * refresh does that.
     */
    public void setActualRateSelected(boolean isActualRateSelected) {
        mActualSwitch.setChecked(isActualRateSelected);
        mIsActualRateSelected = isActualRateSelected;
    }

    /**
     * The components text and the product totals button appear only for mixtures; other input
     * types leave their visibility unchanged.
     */
    private void setVisibleFields(boolean hasTaskPrescription) {
        mUsePlannedAsActuals.setEnabled(hasTaskPrescription);
        switch (mActual.getInputType()) {
            case Seed:
            case Product:
                mInputComponents.setVisibility(GONE);
                mViewOrEditProductTotals.setVisibility(GONE);
                break;
            case Mixture:
                mInputComponents.setVisibility(VISIBLE);
                mViewOrEditProductTotals.setVisibility(VISIBLE);
                break;
            default:
                // Shouldn't happen
        }
    }

    private void setInputName() {
        String defaultString = getContext().getString(R.string.unknown);
        // A null or empty input name shows the unknown string instead.
        String inputName = TextUtils.isEmpty(mActual.getInputName())? defaultString : mActual.getInputName();
        mInputName.setText(inputName);
    }

    private void setInputComponents() {
        switch (mActual.getInputType()) {
            case Seed:
            case Product:
                setActualRateSelected(mIsActualRateSelected);
                break;
            case Mixture:
                setActualRateSelected(mIsActualRateSelected);
                if (mActual.getInputComponents() != null) {
                    // Joins the components with comma-space and then cuts the trailing separator,
                    // so components A and B give "A, B, " and then "A, B". An empty list leaves
                    // the previous text in place.
                    StringBuilder components = new StringBuilder();
                    for (String component : mActual.getInputComponents(getContext())) {
                        components.append(component).append(", ");
                    }
                    if (!TextUtils.isEmpty(components)) {
                        mInputComponents.setText(components.substring(0, components.length() - ", ".length()));
                    }
                }
                break;
            default:
                // Shouldn't happen
        }
    }

    private void setActualArea() {
        // The area value and unit come straight from the Actual; setData has already defaulted the
        // unit if it was missing.
        mActualAreaView.setValue(mActual.getActualArea().getValue());
        mActualAreaView.setUnit(mActual.getActualArea().getUnit().getDisplayName());
    }

    private void setActualRateOrTotal() {
        mActualRateOrTotalView.setValue(getActualRateOrTotalValue());
        mActualRateOrTotalView.setUnit(getActualRateOrTotalUnit());
        mActualRateOrTotalView.setLabel(getActualRateOrTotalLabel());
    }

    /**
     * Rate mode computes the rate from the Actual and total mode reads the stored total; any
     * exception yields null, so the field receives no number.
     */
    private Double getActualRateOrTotalValue() {
        try {
            if (mIsActualRateSelected) {
                return mActual.getActualRate().compute();
            } else {
                return mActual.getActualTotal().getValue();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private String getActualRateOrTotalUnit() {
        if (mIsActualRateSelected) {
            // The rate unit is built from the fraction string resource, using the display names of
            // the numerator and denominator units.
            return getContext().getString(R.string.fraction, mActual.getActualRate().getNumeratorUnit().getDisplayName(), mActual.getActualRate().getDenominatorUnit().getDisplayName());
        } else {
            return mActual.getActualTotal().getUnit().getDisplayName();
        }
    }

    private String getActualRateOrTotalLabel() {
        return mIsActualRateSelected? getContext().getString(R.string.rate) : getContext().getString(R.string.total);
    }

    @Override
    public void onClick(View v) {
        // Every click clears focus and closes the keyboard before dispatch, whether or not a
        // listener is set.
        ViewUtils.clearFocusCloseKeyboard(v);

        if (mListener!=null) {
            switch (v.getId()) {
                case R.id.input:
                    mListener.onViewInputClick(mActual);
                    break;
                case R.id.remove:
                    mListener.onRemoveActualInput(mActual);
                    break;
                case R.id.use_planned_as_actuals:
                    mListener.onUsePlannedAsActualsClick(mActual);
                    break;
                case R.id.view_or_edit_product_totals:
                    mListener.onViewInputTotalsClick(mActual);
                    break;
                default:
                    // Shouldn't happen
            }
        }
    }

    @Override
    public void onUnitClick(View view) {
        // Only the rate/total field registers this callback, and the current mode decides which
        // unit-change request is sent.
        switch (view.getId()) {
            case R.id.actual_rate_total:
                if(mListener!=null) {
                    if(mIsActualRateSelected)
                        mListener.onChangeActualRateUnit(mActual);
                    else
                        mListener.onChangeActualTotalUnit(mActual);
                }
                break;
            default:
                // Shouldn't happen
        }
    }

    @Override
    public void onValueChanged(View view, String value) {
        // Unparseable text, such as an empty field, is passed on as null, while "2.5" becomes 2.5.
        Double valueAsDouble = null;
        try{
            valueAsDouble = Double.valueOf(value);
        }catch (Exception ignored){}

        if (mListener!=null) {
            switch(view.getId()) {
                case R.id.actual_area:
                    mListener.onActualAreaChanged(mActual, valueAsDouble);
                    // Recompute the actual after the area update
                    mListener.onRecomputeActual(mActual, mIsActualRateSelected);
                    break;
                case R.id.actual_rate_total:
                    // The shared field's change is routed by mode, and a recompute always follows
                    // the change report.
                    if(mIsActualRateSelected)
                        mListener.onActualRateChanged(mActual, valueAsDouble);
                    else
                        mListener.onActualTotalChanged(mActual, valueAsDouble);

                    mListener.onRecomputeActual(mActual, mIsActualRateSelected);
                    break;
                default:
                    // Shouldn't happen
            }
        }
    }

    @Override
    public void onCheckedChanged(boolean isActualRateSelected) {
        // Closing keyboard
        ViewUtils.clearFocusCloseKeyboard(mActualSwitch);

        // The mode must be stored before setActualRateOrTotal runs, because that method reads it
        // to choose the value, unit and label.
        mIsActualRateSelected = isActualRateSelected;
        setActualRateOrTotal(); // Display the correct Rate/Total amount

        // Notify that a new value has been selected
        if(mSwitchChangedListener!=null)
            mSwitchChangedListener.onSwitchChanged(isActualRateSelected);

        // The switch listener runs before the action listener, and each is skipped when null.
        if(mListener!=null)
            mListener.onRateTotalCheckChanged(mActual, mIsActualRateSelected);
    }

    /**
     * Allows for external parties to be notified when the Actual Rate switch has changed selected item
     */
    public void setSwitchChangedListener(OnSwitchChangedListener listener) {
        mSwitchChangedListener = listener;
    }

    /**
     * If this is the last element in the Planned Input list, set the soft action button to "DONE".
     *
     * For all other cases which will have a following Planned Input, set the soft action button to "NEXT" to focus on the next Planned Input.
     */
    public void setIsLastElement(boolean isLastElement) {
        if(isLastElement)
            mActualRateOrTotalView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            mActualRateOrTotalView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    public void setUsePlannedAsActualsVisible(boolean visible) {
        // GONE removes the button from the layout, whereas setEnabled only disables it.
        mUsePlannedAsActuals.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    public void setAreaButton(int index, OnClickListener listener) {
        mActualAreaView.setButton(index, listener);
    }

    public void setAreaButtonEnabled(boolean enabled) {
        mActualAreaView.setButtonEnabled(enabled);
    }

    public void showWarningMessage(String message){
        // A null or empty message hides the warning instead of showing a blank one.
        if(!TextUtils.isEmpty(message))
            mActualRateOrTotalView.showWarningMessage(message);
        else{
            mActualRateOrTotalView.hideWarningMessage();
        }
    }

    public void enableEditing(boolean editable){
        // A row that is not editable drops the input click listener and clickability, and hides
        // the view, remove and alignment views with GONE. setEnabled, by contrast, hides the view
        // button of seed and product rows with INVISIBLE.
        mInputDetails.setOnClickListener(editable?this:null);
        mInputDetails.setClickable(editable);
        mAlignmentView.setVisibility(editable?VISIBLE:GONE);
        mViewButton.setVisibility(editable?VISIBLE:GONE);
        mRemoveButton.setVisibility(editable?VISIBLE:GONE);
    }
}
