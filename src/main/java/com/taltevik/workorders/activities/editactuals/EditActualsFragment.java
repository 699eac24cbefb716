/*
 * Shows and edits the actual values recorded for a job as a RecyclerView list: an hours row, an
 * area-covered row and one row per input actual, with a layout that depends on the mode. inject()
 * reads the "type" argument and uses it to pick a Dagger component and the presenter. The
 * presenter then calls setMode, setHours, setAreaCovered and setActuals. Each of the setters
 * merges the data into one list (hours, area, then actuals) and hands it to the inner Adapter.
 * Edits in the rows go back to the presenter through the view holders' callbacks, and onFinish
 * closes the screen in a way that depends on the type.
 */
package com.taltevik.workorders.activities.editactuals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.EditActualView;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.LastItemFillsDivider;
import com.taltevik.workorders.vtl.SmallValueUnitEditText;
import com.taltevik.workorders.vtl.ValueUnitEditText;
import com.taltevik.workorders.vtl.fragments.DurationPickerDialogFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the View side of EditActualsContract. The presenter is either injected or supplied
 * through setPresenter, depending on the type.
 */
public class EditActualsFragment extends InjectableMVPContentFragment implements EditActualsContract.View {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private Button mConfirmButton;
    private View mAddButton;
    private Adapter mAdapter;

    /**
     * Receives focus whenever focus has to be taken off the edit fields, for example before a
     * button click is sent to the presenter.
     */
    private View mFocusStealerView;

    /**
     * The view holders read these flags each time they bind a row. Their setters do not refresh
     * the list, so a change only shows up at the next bind.
     */
    private boolean mIsEditable = false;
    private boolean mUsePlannedAsActualsVisible = true;
    private boolean mAllowEditingSeeds = true;

    /**
     * These three values are the parts that refresh() joins into the adapter's list. They are kept
     * even while there is no adapter.
     */
    private Actual mAreaCovered;
    private Actual mHours;
    private List<Actual> mActuals;

    /**
     * Read from the arguments in inject(). It decides the Dagger component, the confirm button's
     * label and what onFinish does.
     */
    EditActualsContract.Type mType;

    /**
     * Injected for InputApplication and UnplannedWorkflow. For the record types it is set through
     * setPresenter, and it stays null when the component or mData was missing. onCreateView and
     * onDestroy check for null, but onActivityResult and the view holders do not.
     */
    @Inject protected EditActualsContract.Presenter mPresenter;

    /**
     * Expects the bundle built by GetArguments.
     */
    public static EditActualsFragment NewInstance(Bundle args){
        EditActualsFragment fragment = new EditActualsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the enums as ordinals, which inject() turns back into values with values()[ordinal],
     * so reordering either enum changes the meaning of saved bundles. The work order is stored
     * only when it has an id, but the InputApplication path in inject() reads "work_order" without
     * a check, so that type needs such a work order. The record is stored only as its work fact
     * set id.
     */
    public static Bundle GetArguments(EditActualsContract.Mode mode, EditActualsContract.Type type,
                                      WorkOrder workOrder, RawRecord record, boolean isEditable){
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode.ordinal());
        bundle.putInt("type", type.ordinal());

        if (workOrder != null && !TextUtils.isEmpty(workOrder.getId())) {
            bundle.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        }

        if (record != null && record.getWorkFactSet() != null && !TextUtils.isEmpty(record.getWorkFactSet().getId())){
            bundle.putString("record", record.getWorkFactSet().getId());
        }

        bundle.putBoolean("is_editable", isEditable);
        return bundle;
    }

