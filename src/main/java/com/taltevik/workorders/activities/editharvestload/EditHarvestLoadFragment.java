/*
 * Shows an editor for one harvest load as a scrolling list of rows and passes user and lifecycle
 * events to a presenter picked by the "type" argument. inject() reads that argument and builds one
 * of three components, each of which fills mPresenter. If the type is missing or unmatched,
 * mPresenter stays null, which is why every presenter call here is null-checked. The presenter
 * pushes state in through the view setters, which store it in the nested adapter without
 * redrawing; the refresh methods then post adapter notifications to the main thread. The adapter
 * draws one row per transfer, a header when there are several transfers, and a footer with split
 * and save buttons.
 */
package com.taltevik.workorders.activities.editharvestload;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.workorder.AddBaseHarvestLoadView;
import com.taltevik.workorders.views.workorder.HarvestLoadAmountView;
import com.taltevik.workorders.views.workorder.HarvestTransferLoadView;
import com.taltevik.workorders.vtl.GranularToolbar;

import java.util.List;

import javax.inject.Inject;

public class EditHarvestLoadFragment extends InjectableMVPContentFragment implements
        EditHarvestLoadContract.View, View.OnClickListener {

    /**
     * Assigned by field injection when a component built in inject() runs inject(this); null when
     * no component was built.
     */
    @Inject
    protected EditHarvestLoadContract.Presenter mPresenter;

    private EditHarvestLoadAdapter mAdapter;

    private Toolbar mToolbar;
    private TextView mBluetoothStatus;

    /**
     * Read from the "type" argument in inject(); it decides which presenter component is built,
     * how onFinish() leaves the screen, and the save button label.
     */
    private EditHarvestLoadContract.ConfigurationType mConfigurationType;

    private EditHarvestLoadContract.Mode mMode;

    /**
     * Same list reference handed to the adapter, so indexOf() in the refresh methods finds indexes
     * in the exact list the adapter draws.
     */
    private List<Transfer> mTransfers;

    /**
     * The arguments must carry a "type" Serializable and, for HARVEST, a "work_order"
     * ContentValues parcelable; inject() reads both.
     */
    public static EditHarvestLoadFragment NewInstance(Bundle data) {
        EditHarvestLoadFragment fragment = new EditHarvestLoadFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_edit_harvest_load, container, false);

        mToolbar = rootView.findViewById(R.id.toolbar);

        RecyclerView loadContainer = rootView.findViewById(R.id.load_container);
        loadContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new EditHarvestLoadAdapter(getActivity());
        loadContainer.setAdapter(mAdapter);
        // With no item animator, the frequent notifyItemChanged calls rebind rows in place without
        // change animations.
        loadContainer.setItemAnimator(null);

        // Hands over whatever configuration type inject() has read; the footer uses it to pick the
        // save button label.
        mAdapter.setConfigurationType(mConfigurationType);
        ViewUtils.LoseFocusWhenScrolling(loadContainer, loadContainer);

        mBluetoothStatus = rootView.findViewById(R.id.bluetooth_status);
        mBluetoothStatus.setSelected(true);
        mBluetoothStatus.setOnClickListener(this);

        // Gives the fragment arguments to the presenter, then starts it; both are skipped when
        // inject() built no component.
        if (mPresenter != null) {
            mPresenter.loadFragmentData(getArguments());
            mPresenter.start();
        }

        return rootView;
    }

    @Override
    public void setMode(EditHarvestLoadContract.Mode mode) {
        // Kept here for the toolbar title and passed to the adapter; rows only show the new mode
        // on their next bind.
        mMode = mode;
        mAdapter.setMode(mode);
    }

    @Override
    public void setUpToolbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);

        GranularToolbar.SetUp(activity, null, getString(R.string.cancel),
                new GranularToolbar.Listener() {
            @Override
            public void onNegativeButtonClick() {
                // A null result makes onFinish() report RESULT_CANCELED for HARVEST.
                onFinish(null);
            }

            @Override
            public void onPositiveButtonClick() {

            }
        });

        // The title reads edit_load only in EDIT_LOAD mode; any other mode, or a mode not yet set,
        // shows add_load, so setMode() must run before this for the title to match.
        GranularToolbar.SetTitle((AppCompatActivity) getActivity(), mMode != null &&
                mMode == EditHarvestLoadContract.Mode.EDIT_LOAD ? R.string.edit_load
                : R.string.add_load);
    }

    @Override
    protected void inject() {
        // Requires getArguments() to be non-null.
        mConfigurationType =
                (EditHarvestLoadContract.ConfigurationType)
                        getArguments().getSerializable("type");
        // With no "type" argument, no component is built and mPresenter stays null.
        if (mConfigurationType != null) {
            switch (mConfigurationType) {
                case HARVEST: {
                    // The work order arrives as ContentValues and is turned into a Cursor so
                    // WorkOrder.load can read it; the cursor is closed as soon as loading
                    // finishes.
                    Cursor c = DBUtils.FromContentValues(
                            getArguments().getParcelable("work_order"));
                    WorkOrder workOrder = new WorkOrder().load(ModelLoader.INSTANCE, c);
                    c.close();

                    setComponent(((BaseActivity) getActivity()).getActivityComponent()
                            .workOrderPresenterComponent()
                            .workOrderPresenterModule(new WorkOrderPresenterModule(this, workOrder))
                            .build());
                    if (mWorkOrderPresenterComponent != null) {
                        mWorkOrderPresenterComponent.inject(this);
                    }
                    break;
                }
                case RECORD_EDITOR: {
                    setComponent(((BaseActivity) getActivity()).getActivityComponent()
                            .recordPresenterComponent()
                            .recordPresenterModule(new RecordPresenterModule(this))
                            .build());
                    // This branch also needs mData to be set before it injects; otherwise
                    // mPresenter stays null.
                    if (mRecordPresenterComponent != null && mData != null) {
                        mRecordPresenterComponent.inject(this);
                    }
                    break;
                }
                case UNPLANNED_WORK:
                    setComponent(((BaseActivity) getActivity()).getActivityComponent()
                            .fragmentComponent()
                            .fragmentModule(new FragmentModule(this))
                            .build());
                    if (mFragmentComponent != null) {
                        mFragmentComponent.inject(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setTransferList(List<Transfer> transfers) {
        // Both this fragment and the adapter hold the same list. The whole screen is redrawn
        // because the row count and the view types depend on the list size.
        mTransfers = transfers;
        mAdapter.setTransfers(transfers);
        refresh(EditHarvestLoadContract.View.RefreshType.EntireScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            // The Bluetooth connection follows the lifecycle: it is set up in onStart, resumed in
            // onResume, paused in onPause, and destroyed, with the presenter stopped, in
            // onDestroy.
            mPresenter.initBluetoothConnection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view through Config each time the fragment resumes.
        Config.Mixpanel.ViewScreen(getActivity(),
                getString(R.string.screen_add_harvest_load));

        if (mPresenter != null) {
            mPresenter.resumeBluetoothConnection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pauseBluetoothConnection();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroyBluetoothConnection();
            mPresenter.stop();
        }
    }

    @Override
    public void refresh(EditHarvestLoadContract.View.RefreshType refreshType) {
        // Posting to the main looper lets callers on any thread use this method; mTransfers is
        // checked when the posted task runs, not when it is posted. With n>1 transfers the
        // positions are: header at 0, transfer rows 1..n, footer n+1. With one transfer, the load
        // row is at 0 and the footer at 1.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mTransfers == null || mTransfers.isEmpty()) {
                return;
            }
            switch (refreshType) {
                case Balance:
                    // The balance row is the last transfer row, getItemCount()-2. For example, 3
                    // transfers give 5 items, so position 3 is rebound. With one transfer there is
                    // no separate balance row and nothing is notified.
                    if (mTransfers.size() > 1) {
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 2);
                    }
                    break;
                case EntireScreen:
                    mAdapter.notifyDataSetChanged();
                    break;
                case SplitLoad:
                    // SplitLoad targets the footer, the last position, so the split button picks
                    // up a new mShouldSplit.
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    break;
                case AmountSection:
                    // Position 0 is the header when there are several transfers, and the single
                    // load row otherwise.
                    mAdapter.notifyItemChanged(0);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void refreshTransfer(Transfer transfer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mTransfers == null || mTransfers.isEmpty()) {
                return;
            }
            // indexOf() matches with equals(), not by reference.
            int idx = mTransfers.indexOf(transfer);
            // With several transfers the header occupies the first adapter position
            int position = mTransfers.size() > 1 ? idx + 1 : idx;

            // The header binds mTransfers.get(0), so a change to the first transfer rebinds both
            // the header at 0 and that transfer's row at 1.
            if (idx == 0 && mTransfers.size() > 1) {
                mAdapter.notifyItemRangeChanged(idx, 2);
            } else if (position < mAdapter.getItemCount()) {
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void refreshTransfersInRange(Transfer startTransfer, Transfer endTransfer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mTransfers == null || mTransfers.isEmpty()) {
                return;
            }
            // With several transfers, the end index always moves past the header, but the start
            // index moves only when it is above 0. So a range that starts at the first transfer
            // also rebinds the header. For example, 3 transfers with start index 0 and end index 2
            // give positions 0 to 3, a count of 4.
            int idxStart = mTransfers.indexOf(startTransfer);
            if (mTransfers.size() > 1 && idxStart > 0) {
                idxStart += 1;
            }
            int idxEnd = mTransfers.indexOf(endTransfer);
            if (mTransfers.size() > 1) {
                idxEnd += 1;
            }

            // Nothing is notified unless both positions fall inside the adapter and the end does
            // not come before the start.
            if (idxStart >= 0 && idxStart < mAdapter.getItemCount()
                    && idxEnd >= idxStart && idxEnd < mAdapter.getItemCount()) {
                mAdapter.notifyItemRangeChanged(idxStart, idxEnd - idxStart + 1);
            }
        });
    }

    @Override
    public void setBluetoothEnabled(boolean enabled) {
        // Hides the status bar when Bluetooth is off; the adapter flag reaches the rows only on
        // their next bind.
        mBluetoothStatus.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mAdapter.setBluetoothEnabled(enabled);
    }

    @Override
    public void onBluetoothConnecting(String deviceName) {
        // An empty or null device name gives the plain reconnecting text; otherwise the name is
        // added through the colon_strings_quotation_marks format.
        String text = TextUtils.isEmpty(deviceName)
                ? getString(R.string.bluetooth_reconnecting)
                : getString(R.string.colon_strings_quotation_marks,
                getString(R.string.bluetooth_reconnecting), deviceName);
        mBluetoothStatus.setText(text);
        mBluetoothStatus.setBackgroundResource(R.color.error_red);
    }

    @Override
    public void onBluetoothConnected(String deviceName) {
        mBluetoothStatus.setText(getString(R.string.bluetooth_connected, deviceName));
        // Only the connected state uses confirm_blue; every other Bluetooth state shown here uses
        // error_red.
        mBluetoothStatus.setBackgroundResource(R.color.confirm_blue);
        mAdapter.setBluetoothConnected(true);
    }

    @Override
    public void onBluetoothDisconnected(String deviceName) {
        mBluetoothStatus.setText(getString(R.string.disconnected));
        // Clears the flag the adapter passes to setBluetoothState when rows bind.
        mAdapter.setBluetoothConnected(false);
        mBluetoothStatus.setBackgroundResource(R.color.error_red);
    }

    @Override
    public void onBluetoothConnectionFailed(String deviceName) {
        // Shows the passed string as it is.
        mBluetoothStatus.setText(deviceName);
        mBluetoothStatus.setBackgroundResource(R.color.error_red);
    }

    @Override
    public void onBluetoothError(String errorMessage) {
        mBluetoothStatus.setText(errorMessage);
        mBluetoothStatus.setBackgroundResource(R.color.error_red);
    }

    @Override
    public void setActionListener(EditHarvestLoadContract.OnLoadActionListener listener) {
        // This and the setters below store values in the adapter without notifying it, so they
        // reach the rows only after a refresh call or a rebind.
        mAdapter.setActionListener(listener);
    }

    @Override
    public void setTransferType(EditHarvestLoadContract.TransferType transferType) {
        mAdapter.setTransferType(transferType);
    }

    @Override
    public void setTransferGroup(TransferGroup transferGroup) {
        mAdapter.setTransferGroup(transferGroup);
    }

    @Override
    public void setAggregatedValues(Double aggregateStartEmptyGross,
                                    Double aggregateEndEmptyGross,
                                    Double aggregateNet,
                                    Double aggregateFinalQuantity) {
        mAdapter.setAggregatedValues(aggregateStartEmptyGross, aggregateEndEmptyGross,
                aggregateNet, aggregateFinalQuantity);
    }

    @Override
    public void setMoistureAvailable(boolean moistureAvailable) {
        mAdapter.setMoistureAvailable(moistureAvailable);
    }

    @Override
    public void setShouldSplit(boolean shouldSplit) {
        mAdapter.setShouldSplit(shouldSplit);
    }

    @Override
    public void onClick(View v) {
        // Only the Bluetooth status bar registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.bluetooth_status:
                if (mPresenter != null) {
                    mPresenter.onBluetoothStatusClick();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setPresenter(EditHarvestLoadContract.Presenter presenter) {
        // Injected by Dagger
    }

    @Override
    public void onFinish(Intent result) {
        // HARVEST ends the activity, with RESULT_OK and the given intent or RESULT_CANCELED when
        // it is null. RECORD_EDITOR pops the activity's fragment back stack. UNPLANNED_WORK and
        // any other type do nothing here.
        switch (mConfigurationType) {
            case HARVEST:
                if (result != null) {
                    getActivity().setResult(Activity.RESULT_OK, result);
                } else {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                getActivity().finish();
                break;
            case RECORD_EDITOR:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    /**
     * Builds its rows from mTransfers: one transfer gives a load row and a footer, and n>1 give a
     * header, n transfer rows and a footer. All other state comes in through setters and is read
     * only when a row binds.
     */
    private static class EditHarvestLoadAdapter extends RecyclerView.Adapter<EditHarvestLoadAdapter.ViewHolder> {
        private static final int TYPE_DEFAULT = 1;
        private static final int TYPE_HEADER = 2;
        private static final int TYPE_TRANSFER = 3;
        private static final int TYPE_FOOTER = 4;

        private EditHarvestLoadContract.OnLoadActionListener mActionListener;

        private Context mContext;
        private EditHarvestLoadContract.Mode mMode;
        private EditHarvestLoadContract.ConfigurationType mConfigurationType;
        private EditHarvestLoadContract.TransferType mTransferType;
        private TransferGroup mTransferGroup;

        private List<Transfer> mTransfers;

        /**
         * The four aggregates are passed unchanged to both the header and the single load row.
         */
        private Double mStartGross;
        private Double mEndTare;
        private Double mAggregateNet;
        private Double mAggregateFinalquantity;

        /**
         * Bluetooth flags passed to setBluetoothState on the header and load rows.
         */
        private boolean mBluetoothEnabled = false;
        private boolean mBluetoothConnected = false;
        private boolean mIsMoistureAvailable = false;
        private boolean mShouldSplit = false;

        EditHarvestLoadAdapter(Context context) {
            mContext = context;
        }

        void setActionListener(EditHarvestLoadContract.OnLoadActionListener actionListener) {
            mActionListener = actionListener;
        }

        void setMode(EditHarvestLoadContract.Mode mode) {
            mMode = mode;
        }

        void setConfigurationType(EditHarvestLoadContract.ConfigurationType configurationType) {
            mConfigurationType = configurationType;
        }

        void setTransferType(EditHarvestLoadContract.TransferType transferType) {
            mTransferType = transferType;
        }

        void setTransferGroup(TransferGroup transferGroup) {
            mTransferGroup = transferGroup;
        }

        void setTransfers(List<Transfer> transfers) {
            mTransfers = transfers;
        }

        void setAggregatedValues(Double aggregateStartEmptyGross,
                                 Double aggregateEndEmptyGross,
                                 Double aggregateNet,
                                 Double aggregateFinalQuantity) {
            mStartGross = aggregateStartEmptyGross;
            mEndTare = aggregateEndEmptyGross;
            mAggregateNet = aggregateNet;
            mAggregateFinalquantity = aggregateFinalQuantity;
        }

        void setMoistureAvailable(boolean moistureAvailable) {
            mIsMoistureAvailable = moistureAvailable;
        }

        void setShouldSplit(boolean shouldSplit) {
            mShouldSplit = shouldSplit;
        }

        void setBluetoothEnabled(boolean bluetoothEnabled) {
            mBluetoothEnabled = bluetoothEnabled;
        }

        void setBluetoothConnected(boolean bluetoothConnected) {
            mBluetoothConnected = bluetoothConnected;
        }

        @Override
        public EditHarvestLoadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            switch (viewType) {
                case TYPE_DEFAULT:
                    view = new AddBaseHarvestLoadView(parent.getContext());
                    break;
                case TYPE_HEADER:
                    view = new HarvestLoadAmountView(parent.getContext());
                    break;
                case TYPE_TRANSFER:
                    view = new HarvestTransferLoadView(parent.getContext());
                    break;
                case TYPE_FOOTER:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_split_button, parent, false);
                    break;
                default:
                    // Unknown view types fall back to the single-load view.
                    view = new AddBaseHarvestLoadView(parent.getContext());
            }

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EditHarvestLoadAdapter.ViewHolder holder, int position) {
            // All binding lives in the holder, which reads the adapter's current fields at bind
            // time.
            holder.bindView();
        }

        @Override
        public int getItemCount() {
            // A null or empty list shows no rows, not even the footer.
            if (mTransfers == null || mTransfers.size() <= 0) {
                return 0;
            }
            // For example, 1 transfer gives 2 items and 3 transfers give 5.
            return mTransfers.size() == 1 ? mTransfers.size() + 1 : mTransfers.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is always the last position: 1 for one transfer, n+1 for n transfers. No
            // position is requested while mTransfers is null, because getItemCount() returns 0
            // then.
            if ((mTransfers.size() == 1 && position == 1)
                    || (mTransfers.size() > 1 && position == mTransfers.size() + 1)) {
                return TYPE_FOOTER;
            }
            // Several transfers get a header and one row each; a single transfer keeps the old design
            if (mTransfers.size() > 1) {
                if (position == 0) {
                    return TYPE_HEADER;
                }
                return TYPE_TRANSFER;
            }
            return TYPE_DEFAULT;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView() {
                switch (getItemViewType()) {
                    // Transfer rows at positions 1..n map to list index position-1. The row at
                    // position n is the balance transfer, and the row at 1 carries the split-load
                    // header. Names use the 1-based position, so position 2 is named with the
                    // number 2.
                    case TYPE_TRANSFER:
                        HarvestTransferLoadView harvestTransferLoadView =
                                (HarvestTransferLoadView) itemView;
                        harvestTransferLoadView.setActionListener(mActionListener);
                        harvestTransferLoadView.setBalanceTransfer(
                                getAdapterPosition() == mTransfers.size());
                        harvestTransferLoadView.setData(mTransfers.get(getAdapterPosition() - 1));
                        harvestTransferLoadView.setTransferName(mContext.getString(R.string.transfer_num,
                                getAdapterPosition()));
                        harvestTransferLoadView.showSplitLoadHeader(getAdapterPosition() == 1);
                        break;
                    case TYPE_HEADER:
                        HarvestLoadAmountView harvestLoadAmountView =
                                (HarvestLoadAmountView) itemView;
                        harvestLoadAmountView.setActionListener(mActionListener);
                        harvestLoadAmountView.setIsGeneralSection(true);
                        harvestLoadAmountView.setTransferType(mTransferType);
                        // The header shows the first transfer together with the transfer group and
                        // the aggregates.
                        harvestLoadAmountView.setData(mTransferGroup, mTransfers.get(0), mMode, true);
                        harvestLoadAmountView.setAggregatedValues(mStartGross, mEndTare, mAggregateNet,
                                mAggregateFinalquantity);
                        harvestLoadAmountView.setMoistureAvailable(mIsMoistureAvailable);
                        harvestLoadAmountView.setBluetoothState(mBluetoothEnabled, mBluetoothConnected);
                        // Asks for IME action NEXT, since transfer rows follow the header.
                        harvestLoadAmountView.setLastItemImeOption(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case TYPE_DEFAULT:
                        AddBaseHarvestLoadView loadView = (AddBaseHarvestLoadView) itemView;
                        loadView.setActionListener(mActionListener);
                        loadView.setData(mTransferGroup, mTransfers.get(0), mMode);
                        loadView.setAggregatedValues(mStartGross, mEndTare, mAggregateNet,
                                mAggregateFinalquantity);
                        loadView.setMoistureAvailable(mIsMoistureAvailable);
                        loadView.setBluetoothState(mBluetoothEnabled, mBluetoothConnected);
                        loadView.setTransferType(mTransferType);
                        // This view type exists only in the one-transfer layout, where
                        // IME_ACTION_DONE is chosen.
                        loadView.setLastItemImeOption(mTransfers.size() > 1 ?
                                EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                        break;
                    case TYPE_FOOTER:
                        Button splitLoadButton = itemView.findViewById(R.id.split_transfer);
                        // The split button is enabled only while mShouldSplit is true;
                        // refresh(SplitLoad) rebinds this row after that flag changes.
                        splitLoadButton.setEnabled(mShouldSplit);
                        splitLoadButton.setOnClickListener(view -> {
                            // The listeners are attached at bind time, and the null check covers a
                            // row that binds before setActionListener() has run.
                            if (mActionListener != null) {
                                mActionListener.onSplitLoadClicked();
                            }
                        });

                        Button saveButton = itemView.findViewById(R.id.save_load);
                        // The label is next for UNPLANNED_WORK and save for every other type.
                        saveButton.setText(mConfigurationType ==
                                EditHarvestLoadContract.ConfigurationType.UNPLANNED_WORK ?
                                R.string.next : R.string.save);
                        saveButton.setOnClickListener(view -> {
                            if (mActionListener != null) {
                                mActionListener.onConfirmClicked();
                            }
                        });
                        break;
                }
            }
        }
    }
}
