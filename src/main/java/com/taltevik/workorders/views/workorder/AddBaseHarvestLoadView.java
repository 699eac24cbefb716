/*
 * Builds the harvest-load form: it inflates its layout into itself, caches the child views, and
 * fills them from a Transfer and its TransferGroup. The amount fields are handed to a nested
 * HarvestLoadAmountView. setData stores the transfer and group first, then sets the edit-mode
 * header, the ticket, and the three destination sections (transfer to, equipment or contract,
 * intended destination). Clicks and the ticket field losing focus are passed to the action
 * listener along with the stored transfer. Clicks before setData can reach a null mTransfer.
 * Events are dropped while no listener is set, and the listener is cleared when the view leaves
 * the window.
 */
package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public class AddBaseHarvestLoadView extends LinearLayout implements View.OnClickListener,
    View.OnFocusChangeListener {

  /**
   * A null listener means clicks and ticket edits are ignored. setActionListener sets it, and
   * onDetachedFromWindow sets it back to null.
   */
  EditHarvestLoadContract.OnLoadActionListener mActionListener;

  private View mEditingLoadContainerInfo; 
  private GranularTextView mLoadId;
  private GranularTextView mLoadTime;

  private View mTransferToSection;
  private GranularTextView mTransferToLabel;
  private GranularTextView mTransferToSelect;

  private View mEquipmentContractSection;
  private GranularTextView mEquipmentContractLabel;
  private GranularTextView mEquipmentContractSelect;

  private View mIntendedDestSection;
  private GranularTextView mIntendedDestLabel;
  private GranularTextView mIntendedDestSelect;

  private View mTicketContainer;
  private GranularEditText mTicketNumber;
  private View mGenerateTicketButton;

  private GranularButton mEditButton;

  /**
   * Stays null until setData. The equipment/contract click branch dereferences it without a check.
   */
  private Transfer mTransfer = null;
  private TransferGroup mTransferGroup;
  private HarvestLoadAmountView mLoadAmountView;

  public AddBaseHarvestLoadView(Context context) {
    super(context);
    init();
  }

  public AddBaseHarvestLoadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AddBaseHarvestLoadView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  public AddBaseHarvestLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {

    // Inflating with this view as root attaches the layout's children here and returns this
    // container, so ViewUtils.setLayoutParams is applied to this view itself.
    ViewUtils.setLayoutParams(inflate(getContext(), R.layout.add_harvest_load_view, this));

    setId(R.id.transfer);
    setOrientation(VERTICAL);
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

    mEditingLoadContainerInfo = findViewById(R.id.edit_load_info);
    mLoadId = findViewById(R.id.load_id);
    mLoadTime = findViewById(R.id.time);

    mTransferToSection = findViewById(R.id.transfer_to_section);
    // Each section's label and select views are looked up inside that section, because the three
    // sections reuse the same child ids. A top-level lookup would find only the first match.
    mTransferToLabel = mTransferToSection.findViewById(R.id.label);
    mTransferToSelect = mTransferToSection.findViewById(R.id.select);

    mEquipmentContractSection = findViewById(R.id.equipment_contract_section);
    mEquipmentContractLabel = mEquipmentContractSection.findViewById(R.id.label);
    mEquipmentContractSelect = mEquipmentContractSection.findViewById(R.id.select);

    mIntendedDestSection = findViewById(R.id.intended_dest_section);
    mIntendedDestLabel = mIntendedDestSection.findViewById(R.id.label);
    mIntendedDestSelect = mIntendedDestSection.findViewById(R.id.select);

    mTicketContainer = findViewById(R.id.add_load_ticket);
    mTicketNumber = findViewById(R.id.ticket_id);
    mGenerateTicketButton = findViewById(R.id.generate_ticket_id);

    mLoadAmountView = findViewById(R.id.harvest_load_amount_view);

    mEditButton = findViewById(R.id.transfer_edit_details);

    setListeners();
  }

  private void setListeners() {
    mEditButton.setOnClickListener(this);
    mTransferToSection.setOnClickListener(this);
    mEquipmentContractSection.setOnClickListener(this);
    mIntendedDestSection.setOnClickListener(this);
    mTicketContainer.setOnClickListener(this);
    mGenerateTicketButton.setOnClickListener(this);
    mTicketNumber.setOnFocusChangeListener(this);
    mTicketNumber.setFocusOutOnKeyboardClosed(true);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.add_load_ticket:
        // Tapping anywhere on the ticket row focuses the ticket field and places the cursor after
        // the existing text, for example at position 4 for "T123".
        ViewUtils.requestFocusShowKeyboard(mTicketNumber);
        mTicketNumber.setSelection(mTicketNumber.getText().toString().length());
        break;
      case R.id.equipment_contract_section:
        ViewUtils.clearFocusCloseKeyboard(view);
        if (null != mActionListener) {
          // Equipment is checked before storage container, so a destination with both opens the
          // equipment picker. With neither, no callback is made. getTo() is not null-checked here,
          // unlike in setData.
          if (this.mTransfer.getTo().getEquipment() != null) {
            mActionListener.onSelectEquipment(mTransfer);
          } else if (this.mTransfer.getTo().getStorageContainer() != null) {
            mActionListener.onSelectContract(mTransfer);
          }
        }
        break;
      case R.id.generate_ticket_id:
        ViewUtils.clearFocusCloseKeyboard(view);
        if (null != mActionListener) {
          mActionListener.onGenerateTicketId(this.mTransfer, true);
        }
        break;
      case R.id.intended_dest_section:
        ViewUtils.clearFocusCloseKeyboard(view);
        if (null != mActionListener) {
          mActionListener.onSelectIntendedDestination(mTransfer);
        }
        break;
      case R.id.transfer_edit_details:
        ViewUtils.clearFocusCloseKeyboard(view);

        if (null != mActionListener) {
          mActionListener.onEditDetails(mTransfer);
        }
        break;
      case R.id.transfer_to_section:
        ViewUtils.clearFocusCloseKeyboard(view);

        if (null != mActionListener) {
          mActionListener.onSelectTransferTo(mTransfer);
        }
        break;
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    switch (v.getId()) {
      case R.id.ticket_id:
        // On focus loss the current text is reported with an empty string mapped to null, so "" is
        // sent as null and "A12" as "A12". On focus gain the hint is cleared, since setTicket may
        // have set it to the use-load-id text, and the cursor moves to the end.
        if (!hasFocus) {

          final String ticketNumber = mTicketNumber.getText().toString();

          if (null != mActionListener) {
            mActionListener.onUpdateTicketId(mTransfer,
                    TextUtils.equals(ticketNumber, "") ? null : ticketNumber, true);
          }
        } else {
          mTicketNumber.setHint("");
          mTicketNumber.setSelection(mTicketNumber.getText().toString().length());
        }
        break;
    }
  }

  public void setData(final TransferGroup transferGroup, final Transfer transfer, final EditHarvestLoadContract.Mode loadMode) {
    // Both fields are assigned before setLoadMode because EDIT_LOAD reads mTransferGroup and
    // mTransfer.
    mTransfer = transfer;
    mTransferGroup = transferGroup;
    setLoadMode(loadMode);
    // The mandatory format string wraps the transfer_to text to mark this section as required.
    mTransferToLabel.setText(getResources().getString(R.string.mandatory, getContext().getString(R.string.transfer_to)));

    // When the transfer has no destination, the ticket and destination views keep whatever an
    // earlier setData call left in them.
    if (transfer.getTo() != null) {
      setTicket();
      setTransferDetails();
    }
    // The amount view always gets the data, whether or not a destination exists.
    mLoadAmountView.setData(transferGroup, transfer, loadMode, false);
  }

  public void setAggregatedValues(Double aggHarvestedWt, Double aggHarvestedArea, Double aggWtPerArea,
      Double aggYieldContract) {
    mLoadAmountView.setAggregatedValues(aggHarvestedWt, aggHarvestedArea, aggWtPerArea, aggYieldContract);
  }

  public void setLastItemImeOption(int imeOption) {
    mLoadAmountView.setLastItemImeOption(imeOption);
  }

  /**
   * ADD_LOAD hides the load id and time block. EDIT_LOAD shows it but fills it only when a group
   * is present. Any other mode changes nothing.
   */
  private void setLoadMode(final EditHarvestLoadContract.Mode mode) {
    switch (mode) {
      case ADD_LOAD:
        mEditingLoadContainerInfo.setVisibility(View.GONE);
        break;
      case EDIT_LOAD:
        mEditingLoadContainerInfo.setVisibility(View.VISIBLE);

        if (null != mTransferGroup) {
          mLoadTime.setText(
              DateTimeUtils.Convert(mTransferGroup.getCreateDate(), DateTimeUtils.Format.SHORT_DATETIME));
          // The load id comes from the source side's group metrics, while the ticket in setTicket
          // comes from the destination side. An empty or null id shows the use_load_id text
          // instead.
          final String loadId = mTransfer.getFrom().getGroupMetrics().getLoadId();
          mLoadId.setText(TextUtils.isEmpty(loadId) ? getContext().getString(R.string.use_load_id) : loadId);

        }
        break;
      default:
        break;
    }
  }

  public void setActionListener(EditHarvestLoadContract.OnLoadActionListener onLoadActionListener) {
    this.mActionListener = onLoadActionListener;
    // The same listener is forwarded to the amount view, so both parts of the form report to one
    // receiver.
    this.mLoadAmountView.setActionListener(onLoadActionListener);
  }

  public void setTransferType(EditHarvestLoadContract.TransferType transferType) {
    this.mLoadAmountView.setTransferType(transferType);
  }

  public void setBluetoothState(boolean bluetoothEnabled, boolean isGpsConnected) {
    mLoadAmountView.setBluetoothState(bluetoothEnabled, isGpsConnected);
  }

  public void setMoistureAvailable(boolean moistureAvailable) {
    mLoadAmountView.setMoistureAvailable(moistureAvailable);
  }

  private void setTransferDetails() {
    
    // detail: the transfer "to" is either equipment or a storage container.
    // section 1: transfer to
    // section 2: equipment if transferring to equipment, otherwise contract
    // section 3: intended destination, only when transferring to equipment

    if (mTransfer.getTo().getEquipment() != null) {
      // show mEquipmentContractSection
      mEquipmentContractSection.setVisibility(View.VISIBLE);

      // With equipment as the destination, the transfer-to select always shows the fixed equipment
      // text. The equipment's own name goes into the second section.
      mTransferToSelect.setText(R.string.equipment);

      if (mTransfer.getTo().getEquipment().getEquipmentType() != null
              && !TextUtils.isEmpty(mTransfer.getTo().getEquipment().getEquipmentType().getTranslatedName())) {
        // The equipment type's translated name labels the section when present. Otherwise the
        // generic equipment text is used.
        mEquipmentContractLabel.setText(mTransfer.getTo().getEquipment().getEquipmentType().getTranslatedName());
      } else {
        mEquipmentContractLabel.setText(R.string.equipment);
      }

      if (!TextUtils.isEmpty(mTransfer.getTo().getEquipment().getName())) {
        mEquipmentContractSelect.setText(mTransfer.getTo().getEquipment().getName());
      } else {
        mEquipmentContractSelect.setText(getContext().getString(R.string.select));
      }


      // Intended destination is shown only in this branch. Its text comes from the storage
      // container attached alongside the equipment.
      mIntendedDestSection.setVisibility(View.VISIBLE);
      mIntendedDestLabel.setText(R.string.intended_destination);

      // Both names present gives location then container, joined by dash_two_strings. Otherwise
      // one name is shown, location first. If no name is available, the select text is shown.
      if (mTransfer.getTo().getStorageContainer() != null
              && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())
              && mTransfer.getTo().getStorageContainer().getLocation() != null
              && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())) {
        mIntendedDestSelect.setText(getContext().getString(R.string.dash_two_strings,
                mTransfer.getTo().getStorageContainer().getLocation().getName(), mTransfer.getTo().getStorageContainer().getName()));
      } else if (mTransfer.getTo().getStorageContainer() != null) {
        if (mTransfer.getTo().getStorageContainer().getLocation() != null
                && !TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())) {
        mIntendedDestSelect.setText(mTransfer.getTo().getStorageContainer().getLocation().getName());
        } else if (!TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())) {
          mIntendedDestSelect.setText(mTransfer.getTo().getStorageContainer().getName());
        } else {
          mIntendedDestSelect.setText(R.string.select);
        }
      } else {
        mIntendedDestSelect.setText(R.string.select);
      }
    } else {
      // With a container as the destination, the transfer-to select shows location and container
      // names joined through dash_two_strings. If only one name is present, the location is
      // preferred, then the container name, then the select prompt.
      if (mTransfer.getTo().getStorageContainer() != null) {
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

        // In this branch the second section switches to a contract picker and shows the contract's
        // buyer name, or the select prompt when there is no contract or no name.
        mEquipmentContractSection.setVisibility(View.VISIBLE);
        mEquipmentContractLabel.setText(R.string.contract);

        if (mTransfer.getContract() != null
                && !TextUtils.isEmpty(mTransfer.getContract().getBuyerName())) {
          mEquipmentContractSelect.setText(mTransfer.getContract().getBuyerName());
        } else {
          mEquipmentContractSelect.setText(R.string.select);
        }

        // Hidden because the container shown above is already the destination.
        mIntendedDestSection.setVisibility(View.GONE);

      } else {
        // With neither equipment nor a container, only transfer-to stays visible and prompts for a
        // choice.
        mTransferToSelect.setText(R.string.select);
        mEquipmentContractSection.setVisibility(View.GONE);
        mIntendedDestSection.setVisibility(View.GONE);
      }
    }
  }

  private void setTicket() {
    // getGroupMetrics() on the destination is dereferenced without a null check. A stored ticket
    // id wins, and an empty hint stops a leftover use-load-id hint from showing.
    if (mTransfer.getTo().getGroupMetrics().getTicketId() != null) {
      mTicketNumber.setText(mTransfer.getTo().getGroupMetrics().getTicketId());
      mTicketNumber.setHint("");
    } else if (mTransfer.getUiMessages() != null
            && mTransfer.getUiMessages().containsUseLoadIdIn("ticket_id")) {
      mTicketNumber.setText("");
      mTicketNumber.setHint(R.string.use_load_id);
    } else {
      mTicketNumber.setText(null);
      mTicketNumber.setHint("");
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Dropping the listener means later focus changes or clicks are not forwarded, and this view
    // no longer holds a reference to the receiver.
    mActionListener = null;
  }
}
