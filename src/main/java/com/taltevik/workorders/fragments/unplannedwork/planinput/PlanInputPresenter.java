/*
 * Presenter for the plan input screen that loads the task and plan from the repository, fills the
 * base class's prescription list, and on save writes the prescriptions back before advancing the
 * workflow. On the workflow's first entry to this screen it builds temporary prescriptions from
 * the catalog inputs chosen by the mode; on later entries it reloads the stored task prescriptions
 * of the same kinds. getDisplayParams decides, per row, whether the row can be removed and which
 * keyboard action it shows. Dependencies arrive in order: constructor, then the repository field,
 * then the request code method; setWorkflowManager must come before start.
 */
package com.taltevik.workorders.fragments.unplannedwork.planinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.events.ConfirmEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.PlanInputEvent;
import com.taltevik.workorders.events.RemainingToPlantEvent;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputPresenter;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.SyncModel;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.vtl.planinput.PlanInputItemContract;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

@PerFragment
public class PlanInputPresenter extends BasePlanInputPresenter implements PlanInputContract.Presenter {

    /**
     * Field-injected after the constructor returns, so it is null inside the constructor; start
     * and save check it before use.
     */
    @Inject Repository mRepository;
    private WorkflowManager mWorkflowManager;
    /**
     * Loaded in start; only its boundary shape is read, to supply the area for temporary inputs.
     */
    private Plan mPlan;

    @Inject
    public PlanInputPresenter(PlanInputContract.View view, @FromActivity Context context, Bus bus, @FromFragment LoaderManager loaderManager) {
        super(view, context, bus, loaderManager);
    }

