/*
 * Shows and edits the amount part of a crop hauling load: ticket, gross, tare, net, moisture and
 * final quantity, plus a load id and crop type that appear for some load types. Values are read
 * from the transfer manager (given by setTransferManager) and the Transfer (given by setData).
 * Edits go back to the manager when an input loses focus, and the rows that depend on that input
 * are then read again from the manager. The recalculate and generate-ticket buttons ask the
 * manager to compute a value, then re-read it. The origin/destination switch sets the manager's
 * selection, and setTicket and setExtraDetails use that selection to pick which side's ticket and
 * labels to show.
 */
package com.taltevik.workorders.views.hauling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.EditCropHaulingLoadActivity;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.listeners.EllipsisToggler;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularSwitch;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * The view is its own click, focus and switch listener, and each handler picks its action by the
 * id of the view that fired it.
 */
public class CropHaulingLoadAmountView extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener, GranularSwitch.OnCheckedChangeListener {

    /**
     * Each editable row pairs a container, whose click moves focus into the row's input, with a
     * label, the input and usually a unit text.
     */
    private View mEditLoadInfoContainer;
    private GranularTextView mLoadId;
    private View mDividerSplitEnabled;
    private View mCropTypeContainer;
    private GranularTextView mCropType;
    private GranularTextView mCropLabel;
    private GranularSwitch mOriginDestinationSwitch;
    private View mTicketContainer;
    private GranularTextView mTicketLabel;
    private GranularEditText mTicketNumber;
    private ImageView mGenerateTicketButton;
    private View mGrossContainer;
    private GranularTextView mGrossLabel;
    private FormattedEditText mGrossValue;
    private GranularTextView mGrossUnit;
    private View mTareContainer;
    private GranularTextView mTareLabel;
    private FormattedEditText mTareValue;
    private GranularTextView mTareUnit;
    private View mNetContainer;
    private GranularTextView mNetLabel;
    private FormattedEditText mNetValue;
    private GranularTextView mNetUnit;
    private ImageView mCalculateNetButton;
    private View mFinalQuantityContainer;
    private GranularTextView mFinalQuantityLabel;
    private FormattedEditText mFinalQuantityValue;
    private GranularTextView mFinalQuantityUnit;
    private ImageView mCalculateFinalQuantityButton;
    private View mMoistureContainer;
    private GranularTextView mMoistureLabel;
    private FormattedEditText mMoistureValue;

    /**
     * Turns transfer and inventory unit ids into display names for the unit texts; a default
     * instance is created in init and can be replaced by setConversionGraph.
     */
    private ConversionGraph mConversionGraph;
    /**
     * Holds the current values and the origin/destination selection; it is null until
     * setTransferManager is called, and the focus and click handlers do nothing with it while it
     * is null.
     */
    private EditHaulingLoadAdapter.TransferManager mTransferManager;
    /**
     * Source of the unit ids, load id and crop product; it is set by setData before any row is
     * filled.
     */
    private Transfer mTransfer;

    /**
     * Each constructor passes its arguments to LinearLayout and then calls init, so every field
     * below is bound however the view is created.
     */
    public CropHaulingLoadAmountView(Context context) {
        super(context);
        init();
    }

    public CropHaulingLoadAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHaulingLoadAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropHaulingLoadAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The layout is inflated into this view first, because every findViewById below looks up a
        // child of that layout.
        ViewUtils.setLayoutParams(inflate(getContext(), R.layout.crop_hauling_amount_section_view, this));

