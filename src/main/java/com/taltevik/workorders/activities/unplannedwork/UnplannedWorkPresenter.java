/*
 * Drives the unplanned-work activity, a multi-screen workflow that either records finished work or
 * assigns new work. A WorkflowManager built over an UnplannedWorkflow asks this presenter, through
 * getFragmentForScreen, for the fragment to show at each screen. As the back stack changes, the
 * presenter updates the view's title, info, progress and error bar. start() must run first, since
 * it registers with the event bus and the back-stack listener, and stop() undoes both. At the
 * Finish screen the data gathered in the Repository is validated and written through the content
 * resolver, then the activity closes and a delayed snackbar reports the outcome.
 */
package com.taltevik.workorders.activities.unplannedwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.ErrorMessageEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.fragments.unplannedwork.chooseinputs.ChooseInputsFragment;
import com.taltevik.workorders.fragments.unplannedwork.cropproduct.CropProductFragment;
import com.taltevik.workorders.fragments.unplannedwork.croptype.CropTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.customother.CustomOtherFragment;
import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsFragment;
import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthFragment;
import com.taltevik.workorders.fragments.unplannedwork.equipment.EquipmentFragment;
import com.taltevik.workorders.fragments.unplannedwork.equipmenttotals.EquipmentTotalsFragment;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansFragment;
import com.taltevik.workorders.fragments.unplannedwork.implement.ImplementFragment;
import com.taltevik.workorders.fragments.unplannedwork.operator.OperatorFragment;
import com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputFragment;
import com.taltevik.workorders.fragments.unplannedwork.plantingtype.PlantingTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.recordeditor.RecordEditorFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectdepth.SelectDepthFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectseed.SeedTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.selectstorage.InputStorageFragment;
import com.taltevik.workorders.fragments.unplannedwork.taskdetails.TaskDetailsFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasksubtype.TaskSubtypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesFragment;
import com.taltevik.workorders.fragments.unplannedwork.tasktype.TaskTypeFragment;
import com.taltevik.workorders.fragments.unplannedwork.workorderpreview.WorkOrderPreviewFragment;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskAllocation;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.BaseRawRecord;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import timber.log.Timber;

@PerActivity
public class UnplannedWorkPresenter implements UnplannedWorkContract.Presenter, FragmentManager.OnBackStackChangedListener {

    /**
     * This same instance is handed to the WorkflowManager in the constructor. The save and
     * progress code reads choices and screen index from it directly. Field initializers run before
     * the constructor body, so it is already non-null there.
     */
    private Workflow mWorkflow = new UnplannedWorkflow();
    private WorkflowManager mWorkflowManager;
    /**
     * Once true, back no longer steps to the previous screen but asks the view for a cancel
     * warning. Only start() clears it; getFragmentForScreen sets it for RecordEditor,
     * CreateWorkOrder, and TaskDetails when AssignWork and NoOperator were both chosen.
     */
    private boolean mHasReachedFinalStep;
    @Inject
    FragmentManager mFragmentManager;
    @Inject
    UnplannedWorkContract.View mView;
    @Inject
    @FromActivity
    Context mContext;
    @Inject
    Bus mBus;
    @Inject
    Repository mRepository;
    /**
     * The error currently shown by the view. Its priority decides whether a newer error may
     * replace it, and its text decides whether a hide event may clear it.
     */
    private ErrorMessageEvent mLastError;

    /**
     * Returns null when nothing is blocked. With no "type" extra the choice defaults to
     * RecordWork. Example: a user lacking ViewTasksAndWorkOrders who opens AssignWork gets
     * AssignWork back. A user holding that permission but lacking ViewOtherOperators is blocked
     * only for AssignWork, not RecordWork.
     */
    public static Permissions.BlockedFunctionality GetBlockedFunctionality(Permissions permissions, Intent intent) {
        // The choice travels as the enum ordinal, so it is mapped back through Choice.values(),
        // the same way RecordWork() and AssignWork() wrote it.
        int typeOrdinal = intent.getIntExtra("type", UnplannedWorkflow.Choice.RecordWork.ordinal());
        UnplannedWorkflow.Choice choice = UnplannedWorkflow.Choice.values()[typeOrdinal];

        // The view permission gates both choices, so the blocked value simply mirrors whichever
        // choice was requested.
        if (!permissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders)) {
            return choice == UnplannedWorkflow.Choice.RecordWork ?
                    Permissions.BlockedFunctionality.RecordWork :
                    Permissions.BlockedFunctionality.AssignWork;
        }