    /**
     * Builds the whole view tree before calling loadFragmentData and start. The presenter then
     * calls setMode and the setters, which use mRecyclerView and the two buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.vtl_fragment_edit_actuals, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFocusStealerView = view.findViewById(R.id.focus_stealer);
        ViewUtils.LoseFocusWhenScrolling(mRecyclerView, mFocusStealerView);
        mFocusStealerView.requestFocus();
        mRecyclerView.addItemDecoration(new LastItemFillsDivider(getActivity(), R.drawable.divider_woda));
        // With no item animator, rebinds caused by notifyItemChanged and notifyDataSetChanged
        // redraw rows in place without change animations.
        mRecyclerView.setItemAnimator(null);

        mConfirmButton = (Button) view.findViewById(R.id.confirm);
        // Moves focus to the stealer view first, so the field being edited loses focus before the
        // presenter handles the confirm.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusStealerView.requestFocus();
                mPresenter.onConfirmClicked();
            }
        });

        // The empty-list row applies the same label change to its own confirm button.
        if(mType == EditActualsContract.Type.UnplannedWorkflow){
            mConfirmButton.setText(R.string.next);
        }

        // Giving the button focus on touch takes focus off any edit field, and returning false
        // lets the click still be delivered. After this the button is removed from the content
        // layout so the adapter can attach it as the TYPE_CONFIRM row, because a view can have
        // only one parent.
        mConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mConfirmButton.requestFocus();
                return false;
            }
        });
        ((LinearLayout) view.findViewById(R.id.content)).removeView(mConfirmButton);

        mAddButton = view.findViewById(R.id.add);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusStealerView.requestFocus();
                mPresenter.onAddInputClicked();
            }
        });
        // Works the same way as the confirm button: it takes focus on touch and is then removed
        // from the layout so it can become the TYPE_ADD row.
        mAddButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAddButton.requestFocus();
                return false;
            }
        });
        ((LinearLayout) view.findViewById(R.id.content)).removeView(mAddButton);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The presenter is null for a record type when mData was missing in inject(). In that case
        // no data is loaded and the list stays empty.
        if(mPresenter != null){
            mPresenter.loadFragmentData(getArguments());
            mPresenter.start();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar is set up here rather than in onCreateView, and the title is built from the
        // activity's theme.
        mToolbar.setTitle(BaseActivity.GetThemedTitle(
                getActivity(),
                getString(R.string.add_actuals)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter that was started in onCreateView.
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only start activities while the hosting activity is still alive.
        if (isAdded() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * If the "type" argument is missing, the default of 0 selects the first enum constant. The two
     * record types do not call inject(this); they use the presenter the component provides.
     */
    @Override
    protected void inject() {

        mType = EditActualsContract.Type.values()[getArguments().getInt("type", 0)];

        switch (mType) {
            case InputApplication:
                // Rebuilds the WorkOrder from the ContentValues that GetArguments parcelled. A
                // cursor is made from them, the work order is loaded from it, and the cursor is
                // closed right away.
                Cursor cursor = DBUtils.FromContentValues(getArguments().getParcelable("work_order"));
                WorkOrder workOrder = new WorkOrder().load(ModelLoader.INSTANCE, cursor);
                cursor.close();

                setComponent(((BaseActivity) getActivity()).getActivityComponent()
                        .workOrderPresenterComponent()
                        .workOrderPresenterModule(new WorkOrderPresenterModule(this, workOrder))
                        .build());

                if (mWorkOrderPresenterComponent != null) mWorkOrderPresenterComponent.inject(this);
                break;

            case UnplannedWorkflow:
                setComponent(((BaseActivity) getActivity()).getActivityComponent()
                        .fragmentComponent().fragmentModule(new FragmentModule(this)).build());

                if (mFragmentComponent != null) mFragmentComponent.inject(this);
                break;

            case RecordEditor:
                setComponent(((BaseActivity) getActivity()).getActivityComponent()
                        .recordPresenterComponent()
                        .recordPresenterModule(new RecordPresenterModule(this))
                        .build());
                // mData here is the superclass field, not the Adapter's list. If it is null, no
                // presenter is set.
                if(mRecordPresenterComponent != null && mData != null) setPresenter(mRecordPresenterComponent.provideStandaloneEditActualsPresenter());
                break;

            case UnplannedWorkflowRecordEditor:
                setComponent(((BaseActivity)getActivity()).getActivityComponent()
                        .recordPresenterComponent()
                        .recordPresenterModule(new RecordPresenterModule(this))
                        .build());
                if(mRecordPresenterComponent != null && mData != null) setPresenter(mRecordPresenterComponent.provideUnplannedWorkEditActualsPresenter());
                break;
        }
    }