        // bind
        mEditLoadInfoContainer = findViewById(R.id.edit_load_info);
        mLoadId = findViewById(R.id.load_id);
        mDividerSplitEnabled = findViewById(R.id.divider_add_load_split);
        mCropTypeContainer = findViewById(R.id.crop_type_info);
        mCropLabel = findViewById(R.id.crop_label);
        // The crop label wraps the crop string in the mandatory format string instead of using the
        // layout's text.
        mCropLabel.setText(getContext().getString(R.string.mandatory, getContext().getString(R.string.crop)));
        mCropType = findViewById(R.id.crop_type);
        mOriginDestinationSwitch = findViewById(R.id.origin_destination_switch);
        mTicketContainer = findViewById(R.id.ticket_container);
        mTicketLabel = findViewById(R.id.ticket_label);
        mTicketNumber = findViewById(R.id.ticket_number);
        mGenerateTicketButton = findViewById(R.id.generate_ticket_number);
        mGrossContainer = findViewById(R.id.gross_container);
        mGrossLabel = findViewById(R.id.gross_label);
        mGrossValue = findViewById(R.id.gross_value);
        mGrossUnit = findViewById(R.id.gross_unit);
        mTareContainer = findViewById(R.id.tare_container);
        mTareLabel = findViewById(R.id.tare_label);
        mTareValue = findViewById(R.id.tare_value);
        mTareUnit = findViewById(R.id.tare_unit);
        mNetContainer = findViewById(R.id.net_container);
        mNetLabel = findViewById(R.id.net_label);
        mNetValue = findViewById(R.id.net_value);
        mNetUnit = findViewById(R.id.net_unit);
        mCalculateNetButton = findViewById(R.id.recalculate_button_net);
        mMoistureContainer = findViewById(R.id.moisture_container);
        mMoistureLabel = findViewById(R.id.moisture_label);
        mMoistureValue = findViewById(R.id.moisture_value);
        mFinalQuantityContainer = findViewById(R.id.final_quantity_container);
        mFinalQuantityLabel = findViewById(R.id.final_quantity_label);
        mFinalQuantityValue = findViewById(R.id.final_quantity_value);
        mFinalQuantityUnit = findViewById(R.id.final_quantity_unit);
        mCalculateFinalQuantityButton = findViewById(R.id.recalculate_button_final_quantity);

        mConversionGraph = new ConversionGraph();

