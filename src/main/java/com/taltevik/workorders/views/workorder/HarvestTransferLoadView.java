/*
 * Renders one harvest transfer as an editable card, with origin, destination, equipment, contract
 * or intended destination, ticket id, net and final quantity, and sends every user action to an
 * OnLoadActionListener. setData stores the Transfer and rebuilds each section from it. Taps on
 * sections and buttons call the listener with that stored transfer. The three input fields report
 * their text only when they lose focus. setBalanceTransfer switches a balance mode that locks the
 * quantity fields, and setNetDetails and setFinalQuantityDetails read that flag, so
 * setBalanceTransfer should run before setData for the "unavailable" hints to appear.
 */
package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularTextView;

import timber.log.Timber;

/**
 * The view is its own click and focus listener for all its children, so onClick and onFocusChange
 * each dispatch on the id of the view that fired.
 */
public class HarvestTransferLoadView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private GranularTextView mSplitLoadHeader;
    private View mRemoveButton;

    private GranularTextView mTransferName;
    private View mOriginSection;
    private GranularTextView mOriginLabel;
    private GranularTextView mOriginSelect;

    private View mTransferToSection;
    private GranularTextView mTransferToLabel;
    private GranularTextView mTransferToSelect;

    private View mEquipmentSection;
    private GranularTextView mEquipmentLabel;
    private GranularTextView mEquipmentSelect;

    private View mContractOrIndendedDestinationSection;
    private GranularTextView mContractOrIntendedDestinationLabel;
    private GranularTextView mContractOrIntendedDestinationSelect;

    private View mTicketContainer;
    private GranularEditText mTicketNumber;
    private View mGenerateTicketButton;

    private View mNetContainer;
    private GranularTextView mNetLabel;
    private FormattedEditText mNetValue;
    private GranularTextView mNetUnit;

    private View mFinalQuantityContainer;
    private GranularTextView mFinalQuantityLabel;
    private FormattedEditText mFinalQuantityValue;
    private GranularTextView mFinalQuantityUnit;
    private ImageView mCalculateFinalQuantityButton;

    private GranularButton mEditButton;
    private View mNoButtonExtraMargin;

    /**
     * Set only by setData and passed unchanged to every listener callback; it stays null until
     * setData runs.
     */
    private Transfer mTransfer;

    /**
     * May be null; every callback is guarded, so without a listener taps only move focus or the
     * keyboard and typed values are dropped.
     */
    private EditHarvestLoadContract.OnLoadActionListener mActionListener;

    /**
     * Read by setNetDetails and setFinalQuantityDetails to choose between the "unavailable" hint
     * and an empty field, and to decide whether to touch the recalculate button.
     */
    private boolean mIsBalance;

    public HarvestTransferLoadView(Context context) {
        super(context);
        init();
    }

    public HarvestTransferLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HarvestTransferLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HarvestTransferLoadView(Context context, AttributeSet attrs, int defStyle, int defArr) {
        super(context, attrs, defStyle, defArr);
        init();
    }

    /**
     * Inflates the layout into this view and caches the children. The four selectable sections
     * each contain children with the ids label and select, so those lookups are scoped to their
     * section view. A lookup from this view would return the first match, the origin section's,
     * for all four.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.harvest_transfer_load_view, this);
        ViewUtils.setLayoutParams(view);

        setId(R.id.transfer);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        mSplitLoadHeader = findViewById(R.id.split_load_header);
        mRemoveButton = findViewById(R.id.remove);
        mTransferName = findViewById(R.id.name);
        mOriginSection = findViewById(R.id.origin_section);
        mOriginLabel = mOriginSection.findViewById(R.id.label);
        mOriginSelect = mOriginSection.findViewById(R.id.select);
        mTransferToSection = findViewById(R.id.transfer_to_section);
        mTransferToLabel = mTransferToSection.findViewById(R.id.label);
        mTransferToSelect = mTransferToSection.findViewById(R.id.select);
        mEquipmentSection = findViewById(R.id.equipment_section);
        mEquipmentLabel = mEquipmentSection.findViewById(R.id.label);
        mEquipmentSelect = mEquipmentSection.findViewById(R.id.select);
        mContractOrIndendedDestinationSection = findViewById(R.id.contract_section);
        mContractOrIntendedDestinationLabel = mContractOrIndendedDestinationSection.findViewById(R.id.label);
        mContractOrIntendedDestinationSelect = mContractOrIndendedDestinationSection.findViewById(R.id.select);
        mTicketContainer = findViewById(R.id.add_load_ticket);
        mTicketNumber = findViewById(R.id.ticket_id);
        mGenerateTicketButton = findViewById(R.id.generate_ticket_id);
        mNetContainer = findViewById(R.id.net_container);
        mNetLabel = findViewById(R.id.net_label);
        mNetValue = findViewById(R.id.add_load_net_weight);
        mNetUnit = findViewById(R.id.add_load_net_unit);
        mFinalQuantityContainer = findViewById(R.id.final_quantity_container);
        mFinalQuantityLabel = findViewById(R.id.final_quantity_label);
        mFinalQuantityValue = findViewById(R.id.add_load_final_quantity);
        mFinalQuantityUnit = findViewById(R.id.add_load_final_quantity_unit);
        mCalculateFinalQuantityButton = findViewById(R.id.recalculate_button_final_quantity);
        mEditButton = findViewById(R.id.transfer_edit_details);
        mNoButtonExtraMargin = findViewById(R.id.no_button_extra_margin);

        // Until setBalanceTransfer is called, the fields keep the enabled state from the layout
        // and are treated as non-balance.
        mIsBalance = false;

        setListeners();
        setValidators();
    }

    /**
     * The ticket, net and final quantity fields report their values only from onFocusChange on
     * focus loss, and setFocusOutOnKeyboardClosed(true) is set on each of them for that path.
     */
    private void setListeners() {
        mOriginSection.setOnClickListener(this);
        mTransferToSection.setOnClickListener(this);
        mEquipmentSection.setOnClickListener(this);
        mContractOrIndendedDestinationSection.setOnClickListener(this);
        mGenerateTicketButton.setOnClickListener(this);
        mCalculateFinalQuantityButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);

        mTicketNumber.setOnFocusChangeListener(this);
        mTicketNumber.setFocusOutOnKeyboardClosed(true);

        mNetValue.setOnFocusChangeListener(this);
        mNetValue.setFocusOutOnKeyboardClosed(true);

        mFinalQuantityValue.setOnFocusChangeListener(this);
        mFinalQuantityValue.setFocusOutOnKeyboardClosed(true);

        mRemoveButton.setOnClickListener(this);

        // The containers around the value fields are clickable so a tap on their padding is
        // redirected to the field; click sounds are off for those redirect taps.
        mNetContainer.setOnClickListener(this);
        mNetContainer.setSoundEffectsEnabled(false);

        mFinalQuantityContainer.setOnClickListener(this);
        mFinalQuantityContainer.setSoundEffectsEnabled(false);

        mTicketContainer.setOnClickListener(this);
        mTicketContainer.setSoundEffectsEnabled(false);
    }

    /**
     * Both quantity fields take decimal input. onFocusChange still catches NumberFormatException,
     * because the text is parsed with Double.valueOf.
     */
    private void setValidators() {
        mNetValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mFinalQuantityValue.setMode(FormattedEditText.Mode.DECIMAL, false);
    }

    /**
     * Toggles only the header; setData never changes it.
     */
    public void showSplitLoadHeader(boolean show) {
        mSplitLoadHeader.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Separate from setData, so the name must be set by the caller on its own.
     */
    public void setTransferName(String name) {
        mTransferName.setText(name);
    }

    /**
     * Selection and button taps clear focus, close the keyboard and then call the listener.
     * Container taps instead focus their field and open the keyboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.origin_section:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onSelectOrigin(mTransfer);
                }
                break;
            case R.id.transfer_to_section:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onSelectTransferTo(mTransfer);
                }
                break;
            case R.id.equipment_section:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onSelectEquipment(mTransfer);
                }
                break;
            // Reads mTransfer.getTo() directly, so setData must have run before this section is
            // tapped. An equipment destination asks for an intended destination, and a storage
            // container asks for a contract. With neither, nothing is called, and
            // setContractOrIntendedDestinationDetails hides the section in that case anyway.
            case R.id.contract_section:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    if (mTransfer.getTo().getEquipment() != null) {
                        mActionListener.onSelectIntendedDestination(mTransfer);
                    } else {
                        if (mTransfer.getTo().getStorageContainer() != null) {
                            mActionListener.onSelectContract(mTransfer);
                        }
                    }
                }
                break;
            case R.id.generate_ticket_id:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onGenerateTicketId(mTransfer, true);
                }
                break;
            case R.id.recalculate_button_final_quantity:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onRecalculateFinalQuantity(mTransfer);
                }
                break;
            case R.id.remove:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onRemoveTransfer(mTransfer);
                }
                break;
            // Puts the caret after the existing text, e.g. text "12.5" gets selection 4, so typing
            // appends rather than inserting at the front.
            case R.id.net_container:
                ViewUtils.requestFocusShowKeyboard(mNetValue);
                mNetValue.setSelection(mNetValue.getText().toString().length());
                break;
            case R.id.final_quantity_container:
                ViewUtils.requestFocusShowKeyboard(mFinalQuantityValue);
                mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                break;
            case R.id.add_load_ticket:
                ViewUtils.requestFocusShowKeyboard(mTicketNumber);
                mTicketNumber.setSelection(mTicketNumber.getText().toString().length());
                break;
            case R.id.transfer_edit_details:
                ViewUtils.clearFocusCloseKeyboard(view);
                if (mActionListener != null) {
                    mActionListener.onEditDetails(mTransfer);
                }
                break;
        }
    }

    /**
     * On focus loss the field's text goes to the listener, with empty text sent as null rather
     * than "" or zero. On focus gain the caret moves to the end. value is declared outside the try
     * so the catch can log the text that failed to parse.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        String value = null;
        try {
            switch (view.getId()) {
                case R.id.ticket_id:
                    if (!focused) {
                        if (mActionListener != null) {
                            value = mTicketNumber.getText().toString();
                            mActionListener.onUpdateTicketId(mTransfer,
                                    TextUtils.isEmpty(value) ? null : value, true);
                        }
                    } else {
                        // Clearing the hint on focus removes the "use load id" hint that setTicket
                        // may have set, once the user starts editing.
                        mTicketNumber.setHint("");
                        mTicketNumber.setSelection(mTicketNumber.getText().toString().length());
                    }
                    break;
                case R.id.add_load_net_weight:
                    if (!focused) {
                        if (mActionListener != null) {
                            value = mNetValue.getText().toString();
                            // For example "12.5" is sent as 12.5 and "" as null. Text that
                            // Double.valueOf rejects, such as "1.2.3", throws before the callback,
                            // so the listener is not called and only the log entry is written.
                            mActionListener.onUpdateTransferNet(mTransfer,
                                    TextUtils.isEmpty(value) ? null : Double.valueOf(value));
                        }
                    } else {
                        mNetValue.setSelection(mNetValue.getText().toString().length());
                    }
                    break;
                case R.id.add_load_final_quantity:
                    if (!focused) {
                        if (mActionListener != null) {
                            value = mFinalQuantityValue.getText().toString();
                            // Same parse rule as the net field; a rejected value skips
                            // onUpdateTransferFinalQuantity entirely.
                            mActionListener.onUpdateTransferFinalQuantity(mTransfer,
                                    TextUtils.isEmpty(value) ? null : Double.valueOf(value));
                        }
                    } else {
                        mFinalQuantityValue.setSelection(mFinalQuantityValue.getText().toString().length());
                    }
                    break;
            }
        } catch (NumberFormatException ex) {
            Timber.e("Value cannot be converted to double: " + value, ex);
        }
    }

    /**
     * Stores the transfer and rebuilds every section. getTo(), its metrics and group metrics, and
     * both unit getters are dereferenced without checks, so they must be non-null. setNetDetails
     * must run before setFinalQuantityDetails, because the latter enables the recalculate button
     * from the net field's text.
     */
    public void setData(Transfer transfer) {
        mTransfer = transfer;

        setOriginDetails();
        setTransferToDetails();
        setContractOrIntendedDestinationDetails();
        setTicket();
        setNetDetails();
        setFinalQuantityDetails();
    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off.
     */
    public void setActionListener(EditHarvestLoadContract.OnLoadActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Balance mode disables and greys both quantity fields and their containers, adds a bracketed
     * balance word to their labels, and disables and hides the recalculate button, showing an
     * extra margin in its place. The ticket keyboard action becomes Done, because the fields after
     * it are disabled. Field text and hints are not refreshed here; they change on the next
     * setData.
     */
    public void setBalanceTransfer(boolean isBalance) {
        mIsBalance = isBalance;

        mNetValue.setEnabled(!mIsBalance);
        mNetContainer.setEnabled(!mIsBalance);
        mFinalQuantityValue.setEnabled(!mIsBalance);
        mFinalQuantityContainer.setEnabled(!mIsBalance);

        if (mIsBalance) {
            mNetValue.setBackgroundResource(R.color.light_grey);
            mNetContainer.setBackgroundResource(R.color.light_grey);
            // The balance word is wrapped by the string_inside_brackets format and joined to the
            // net label by concat_two_strings; the final quantity label below is built the same
            // way.
            mNetLabel.setText(getResources().getString(R.string.concat_two_strings,
                    getResources().getString(R.string.net),
                    getResources().getString(R.string.string_inside_brackets, getResources().getString(R.string.balance))));
            mFinalQuantityValue.setBackgroundResource(R.color.light_grey);
            mFinalQuantityContainer.setBackgroundResource(R.color.light_grey);
            mFinalQuantityLabel.setText(getResources().getString(R.string.concat_two_strings,
                    getResources().getString(R.string.final_quantity),
                    getResources().getString(R.string.string_inside_brackets, getResources().getString(R.string.balance))));
            mCalculateFinalQuantityButton.setEnabled(false);
            mTicketNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            // Resource 0 removes the field's own background, so only the container's enabled
            // drawable shows as the input frame.
            mNetValue.setBackgroundResource(0);
            mNetContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_enabled));
            mNetLabel.setText(getResources().getString(R.string.net));
            mFinalQuantityValue.setBackgroundResource(0);
            mFinalQuantityContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_enabled));
            mFinalQuantityLabel.setText(getResources().getString(R.string.final_quantity));
            mCalculateFinalQuantityButton.setEnabled(true);
            mTicketNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // Visibility follows the parameter: the margin view stands in for the hidden button so the
        // row keeps its spacing.
        mCalculateFinalQuantityButton.setVisibility(isBalance ? View.GONE : View.VISIBLE);
        mNoButtonExtraMargin.setVisibility(isBalance ? View.VISIBLE : View.GONE);
    }

    /**
     * The label is wrapped by the mandatory format. The select text prefers "boundary - task" via
     * dash_two_strings when both names are non-empty, then whichever single name is present, then
     * the "select" prompt. For example, a named boundary with a null task shows just the boundary
     * name.
     */
    private void setOriginDetails() {
        mOriginLabel.setText(getContext().getString(R.string.mandatory,
                getContext().getString(R.string.origin)));

        if (mTransfer.getOriginBoundary() != null
                && !TextUtils.isEmpty(mTransfer.getOriginBoundary().getName())
                && mTransfer.getOriginTask() != null
                && !TextUtils.isEmpty(mTransfer.getOriginTask().getName())) {
            mOriginSelect.setText(getContext().getString(R.string.dash_two_strings,
                    mTransfer.getOriginBoundary().getName(), mTransfer.getOriginTask().getName()));
        } else if (mTransfer.getOriginBoundary() != null && !TextUtils.isEmpty(mTransfer.getOriginBoundary().getName())) {
            mOriginSelect.setText(mTransfer.getOriginBoundary().getName());
        } else if (mTransfer.getOriginTask() != null && !TextUtils.isEmpty(mTransfer.getOriginTask().getName())) {
            mOriginSelect.setText(mTransfer.getOriginTask().getName());
        } else {
            mOriginSelect.setText(R.string.select);
        }
    }

    /**
     * An equipment destination takes priority over a storage container. Only equipment shows the
     * equipment section, labelled with the equipment type's translated name or the generic
     * equipment string, and showing the equipment's name or "select". A storage container shows
     * "location - container" when both names are present, falling back to either one, then to
     * "select".
     */
    private void setTransferToDetails() {
        mTransferToLabel.setText(getResources().getString(R.string.mandatory, getContext().getString(R.string.transfer_to)));

        if (mTransfer.getTo().getEquipment() != null) {
            mTransferToSelect.setText(R.string.equipment);

            mEquipmentSection.setVisibility(VISIBLE);
            if (mTransfer.getTo().getEquipment().getEquipmentType() != null
                    && !TextUtils.isEmpty(mTransfer.getTo().getEquipment().getEquipmentType().getTranslatedName())) {
                mEquipmentLabel.setText(mTransfer.getTo().getEquipment().getEquipmentType().getTranslatedName());
            } else {
                mEquipmentLabel.setText(R.string.equipment);
            }

            if (!TextUtils.isEmpty(mTransfer.getTo().getEquipment().getName())) {
                mEquipmentSelect.setText(mTransfer.getTo().getEquipment().getName());
            } else {
                mEquipmentSelect.setText(R.string.select);
            }

            mEquipmentSection.setVisibility(VISIBLE);
        } else if (mTransfer.getTo().getStorageContainer() != null) {
            if (mTransfer.getTo().getStorageContainer().getLocation() != null
                    && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())
                    && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())) {
                mTransferToSelect.setText(getContext().getString(R.string.dash_two_strings,
                        mTransfer.getTo().getStorageContainer().getLocation().getName(),
                        mTransfer.getTo().getStorageContainer().getName()));
            } else if (mTransfer.getTo().getStorageContainer().getLocation() != null
                    && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())) {
                mTransferToSelect.setText(mTransfer.getTo().getStorageContainer().getLocation().getName());
            } else if (!TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())) {
                mTransferToSelect.setText(mTransfer.getTo().getStorageContainer().getName());
            } else {
                mTransferToSelect.setText(R.string.select);
            }

            mEquipmentSection.setVisibility(GONE);
        } else {
            mTransferToSelect.setText(R.string.select);
            mEquipmentSection.setVisibility(GONE);
        }
    }

    /**
     * Uses the same priority as setTransferToDetails. For equipment, the section is labelled as
     * the intended destination and shows any storage container with the same location/name
     * fallback. For a storage container, it is labelled as the contract and shows the contract's
     * buyer name. With neither, the section is hidden, which matches the onClick branch that calls
     * nothing.
     */
    private void setContractOrIntendedDestinationDetails() {
        if (mTransfer.getTo().getEquipment() != null) {
            mContractOrIndendedDestinationSection.setVisibility(VISIBLE);
            mContractOrIntendedDestinationLabel.setText(R.string.intended_destination);
            if (mTransfer.getTo().getStorageContainer() != null) {
                if (mTransfer.getTo().getStorageContainer().getLocation() != null
                        && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())
                        && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())) {
                    mContractOrIntendedDestinationSelect.setText(getContext().getString(R.string.dash_two_strings,
                            mTransfer.getTo().getStorageContainer().getLocation().getName(),
                            mTransfer.getTo().getStorageContainer().getName()));
                } else if (mTransfer.getTo().getStorageContainer().getLocation() != null
                        && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())) {
                    mContractOrIntendedDestinationSelect.setText(mTransfer.getTo().getStorageContainer().getLocation().getName());
                } else if (!TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())) {
                    mContractOrIntendedDestinationSelect.setText(mTransfer.getTo().getStorageContainer().getName());
                } else {
                    mContractOrIntendedDestinationSelect.setText(R.string.select);
                }
            } else {
                mContractOrIntendedDestinationSelect.setText(R.string.select);
            }
        } else if (mTransfer.getTo().getStorageContainer() != null) {
            mContractOrIndendedDestinationSection.setVisibility(VISIBLE);
            mContractOrIntendedDestinationLabel.setText(R.string.contract);
            if (mTransfer.getContract() != null && !TextUtils.isEmpty(mTransfer.getContract().getBuyerName())) {
                mContractOrIntendedDestinationSelect.setText(mTransfer.getContract().getBuyerName());
            } else {
                mContractOrIntendedDestinationSelect.setText(R.string.select);
            }
        } else {
            mContractOrIndendedDestinationSection.setVisibility(GONE);
        }
    }

    /**
     * A ticket id in the destination's group metrics is shown as text. Without one, the
     * use_load_id hint appears only when the transfer's UI messages mark "ticket_id" for load-id
     * use; otherwise the field is left empty with no hint.
     */
    private void setTicket() {
        if (mTransfer.getTo().getGroupMetrics().getTicketId() != null) {
            mTicketNumber.setText(mTransfer.getTo().getGroupMetrics().getTicketId());
            mTicketNumber.setHint("");
        } else {
            if (mTransfer.getUiMessages() != null && mTransfer.getUiMessages().containsUseLoadIdIn("ticket_id")) {
                mTicketNumber.setText("");
                mTicketNumber.setHint(R.string.use_load_id);
            } else {
                mTicketNumber.setText(null);
                mTicketNumber.setHint("");
            }
        }
    }

    /**
     * A null transfer quantity becomes null here. In balance mode that gives empty text with the
     * "unavailable" hint; outside balance mode it gives empty text with no hint. The unit label is
     * set in both cases.
     */
    private void setNetDetails() {
        TransferBase.FromTo.Metrics metrics = mTransfer.getTo().getMetrics();
        String net = (metrics.getTransferQuantity() != null) ? String.valueOf(metrics.getTransferQuantity()) : null;
        String unit = mTransfer.getTransferUnit().getDisplayName();

        if (mIsBalance && (net == null || net.equals(""))) {
            mNetValue.setText("");
            mNetValue.setHint(R.string.unavailable);
        } else {
            mNetValue.setText((net == null) ? "" : net);
            mNetValue.setHint("");
        }

        mNetUnit.setText(unit);
    }

    private void setFinalQuantityDetails() {
        TransferBase.FromTo.Metrics metrics = mTransfer.getTo().getMetrics();
        // Same rules as setNetDetails, applied to the account quantity and account unit.
        String finalQuantity = (metrics.getAccountQuantity() != null) ? String.valueOf(metrics.getAccountQuantity()) : null;
        String unit = mTransfer.getAccountUnit().getDisplayName();

        if (mIsBalance && (finalQuantity == null || finalQuantity.equals(""))) {
            mFinalQuantityValue.setText("");
            mFinalQuantityValue.setHint(R.string.unavailable);
        } else {
            mFinalQuantityValue.setText((finalQuantity == null) ? "" : finalQuantity);
            mFinalQuantityValue.setHint("");
        }

        mFinalQuantityUnit.setText(unit);

        // Outside balance mode, recalculation is allowed only when the net field has text, e.g. an
        // empty net disables the button. This relies on setNetDetails having just filled
        // mNetValue. In balance mode the button stays disabled as setBalanceTransfer left it.
        if (!mIsBalance) {
            mCalculateFinalQuantityButton.setEnabled(!mNetValue.getText().toString().equals(""));
        }
    }
}
