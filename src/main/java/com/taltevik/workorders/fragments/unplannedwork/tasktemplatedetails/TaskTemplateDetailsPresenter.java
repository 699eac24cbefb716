/*
 * Shows a task template's details and planned inputs, then saves a new task from them when the
 * user confirms. start reads the Task, TaskDefinition and Plan from the Repository. It then asks
 * DependencyLoaderManager for the task's dependencies, and the results come back through the two
 * dataLoaded overloads, keyed by loader resource id. Those callbacks fill the shared planned seed,
 * product, mixture and allocation lists and attach loaded records to them; once all three input
 * loaders have delivered and every input is complete, the sorted prescriptions go to the view.
 * onConfirmClicked needs setWorkflowManager to have been called first; it builds the new task,
 * gives its children fresh ids, stores everything and moves the workflow on.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.model.unplannedwork.TaskAttributeOption;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.FinancialAccount;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskAllocation;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Serves as both the contract presenter and the loader listener, so every result of the scheme
 * requested in pullDataForDependencies arrives in this class's dataLoaded methods.
 */
@PerFragment
public class TaskTemplateDetailsPresenter implements TaskTemplateDetailsContract.Presenter, DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Repository key holding the task id from an earlier confirm; start writes it back onto the
     * task so the same id is reused.
     */
    private static final String OLD_TASK_ID = "oldTaskId";

    /**
     * Activity context, used for resources and cast to Activity to finish the screen from the
     * error dialog.
     */
    @FromActivity
    @Inject
    Context mContext;

    @Inject
    TaskTemplateDetailsContract.View mView;
    @Inject
    Repository mRepository;
    @FromFragment
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    SIUnits mSIUnits;
    @Inject
    Bus mBus;

    /**
     * Set by setWorkflowManager; onConfirmClicked dereferences it, so it must be set before a
     * confirm.
     */
    private WorkflowManager mWorkflowManager;

    private Task mTask;
    private TaskDefinition mTaskDefinition;
    private Plan mPlan;
    /**
     * The list handed to the view; refreshPrescriptions clears and refills it on every call.
     */
    private List<TaskPrescription> mPrescriptions = new ArrayList<>();
    /**
     * Filled by task_allocations_loader, linked to accounts by financial_accounts_loader, then
     * pruned and given new ids on confirm.
     */
    private List<TaskAllocation> mTaskAllocations = new ArrayList<>();
    /**
     * Seeds that pass shouldShowSeed, from both seeds_loader and task_seeds_loader; this list is
     * never reset, and task_seeds_loader skips entries it already contains.
     */
    private List<TaskSeed> mPlannedSeeds = new ArrayList<>();
    /**
     * Seeds delivered by seeds_loader, kept so TaskSeeds loaded later can be given their seed.
     */
    private List<Seed> mLoadedSeeds = new ArrayList<>();
    /**
     * Replaced with a new list on each task_products_loader delivery, and mPlannedMixtures on each
     * task_mixtures_loader delivery, unlike mPlannedSeeds.
     */
    private List<TaskProduct> mPlannedProducts = new ArrayList<>();
    private List<TaskMixture> mPlannedMixtures = new ArrayList<>();
    /**
     * Null until an id has been stored under OLD_TASK_ID; onConfirmClicked stores the id only
     * while this is null.
     */
    private BaseString mOldTaskId;
    /**
     * Each flag is set as soon as its task-input loader delivers, even if the list is empty;
     * canShowPrescriptions waits for all three.
     */
    private boolean mTaskSeedsStartedLoading;
    private boolean mTaskProductsStartedLoading;
    private boolean mTaskMixturesStartedLoading;

    @Inject
    TaskTemplateDetailsPresenter() {
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void start() {
        mTask = mRepository.get(Task.class);

        // A non-empty stored id replaces the task's own id, so the task keeps the id saved on an
        // earlier confirm.
        mOldTaskId = mRepository.get(OLD_TASK_ID);
        if (mOldTaskId != null && !TextUtils.isEmpty(mOldTaskId.getString())) {
            mTask.setId(mOldTaskId.getString());
        }

        mTaskDefinition = mRepository.get(TaskDefinition.class);

        mPlan = mRepository.get(Plan.class);

        // Nothing can be shown without both records; the dialog's OK button finishes the hosting
        // activity, and start returns before any loading begins.
        if (mTask == null || mTaskDefinition == null) {
            mBus.post(new DialogEvent(null, mContext.getResources().getString(R.string.error_message_cannot_save),
                    mContext.getResources().getString(R.string.dialog_ok),
                    null,
                    (dialog, which) -> {
                        ((Activity) mContext).finish();
                    },
                    null));
            return;
        }

        // Harvesting skips the immediate property refresh at the end of start; its list is built
        // when financial_accounts_loader calls refreshProperties.
        boolean isHarvesting = TextUtils.equals(mTask.getTaskType(), "harvesting");
        if (mTask != null && mTaskDefinition != null) {
            // Results arrive later in the dataLoaded overloads, so the view first receives only
            // the header and, where it applies, planting mode.
            pullDataForDependencies(mTask.getTaskType());
        }
        mView.setHeaderText(mTask.getName());

        if (TextUtils.equals(mTask.getTaskType(), "planting")) {
            mView.setPlantingMode();
        }

        if (!isHarvesting) {
            refreshProperties();
        }
    }

    @Override
    public void recordsLoaded(int requestCode, List<Record> details) {
    }

    @Override
    public void stop() {

    }

    private void pullDataForDependencies(String taskType) {
        mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.TaskTemplateDetails(mTask, taskType), this);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onConfirmClicked(View view) {
        // The current id is stored only once; a later start reads it back through mOldTaskId.
        if (mOldTaskId == null) {
            mRepository.put(new BaseString(OLD_TASK_ID, mTask.getId()));
        }
        // Whether the workflow offers an AssignWork choice is passed to TaskUtils.newTask.
        final boolean hasAssignWorkChoice = mWorkflowManager.getWorkflow().getAllChoices().contains(UnplannedWorkflow.Choice.AssignWork);

        // The new task is built from the loaded task, plan, definition, crop type and every stored
        // TaskAttributeOption.
        Task task = TaskUtils.newTask(hasAssignWorkChoice, mTask, mPlan, mTaskDefinition, mTask.getCropType(), mRepository.getAll(TaskAttributeOption.class), null);
        // Ids are replaced before anything is stored, so each stored child carries the new task's
        // id.
        refreshTaskSMPIds(task);
        refreshTaskAllocationIds(task);
        mRepository.putUnique(Task.class, task);

        // Children are stored one by one after the task, so they are not left out of the
        // Repository.
        for (TaskSeed seed : task.getTaskSeeds()) {
            mRepository.put(seed);
        }

        for (TaskProduct product : task.getTaskProducts()) {
            mRepository.put(product);
        }

        for (TaskMixture mixture : task.getTaskMixtures()) {
            mRepository.put(mixture);
        }

        // Allocations come from mTaskAllocations rather than from the task;
        // refreshTaskAllocationIds has already dropped those without a rate.
        for (TaskAllocation taskAllocation : mTaskAllocations) {
            mRepository.put(taskAllocation);
        }

        // Example: no seeds, no products and one mixture takes plain next(); if all three lists
        // are empty, the workflow takes the NoPlannedInputs branch.
        boolean hasPlannedInputs = !task.getTaskSeeds().isEmpty() || !task.getTaskProducts().isEmpty() || !task.getTaskMixtures().isEmpty();
        if (hasPlannedInputs) {
            mWorkflowManager.next();
        } else {
            mWorkflowManager.next(UnplannedWorkflow.Choice.NoPlannedInputs);
        }
    }

    /**
     * Gives fresh random UUIDs to every seed, mixture and product prescription of the task,
     * including their prescribed rates and each mixture, its default rate and its products' rates.
     * It also points each one back at the task. Every one of those nested rates and mixtures must
     * be non-null here, or the call throws.
     */
    private void refreshTaskSMPIds(Task task) {
        for (TaskSeed taskSeed : task.getTaskSeeds()) {
            taskSeed.setId(UUID.randomUUID().toString());
            taskSeed.setTaskId(task.getId());
            taskSeed.getPrescribedRate().setId(UUID.randomUUID().toString());
        }

        for (TaskMixture taskMixture : task.getTaskMixtures()) {
            taskMixture.setId(UUID.randomUUID().toString());
            taskMixture.setTaskId(task.getId());

            // The mixture's id is replaced first, so setMixtureId and each MixtureProduct's
            // mixtureId pick up the new value.
            taskMixture.getMixture().setId(UUID.randomUUID().toString());
            taskMixture.setMixtureId(taskMixture.getMixture().getId());
            taskMixture.getMixture().getDefaultRate().setId(UUID.randomUUID().toString());
            for (MixtureProduct mixtureProduct : taskMixture.getMixture().getMixtureProducts()) {
                mixtureProduct.setId(UUID.randomUUID().toString());
                mixtureProduct.getRate().setId(UUID.randomUUID().toString());
                mixtureProduct.setMixtureId(taskMixture.getMixtureId());
            }

            taskMixture.getPrescribedRate().setId(UUID.randomUUID().toString());
        }

        for (TaskProduct taskProduct : task.getTaskProducts()) {
            taskProduct.setId(UUID.randomUUID().toString());
            taskProduct.setTaskId(task.getId());
            taskProduct.getPrescribedRate().setId(UUID.randomUUID().toString());
        }
    }

    private void refreshTaskAllocationIds(Task task) {
        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<TaskAllocation> iterator = mTaskAllocations.iterator();
        while (iterator.hasNext()) {
            TaskAllocation current = iterator.next();
            // Rate-less allocations are removed from mTaskAllocations itself, so onConfirmClicked
            // never stores them.
            if (current.getAllocationRate() == null) {
                iterator.remove();
                continue;
            }
            current.getAllocationRate().setId(UUID.randomUUID().toString());
            current.setId(UUID.randomUUID().toString());
            current.setTaskId(task.getId());
        }
    }

    @Override
    public void dataLoaded(int requestCode, DBManageable data) {
        switch (requestCode) {
            case R.string.crop_product_loader:
                // A null crop product is ignored; otherwise it is stored as the Repository's
                // single CropProduct entry.
                if (data != null) {
                    CropProduct harvestProduct = (CropProduct) data;
                    mRepository.putUnique(CropProduct.class, harvestProduct);
                }
                break;
            case R.string.input_storage_loader:
                // These three cases assign the value even when data is null, which clears that
                // field on the task.
                mTask.setDefaultInputStorage((InputStorage) data);
                break;
            case R.string.tag_loader:
                mTask.setHarvestProduct((Tag) data);
                break;
            case R.string.crop_type_loader:
                mTask.setCropType((CropType) data);
                break;
        }
    }

    @Override
    public void dataLoaded(int requestCode, List<DBManageable> data) {
        switch (requestCode) {
            // Each loaded rate replaces the stub recommended rate of the first planned product
            // whose rate id matches. Every planned product that has a Product attached must have a
            // non-null recommended rate.
            case R.string.recommended_rates_loader: {
                for (DBManageable manageable : data) {
                    Rate rate = (Rate) manageable;

                    for (TaskProduct taskProduct : mPlannedProducts) {
                        if (taskProduct.getProduct() != null && TextUtils.equals(taskProduct.getProduct().getRecommendedRate().getId(), rate.getId())) {
                            taskProduct.getProduct().setRecommendedRate(rate);
                            break;
                        }
                    }
                }

                // Once we have finished loading the whole list of inputs, check if we have a set with prescriptions to refresh.
                if (canShowPrescriptions(getCompletePlannedInputs())) {
                    refreshPrescriptions();
                }
                break;
            }

            // Each rate is matched in this order: seeds (prescribed rate, then the seed's default
            // rate), then mixtures (prescribed, then mixture default), then products (prescribed
            // only). The first match wins and the later lists are skipped. Example: a rate whose
            // id equals the second seed's prescribed rate id replaces that rate, and no mixture or
            // product is checked.
            case R.string.default_rates_loader: {
                for (DBManageable manageable : data) {
                    Rate rate = (Rate) manageable;

                    boolean found = false;
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if (TextUtils.equals(taskSeed.getPrescribedRate().getId(), rate.getId())) {
                            taskSeed.setPrescribedRate(rate);
                            found = true;
                            break;
                        } else {
                            if (taskSeed.getSeed() != null && TextUtils.equals(taskSeed.getSeed().getDefaultApplicationRate().getId(), rate.getId())) {
                                taskSeed.getSeed().setDefaultApplicationRate(rate);
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        for (TaskMixture taskMixture : mPlannedMixtures) {
                            if (TextUtils.equals(taskMixture.getPrescribedRate().getId(), rate.getId())) {
                                taskMixture.setPrescribedRate(rate);
                                found = true;
                                break;
                            } else {
                                if (taskMixture.getMixture() != null && TextUtils.equals(taskMixture.getMixture().getDefaultRate().getId(), rate.getId())) {
                                    taskMixture.getMixture().setDefaultRate(rate);
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!found) {
                        for (TaskProduct taskProduct : mPlannedProducts) {
                            if (TextUtils.equals(taskProduct.getPrescribedRate().getId(), rate.getId())) {
                                taskProduct.setPrescribedRate(rate);
                                break;
                            }
                        }
                    }
                }

                // Once we have finished loading the whole list of inputs, check if we have a set with prescriptions to refresh.
                if (canShowPrescriptions(getCompletePlannedInputs())) {
                    refreshPrescriptions();
                }
                break;
            }

            case R.string.financial_accounts_loader: {
                for (DBManageable manageable : data) {
                    FinancialAccount account = (FinancialAccount) manageable;

                    // There is no break here, so every allocation naming this account gets it, and
                    // several allocations can share one account.
                    for (TaskAllocation taskAllocation : mTaskAllocations) {
                        if (TextUtils.equals(taskAllocation.getFinancialAccountId(), account.getId())) {
                            taskAllocation.setFinancialAccount(account);
                        }
                    }
                }
                // Runs after accounts are attached, because getTaskAllocationProperty reads each
                // allocation's financial account.
                refreshProperties();
                break;
            }

            case R.string.seeds_loader:
                for (DBManageable manageable : data) {
                    Seed seed = (Seed) manageable;

                    // The candidate TaskSeed takes the seed's own id, a zero amount and the seed's
                    // default application rate; the seed is kept in mLoadedSeeds whether or not
                    // the candidate is shown.
                    TaskSeed taskSeed = new TaskSeed(seed.getId(), seed, mTask.getId(), 0d, null, seed.getDefaultApplicationRate());
                    mLoadedSeeds.add(seed);

                    // Kept only when the task's planned seed id equals this seed's id and the task
                    // type is planting, replanting or input.
                    if (shouldShowSeed(taskSeed)) {
                        mPlannedSeeds.add(taskSeed);
                    }

                    // Check for Seed record this prescription may be referring to.
                    for (TaskSeed ts : mPlannedSeeds) {
                        // This covers TaskSeeds already delivered by task_seeds_loader. Later ones
                        // are matched against mLoadedSeeds when they arrive.
                        if (TextUtils.equals(seed.getId(), ts.getSeedId())) {
                            ts.setSeed(seed);
                        }
                    }
                }
                break;

            case R.string.products_loader: {
                for (DBManageable manageable : data) {
                    Product product = (Product) manageable;

                    // Attach the loaded Product to planned products and mixture products referring to it.
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        if (TextUtils.equals(product.getId(), taskProduct.getProductId())) {
                            taskProduct.setProduct(product);
                        }
                    }

                    if (mPlannedMixtures != null) {
                        for (TaskMixture taskMixture : mPlannedMixtures) {
                            if (taskMixture.getMixture() != null && taskMixture.getMixture().getMixtureProducts() != null) {
                                for (MixtureProduct mixtureProduct : taskMixture.getMixture().getMixtureProducts()) {
                                    if (TextUtils.equals(product.getId(), mixtureProduct.getProductId())) {
                                        mixtureProduct.setProduct(product);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            case R.string.task_allocations_loader:
                for (DBManageable manageable : data) {
                    TaskAllocation taskAllocation = (TaskAllocation) manageable;
                    // Unit ids are resolved to SIUnits units so getTaskAllocationProperty can read
                    // their display names; allocations without a rate stay in the list until
                    // confirm.
                    if (taskAllocation.getAllocationRate() != null) {
                        taskAllocation.getAllocationRate().setNumeratorUnit(mSIUnits.getUnit(taskAllocation.getAllocationRate().getNumeratorUnitId()));
                        taskAllocation.getAllocationRate().setDenominatorUnit(mSIUnits.getUnit(taskAllocation.getAllocationRate().getDenominatorUnitId()));
                    }
                    mTaskAllocations.add(taskAllocation);
                }
                break;

            case R.string.task_seeds_loader:
                mTaskSeedsStartedLoading = true;
                for (DBManageable manageable : data) {
                    TaskSeed taskSeed = (TaskSeed) manageable;

                    // contains uses TaskSeed's equals to skip entries already listed, for example
                    // a candidate added earlier by seeds_loader.
                    if (!mPlannedSeeds.contains(taskSeed) && shouldShowSeed(taskSeed)) {
                        mPlannedSeeds.add(taskSeed);
                        // Attaches a seed that seeds_loader delivered earlier, which covers the
                        // reverse delivery order from the loop in seeds_loader.
                        for (Seed seed : mLoadedSeeds) {
                            if (TextUtils.equals(seed.getId(), taskSeed.getSeedId())) {
                                taskSeed.setSeed(seed);
                            }
                        }
                    }
                }
                break;

            case R.string.task_products_loader:
                mTaskProductsStartedLoading = true;
                // This delivery replaces the earlier list, so earlier entries and the Products
                // attached to them are dropped.
                mPlannedProducts = new ArrayList<>();
                for (DBManageable manageable : data) {
                    TaskProduct taskProduct = (TaskProduct) manageable;

                    mPlannedProducts.add(taskProduct);
                }
                break;

            case R.string.task_mixtures_loader:
                mTaskMixturesStartedLoading = true;
                mPlannedMixtures = new ArrayList<>();
                for (DBManageable manageable : data) {
                    TaskMixture taskMixture = (TaskMixture) manageable;

                    mPlannedMixtures.add(taskMixture);
                }
                break;

            case R.string.mixtures_loader:
                for (DBManageable manageable : data) {
                    Mixture mixture = (Mixture) manageable;

                    // The mixture is attached to every planned mixture that refers to its id.
                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        if (TextUtils.equals(mixture.getId(), taskMixture.getMixtureId())) {
                            taskMixture.setMixture(mixture);
                        }
                    }
                }
                break;

            case R.string.mixture_products_loader:
                // Each attached mixture's product list is emptied first, so a repeated delivery
                // rebuilds it instead of appending duplicates; mixtures not yet attached are
                // skipped.
                for (TaskMixture taskMixture : mPlannedMixtures) {
                    if (taskMixture.getMixture() != null) {
                        taskMixture.getMixture().setMixtureProducts(new ArrayList<>());
                    }
                }

                for (DBManageable manageable : data) {
                    MixtureProduct mixtureProduct = (MixtureProduct) manageable;

                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        // A mixture product is added to every planned mixture with a matching
                        // mixture id, and only where that mixture has already been attached.
                        if (taskMixture.getMixture() != null && TextUtils.equals(mixtureProduct.getMixtureId(), taskMixture.getMixtureId())) {
                            taskMixture.getMixture().getMixtureProducts().add(mixtureProduct);
                        }
                    }
                }
                break;
        }


    }

    /**
     * Example: with 2 seeds, 1 product and 0 mixtures planned, a complete list of 3 returns true;
     * if one product still lacks its Product, the list has 2 and it returns false. With nothing
     * planned, any non-null list passes.
     */
    private boolean canShowPrescriptions(List<TaskPrescription> prescriptions) {
        // Make sure we have started loading all the sub-types of TaskPrescriptions
        if (!mTaskSeedsStartedLoading || !mTaskProductsStartedLoading || !mTaskMixturesStartedLoading) {
            return false;
        }
        List<TaskPrescription> plannedTaskPrescriptions = new ArrayList<>();
        plannedTaskPrescriptions.addAll(mPlannedSeeds);
        plannedTaskPrescriptions.addAll(mPlannedProducts);
        plannedTaskPrescriptions.addAll(mPlannedMixtures);
        return prescriptions != null && (plannedTaskPrescriptions.size() == 0 || prescriptions.size() == plannedTaskPrescriptions.size());
    }

    /**
     * An input counts as complete once its referenced record is attached and its prescribed rate
     * has a numerator; a mixture also needs at least one input component. Prescribed rates must be
     * non-null.
     */
    private List<TaskPrescription> getCompletePlannedInputs() {
        List<TaskPrescription> completeInputs = new ArrayList<>();

        // After bulk loading, add TaskPrescriptions when they should be displayed.
        for (TaskSeed taskSeed : mPlannedSeeds) {
            if (taskSeed.getSeed() != null && taskSeed.getPrescribedRate().getNumerator() != null) {
                completeInputs.add(taskSeed);
            }
        }

        for (TaskProduct taskProduct : mPlannedProducts) {
            if (taskProduct.getProduct() != null && taskProduct.getPrescribedRate().getNumerator() != null) {
                completeInputs.add(taskProduct);
            }
        }

        for (TaskMixture taskMixture : mPlannedMixtures) {
            if (taskMixture.getMixture() != null && taskMixture.getPrescribedRate().getNumerator() != null &&
                    taskMixture.getInputComponents() != null && !taskMixture.getInputComponents().isEmpty()) {
                completeInputs.add(taskMixture);
            }
        }

        return completeInputs;
    }

    private void refreshPrescriptions() {
        // All planned inputs, complete or not, are written onto the task before the sorted list is
        // shown.
        mTask.setTaskSeeds(mPlannedSeeds);
        mTask.setTaskProducts(mPlannedProducts);
        mTask.setTaskMixtures(mPlannedMixtures);

        mPrescriptions.clear();
        mPrescriptions.addAll(mPlannedSeeds);
        mPrescriptions.addAll(mPlannedProducts);
        mPrescriptions.addAll(mPlannedMixtures);
        // Subtraction on values of 0 to 2 cannot overflow, and Collections.sort is stable, so
        // inputs of one type keep their loading order.
        Collections.sort(mPrescriptions, (o1, o2) -> getPrescriptionOrder(o1) - getPrescriptionOrder(o2));

        mView.setPrescription(mPrescriptions);
    }

    /**
     * Seeds sort first, then products; every other input type, mixtures included, sorts last.
     */
    private int getPrescriptionOrder(TaskPrescription prescription) {
        if (prescription.getInputType() == InputType.Seed) {
            return 0;
        } else if (prescription.getInputType() == InputType.Product) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Builds the ordered rows for the task type, with timing last in each; an unmatched type sends
     * an empty list to the view.
     */
    private void refreshProperties() {
        List<Property> properties = new ArrayList<>();
        switch (mTask.getTaskType()) {
            case "harvesting":
                properties.add(getCropTypeProperty());
                String value = GetDisplayValueForHarvestProduct(mTask.getHarvestProduct());
                // A missing harvest product shows as the "unavailable" text.
                if (TextUtils.isEmpty(value)) {
                    value = mContext.getString(R.string.unavailable);
                }
                if (!TextUtils.isEmpty(value)) {
                    properties.add(new Property(mContext.getResources().getString(R.string.harvest_product), value));
                }

                // One row per allocation, in loading order; each allocation must already have its
                // financial account attached.
                for (TaskAllocation taskAllocation : mTaskAllocations) {
                    properties.add(getTaskAllocationProperty(taskAllocation));
                }

                properties.add(getTimingProperty());
                break;
            case "input":
                properties.add(getTypeProperty());
                properties.add(getTimingProperty());
                break;
            case "irrigation":
                properties.add(getTypeProperty());
                properties.add(getIrrigationDepthProperty());
                properties.add(getTimingProperty());
                break;
            case "planting":
                properties.add(getCropTypeProperty());
                properties.add(getTimingProperty());
                break;
            case "tilling":
                properties.add(getTypeProperty());
                properties.add(getImplementProperty());
                properties.add(getTimingProperty());
                break;
            case "scouting":
                properties.add(getTypeProperty());
                properties.add(getTimingProperty());
                break;
            case "soil_sampling":
                properties.add(getTypeProperty());
                properties.add(getSoilSamplingDepthProperty());
                properties.add(getTimingProperty());
                break;
            case "other":
                properties.add(getTypeProperty());
                properties.add(getCompletionByProperty());
                properties.add(getTimingProperty());
                break;
            default:
                break;
        }
        mView.setProperties(properties);
    }

    private Property getTaskAllocationProperty(TaskAllocation taskAllocation) {
        // The value is compute() as text (a result of 0.5 shows as "0.5") and the unit joins the
        // numerator and denominator unit names with the fraction resource; a missing or invalid
        // rate gives a null value and the "unknown rate" text.
        boolean hasRate = taskAllocation.getAllocationRate() != null && taskAllocation.getAllocationRate().isValid();
        Double rate = hasRate ? taskAllocation.getAllocationRate().compute() : null;
        return new Property(Property.Type.FromFinancialAccount(taskAllocation.getFinancialAccount()),
                taskAllocation.getFinancialAccount().getTranslatedName(),
                rate != null ? rate.toString() : null,
                hasRate ? mContext.getResources().getString(R.string.fraction,
                        taskAllocation.getAllocationRate().getNumeratorUnit().getDisplayName(),
                        taskAllocation.getAllocationRate().getDenominatorUnit().getDisplayName()) :
                        mContext.getString(R.string.unknown_rate));
    }


    /**
     * Reads the task's crop type, which crop_type_loader sets. A missing one shows as "unavailable".
     */
    private Property getCropTypeProperty() {
        // The label comes from the definition's type attribute, the same one getTypeProperty uses.
        String key = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getType().getTranslatedKey() : mContext.getString(R.string.type);
        CropType cropType = mTask.getCropType();
        return new Property(key, cropType != null ? cropType.getTranslatedDisplayName() : mContext.getString(R.string.unavailable));
    }


    /**
     * Returns null when there is no harvest product; refreshProperties turns that into
     * "unavailable".
     */
    private static String GetDisplayValueForHarvestProduct(Tag harvestProduct) {
        if (harvestProduct != null) {
            return harvestProduct.getTranslatedDisplayName();
        }
        return null;
    }

    private Property getTypeProperty() {
        String key = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getType().getTranslatedKey() : mContext.getString(R.string.type);
        return new Property(key, GetDisplayNameForTaskType(mContext, mTaskDefinition, mTask));
    }

    /**
     * Prefers the definition's translated option, then the translated type value when the task has
     * a type attribute, and otherwise the definition's translated name. taskDefinition must be
     * non-null.
     */
    private static String GetDisplayNameForTaskType(Context context, TaskDefinition taskDefinition, Task task) {
        if (taskDefinition.getTranslatedOption() != null) {
            return taskDefinition.getTranslatedOption();
        }
        return !TextUtils.isEmpty(task.getTaskAttribute().getType()) ? TaskUtils.getTranslatedTypeValue(context, task, taskDefinition) : taskDefinition.getTranslatedName();
    }

    private Property getTimingProperty() {
        // Planned start and end dates are formatted with SIMPLE_SEARCH_DATE and joined by the
        // dash_two_strings resource.
        return new Property(mContext.getString(R.string.timing),
                mContext.getResources().getString(R.string.dash_two_strings,
                        DateTimeUtils.Convert(mTask.getPlannedStartDate(), DateTimeUtils.Format.SIMPLE_SEARCH_DATE),
                        DateTimeUtils.Convert(mTask.getPlannedEndDate(), DateTimeUtils.Format.SIMPLE_SEARCH_DATE)));
    }

    private Property getCompletionByProperty() {
        String key = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getCompletionBy().getTranslatedKey() : mContext.getString(R.string.completion_by);
        return new Property(key, TaskUtils.getTranslatedCompletionByValue(mContext, mTask, mTaskDefinition));
    }

    private Property getIrrigationDepthProperty() {
        String key = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getDepth().getTranslatedKey() : mContext.getString(R.string.depth);
        // The value is the raw depth, and its unit is resolved through SIUnits.getInstance rather
        // than the injected mSIUnits.
        return new Property(key, mTask.getTaskAttribute().getDepth(), SIUnits.getInstance(mContext).getUnit(mTask.getTaskAttribute().getDepthUnitId()).getDisplayName());
    }

    private Property getSoilSamplingDepthProperty() {
        String key = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getDepth().getTranslatedKey() : mContext.getString(R.string.depth_of_sample);
        return new Property(key, TaskUtils.getTranslatedDepthValue(mContext, mTask, mTaskDefinition));
    }

    private Property getImplementProperty() {
        String key = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getImplement().getTranslatedKey() : mContext.getString(R.string.implement);
        return new Property(key, TaskUtils.getTranslatedImplementValue(mContext, mTask, mTaskDefinition));
    }

    /**
     * A plain holder for one row sent to the view: a label, a value, an optional unit and a type.
     */
    static class Property {
        String label;
        String value;
        String unit;
        Type type;

        enum Type {
            Default,
            EstimatedYield,
            Transportation,
            Storage,
            IrrigationDepth;

            /**
             * Maps the account's name to a type; any name without a case gives Default.
             */
            public static Type FromFinancialAccount(FinancialAccount account) {
                switch (account.getName()) {
                    case "estimated-yield":
                        return EstimatedYield;
                    case "transportation":
                        return Transportation;
                    case "storage":
                        return Storage;
                    default:
                        return Default;
                }
            }
        }

        /**
         * Rows built this way have the Default type and no unit.
         */
        Property(String label, String value) {
            this(Type.Default, label, value, null);
        }

        Property(String label, String value, String unit) {
            this(Type.Default, label, value, unit);
        }

        Property(Type type, String label, String value, String unit) {
            this.label = label;
            this.value = value;
            this.unit = unit;
            this.type = type;
        }
    }

    /**
     * Example: if plannedSeedId is "s1" on a planting task, a seeds_loader candidate passes only
     * when its seed id is "s1", and a task_seeds_loader entry passes only when its own id is "s1".
     * Any other task type rejects every seed.
     */
    private boolean shouldShowSeed(TaskSeed taskSeed) {
        boolean isPlantingType = TextUtils.equals(mTask.getTaskType(), "planting") ||
                TextUtils.equals(mTask.getTaskType(), "replanting");
        boolean isInputType = TextUtils.equals(mTask.getTaskType(), "input");
        boolean isPlannedSeed = TextUtils.equals(mTask.getPlannedSeedId(), taskSeed.getId());
        return (isPlantingType || isInputType) && isPlannedSeed;
    }
}