        // listen and validate
        setListeners();
        setValidators();
    }

    /**
     * Values are saved only when an input loses focus, in onFocusChange, so each input also gets
     * setFocusOutOnKeyboardClosed(true). Container clicks only move focus, so their click sound is
     * turned off.
     */
    private void setListeners() {
        // Clicks on the crop row go to an EllipsisToggler for the crop type text, not to onClick.
        mCropTypeContainer.setOnClickListener(new EllipsisToggler(mCropType));
        mOriginDestinationSwitch.setOnCheckedChangeListener(this);
        mTicketContainer.setOnClickListener(this);
        mTicketContainer.setSoundEffectsEnabled(false);
        mGrossContainer.setOnClickListener(this);
        mGrossContainer.setSoundEffectsEnabled(false);
        mTareContainer.setOnClickListener(this);
        mTareContainer.setSoundEffectsEnabled(false);
        mNetContainer.setOnClickListener(this);
        mNetContainer.setSoundEffectsEnabled(false);
        mMoistureContainer.setOnClickListener(this);
        mMoistureContainer.setSoundEffectsEnabled(false);
        mFinalQuantityContainer.setOnClickListener(this);
        mFinalQuantityContainer.setSoundEffectsEnabled(false);
        mGenerateTicketButton.setOnClickListener(this);
        mCalculateNetButton.setOnClickListener(this);
        mCalculateFinalQuantityButton.setOnClickListener(this);
        mTicketNumber.setOnFocusChangeListener(this);
        mTicketNumber.setFocusOutOnKeyboardClosed(true);
        mGrossValue.setOnFocusChangeListener(this);
        mGrossValue.setFocusOutOnKeyboardClosed(true);
        mTareValue.setOnFocusChangeListener(this);
        mTareValue.setFocusOutOnKeyboardClosed(true);
        mNetValue.setOnFocusChangeListener(this);
        mNetValue.setFocusOutOnKeyboardClosed(true);
        mMoistureValue.setOnFocusChangeListener(this);
        mMoistureValue.setFocusOutOnKeyboardClosed(true);
        mFinalQuantityValue.setOnFocusChangeListener(this);
        mFinalQuantityValue.setFocusOutOnKeyboardClosed(true);
    }

    /**
     * Only gross and tare pass true as the second setMode argument; net, final quantity and
     * moisture pass false.
     */
    public void setValidators() {
        mGrossValue.setMode(FormattedEditText.Mode.DECIMAL, true);
        mTareValue.setMode(FormattedEditText.Mode.DECIMAL, true);
        mNetValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mFinalQuantityValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mMoistureValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mMoistureValue.addValidator(new FormattedEditText.InputValidator() {
            @Override
            public boolean validate(String input) {
                // Empty text, and text that Double.valueOf cannot parse, both pass this check;
                // only a parsed value above 100 fails.
                if (!TextUtils.isEmpty(input)) {
                    try {
                        Double value = Double.valueOf(input);
                        // Worked values: "100" gives 0.0 > 0.0, which is false, so it is valid;
                        // "100.5" gives 0.5 > 0.0, so it is rejected.
                        return !(value - 100.0 > 0.0);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public String retrieveError() {
                // This text is the error shown for a moisture value that fails validate.
                return getContext().getString(R.string.invalid_moisture);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on a container focus the row's input, show the keyboard and put the cursor after
        // the text. Clicks on a button close the keyboard and ask the manager to compute.
        switch (v.getId()) {
            case R.id.ticket_container: {
                requestFocusShowKeyboard(mTicketNumber);
                // Setting the selection to the text length puts the cursor after the last
                // character instead of where the tap landed.
                mTicketNumber.setSelection(mTicketNumber.getText().toString().length());
                break;
            }
            case R.id.generate_ticket_number: {
                clearFocusCloseKeyboard(v);
                if (mTransferManager != null) {
                    mTransferManager.onTransferGenerateTicket();
                    // The manager creates the ticket, and setTicket reads it back into the field
                    // for the current side.
                    setTicket();
                }
                break;
            }
            case R.id.gross_container: {
                requestFocusShowKeyboard(mGrossValue);
                mGrossValue.setSelection(mGrossValue.getText().toString().length());
                break;
            }
            case R.id.tare_container: {
                requestFocusShowKeyboard(mTareValue);
                mTareValue.setSelection(mTareValue.getText().toString().length());
                break;
            }
            case R.id.net_container: {
                requestFocusShowKeyboard(mNetValue);
                mNetValue.setSelection(mNetValue.getText().toString().length());
                break;
            }
            case R.id.moisture_container: {
                requestFocusShowKeyboard(mMoistureValue);
                mMoistureValue.setSelection(mMoistureValue.getText().toString().length());
                break;
            }
            case R.id.recalculate_button_net: {
                clearFocusCloseKeyboard(v);
                if (mTransferManager != null) {
                    mTransferManager.onAmountRecalculateNet();
                    // A new net can change the final quantity, so both rows are re-read. Net is
                    // filled first because setFinalQuantityDetails enables its button from the net
                    // field's text.
                    setNetDetails();
                    setFinalQuantityDetails();
                }
                break;
            }
            case R.id.final_quantity_container: {
                requestFocusShowKeyboard(mFinalQuantityValue);
                mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                break;
            }
            case R.id.recalculate_button_final_quantity: {
                clearFocusCloseKeyboard(v);
                if (mTransferManager != null) {
                    mTransferManager.onAmountRecalculateFinalQuantity();
                    // Only the final quantity row is re-read, because net and the rows above it do
                    // not depend on it.
                    setFinalQuantityDetails();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Text that Double.valueOf cannot parse throws NumberFormatException, which the outer
        // catch swallows, so nothing is saved and no row is refreshed. Empty text is saved as
        // null.
        try {
            Double save;
            switch (v.getId()) {
                case R.id.gross_value: {
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String savingText = mGrossValue.getText().toString();
                            // For example, "12.5" is saved as 12.5, and "" is saved as null.
                            save = savingText.equals("") ? null : Double.valueOf(savingText);
                            mTransferManager.onAmountGrossUpdate(save);
                            // After a gross change the manager's net may change, so net is re-read
                            // before final quantity. Final quantity must come second because it
                            // reads the net field's text to enable its button.
                            setNetDetails();
                            setFinalQuantityDetails();
                        }
                    } else {
                        // On gaining focus, the cursor is moved to the end of the existing text.
                        mGrossValue.setSelection(mGrossValue.getText().toString().length());
                    }
                    break;
                }
                case R.id.tare_value: {
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String savingText = mTareValue.getText().toString();
                            save = savingText.equals("") ? null : Double.valueOf(savingText);
                            // Tare feeds net the same way gross does, so the same two rows are
                            // refreshed in the same order.
                            mTransferManager.onAmountTareUpdate(save);
                            setNetDetails();
                            setFinalQuantityDetails();
                        }
                    } else {
                        mTareValue.setSelection(mTareValue.getText().toString().length());
                    }
                    break;
                }
                case R.id.net_value: {
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String savingText = mNetValue.getText().toString();
                            save = savingText.equals("") ? null : Double.valueOf(savingText);
                            mTransferManager.onAmountNetUpdate(save);
                            // A typed net is not read back into its own field; only the final
                            // quantity that depends on it is refreshed.
                            setFinalQuantityDetails();
                        }
                    } else {
                        mNetValue.setSelection(mNetValue.getText().toString().length());
                    }
                    break;
                }
                case R.id.moisture_value: {
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String savingText = mMoistureValue.getText().toString();
                            // A value over 100, such as "120", leaves the switch early, so nothing
                            // is saved and the error below is not cleared.
                            if (!savingText.equals("") && Double.valueOf(savingText) - 100.0 > 0.0) {
                                break;
                            }
                            // Moisture is typed as a percent but saved as a fraction, so "15" is
                            // saved as 0.15. setMoistureDetails turns it back into a percent for
                            // display.
                            save = savingText.equals("") ? null : Double.valueOf(savingText) / 100.00;
                            mTransferManager.onAmountMoistureUpdate(save);
                            setFinalQuantityDetails();
                        }
                        // Any moisture error is cleared once focus leaves, after a valid value has
                        // been passed to the manager.
                        if (!TextUtils.isEmpty(mMoistureValue.getError())) {
                            mMoistureValue.setError(null);
                        }
                    } else {
                        mMoistureValue.setSelection(mMoistureValue.getText().toString().length());
                    }
                    break;
                }
                case R.id.ticket_number: {
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String savingText = mTicketNumber.getText().toString();
                            // An empty ticket is saved as null, not as an empty string.
                            mTransferManager.onTransferTicketUpdate(TextUtils.equals(savingText, "") ? null : savingText);
                        }
                    } else {
                        // The hint is cleared when the field gains focus, so the "use load id"
                        // hint that setTicket may set is not shown while the user types.
                        mTicketNumber.setHint("");
                        mTicketNumber.setSelection(mTicketNumber.getText().toString().length());
                    }
                    break;
                }
                case R.id.final_quantity_value: {
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String savingText = mFinalQuantityValue.getText().toString();
                            save = savingText.equals("") ? null : Double.valueOf(savingText);
                            // No other row depends on final quantity, so nothing is refreshed
                            // after it is saved.
                            mTransferManager.onAmountFinalQuantityUpdate(save);
                        }
                    } else {
                        mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The keyboard is closed first; then a checked switch selects ORIGIN and an unchecked one
        // selects DESTINATION. This handler does not refresh any row or label itself.
        clearFocusCloseKeyboard(mOriginDestinationSwitch);
        mTransferManager.setHaulingSelection(isChecked ? EditHaulingLoadAdapter.HaulingSelection.ORIGIN : EditHaulingLoadAdapter.HaulingSelection.DESTINATION);
    }

    private void requestFocusShowKeyboard(View view) {
        ViewUtils.requestFocusShowKeyboard(view);
    }

    private void clearFocusCloseKeyboard(View view) {
        ViewUtils.clearFocusCloseKeyboard(view);
    }

    public void setIsGeneralSection(boolean isGeneralSection) {
        // The general section gets a light grey background, and any other section gets white.
        setBackgroundColor(ContextCompat.getColor(getContext(), isGeneralSection ? R.color.light_grey : R.color.background_white));
    }

    public void setTransferManager(EditHaulingLoadAdapter.TransferManager transferManager) {
        mTransferManager = transferManager;
    }

    /**
     * The load type is set first. setTicket reads the manager's selection to pick a side. Net is
     * filled before final quantity because the final quantity button is enabled from the net
     * field's text.
     */
    public void setData(Transfer transfer, EditCropHaulingLoadActivity.HaulingLoadType type, boolean isMultiCropSplitEnabled) {
        mTransfer = transfer;
        setLoadType(type, isMultiCropSplitEnabled);
        setTicket();
        setGrossDetails();
        setTareDetails();
        setNetDetails();
        setMoistureDetails();
        setFinalQuantityDetails();
    }

    private void setLoadType(EditCropHaulingLoadActivity.HaulingLoadType type, boolean isMultiCropSplitEnabled) {
        // With ADD_LOAD the edit info row is always hidden and the crop row shows only when split
        // is on. With EDIT_LOAD and split on, the load id and crop row show but the divider stays
        // hidden. Any other type leaves visibility unchanged.
        switch (type) {
            case ADD_LOAD:
                mEditLoadInfoContainer.setVisibility(View.GONE);
                if (isMultiCropSplitEnabled) {
                    mCropTypeContainer.setVisibility(View.VISIBLE);
                    mDividerSplitEnabled.setVisibility(View.VISIBLE);
                    setCropType();
                } else {
                    mCropTypeContainer.setVisibility(View.GONE);
                    mDividerSplitEnabled.setVisibility(View.GONE);
                }
                break;
            case EDIT_LOAD:
                if (isMultiCropSplitEnabled) {
                    mEditLoadInfoContainer.setVisibility(View.VISIBLE);
                    mDividerSplitEnabled.setVisibility(View.GONE);
                    mCropTypeContainer.setVisibility(View.VISIBLE);
                    setLoadId();
                    setCropType();
                } else {
                    mEditLoadInfoContainer.setVisibility(View.GONE);
                    mDividerSplitEnabled.setVisibility(View.GONE);
                    mCropTypeContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only the ticket and amount rows follow enabled. The two recalculate buttons are enabled
     * only when enabled is true and the field contents allow it: net when gross or tare has text,
     * final quantity when net has text.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setEnabled(enabled, mTicketContainer, mTicketNumber);
        setEnabled(enabled, mGrossContainer, mGrossValue);
        setEnabled(enabled, mTareContainer, mTareValue);
        setEnabled(enabled, mNetContainer, mNetValue);
        setEnabled(enabled, mMoistureContainer, mMoistureValue);
        setEnabled(enabled, mFinalQuantityContainer, mFinalQuantityValue);

        mGenerateTicketButton.setEnabled(enabled);
        mCalculateNetButton.setEnabled(enabled && !(mGrossValue.getText().toString().equals("") && mTareValue.getText().toString().equals("")));
        mCalculateFinalQuantityButton.setEnabled(enabled && !mNetValue.getText().toString().equals(""));
    }

    /**
     * Enabled rows drop the input's own background and draw the edit frame on the container.
     * Disabled rows paint both the container and the input light grey.
     */
    private void setEnabled(boolean isEnabled, View container, View input) {
        container.setEnabled(isEnabled);
        input.setEnabled(isEnabled);
        if (isEnabled) {
            input.setBackgroundResource(0);
            container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_enabled));
        } else {
            container.setBackgroundResource(R.color.light_grey);
            input.setBackgroundResource(R.color.light_grey);
        }
    }

    /**
     * Each label is the side name joined to the field name through concat_two_strings, and the
     * final quantity name is also wrapped in the mandatory format. Call this again after the
     * selection changes so the labels match the new side.
     */
    public void setExtraDetails() {
        if (mTransferManager.getHaulingSelection() == EditHaulingLoadAdapter.HaulingSelection.ORIGIN) {
            mTicketLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin), getResources().getString(R.string.ticket_id)));
            mGrossLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin), getResources().getString(R.string.gross_weight)));
            mTareLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin), getResources().getString(R.string.tare_weight)));
            mNetLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin), getResources().getString(R.string.net)));
            mMoistureLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin), getResources().getString(R.string.percent_moisture)));
            mFinalQuantityLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin), getResources().getString(R.string.mandatory, getContext().getString(R.string.final_quantity))));
        } else {
            mTicketLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination), getResources().getString(R.string.ticket_id)));
            mGrossLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination), getResources().getString(R.string.gross_weight)));
            mTareLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination), getResources().getString(R.string.tare_weight)));
            mNetLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination), getResources().getString(R.string.net)));
            mMoistureLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination), getResources().getString(R.string.percent_moisture)));
            mFinalQuantityLabel.setText(getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination), getResources().getString(R.string.mandatory, getResources().getString(R.string.final_quantity))));
        }
    }

    public void setMoistureAvailable(boolean moistureAvailable) {
        // GONE removes the moisture row from the layout entirely instead of leaving a blank space.
        mMoistureContainer.setVisibility(moistureAvailable ? View.VISIBLE : View.GONE);
    }

    private void setLoadId() {
        // If the origin or its group metrics are null, the load id text is left as it was. An
        // empty load id shows the use_load_id text instead.
        if (mTransfer.getFrom() != null && mTransfer.getFrom().getGroupMetrics() != null) {
            String loadId = mTransfer.getFrom().getGroupMetrics().getLoadId();
            mLoadId.setText(TextUtils.isEmpty(loadId) ? getContext().getString(R.string.use_load_id) : loadId);
        }
    }

    private void setCropType() {
        // The crop text is changed only when both the crop type and harvest product names are
        // non-empty; otherwise it keeps its earlier text.
        if (mTransfer.getCropProduct() != null && mTransfer.getCropProduct().getCropType() != null
                && !TextUtils.isEmpty(mTransfer.getCropProduct().getCropType().getTranslatedDisplayName())
                && mTransfer.getCropProduct().getHarvestProduct() != null
                && !TextUtils.isEmpty(mTransfer.getCropProduct().getHarvestProduct().getTranslatedDisplayName())) {

            String harvestProduct = mTransfer.getCropProduct().getHarvestProduct().getTranslatedDisplayName();
            String cropType = StringUtils.capitalize(mTransfer.getCropProduct().getCropType().getTranslatedDisplayName(), ' ');

            // If capitalizing leaves the crop type empty, only the harvest product name is shown;
            // otherwise both go through the dash_two_strings format.
            if (!TextUtils.isEmpty(cropType)) {
                mCropType.setText(getResources().getString(R.string.dash_two_strings, cropType, harvestProduct));
            } else {
                mCropType.setText(harvestProduct);
            }
        }
    }

    /**
     * The ticket comes from the origin (from) or destination (to) metrics, depending on the
     * current selection. A null anywhere in that chain is caught and empties the field.
     * With no ticket, the field is left empty and may show the "use load id" hint.
     */
    private void setTicket() {
        try {
            String ticket;
            if (mTransferManager.getHaulingSelection() == EditHaulingLoadAdapter.HaulingSelection.ORIGIN) {
                ticket = mTransfer.getFrom().getGroupMetrics().getTicketId();
            } else {
                ticket = mTransfer.getTo().getGroupMetrics().getTicketId();
            }

            if (!TextUtils.isEmpty(ticket)) {
                mTicketNumber.setText(ticket);
                mTicketNumber.setHint("");
            } else if (mTransferManager.shouldUseLoadIdFor(mTransfer, "ticket_id")) {
                mTicketNumber.setText("");
                mTicketNumber.setHint(R.string.use_load_id);
            } else {
                mTicketNumber.setText(null);
                mTicketNumber.setHint("");
            }
        } catch (Exception e) {
            // After an exception only the text is cleared, so any hint set earlier stays.
            mTicketNumber.setText(null);
        }
    }

    /**
     * Gross is read from the manager for the current side. Any exception leaves the value empty
     * and the unit as unknown_unit, unless the gross was read before the unit lookup failed.
     */
    private void setGrossDetails() {
        String gross = "", unit = getResources().getString(R.string.unknown_unit);
        try {
            Double weightGross = mTransferManager.getCurrentSelectionGross();
            // String.valueOf shows Java's Double form, so 12 is shown as "12.0".
            gross = weightGross != null ? String.valueOf(weightGross) : "";
            // The unit comes from the transfer unit id chosen for the crop product, looked up in
            // the conversion graph.
            unit = mConversionGraph.getUnit(mTransfer.getTransferUnitId(mTransfer.getCropProduct().getTransferUnitId())).getDisplayName();
        } catch (Exception e) {
        }
        mGrossValue.setText(gross);
        mGrossUnit.setText(unit);
    }

    private void setTareDetails() {
        String tare = "", unit = getResources().getString(R.string.unknown_unit);
        try {
            Double weightTare = mTransferManager.getCurrentSelectionTare();
            tare = weightTare != null ? String.valueOf(weightTare) : "";
            // Tare uses the same transfer unit lookup as gross, so both rows always show the same
            // unit text.
            unit = mConversionGraph.getUnit(mTransfer.getTransferUnitId(mTransfer.getCropProduct().getTransferUnitId())).getDisplayName();
        } catch (Exception e) {
        }
        mTareValue.setText(tare);
        mTareUnit.setText(unit);
    }

    private void setNetDetails() {
        String net = "", unit = getResources().getString(R.string.unknown_unit);
        try {
            // Net comes from the manager's aggregate for the current side, not from gross minus
            // tare in this view.
            Double weightNet = mTransferManager.getCurrentSelectionAggregateNet();
            net = weightNet != null ? String.valueOf(weightNet) : "";
            unit = mConversionGraph.getUnit(mTransfer.getTransferUnitId(mTransfer.getCropProduct().getTransferUnitId())).getDisplayName();
        } catch (Exception e) {
        }
        // The net recalculate button follows the field texts as shown now: it is off only when
        // gross and tare are both empty.
        mCalculateNetButton.setEnabled(!(mGrossValue.getText().toString().equals("") && mTareValue.getText().toString().equals("")));
        mNetValue.setText(net);
        mNetUnit.setText(unit);
    }

    private void setMoistureDetails() {
        String moisture = "";
        try {
            Double transferMoisture = mTransferManager.getCurrentSelectionTransferMoisture(mTransfer);
            // The stored fraction is shifted two places and trailing zeros are removed. For
            // example, 0.155 becomes "15.5" and 0.1 becomes 10, shown as "10" by toPlainString.
            moisture = transferMoisture != null ? BigDecimal.valueOf(transferMoisture).movePointRight(2).stripTrailingZeros().toPlainString() : "";
        } catch (Exception e) {
        }
        mMoistureValue.setText(moisture);
    }

    private void setFinalQuantityDetails() {
        String finalQuantity = "", unit = getResources().getString(R.string.unknown_unit);
        try {
            Double weightAggFinalQuantity = mTransferManager.getCurrentSelectionAggregateFinalQuantity();
            finalQuantity = weightAggFinalQuantity != null ? String.valueOf(weightAggFinalQuantity) : "";
            // Unlike the other amount rows, final quantity shows the account unit chosen for the
            // crop product's inventory unit id.
            unit = mConversionGraph.getUnit(mTransfer.getAccountUnitId(mTransfer.getCropProduct().getInventoryUnitId())).getDisplayName();
        } catch (Exception e) {
        }
        // The final quantity button is on only while the net field has text, which is why net must
        // be filled first.
        mCalculateFinalQuantityButton.setEnabled(!mNetValue.getText().toString().equals(""));
        mFinalQuantityValue.setText(finalQuantity);
        mFinalQuantityUnit.setText(unit);
    }

    public void setSelection(EditHaulingLoadAdapter.HaulingSelection selection) {
        // The switch is checked only for ORIGIN; any other selection unchecks it.
        mOriginDestinationSwitch.setChecked(selection == EditHaulingLoadAdapter.HaulingSelection.ORIGIN);
    }

    public void setConversionGraph(ConversionGraph conversionGraph) {
        // Setting a new graph changes unit texts only the next time a row is filled, for example
        // by setData.
        mConversionGraph = conversionGraph;
    }
}