    @Override
    public void setMode(EditActualsContract.Mode mode) {
        mAdapter = new Adapter(mode, mPresenter);
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setAreaCovered(Actual areaCovered) {
        mAreaCovered = areaCovered;
        refresh();
    }

    @Override
    public void setHours(Actual hours){
        mHours = hours;
        refresh();
    }

    @Override
    public void onFinish(Intent intent) {
        switch (mType) {
            case InputApplication:
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;

            case RecordEditor:
            case UnplannedWorkflowRecordEditor:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case UnplannedWorkflow: break;
        }
    }

    @Override
    public void setActuals(List<Actual> actuals) {
        mActuals = actuals;
        refresh();
    }

    @Override
    public void refreshItem(Actual actual) {
        // Posting the refresh to the RecyclerView runs notifyItemChanged in a later message,
        // outside the current call stack.
        mRecyclerView.post(()->{
            mAdapter.refreshItem(actual);
        });
    }

    @Override
    public void setIsEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    @Override
    public void allowEditingSeeds(boolean allowed) {
        mAllowEditingSeeds = allowed;
    }

    @Override
    public void setUsePlannedAsActualsVisible(boolean isVisible) {
        mUsePlannedAsActualsVisible = isVisible;
    }

    @Override
    public void setPresenter(EditActualsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showWarningMessage(Actual actual, String warningMsg){
        if (mAdapter != null && mAdapter.showWarningMessage(actual, warningMsg)) {
            mRecyclerView.post(() -> mAdapter.refreshItem(actual));
        }
    }

    /**
     * The order of the list (hours, then area, then actuals) matches the positions the adapter
     * gives each row type. For example, in Combined mode with hours, area and three actuals, the
     * five entries become hours at 0, area at 1, actuals at 2 to 4, add at 5 and confirm at 6.
     * While mAdapter is null nothing is shown, but the fields keep their data for the next setter
     * call.
     */
    private void refresh() {
        List<Actual> actuals = new ArrayList<>();
        if (mHours != null){
            actuals.add(mHours);
        }
        if(mAreaCovered != null){
            actuals.add(mAreaCovered);
        }
        if(mActuals != null) {
            actuals.addAll(mActuals);
        }
        if(mAdapter != null) {
            // A new list is built on each call and handed to the adapter in a posted message.
            // notifyDataSetChanged then rebinds every row.
            mRecyclerView.postDelayed(()->{
                mAdapter.setData(actuals);
                mAdapter.notifyDataSetChanged();
            }, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lays out the merged list followed by trailing add and/or confirm rows. The first rows are
     * hours and area, depending on the mode. An empty list shows a single placeholder row.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These view-type codes are used only inside this adapter.
         */
        private static final int TYPE_EMPTY = 0;
        private static final int TYPE_AREA_COVERED = 1;
        private static final int TYPE_ACTUAL = 2;
        private static final int TYPE_CONFIRM = 3;
        private static final int TYPE_ADD = 4;
        private static final int TYPE_HOURS = 5;

        private List<Actual> mData;
        private EditActualsContract.Mode mMode;
        /**
         * Stays true until the first setData. While it is true the empty row is kept invisible.
         */
        private boolean mIsLoading = true;

        private final EditActualView.OnActionListener mActualActionListener;
        /**
         * Holds each row's switch state by adapter position, storing the opposite of isChecked.
         * When a position has no entry, the default is true for non-seed inputs and false for
         * seeds, so seeds start with the rate selected and other inputs start with it unselected.
         * Because entries are keyed by position, they stay with the row position rather than with
         * the actual.
         */
        private SparseBooleanArray mTotalCheckedForActual;
        /**
         * Holds warnings by index in mData, which is the same as the adapter position because data
         * rows start at 0.
         */
        private SparseArray<String> mWarningMessages;

        public Adapter(EditActualsContract.Mode mode, EditActualView.OnActionListener actionListener) {
            super();
            mMode = mode;
            mActualActionListener = actionListener;
            mTotalCheckedForActual = new SparseBooleanArray();
            mWarningMessages = new SparseArray<>();
        }

        /**
         * Does not notify the adapter itself; refresh() calls notifyDataSetChanged afterwards.
         */
        public void setData(List<Actual> data) {
            mData = data;
            mIsLoading = false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_AREA_COVERED: {
                    View acreage = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_edit_area_covered, parent, false);

                    return new AreaViewHolder(acreage);
                }

                case TYPE_ACTUAL: {

                    EditActualView editActualView = new EditActualView(parent.getContext());
                    ViewUtils.setLayoutParams(editActualView);

                    return new ActualViewHolder(editActualView);
                }

                case TYPE_HOURS: {
                    ActualView actualView = new ActualView(parent.getContext());
                    ViewUtils.setLayoutParams(actualView);

                    return new HoursViewHolder(actualView);
                }

                case TYPE_CONFIRM: {
                    mConfirmButton.setVisibility(View.VISIBLE);
                    return new ButtonViewHolder(mConfirmButton);
                }

                case TYPE_ADD: {
                    mAddButton.setVisibility(View.VISIBLE);
                    return new ButtonViewHolder(mAddButton);
                }

                case TYPE_EMPTY:
                default: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_empty_edit_actuals, parent, false);

                    return new EmptyViewHolder(view);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch(getItemViewType(position)) {
                case TYPE_AREA_COVERED: {
                    AreaViewHolder viewHolder = ((AreaViewHolder) holder);
                    // In the empty coverage case there is one area row and no data, so it is bound
                    // with null.
                    viewHolder.bindView((mData != null && mData.size() > 0)
                            ? mData.get(position) : null);
                    break;
                }

                case TYPE_ACTUAL: {
                    ((ActualViewHolder) holder).bindView(mData.get(position),
                            mData.size() == position + 1);
                    break;
                }

                case TYPE_HOURS: {
                    ((HoursViewHolder) holder).bindView(mData.get(position));
                    break;
                }

                case TYPE_ADD:
                case TYPE_CONFIRM: {
                    ((ButtonViewHolder) holder).bindView(mIsEditable);
                    break;
                }

                case TYPE_EMPTY: {
                    ((EmptyViewHolder) holder).bindView(mIsLoading, mIsEditable);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            if (mData == null || mData.size() == 0) return 1;
            switch (mMode) {
                case Coverage: return mData.size() + 1;
                case Combined:
                case CombinedNoEq:
                default: return mData.size() + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (mData == null || mData.size() == 0) {
                return (mMode.hasCoverage()) ? TYPE_AREA_COVERED : TYPE_EMPTY;
            }

            if (position == mData.size()) {
                return (mMode == EditActualsContract.Mode.Coverage)? TYPE_CONFIRM : TYPE_ADD;
            }

            if (position == mData.size() + 1) {
                return TYPE_CONFIRM;
            }

            switch (mMode) {
                default: return TYPE_ACTUAL;
                case Combined: return (position == 0)? TYPE_HOURS : (position == 1)? TYPE_AREA_COVERED : TYPE_ACTUAL;
                case CombinedNoEq: return (position == 0)? TYPE_HOURS : TYPE_ACTUAL;
                case Coverage: return (position == 0)? TYPE_AREA_COVERED : TYPE_ACTUAL;
            }
        }

        @Override
        public long getItemId(int position) {
            if (mData != null && mData.size() > position && !TextUtils.isEmpty(mData.get(position).getId())){
                return mData.get(position).getId().hashCode();
            }else{
                return RecyclerView.NO_ID;
            }
        }

        /**
         * Edits the area value of the area-covered actual and reports every change to the
         * presenter.
         */
        class AreaViewHolder extends RecyclerView.ViewHolder {

            private final ValueUnitEditText mValueUnit;
            private final TextView mEquipment;
            private Actual mActual;

            AreaViewHolder(View itemView) {
                super(itemView);

                mEquipment = (TextView) itemView.findViewById(R.id.equipment);
                mValueUnit = (ValueUnitEditText) itemView.findViewById(R.id.value_unit);
                mValueUnit.setMode(FormattedEditText.Mode.DECIMAL);
            }

            public void bindView(Actual actual) {
                // saveState() runs before mActual is replaced, so a recycled holder writes the
                // previous actual's value back first. The cast to Actual.EquipmentArea below means
                // the area actual must be of that type.
                saveState();
                mActual = actual;

                if(actual == null){
                    return;
                }

                mEquipment.setText((!TextUtils.isEmpty((((Actual.EquipmentArea)actual).getEquipmentName())))?
                        ((Actual.EquipmentArea)actual).getEquipmentName()
                        : getString(R.string.equipment));
                mValueUnit.setValue(actual.getActualArea().getValue());
                if(actual.getActualArea().getUnit() != null){
                    mValueUnit.setUnit(actual.getActualArea().getUnit().getDisplayName());
                } else {
                    mValueUnit.setUnit(Unit.NO_UNIT.getDisplayName());
                }
                SmallValueUnitEditText.setOnValueChangedListener(mValueUnit, new SmallValueUnitEditText.OnValueChangedListener() {
                    @Override
                    public void onValueChanged(View v, String value) {
                        saveState();
                    }
                });
                mValueUnit.setEnabled(mIsEditable);
                // The keyboard action is NEXT only when the mode has actuals and the list has more
                // than two entries; otherwise it is DONE.
                mValueUnit.setImeOptions((mMode.hasActuals() && mData != null && mData.size() > 2) ?
                        EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);

            }

            /**
             * If parsing fails for any reason, for example empty or non-numeric text, the area
             * value is set to null. The presenter is told the resulting value on every call, even
             * when it did not change.
             */
            private void saveState() {
                if(mActual != null){
                    try {
                        mActual.getActualArea().setValue(Double.parseDouble(mValueUnit.getValue()));
                    } catch (Exception e){
                        mActual.getActualArea().setValue(null);
                    }
                    mPresenter.onAreaCoveredChanged(mActual.getActualArea().getValue());
                }
            }
        }

        /**
         * Binds one input actual to an EditActualView. In Combined mode the view also gets a
         * recalculate button next to its area.
         */
        class ActualViewHolder extends RecyclerView.ViewHolder {
            private EditActualView mEditActualView;
            private Actual mActual;

            ActualViewHolder(EditActualView editActualView) {
                super(editActualView);

                mEditActualView = editActualView;

                if (mMode == EditActualsContract.Mode.Combined) {
                    mEditActualView.setAreaButton(R.drawable.btn_recalculate, this::onAreaResetButtonPressed);
                }
            }

            public void bindView(Actual data, boolean isLastElement) {
                mActual = data;
                // Reads the saved switch state for this row's position; the type-based default
                // applies when none is saved. The cast to InputBucket.Summary below means every
                // actual row must be of that type.
                mEditActualView.setActualRateSelected(!mTotalCheckedForActual.get(getAdapterPosition(),
                        data.getInputType() != InputType.Seed));
                mEditActualView.setData(data, ((InputBucket.Summary)data).hasTaskPrescription(), mActualActionListener);
                // Saves the switch state under the row's position. The state lives only in this
                // adapter.
                mEditActualView.setSwitchChangedListener(isChecked ->
                        mTotalCheckedForActual.put(getAdapterPosition(), !isChecked));
                mEditActualView.setEnabled(mIsEditable);
                mEditActualView.setActualTotalHasEditableUnit(mIsEditable);
                mEditActualView.setIsLastElement(isLastElement);
                mEditActualView.setUsePlannedAsActualsVisible(mUsePlannedAsActualsVisible);
                // The recalculate button is enabled only while the presenter says this actual is
                // not yet synced with the coverage.
                mEditActualView.setAreaButtonEnabled(!mPresenter.isActualSyncedWithCoverage(data));
                mEditActualView.showWarningMessage(mWarningMessages.get(getAdapterPosition()));
                mEditActualView.enableEditing(mIsEditable && (mAllowEditingSeeds ||
                        data.getInputType() != InputType.Seed));
            }

            /**
             * Copies the area-covered value into this actual's area, disables the button and marks
             * the actual as synced, so later binds keep the button disabled. Requires mAreaCovered
             * to be non-null.
             */
            private void onAreaResetButtonPressed(View v) {
                mActual.getActualArea().setValue(mAreaCovered.getActualArea().getValue());
                mEditActualView.refresh();
                v.setEnabled(false);
                mPresenter.setActualSyncedWithCoverage(mActual, true);
            }
        }

        /**
         * Shows the hours actual's total as a formatted duration and edits it through a duration
         * picker dialog.
         */
        class HoursViewHolder extends RecyclerView.ViewHolder implements ActualView.OnClickListener {
            ActualView mActualView;
            Actual mHours;

            HoursViewHolder(ActualView actualView) {
                super(actualView);

                mActualView = actualView;
                mActualView.setActualViewType(ActualView.ActualViewType.None);
                mActualView.setOnClickListener(this);
                mActualView.setAlternateMode(true);
                mActualView.setAlternateSpacingVisible(false);
                mActualView.setLabel(R.string.hours);
            }

            public void bindView(Actual hours) {
                mHours = hours;

                if(hours != null && hours.getActualTotal().getValue() != null) {
                    // The stored total is a double and is cut to a long for formatting.
                    mActualView.setValue(DateTimeUtils.FormatDuration(hours.getActualTotal().getValue().longValue()));
                } else {
                    mActualView.setValue(null);
                }
            }

            @Override
            public void onClick(String tag) {
                // The dialog starts at 0 when there is no hours actual or its total is null.
                long milliseconds = 0;
                if(mHours != null && mHours.getActualTotal().getValue() != null){
                    milliseconds = mHours.getActualTotal().getValue().longValue();
                }
                DurationPickerDialogFragment fragment = DurationPickerDialogFragment.newInstance(
                        getString(R.string.dialog_ok),
                        getString(R.string.clear),
                        milliseconds,
                        new DurationPickerDialogFragment.Callbacks() {
                            @Override
                            public void onDurationChanged(long duration) {
                                // Both callbacks dereference mHours, so they rely on a non-null
                                // hours actual having been bound.
                                mHours.getActualTotal().setValue((double)duration);
                                mActualView.setValue(DateTimeUtils.FormatDuration(duration));
                                mPresenter.onHoursChanged(duration);
                            }

                            @Override
                            public void onCancelled() {
                                mHours.getActualTotal().setValue(null);
                                mActualView.setValue(null);
                                // Clearing sets the total to null and sends -1 to the presenter to
                                // mean there is no value.
                                mPresenter.onHoursChanged(-1L);
                            }
                        });
                fragment.show(getFragmentManager(), "hours_dialog");

                // Records the tap on the add-hours button as an analytics event through Config.
                Config.Mixpanel.TapButton(mActualView.getContext(),
                        getResources().getString(R.string.button_add_hours),
                        getResources().getString(R.string.screen_add_actuals));
            }
        }

        /**
         * Placeholder row with its own add and confirm buttons from the empty layout. These fields
         * hide the fragment's buttons of the same names.
         */
        class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private final View mAddButton;
            private final TextView mEmptyText;
            private final Button mConfirmButton;

            EmptyViewHolder(View itemView) {
                super(itemView);

                mAddButton = itemView.findViewById(R.id.add);
                mConfirmButton = (Button) itemView.findViewById(R.id.confirm);

                if(mType == EditActualsContract.Type.UnplannedWorkflow){
                    mConfirmButton.setText(R.string.next);
                }

                mAddButton.setOnClickListener(this);
                mConfirmButton.setOnClickListener(this);

                mEmptyText = (TextView)itemView.findViewById(R.id.add_input_empty_text);
                // Builds the empty-state text from string resources, underlining the add-input
                // part, and renders it as HTML.
                String formattedText = getString(R.string.add_actual_input_empty_text,
                        getString(R.string.html_underline, getString(R.string.add_input)));
                mEmptyText.setText(StringUtils.fromHtml(formattedText));
                mEmptyText.setOnClickListener(this);
            }

            public void bindView(boolean isLoading, boolean isEditable) {
                // INVISIBLE, unlike GONE, keeps the row's space in the layout while loading, so
                // the placeholder does not flash before data arrives.
                itemView.setVisibility(isLoading? View.INVISIBLE : View.VISIBLE);
                if(mAddButton != null) mAddButton.setEnabled(isEditable);
                if(mConfirmButton != null) mConfirmButton.setEnabled(isEditable);
                if(mEmptyText != null) mEmptyText.setEnabled(isEditable);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Tapping the underlined text does the same as the add button.
                if (id == R.id.add_input_empty_text || id == R.id.add) {
                    mPresenter.onAddInputClicked();
                } else if (id == R.id.confirm) {
                    mPresenter.onConfirmClicked();
                }
            }
        }

        /**
         * itemView is one of the fragment's buttons. findViewById also checks the view's own id,
         * so one field holds that view and the other is null, which is why bindView checks both.
         */
        class ButtonViewHolder extends RecyclerView.ViewHolder {
            private final Button mConfirmButton;
            private final View mAddButton;

            ButtonViewHolder(View itemView) {
                super(itemView);

                mAddButton = itemView.findViewById(R.id.add);
                mConfirmButton = (Button) itemView.findViewById(R.id.confirm);
            }

            public void bindView(boolean isEditable) {
                if(mAddButton != null) mAddButton.setEnabled(isEditable);
                if(mConfirmButton != null) mConfirmButton.setEnabled(isEditable);
            }
        }

        /**
         * Returns true only when the stored message at the actual's first matching index actually
         * changed, so the caller redraws only when needed. An actual that is not in the list is
         * ignored.
         */
        boolean showWarningMessage(Actual actual, String warningMsg) {
            if (mData == null || !mData.contains(actual)) return false;
            int position = mData.indexOf(actual);
            if (!TextUtils.equals(mWarningMessages.get(position), warningMsg)) {
                mWarningMessages.put(position, warningMsg);
                return true;
            }

            return false;
        }

        /**
         * Finds the row with equals via indexOf, so a duplicate actual refreshes only its first
         * row. An actual that is not in the list is ignored.
         */
        void refreshItem(Actual actual) {
            if (mData == null || !mData.contains(actual)) return;
            notifyItemChanged(mData.indexOf(actual));
        }
    }
}
