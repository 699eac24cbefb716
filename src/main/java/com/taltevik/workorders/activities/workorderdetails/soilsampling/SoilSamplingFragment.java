/*
 * Shows a planned and an actual section with operator and duration rows, in one of two modes
 * chosen by the Type argument. inject() decodes the arguments and builds either a work-order or a
 * record component that supplies the presenter and context. onCreateView wires the rows, drops the
 * duration row the mode does not use, and has the presenter load the arguments and start. The
 * presenter pushes state back through the View setters, which route duration updates to whichever
 * duration row is live. The presenter is stopped on detach, destroy and finish.
 */
package com.taltevik.workorders.activities.workorderdetails.soilsampling;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.DurationActualView;
import com.taltevik.workorders.vtl.ExpandableSectionView;
import com.taltevik.workorders.vtl.TaskTypeActualView;
import com.taltevik.workorders.vtl.fragments.DurationPickerDialogFragment;

import java.util.Date;

import javax.inject.Inject;

public class SoilSamplingFragment extends InjectableMVPContentFragment implements SoilSamplingContract.View, RecordEditorContract.ContentCallbacks
{
    /**
     * Both sections are protected so subclasses can remove rows; their expanded state is saved per
     * work order.
     */
    protected ExpandableSectionView mPlanSection;
    protected ExpandableSectionView mActualSection;
    private View mPlanSectionSeparator;
    private View mActualSectionSeparator;
    private ActualView mOperator;
    /**
     * mDuration is the interactive row kept in WorkOrderDetails mode, and mDurationPassive is kept
     * in RecordEditor mode; customizeViews removes the other one.
     */
    private DurationActualView mDuration;
    private ActualView mDurationPassive;

    /**
     * Stored in the arguments as its ordinal and decoded with values()[ordinal], so the constant
     * order is part of the argument format.
     */
    public enum Type
    {
        WorkOrderDetails,
        RecordEditor
    }

    @Inject
    SoilSamplingContract.Presenter mPresenter;
    @Inject
    Context mContext;

    /**
     * The last duration in seconds passed to setDuration, or 0 when that was null; it seeds the
     * passive row's picker. For example, setDuration(1800L, false) makes the next picker open at
     * 1800 seconds.
     */
    private long mOperatorHoursValue = 0;

    /**
     * Used only by setOperator to gate the operator row, so it must be set before setOperator to
     * have any effect.
     */
    private Permissions mPermissions;
    private Type mType;

    public static SoilSamplingFragment NewInstance(final WorkOrder workOrder, Type type)
    {
        SoilSamplingFragment fragment = new SoilSamplingFragment();

        Bundle bundle = new Bundle();
        // save() yields the ContentValues that inject() later converts back through a cursor.
        bundle.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        bundle.putInt("type", type.ordinal());

        fragment.setArguments(bundle);

        return fragment;
    }

    public static SoilSamplingFragment NewInstance(Type type)
    {
        SoilSamplingFragment fragment = new SoilSamplingFragment();

        Bundle bundle = new Bundle();
        // inject() reads "work_order" only in the WorkOrderDetails branch, so this type-only form
        // fits RecordEditor.
        bundle.putInt("type", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.vtl_fragment_soil_sampling, container, false);

        mPlanSection = view.findViewById(R.id.plan_section);
        mActualSection = view.findViewById(R.id.actual_section);
        // A header click saves the section's new expanded state under the work order id and
        // "planned" or "actual"; onActivityCreated reads the same keys back.
        ExpandableSectionView.OnClickListener onSectionClickListener = (section, isExpand) ->
                WorkOrderStickyPreferences.SetWorkOrderSectionExpanded(mContext, mWorkOrderPresenterComponent.workOrder().getId(),
                        section == mPlanSection ? "planned" : "actual", isExpand);
        mPlanSection.setOnClickListener(onSectionClickListener);
        mActualSection.setOnClickListener(onSectionClickListener);

        mOperator = view.findViewById(R.id.operator);
        mDuration = view.findViewById(R.id.duration);
        mPlanSectionSeparator = view.findViewById(R.id.plan_section_separator);
        mActualSectionSeparator = view.findViewById(R.id.actual_section_separator);
        mDurationPassive = view.findViewById(R.id.duration_passive);

        // The plan section starts empty, and setPlannedSection fills it once the presenter
        // supplies a task.
        mPlanSection.removeAllViews();

        // Without an injected context, row setup and presenter start are skipped and the bare
        // inflated layout is returned.
        if (mContext != null)
        {
            // Rows are initialised before customizeViews, so listeners and RecordEditor visibility
            // are set before the unused duration row is removed; subclasses extend customizeViews
            // to drop further rows.
            initActualViews();
            customizeViews();

            if (mPresenter != null)
            {
                // The presenter reads its input from an Intent, so the fragment arguments are
                // copied into a blank one before load and start.
                Intent intent = new Intent();
                intent.putExtras(getArguments());

                mPresenter.loadActivityData(intent, savedInstanceState);
                mPresenter.start();
            }
        }

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (mPresenter != null)
        {
            // onDestroy and onFinish also call stop, so the presenter can receive stop more than
            // once.
            mPresenter.stop();
        }
    }

