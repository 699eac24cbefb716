/*
 * Edits one transfer inside a hauling load: its net and final quantity fields, plus buttons to
 * remove it, recalculate the final quantity, or open its details. The view holds no quantities of
 * its own. It reads them from, and writes edits back to, the
 * `EditHaulingLoadAdapter.TransferManager`, and re-reads them after each change. Edited text is
 * sent to the manager when a field loses focus, not on each keystroke. The expected order is
 * `setTransferManager`, then `setExtraDetails` (which reads the manager's hauling selection), then
 * `setData`. A balance transfer makes both fields read-only and hides the recalculate button.
 */
package com.taltevik.workorders.views.hauling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public class CropHaulingTransferLoadView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private View mRemoveButton;
    private GranularTextView mTransferName;
    private GranularButton mEditButton;
    private View mNetContainer;
    private GranularTextView mNetLabel;
    private FormattedEditText mNetValue;
    private GranularTextView mNetUnit;
    private View mFinalQuantityContainer;
    private GranularTextView mFinalQuantityLabel;
    private FormattedEditText mFinalQuantityValue;
    private GranularTextView mFinalQuantityUnit;
    private ImageView mCalculateFinalQuantityButton;
    private View mNoButtonExtraMargin;

    /**
     * The transfer this row shows. It is passed back to the manager and listener as the key for
     * every callback.
     */
    private Transfer mTransfer;
    private EditHaulingLoadAdapter.TransferManager mTransferManager;
    private EditHaulingLoadAdapter.EditDetailsActionListener mEditDetailsActionListener;
    private ConversionGraph mConversionGraph;
    /**
     * True for a balance transfer. It locks both fields and changes both the labels and how an
     * empty value is shown.
     */
    private boolean mIsBalance;

    public CropHaulingTransferLoadView(Context context) {
        super(context);
        init();
    }

    public CropHaulingTransferLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHaulingTransferLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropHaulingTransferLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Stores the edit-details listener before `init`, because no other constructor or setter
     * supplies it. With the other constructors the edit button does nothing.
     */
    public CropHaulingTransferLoadView(Context context, EditHaulingLoadAdapter.EditDetailsActionListener editDetailsActionListener) {
        super(context);
        mEditDetailsActionListener = editDetailsActionListener;
        init();
    }

    /**
     * Creates a fresh `ConversionGraph` so units can be resolved even if `setConversionGraph` is
     * never called.
     */
    public void init() {
        View rootView = inflate(getContext(), R.layout.crop_hauling_transfer_load_view, this);
        ViewUtils.setLayoutParams(rootView);
        mRemoveButton = findViewById(R.id.remove);
        mTransferName = findViewById(R.id.name);
        mEditButton = findViewById(R.id.transfer_edit_details);
        mNetContainer = findViewById(R.id.net_container);
        mNetLabel = findViewById(R.id.net_label);
        mNetValue = findViewById(R.id.net_value);
        mNetUnit = findViewById(R.id.net_unit);
        mFinalQuantityContainer = findViewById(R.id.final_quantity_container);
        mFinalQuantityLabel = findViewById(R.id.final_quantity_label);
        mFinalQuantityValue = findViewById(R.id.final_quantity_value);
        mFinalQuantityUnit = findViewById(R.id.final_quantity_unit);
        mCalculateFinalQuantityButton = findViewById(R.id.recalculate_button_final_quantity);
        mNoButtonExtraMargin = findViewById(R.id.no_button_extra_margin);
        mConversionGraph = new ConversionGraph();
        mIsBalance = false;

        setListeners();
        setValidators();
    }

    private void setListeners() {
        mRemoveButton.setOnClickListener(this);
        mCalculateFinalQuantityButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mNetContainer.setOnClickListener(this);
        // Tapping a container only forwards focus to its field, so its click sound is turned off.
        mNetContainer.setSoundEffectsEnabled(false);
        mNetValue.setOnFocusChangeListener(this);
        // Dismissing the keyboard also clears focus, which triggers `onFocusChange` and commits
        // the edit.
        mNetValue.setFocusOutOnKeyboardClosed(true);
        mFinalQuantityValue.setOnFocusChangeListener(this);
        mFinalQuantityValue.setFocusOutOnKeyboardClosed(true);
        mFinalQuantityContainer.setOnClickListener(this);
        mFinalQuantityContainer.setSoundEffectsEnabled(false);
    }

    private void setValidators() {
        mNetValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mFinalQuantityValue.setMode(FormattedEditText.Mode.DECIMAL, false);
    }

    public void setTransferName(String transferName) {
        mTransferName.setText(transferName);
    }

    @Override
    public void onClick(View view) {
        // A tap on either container focuses its field, opens the keyboard, and puts the cursor
        // after the last character. The action buttons first clear focus and close the keyboard.
        switch (view.getId()) {
            case R.id.final_quantity_container:
                requestFocusShowKeyboard(mFinalQuantityValue);
                mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                break;
            case R.id.net_container:
                requestFocusShowKeyboard(mNetValue);
                mNetValue.setSelection(mNetValue.getText().toString().length());
                break;
            case R.id.recalculate_button_final_quantity:
                // Clearing focus here can commit a pending field edit through `onFocusChange`
                // before the manager recalculates.
                clearFocusCloseKeyboard(view);
                if (mTransferManager != null) {
                    mTransferManager.onTransferRecalculateFinalQuantity(mTransfer);
                    // The final quantity is re-read from the manager because the recalculation
                    // changed it there.
                    setFinalQuantityDetails();
                }
                break;
            case R.id.remove:
                clearFocusCloseKeyboard(view);
                if (mTransferManager != null) {
                    mTransferManager.onTransferRemoved(mTransfer);
                }
                break;
            case R.id.transfer_edit_details:
                clearFocusCloseKeyboard(view);
                if (mEditDetailsActionListener != null) {
                    // The listener receives the transfer together with the `edit_details` title
                    // string.
                    mEditDetailsActionListener.onEditDetailsClicked(mTransfer, getResources().getString(R.string.edit_details));
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            // On focus loss the text is parsed and sent to the manager. On focus gain only the
            // cursor moves to the end.
            switch (view.getId()) {
                case R.id.net_value:
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String value = mNetValue.getText().toString();
                            // Empty text clears the value with null. Text Double.valueOf rejects,
                            // for example ".", throws, and the catch below shows the stored value
                            // again.
                            Double quantity = value.equals("") ? null : Double.valueOf(value);
                            mTransferManager.onTransferNetUpdate(quantity, mTransfer);
                            // A new net value can change the final quantity the manager reports,
                            // so that field is refreshed as well.
                            setFinalQuantityDetails();
                        }
                    } else {
                        mNetValue.setSelection(mNetValue.getText().toString().length());
                    }
                    break;
                case R.id.final_quantity_value:
                    if (!hasFocus) {
                        if (mTransferManager != null) {
                            String value = mFinalQuantityValue.getText().toString();
                            Double quantity = value.equals("") ? null : Double.valueOf(value);
                            // Unlike the net branch, nothing is redrawn here; the typed text stays
                            // as entered.
                            mTransferManager.onTransferFinalQuantityUpdate(quantity,mTransfer);
                        }
                    } else {
                        mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            // Text that cannot be parsed is replaced with the stored values.
            if (view.getId() == R.id.net_value) {
                setNetDetails();
            }
            setFinalQuantityDetails();
        } catch (Exception ignored) {
        }

    }

    private void requestFocusShowKeyboard(View view) {
        ViewUtils.requestFocusShowKeyboard(view);
    }

    private void clearFocusCloseKeyboard(View view) {
        ViewUtils.clearFocusCloseKeyboard(view);
    }

    public void setData(Transfer transfer) {
        mTransfer = transfer;
        setNetDetails();
        setFinalQuantityDetails();
    }

    public void setTransferManager(EditHaulingLoadAdapter.TransferManager transferManager) {
        mTransferManager = transferManager;
    }

    public void setExtraDetails(boolean isBalanceTransfer) {
        setBalanceTransfer(isBalanceTransfer);
        setLabels();
    }

    /**
     * Both the fields and their containers are disabled, so tapping a container cannot focus a
     * locked field either.
     */
    private void setBalanceTransfer(boolean isBalance) {
        mIsBalance = isBalance;
        mNetValue.setEnabled(!mIsBalance);
        mNetContainer.setEnabled(!mIsBalance);
        mFinalQuantityValue.setEnabled(!mIsBalance);
        mFinalQuantityContainer.setEnabled(!mIsBalance);

        if (mIsBalance) {
            mNetValue.setBackgroundResource(R.color.light_grey);
            mNetContainer.setBackgroundResource(R.color.light_grey);
            mFinalQuantityValue.setBackgroundResource(R.color.light_grey);
            mFinalQuantityContainer.setBackgroundResource(R.color.light_grey);
            mCalculateFinalQuantityButton.setEnabled(false);
        } else {
            mNetValue.setBackgroundResource(0);
            // Only the containers get the editable-field drawable back; the fields keep no
            // background of their own, so the container's frame shows through.
            mNetContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_enabled));
            mFinalQuantityValue.setBackgroundResource(0);
            mFinalQuantityContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_enabled));
            mCalculateFinalQuantityButton.setEnabled(true);
        }

        mCalculateFinalQuantityButton.setVisibility(mIsBalance ? GONE : VISIBLE);
        // The spacer takes the place of the hidden recalculate button in balance mode.
        mNoButtonExtraMargin.setVisibility(mIsBalance ? VISIBLE : GONE);
    }

    /**
     * The manager is used without a null check, so `setTransferManager` has to be called first.
     * The manager's ORIGIN selection gives origin-prefixed labels, and any other selection gives
     * destination-prefixed labels. For example, ORIGIN with a balance transfer builds the origin +
     * net pair through `concat_two_strings` and then appends the bracketed "balance" string the
     * same way.
     */
    private void setLabels() {
        String netLabelText;
        String finalQuantityLabelText;

        if (mTransferManager.getHaulingSelection() == EditHaulingLoadAdapter.HaulingSelection.ORIGIN) {
            netLabelText = getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin),
                    getResources().getString(R.string.net));
            finalQuantityLabelText = getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.origin),
                    getResources().getString(R.string.final_quantity));

        } else {
            netLabelText = getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination),
                    getResources().getString(R.string.net));
            finalQuantityLabelText = getResources().getString(R.string.concat_two_strings, getResources().getString(R.string.destination),
                    getResources().getString(R.string.final_quantity));

        }
        if (mIsBalance) {
            netLabelText = getResources().getString(R.string.concat_two_strings, netLabelText, getResources().getString(R.string.string_inside_brackets, getResources().getString(R.string.balance)));
            finalQuantityLabelText = getResources().getString(R.string.concat_two_strings, finalQuantityLabelText, getResources().getString(R.string.string_inside_brackets, getResources().getString(R.string.balance)));

        }

        if (!TextUtils.isEmpty(netLabelText)) {
            mNetLabel.setText(netLabelText);
        }
        if (!TextUtils.isEmpty(finalQuantityLabelText)) {
            mFinalQuantityLabel.setText(finalQuantityLabelText);
        }
    }

    /**
     * Every lookup sits in the try block, so a missing manager, transfer or unit leaves the
     * defaults: an empty value, or whatever was set before the failure, and "unknown unit". The
     * unit comes from the product's transfer unit id, passed through the transfer's own
     * `getTransferUnitId`, then resolved in the conversion graph.
     */
    private void setNetDetails() {
        String netUnit = getResources().getString(R.string.unknown_unit);
        String stringNet = "";
        try {
            Double net = mTransferManager.getCurrentSelectionTransferNet(mTransfer);
            // `String.valueOf` gives Java's `Double` text: 12.5 gives "12.5" and 10000000.0 gives
            // "1.0E7". `Double.valueOf` parses both of these back in `onFocusChange`.
            stringNet = net != null ? String.valueOf(net) : null;
            netUnit = mTransfer.getCropProduct() != null ? mConversionGraph.getUnit(mTransfer.getTransferUnitId(mTransfer.getCropProduct().getTransferUnitId())).getDisplayName()
                    : getContext().getString(R.string.unknown_unit);
        } catch (Exception ignored) {
        }

        // Only a balance transfer uses the "unavailable" hint for a missing value; an editable
        // transfer shows an empty field with no hint.
        if (mIsBalance && (stringNet == null || stringNet.equals(""))) {
            mNetValue.setText("");
            mNetValue.setHint(R.string.unavailable);
        } else {
            mNetValue.setText(stringNet == null ? "" : stringNet);
            mNetValue.setHint("");
        }
        mNetUnit.setText(netUnit);
    }

    /**
     * Mirrors `setNetDetails`, but reads the final quantity and resolves the unit from the
     * product's inventory unit id through the transfer's `getAccountUnitId`.
     */
    private void setFinalQuantityDetails() {
        String finalQuantityUnit = getResources().getString(R.string.unknown_unit);
        String stringFinalQuantity = "";
        try {
            Double finalQuantity = mTransferManager.getCurrentSelectionTransferFinalQuantity(mTransfer);
            stringFinalQuantity = finalQuantity != null ? String.valueOf(finalQuantity) : null;
            finalQuantityUnit = mTransfer.getCropProduct() != null ? mConversionGraph.getUnit(mTransfer.getAccountUnitId(mTransfer.getCropProduct().getInventoryUnitId()))
                    .getDisplayName() : getContext().getString(R.string.unknown_unit);
        } catch (Exception ignored) {
        }

        if (mIsBalance && (stringFinalQuantity == null || stringFinalQuantity.equals(""))) {
            mFinalQuantityValue.setText("");
            mFinalQuantityValue.setHint(R.string.unavailable);
        } else {
            mFinalQuantityValue.setText(stringFinalQuantity == null ? "" : stringFinalQuantity);
            mFinalQuantityValue.setHint("");
        }
        mFinalQuantityUnit.setText(finalQuantityUnit);

        // Recalculate is allowed only while the net field has text, so `setNetDetails` has to run
        // before this method, as it does in `setData`, for the button state to match.
        if (!mIsBalance) {
            mCalculateFinalQuantityButton.setEnabled(!mNetValue.getText().toString().equals(""));
        }
    }

    public void setConversionGraph(ConversionGraph conversionGraph) {
        mConversionGraph = conversionGraph;
    }
}
