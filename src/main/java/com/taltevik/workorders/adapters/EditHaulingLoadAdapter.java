/*
 * Drives the add or edit screen for a crop hauling load: one or more transfers in a shared
 * transfer group, whose origin and destination quantities are kept consistent. The adapter builds
 * rows from the transfer list and binds each row view to one shared TransferManager and
 * ConversionGraph. Row views call back into TransferManager when the user edits gross, tare, net,
 * moisture, final quantity or ticket values. TransferManager writes each edit into the side named
 * by its current hauling selection, cascades gross and tare into net and net into final quantity,
 * and pushes the remainder of each total into the last transfer. setData must receive a non-empty
 * list before the rows are bound, and the footer validates the whole load before saving or
 * splitting.
 */
package com.taltevik.workorders.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.EditCropHaulingLoadActivity;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.TransferBase.UiMessages;
import com.taltevik.workorders.networking.model.TransferBase.UiMessages.SelectionType;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.views.QualityMetricView;
import com.taltevik.workorders.views.hauling.CropHaulingHeaderManager;
import com.taltevik.workorders.views.hauling.CropHaulingHeaderView;
import com.taltevik.workorders.views.hauling.CropHaulingLoadAmountView;
import com.taltevik.workorders.views.hauling.CropHaulingTransferLoadView;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Also implements ConversionGraph.Callback, so a finished graph build can trigger a full rebind.
 * Unit conversions in TransferManager depend on that graph.
 */
public class EditHaulingLoadAdapter extends RecyclerView.Adapter<EditHaulingLoadAdapter.ViewHolder> implements ConversionGraph.Callback {

    /**
     * Row kinds returned by getTotalViewTypeCount. onCreateViewHolder and bindView also treat any
     * unknown value as the amount row.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_AMOUNT = 2;
    private static final int TYPE_TRANSFER = 3;
    private static final int TYPE_FOOTER = 4;

    /**
     * Used for string lookups, for the fragment manager that shows dialogs, and as the context for
     * header validation.
     */
    private AppCompatActivity mActivity;
    /**
     * Load mode from the host screen. It picks the details button label, is passed to the header
     * and amount views, and, when non-null, records split and save clicks through trackUserClick.
     */
    private EditCropHaulingLoadActivity.HaulingLoadType mType;
    /**
     * Label handed to the header row on every bind. A later setEditDetailsButtonText only shows
     * after the header is rebound.
     */
    private String mEditDetailsButtonText;
    private Callbacks mCallbacks;
    private EditDetailsActionListener mEditDetailsActionListener;

    /**
     * Holds the very list passed to setData, not a copy. Splits append to it and deletions remove
     * from it, so the caller sees those changes in its own list.
     */
    private List<Transfer> mTransfers;
    /**
     * Parent group given to every transfer created by a split; copyTransferData reads its id.
     */
    private TransferGroup mTransferGroup;
    /**
     * Passed to the amount row as setMoistureAvailable on each bind.
     */
    private boolean mHasCropShrinkage;
    /**
     * Transfer whose values the amount section shows. It starts as the newest transfer and is
     * replaced by each split copy; after a deletion it is recomputed only if it was the one
     * removed.
     */
    private Transfer mLastCreatedTransfer;
    /**
     * Transfers deleted through the confirmation dialog that had a sync status;
     * getRemovedTransfers hands this list to the host. setData replaces it with a new empty list.
     */
    private List<Transfer> mRemovedTransfers;
    /**
     * Metrics checked on each destination at save time. Setting null turns that check off, because
     * validateDestinationQualityMetrics skips it when the list is null.
     */
    private List<QualityMetric> mRequiredQualityMetrics = new ArrayList<>();
    /**
     * Created during adapter construction, while mTransfers is still null, so its constructor's
     * initAggregateValues call does nothing; setData fills the cached values later.
     */
    private TransferManager mTransferManager = new TransferManager();
    /**
     * A default instance exists before any injection, so bound rows always receive a non-null
     * graph.
     */
    @Inject ConversionGraph mConversionGraph = new ConversionGraph();

    /**
     * Method injection hands in a graph instance and starts its build with this adapter as the
     * callback; conversionGraphBuilt fires when the build finishes.
     */
    @Override
    @Inject
    public void subscribeToConversionGraph(ConversionGraph instance){
        Timber.v("subscribeToConversionGraph: ConversionGraph subscribed and called build");
        instance.build(this);
    }

    /**
     * Rebinds every row, so amount and transfer views that convert units redraw once the graph is
     * ready.
     */
    @Override
    public void conversionGraphBuilt() {
        Timber.v("conversionGraphBuilt: ConversionGraph finished building");
        notifyDataSetChanged();
    }

    /**
     * Host actions. This class calls only onSaveLoad directly; the whole interface is handed to
     * the header view, which can call the rest.
     */
    public interface Callbacks {
        void onSelectCropType(Transfer transfer);
        void onSelectTransferDate(Transfer transfer);
        void onSelectEquipment(Transfer transfer);
        void onSelectOrigin(Transfer transfer);
        void onSelectDestination(Transfer transfer);
        void onSelectProductionCycle(Transfer transfer);
        void onSelectOperator(Transfer transfer);
        void onSelectContract(Transfer transfer);
        void onSaveLoad();
        void onSelectTakePhoto();
        void onPhotoClick(Transfer transfer);
        void onReusePreviousLoadInformation(Transfer transfer);
    }

    /**
     * Passed to both the header view and each transfer row view, so either one can open the
     * details editor.
     */
    public interface EditDetailsActionListener {
        void onEditDetailsClicked(Transfer transfer, String selectedButtonText);
    }

    /**
     * Chooses the side that TransferManager reads and writes: ORIGIN maps to a transfer's
     * getFrom() and DESTINATION to getTo().
     */
    public enum HaulingSelection {ORIGIN, DESTINATION}

    public EditHaulingLoadAdapter(AppCompatActivity activity,
                                  EditCropHaulingLoadActivity.HaulingLoadType type,
                                  Callbacks callbacks,
                                  EditDetailsActionListener listener) {
        mActivity = activity;
        mType = type;
        mCallbacks = callbacks;
        mEditDetailsActionListener = listener;
        // ADD_LOAD gets the add-details label; every other mode, including null, gets
        // edit-details.
        mEditDetailsButtonText = (type == EditCropHaulingLoadActivity.HaulingLoadType.ADD_LOAD) ? mActivity.getString(R.string.add_details) : mActivity.getString(R.string.edit_details);
    }

    /**
     * The order matters here: mTransfers must be set before setLastModifiedTransfer and
     * initAggregateValues read it. An empty list makes setLastModifiedTransfer throw
     * IndexOutOfBoundsException on sorted.get(0).
     */
    public void setData(List<Transfer> transfers, TransferGroup transferGroup) {
        mTransfers = transfers;
        mTransferGroup = transferGroup;
        // Each new data set starts with an empty removal list, so removals from an earlier set are
        // dropped.
        mRemovedTransfers = new ArrayList<>();
        setLastModifiedTransfer();
        // Rebuilds the cached gross, tare, net and final quantity totals from the new list. The
        // amount row reads these totals, not the transfers.
        mTransferManager.initAggregateValues();
    }

    public TransferManager getTransferManager() {
        return mTransferManager;
    }

    public void setEditDetailsButtonText(String editDetailsButtonText) {
        mEditDetailsButtonText = editDetailsButtonText;
    }

    public void setRequiredQualityMetrics(List<QualityMetric> requiredQualityMetrics) {
        mRequiredQualityMetrics = requiredQualityMetrics;
    }

    public List<Transfer> getRemovedTransfers() {
        return mRemovedTransfers;
    }

    public void setHasCropShrinkage(boolean hasCropShrinkage) {
        mHasCropShrinkage = hasCropShrinkage;
    }

