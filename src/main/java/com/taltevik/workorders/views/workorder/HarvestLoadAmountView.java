/*
 * A compound form row for the amounts of one harvest load: start/gross, end/tare, net, moisture
 * and final quantity, each with a unit label, plus load id and time when editing. The host calls
 * setData before setAggregatedValues, because every detail setter reads units from the stored
 * transfer, and it fills the five fields in a fixed order. User edits flow back when a field loses
 * focus: the text is parsed to a Double (empty becomes null) and handed to the action listener.
 * Taps on a row container move focus into its field, and the Bluetooth and recalculate buttons
 * forward requests to the same listener.
 */
package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;

import timber.log.Timber;

public class HarvestLoadAmountView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Null until setData runs; the detail setters and setLoadMode dereference it without a check,
     * so calling them earlier throws.
     */
    private Transfer mTransfer = null;
    private TransferGroup mTransferGroup;
    /**
     * Optional; every callback site checks it for null, so a view with no listener ignores edits
     * and button taps.
     */
    private EditHarvestLoadContract.OnLoadActionListener mActionListener;

    private GranularTextView mStartGrossLabel;
    private GranularTextView mEndTareLabel;
    private GranularTextView mNetUnit;
    private GranularTextView mFinalQuantityLabel;
    private GranularTextView mFinalQuantityUnit;
    private GranularTextView mStartGrossUnit;
    private GranularTextView mEndTareUnit;
    private FormattedEditText mStartGrossValue;
    private FormattedEditText mEndTareValue;
    private FormattedEditText mNetValue;
    private FormattedEditText mMoistureValue;
    private FormattedEditText mFinalQuantityValue;

    private View mEditingLoadContainerInfo;
    private ImageView mCalculateFinalQuantityButton;
    private ImageView mCalculateNetButton;
    private View mGrossBluetoothButton;
    private View mTareBluetoothButton;
    private GranularTextView mLoadId;
    private GranularTextView mLoadTime;
    private View mStartGrossContainer;
    private View mEndTareContainer;
    private View mNetContainer;
    private View mMoistureContainer;
    private View mFinalQuantityContainer;

    /**
     * Each constructor ends in init, so the inflated children and listeners exist whichever way
     * the view is created.
     */
    public HarvestLoadAmountView(Context context) {
        super(context);
        init();
    }

    public HarvestLoadAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HarvestLoadAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HarvestLoadAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // region Initialization
    private void init() {
        // Inflates with this view as the parent, so the findViewById calls below search the
        // inflated children.
        View root = inflate(getContext(), R.layout.harvest_load_amount_view, this);
        ViewUtils.setLayoutParams(root);
        setId(R.id.harvest_load_amount_view);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_medium));

        mEditingLoadContainerInfo = findViewById(R.id.edit_load_info);
        mLoadId = findViewById(R.id.load_id);
        mLoadTime = findViewById(R.id.time);

        mStartGrossContainer = findViewById(R.id.start_gross_container);
        mStartGrossLabel = findViewById(R.id.gross_label);
        mStartGrossValue = findViewById(R.id.add_load_gross_weight);
        mStartGrossUnit = findViewById(R.id.add_load_gross_unit);
        mGrossBluetoothButton = findViewById(R.id.bluetooth_button_gross);

        mEndTareContainer = findViewById(R.id.end_tare_container);
        mEndTareLabel = findViewById(R.id.tare_label);
        mEndTareValue = findViewById(R.id.add_load_tare_weight);
        mEndTareUnit = findViewById(R.id.add_load_tare_unit);
        mTareBluetoothButton = findViewById(R.id.bluetooth_button_tare);

        mNetContainer = findViewById(R.id.net_container);
        mNetValue = findViewById(R.id.add_load_net_weight);
        mNetUnit = findViewById(R.id.add_load_net_unit);
        mCalculateNetButton = findViewById(R.id.recalculate_button_net);

        mMoistureContainer = findViewById(R.id.moisture_container);
        mMoistureValue = findViewById(R.id.add_load_moisture);

        mFinalQuantityContainer = findViewById(R.id.final_quantity_container);
        mFinalQuantityLabel = findViewById(R.id.final_quantity_label);
        // The label text is the final quantity name placed in the mandatory format string.
        mFinalQuantityLabel.setText(getResources().getString(R.string.mandatory,
                getContext().getString(R.string.final_quantity)));
        mFinalQuantityValue = findViewById(R.id.add_load_final_quantity);
        mFinalQuantityUnit = findViewById(R.id.add_load_final_quantity_unit);
        mCalculateFinalQuantityButton = findViewById(R.id.recalculate_button_final_quantity);

        // Starts on the non-general white background; callers can switch it later.
        setIsGeneralSection(false);
        setListeners();
        setValidators();
    }

    private void setListeners() {
        mStartGrossContainer.setOnClickListener(this);
        mGrossBluetoothButton.setOnClickListener(this);

        mEndTareContainer.setOnClickListener(this);
        mTareBluetoothButton.setOnClickListener(this);

        mNetContainer.setOnClickListener(this);
        mCalculateNetButton.setOnClickListener(this);

        mMoistureContainer.setOnClickListener(this);

        mFinalQuantityContainer.setOnClickListener(this);
        mCalculateFinalQuantityButton.setOnClickListener(this);

        mStartGrossValue.setOnFocusChangeListener(this);
        mStartGrossValue.setFocusOutOnKeyboardClosed(true);

        mEndTareValue.setOnFocusChangeListener(this);
        mEndTareValue.setFocusOutOnKeyboardClosed(true);

        mNetValue.setOnFocusChangeListener(this);
        mNetValue.setFocusOutOnKeyboardClosed(true);

        mMoistureValue.setOnFocusChangeListener(this);
        mMoistureValue.setFocusOutOnKeyboardClosed(true);

        mFinalQuantityValue.setOnFocusChangeListener(this);
        mFinalQuantityValue.setFocusOutOnKeyboardClosed(true);
    }

    /**
     * Every field accepts decimals; gross and tare pass true as the second setMode argument, and
     * the others pass false.
     */
    public void setValidators() {
        mStartGrossValue.setMode(FormattedEditText.Mode.DECIMAL, true);
        mEndTareValue.setMode(FormattedEditText.Mode.DECIMAL, true);
        mNetValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mFinalQuantityValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mMoistureValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mMoistureValue.addValidator(new FormattedEditText.InputValidator() {
            @Override
            public boolean validate(String text) {
                // Empty text passes, so moisture may be left blank.
                if (!TextUtils.isEmpty(text)) {
                    try {
                        Double val = Double.valueOf(text);
                        // Rejects only values above 100, so 100 passes and 100.5 fails; negative
                        // numbers are not checked here.
                        if ((val - 100) > 0) {
                            return false;
                        }
                    } catch (Exception e) {
                        // Fall through if bad number
                    }
                }
                return true;
            }

            @Override
            public String retrieveError() {
                return getContext().getString(R.string.invalid_moisture);
            }
        });
    }
    // endregion

    // region View Listeners

    @Override
    public void onClick(View view) {
        // Container taps focus that row's field, show the keyboard and put the cursor after the
        // last character; button taps close the keyboard and ask the listener to act.
        switch (view.getId()) {
            case R.id.start_gross_container:
                ViewUtils.requestFocusShowKeyboard(mStartGrossValue);
                mStartGrossValue.setSelection(mStartGrossValue.getText().toString().length());
                break;
            case R.id.bluetooth_button_gross:
                // Focus is cleared and the keyboard closed before asking for a scale reading, so
                // the field is not being typed in while the reading is fetched.
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onRetrieveBluetoothGross();
                }
                break;
            case R.id.end_tare_container:
                ViewUtils.requestFocusShowKeyboard(mEndTareValue);
                mEndTareValue.setSelection(mEndTareValue.getText().toString().length());
                break;
            case R.id.bluetooth_button_tare:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onRetrieveBluetoothTare();
                }
                break;
            case R.id.net_container:
                ViewUtils.requestFocusShowKeyboard(mNetValue);
                mNetValue.setSelection(mNetValue.getText().toString().length());
                break;
            case R.id.recalculate_button_net:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onRecalculateAggregatedNet();
                }
                break;
            case R.id.moisture_container:
                ViewUtils.requestFocusShowKeyboard(mMoistureValue);
                mMoistureValue.setSelection(mMoistureValue.getText().toString().length());
                break;
            case R.id.final_quantity_container:
                ViewUtils.requestFocusShowKeyboard(mFinalQuantityValue);
                mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                break;
            case R.id.recalculate_button_final_quantity:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onRecalculateAggregateFinalquantity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Declared outside the try so the catch block can log the text that failed to parse.
        String valueTxt = null;
        try {
            switch (v.getId()) {
                case R.id.add_load_gross_weight:
                    // Edits are reported on focus loss, not per keystroke;
                    // setFocusOutOnKeyboardClosed in setListeners is also enabled for each field.
                    if (!hasFocus) {
                        if (mActionListener != null) {
                            valueTxt = mStartGrossValue.getText().toString();
                            // Empty text becomes null, meaning the value was cleared; text such as
                            // "12,5" throws NumberFormatException, which skips the listener call
                            // for this field.
                            Double value = !TextUtils.isEmpty(valueTxt) ? Double.valueOf(valueTxt) : null;
                            mActionListener.onUpdateStartGross(value);
                        }
                    } else {
                        mStartGrossValue.setSelection(mStartGrossValue.getText().toString().length());
                    }
                    break;
                case R.id.add_load_tare_weight:
                    if (!hasFocus) {
                        if (mActionListener != null) {
                            valueTxt = mEndTareValue.getText().toString();
                            Double value = !TextUtils.isEmpty(valueTxt) ? Double.valueOf(valueTxt) : null;
                            mActionListener.onUpdateEndTare(value);
                        }
                    } else {
                        mEndTareValue.setSelection(mEndTareValue.getText().toString().length());
                    }
                    break;
                case R.id.add_load_net_weight:
                    if (!hasFocus) {
                        if (mActionListener != null) {
                            valueTxt = mNetValue.getText().toString();
                            Double value = !TextUtils.isEmpty(valueTxt) ? Double.valueOf(valueTxt) : null;
                            mActionListener.onUpdateAggregateNet(value);
                        }
                    } else {
                        mNetValue.setSelection(mNetValue.getText().toString().length());
                    }
                    break;
                case R.id.add_load_moisture:
                    if (!hasFocus) {
                        if (mActionListener != null) {
                            valueTxt = mMoistureValue.getText().toString();
                            // The field shows a percentage while the listener gets a fraction:
                            // typing 25 sends 0.25, the inverse of setMoistureDetails.
                            Double value = !TextUtils.isEmpty(valueTxt) ? Double.valueOf(valueTxt) / 100 : null;
                            mActionListener.onMoistureUpdate(value);
                        }

                        // Any validator error is cleared once focus leaves, even if the value was
                        // out of range.
                        if (!TextUtils.isEmpty(mMoistureValue.getError())) {
                            mMoistureValue.setError(null);
                        }
                    } else {
                        mMoistureValue.setSelection(mMoistureValue.getText().toString().length());
                    }
                    break;
                case R.id.add_load_final_quantity:
                    if (!hasFocus) {
                        if (mActionListener != null) {
                            valueTxt = mFinalQuantityValue.getText().toString();
                            Double value = !TextUtils.isEmpty(valueTxt) ? Double.valueOf(valueTxt) : null;
                            mActionListener.onUpdateAggregateFinalQuantity(value);
                        }
                    } else {
                        mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException nfe) {
            // Parse failures are only logged; the field keeps its text and the listener is not
            // told of the change.
            Timber.e("Value cannot be converted to double: " + valueTxt, nfe);
        }
    }
    // endregion

    public void setActionListener(EditHarvestLoadContract.OnLoadActionListener listener) {
        mActionListener = listener;
    }

    /**
     * True gives the light grey background and false the white one.
     */
    public void setIsGeneralSection(boolean isGeneralSection) {
        setBackgroundColor(ContextCompat.getColor(getContext(), (isGeneralSection ? R.color.light_grey : R.color.background_white)));
    }

    public void setTransferType(EditHarvestLoadContract.TransferType type) {
        // TO_EQUIPMENT transfers label the two weights as start and end; any other type, including
        // null, uses gross and tare.
        String grossLabel = (type == EditHarvestLoadContract.TransferType.TO_EQUIPMENT) ? getResources().getString(R.string.start_weight) : getResources().getString(R.string.gross_weight);
        String tareLabel = (type == EditHarvestLoadContract.TransferType.TO_EQUIPMENT) ? getResources().getString(R.string.end_weight) : getResources().getString(R.string.tare_weight);
        mStartGrossLabel.setText(grossLabel);
        mEndTareLabel.setText(tareLabel);
    }

    /**
     * Stores the group and transfer that the other setters read, then shows or hides the load info
     * for the mode; call it before setAggregatedValues.
     */
    public void setData(TransferGroup transferGroup, Transfer transfer, EditHarvestLoadContract.Mode mode, boolean isGridGenerated) {
        mTransfer = transfer;
        mTransferGroup = transferGroup;

        setLoadMode(mode, isGridGenerated);
    }

    /**
     * Order matters: the net button's enabled state reads the gross and tare text just set, and
     * the final quantity button reads the net text, so reordering these calls would base each on
     * stale text.
     */
    public void setAggregatedValues(Double gross, Double tare, Double net, Double finalQuantity) {
        setStartGrossDetails(gross);
        setEndTareDetails(tare);
        setNetDetails(net);
        setMoistureDetails();
        setFinalQuantityDetails(finalQuantity);
    }

    /**
     * Only the last field, final quantity, gets the given IME options.
     */
    public void setLastItemImeOption(int options) {
        mFinalQuantityValue.setImeOptions(options);
    }

    private void setLoadMode(EditHarvestLoadContract.Mode mode, boolean isGridGenerated) {
        switch (mode) {
            case ADD_LOAD:
                mEditingLoadContainerInfo.setVisibility(GONE);
                break;
            // The load id and time are shown only for grid-generated loads being edited; other
            // edit cases hide them as in add mode.
            case EDIT_LOAD:
                if (isGridGenerated) {
                    mEditingLoadContainerInfo.setVisibility(VISIBLE);
                    if (mTransferGroup != null) {
                        // The time comes from the transfer group; without a group it reads as
                        // unknown.
                        mLoadTime.setText(DateTimeUtils.Convert(mTransferGroup.getCreateDate(), DateTimeUtils.Format.SHORT_DATETIME));
                    } else {
                        mLoadTime.setText(getContext().getString(R.string.unknown));
                    }

                    // Reads the load id through the transfer's source metrics, so the transfer,
                    // its source and the metrics must be non-null here.
                    String loadId = mTransfer.getFrom().getGroupMetrics().getLoadId();
                    // An empty or null id is replaced by the use-load-id text.
                    mLoadId.setText(TextUtils.isEmpty(loadId) ? getContext().getString(R.string.use_load_id) : loadId);
                } else {
                    mEditingLoadContainerInfo.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * The button can be shown but disabled; the blue container border appears only when it is both
     * shown and enabled.
     */
    public void setBluetoothState(boolean showButton, boolean enabled) {
        mGrossBluetoothButton.setVisibility(showButton ? VISIBLE : GONE);
        mTareBluetoothButton.setVisibility(showButton ? VISIBLE : GONE);
        int containerBg = (showButton && enabled) ? R.drawable.load_amount_blue_border : R.drawable.vtl_value_unit_edit_text_enabled;
        mStartGrossContainer.setBackgroundResource(containerBg);
        mEndTareContainer.setBackgroundResource(containerBg);
        mGrossBluetoothButton.setEnabled(enabled);
        mTareBluetoothButton.setEnabled(enabled);
        // When the Bluetooth button is shown, the unit label gets the smaller padding_small right
        // padding; otherwise it gets margin_medium_add_load.
        int padding = (int) (showButton ? getResources().getDimension(R.dimen.padding_small) : getResources().getDimension(R.dimen.margin_medium_add_load));
        mStartGrossUnit.setPadding(0, 0, padding, 0);
        mEndTareUnit.setPadding(0, 0, padding, 0);
    }

    public void setMoistureAvailable(boolean available) {
        mMoistureContainer.setVisibility(available ? VISIBLE : GONE);
    }

    // region Set Details
    private void setStartGrossDetails(Double startGross) {
        // A value that DoubleUtils.isValid rejects, such as null, shows as an empty field instead
        // of text like "null"; String.valueOf prints 12.0 for a whole value of 12.
        String startGrossWeighString = DoubleUtils.isValid(startGross) ? String.valueOf(startGross) : "";
        // Gross, tare and net all show the transfer unit, while final quantity uses the account
        // unit.
        String unit = mTransfer.getTransferUnit().getDisplayName();

        mStartGrossValue.setText(startGrossWeighString);
        mStartGrossUnit.setText(unit);
    }

    private void setEndTareDetails(Double endTare) {
        String endTareWeightString = DoubleUtils.isValid(endTare) ? String.valueOf(endTare) : "";
        String unit = mTransfer.getTransferUnit().getDisplayName();

        mEndTareValue.setText(endTareWeightString);
        mEndTareUnit.setText(unit);
    }

    private void setNetDetails(Double netWeight) {
        String netWeightString = DoubleUtils.isValid(netWeight) ? String.valueOf(netWeight) : "";
        String unit = mTransfer.getTransferUnit().getDisplayName();

        // Recalculating net needs at least one of gross or tare filled in; both empty disables the
        // button.
        mCalculateNetButton.setEnabled(!mStartGrossValue.getText().toString().equals("") || !mEndTareValue.getText().toString().equals(""));
        mNetValue.setText(netWeightString);
        mNetUnit.setText(unit);
    }

    private void setMoistureDetails() {
        // Moisture comes from the destination's metrics, not from the aggregated values, and is
        // stored as a fraction.
        Double moisture = mTransfer.getTo().getMetrics().getPercentMoisture();
        // A stored fraction of 0.25 shows as 25.0; null shows an empty field.
        String moistureString = moisture != null ? String.valueOf(moisture * 100) : "";
        mMoistureValue.setText(moistureString);
    }

    private void setFinalQuantityDetails(Double finalQuantity) {
        String finalQuantityString = DoubleUtils.isValid(finalQuantity) ? String.valueOf(finalQuantity) : "";
        // Uses the account unit, which may differ from the transfer unit used by the weight rows.
        String unit = mTransfer.getAccountUnit().getDisplayName();

        // Recalculating final quantity is enabled only when the net field has text, so
        // setNetDetails must run first.
        mCalculateFinalQuantityButton.setEnabled(!mNetValue.getText().toString().equals(""));
        mFinalQuantityValue.setText(finalQuantityString);
        mFinalQuantityUnit.setText(unit);
    }
    // endregion

}
