/*
 * Fragment that shows a task's planned inputs and its recorded actuals (operator, duration,
 * equipment, implement, coverage, equipment hours, inputs), acting as the view for an injected
 * presenter. inject() reads the mode and, in WorkOrderDetails mode, a stored work order from the
 * arguments, then builds the matching presenter component that fills mPresenter and mContext.
 * onCreateView binds the rows, wires their clicks to the presenter, removes the rows the mode does
 * not use, then passes the arguments to the presenter and starts it; the presenter calls back the
 * setters to fill the rows. Duration appears either as a picker row or as a passive text row, and
 * three setters pick between them with the same test. The presenter is stopped from onDetach,
 * onDestroy and onFinish, so stop() can run more than once.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.vtl.ActualContainerView;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.DurationActualView;
import com.taltevik.workorders.vtl.ExpandableSectionView;
import com.taltevik.workorders.vtl.InputView;
import com.taltevik.workorders.vtl.PopupWindow;
import com.taltevik.workorders.vtl.TaskTypeActualView;
import com.taltevik.workorders.vtl.fragments.DurationPickerDialogFragment;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class InputApplicationFragment extends InjectableMVPContentFragment
    implements InputApplicationContract.View, InputView.OnInputClickListener, PopupWindow.OnPopupWindowClickListener<InputType>, RecordEditorContract.ContentCallbacks
{
    /**
     * Layout mode. It is stored in the arguments by ordinal, so reordering the constants changes
     * how existing arguments are read back.
     */
    public enum Type
    {
        WorkOrderDetails,
        RecordEditor
    }
    /**
     * Set in inject(), and read by initActualViews() and customizeViews() during onCreateView.
     */
    private Type mType;

    protected ExpandableSectionView mPlanSection;

    protected ExpandableSectionView mActualSection;
    private LinearLayout mActualSectionOverrideContainer;
    private ActualView mOperator;
    private DurationActualView mDuration;
    protected ActualView mEquipment;
    private ActualView mImplement;
    private View mImplementSeparator;
    protected ActualView mCoverage;
    /**
     * Only RecordEditor mode keeps these two rows; customizeViews() removes them in
     * WorkOrderDetails mode.
     */
    protected ActualView mEquipmentHours, mDurationPassive;

    private ActualContainerView mActualInputsContainer;

    private View mPlanSectionSeparator, mActualSectionSeparator;

    @Inject
    InputApplicationContract.Presenter mPresenter;
    @Inject
    Context mContext;

    private PopupWindow<InputType> mInputTypePopupWindow;

    /**
     * Last duration in milliseconds passed to setDuration, or 0 when it was null; the passive
     * duration picker opens at this value.
     */
    private long mOperatorHoursValue = 0;
    /**
     * Last equipment hours in milliseconds passed to setEquipmentHours, or 0 when null; the
     * equipment hours picker opens at this value.
     */
    private long mEquipmentHoursValue = 0;

    /**
     * Stays null until setPermissions is called; while it is null, the permission checks in
     * setPlannedSection and setOperator are skipped.
     */
    private Permissions mPermissions;

    /**
     * Stores the work order as ContentValues under "work_order" so that inject() can rebuild it in
     * WorkOrderDetails mode.
     */
    public static InputApplicationFragment NewInstance(WorkOrder workOrder, Type type)
    {
        final InputApplicationFragment fragment = new InputApplicationFragment();

        final Bundle bundle = new Bundle();
        bundle.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        bundle.putInt("type", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * inject() reads "work_order" only in WorkOrderDetails mode, so this overload, which stores
     * none, suits RecordEditor mode.
     */
    public static InputApplicationFragment NewInstance(Type type)
    {
        final InputApplicationFragment fragment = new InputApplicationFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("type", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.vtl_fragment_input_application, container, false);

        mPlanSection = rootView.findViewById(R.id.plan_section);
        mActualSection = rootView.findViewById(R.id.actual_section);

        // Remember the expanded state of each section for this work order
        ExpandableSectionView.OnClickListener listener = (view, expand) -> WorkOrderStickyPreferences.SetWorkOrderSectionExpanded(mContext, mWorkOrderPresenterComponent.workOrder().getId(), view == mPlanSection ? "planned" : "actual", expand);
        mPlanSection.setOnClickListener(listener);
        mActualSection.setOnClickListener(listener);

        mActualSectionOverrideContainer = rootView.findViewById(R.id.actuals_container);
        mOperator = rootView.findViewById(R.id.operator);
        mDuration = rootView.findViewById(R.id.duration);
        mEquipment = rootView.findViewById(R.id.equipment);
        mImplement = rootView.findViewById(R.id.implement);
        mImplementSeparator = rootView.findViewById(R.id.implement_separator);
        mCoverage = rootView.findViewById(R.id.coverage);
        mPlanSectionSeparator = rootView.findViewById(R.id.plan_section_separator);
        mActualSectionSeparator = rootView.findViewById(R.id.actual_section_separator);

        mDurationPassive = rootView.findViewById(R.id.duration_passive);
        mEquipmentHours = rootView.findViewById(R.id.equipment_hours);

        // Emptied here and rebuilt by setPlannedSection.
        mPlanSection.removeAllViews();

        // At this point mContext comes only from injection, because onActivityCreated runs later.
        // When inject() skipped injection, for example in RecordEditor mode with no component or
        // no mData, the rows are left unwired and the presenter is not started.
        if(mContext != null)
        {
            // Rows are wired and given their initial state before customizeViews drops the rows
            // this mode does not use. Both steps run before start(), so the presenter's setters
            // find the views ready.
            this.initActualViews();
            this.customizeViews();

            if(mPresenter != null)
            {
                // The fragment arguments are copied into an Intent so the presenter can read them
                // the same way it reads activity extras.
                final Intent intent = new Intent();
                intent.putExtras(this.getArguments());

                mPresenter.loadActivityData(intent, savedInstanceState);
                mPresenter.start();
            }
        }

        return rootView;
    }

    @Override
    public void onDetach()
    {
        // stop() also runs in onDestroy, so a presenter sees it twice in a normal teardown.
        super.onDetach();

        if(mPresenter != null)
        {
            mPresenter.stop();
        }
    }

    protected void customizeViews()
    {
        // RecordEditor keeps only the passive duration row. WorkOrderDetails keeps only the picker
        // row and drops equipment hours.
        switch(this.mType)
        {
            case RecordEditor:
                mActualSection.removeView(mDuration);
                break;
            case WorkOrderDetails:
                mActualSection.removeView(mDurationPassive);
                mActualSection.removeView(mEquipmentHours);
                break;
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The injected Context is replaced here by the hosting activity.
        mContext = getActivity();

        // Restores each section's expanded state from the same preference keys ("planned" and
        // "actual", per work order id) that the section click listener in onCreateView writes.
        if(mWorkOrderPresenterComponent != null)
        {
            mPlanSection.setExpanded(WorkOrderStickyPreferences.IsWorkOrderSectionExpanded(mContext, mWorkOrderPresenterComponent.workOrder().getId(), "planned"));
            mActualSection.setExpanded(WorkOrderStickyPreferences.IsWorkOrderSectionExpanded(mContext, mWorkOrderPresenterComponent.workOrder().getId(), "actual"));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(mPresenter != null)
        {
            mPresenter.stop();
        }
    }

    @Override
    protected void inject()
    {
        // Reverses the ordinal stored by NewInstance.
        mType = Type.values()[getArguments().getInt("type")];

        switch(mType)
        {
            case RecordEditor:
                setComponent(((BaseActivity) getActivity()).getActivityComponent().recordPresenterComponent().recordPresenterModule(new RecordPresenterModule(this)).build());
                // Injection is skipped unless both the record component and mData exist, which
                // leaves mPresenter and mContext null.
                if(mRecordPresenterComponent != null && mData != null)
                {
                    mRecordPresenterComponent.inject(this);
                }
                break;
            case WorkOrderDetails:
                final WorkOrder workOrder;
                // The stored ContentValues are turned into a cursor for WorkOrder.load, and the
                // cursor is closed as soon as the work order has been built from it.
                final Cursor cursor = DBUtils.FromContentValues(getArguments().<ContentValues>getParcelable("work_order"));
                workOrder = new WorkOrder().load(ModelLoader.INSTANCE, cursor);
                cursor.close();

                setComponent(((BaseActivity) getActivity()).getActivityComponent().workOrderPresenterComponent()
                        .workOrderPresenterModule(new WorkOrderPresenterModule(this, workOrder)).build());

                if(mWorkOrderPresenterComponent != null)
                {
                    mWorkOrderPresenterComponent.inject(this);
                }
                break;
        }
    }

    protected void initActualViews()
    {
        this.initBaseActualViews();

        // Every mode gets the base wiring; only RecordEditor adds the passive duration and
        // equipment hours handlers.
        switch(this.mType)
        {
            case RecordEditor:
                initRecordEditorActualViews();
                break;
        }
    }

    private void initBaseActualViews()
    {
        // Clears the section and sends later children into the override container; the inputs
        // header is then added first, so that input rows follow it.
        mActualSection.removeAllViews();
        mActualSection.overrideContainer(mActualSectionOverrideContainer);
        mActualInputsContainer = new ActualContainerView(mContext);
        mActualInputsContainer.setText(R.string.inputs);
        mActualInputsContainer.setIconDrawable(R.drawable.icn_small_input_grey4);
        mActualSection.addView(mActualInputsContainer);

        mActualInputsContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                mPresenter.onActualInputsAddClick();
            }
        });

        mOperator.setOnClickListener(new ActualView.OnClickListener()
        {
            @Override
            public void onClick(final String value)
            {
                mPresenter.onOperatorClick();
            }
        });

        mEquipment.setOnClickListener(new ActualView.OnClickListener()
        {
            @Override
            public void onClick(final String value)
            {
                mPresenter.onEquipmentClick();
            }
        });

        mDuration.setOnClickListener(new ActualView.OnClickListener()
        {
            @Override
            public void onClick(final String value)
            {
                final FragmentManager fragmentManager = getFragmentManager();

                // Showing a dialog after the state has been saved would throw from the fragment
                // transaction, so the picker is simply not shown then.
                if(!isStateSaved() && fragmentManager != null)
                {
                    // The picker opens at the row's current value; its callbacks override only
                    // onDurationChanged, so cancelling changes nothing here.
                    final DurationPickerDialogFragment durationPickerDialogFragment = DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.cancel), mDuration.getValue(), new DurationPickerDialogFragment.Callbacks()
                    {
                        @Override
                        public void onDurationChanged(final long newDurationMillis)
                        {
                            mPresenter.onDurationChanged(newDurationMillis, true);
                        }
                    });

                    durationPickerDialogFragment.show(fragmentManager, "duration_dialog");
                }
            }
        });

        mCoverage.setOnClickListener(new ActualView.OnClickListener()
        {
            @Override
            public void onClick(final String value)
            {
                mPresenter.onCoverageClick();
            }
        });
    }

    protected void initRecordEditorActualViews()
    {
        // Hides the planned section, the headers and the separators, replaces the duration picker
        // row with the passive row, and clears every value so that the presenter's setters fill
        // them.
        mPlanSection.setVisibility(View.GONE);
        mPlanSectionSeparator.setVisibility(View.GONE);
        mActualSection.setHeaderVisible(false);
        mActualSectionSeparator.setVisibility(View.GONE);
        mDuration.setVisibility(View.GONE);
        mDurationPassive.setVisibility(View.VISIBLE);
        mEquipmentHours.setVisibility(View.VISIBLE);
        mOperator.setValue(null);
        mDurationPassive.setValue(null);
        mEquipment.setValue(null);
        mEquipmentHours.setValue(null);
        mCoverage.setValue(null);
        mActualInputsContainer.setIconDrawable(null);

        // The icon and the body of the row act separately: the icon goes to the presenter, and the
        // body opens a picker.
        mDurationPassive.setOnMultiClickListener(new ActualView.OnMultiClickListener()
        {
            @Override
            public void onIconClick()
            {
                mPresenter.onDurationIconClick();
            }

            @Override
            public void onClick(final String value)
            {
                final FragmentManager fragmentManager = getFragmentManager();

                if(!isStateSaved() && fragmentManager != null)
                {
                    // The negative button is labelled "clear", and cancelling the picker removes
                    // the duration through onDurationRemoved instead of leaving it as it was.
                    final DurationPickerDialogFragment durationPickerDialogFragment = DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.clear), mOperatorHoursValue, new DurationPickerDialogFragment.Callbacks()
                    {
                        @Override
                        public void onDurationChanged(final long newDurationMillis)
                        {
                            mPresenter.onDurationChanged(newDurationMillis, true);
                        }

                        @Override
                        public void onCancelled()
                        {
                            mPresenter.onDurationRemoved();
                        }
                    });

                    durationPickerDialogFragment.show(fragmentManager, "duration_dialog");
                }
            }
        });

        mEquipmentHours.setOnMultiClickListener(new ActualView.OnMultiClickListener()
        {
            @Override
            public void onIconClick()
            {
                mPresenter.onEquipmentHoursIconClick();
            }

            @Override
            public void onClick(final String value)
            {
                final FragmentManager fragmentManager = getFragmentManager();

                if(!isStateSaved() && fragmentManager != null)
                {
                    // Same pattern as the passive duration row, but it calls the equipment hours
                    // methods and uses its own dialog tag.
                    final DurationPickerDialogFragment durationPickerDialogFragment = DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.clear), mEquipmentHoursValue, new DurationPickerDialogFragment.Callbacks()
                    {
                        @Override
                        public void onDurationChanged(final long newDurationMillis)
                        {
                            mPresenter.onEquipmentHoursChanged(newDurationMillis, true);
                        }

                        @Override
                        public void onCancelled()
                        {
                            mPresenter.onEquipmentHoursRemoved();
                        }
                    });

                    durationPickerDialogFragment.show(fragmentManager, "equipment_hours_dialog");
                }
            }
        });
    }

    @Override
    public void setIsEditable(boolean editable)
    {
        mOperator.setEnabled(editable);
        mDuration.setEnabled(editable);
        mEquipment.setEnabled(editable);
        mCoverage.setEnabled(editable);
        mActualInputsContainer.setEnabled(editable);
    }

    /**
     * Left empty because the presenter arrives by injection into mPresenter.
     */
    @Override
    public void setPresenter(InputApplicationContract.Presenter presenter)
    {

    }

    @Override
    public void setPermissions(Permissions permissions)
    {
        mPermissions = permissions;
    }

    @Override
    public void setInputTypes(InputType... inputTypes)
    {
        // A new popup replaces the old one on each call; items selected in it arrive in
        // onItemSelected.
        mInputTypePopupWindow = new PopupWindow<>(getActivity(), inputTypes);
        mInputTypePopupWindow.setOnPopupWindowClickListener(this);
    }

    @Override
    public void setPlannedSection(Task task, List<TaskPrescription> prescriptions, boolean hasActuals)
    {
        mPlanSection.removeAllViews();
        // Task-type rows are added only when there is at least one; then, if hasActuals is set, an
        // inputs header and one InputView per prescription follow in list order.
        ViewGroup actualViewContainer = TaskTypeActualView.GetViewsForTask(mContext, task);

        if(actualViewContainer.getChildCount() > 0)
        {
            mPlanSection.addView(actualViewContainer);
        }

        if(hasActuals)
        {
            ActualContainerView actualContainerView = new ActualContainerView(mContext);
            actualContainerView.setText(R.string.inputs);

            // When permissions are known, the header is enabled only for users who may view other
            // operators.
            if(mPermissions != null)
            {
                actualContainerView.setEnabled(mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
            }

            actualContainerView.setContentDescription("planned_inputs");
            mPlanSection.addView(actualContainerView);

            for(TaskPrescription prescription : prescriptions)
            {
                InputView view = new InputView(mContext);
                view.setData(prescription, this);
                mPlanSection.addView(view);
            }

            // The header does nothing until setInputTypes has built the popup. The presenter is
            // notified before the popup is shown.
            actualContainerView.setOnClickListener(v -> {
                if(mInputTypePopupWindow != null)
                {
                    mPresenter.onAddPlanInputClicked();
                    mInputTypePopupWindow.display();
                }
            });
        }
    }

    @Override
    public void setOperator(OrganizationUser operator)
    {
        if(operator != null)
        {
            mOperator.setValue(getString(R.string.concat_two_strings, operator.getUser().getFirstName(), operator.getUser().getLastName()));
        }
        else
        {
            mOperator.setValue(null);
        }

        if(mPermissions != null)
        {
            // Enabled is combined with the permission, so a row disabled here stays disabled until
            // something sets it enabled again, such as setIsEditable(true).
            mOperator.setEnabled(mOperator.isEnabled() && mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
        }
    }

    @Override
    public void setDuration(Long duration, boolean locked)
    {
        // Picks the picker row when it is visible, or when the passive row has no parent and the
        // section is collapsed; otherwise the passive row is used. In WorkOrderDetails mode the
        // picker row stays visible, so it is chosen. In RecordEditor mode it is GONE while the
        // passive row is still attached, so the passive row gets the formatted text.
        if(mDuration.getVisibility() == View.VISIBLE || (mDurationPassive.getParent() == null && !mActualSection.isExpanded()))
        {
            // The picker row takes the raw milliseconds and shows progress while the value is
            // locked.
            mDuration.setValue(duration.longValue());
            mDuration.showProgress(locked);
        }
        else
        {
            mDurationPassive.setValue(duration != null ? DateTimeUtils.FormatDuration(duration) : null);
        }

        // Cached for the passive picker; null is stored as 0.
        mOperatorHoursValue = duration != null ? duration : 0;
    }

    @Override
    public void setEquipmentHours(Long hours)
    {
        mEquipmentHours.setValue(hours != null ? DateTimeUtils.FormatDuration(hours) : null);

        mEquipmentHoursValue = hours != null ? hours : 0;
    }

    @Override
    public void setEquipment(Equipment equipment)
    {
        if(equipment != null)
        {
            mEquipment.setValue(equipment.getName());
        }
        else
        {
            mEquipment.setValue(null);
        }
    }

    @Override
    public void setCoverage(Actual actual)
    {
        // Shown only when there is both an actual and an area value; the text is the formatted
        // number, a space, then the unit's display name.
        if(actual != null && actual.getActualArea().getValue() != null)
        {
            mCoverage.setValue(Config.FORMAT_VALUES.format(actual.getActualArea().getValue()) + " " + actual.getActualArea().getUnit().getDisplayName());
        }
        else
        {
            mCoverage.setValue(null);
        }
    }

    @Override
    public void setActuals(List<InputBucket> actualsMap)
    {
        // The section is rebuilt on each call: the inputs header first, then one summary row per
        // non-empty bucket in list order.
        mActualSection.removeAllViews();
        mActualSection.addView(mActualInputsContainer);

        for(final InputBucket bucket : actualsMap)
        {
            if(!bucket.isEmpty())
            {
                View view = new InputView(mContext);
                ((InputView) view).setData(bucket.getActualSummary(mContext), this);
                mActualSection.addView(view);
            }
        }
    }

    @Override
    public void setImplement(String title, String value)
    {
        mImplement.setLabel(title);
        mImplement.setValue(value);
    }

    @Override
    public void setHasImplement(boolean hasImplement)
    {
        if(!hasImplement)
        {
            // Removed rather than hidden, so a later call with true has no row left to show in
            // this section.
            mActualSection.removeView(mImplement);
            mActualSection.removeView(mImplementSeparator);
        }
        else if(mActualSection.isExpanded())
        {
            mImplement.setVisibility(View.VISIBLE);
            mImplementSeparator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInputClick(GenericInput.Delegate delegate)
    {
        // Dispatches on the concrete type of the delegate: a mixture is passed on to the
        // presenter, products, seeds and actuals only trigger their handler, and any other type is
        // ignored.
        if(delegate instanceof TaskProduct)
        {
            mPresenter.onPlannedProductViewClick();
        }
        else if(delegate instanceof TaskSeed)
        {
            mPresenter.onPlannedSeedViewClick();
        }
        else if(delegate instanceof TaskMixture)
        {
            mPresenter.onPlannedMixViewClick((TaskMixture) delegate);
        }
        else if(delegate instanceof Actual)
        {
            mPresenter.onActualInputClick();
        }
    }

    @Override
    public void onItemSelected(InputType data)
    {
        if(mInputTypePopupWindow != null)
        {
            // The popup is closed before the presenter gets the chosen type.
            mInputTypePopupWindow.dismiss();
        }

        mPresenter.onPlannedInputAddClick(data);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(mPresenter != null)
        {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRecordTimeChanged(final Date start, final Date end)
    {
        // Called by the record editor; unlike most callbacks here, it has no null check on
        // mPresenter.
        mPresenter.onRecordTimeChanged(start, end);
    }

    @Override
    public void refresh()
    {
        // Restarting the presenter reloads the data and calls the setters again; nothing happens
        // once the fragment is detached.
        if(!isDetached())
        {
            mPresenter.start();
        }
    }

    @Override
    public void setDurationLocked(boolean locked, boolean active)
    {
        // Uses the same row choice as setDuration. The tint is gray7 when locked, otherwise blue2
        // when active and navy3 when not; for example, locked=false with active=true gives blue2.
        if(mDuration.getVisibility() == View.VISIBLE || (mDurationPassive.getParent() == null && !mActualSection.isExpanded()))
        {
            mDuration.setIconTint(locked ? R.color.gray7 : (active ? R.color.blue2 : R.color.navy3));
        }
        else
        {
            mDurationPassive.setIconTint(locked ? R.color.gray7 : (active ? R.color.blue2 : R.color.navy3));
        }
    }

    @Override
    public void setEquipmentHoursLocked(boolean locked, boolean active)
    {
        mEquipmentHours.setIconTint(locked ? R.color.gray7 : (active ? R.color.blue2 : R.color.navy3));
    }

    @Override
    public void setDurationEnabled(boolean enabled)
    {
        // Uses the same row choice as setDuration.
        if(mDuration.getVisibility() == View.VISIBLE || (mDurationPassive.getParent() == null && !mActualSection.isExpanded()))
        {
            mDuration.setEnabled(enabled);
        }
        else
        {
            mDurationPassive.setEnabled(enabled);
        }
    }

    @Override
    public void setEquipmentHoursEnabled(boolean enabled)
    {
        mEquipmentHours.setEnabled(enabled);
    }

    @Override
    public void onFinish()
    {
        if(mPresenter != null)
        {
            mPresenter.stop();
        }
    }

    @Override
    public void showDialog(DialogFragment dialog)
    {
        FragmentManager fragmentManager = getFragmentManager();

        // The fixed tag is used for any dialog; when the state is saved or there is no manager,
        // the dialog is dropped without being shown.
        if(!isStateSaved() && fragmentManager != null)
        {
            dialog.show(fragmentManager, "complete_wo_dialog");
        }
    }
}