    /**
     * Method injection runs after field injection and takes the next code from the activity's
     * request code source for ACTION_VIEW_PLANNED_MIX.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        ACTION_VIEW_PLANNED_MIX = activityRequestCode.next();
    }

    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    public BasePlanInputContract.Mode getMode() {
        return mMode;
    }

    @Override
    public void start() {
        super.start();

        boolean ok = true;
        // ok records whether loading succeeded; a missing repository, task or plan skips all
        // loading and ends in the error dialog instead of a refresh.
        if (mRepository != null) {
            mTask = mRepository.get(Task.class);
            mPlan = mRepository.get(Plan.class);

            if (mTask != null && mPlan != null) {
                mCropType = mTask.getCropType();

                // The mode picks the input types the view offers, based on the task; the array is
                // sized exactly to the list.
                List<InputType> supportedInputs = mMode.getInputTypes(mTask);
                mView.setInputTypes(supportedInputs.toArray(new InputType[supportedInputs.size()]));

                // Only the first entry builds new temporary prescriptions; a return to the screen
                // reloads the stored ones instead of building duplicates.
                if (mWorkflowManager.getWorkflow().getCurrentScreenInfo().isFirstEntry) {
                    List<GenericInput> inputs = new ArrayList<>();

                    // There is no default case, so a mode outside these five adds nothing.
                    // Combined adds seeds, then products, then mixtures; CombinedNoSeed drops the
                    // seeds.
                    switch (mMode) {
                        case Seed:
                            inputs.addAll(mRepository.getAll(Seed.class));
                            break;
                        case Product:
                            inputs.addAll(mRepository.getAll(Product.class));
                            break;
                        case Mixture:
                            inputs.addAll(mRepository.getAll(Mixture.class));
                            break;
                        case Combined:
                            inputs.addAll(mRepository.getAll(Seed.class));
                            inputs.addAll(mRepository.getAll(Product.class));
                            inputs.addAll(mRepository.getAll(Mixture.class));
                            break;
                        case CombinedNoSeed:
                            inputs.addAll(mRepository.getAll(Product.class));
                            inputs.addAll(mRepository.getAll(Mixture.class));
                            break;
                    }
                    // The area stays null when the plan has no boundary shape; it is passed on as
                    // a Double and never unboxed here.
                    Double boundaryArea = mPlan.getBoundaryShape() != null ? mPlan.getBoundaryShape().getArea() : null;
                    for (GenericInput input : inputs) {
                        // The size argument is evaluated again for every input, so each call sees
                        // the list as the previous call left it.
                        addTemporaryInput(input, boundaryArea, mTaskPrescriptions.size());
                    }
                } else {
                    // Mirrors the first-entry switch with the stored Task kinds, again with no
                    // default.
                    switch (mMode) {
                        case Seed:
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskSeed.class));
                            break;
                        case Product:
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskProduct.class));
                            break;
                        case Mixture:
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskMixture.class));
                            break;
                        case Combined:
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskSeed.class));
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskProduct.class));
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskMixture.class));
                            break;
                        case CombinedNoSeed:
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskProduct.class));
                            mTaskPrescriptions.addAll(mRepository.getAll(TaskMixture.class));
                            break;
                    }
                }
            } else {
                ok = false;
                Timber.e("Task is not available in the repository");
            }
        } else {
            ok = false;
            Timber.e("The repository is not available");
        }

        if (ok) {
            // The loaded flag is set before sorting and refreshing, so the refresh already sees
            // loading as finished.
            mTaskPrescriptionsFinishedLoading = true;
            sortTaskPrescriptions();
            refresh();
        } else {
            showUnexpectedErrorMessage();
        }
    }

    @Override
    public PlanInputItemContract.View.DisplayParams getDisplayParams(TaskPrescription taskPrescription) {
        // indexOf returns -1 for an unknown item. With size 3, index 2 gives IME_ACTION_DONE and
        // index 0 IME_ACTION_NEXT. An empty list gives -1 == -1, so IME_ACTION_DONE.
        int index = mTaskPrescriptions.indexOf(taskPrescription);
        int size = mTaskPrescriptions.size();
        // Done for the last row, next for any other
        int imeOptions = index == size - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;

        // Seeds are only removable when a neighbouring row is also a seed
        boolean isRemovable = false;
        // Input types with no case keep isRemovable false.
        switch (taskPrescription.getInputType()) {
            case Seed:
                // A seed at index -1 is never removable, because both neighbour checks require
                // a non-negative index.
                if ((index >= 0 && size > index + 1 && mTaskPrescriptions.get(index + 1).getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed)
                        || (index > 0 && mTaskPrescriptions.get(index - 1).getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed)) {
                    isRemovable = true;
                }
                break;
            case Product:
            case Mixture:
                isRemovable = true;
                break;
        }

        // DisplayParams takes editability, removability and the IME action, in that order.
        return new PlanInputItemContract.View.DisplayParams(mIsEditable, isRemovable, imeOptions);
    }

    @Override
    public void save() {
        // Without a repository or workflow manager, nothing is written and the workflow does not
        // advance.
        if (mRepository != null && mWorkflowManager != null) {
            for (TaskPrescription taskPrescription : mTaskPrescriptions) {
                ((SyncModel) taskPrescription).setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                taskPrescription.getPlannedRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                switch (taskPrescription.getInputType()) {
                    case Seed:
                        mRepository.put((TaskSeed) taskPrescription);
                        break;
                    case Product:
                        mRepository.put((TaskProduct) taskPrescription);
                        break;
                    case Mixture:
                        // A mixture row is stored only after its mixture, default rate and mixture
                        // products are all marked IN_SYNC.
                        TaskMixture taskMixture = (TaskMixture) taskPrescription;
                        Mixture mixture = taskMixture.getMixture();
                        mixture.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                        mixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                        for(MixtureProduct mp: mixture.getMixtureProducts()) {
                            mp.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                            mixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                        }
                        mRepository.put(taskMixture);
                        break;
                }
            }
            // Removals by id follow the puts, and the workflow advances only after both.
            for (TaskPrescription taskPrescription : mRemovedTaskPrescriptions) {
                mRepository.remove(taskPrescription.getId());
            }
            mWorkflowManager.next();
        }
    }

    @Subscribe
    public void onRecomputeRemainingToPlantEvent(RemainingToPlantEvent event) {
        super.onRecomputeRemainingToPlantEvent(event);
    }

    @Subscribe
    public void onPlanInputEvent(PlanInputEvent event) {
        super.onPlanInputEvent(event);
    }

    @Subscribe
    public void onConfirmEvent(ConfirmEvent event) {
        super.onConfirmEvent(event);
    }

    /**
     * Posts a dialog with only a message and an OK button; pressing OK finishes the host, which
     * requires mContext to be an Activity.
     */
    private void showUnexpectedErrorMessage() {
        mBus.post(new DialogEvent(
                null,
                mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok),
                null,
                (dialog, which) -> ((Activity) mContext).finish(),
                null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful seed picker result changes the task's planned seed, using the id of
        // the "result" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == Picker.Seed.getPickerRequestCode()) {
            GenericInput newSeed = data.getParcelableExtra("result");
            mTask.setPlannedSeedId(newSeed.getId());
        }

        // Every result, including that seed result, also goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