        if (choice == UnplannedWorkflow.Choice.AssignWork
                && !permissions.hasPermission(Permissions.Permission.ViewOtherOperators)) {
            return Permissions.BlockedFunctionality.AssignWork;
        }

        return null;
    }

    /**
     * Builds the launch intent for recording already-done work. loadActivityData later turns the
     * "type" extra into the first workflow step.
     */
    public static Intent RecordWork(Context context) {
        final Intent intent = new Intent(context, UnplannedWorkActivity.class);
        intent.putExtra("type", UnplannedWorkflow.Choice.RecordWork.ordinal());
        return intent;
    }

    public static Intent AssignWork(Context context) {
        final Intent intent = new Intent(context, UnplannedWorkActivity.class);
        intent.putExtra("type", UnplannedWorkflow.Choice.AssignWork.ordinal());
        return intent;
    }

    @Inject
    public UnplannedWorkPresenter(FragmentManager fragmentManager, Repository repo) {
        // Runs before field injection fills mFragmentManager and mRepository, which is why the
        // manager takes the fragment manager and repository as constructor arguments instead of
        // reading the fields.
        mWorkflowManager = new WorkflowManager(mWorkflow, this, fragmentManager, repo);
    }

    @Override
    public void start() {
        // Reset here so a restarted presenter begins in normal back-navigation mode.
        mHasReachedFinalStep = false;
        mFragmentManager.addOnBackStackChangedListener(this);
        try {
            mBus.register(this);
        } catch (Exception e) {
            // already registered
        }
    }

    @Override
    public void stop() {
        mFragmentManager.removeOnBackStackChangedListener(this);
        try {
            mBus.unregister(this);
        } catch (Exception e) {
            // already unregistered
        }
    }

    @Override
    public void loadActivityData(Intent intent, Bundle instanceState) {
        // The container must be set before next() below, because next() shows the first screen's
        // fragment in it.
        mWorkflowManager.setTargetView(mView.getContainerResId());

        // Without a "type" extra no workflow step is started and the container stays empty.
        if (intent.hasExtra("type")) {
            int typeOrdinal = intent.getIntExtra("type", UnplannedWorkflow.Choice.RecordWork.ordinal());
            UnplannedWorkflow.Choice choice = UnplannedWorkflow.Choice.values()[typeOrdinal];
            mWorkflowManager.next(choice);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // A child fragment tagged "fragment" takes back presses first, so workflow navigation only
        // happens once it has been popped.
        if (popChildBackstackIfNeeded()) { return; }

        if (mHasReachedFinalStep) {
            mView.showCancelWarning();
        } else {
            if (mWorkflowManager.getCurrentFragment() != null) {
                // Logs the back-button tap against the screen being left, before previous()
                // changes the current fragment.
                Config.Mixpanel.TapButton(mContext, mContext.getResources().getString(R.string.button_back),
                        mWorkflowManager.getCurrentFragment().getMixpanelTracker());
            }

            // previous() returns true when there is no earlier screen to go back to.
            if (mWorkflowManager.previous()) {
                // stack has run out; we're done here
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Returns true, having consumed the back press, only when a fragment tagged "fragment" is
     * present in the fragment manager.
     */
    private boolean popChildBackstackIfNeeded() {
        // if the child fragment backstack isn't clean, pop it to the basic fragment
        if (mFragmentManager == null || mFragmentManager.findFragmentByTag("fragment") == null) {
            return false;
        }

        mFragmentManager.popBackStack();
        return true;
    }

    @Override
    public WorkflowManager.FragmentCallback getFragmentForScreen(final Workflow.Screen screen) {
        WorkflowManager.FragmentCallback nextFragment = null;

        UnplannedWorkflow.Screen code = (UnplannedWorkflow.Screen) screen;
        switch (code) {
            case Init:
                nextFragment = null;
                break;

            case TaskType:
                nextFragment = TaskTypeFragment.New();
                break;

            case TaskList:
                // Several screens receive the full set of choices made so far, so they can tailor
                // their options to earlier answers such as RecordWork versus AssignWork.
                nextFragment = TaskTemplatesFragment.New(mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case TaskDetails:
                nextFragment = new TaskDetailsFragment();
                final Set<Workflow.Choice> allChoices = mWorkflowManager.getWorkflow().getAllChoices();
                // Assigning work with no operator skips the later screens, so the task details
                // screen becomes the last editable step.
                if (allChoices.contains(UnplannedWorkflow.Choice.AssignWork)
                        && allChoices.contains(UnplannedWorkflow.Choice.NoOperator)) {
                    mHasReachedFinalStep = true;
                }
                break;

            case TaskSubtype:
                nextFragment = TaskSubtypeFragment.New(mContext, mRepository, mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case EquipmentPicker:
                nextFragment = EquipmentFragment.New(mContext, mRepository, mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case ImplementPicker:
                nextFragment = ImplementFragment.New(mRepository);
                break;

            case TaskTemplateDetails:
                nextFragment = TaskTemplateDetailsFragment.New(mContext, mRepository);
                break;

            case SeedPlan:
                nextFragment = PlanInputFragment.New(BasePlanInputContract.Mode.Seed, false);
                break;

            case PlanInputs:
                nextFragment = PlanInputFragment.New(BasePlanInputContract.Mode.CombinedNoSeed, true);
                break;

            case RecordEditor:
                nextFragment = RecordEditorFragment.New(mContext, mRepository);
                mHasReachedFinalStep = true;
                break;

            case InputPicker:
                nextFragment = ChooseInputsFragment.New(mRepository, mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case AddActuals:
                nextFragment = EditActualsFragment.NewInstance(mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case AddLoad:
                nextFragment = EditHarvestLoadFragment.New();
                break;

            case CropProductPicker:
                nextFragment = CropProductFragment.New(mRepository);
                break;

            case OperatorPicker:
                nextFragment = OperatorFragment.New(mContext, mRepository, mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case PlantingType:
                nextFragment = PlantingTypeFragment.NewInstance(mContext);
                break;

            case CropType:
                nextFragment = CropTypeFragment.NewInstance(mRepository, mWorkflowManager.getWorkflow().getAllChoices());
                break;

            case SeedType:
                nextFragment = SeedTypeFragment.NewInstance(mRepository);
                break;

            case SelectStorage:
                nextFragment = InputStorageFragment.NewInstance();
                break;

            case FieldTotals:
                nextFragment = EquipmentTotalsFragment.New(mContext, mRepository);
                break;

            case Finish:
                // Finish both saves and closes. If save() fails, it has already posted an error
                // dialog that finishes the activity when dismissed, so nothing else happens here.
                if (save()) {
                    ((Activity) mContext).finish();

                    final Set<Workflow.Choice> choices = mWorkflow.getAllChoices();
                    if (choices.contains(UnplannedWorkflow.Choice.AssignWork)) {
                        final List<WorkOrder> workOrders = mRepository.getAll(WorkOrder.class);
                        final boolean hasWorkOrders = !workOrders.isEmpty();
                        boolean createTaskOnly = ((UnplannedWorkflow) mWorkflow).createTaskOnly();
                        // Example: AssignWork with createTaskOnly() true and an empty WorkOrder
                        // list reports a created task. Any other AssignWork outcome reports an
                        // assigned work order.
                        if (createTaskOnly && !hasWorkOrders) {
                            // post a delayed task created message because we have already left the page, and
                            // this way the message lives on the other side of the activity transition animation
                            new Handler().postDelayed(() -> {
                                mBus.post(new SnackbarEvent(R.string.task_created_successfully));
                            }, 500);
                        } else {
                            new Handler().postDelayed(() -> {
                                mBus.post(new SnackbarEvent(R.string.work_order_assigned_successfully));
                            }, 500);
                        }
                    } else if (choices.contains(UnplannedWorkflow.Choice.RecordWork)) {
                        new Handler().postDelayed(() -> {
                            mBus.post(new SnackbarEvent(R.string.work_saved_successfully));
                        }, 500);
                    }
                }
                // Finish never shows a fragment, whether or not the save succeeded.
                nextFragment = null;
                break;

            case FieldPlan:
                nextFragment = new FieldPlansFragment();
                break;

            case CreateWorkOrder:
                nextFragment = new WorkOrderPreviewFragment();
                mHasReachedFinalStep = true;
                break;

            case EnterDepth:
                nextFragment = new EnterDepthFragment();
                break;

            case SelectDepth:
                nextFragment = SelectDepthFragment.New(mContext, mRepository);
                break;

            case CustomOther:
                nextFragment = new CustomOtherFragment();
                break;

            // An unknown screen is logged and yields null, so no fragment is shown for it.
            default:
                Timber.e("Unknown screen: " + code.name());
                break;
        }

        // clear error every time we switch to a new fragment
        mView.setError(null, null);

        return nextFragment;
    }

    @Override
    public void onBackStackChanged() {
        // Refreshes the title, info and progress for whichever workflow fragment is now on top.
        WorkflowManager.FragmentCallback fragment = mWorkflowManager.getCurrentFragment();

        // since child fragments have their own backstacks too, we ignore their changes
        if (fragment != null && mFragmentManager.findFragmentByTag("fragment") == null) {

            // After the final step the action bar switches to its final-step form, the one that
            // pairs with the cancel warning in onBackPressed.
            if (mHasReachedFinalStep) {
                mView.setUpActionBarForFinalStep(fragment.getTitle());
            } else {
                mView.setTitle(fragment.getTitle());
            }

            // Title, info, index and size are read now, so the posted runnables use these values
            // even if the workflow moves on before they run.
            String info = fragment.getInfo();
            int currScreenIndex = mWorkflow.getCurrentScreenIndex();
            int flowSize = mWorkflow.getFlowSize();

            // post the info and progress in the message queue with 0 delay
            new Handler(mContext.getMainLooper()).postDelayed(() -> {mView.setInfo(info);}, 0);
            // Posting to the main looper defers these view updates until the current back-stack
            // change has finished.
            new Handler(mContext.getMainLooper()).postDelayed(() -> {mView.setProgress(currScreenIndex, flowSize);}, 0);
        }
    }

    @Subscribe
    public void onErrorMessage(ErrorMessageEvent event) {
        if (event.show) {
            // we will default to show last-most-important error
            if (mLastError == null || event.priority >= mLastError.priority) {
                mView.setError(event.textMessage, event.startActivityIntent);
                mLastError = event;
            }
        } else {
            // remove error only if it's the last-most-important
            if (mLastError == null || TextUtils.equals(event.textMessage, mLastError.textMessage)) {
                mView.setError(null, null);
                mLastError = null;
            }
        }
    }

    @Override
    public void onFragmentDialogClick(DialogFragment dialog, boolean positiveResponse) {
        Fragment currFragment = (Fragment) mWorkflowManager.getCurrentFragment();
        boolean handled = currFragment instanceof DateTimePickerDialog.NoticeDateTimePickerDialogListener;

        // if the current fragment isn't the listener, search the fragment manager's fragments for it
        if (!handled) {
            // Every listening fragment found is notified, so one click can reach several
            // fragments, or none if no fragment implements the listener.
            for (Fragment fragment : mFragmentManager.getFragments()) {
                if (fragment instanceof DateTimePickerDialog.NoticeDateTimePickerDialogListener) {
                    notifyDateTimePickerListener((DateTimePickerDialog.NoticeDateTimePickerDialogListener) fragment,
                                                 dialog, positiveResponse);
                }
            }
        } else {
            notifyDateTimePickerListener((DateTimePickerDialog.NoticeDateTimePickerDialogListener) currFragment,
                                         dialog, positiveResponse);
        }
    }

    private void notifyDateTimePickerListener(DateTimePickerDialog.NoticeDateTimePickerDialogListener listener,
                                                     DialogFragment dialog, boolean positiveResponse) {
        if (positiveResponse) {
            listener.onDialogPositiveClick(dialog);
        } else {
            listener.onDialogNegativeClick(dialog);
        }
    }

    @Override
    public void onCancelRequested() {
        // Without a current fragment there is no tracker to log against, so the cancel tap is not
        // recorded.
        if (mWorkflowManager.getCurrentFragment() == null) { return; }

        Config.Mixpanel.TapButton(mContext, mContext.getResources().getString(R.string.button_cancel), mWorkflowManager.getCurrentFragment().getMixpanelTracker());
    }

    private boolean save() {
        // RecordWork is tested first, so a workflow holding both choices is saved as recorded
        // work.
        if (mWorkflow.getAllChoices().contains(UnplannedWorkflow.Choice.RecordWork)) {
            return saveRecordWork();
        } else if (mWorkflow.getAllChoices().contains(UnplannedWorkflow.Choice.AssignWork)) {
            return saveAssignWork();
        }

        // no Choice was made; nothing to save
        return true;
    }

    /**
     * Recording work needs exactly one Task, one WorkOrder and one record wrapper whose raw record
     * exists. A missing piece is logged and the save is refused before anything is written.
     */
    private boolean validateRecordWork() {
        Task task = mRepository.get(Task.class);
        if (task == null) {
            Timber.e("Unable to save unplanned work. There is no Task available in the repository.");
            return false;
        }

        WorkOrder workOrder = mRepository.get(WorkOrder.class);
        if (workOrder == null) {
            Timber.e("Unable to save unplanned work. There is no Work Order available in the repository.");
            return false;
        }

        BaseRawRecord record = mRepository.get(BaseRawRecord.class);
        if (record == null || record.getRawRecord() == null) {
            Timber.e("Unable to save unplanned work. There is no Record available in the repository.");
            return false;
        }

        return true;
    }

    /**
     * Writes in a fixed order: task, then work order with its team, then a Complete status for
     * that work order, then the raw record commit. The status needs the work order's id, which
     * validation has already ensured exists.
     */
    private boolean saveRecordWork() {
        if (!validateRecordWork()) {
            showUnexpectedErrorMessage();
            return false;
        }

        // save task, if needed
        saveTask();

        // save workOrder and WorkOrderTeam
        final WorkOrder workOrder = mRepository.get(WorkOrder.class);
        final Task task = mRepository.get(Task.class);
        if (workOrder != null && task != null) {
            WorkOrderUtils.SaveWorkOrder(mContext, workOrder, WorkOrderUtils.SaveTeam(mContext, task));
        }

        // set WorkOrderStatus to "Complete"
        final WorkOrderStatusType type = StatusType.COMPLETE.getWorkOrderStatusType();
        // If the Complete status type cannot be resolved, the task and work order have already
        // been written by this point, but the status row and record commit are skipped.
        if (type == null) {
            // shouldn't ever happen
            Timber.e("Could not determine the \"Complete\" Work Order Status Type" + StatusType.COMPLETE.toString());
            showUnexpectedErrorMessage();
            return false;
        }

        WorkOrderStatus woc = new WorkOrderStatus();
        // Each status row gets a fresh random id and is flagged ADDED, with the status and modify
        // dates both set to now.
        woc.setId(UUID.randomUUID().toString());
        woc.setWorkOrderId(workOrder.getId());
        woc.setType(type.getName());
        woc.setTypeId(type.getId());
        woc.setStatusDate(DateTimeUtils.DatetimeISONow());
        woc.setModifyDate(DateTimeUtils.DatetimeISONow());
        woc.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        woc.setTaskComplete(true);
        mContext.getContentResolver().insert(GranularDatabase.WorkOrderStatus.CONTENT_URI,
                woc.save(ModelLoader.INSTANCE));

        // save Raw Record
        BaseRawRecord record = mRepository.get(BaseRawRecord.class);
        if (record != null) {
            record.getRawRecord().commit();
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure. The Task is required; every TaskMixture
     * needs a mixture with a default rate and at least one product. Unless createTaskOnly() is
     * true, at least one WorkOrder is required, plus exactly one raw record per work order.
     * Example: three work orders with two records fails, while three with three passes.
     */
    private boolean validateAssignWork() {
        if (mRepository.get(Task.class) == null) {
            Timber.e("Unable to save unplanned work. There is no Task available in the repository.");
            return false;
        }

        // every task mixture needs a mixture with a default rate and mixture products
        for (TaskMixture taskMixture : mRepository.getAll(TaskMixture.class)) {
            if (taskMixture.getMixture() == null) {
                Timber.e("Error saving Task Mixture; no mixture found");
                return false;
            }

            if (taskMixture.getMixture().getDefaultRate() == null) {
                Timber.e("Error saving Task Mixture; no mixture default rate found");
                return false;
            }

            if (taskMixture.getMixture().getMixtureProducts() == null
                    || taskMixture.getMixture().getMixtureProducts().isEmpty()) {
                Timber.e("Error saving Task Mixture; no mixture products found");
                return false;
            }
        }

        final List<WorkOrder> workOrders = mRepository.getAll(WorkOrder.class);
        if (workOrders.isEmpty() && !((UnplannedWorkflow) mWorkflow).createTaskOnly()) {
            Timber.e("Unable to save unplanned work. There are no Work Orders available in the repository.");
            return false;
        }

        // raw records are required for every work order unless only the task is being created
        final List<BaseRawRecord> rawRecords = mRepository.getAll(BaseRawRecord.class);
        if (!((UnplannedWorkflow) mWorkflow).createTaskOnly()
                && (rawRecords.isEmpty() || rawRecords.size() != workOrders.size())) {
            Timber.e("Unable to save unplanned work. There are insufficient Records available in the repository.");
            return false;
        }

        return true;
    }

    /**
     * Saves the task, then every task seed and task product with its prescribed rate, then the
     * task mixtures and their products. It then saves each work order with a team, and finally
     * commits all raw records.
     */
    private boolean saveAssignWork() {
        if (!validateAssignWork()) {
            showUnexpectedErrorMessage();
            return false;
        }

        // Save the task
        saveTask();

        // Save all task seeds
        for (TaskSeed taskSeed : mRepository.getAll(TaskSeed.class)) {
            try {
                // The prescribed rate row is inserted before the seed that refers to it. A failure
                // on either is logged, and the loop moves on to the next seed.
                mContext.getContentResolver().insert(GranularDatabase.DefaultRate.CONTENT_URI,
                        taskSeed.getPrescribedRate().save(ModelLoader.INSTANCE));
                mContext.getContentResolver().insert(GranularDatabase.TaskSeed.CONTENT_URI,
                        taskSeed.save(ModelLoader.INSTANCE));
            } catch (Exception e) {
                Timber.e(e, "Unplanned Work: unable to insert Task Seed: ");
            }
        }

        // Save all task products
        for (TaskProduct taskProduct : mRepository.getAll(TaskProduct.class)) {
            try {
                mContext.getContentResolver().insert(GranularDatabase.DefaultRate.CONTENT_URI,
                        taskProduct.getPrescribedRate().save(ModelLoader.INSTANCE));
                mContext.getContentResolver().insert(GranularDatabase.TaskProduct.CONTENT_URI,
                        taskProduct.save(ModelLoader.INSTANCE));
            } catch (Exception e) {
                Timber.e(e, "Unplanned Work: unable to insert Task Product: ");
            }
        }

        // Save all task mixtures with their mixture products
        ContentLoader contentLoader = new ContentLoader(mContext);
        for (TaskMixture taskMixture : mRepository.getAll(TaskMixture.class)) {
            // A mixture with no sync status, or -1, is marked ADDED and removed through the
            // content loader instead of being saved, and its products are skipped.
            if (taskMixture.getSyncStatus() == null || taskMixture.getSyncStatus().intValue() == -1) {
                taskMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                contentLoader.remove(taskMixture);
                continue;
            }

            // A sync status of 6 is likewise removed and skipped, without the ADDED reset.
            if (taskMixture.getSyncStatus().intValue() == 6) {
                contentLoader.remove(taskMixture);
                continue;
            }

            contentLoader.insertOrUpdate(taskMixture);

            // Each product row is inserted before moving on. Insert failures are swallowed so an
            // existing product does not stop the remaining products or mixtures.
            for (MixtureProduct mixtureProduct : taskMixture.getMixture().getMixtureProducts()) {
                if (mixtureProduct.getProduct() != null) {
                    try {
                        mContext.getContentResolver().insert(GranularDatabase.Product.CONTENT_URI,
                                mixtureProduct.getProduct().save(ModelLoader.INSTANCE));
                    } catch (Exception e) {
                        // Already exists, no need to log
                    }
                }
            }
        }

        // Save work orders and their team
        final List<WorkOrder> workOrders = mRepository.getAll(WorkOrder.class);
        final Task task = mRepository.get(Task.class);
        // SaveTeam is called again for every work order, so each work order is saved with a team
        // built from the same task.
        for (WorkOrder workOrder : workOrders) {
            WorkOrderUtils.SaveWorkOrder(mContext, workOrder, WorkOrderUtils.SaveTeam(mContext, task));
        }

        // Commit raw records
        final List<BaseRawRecord> rawRecords = mRepository.getAll(BaseRawRecord.class);
        for (final BaseRawRecord record : rawRecords) {
            // Validation guaranteed a record for every work order unless only a task is being
            // created, in which case any records present are still committed.
            record.getRawRecord().commit();
        }

        return true;
    }

    /**
     * Does nothing when the Repository holds no Task. Otherwise the task is completed and saved,
     * and harvesting tasks also write their plan and allocations.
     */
    private void saveTask() {
        Task task = mRepository.get(Task.class);
        if (task == null) {
            return;
        }

        // insert harvest product id if needed
        CropProduct product = mRepository.get(CropProduct.class);
        // An existing harvest product id on the task is kept. The chosen CropProduct only fills an
        // empty one.
        if (TextUtils.isEmpty(task.getHarvestProductId()) && product != null) {
            task.setHarvestProductId(product.getHarvestProductId());
        }

        TaskUtils.saveTask(mContext, task);

        // Only tasks of type "harvesting" update the plan and write allocations, so allocations in
        // the Repository for other task types are not saved here.
        if (TextUtils.equals(task.getTaskType(), "harvesting")) {
            Plan planData = mRepository.get(Plan.class);
            if (planData != null && TextUtils.isEmpty(planData.getCropTypeId())) {
                // The plan's crop type is filled from the task only when the plan has none, so an
                // existing crop type is never overwritten.
                planData.setCropTypeId(task.getCropType().getId());

                try {
                    // An insert that throws is retried as an update of the same values with no
                    // selection.
                    mContext.getContentResolver().insert(GranularDatabase.Plan.CONTENT_URI, planData.save(ModelLoader.INSTANCE));
                } catch (Exception e) {
                    mContext.getContentResolver().update(GranularDatabase.Plan.CONTENT_URI, planData.save(ModelLoader.INSTANCE), null, null);
                }
            }

            for (TaskAllocation allocation : mRepository.getAll(TaskAllocation.class)) {
                mContext.getContentResolver().insert(GranularDatabase.TaskAllocation.CONTENT_URI, allocation.save(ModelLoader.INSTANCE));
            }
        }
    }

    /**
     * Posts a dialog with the cannot-save message and an OK button. Closing it finishes the
     * activity, so a failed save always ends the flow.
     */
    private void showUnexpectedErrorMessage() {
        mBus.post(new DialogEvent(null,
                mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok), null,
                (dialog, which) -> {
                    // finish the activity entirely on alert close
                    ((Activity) mContext).finish();
                }, null));
    }
}
