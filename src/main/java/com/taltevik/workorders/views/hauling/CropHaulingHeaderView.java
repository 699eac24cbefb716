/*
 * Shows the header of a crop hauling load form: it inflates labelled rows for transfer date, scale
 * ticket photo, production cycle, crop, origin, destination, operator, equipment and contract,
 * fills them from a Transfer, and forwards row taps to adapter callbacks. The constructors bind
 * every view through init, then setData stores the Transfer, applies the load type and writes
 * labels and values; refreshView repaints later from the same stored Transfer. The hauling type
 * and the split-load flag together decide whether the crop and production cycle rows can be
 * tapped. mCallbacks must be set, by the four-argument constructor or setCallbacks, before any row
 * is tapped.
 */
package com.taltevik.workorders.views.hauling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.EditCropHaulingLoadActivity;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.listeners.EllipsisToggler;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CropHaulingHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives every row tap except edit details; most callbacks get the current mTransfer, which
     * is null until setData runs.
     */
    private EditHaulingLoadAdapter.Callbacks mCallbacks;
    /**
     * Target of the edit details button; when null, taps on that button do nothing.
     */
    private EditHaulingLoadAdapter.EditDetailsActionListener mEditDetailsActionListener;

    /**
     * Set only by setData and read at tap time and by updateSelectedData, so callers that change
     * this object should call refreshView afterwards.
     */
    private Transfer mTransfer;
    /**
     * Set only by setSplitLoad, and also read by setHaulingType when deciding whether to lock the
     * crop and production cycle rows.
     */
    private boolean mIsSplitLoad;

    private View mEditLoadInfoContainer;
    private GranularTextView mLoadId;

    private GranularTextView mTransferDateLabel;
    private GranularTextView mTransferDate;
    private View mTransferDateContainer;

    private GranularButton mEditDetailsButton;
    private GranularButton mReusePreviousInfo;

    private GranularTextView mProductionCycleLabel;
    private GranularTextView mProductionCycleSelect;
    private View mProductionCycleContainer;

    private GranularTextView mTakePhotoCycleLabel;
    private GranularTextView mTakePhotoCycleSelect;
    private View mTakePhotoCycleContainer;
    private ImageView mScaleTicket;
    private ImageView mCameraIcon;

    private GranularTextView mCropLabel;
    private GranularTextView mCropSelect;
    private View mCropContainer;

    private GranularTextView mOriginLabel;
    private GranularTextView mOriginSelect;
    private View mOriginContainer;

    private GranularTextView mDestinationLabel;
    private GranularTextView mDestinationSelect;
    private View mDestinationContainer;

    private GranularTextView mOperatorLabel;
    private GranularTextView mOperatorSelect;
    private View mOperatorContainer;

    private GranularTextView mEquipmentLabel;
    private GranularTextView mEquipmentSelect;
    private View mEquipmentContainer;

    private GranularTextView mContractLabel;
    private GranularTextView mContractSelect;
    private View mContractContainer;

    /**
     * Null after the framework constructors, because only the four-argument constructor assigns it
     * before init.
     */
    private EditCropHaulingLoadActivity.HaulingLoadType mType;

    /**
     * The framework constructors leave callbacks, listener and type null, so init wires the crop
     * and production cycle rows as tappable.
     */
    public CropHaulingHeaderView(Context context) {
        super(context);
        init();
    }

    public CropHaulingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHaulingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropHaulingHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The fields are assigned before init() because init's setHaulingType and setListeners read
     * mType; assigning them afterwards would wire the listeners as if the type were null.
     */
    public CropHaulingHeaderView(Context context,
                                 EditHaulingLoadAdapter.Callbacks callbacks,
                                 EditHaulingLoadAdapter.EditDetailsActionListener editDetailsActionListener,
                                 EditCropHaulingLoadActivity.HaulingLoadType type) {
        super(context);
        this.mCallbacks = callbacks;
        this.mEditDetailsActionListener = editDetailsActionListener;
        this.mType = type;
        init();
    }

    /**
     * onClick reads this field when the tap happens, so a replacement takes effect on the next
     * tap.
     */
    public void setCallbacks(EditHaulingLoadAdapter.Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    private void init() {
        // With this view as root the layout is attached here, and the returned view is this header
        // itself, so the layout params are applied to it.
        View rootView = inflate(getContext(), R.layout.crop_hauling_header_section_view, this);
        ViewUtils.setLayoutParams(rootView);

        mEditLoadInfoContainer = findViewById(R.id.edit_load_info);
        mLoadId = findViewById(R.id.load_id);

        // transfer date section
        mTransferDateContainer = findViewById(R.id.transfer_date_container);
        mTransferDateLabel = findViewById(R.id.transfer_date_label);
        // The transfer date label is set once here, while the other row labels are written by
        // setLabels on every setData and refreshView.
        mTransferDateLabel.setText(getContext().getString(R.string.mandatory, getContext().getString(R.string.transfer_date)));
        mTransferDate = findViewById(R.id.transfer_date);

        mReusePreviousInfo = findViewById(R.id.reuse_previous_info);
        mEditDetailsButton = findViewById(R.id.transfer_edit_details);

        mTakePhotoCycleContainer = findViewById(R.id.take_photo_section);
        // Each section layout reuses the ids label and select, so they are looked up inside their
        // own container; a lookup on this view would return only the first match.
        mTakePhotoCycleLabel = mTakePhotoCycleContainer.findViewById(R.id.label);
        mTakePhotoCycleSelect = mTakePhotoCycleContainer.findViewById(R.id.select);
        mScaleTicket = findViewById(R.id.scale_ticket_photo);
        mCameraIcon = findViewById(R.id.take_photo_icon);

        mProductionCycleContainer = findViewById(R.id.production_cycle_section);
        mProductionCycleLabel = mProductionCycleContainer.findViewById(R.id.label);
        mProductionCycleSelect = mProductionCycleContainer.findViewById(R.id.select);

        mCropContainer = findViewById(R.id.crop_section);
        mCropLabel = mCropContainer.findViewById(R.id.label);
        mCropSelect = mCropContainer.findViewById(R.id.select);

        mOriginContainer = findViewById(R.id.origin_section);
        mOriginLabel = mOriginContainer.findViewById(R.id.label);
        mOriginSelect = mOriginContainer.findViewById(R.id.select);

        mDestinationContainer = findViewById(R.id.destination_section);
        mDestinationLabel = mDestinationContainer.findViewById(R.id.label);
        mDestinationSelect = mDestinationContainer.findViewById(R.id.select);

        mOperatorContainer = findViewById(R.id.operator_section);
        mOperatorLabel = mOperatorContainer.findViewById(R.id.label);
        mOperatorSelect = mOperatorContainer.findViewById(R.id.select);

        mEquipmentContainer = findViewById(R.id.equipment_section);
        mEquipmentLabel = mEquipmentContainer.findViewById(R.id.label);
        mEquipmentSelect = mEquipmentContainer.findViewById(R.id.select);

        mContractContainer = findViewById(R.id.contract_section);
        mContractLabel = mContractContainer.findViewById(R.id.label);
        mContractSelect = mContractContainer.findViewById(R.id.select);

        // This must come after the lookups because it colours the select views; setListeners runs
        // next and leaves the same crop and production cycle wiring that setHaulingType chose.
        setHaulingType(mType);
        setListeners();
    }

    private void setListeners() {
        mTransferDateContainer.setOnClickListener(this);
        mReusePreviousInfo.setOnClickListener(this);

        // Outside editing, both rows open pickers; when editing, the crop row only toggles
        // ellipsis on its text and the production cycle row gets no listener here.
        if (mType != EditCropHaulingLoadActivity.HaulingLoadType.EDIT_LOAD) {
            mProductionCycleContainer.setOnClickListener(this);
            mCropContainer.setOnClickListener(this);
        } else {
            mCropContainer.setOnClickListener(new EllipsisToggler(mCropSelect));
        }

        mTakePhotoCycleContainer.setOnClickListener(this);
        mOriginContainer.setOnClickListener(this);
        mDestinationContainer.setOnClickListener(this);
        mOperatorContainer.setOnClickListener(this);
        mEquipmentContainer.setOnClickListener(this);
        mContractContainer.setOnClickListener(this);
        mEditDetailsButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the tapped view's id; every branch except take photo and edit details passes
     * mTransfer, which is null before setData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reuse_previous_info: {
                mCallbacks.onReusePreviousLoadInformation(mTransfer);
                break;
            }
            case R.id.transfer_date_container: {
                mCallbacks.onSelectTransferDate(mTransfer);
                break;
            }
            case R.id.contract_section: {
                mCallbacks.onSelectContract(mTransfer);
                break;
            }
            case R.id.equipment_section: {
                mCallbacks.onSelectEquipment(mTransfer);
                break;
            }
            case R.id.operator_section: {
                mCallbacks.onSelectOperator(mTransfer);
                break;
            }
            case R.id.destination_section: {
                mCallbacks.onSelectDestination(mTransfer);
                break;
            }
            case R.id.origin_section: {
                mCallbacks.onSelectOrigin(mTransfer);
                break;
            }
            case R.id.crop_section: {
                mCallbacks.onSelectCropType(mTransfer);
                break;
            }
            case R.id.take_photo_section: {
                // A transfer with a scale ticket opens the existing photo; a null transfer or one
                // without a ticket starts a new capture instead.
                if (mTransfer != null && mTransfer.hasScaleTicket()) {
                    mCallbacks.onPhotoClick(mTransfer);
                } else {
                    mCallbacks.onSelectTakePhoto();
                }
                break;
            }
            case R.id.production_cycle_section: {
                mCallbacks.onSelectProductionCycle(mTransfer);
                break;
            }
            case R.id.transfer_edit_details: {
                // When a listener exists, the tap is logged through Config.Mixpanel, and the
                // button's current label, which setEditDetailsButtonText may have changed, is
                // passed along with the transfer.
                if (mEditDetailsActionListener != null) {
                    Config.Mixpanel.TapButton(v.getContext(),
                            v.getContext().getString(R.string.button_edit_details),
                            v.getContext().getString(R.string.screen_add_hauling_load));
                    mEditDetailsActionListener.onEditDetailsClicked(mTransfer, mEditDetailsButton.getText().toString());
                }
                break;
            }
        }
    }

    /**
     * mTransfer is assigned first because the EDIT_LOAD branch of setLoadType reads it, and that
     * read is not inside updateSelectedData's catch, so EDIT_LOAD needs a non-null transfer.
     * loadType must be non-null for the switch. mType is not changed here, so listener wiring
     * still follows setHaulingType.
     */
    public void setData(Transfer transfer, EditCropHaulingLoadActivity.HaulingLoadType loadType) {
        mTransfer = transfer;

        setLoadType(loadType);

        setLabels();
        updateSelectedData();
    }

    /**
     * Repaints labels and values from the stored transfer without changing load type visibility.
     */
    public void refreshView() {
        setLabels();
        updateSelectedData();
    }

    /**
     * ADD_LOAD hides the load info block and shows the reuse button; EDIT_LOAD shows the load id
     * and hides the reuse button; any other value changes nothing.
     */
    private void setLoadType(EditCropHaulingLoadActivity.HaulingLoadType loadType) {
        switch (loadType) {
            case ADD_LOAD:
                mEditLoadInfoContainer.setVisibility(GONE);
                mEditDetailsButton.setVisibility(VISIBLE);
                setReusePreviousLoadInfoVisible(true);
                break;
            case EDIT_LOAD:
                mEditLoadInfoContainer.setVisibility(VISIBLE);
                mEditDetailsButton.setVisibility(VISIBLE);
                setReusePreviousLoadInfoVisible(false);

                if (mTransfer.getFrom() != null && mTransfer.getFrom().getGroupMetrics() != null) {
                    String loadId = mTransfer.getFrom().getGroupMetrics().getLoadId();
                    // An empty load id shows the use_load_id text. If the source or its group
                    // metrics is null, the previous text is kept.
                    mLoadId.setText(TextUtils.isEmpty(loadId) ? getContext().getString(R.string.use_load_id) : loadId);
                }

                break;
        }
    }

    /**
     * Origin, destination, crop and production cycle are wrapped in the mandatory format string;
     * scale ticket, operator, equipment and contract stay plain.
     */
    private void setLabels() {
        mTakePhotoCycleLabel.setText(getResources().getString(R.string.scale_ticket));
        mProductionCycleLabel.setText(getResources().getString(R.string.mandatory, getResources().getString(R.string.production_cycle)));
        mCropLabel.setText(getResources().getString(R.string.mandatory, getResources().getString(R.string.crop)));
        mOriginLabel.setText(getResources().getString(R.string.mandatory, getResources().getString(R.string.origin)));
        mDestinationLabel.setText(getResources().getString(R.string.mandatory, getResources().getString(R.string.destination)));
        mOperatorLabel.setText(getResources().getString(R.string.operator));
        mEquipmentLabel.setText(getResources().getString(R.string.equipment));
        mContractLabel.setText(getResources().getString(R.string.contract));
    }

    /**
     * Writes every row from mTransfer and does nothing when it is null. Any exception is caught
     * and dropped, so a failure partway through leaves the later rows showing their previous
     * values.
     */
    private void updateSelectedData() {
        try {
            if (mTransfer != null) {
                mTransferDate.setText(DateTimeUtils.Convert(mTransfer.getTransferDate(), DateTimeUtils.Format.DATETIME_FULL_MONTH));

                // production cycle
                if (mTransfer.getProductionCycle() != null && !TextUtils.isEmpty(mTransfer.getProductionCycle().getName())) {
                    mProductionCycleSelect.setText(mTransfer.getProductionCycle().getName());
                } else {
                    mProductionCycleSelect.setText(getResources().getString(R.string.select));
                }

                // crop
                String crop = "";
                // Crop text is the capitalized crop type name, with ' ' passed as the separator,
                // followed by the harvest product through dash_two_strings. For example, type
                // "corn" and product "Grain" give dash_two_strings(capitalized type, "Grain").
                // Either part alone is shown alone, and neither shows the select prompt.
                CropProduct cropProduct = mTransfer.getCropProduct();
                if (cropProduct != null) {

                    if (mTransfer.getCropProduct().getCropType() != null) {
                        if (!TextUtils.isEmpty(mTransfer.getCropProduct().getCropType().getTranslatedDisplayName())) {
                            crop = StringUtils.capitalize(mTransfer.getCropProduct().getCropType().getTranslatedDisplayName(), ' ');
                        }
                    }

                    if (mTransfer.getCropProduct().getHarvestProduct() != null) {
                        if (!TextUtils.isEmpty(mTransfer.getCropProduct().getHarvestProduct().getTranslatedDisplayName())) {
                            String harvestProductDisplayName = mTransfer.getCropProduct().getHarvestProduct().getTranslatedDisplayName();
                            if (!TextUtils.isEmpty(crop)) {
                                crop = getResources().getString(R.string.dash_two_strings, crop, harvestProductDisplayName);
                            } else {
                                crop = harvestProductDisplayName;
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(crop)) {
                    mCropSelect.setText(crop);
                } else {
                    mCropSelect.setText(getResources().getString(R.string.select));
                }

                // origin
                String origin = "";
                // The location name comes first and the container name second in dash_two_strings.
                // For a location "North" and a container "Bin 3", that is
                // dash_two_strings("North", "Bin 3"). When a location name is present the result
                // is never empty, even if the container name is empty.
                if (mTransfer.getFrom() != null && mTransfer.getFrom().getStorageContainer() != null) {
                    if (!TextUtils.isEmpty(mTransfer.getFrom().getStorageContainer().getName())) {
                        origin = mTransfer.getFrom().getStorageContainer().getName();
                    }

                    if (mTransfer.getFrom().getStorageContainer().getLocation() != null) {
                        if (!TextUtils.isEmpty(mTransfer.getFrom().getStorageContainer().getLocation().getName())) {
                            origin = getResources().getString(R.string.dash_two_strings, mTransfer.getFrom().getStorageContainer().getLocation().getName(), origin);
                        }
                    }
                }

                if (!TextUtils.isEmpty(origin)) {
                    mOriginSelect.setText(origin);
                } else {
                    mOriginSelect.setText(getResources().getString(R.string.select));
                }

                // destination
                String destination = "";
                // Built the same way as origin, from the destination side of the transfer.
                if (mTransfer.getTo() != null && mTransfer.getTo().getStorageContainer() != null) {
                    if (!TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getName())) {
                        destination = mTransfer.getTo().getStorageContainer().getName();
                    }

                    if (mTransfer.getTo().getStorageContainer().getLocation() != null) {
                        if (!TextUtils.isEmpty(mTransfer.getTo().getStorageContainer().getLocation().getName())) {
                            destination = getResources().getString(R.string.dash_two_strings, mTransfer.getTo().getStorageContainer().getLocation().getName(), destination);
                        }
                    }
                }

                if (!TextUtils.isEmpty(destination)) {
                    mDestinationSelect.setText(destination);
                } else {
                    mDestinationSelect.setText(getResources().getString(R.string.select));
                }

                // operator
                String operator = "";
                // The first name is joined to the last name with concat_two_strings; with an empty
                // first name, an empty string is the first argument. Unlike the other rows, an
                // empty result shows the none text rather than the select prompt.
                if (mTransfer.getOperator() != null && mTransfer.getOperator().getUser() != null) {
                    if (!TextUtils.isEmpty(mTransfer.getOperator().getUser().getFirstName())) {
                        operator = mTransfer.getOperator().getUser().getFirstName();
                    }
                    if (!TextUtils.isEmpty(mTransfer.getOperator().getUser().getLastName())) {
                        operator = getResources().getString(R.string.concat_two_strings, operator, mTransfer.getOperator().getUser().getLastName());
                    }
                }

                if (!TextUtils.isEmpty(operator)) {
                    mOperatorSelect.setText(operator);
                } else {
                    mOperatorSelect.setText(getResources().getString(R.string.none));
                }

                // equipment
                if (mTransfer.getEquipment() != null && !TextUtils.isEmpty(mTransfer.getEquipment().getName())) {
                    mEquipmentSelect.setText(mTransfer.getEquipment().getName());
                } else {
                    mEquipmentSelect.setText(getResources().getString(R.string.select));
                }

                // contract
                String contract = "";
                // The identifier comes first and the buyer name second: identifier "C-12" with
                // buyer "Mill" gives dash_two_strings("C-12", "Mill"). Either part alone is shown
                // alone.
                if (mTransfer.getContract() != null) {
                    if (!TextUtils.isEmpty(mTransfer.getContract().getBuyerName())) {
                        contract = mTransfer.getContract().getBuyerName();
                    }

                    if (!TextUtils.isEmpty(mTransfer.getContract().getIdentifier())) {
                        if (!TextUtils.isEmpty(contract)) {
                            contract = getResources().getString(R.string.dash_two_strings, mTransfer.getContract().getIdentifier(), contract);
                        } else {
                            contract = mTransfer.getContract().getIdentifier();
                        }
                    }
                }

                if (!TextUtils.isEmpty(contract)) {
                    mContractSelect.setText(contract);
                } else {
                    mContractSelect.setText(getResources().getString(R.string.select));
                }

                // With a ticket, the thumbnail replaces the camera icon. The thumbnail's click
                // listener is set again on every refresh and sends the same onPhotoClick as
                // tapping the row. An empty date shows "--" in the added_on text.
                if (mTransfer.hasScaleTicket()) {

                    mScaleTicket.setVisibility(VISIBLE);
                    mCameraIcon.setVisibility(GONE);

                    mScaleTicket.setOnClickListener(view -> mCallbacks.onPhotoClick(mTransfer));

                    String addedOnDate = DateTimeUtils.GetSimpleSlashDateFromIso(mTransfer.getScaleTicket().getDate_taken());
                    if (!StringUtils.isEmpty(addedOnDate)) {
                        mTakePhotoCycleSelect.setText(getResources().getString(R.string.added_on, addedOnDate));
                    } else {
                        mTakePhotoCycleSelect.setText(getResources().getString(R.string.added_on, "--"));
                    }

                    // A local file path is used before the remote URL when both are set, and a
                    // failed load shows ic_user_large. With neither, the thumbnail is hidden and
                    // add_photo is shown, while the camera icon stays hidden from above.
                    if (!TextUtils.isEmpty(mTransfer.getScaleTicket().getFile_path())) {
                        File file = new File(mTransfer.getScaleTicket().getFile_path());
                        Picasso.get()
                                .load(file)
                                .error(R.drawable.ic_user_large)
                                .into(mScaleTicket);
                    } else if (!TextUtils.isEmpty(mTransfer.getScaleTicket().getUrl())) {
                        Picasso.get()
                                .load(mTransfer.getScaleTicket().getUrl())
                                .error(R.drawable.ic_user_large)
                                .into(mScaleTicket);
                    } else {
                        mScaleTicket.setVisibility(GONE);
                        mTakePhotoCycleSelect.setText(getResources().getString(R.string.add_photo));
                    }

                } else {

                    mTakePhotoCycleSelect.setText(getResources().getString(R.string.add_photo));

                    mScaleTicket.setVisibility(GONE);
                    mCameraIcon.setVisibility(VISIBLE);
                    // Clears the previous image so that a ticket shown earlier does not reappear
                    // if the thumbnail becomes visible again.
                    mScaleTicket.setImageResource(android.R.color.transparent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A split load or an EDIT_LOAD type locks both rows: grey text_normal colour, no production
     * cycle listener, and crop limited to ellipsis toggling. Otherwise both rows get this view as
     * listener again and confirm_blue text, so this method can unlock rows that setHaulingType
     * locked.
     */
    public void setSplitLoad(boolean isSplitLoad) {
        mIsSplitLoad = isSplitLoad;

        // split or edited loads can't change Crop / Production Cycle
        if (isSplitLoad || mType == EditCropHaulingLoadActivity.HaulingLoadType.EDIT_LOAD) {
            mProductionCycleSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
            mCropSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));

            mProductionCycleContainer.setOnClickListener(null);
            mCropContainer.setOnClickListener(new EllipsisToggler(mCropSelect));
        } else {
            mCropContainer.setOnClickListener(this);
            mProductionCycleContainer.setOnClickListener(this);

            mCropSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.confirm_blue));
            mProductionCycleSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.confirm_blue));
        }
    }

    public boolean isSplitLoad() {
        return mIsSplitLoad;
    }

    /**
     * Disables the button without hiding it; visibility is controlled separately by
     * setReusePreviousLoadInfoVisible and setLoadType.
     */
    public void setReusePreviousLoadInfoEnabled(boolean enabled) {
        mReusePreviousInfo.setEnabled(enabled);
    }

    public void setReusePreviousLoadInfoVisible(boolean visible) {
        mReusePreviousInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The text set here is what onClick passes to the edit details listener.
     */
    public void setEditDetailsButtonText(String text) {
        mEditDetailsButton.setText(text);
    }

    /**
     * Only applies the locked state for split loads or EDIT_LOAD; it never restores listeners or
     * the blue colour, so moving away from a locked type also needs setSplitLoad(false). Each
     * locking call installs a new EllipsisToggler on the crop row.
     */
    public void setHaulingType(EditCropHaulingLoadActivity.HaulingLoadType type) {
        this.mType = type;

        // split or edited loads can't change Crop / Production Cycle
        if (mIsSplitLoad || type == EditCropHaulingLoadActivity.HaulingLoadType.EDIT_LOAD) {
            mProductionCycleSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
            mCropSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));

            mProductionCycleContainer.setOnClickListener(null);
            mCropContainer.setOnClickListener(new EllipsisToggler(mCropSelect));
        }
    }
}