    protected void customizeViews()
    {
        // Afterwards mDurationPassive has no parent in WorkOrderDetails mode, which the duration
        // setters test to choose a row.
        switch (mType)
        {
            case WorkOrderDetails:
                mActualSection.removeView(mDurationPassive);
                break;

            case RecordEditor:
                mActualSection.removeView(mDuration);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The injected context is replaced by the activity here.
        mContext = getActivity();
        // Without a work-order component, both sections keep their layout's default expanded
        // state.
        if (mWorkOrderPresenterComponent != null)
        {
            mPlanSection.setExpanded(WorkOrderStickyPreferences.IsWorkOrderSectionExpanded(mContext,
                    mWorkOrderPresenterComponent.workOrder().getId(), "planned"));
            mActualSection.setExpanded(WorkOrderStickyPreferences.IsWorkOrderSectionExpanded(mContext,
                    mWorkOrderPresenterComponent.workOrder().getId(), "actual"));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mPresenter != null)
        {
            mPresenter.stop();
        }
    }

    @Override
    protected void inject()
    {
        // getInt returns 0 when "type" is absent, which decodes to WorkOrderDetails; an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        mType = Type.values()[getArguments().getInt("type")];
        switch (mType)
        {
            case WorkOrderDetails:
                ContentValues workOrderContentValues = getArguments().getParcelable("work_order");

                // The cursor exists only to feed WorkOrder.load and is closed right after.
                Cursor workOrderCursor = DBUtils.FromContentValues(workOrderContentValues);
                WorkOrder workOrder = new WorkOrder().load(ModelLoader.INSTANCE, workOrderCursor);
                workOrderCursor.close();

                // The rebuilt work order goes into the module, so the presenter built from this
                // component works on it.
                setComponent(((BaseActivity) getActivity()).getActivityComponent().workOrderPresenterComponent()
                        .workOrderPresenterModule(new WorkOrderPresenterModule(this, workOrder)).build());
                if (mWorkOrderPresenterComponent != null)
                {
                    mWorkOrderPresenterComponent.inject(this);
                }
                break;

            case RecordEditor:
                setComponent(((BaseActivity) getActivity()).getActivityComponent().recordPresenterComponent()
                        .recordPresenterModule(new RecordPresenterModule(this)).build());
                // Record-mode injection also requires mData; without it mPresenter and mContext
                // stay null and onCreateView skips setup.
                if (mRecordPresenterComponent != null && mData != null)
                {
                    mRecordPresenterComponent.inject(this);
                }
                break;
        }
    }

    protected void initActualViews()
    {
        initBaseActualViews();

        // Every mode gets the base click handlers; only RecordEditor adds the passive-row setup.
        switch (mType)
        {
            case RecordEditor:
                initRecordEditorActualViews();
                break;
        }
    }

    private void initBaseActualViews()
    {
        mOperator.setOnClickListener((ActualView.OnClickListener) value -> mPresenter.onOperatorClick());

        mDuration.setOnClickListener((ActualView.OnClickListener) value ->
        {
            FragmentManager fragmentManager = getFragmentManager();
            // Showing a dialog after the state is saved throws IllegalStateException, so the
            // picker is skipped then, or when no fragment manager is attached.
            if (!isStateSaved() && fragmentManager != null)
            {
                // The picker opens at the row's current value, and a picked value goes to the
                // presenter with updateEquipment true.
                DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.cancel),
                        mDuration.getValue(), new DurationPickerDialogFragment.Callbacks()
                        {
                            @Override
                            public void onDurationChanged(long durationSeconds)
                            {
                                mPresenter.onDurationChanged(durationSeconds, true);
                            }
                        }).show(fragmentManager, "duration_dialog");
            }
        });
    }

    protected void initRecordEditorActualViews()
    {
        // RecordEditor shows only the actual rows: the plan section, separators and actual header
        // are hidden, and operator and passive duration start blank.
        mPlanSection.setVisibility(View.GONE);
        mPlanSectionSeparator.setVisibility(View.GONE);
        mActualSection.setHeaderVisible(false);
        mActualSectionSeparator.setVisibility(View.GONE);

        mDuration.setVisibility(View.GONE);
        mDurationPassive.setVisibility(View.VISIBLE);
        mOperator.setValue(null);
        mDurationPassive.setValue(null);

        mDurationPassive.setOnMultiClickListener(new ActualView.OnMultiClickListener()
        {
            @Override
            public void onIconClick()
            {
                // The icon on the passive row has its own presenter action, separate from editing
                // the value.
                mPresenter.onDurationIconClick();
            }

            @Override
            public void onClick(String currentValue)
            {
                FragmentManager fragmentManager = getFragmentManager();
                if (!isStateSaved() && fragmentManager != null)
                {
                    // This picker starts from mOperatorHoursValue and its negative button reads
                    // clear, so dismissing it that way calls onDurationRemoved.
                    DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.clear),
                            mOperatorHoursValue, new DurationPickerDialogFragment.Callbacks()
                            {
                                @Override
                                public void onDurationChanged(long durationSeconds)
                                {
                                    mPresenter.onDurationChanged(durationSeconds, true);
                                }

                                @Override
                                public void onCancelled()
                                {
                                    mPresenter.onDurationRemoved();
                                }
                            }).show(fragmentManager, "duration_dialog");
                }
            }
        });
    }

    @Override
    public void setIsEditable(boolean isEditable)
    {
        // Only the operator and interactive duration rows follow this flag; the passive row is
        // toggled through setDurationEnabled.
        mOperator.setEnabled(isEditable);
        mDuration.setEnabled(isEditable);
    }

    @Override
    public void setPermissions(Permissions permissions)
    {
        mPermissions = permissions;
    }

    @Override
    public void setPlannedSection(Task task)
    {
        // Old views are cleared first so repeated calls don't stack; a null task, or one yielding
        // no views, leaves the section empty.
        mPlanSection.removeAllViews();

        if (task != null)
        {
            ViewGroup views = TaskTypeActualView.GetViewsForTask(mContext, task);

            if (views.getChildCount() > 0)
            {
                mPlanSection.addView(views);
            }
        }
    }

    @Override
    public void setOperator(OrganizationUser operator)
    {
        if (operator != null)
        {
            // The first and last name are joined through the concat_two_strings resource; a null
            // operator blanks the row.
            mOperator.setValue(getString(R.string.concat_two_strings, operator.getUser().getFirstName(), operator.getUser().getLastName()));
        }
        else
        {
            mOperator.setValue(null);
        }

        // This check can only disable the row: it stays enabled only if it already was and
        // ViewOtherOperators is granted. A later setIsEditable(true) re-enables it.
        if (mPermissions != null)
        {
            mOperator.setEnabled(mOperator.isEnabled() &&
                    mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
        }
    }

    @Override
    public void setDuration(Long durationSeconds, boolean updateEquipment)
    {
        // The interactive row is chosen when it is visible, or when the passive row is detached
        // and the section is collapsed; otherwise the passive row is used. In RecordEditor mode
        // mDuration is GONE and the passive row is attached, so the passive row gets the value.
        if (mDuration.getVisibility() == View.VISIBLE || (mDurationPassive.getParent() == null && !mActualSection.isExpanded()))
        {
            // The interactive row takes raw seconds and shows progress when updateEquipment is
            // true, while the passive row gets a formatted string or null.
            mDuration.setValue((durationSeconds));
            mDuration.showProgress(updateEquipment);
        }
        else
        {
            mDurationPassive.setValue(durationSeconds != null ?
                    DateTimeUtils.FormatDuration(durationSeconds) : null);
        }

        // Kept for the next passive picker, with null stored as 0.
        mOperatorHoursValue = durationSeconds != null ? durationSeconds : 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (mPresenter != null)
        {
            // Forwarded so the presenter can handle results of requests it started through
            // startActivityForResult.
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRecordTimeChanged(Date startTime, Date endTime)
    {
        // Record time changes from the record editor go straight to the presenter.
        mPresenter.onRecordTimeChanged(startTime, endTime);
    }

    @Override
    public void refresh()
    {
        // Restarting the presenter re-pushes its state into the views; this is skipped once the
        // fragment is detached.
        if (!isDetached())
        {
            mPresenter.start();
        }
    }

    @Override
    public void setDurationLocked(boolean locked, boolean canStartActiveRecord)
    {
        // Uses the same row choice as setDuration. The tint is gray7 when locked, otherwise blue2
        // if an active record can start, otherwise navy3.
        if (mDuration.getVisibility() == View.VISIBLE || (mDurationPassive.getParent() == null && !mActualSection.isExpanded()))
        {
            mDuration.setIconTint(locked ? R.color.gray7 : canStartActiveRecord ? R.color.blue2 : R.color.navy3);
        }
        else
        {
            mDurationPassive.setIconTint(locked ? R.color.gray7 : canStartActiveRecord ? R.color.blue2 : R.color.navy3);
        }
    }

    @Override
    public void setDurationEnabled(boolean enabled)
    {
        // Uses the same row choice as setDuration, so the enabled state lands on the row that is
        // showing.
        if (mDuration.getVisibility() == View.VISIBLE || (mDurationPassive.getParent() == null && !mActualSection.isExpanded()))
        {
            mDuration.setEnabled(enabled);
        }
        else
        {
            mDurationPassive.setEnabled(enabled);
        }
    }

    @Override
    public void onFinish()
    {
        if (mPresenter != null)
        {
            mPresenter.stop();
        }
    }

    @Override
    public void showDialog(DialogFragment dialogFragment)
    {
        // Uses the same state-saved guard as the pickers; every dialog shown here shares the tag
        // "complete_wo_dialog".
        FragmentManager fragmentManager = getFragmentManager();
        if (!isStateSaved() && fragmentManager != null)
        {
            dialogFragment.show(fragmentManager, "complete_wo_dialog");
        }
    }

    @Override
    public void setPresenter(SoilSamplingContract.Presenter presenter)
    {
    }
}