    /**
     * Sorts a copy of the list newest first and keeps the head. For example, transfers dated the
     * 3rd and the 5th put the 5th first. Collections.sort is stable, so ties keep list order and
     * the earliest such entry in mTransfers wins.
     */
    private void setLastModifiedTransfer() {
        List<Transfer> sorted = new ArrayList<>(mTransfers);
        Collections.sort(sorted, new Comparator<Transfer>() {
            @Override
            public int compare(Transfer t1, Transfer t2) {
                // Transfer dates decide the order when both transfers have one; the arguments are
                // reversed so that later dates sort first.
                if (t2.getTransferDate() != null && t1.getTransferDate() != null) {
                    return t2.getTransferDate().compareTo(t1.getTransferDate());
                } else if (t2.getCreateDate() != null && t1.getCreateDate() != null) {
                    return t2.getCreateDate().compareTo(t1.getCreateDate());
                }
                // Any other mix of nulls counts as equal, so those transfers keep their relative
                // list order.
                return 0;
            }
        });
        mLastCreatedTransfer = sorted.get(0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // Header rows get the callbacks, the details listener and the load mode. Only
            // single-transfer layouts ask for this type.
            case TYPE_HEADER: view = new CropHaulingHeaderView(parent.getContext(),  mCallbacks, mEditDetailsActionListener, mType); break;
            case TYPE_TRANSFER: view = new CropHaulingTransferLoadView(parent.getContext(), mEditDetailsActionListener); break;
            // The footer is inflated from a layout rather than built in code; bindView finds its
            // split and save buttons by id.
            case TYPE_FOOTER: view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_split_button, parent, false); break;
            case TYPE_AMOUNT:
            // Unknown view types fall through to the amount view, matching bindView's default
            // branch.
            default: view = new CropHaulingLoadAmountView(parent.getContext()); break;
        }
        // The view type is stored in the holder because bindView switches on it instead of casting
        // blindly.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView();
    }

    @Override
    public int getItemCount() {
        // The transfer count plus two rows, or no rows at all when the list is null or empty. With
        // one transfer that gives header, amount and footer; with three it gives amount, three
        // transfer rows and footer, five in all.
        return (mTransfers != null && mTransfers.size() > 0) ? mTransfers.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getTotalViewTypeCount(position, mTransfers);
    }

    /**
     * Returns a view type to inflate a different layout depending on its position. In the normal
     * case returns amount view type at first position, transfer view type for item that has a transfer
     * and footer at last position. If there is only one transfer to be displayed, a header is always
     * displayed at the first position.
     */
    private int getTotalViewTypeCount(int position, List<Transfer> transfers) {
        // Single transfer: position 0 is the header, 2 is the footer and 1 is the amount row. That
        // transfer has no row of its own; its values are edited in the header and amount views.
        if (transfers.size() == 1) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == transfers.size() + 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_AMOUNT;
            }
        } else {
            // Several transfers: position 0 is the shared amount row and positions 1 through size
            // are the transfers. For three transfers, positions 1 to 3 are transfers and 4 is the
            // footer.
            if (position == 0) {
                return TYPE_AMOUNT;
            } else if (position == transfers.size() + 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_TRANSFER;
            }
        }
    }

    /**
     * Refreshes the rows that show a given transfer. This overload takes a Transfer, unlike
     * RecyclerView's int version.
     */
    public void notifyItemChanged(Transfer changed) {
        if (mTransfers.size() > 1) {
            // Transfer rows sit one below their list index. The amount row at 0 is refreshed too,
            // because it shows totals. An unknown transfer gives indexOf -1, so only row 0 is
            // touched.
            notifyItemChanged(mTransfers.indexOf(changed) + 1);
            notifyItemChanged(0);
        } else {
            // With one transfer, both the header and the amount row show it, so every row is
            // rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Inner, not static, so bindView reads the adapter's current fields at bind time instead of
     * values captured when the holder was made.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private int mViewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mViewType = viewType;
        }

        public void bindView() {
            switch (mViewType) {
                case TYPE_HEADER:
                    CropHaulingHeaderView header = (CropHaulingHeaderView)itemView;
                    // The header always shows the first transfer; only single-transfer layouts
                    // create a header row.
                    header.setData(mTransfers.get(0), mType);
                    // The reuse-previous-load flag comes from the process-wide header manager, not
                    // from this adapter.
                    header.setReusePreviousLoadInfoEnabled(CropHaulingHeaderManager.getInstance().getReusePreviousLoadInformation());
                    header.setEditDetailsButtonText(mEditDetailsButtonText);
                    break;
                case TYPE_TRANSFER:
                    CropHaulingTransferLoadView transfer = (CropHaulingTransferLoadView)itemView;
                    transfer.setConversionGraph(mConversionGraph);
                    transfer.setTransferManager(mTransferManager);
                    // Extra details are turned on only for the last transfer row; with three
                    // transfers that is adapter position 3, which equals the list size.
                    transfer.setExtraDetails(getAdapterPosition() == mTransfers.size());
                    // Adapter position 1 maps to list index 0, because position 0 holds the amount
                    // row.
                    transfer.setData(mTransfers.get(getAdapterPosition() -1));
                    // The adapter position doubles as a 1-based transfer number, so the first
                    // transfer row is labelled number 1.
                    transfer.setTransferName(mActivity.getString(R.string.transfer_num, getAdapterPosition()));
                    break;
                case TYPE_FOOTER:
                    GranularButton button = itemView.findViewById(R.id.split_transfer);
                    // Splitting is allowed only while every transfer passes checkValidLoad without
                    // the quality-metric check; shouldSplit turns any failure into false.
                    button.setEnabled(mTransferManager.shouldSplit());
                    // Listeners are attached again on each bind, replacing those from the previous
                    // bind of this recycled footer.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new transfer copies the last one in the list, so it is appended
                            // after it and becomes the new balancing transfer.
                            Transfer transferCopy = mTransferManager
                                    .copyTransferData(mTransfers.get(mTransfers.size() - 1));
                            // copyTransferData returns null when copying throws; nothing is added
                            // then and no click is recorded.
                            if (transferCopy != null) {
                                mTransfers.add(transferCopy);
                                mLastCreatedTransfer = transferCopy;
                                // A full refresh is needed because the first split turns header
                                // and amount rows into amount and transfer rows, and every later
                                // split shifts the footer.
                                notifyDataSetChanged();
                                Context context = itemView.getContext();
                                // Records the split tap under the add-hauling-load screen name.
                                Config.Mixpanel.TapButton(context,
                                        context.getString(R.string.button_split_hauling_load),
                                        context.getString(R.string.screen_add_hauling_load));
                                if (mType != null) {
                                    mType.trackUserClick("split_load");
                                }
                            }
                        }
                    });

                    itemView.findViewById(R.id.save_load).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Validates every transfer, including required destination quality
                                // metrics. The first failure throws and lands in the catch below,
                                // so nothing is saved.
                                mTransferManager.checkValidLoad(true);
                                // For each side that has a final quantity but no net, and that has
                                // a storage container, the net is derived backwards from the final
                                // quantity before saving.
                                for (Transfer transfer : mTransfers) {
                                    if (transfer.getFrom().getMetrics().getAccountQuantity() != null &&
                                            transfer.getFrom().getMetrics().getTransferQuantity() == null &&
                                            transfer.getFrom().getStorageContainer() != null) {
                                        // computeNet turns the account quantity back into the
                                        // transfer unit and undoes any moisture shrinkage. For
                                        // example, a final quantity of 950 with a 5-point moisture
                                        // excess and shrink factor 1 gives about 1000.
                                        Double net = mTransferManager.computeNet(
                                                transfer.getFrom().getMetrics().getAccountQuantity(),
                                                transfer.getFrom().getMetrics().getPercentMoisture(),
                                                transfer.getCropProduct(),
                                                transfer.getFrom().getStorageContainer().getCropShrinkage()
                                        );
                                        // A negative derived net stops the save with the same
                                        // message as a negative entered net. Values already
                                        // written for earlier transfers stay set.
                                        if (net != null && Double.compare(net, 0.0) < 0) {
                                            throw new IllegalArgumentException(mActivity.getString(R.string.negative_net_error));
                                        }
                                        // Writing the net back means a later save finds it present
                                        // and skips this derivation.
                                        transfer.getFrom().getMetrics().setTransferQuantity(net);
                                    }
                                    if (transfer.getTo().getMetrics().getAccountQuantity() != null &&
                                            transfer.getTo().getMetrics().getTransferQuantity() == null &&
                                            transfer.getTo().getStorageContainer() != null) {
                                        Double net = mTransferManager.computeNet(
                                                transfer.getTo().getMetrics().getAccountQuantity(),
                                                transfer.getTo().getMetrics().getPercentMoisture(),
                                                transfer.getCropProduct(),
                                                transfer.getTo().getStorageContainer().getCropShrinkage()
                                        );
                                        if (net != null && Double.compare(net, 0.0) < 0) {
                                            throw new IllegalArgumentException(mActivity.getString(R.string.negative_net_error));
                                        }
                                        transfer.getTo().getMetrics().setTransferQuantity(net);
                                    }
                                }
                                // The host is told to save only after every transfer has validated
                                // and any missing nets are filled.
                                mCallbacks.onSaveLoad();
                                if (mType != null) {
                                    mType.trackUserClick("save");
                                }
                            } catch (IllegalArgumentException e) {
                                // Missing crop, origin and destination errors are recognised by
                                // comparing the exception message with those resources, and are
                                // shown under a bold error heading.
                                if (TextUtils.equals(mActivity.getString(R.string.error_select_crop), e.getMessage()) ||
                                    TextUtils.equals(mActivity.getString(R.string.select_origin_message), e.getMessage()) ||
                                    TextUtils.equals(mActivity.getString(R.string.error_select_destination), e.getMessage())) {
                                        // The message joins a bold "error" title and the
                                        // validation text with a line break, and has one OK
                                        // button.
                                        GranularDialogFragment dialog = GranularDialogFragment.newInstance(
                                                null,
                                                mActivity.getString(
                                                        R.string.concat_two_strings_line_break,
                                                        mActivity.getString(R.string.html_bold, mActivity.getString(R.string.error)),
                                                        e.getMessage()
                                                ),
                                                mActivity.getString(R.string.ok),
                                                null,
                                                null,
                                                null,
                                                true
                                        );
                                        dialog.show(mActivity.getSupportFragmentManager(), "dialog");
                                } else {
                                    // Any other validation message is shown as is, with one OK
                                    // button.
                                    GranularDialogFragment dialog = GranularDialogFragment.newInstance(
                                            null,
                                            e.getMessage(),
                                            mActivity.getString(R.string.ok),
                                            null,
                                            null,
                                            null
                                    );
                                    dialog.show(mActivity.getSupportFragmentManager(), "dialog");
                                }
                            }
                        }
                    });
                    break;
                case TYPE_AMOUNT:
                default:
                    // With several transfers this row is the general section for all of them; with
                    // one it edits that transfer's amounts directly.
                    CropHaulingLoadAmountView amount = (CropHaulingLoadAmountView)itemView;
                    amount.setConversionGraph(mConversionGraph);
                    amount.setTransferManager(mTransferManager);
                    amount.setIsGeneralSection(mTransfers.size() > 1);
                    // The row shows the most recently created transfer, not necessarily the first
                    // one in the list.
                    amount.setData(mLastCreatedTransfer, mType, mTransfers.size() > 1);
                    amount.setExtraDetails();
                    amount.setMoistureAvailable(mHasCropShrinkage);
                    // Amount fields unlock only after the first transfer passes header validation.
                    amount.setEnabled(mTransferManager.shouldEnableAmountSection(mTransfers.get(0)));
                    // The row shows the origin or destination values according to the manager's
                    // current selection.
                    amount.setSelection(mTransferManager.getHaulingSelection());
                    break;
            }
        }
    }

    /**
     * Inner, not static: it reads and changes the adapter's transfer list, activity and conversion
     * graph, and calls the adapter's notify methods. Every getter and setter here works on the
     * side named by mCurrentHaulingSelection.
     */
    public class TransferManager {

        /**
         * Field selectors for checkValueAvailableAcrossTransfers.
         */
        private static final int NET_WEIGHT_FIELD = 1;
        private static final int FINAL_QUANTITY_FIELD = 2;

        /**
         * Cached per-side values read by the amount row. Gross and tare mirror the group metrics
         * that are shared by all transfers; net and final quantity are the totals the last
         * transfer is balanced against.
         */
        private Double mOriginGross;
        private Double mOriginTare;
        private Double mOriginAggregateNet;
        private Double mOriginAggregateFinalQuantity;
        private Double mDestinationGross;
        private Double mDestinationTare;
        private Double mDestinationAggregateNet;
        private Double mDestinationAggregateFinalQuantity;
        /**
         * The side that all current-selection reads and writes use; it starts as DESTINATION and
         * changes through setHaulingSelection, or briefly during a removal.
         */
        private HaulingSelection mCurrentHaulingSelection;

        TransferManager() {
            mCurrentHaulingSelection = EditHaulingLoadAdapter.HaulingSelection.DESTINATION;
            // At adapter construction mTransfers is still null, so this call leaves every cached
            // value null.
            initAggregateValues();
        }

        /**
         * Initializes the Gross, Tare, Net and Final Quantity data for both the Origin and
         * Destination. If the Transfers list has a single entry, the data is gathered from that
         * Transfer item. Otherwise, the data is aggregated across all entries.
         */
        public void initAggregateValues() {
            // Any exception is swallowed and leaves whatever values were already cached.
            try {
                if (mTransfers != null && mTransfers.size() > 0) {
                    if (mTransfers.size() > 1) {
                        // With several transfers, gross and tare take the first non-null value
                        // found in list order, while net and final quantity are sums. For example,
                        // nets of 400, null and 600 give 1000.
                        mOriginGross = getGrosQuantity(HaulingSelection.ORIGIN);
                        mOriginTare = getTareQuantity(HaulingSelection.ORIGIN);
                        mOriginAggregateNet = computeAggregatedNet(HaulingSelection.ORIGIN);
                        mOriginAggregateFinalQuantity = computeAggregatedFinalQuantity(HaulingSelection.ORIGIN);
                        mDestinationGross = getGrosQuantity(HaulingSelection.DESTINATION);
                        mDestinationTare = getTareQuantity(HaulingSelection.DESTINATION);
                        mDestinationAggregateNet = computeAggregatedNet(HaulingSelection.DESTINATION);
                        mDestinationAggregateFinalQuantity = computeAggregatedFinalQuantity(HaulingSelection.DESTINATION);
                    } else {
                        // With one transfer the cached values are copied straight from it, so null
                        // fields stay null instead of becoming 0.0.
                        mOriginGross = mTransfers.get(0).getFrom().getGroupMetrics().getGrossQuantity();
                        mOriginTare = mTransfers.get(0).getFrom().getGroupMetrics().getTareQuantity();
                        mOriginAggregateNet = mTransfers.get(0).getFrom().getMetrics().getTransferQuantity();
                        mOriginAggregateFinalQuantity = mTransfers.get(0).getFrom().getMetrics().getAccountQuantity();
                        mDestinationGross = mTransfers.get(0).getTo().getGroupMetrics().getGrossQuantity();
                        mDestinationTare = mTransfers.get(0).getTo().getGroupMetrics().getTareQuantity();
                        mDestinationAggregateNet = mTransfers.get(0).getTo().getMetrics().getTransferQuantity();
                        mDestinationAggregateFinalQuantity = mTransfers.get(0).getTo().getMetrics().getAccountQuantity();
                    }
                }
            } catch (Exception e) {
                //Todo: log failed to setData transfer data.
            }
        }

        public HaulingSelection getHaulingSelection() {
            return mCurrentHaulingSelection;
        }

        /**
         * Records the origin or destination tap, switches sides, then rebinds all rows so every
         * view reads the other side's values.
         */
        public void setHaulingSelection(HaulingSelection selection) {
            switch (selection) {
                case ORIGIN:
                    Config.Mixpanel.TapButton(mActivity,
                            mActivity.getString(R.string.button_origin),
                            mActivity.getString(R.string.screen_add_hauling_load));
                    break;
                case DESTINATION:
                    Config.Mixpanel.TapButton(mActivity,
                            mActivity.getString(R.string.button_destination),
                            mActivity.getString(R.string.screen_add_hauling_load));
                    break;
            }
            mCurrentHaulingSelection = selection;
            notifyDataSetChanged();
        }


        /**
         * Returns the cached gross of the selected side, not a value read from a transfer.
         */
        public Double getCurrentSelectionGross() {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = mOriginGross;
                    break;
                case DESTINATION:
                    data = mDestinationGross;
                    break;
            }
            return data;
        }

        /**
         * Gross is a group-level value, so it is written into every transfer's group metrics on
         * the chosen side, as well as into the cache.
         */
        private void setCurrentSelectionGross(Double data) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    mOriginGross = data;
                    for (Transfer transfer : mTransfers) {
                        transfer.getFrom().getGroupMetrics().setGrossQuantity(data);
                    }
                    break;
                case DESTINATION:
                    mDestinationGross = data;
                    for (Transfer transfer : mTransfers) {
                        transfer.getTo().getGroupMetrics().setGrossQuantity(data);
                    }
                    break;
            }
        }

        /**
         * Returns the cached tare of the selected side.
         */
        public Double getCurrentSelectionTare() {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = mOriginTare;
                    break;
                case DESTINATION:
                    data = mDestinationTare;
                    break;
            }
            return data;
        }

        /**
         * Tare is a group-level value, so like gross it is written into every transfer's group
         * metrics on the chosen side.
         */
        private void setCurrentSelectionTare(Double data) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    mOriginTare = data;
                    for (Transfer transfer : mTransfers) {
                        transfer.getFrom().getGroupMetrics().setTareQuantity(data);
                    }
                    break;
                case DESTINATION:
                    mDestinationTare = data;
                    for (Transfer transfer : mTransfers) {
                        transfer.getTo().getGroupMetrics().setTareQuantity(data);
                    }
                    break;
            }
        }

        /**
         * Returns the cached net total of the selected side; with one transfer it matches that
         * transfer's net.
         */
        public Double getCurrentSelectionAggregateNet() {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = mOriginAggregateNet;
                    break;
                case DESTINATION:
                    data = mDestinationAggregateNet;
                    break;
            }
            return data;
        }

        /**
         * Updates only the cache; the per-transfer nets are brought in line by
         * updateCurrentSelectionNetBalance.
         */
        private void setCurrentSelectionAggregateNet(Double data) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    mOriginAggregateNet = data;
                    break;
                case DESTINATION:
                    mDestinationAggregateNet = data;
                    break;
            }
        }

        /**
         * Returns the cached final quantity total of the selected side.
         */
        public Double getCurrentSelectionAggregateFinalQuantity() {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = mOriginAggregateFinalQuantity;
                    break;
                case DESTINATION:
                    data = mDestinationAggregateFinalQuantity;
                    break;
            }
            return data;
        }

        /**
         * Updates only the cache; updateCurrentSelectionFinalQuantityBalance brings the last
         * transfer in line with it.
         */
        private void setCurrentSelectionAggregateFinalQuantity(Double data) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    mOriginAggregateFinalQuantity = data;
                    break;
                case DESTINATION:
                    mDestinationAggregateFinalQuantity = data;
                    break;
            }
        }

        /**
         * Reads the ticket id from the selected side's group metrics of the given transfer.
         */
        String getCurrentSelectionTransferTicketId(Transfer transfer) {
            String data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = transfer.getFrom().getGroupMetrics().getTicketId();
                    break;
                case DESTINATION:
                    data = transfer.getTo().getGroupMetrics().getTicketId();
                    break;
            }
            return data;
        }

        /**
         * Ticket ids are written one transfer at a time; the callers loop over the list.
         */
        private void setCurrentSelectionTransferTicketId(Transfer transfer, String data) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    transfer.getFrom().getGroupMetrics().setTicketId(data);
                    break;
                case DESTINATION:
                    transfer.getTo().getGroupMetrics().setTicketId(data);
                    break;
            }
        }

        /**
         * The net weight of one transfer is stored as the transfer quantity of the selected side's
         * metrics.
         */
        public Double getCurrentSelectionTransferNet(Transfer transfer) {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = transfer.getFrom().getMetrics().getTransferQuantity();
                    break;
                case DESTINATION:
                    data = transfer.getTo().getMetrics().getTransferQuantity();
                    break;
            }
            return data;
        }

        /**
         * Writes one transfer's net only; callers must then rebalance or recompute the final
         * quantity themselves.
         */
        private void setCurrentSelectionTransferNet(Double data, Transfer transfer) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    transfer.getFrom().getMetrics().setTransferQuantity(data);
                    break;
                case DESTINATION:
                    transfer.getTo().getMetrics().setTransferQuantity(data);
                    break;
            }
        }

        /**
         * Moisture is stored per transfer and per side as percentMoisture.
         */
        public Double getCurrentSelectionTransferMoisture(Transfer transfer) {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = transfer.getFrom().getMetrics().getPercentMoisture();
                    break;
                case DESTINATION:
                    data = transfer.getTo().getMetrics().getPercentMoisture();
                    break;
            }
            return data;
        }

        /**
         * Writes moisture for one transfer; onAmountMoistureUpdate loops over all of them.
         */
        private void setCurrentSelectionTransferMoisture(Double data, Transfer transfer) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    transfer.getFrom().getMetrics().setPercentMoisture(data);
                    break;
                case DESTINATION:
                    transfer.getTo().getMetrics().setPercentMoisture(data);
                    break;
            }
        }

        /**
         * The final quantity of one transfer is stored as the account quantity of the selected
         * side's metrics.
         */
        public Double getCurrentSelectionTransferFinalQuantity(Transfer transfer) {
            Double data = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    data = transfer.getFrom().getMetrics().getAccountQuantity();
                    break;
                case DESTINATION:
                    data = transfer.getTo().getMetrics().getAccountQuantity();
                    break;
            }
            return data;
        }

        /**
         * Writes one transfer's final quantity only, with no rebalancing.
         */
        private void setCurrentSelectionTransferFinalQuantity(Double data, Transfer transfer) {
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    transfer.getFrom().getMetrics().setAccountQuantity(data);
                    break;
                case DESTINATION:
                    transfer.getTo().getMetrics().setAccountQuantity(data);
                    break;
            }
        }

        /**
         * Returns null when the selected side has no storage container; the compute methods then
         * skip any moisture adjustment.
         */
        private CropShrinkage getCurrentSelectionCropShrinkage(Transfer transfer) {
            CropShrinkage shrinkage = null;
            switch (mCurrentHaulingSelection) {
                case ORIGIN:
                    if (transfer.getFrom().getStorageContainer() != null) {
                        shrinkage = transfer.getFrom().getStorageContainer().getCropShrinkage();
                    }
                    break;
                case DESTINATION:
                    if (transfer.getTo().getStorageContainer() != null) {
                        shrinkage = transfer.getTo().getStorageContainer().getCropShrinkage();
                    }
                    break;
            }

            return shrinkage;
        }


        /**
         * Entry point for gross edits in the amount row. Exceptions are swallowed, so a failure
         * leaves earlier values in place.
         */
        public void onAmountGrossUpdate(Double gross) {
            try {
                Double currentGross = getCurrentSelectionGross();
                // Unchanged input is a no-op: both null, or equal by Double.compare. Skipping it
                // avoids rewriting every transfer and cascading.
                if ((currentGross == null && gross == null)) {
                    return;
                } else if (currentGross != null && gross != null &&
                        Double.compare(currentGross, gross) == 0) {
                    return;
                }
                // Stores the new gross and then derives net as gross minus tare. For example,
                // gross 5000 with tare 2000 sends a net of 3000 down the cascade.
                setCurrentSelectionGross(gross);
                onAmountNetUpdate(recomputeAggregatedNet());
            } catch (Exception e) {
                //Todo: log failed to compute gross data.
            }
        }

        /**
         * Entry point for tare edits; it mirrors the gross update and feeds the same net cascade.
         */
        public void onAmountTareUpdate(Double tare) {
            try {
                Double currentTare = getCurrentSelectionTare();
                if ((currentTare == null && tare == null)) {
                    return;
                } else if (currentTare != null && tare != null &&
                        Double.compare(currentTare, tare) == 0) {
                    return;
                }
                // Stores the new tare, then recomputes net from the cached gross and this tare.
                setCurrentSelectionTare(tare);
                onAmountNetUpdate(recomputeAggregatedNet());
            } catch (Exception e) {
                //Todo: log failed to compute tare data.
            }
        }

        /**
         * Sets the net total of the selected side and cascades to final quantity. It is reached
         * from gross and tare edits, from direct net edits and from onAmountRecalculateNet.
         */
        public void onAmountNetUpdate(Double net) {
            try {
                // With one transfer, the net is compared with and written to that transfer itself.
                if (mTransfers.size() == 1) {
                    Double currentNet = getCurrentSelectionTransferNet(mTransfers.get(0));
                    if ((currentNet == null && net == null)) {
                        return;
                    } else if (currentNet != null && net != null &&
                            Double.compare(currentNet, net) == 0) {
                        return;
                    }
                    setCurrentSelectionTransferNet(net, mTransfers.get(0));
                } else {
                    // With several transfers, only the cached total is compared here; the
                    // per-transfer values change through the balancing step below.
                    Double currentNet = getCurrentSelectionAggregateNet();
                    if ((currentNet == null && net == null)) {
                        return;
                    } else if (currentNet != null && net != null &&
                            Double.compare(currentNet, net) == 0) {
                        return;
                    }
                }
                // Runs in both cases, so the cache agrees with the transfer value when there is
                // one transfer.
                setCurrentSelectionAggregateNet(net);
                // With several transfers, the last one receives the total minus the other nets;
                // with one this call returns at once.
                updateCurrentSelectionNetBalance();
                // Final quantity is then recomputed from every transfer's net, moisture and
                // shrinkage, not scaled from the total.
                onAmountFinalQuantityUpdate(recomputeAggregatedFinalQuantity());
            } catch (Exception e) {
                //Todo: log failed to compute net data.
            }
        }

        /**
         * Rebuilds net from the cached gross and tare without a new edit, for example after the
         * gross or tare shown has been restored.
         */
        public void onAmountRecalculateNet() {
            onAmountNetUpdate(recomputeAggregatedNet());
        }

        /**
         * Moisture edits apply to every transfer on the selected side and then refresh each
         * affected final quantity.
         */
        public void onAmountMoistureUpdate(Double moisture) {
            try {
                // Only the first transfer's moisture is used to decide whether the value changed.
                Double currentMoisture = getCurrentSelectionTransferMoisture(mTransfers.get(0));
                if ((currentMoisture == null && moisture == null)) {
                    return;
                } else if (currentMoisture != null && moisture != null &&
                        Double.compare(currentMoisture, moisture) == 0) {
                    return;
                }
                // Each transfer that has a net gets a fresh final quantity from that net, the new
                // moisture and its own storage container shrinkage. Transfers without a net keep
                // their final quantity.
                for (Transfer t : mTransfers) {
                    setCurrentSelectionTransferMoisture(moisture, t);
                    Double currentNet = getCurrentSelectionTransferNet(t);
                    if (currentNet != null) {
                        Double finalQuantity = computeFinalQuantity(
                                currentNet, moisture, t.getCropProduct(), getCurrentSelectionCropShrinkage(t));
                        setCurrentSelectionTransferFinalQuantity(finalQuantity, t);
                    }
                }
                // The total is recomputed only if a net total exists on this side.
                if (getCurrentSelectionAggregateNet() != null) {
                    setCurrentSelectionAggregateFinalQuantity(computeAggregatedFinalQuantity(mCurrentHaulingSelection));
                }
                // The refresh starts below the amount section: at row 2 with one transfer, where
                // header and amount take rows 0 and 1, and at row 1 otherwise.
                notifyItemRangeChanged(mTransfers.size() == 1 ? 2 : 1, getItemCount() - 1);
            } catch (Exception e) {
                //Todo: log failed to compute moisture data.
            }
        }

        /**
         * Sets the final quantity total of the selected side and pushes the remainder into the
         * last transfer. With one transfer it writes that transfer's value directly.
         */
        public void onAmountFinalQuantityUpdate(Double finalQuantity) {
            try {
                if (mTransfers.size() == 1) {
                    Double currentFinalQuantity = getCurrentSelectionTransferFinalQuantity(mTransfers.get(0));
                    if ((currentFinalQuantity == null && finalQuantity == null)) {
                        return;
                    } else if (currentFinalQuantity != null && finalQuantity != null &&
                            Double.compare(currentFinalQuantity, finalQuantity) == 0) {
                        return;
                    }
                    setCurrentSelectionTransferFinalQuantity(finalQuantity, mTransfers.get(0));
                } else {
                    Double currentFinalQuantity = getCurrentSelectionAggregateFinalQuantity();
                    if ((currentFinalQuantity == null && finalQuantity == null)) {
                        return;
                    } else if (currentFinalQuantity != null && finalQuantity != null &&
                            Double.compare(currentFinalQuantity, finalQuantity) == 0) {
                        return;
                    }
                }
                // Both branches update the cache, then rebalance, then refresh the footer row so
                // split and save reflect the new values.
                setCurrentSelectionAggregateFinalQuantity(finalQuantity);
                updateCurrentSelectionFinalQuantityBalance();
                notifyItemChanged(getItemCount() - 1);
            } catch (Exception e) {
                //Todo: log failed to compute final quantity data.
            }
        }

        /**
         * Recomputes the final quantity total from current nets without a new edit; failures are
         * swallowed.
         */
        public void onAmountRecalculateFinalQuantity() {
            try {
                onAmountFinalQuantityUpdate(recomputeAggregatedFinalQuantity());
            } catch (Exception e) {
                //Todo: log failed to compute final quantity data.
            }
        }

        /**
         * Writes the entered ticket id to every transfer on the selected side and clears their
         * use-load-ID flag. It does so when the first transfer is flagged, even with an unchanged
         * id, or when the id differs from the first transfer's.
         */
        public void onTransferTicketUpdate(String ticketId) {
            try {
                // If the transfer isn't set to use load ID and the ticket ID doesn't change,
                // don't update
                if (shouldUseLoadIdFor(mTransfers.get(0), "ticket_id") ||
                        !TextUtils.equals(getCurrentSelectionTransferTicketId(mTransfers.get(0)), ticketId)) {

                    // Every transfer gets the same ticket id, since the ticket belongs to the
                    // whole load.
                    for (int i = 0; i < mTransfers.size(); i++) {
                        Transfer transfer = mTransfers.get(i);
                        setCurrentSelectionTransferTicketId(transfer, ticketId);
                        useLoadIdFor(transfer, "ticket_id", false);
                    }
                }
            } catch (Exception e) {
                //Todo: log failed to compute ticket data.
            }
        }

        /**
         * Fills ticket ids from load ids. Only the first transfer decides whether this runs: it
         * must not already be flagged, and its ticket must be empty or different from its load id.
         */
        public void onTransferGenerateTicket() {
            try {
                String ticketId = getCurrentSelectionTransferTicketId(mTransfers.get(0));
                // The load id is always read from the destination group metrics, whichever side is
                // selected.
                String loadId = mTransfers.get(0).getTo().getGroupMetrics().getLoadId();
                // If transfer is not set to use load ID and its ticket ID is empty or differs
                // from the load ID, get the ticket ID from the load ID
                if (!shouldUseLoadIdFor(mTransfers.get(0), "ticket_id") &&
                        (TextUtils.isEmpty(ticketId) || !TextUtils.equals(ticketId, loadId))) {

                    // Each transfer takes its own destination load id as its ticket on the
                    // selected side. A transfer without a load id gets a null ticket and keeps the
                    // flag set on that side.
                    for (Transfer transfer : mTransfers) {
                        if (!TextUtils.isEmpty(transfer.getTo().getGroupMetrics().getLoadId())) {
                            setCurrentSelectionTransferTicketId(transfer,
                                    transfer.getTo().getGroupMetrics().getLoadId());
                            useLoadIdFor(transfer, "ticket_id", false);
                        } else {
                            setCurrentSelectionTransferTicketId(transfer, null);
                            useLoadIdFor(transfer, "ticket_id", true);
                        }
                    }
                }
            } catch (Exception e) {
                //Todo: log failed to generate ticket record.
            }
        }

        /**
         * Creates and attaches an empty UiMessages when the transfer has none, so this check can
         * change the transfer. It then looks the key up in the set kept for the selected side.
         */
        public boolean shouldUseLoadIdFor(Transfer transfer, String key) {
            UiMessages messages = transfer.getUiMessages();
            if (messages == null) {
                messages = new UiMessages();
                transfer.setUiMessages(messages);
            }
            SelectionType selection = mCurrentHaulingSelection == HaulingSelection.ORIGIN ?
                    SelectionType.ORIGIN : SelectionType.DESTINATION;
            return messages.getUseLoadIdIn(selection).contains(key);
        }

        /**
         * Adds the key to, or removes it from, the selected side's use-load-ID set, attaching a
         * UiMessages first when the transfer has none.
         */
        void useLoadIdFor(Transfer transfer, String key, boolean use) {
            UiMessages messages = transfer.getUiMessages();
            if (messages == null) {
                messages = new UiMessages();
                transfer.setUiMessages(messages);
            }
            if (use) {
                SelectionType selection = mCurrentHaulingSelection == HaulingSelection.ORIGIN ?
                        SelectionType.ORIGIN : SelectionType.DESTINATION;
                messages.addUseLoadIdIn(key, selection);
            } else {
                SelectionType selection = mCurrentHaulingSelection == HaulingSelection.ORIGIN ?
                        SelectionType.ORIGIN : SelectionType.DESTINATION;
                messages.removeUseLoadIdIn(key, selection);
            }
        }

        /**
         * Calculates the difference between net and previous value if any to ensure that the balance
         * is also updated accordingly.
         *
         * @param net      an updated value
         * @param transfer the transfer to be updated
         */
        public void onTransferNetUpdate(Double net, Transfer transfer) {
            try {
                // Equal input, compared with Double.compare, stops here, so rebinding a row with
                // its own value does not start a rebalance.
                Double currentNet = getCurrentSelectionTransferNet(transfer);
                if ((currentNet == null && net == null)) {
                    return;
                } else if (currentNet != null && net != null &&
                        Double.compare(net, currentNet) == 0) {
                    return;
                }
                // The transfer's net is written first, so the balancing step below counts it among
                // the non-last transfers.
                setCurrentSelectionTransferNet(net, transfer);
                // The last transfer absorbs the change. For example, with a total of 1000 and
                // three transfers, raising the first from 300 to 400 drops the last from 400 to
                // 300.
                updateCurrentSelectionNetBalance();
                Double moisture = getCurrentSelectionTransferMoisture(transfer);
                CropShrinkage shrinkage = getCurrentSelectionCropShrinkage(transfer);
                // This transfer's final quantity follows from its new net, its moisture and its
                // own shrinkage, and is then balanced the same way.
                Double finalQuantity = computeFinalQuantity(
                        net, moisture, transfer.getCropProduct(), shrinkage
                );
                onTransferFinalQuantityUpdate(finalQuantity, transfer);
            } catch (Exception e) {
                //Todo: log failed to compute transfer net data.
            }
        }

        /**
         * Calculates the difference between final quantity and previous value if any to ensure
         * that the balance is also updated accordingly.
         *
         * @param finalQuantity an updated value
         * @param transfer      the transfer to be updated
         */
        public void onTransferFinalQuantityUpdate(Double finalQuantity, Transfer transfer) {
            try {
                // Equal input is a no-op, which ends the cascade when a recomputed final quantity
                // matches the stored one.
                Double currentFinalQuantity = getCurrentSelectionTransferFinalQuantity(transfer);
                if ((currentFinalQuantity == null && finalQuantity == null)) {
                    return;
                } else if (currentFinalQuantity != null && finalQuantity != null &&
                        Double.compare(finalQuantity, currentFinalQuantity) == 0) {
                    return;
                }
                // Writes this transfer's value, moves the difference from the total into the last
                // transfer, and refreshes the footer.
                setCurrentSelectionTransferFinalQuantity(finalQuantity, transfer);
                updateCurrentSelectionFinalQuantityBalance();
                notifyItemChanged(getItemCount() - 1);
            } catch (Exception e) {
                //Todo: log failed to compute transfer final quantity data.
            }
        }

        /**
         * Recomputes one transfer's final quantity from its current net, moisture and shrinkage,
         * for example after its crop or container changed.
         */
        public void onTransferRecalculateFinalQuantity(Transfer transfer) {
            try {
                Double net = getCurrentSelectionTransferNet(transfer);
                Double moisture = getCurrentSelectionTransferMoisture(transfer);
                CropShrinkage shrinkage = getCurrentSelectionCropShrinkage(transfer);
                Double finalQuantity = computeFinalQuantity(
                        net, moisture, transfer.getCropProduct(), shrinkage
                );
                onTransferFinalQuantityUpdate(finalQuantity, transfer);
            } catch (Exception e) {
                //Todo: log failed to compute transfer final quantity data.
            }
        }

        /**
         * Asks for confirmation first; everything below runs only when the user taps yes.
         */
        public void onTransferRemoved(final Transfer transfer) {
            GranularDialogFragment.newInstance(
                    null,
                    mActivity.getString(R.string.delete_transfer_confirmation),
                    mActivity.getString(R.string.yes),
                    mActivity.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only transfers with a sync status are added to the removal list
                            // handed back to the host. Any status other than 7 is changed to
                            // REMOVED.
                            if (transfer.getSyncStatus() != null) {
                                mRemovedTransfers.add(transfer);
                                if (transfer.getSyncStatus().intValue() != 7) {
                                    transfer.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                                }

                            }
                            // Removal goes through the shared list, so the caller's list loses the
                            // transfer as well.
                            mTransfers.remove(transfer);
                            // A new newest transfer is chosen only if the amount section was
                            // showing the removed one.
                            if (transfer == mLastCreatedTransfer) {
                                setLastModifiedTransfer();
                            }
                            // Balances are recomputed after removal on both sides, so the new
                            // last transfer absorbs the removed transfer's share.
                            HaulingSelection selected = mCurrentHaulingSelection;
                            // The balance helpers read mCurrentHaulingSelection, so the field is
                            // switched to each side in turn. The finally block restores the user's
                            // side even if a helper throws.
                            try {
                                for (HaulingSelection side : HaulingSelection.values()) {
                                    mCurrentHaulingSelection = side;
                                    updateCurrentSelectionNetBalance();
                                    updateCurrentSelectionFinalQuantityBalance();
                                    // When one transfer is left, the balance helpers return at
                                    // once, so the cached totals are copied straight into that
                                    // transfer.
                                    if (mTransfers.size() == 1) {
                                        setCurrentSelectionTransferNet(
                                                getCurrentSelectionAggregateNet(),
                                                mTransfers.get(0)
                                        );
                                        setCurrentSelectionTransferFinalQuantity(
                                                getCurrentSelectionAggregateFinalQuantity(),
                                                mTransfers.get(0)
                                        );
                                    }
                                }
                            } finally {
                                mCurrentHaulingSelection = selected;
                            }
                            // A full rebind is needed because the layout may change from the
                            // multi-transfer form to header, amount and footer.
                            notifyDataSetChanged();
                        }
                    },
                    null
            )
                    .show(mActivity.getSupportFragmentManager(), "dialog");
        }

        /**
         * Gets executed after an update gets made to the value in the ViewHolder.
         * It computes for the balance for the selection and updates the last transfer.
         */
        private void updateCurrentSelectionNetBalance() {
            try {
                // With zero or one transfer there is nothing to balance; onAmountNetUpdate writes
                // a single transfer's value directly.
                if (mTransfers.size() <= 1) return;

                // Sums the nets of every transfer except the last; null nets are skipped.
                Double net = 0.0;
                boolean hasZero = false;
                for (int i = 0; i < mTransfers.size() - 1; i++) {
                    Double currentNet = getCurrentSelectionTransferNet(mTransfers.get(i));
                    if (currentNet != null) {
                        net += currentNet;
                        // Tracks whether some transfer holds an explicit zero. This lets a real
                        // zero sum be told apart from all nets being null.
                        if (currentNet == 0.0) {
                            hasZero = true;
                        }
                    }
                }
                // The sum becomes null when it is zero and no transfer held an explicit zero. For
                // example, nets null and null give null, while 0.0 and null give 0.0.
                net = (hasZero || net != 0.0) ? net : null;
                // The last transfer gets total minus sum. With a total of 1000 and others 300 and
                // 250, it gets 450. With no total it gets minus the sum; with no sum it gets the
                // whole total.
                if (getCurrentSelectionAggregateNet() == null) {
                    net = (net != null) ? -net : null;
                } else {
                    net = (net != null) ? getCurrentSelectionAggregateNet() - net
                            : getCurrentSelectionAggregateNet();
                }
                int lastTransferIndex = mTransfers.size() - 1;
                // Adding 0.0 turns a -0.0 result into 0.0 before it is stored.
                setCurrentSelectionTransferNet(
                        (net != null) ? net + 0.0 : null,
                        mTransfers.get(lastTransferIndex)
                );
                // The last transfer's row is the item just above the footer.
                notifyItemChanged(getItemCount() - 2);
            } catch (Exception e) {
                //Todo: log failed to compute net balance data.
            }
        }

        private void updateCurrentSelectionFinalQuantityBalance() {
            try {
                // Same balancing as the net version, applied to final quantities; single-transfer
                // lists are left alone.
                if (mTransfers.size() <= 1) return;

                Double finalQuantity = 0.0;
                boolean hasZero = false;
                // Sums the final quantities of all but the last transfer, skipping nulls and
                // noting explicit zeros.
                for (int i = 0; i < mTransfers.size() - 1; i++) {
                    Double currentFinalQuantity = getCurrentSelectionTransferFinalQuantity(mTransfers.get(i));
                    if (currentFinalQuantity != null) {
                        finalQuantity += currentFinalQuantity;
                        if (currentFinalQuantity == 0.0) {
                            hasZero = true;
                        }
                    }
                }
                // A zero sum with no explicit zero means every value was null, so the sum becomes
                // null.
                finalQuantity = (hasZero || finalQuantity != 0.0) ? finalQuantity : null;
                // The last transfer takes the remainder. A total of 900 with others 280 and 220
                // leaves 400 for it.
                if (getCurrentSelectionAggregateFinalQuantity() == null) {
                    finalQuantity = (finalQuantity != null) ? -finalQuantity : null;
                } else {
                    finalQuantity = (finalQuantity != null) ? getCurrentSelectionAggregateFinalQuantity() - finalQuantity
                            : getCurrentSelectionAggregateFinalQuantity();
                }
                int lastTransferIndex = mTransfers.size() - 1;
                // Adding 0.0 stores 0.0 instead of -0.0.
                setCurrentSelectionTransferFinalQuantity(
                        (finalQuantity != null) ? finalQuantity + 0.0 : null,
                        mTransfers.get(lastTransferIndex)
                );
                // Refreshes the last transfer's row, just above the footer.
                notifyItemChanged(getItemCount() - 2);
            } catch (Exception e) {
                //Todo: log failed to compute final quantity balance data.
            }
        }

        /**
         * Returns the first non-null gross on the given side, in list order. It returns null for
         * an empty list, when every value is null, or when reading fails.
         */
        private Double getGrosQuantity(HaulingSelection selection) {
            if (mTransfers.size() == 0) {
                return null;
            }
            try {
                for (Transfer transfer : mTransfers) {
                    Double gross = null;
                    switch (selection) {
                        case ORIGIN:
                            gross = transfer.getFrom().getGroupMetrics().getGrossQuantity();
                            break;
                        case DESTINATION:
                            gross = transfer.getTo().getGroupMetrics().getGrossQuantity();
                            break;
                    }
                    if (gross != null) {
                        return gross;
                    }
                }
            } catch (Exception e) {
                //Todo: log failed to get gross quantity.
            }
            return null;
        }

        /**
         * Returns the first non-null tare on the given side in list order, with the same null
         * cases as the gross lookup.
         */
        private Double getTareQuantity(HaulingSelection selection) {
            if (mTransfers.size() == 0) {
                return null;
            }
            try {
                for (Transfer transfer : mTransfers) {
                    Double tare = null;
                    switch (selection) {
                        case ORIGIN:
                            tare = transfer.getFrom().getGroupMetrics().getTareQuantity();
                            break;
                        case DESTINATION:
                            tare = transfer.getTo().getGroupMetrics().getTareQuantity();
                            break;
                    }
                    if (tare != null) {
                        return tare;
                    }
                }
            } catch (Exception e) {
                //Todo: log failed to get tare quantity.
            }
            return null;
        }

        /**
         * Returns the sum of all the Net Weight values for a given hauling selection
         */
        private Double computeAggregatedNet(HaulingSelection selection) {
            // An empty list gives null. Otherwise the sum starts at 0.0, so a list whose nets are
            // all null yields 0.0, not null.
            if (mTransfers.size() == 0) {
                return null;
            }
            try {
                // Null nets add nothing. For example, 400, null and 600 sum to 1000.
                Double aggregateNet = 0.0;
                for (Transfer transfer : mTransfers) {
                    Double net = null;
                    switch (selection) {
                        case ORIGIN:
                            net = transfer.getFrom().getMetrics().getTransferQuantity();
                            break;
                        case DESTINATION:
                            net = transfer.getTo().getMetrics().getTransferQuantity();
                            break;
                    }
                    if (net != null) {
                        aggregateNet += net;
                    }
                }
                return aggregateNet;
            } catch (Exception e) {
                //Todo: log failed to compute net quantity.
            }
            return null;
        }

        /**
         * Returns the sum of all the final quantity values for a given hauling selection
         */
        private Double computeAggregatedFinalQuantity(HaulingSelection selection) {
            // Same summing as computeAggregatedNet, over final quantities: an empty list gives
            // null, and all-null values give 0.0.
            if (mTransfers.size() == 0) {
                return null;
            }
            try {
                Double aggregateFinalQuantity = 0.0;
                for (Transfer transfer : mTransfers) {
                    Double finalQuantity = null;
                    switch (selection) {
                        case ORIGIN:
                            finalQuantity = transfer.getFrom().getMetrics().getAccountQuantity();
                            break;
                        case DESTINATION:
                            finalQuantity = transfer.getTo().getMetrics().getAccountQuantity();
                            break;
                    }
                    if (finalQuantity != null) {
                        aggregateFinalQuantity += finalQuantity;
                    }
                }
                return aggregateFinalQuantity;
            } catch (Exception e) {
                //Todo: log failed to compute final quantity.
            }
           return null;
        }

        /**
         * Computes the Net Weight as the current selection's gross minus its tare.
         * @return the computed Net Weight, or null if neither gross nor tare is set
         */
        private Double recomputeAggregatedNet() {
            // A missing gross or tare counts as 0.0 once the other is present. Gross 5000 with no
            // tare gives 5000; tare 2000 with no gross gives -2000.
            Double netWeight = 0.0;
            Double grossValue = 0.0;
            boolean hasGross = false;
            if (getCurrentSelectionGross() != null) {
                grossValue = getCurrentSelectionGross();
                hasGross = true;
            }
            Double tareValue = 0.0;
            // hasTare starts from hasGross, so gross alone is enough to produce a result.
            boolean hasTare = hasGross;
            if (getCurrentSelectionTare() != null) {
                tareValue = getCurrentSelectionTare();
                hasTare = true;
            }
            if (hasTare) {
                netWeight = grossValue - tareValue;
            } else {
                return null;
            }
            return netWeight;
        }

        /**
         * Sums up the final quantity values computed from each transfer's Net Weight, moisture and
         * crop shrinkage.
         * NOTE: The Net Weight values will be used to recompute and create a final quantity.
         */
        private Double recomputeAggregatedFinalQuantity() {
            // With one transfer, its final quantity comes straight from its own net, moisture,
            // crop product and shrinkage, and may be null.
            if (mTransfers.size() == 1) {
                return computeFinalQuantity(getCurrentSelectionTransferNet(mTransfers.get(0)),
                        getCurrentSelectionTransferMoisture(mTransfers.get(0)),
                        mTransfers.get(0).getCropProduct(),
                        getCurrentSelectionCropShrinkage(mTransfers.get(0)));
            } else {
                // With several transfers, each one's final quantity is recomputed from its own net
                // and summed. Transfers without a net add nothing.
                Double finalQuantity = 0.0;
                boolean hasZero = false;
                for (int i = 0; i < mTransfers.size(); i++) {
                    Transfer t = mTransfers.get(i);
                    Double quantity = computeFinalQuantity(
                            getCurrentSelectionTransferNet(t),
                            getCurrentSelectionTransferMoisture(t),
                            t.getCropProduct(),
                            getCurrentSelectionCropShrinkage(t));
                    if (quantity != null) {
                        finalQuantity += quantity;
                        if (Double.compare(quantity, 0.0) == 0) {
                            hasZero = true;
                        }
                    }
                }
                // A zero sum with no transfer yielding an exact zero is reported as null, the same
                // as when no transfer has a net.
                if (Double.compare(finalQuantity, 0.0) == 0) {
                    if (!hasZero) {
                        return null;
                    }
                }
                return finalQuantity;
            }
        }

        /**
         * Computes for the Net Weight
         *
         * @param finalQuantity the final quantity value (account quantity)
         * @param moisture      the moisture value
         * @param cropProduct   the transfer's crop product
         */
        private Double computeNet(Double finalQuantity, Double moisture, CropProduct cropProduct, CropShrinkage cropShrinkage) {
            // A null final quantity gives a null net. This is the inverse of computeFinalQuantity:
            // convert units first, then undo the moisture adjustment.
            if (finalQuantity == null) return null;

            // The caller's moisture is kept so the default moisture is used only when none was
            // given. A missing value counts as 0.0 for the threshold test.
            Double givenMoisture = moisture;
            if (moisture == null) {
                moisture = 0.0;
            }

            Double net;

            // Converts from the account unit to the transfer unit. The units always come from the
            // first transfer's ids, with its crop product's units as fallback arguments.
            net = mConversionGraph.convert(finalQuantity,
                    mConversionGraph.getUnit(mTransfers.get(0).getAccountUnitId(mTransfers.get(0).getCropProduct().getInventoryUnitId()))
                    , mConversionGraph.getUnit(mTransfers.get(0).getTransferUnitId(mTransfers.get(0).getCropProduct().getTransferUnitId())));

            // Adjust for storage container crop type shrinkage properties if they exist
            if (cropShrinkage != null &&
                    DoubleUtils.isValid(cropShrinkage.getTargetMoisture()) &&
                    moisture.compareTo(cropShrinkage.getTargetMoisture()) > 0) {
                // Fall back to the default moisture when none was given
                if (givenMoisture == null && cropShrinkage.getDefaultMoisture() != null) {
                    moisture = cropShrinkage.getDefaultMoisture();
                }
                double moistureFraction = (moisture == null) ? 0.0 : moisture;
                // Crops with moisture correction scale by the ratio of dry fractions. For moisture
                // 0.20 and target 0.15 the ratio is 0.80 / 0.85, so a final 941.18 divides back to
                // about 1000.
                if (cropProduct.getHasMoistureCorrection()) {
                    double f0 = 1 - moistureFraction;
                    double fc = 1 - cropShrinkage.getTargetMoisture();
                    net /= (f0 / fc);

                } else {
                    // Without correction, only the excess over target counts, times the shrink
                    // factor, which defaults to 1. An excess of 0.05 divides 950 by 0.95, giving
                    // 1000.
                    double uDelta = moistureFraction - cropShrinkage.getTargetMoisture();
                    double shrinkFactor = cropShrinkage.getShrinkFactor() != null ? cropShrinkage.getShrinkFactor() : 1;

                    if (uDelta > 0) {
                        net = net / (1 - uDelta * shrinkFactor);
                    }
                }
            }

            return net;
        }

        /**
         * Computes for the Final Quantity
         *
         * @param net         the Net Weight value
         * @param moisture    the moisture value
         * @param cropProduct the transfer's crop product
         */
        private Double computeFinalQuantity(Double net, Double moisture, CropProduct cropProduct, CropShrinkage cropShrinkage) {
            // A null net gives a null final quantity, which the balance and sum helpers treat as
            // absent.
            if (net == null) return null;

            // The caller's moisture is kept to decide on the default-moisture fallback. A missing
            // value counts as 0.0 when compared with the target.
            Double givenMoisture = moisture;
            if (moisture == null) {
                moisture = 0.0;
            }

            Double finalQuantity;

            // Converts from the transfer unit to the account unit, the reverse of computeNet,
            // again using the first transfer's unit ids for every transfer.
            finalQuantity = mConversionGraph.convert(net,
                    mConversionGraph.getUnit(mTransfers.get(0).getTransferUnitId(mTransfers.get(0).getCropProduct().getTransferUnitId())),
                    mConversionGraph.getUnit(mTransfers.get(0).getAccountUnitId(mTransfers.get(0).getCropProduct().getInventoryUnitId()))
            );

            // Adjust for storage container crop type shrinkage properties if they exist
            if (cropShrinkage != null &&
                    DoubleUtils.isValid(cropShrinkage.getTargetMoisture()) &&
                    moisture.compareTo(cropShrinkage.getTargetMoisture()) > 0) {
                // Fall back to the default moisture when none was given
                if (givenMoisture == null && cropShrinkage.getDefaultMoisture() != null) {
                    moisture = cropShrinkage.getDefaultMoisture();
                }
                double moistureFraction = (moisture == null) ? 0.0 : moisture;
                // With moisture correction, the quantity scales by (1 - moisture) / (1 - target).
                // For 1000 at 0.20 moisture and a 0.15 target, that gives 1000 × 0.80 / 0.85,
                // about 941.18.
                if (cropProduct.getHasMoistureCorrection()) {
                    double f0 = 1 - moistureFraction;
                    double fc = 1 - cropShrinkage.getTargetMoisture();
                    finalQuantity *= (f0 / fc);

                } else {
                    // Without correction, the quantity shrinks by the moisture excess times the
                    // shrink factor, only when the excess is positive. With 0.20 against 0.15 and
                    // factor 1, 1000 becomes 950.
                    double uDelta = moistureFraction - cropShrinkage.getTargetMoisture();
                    double shrinkFactor = cropShrinkage.getShrinkFactor() != null ? cropShrinkage.getShrinkFactor() : 1;

                    if (uDelta > 0) {
                        finalQuantity = finalQuantity * (1 - uDelta * shrinkFactor);
                    }
                }
            }

            return finalQuantity;
        }

        /**
         * Checks if either net weight or final quantity is available for the list of transfers.
         *
         * @param type      NET_WEIGHT_FIELD | FINAL_QUANTITY_FIELD
         * @param selection HaulingSelection.ORIGIN | HaulingSelection.DESTINATION
         * @return true if at least one transfer contains a value either for net weight or final
         * quantity, false otherwise.
         */
        private boolean checkValueAvailableAcrossTransfers(int type, HaulingSelection selection) {
            // Returns true on the first transfer that has the chosen field on the chosen side; an
            // unknown field type returns false.
            switch (type) {
                case NET_WEIGHT_FIELD:
                    for (Transfer t : mTransfers) {
                        switch (selection) {
                            case ORIGIN:
                                if (t.getFrom().getMetrics().getTransferQuantity() != null) {
                                    return true;
                                }
                                break;
                            case DESTINATION:
                                if (t.getTo().getMetrics().getTransferQuantity() != null) {
                                    return true;
                                }
                                break;
                        }
                    }
                    break;
                case FINAL_QUANTITY_FIELD:
                    for (Transfer t : mTransfers) {
                        switch (selection) {
                            case ORIGIN:
                                if (t.getFrom().getMetrics().getAccountQuantity() != null) {
                                    return true;
                                }
                                break;
                            case DESTINATION:
                                if (t.getTo().getMetrics().getAccountQuantity() != null) {
                                    return true;
                                }
                                break;
                        }
                    }
                    break;
                default:
                    return false;
            }
            return false;
        }

        /**
         * Returns a copy of the specified transfer as a new member of the transfer group, with the
         * Net Weight and Final Quantity set to 0 where other transfers already have such values.
         */
        Transfer copyTransferData(Transfer transfer) {
            // Copies shared attributes from the given transfer but gives the new one its own
            // creation time, no notes and fresh quantities. Any exception makes it return null,
            // which the split button checks for.
            try {
                Transfer copy = new Transfer();
                // The creation time is set to now, so setLastModifiedTransfer can rank the copy
                // when transfer dates tie.
                copy.setCreateDate(DateTimeUtils.DatetimeISONow());
                copy.setTransferDate(transfer.getTransferDate());
                copy.setNotes(null);
                copy.setFrom(copyFromTo(transfer.getFrom(), HaulingSelection.ORIGIN));
                copy.setTo(copyFromTo(transfer.getTo(), HaulingSelection.DESTINATION));
                copy.setType(transfer.getType());
                copy.setUserCreated(transfer.getUserCreated());
                copy.setContributing(transfer.getContributing());
                copy.setCropProductId(transfer.getCropProductId());
                copy.setCropProduct(transfer.getCropProduct());
                copy.setProductionCycleId(transfer.getProductionCycleId());
                copy.setProductionCycle(transfer.getProductionCycle());
                copy.setOperatorId(transfer.getOperatorId());
                copy.setOperator(transfer.getOperator());
                copy.setEquipmentId(transfer.getEquipmentId());
                copy.setEquipment(transfer.getEquipment());
                copy.setContract(transfer.getContract());
                copy.setContractId(transfer.getContractId());
                copy.setScaleTicket(transfer.getScaleTicket());
                if(transfer.getAttributes() != null) {
                    copy.setAttributes(transfer.getAttributes());
                }
                if(transfer.getUiMessages() != null) {
                    // UiMessages are cloned, so later use-load-ID flag changes on the copy do not
                    // touch the source's messages object.
                    copy.setUiMessages(transfer.getUiMessages().getClone());
                }
                if (transfer.getContext() != null) {
                    copy.setContext(transfer.getContext());
                }

                // Links the copy to the adapter's transfer group through a new member record
                // pointing both ways.
                TransferGroupMember transferGroupMember = new TransferGroupMember();
                transferGroupMember.setTransfer(copy);
                transferGroupMember.setTransferGroup(mTransferGroup);
                transferGroupMember.setTransferGroupId(mTransferGroup.getId());
                transferGroupMember.setTransferId(copy.getId());
                copy.setTransferGroupMember(transferGroupMember);
                return copy;
            } catch (Exception e) {
                // Todo: log failed to copy transfer data
            }
            return null;
        }

        /**
         * Builds the origin or destination half of a split copy: fresh group metrics, copied ids
         * and units, and seeded quantities.
         */
        private TransferBase.FromTo copyFromTo(TransferBase.FromTo fromTo, HaulingSelection selection) {
            TransferBase.FromTo copy = new TransferBase.FromTo();
            // The plain quantity starts null; amounts come from the metrics set below.
            copy.setQuantity(null);
            copy.setQuantityUnitId(fromTo.getQuantityUnitId());
            copy.setMetrics(fromTo.provideMetrics());

            // If any existing transfer has a final quantity on this side, the copy starts at 0.0
            // instead of null. The balance helpers then count it as an explicit zero rather than a
            // missing value.
            if (checkValueAvailableAcrossTransfers(FINAL_QUANTITY_FIELD, selection)) {
                copy.getMetrics().setAccountQuantity(0.0);
            }
            // Net is seeded the same way, from whether any transfer already has a net on this
            // side.
            if (checkValueAvailableAcrossTransfers(NET_WEIGHT_FIELD, selection)) {
                copy.getMetrics().setTransferQuantity(0.0);
            }
            copy.getMetrics().setAccountQuantityUnitId(fromTo.getMetrics().getAccountQuantityUnitId());
            copy.getMetrics().setTransferQuantityUnitId(fromTo.getMetrics().getTransferQuantityUnitId());
            copy.getMetrics().setPercentMoisture(fromTo.getMetrics().getPercentMoisture());
            if (fromTo.getMetrics().getQualityMetrics() != null) {
                // Quality metrics are put into a new HashMap, so edits to the copy's map do not
                // change the source's map.
                copy.getMetrics().setQualityMetrics(new HashMap<>(fromTo.getMetrics().getQualityMetrics()));
            }

            // A new GroupMetrics object with gross, tare and ids copied field by field, so later
            // group edits set values on each transfer's own object.
            copy.setGroupMetrics(new TransferBase.FromTo.GroupMetrics());
            copy.getGroupMetrics().setGrossQuantity(fromTo.getGroupMetrics().getGrossQuantity());
            copy.getGroupMetrics().setGrossQuantityUnitId(fromTo.getGroupMetrics().getGrossQuantityUnitId());
            copy.getGroupMetrics().setTareQuantity(fromTo.getGroupMetrics().getTareQuantity());
            copy.getGroupMetrics().setTareQuantityUnitId(fromTo.getGroupMetrics().getTareQuantityUnitId());
            copy.getGroupMetrics().setBolId(fromTo.getGroupMetrics().getBolId());
            copy.getGroupMetrics().setLoadId(fromTo.getGroupMetrics().getLoadId());
            copy.getGroupMetrics().setLotId(fromTo.getGroupMetrics().getLotId());
            copy.getGroupMetrics().setTicketId(fromTo.getGroupMetrics().getTicketId());

            copy.setBusinessObjectClass(fromTo.getBusinessObjectClass());
            copy.setBusinessObjectId(fromTo.getBusinessObjectId());
            copy.setStorageContainer(fromTo.getStorageContainer());
            copy.setNodeId(fromTo.getNodeId());
            return copy;
        }

        /**
         * Validates the header data and the origin and destination values of every transfer, and
         * the destination quality metrics if requested.
         *
         * @throws IllegalArgumentException if a transfer fails to be validated.
         */
        void checkValidLoad(boolean validateDestination) throws IllegalArgumentException {
            // Checks transfers in list order and stops at the first failure. Its message names
            // only that problem.
            for (int i = 0; i < mTransfers.size(); i++) {
                Transfer transfer = mTransfers.get(i);
                CropHaulingHeaderManager.validate(mActivity, transfer);
                validateTransferValues(HaulingSelection.ORIGIN, transfer);
                validateTransferValues(HaulingSelection.DESTINATION, transfer);
                if (validateDestination) {
                    // The quality-metric message uses a 1-based transfer number, so list index 0
                    // is reported as transfer 1.
                    validateDestinationQualityMetrics(transfer, i);
                }
            }
        }

        /**
         * Validates origin and destination values for missing or invalid data.
         *
         * @param selection the hauling selection
         * @param transfer  the transfer to be validated
         * @throws IllegalArgumentException if some required and/or optional data is invalid or missing
         */
        private void validateTransferValues(HaulingSelection selection, Transfer transfer) throws IllegalArgumentException {
            // Origin may leave both values empty, but neither may be negative. Destination
            // additionally needs a final quantity on at least one of the two sides.
            switch (selection) {
                case ORIGIN:
                    // Origin net and final quantity are not allowed to have negative values
                    if (transfer.getFrom().getMetrics().getTransferQuantity() != null &&
                            transfer.getFrom().getMetrics().getTransferQuantity() < 0) {
                        throw new IllegalArgumentException(mActivity.getString(R.string.negative_net_error));
                    }
                    if (transfer.getFrom().getMetrics().getAccountQuantity() != null &&
                            transfer.getFrom().getMetrics().getAccountQuantity() < 0) {
                        throw new IllegalArgumentException(mActivity.getString(R.string.negative_final_quantity_error));
                    }
                    break;
                case DESTINATION:
                    // Either the origin or the destination must have a final quantity
                    if (transfer.getFrom().getMetrics().getAccountQuantity() == null &&
                            transfer.getTo().getMetrics().getAccountQuantity() == null) {
                        throw new IllegalArgumentException(mActivity.getString(R.string.final_quantity_not_selected));
                    }

                    // The destination's net or final quantity has to be higher or equal to zero to be valid
                    if (transfer.getTo().getMetrics().getTransferQuantity() != null &&
                            transfer.getTo().getMetrics().getTransferQuantity() < 0) {
                        throw new IllegalArgumentException(mActivity.getString(R.string.negative_net_error));
                    }

                    if (transfer.getTo().getMetrics().getAccountQuantity() != null &&
                            transfer.getTo().getMetrics().getAccountQuantity() < 0) {
                        throw new IllegalArgumentException(mActivity.getString(R.string.negative_final_quantity_error));
                    }
                    break;
            }
        }

        /**
         * Skipped when the destination has no quality metrics map or no list of required metrics
         * is set. Otherwise any missing required metric stops the save.
         */
        private void validateDestinationQualityMetrics(Transfer transfer, int transferIndex) {
            HashMap<String, Object> qualityMetrics = transfer.getTo().getMetrics().getQualityMetrics();
            // validateQualityMetrics returns the name of a missing metric, or an empty value when
            // all are present.
            if (qualityMetrics != null && mRequiredQualityMetrics != null) {
                String missingQualityMetric =
                        QualityMetricView.validateQualityMetrics(qualityMetrics, mRequiredQualityMetrics);
                if (!TextUtils.isEmpty(missingQualityMetric)) {
                    throw new IllegalArgumentException(mActivity.getString(
                            R.string.destination_quality_metric_missing_for_transfer,
                            missingQualityMetric,
                            transferIndex + 1));
                }
            }
        }

        /**
         * @return true if every transfer in the list is valid, false otherwise.
         */
        private boolean shouldSplit() {
            // Reuses full validation without quality metrics and turns a thrown
            // IllegalArgumentException into false.
            boolean shouldSplit;
            try {
                checkValidLoad(false);
                shouldSplit = true;
            } catch (IllegalArgumentException e) {
                shouldSplit = false;
            }
            return shouldSplit;
        }

        /**
         * Runs only the header validation on the given transfer; any IllegalArgumentException
         * means the amount section stays disabled.
         */
        private boolean shouldEnableAmountSection(Transfer transfer) {
            boolean enabled;
            try {
                CropHaulingHeaderManager.validate(mActivity, transfer);
                enabled = true;
            } catch (IllegalArgumentException e) {
                enabled = false;
            }
            return enabled;
        }
    }
}
