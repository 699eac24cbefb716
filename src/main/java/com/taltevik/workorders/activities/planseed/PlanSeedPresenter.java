/*
 * Backs a screen for planning which seeds go on a task, holding the planned seeds in memory until
 * the user confirms. Loaded rows arrive through the dataLoaded callbacks: the task and its crop
 * and boundary first, then task seeds, seeds and rates, after which a conversion manager is
 * rebuilt and its load callback hands the list to the view. User edits change the in-memory
 * TaskSeed objects and set their sync status. Confirm validates every planned seed, writes changed
 * rows through the content resolver and asks for an upload. Seeds picked in the list picker come
 * back through onActivityResult and are added as new rows in memory.
 */
package com.taltevik.workorders.activities.planseed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.squareup.otto.Bus;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@PerActivity
public class PlanSeedPresenter implements PlanSeedContract.Presenter,
        DependencyLoaderManager.OnDataLoadedListener,
        ConversionManager.OnLoadFinishedListener {
    /**
     * Read from the launching intent or saved state in loadActivityData and used when building new
     * task seeds, calling the loader and saving.
     */
    private String mWorkOrderId;
    private String mTaskId;
    /**
     * Seeds currently shown, in display order; indexes here are the positions passed to
     * refreshSingle and the insert position for picked seeds.
     */
    private List<TaskSeed> mPlannedSeeds = new ArrayList<>();
    /**
     * Seeds taken off the plan since the screen opened; save deletes or updates them, so they must
     * not be dropped before confirm.
     */
    private List<TaskSeed> mRemovedSeeds = new ArrayList<>();

    private Task mTask;
    /**
     * A seed handed in by the caller; it is added once after the seeds load and then cleared.
     */
    private Seed mForwardedSeed;
    private boolean mIsEditable;

    /**
     * Starts with no conversion contexts and is replaced once rates load, so the load-finished
     * callback is re-registered each time.
     */
    private ConversionManager mConversionManager;
    /**
     * Needed by reloadConversionManager, so setComponent must run before the default rates load.
     */
    private ActivityComponent mComponent;

    @FromActivity
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;

    @Inject
    Context mContext;

    @Inject
    Bus mBus;

    @Inject
    SIUnits mSIUnits;

    @Inject
    PlanSeedContract.View mView;

    /**
     * The constructor builds only an empty conversion manager; the injected fields are set after
     * it returns, so none of them can be used here.
     */
    @Inject
    PlanSeedPresenter(Context context, @FromActivity LoaderManager loaderManager, Bus bus){
        mConversionManager = new ConversionManager(context, loaderManager, new ArrayList<>(),
                                                   bus, SIUnits.getInstance(context));
        mConversionManager.setListener(this);
    }

    @Override
    public void onBackPressed() {
        mView.onFinish();
    }

    @Override
    public void onCancelPressed() {
        mView.onFinish();
    }

    @Override
    public void onSeedClick(TaskSeed taskSeed) {
        Preconditions.checkNotNull(taskSeed);
        startSeedSelectionActivity(taskSeed.getSeed());
    }

    /**
     * The seed is moved to the removed list only after the user confirms the dialog; cancelling
     * leaves everything unchanged.
     */
    @Override
    public void onRemoveSeed(final TaskSeed taskSeed) {
        Preconditions.checkNotNull(taskSeed);

        mView.showDialog(null,
                         mContext.getString(R.string.generic_delete_confirmation, taskSeed.getInputName()),
                         mContext.getString(R.string.confirm),
                         mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPlannedSeeds.remove(taskSeed);
                        mRemovedSeeds.add(taskSeed);

                        // A seed that was never saved keeps ADDED, so save deletes its row instead
                        // of marking it removed.
                        if(taskSeed.getSyncStatus() != GranularDatabase.SyncStatus.ADDED){
                            taskSeed.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                        }

                        mView.refresh();
                    }
                }, null);
    }

    @Override
    public void onPlannedRateChanged(TaskSeed taskSeed, String plannedRateInSeedUnits) {
        Preconditions.checkNotNull(taskSeed);

        if(taskSeed.getPrescribedRate() != null) {
            Double denominator;
            try {
                denominator = !TextUtils.isEmpty(plannedRateInSeedUnits)
                        ? Double.valueOf(plannedRateInSeedUnits) * taskSeed.getPrescribedRate().getDenominator()
                        : null;
            } catch (Exception e) {
                denominator = null;
            }
            try {
                if (!DoubleUtils.isValid(denominator)) {
                    denominator = null;
                }
            } catch (Exception e) {
                // keep the parsed value when validation fails
            }
            taskSeed.getPrescribedRate().setNumerator(denominator);

            // ADDED seeds are still new rows, so they stay ADDED rather than being marked for
            // upload.
            if(taskSeed.getSyncStatus() != GranularDatabase.SyncStatus.ADDED){
                taskSeed.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
            }

            // Redraws only the edited row when it is in the list, else the whole list.
            int index = mPlannedSeeds.indexOf(taskSeed);
            if(index >= 0) {
                mView.refreshSingle(index);
            }else{
                mView.refresh();
            }
        }
    }

    @Override
    public void onPlannedAreaChanged(TaskSeed taskSeed, String plannedAreaInSeedUnits) {
        Preconditions.checkNotNull(taskSeed);

        Double quantityPrescribed;
        try {
            quantityPrescribed = !TextUtils.isEmpty(plannedAreaInSeedUnits)
                    ? Double.valueOf(plannedAreaInSeedUnits)
                    : null;
        } catch (Exception e) {
            quantityPrescribed = null;
        }
        taskSeed.setQuantityPrescribed(quantityPrescribed);
        if(taskSeed.getSyncStatus() != GranularDatabase.SyncStatus.ADDED){
            taskSeed.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
        }

        int index = mPlannedSeeds.indexOf(taskSeed);
        if(index >= 0) {
            mView.refreshSingle(index);
        }
    }

    @Override
    public Pair<ValueUnit, Double> getRemainingToPlant() {
        Double estimatedAreaInOrgDefaultAreaUnit;
        try {
            estimatedAreaInOrgDefaultAreaUnit = mSIUnits.convertToOrganizationDefaultAreaUnit(mTask.getBoundaryShape().getArea());
            Double difference = estimatedAreaInOrgDefaultAreaUnit - computePlantedAreaInDefaultOrgAreaUnit();
            // Small rounding leftovers show as zero: an area of 80.003 with 80 planted gives
            // 0.003, which becomes 0.0.
            if(Math.abs(difference) < 0.005){
                difference = 0.0;
            }
            ValueUnit valueUnit = new ValueUnit(difference, mSIUnits.getOrganizationDefaultAreaUnit());
            return new Pair<>(valueUnit, estimatedAreaInOrgDefaultAreaUnit);
        } catch (Exception e) {
            return new Pair<>(null, null);
        }
    }

    @Override
    public Pair<String, CropPreference> getCropTypeDetails() {
        try {
            return new Pair<>(mTask.getCropType().getTranslatedDisplayName(), mTask.getCropType().getCropPreference());
        } catch (Exception e) {
            return new Pair<>(null, null);
        }
    }

    @Override
    public Pair<Double, Unit> getPlannedTotal(TaskSeed taskSeed) {
        if(taskSeed != null && taskSeed.getSeed() != null) {
            try {
                double convertedDenominator = mSIUnits.convert(taskSeed.getPrescribedRate().getDenominator(),
                                                               taskSeed.getPrescribedRate().getDenominatorUnitId(),
                                                               taskSeed.getQuantityPrescribedUnitsId());

                double plannedTotalInSeedUnits = 0;
                // A zero or negative converted denominator leaves the total at 0 instead of
                // dividing by it.
                if (convertedDenominator > 0) {
                    plannedTotalInSeedUnits = taskSeed.getQuantityPrescribed() * taskSeed.getPrescribedRate().getNumerator() / convertedDenominator;
                }

                ConversionEvent event = new ConversionEvent(taskSeed.getConversionContext().getId(),
                                                            taskSeed.getPrescribedRate().getNumeratorUnitId(),
                                                            taskSeed.getDisplayUnit().getId());
                // Otto delivers the event synchronously, so the result read right after this call
                // is whatever a subscriber filled in during the post.
                mBus.post(event);

                if (event.result != null) {
                    // The ratio from the conversion result turns the total into display units; a
                    // NaN or otherwise invalid outcome falls through to the null result.
                    Double plannedTotalInDisplayUnits = plannedTotalInSeedUnits
                            * event.result.getDenominator()
                            / event.result.getNumerator();
                    if (DoubleUtils.isValid(plannedTotalInDisplayUnits)) {
                        return new Pair<>(plannedTotalInDisplayUnits, event.result.getDenominatorUnit());
                    }
                }
            } catch (Exception e) {
                // fall through to the end of the method
            }
        }

        return new Pair<>(null, Unit.NO_UNIT);
    }

    @Override
    public void onConfirmClick() {
        if(validate()) {
            save();
            mView.onFinish();
        }
    }

    /**
     * Stops at the first planned seed whose rate numerator or planned area is null, zero or
     * negative, and posts one dialog naming which field failed. An empty plan passes.
     */
    private boolean validate() {
        for (TaskSeed plannedSeed : mPlannedSeeds) {
            Rate prescribedRate = plannedSeed.getPrescribedRate();
            if(prescribedRate.getNumerator() == null || Double.compare(prescribedRate.getNumerator(), 0.0) <= 0){
                mBus.post(new DialogEvent(null, mContext.getString(R.string.invalid_prescribed_rate),
                                          mContext.getString(R.string.dialog_ok), null, null, null));
                return false;
            }

            if(plannedSeed.getQuantityPrescribed() == null || Double.compare(plannedSeed.getQuantityPrescribed(), 0.0) <= 0){
                mBus.post(new DialogEvent(null, mContext.getString(R.string.invalid_planned_area),
                                          mContext.getString(R.string.dialog_ok), null, null, null));
                return false;
            }
        }
        return true;
    }

    /**
     * Writes each changed planned seed and each removed seed, and triggers an upload only when at
     * least one row was written. Seeds that are IN_SYNC or have no status are skipped.
     */
    private void save() {
        boolean hasChanges = false;
        for (TaskSeed plannedSeed : mPlannedSeeds) {
            if(plannedSeed.getSyncStatus() == null || plannedSeed.getSyncStatus() == GranularDatabase.SyncStatus.IN_SYNC) continue;

            if(plannedSeed.getSyncStatus() == GranularDatabase.SyncStatus.ADDED){
                // newly added seed: clear the prescription-removed flag
                WorkOrderStickyPreferences.SetTaskPrescriptionRemoved(mContext, mWorkOrderId, plannedSeed, false);
            }
            updateSeed(plannedSeed);
            hasChanges = true;
        }

        for (TaskSeed removedRecommendedSeed : mRemovedSeeds) {
            if(removedRecommendedSeed.getSyncStatus() != null) {
                // A removed seed still marked ADDED never reached the server, so its local row is
                // deleted; any other removed seed is saved with its REMOVED status so the removal
                // can be uploaded.
                if (removedRecommendedSeed.getSyncStatus() == GranularDatabase.SyncStatus.ADDED) {
                    deleteSeed(removedRecommendedSeed);
                }else{
                    updateSeed(removedRecommendedSeed);
                }
                hasChanges = true;
            }
        }

        if(hasChanges) {
            SyncUtils.TriggerUpload(mContext, false);
        }
    }

    @Override
    public void onAddSeedClick() {
        startSeedSelectionActivity(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == Picker.Seed.getPickerRequestCode()){
            Seed seed = data.getParcelableExtra("result");
            String taskSeedId = data.getStringExtra("id");

            if(TextUtils.isEmpty(taskSeedId)){
                addTemporarySeed(seed, null, mPlannedSeeds.size());
            }else{
                replaceWithTemporarySeed(seed, taskSeedId);
            }
        }
    }

    /**
     * The lookup finds a seed only if TaskSeed equality matches a probe that carries just this id;
     * if nothing matches, the picked seed is not added.
     */
    private void replaceWithTemporarySeed(Seed seed, String taskSeedId) {
        TaskSeed tempSeedToFindExistingWith = new TaskSeed();
        tempSeedToFindExistingWith.setSeedId(taskSeedId);
        int existingSeedIndex = mPlannedSeeds.indexOf(tempSeedToFindExistingWith);
        if(existingSeedIndex >= 0){
            TaskSeed removedTaskSeed = mPlannedSeeds.get(existingSeedIndex);
            mPlannedSeeds.remove(removedTaskSeed);
            mRemovedSeeds.add(removedTaskSeed);
            if(removedTaskSeed.getSyncStatus() != GranularDatabase.SyncStatus.ADDED){
                removedTaskSeed.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
            }

            // The replacement takes the old seed's list position and planned area, so swapping a
            // seed keeps the row order and area.
            addTemporarySeed(seed, removedTaskSeed.getQuantityPrescribed(), existingSeedIndex);
        }
    }

    /**
     * Builds a new in-memory task seed with a fresh random id and a copy of the seed's default
     * rate, so later rate edits do not change the seed itself. With no area given it takes the
     * area still unplanted, which is 0 when nothing remains.
     */
    private void addTemporarySeed(Seed seed, Double quantityPrescribed, int index) {
        Preconditions.checkNotNull(seed);
        Double seedQuantityPrescribed = quantityPrescribed;
        if(seedQuantityPrescribed == null) {
            seedQuantityPrescribed = getRemainderArea();
        }

        Unit organizationDefaultAreaUnit = SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit();
        TaskSeed taskSeed = new TaskSeed(UUID.randomUUID().toString()
                , seed.getId()
                , mTaskId
                , seedQuantityPrescribed
                , organizationDefaultAreaUnit.getId()
                , seed.getDefaultApplicationRate().clone());
        // The copied rate is marked IN_SYNC while the task seed is ADDED; save still writes the
        // rate because it writes both rows together.
        taskSeed.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
        taskSeed.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        taskSeed.setModifyDate(DateTimeUtils.DatetimeISONow());
        taskSeed.setCreateDate(taskSeed.getModifyDate());
        taskSeed.setSeed(seed);
        taskSeed.setQuantityPrescribedUnit(organizationDefaultAreaUnit);

        mPlannedSeeds.add(index, taskSeed);
        // Adds only this seed's conversion context to the current manager instead of rebuilding
        // all of them.
        reloadConversionManager(taskSeed);
    }

    /**
     * Quantities are summed and subtracted from the boundary area, all in the organization default
     * area unit, and the result is clamped at zero. For example, an area of 80 with 50 planted gives 30, and with 90 planted
     * gives 0.
     */
    private double getRemainderArea() {
        double plantedArea = 0.0;
        for (TaskSeed plannedSeed : mPlannedSeeds) {
            if(plannedSeed.getQuantityPrescribed() != null) {
                plantedArea += mSIUnits.convert(plannedSeed.getQuantityPrescribed(),
                                                plannedSeed.getQuantityPrescribedUnit(),
                                                mSIUnits.getOrganizationDefaultAreaUnit());
            }
        }

        double remaining = 0.0;
        if(mTask != null && mTask.getBoundaryShape() != null){
            remaining =  Math.max(0.0, mSIUnits.convertToOrganizationDefaultAreaUnit(mTask.getBoundaryShape().getArea()) - plantedArea);
        }
        return remaining;
    }

    private void updateSeed(TaskSeed taskSeed) {
        // Both dates are refreshed before writing, and the rate row is written before the task
        // seed row.
        Preconditions.checkNotNull(taskSeed);
        taskSeed.setModifyDate(DateTimeUtils.DatetimeISONow());
        taskSeed.getPrescribedRate().setModifyDate(DateTimeUtils.DatetimeISONow());

        ContentValues cvRate = taskSeed.getPrescribedRate().save(ModelLoader.INSTANCE);
        try {
            // Tries an insert first and falls back to an update when the insert throws, so the
            // same call serves new and existing rows.
            mContext.getContentResolver().insert(GranularDatabase.DefaultRate.CONTENT_URI, cvRate);
        } catch (Exception err) {
            mContext.getContentResolver().update(GranularDatabase.DefaultRate.CONTENT_URI, cvRate, null, null);
        }

        ContentValues cv = taskSeed.save(ModelLoader.INSTANCE);
        try {
            mContext.getContentResolver().insert(GranularDatabase.TaskSeed.CONTENT_URI, cv);
        } catch (Exception e) {
            mContext.getContentResolver().update(GranularDatabase.TaskSeed.CONTENT_URI, cv, null, null);
        }
    }

    private void deleteSeed(TaskSeed taskSeed) {
        Preconditions.checkNotNull(taskSeed);
        // Deletes by the task seed's own id, not by its seed id.
        SelectionQueryBuilder squel = SelectionQueryBuilder.build()
                .expr("id", " = ", taskSeed.getId());

        mContext.getContentResolver()
                .delete(GranularDatabase.TaskSeed.CONTENT_URI, squel.getSelection(), squel.getArgsArray());
    }

    @Override
    public void start() {
        // Loading runs through the scheme built from the task id, so loadActivityData must have
        // set mTaskId before this call.
        mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.PlanSeed(mTaskId), this);
    }

    /**
     * Destroys whichever conversion manager is current, including one rebuilt after the rates
     * loaded.
     */
    @Override
    public void stop() {
        if(mConversionManager != null) {
            mConversionManager.destroy();
        }
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        // Saved state wins over the intent, so a restored screen keeps its task and forwarded seed
        // even if the intent differs.
        if(savedInstanceState != null) {
            mWorkOrderId = savedInstanceState.getString("work_order_id", null);
            mTaskId = savedInstanceState.getString("task_id", null);
            mIsEditable = savedInstanceState.getBoolean("is_editable", false);
            mForwardedSeed = savedInstanceState.getParcelable("seed");
        }else if(intent != null) {
            mWorkOrderId = intent.getStringExtra("work_order_id");
            mTaskId = intent.getStringExtra("task_id");
            mIsEditable = intent.getBooleanExtra("is_editable", false);
            mForwardedSeed = intent.getParcelableExtra("seed");
        }
        mView.setIsEditable(mIsEditable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("work_order_id", mWorkOrderId);
        outState.putString("task_id", mTaskId);
        outState.putBoolean("is_editable", mIsEditable);
        outState.putParcelable("seed", mForwardedSeed);
    }

    @Override
    public void setComponent(ActivityComponent component) {
        mComponent = component;
    }

    @Override
    public void dataLoaded(int id, DBManageable result) {
        switch (id){
            case R.string.task_loader:
                mTask = (Task)result;
                break;
            case R.string.crop_type_loader:
                if(mTask != null){
                    CropType cropType = (CropType) result;
                    // The loaded crop type takes over the preference already attached to the
                    // task's old crop type so that it is not lost.
                    cropType.setCropPreference(mTask.getCropType() != null ?
                                                       mTask.getCropType().getCropPreference() : null);
                    mTask.setCropType(cropType);
                }
                mView.refresh();
                break;
            case R.string.crop_preference_loader:
                if(mTask != null){
                    // Assumes the task already has a crop type; any exception from that is not
                    // caught here.
                    mTask.getCropType().setCropPreference((CropPreference)result);
                }
                mView.refresh();
                break;
            case R.string.boundary_shape_loader:
                if(mTask != null) {
                    mTask.setBoundaryShape((BoundaryShape) result);
                }
                mView.refresh();
                break;
        }
    }

    @Override
    public void dataLoaded(int id, List<DBManageable> results) {
        switch(id){
            case R.string.seeds_loader:
                // Links each loaded seed to every planned seed with the same seed id, then adds
                // the forwarded seed once and clears it so a later reload does not add it again.
                for (DBManageable dbManageable : results) {
                    Seed seed = (Seed)dbManageable;
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if(seed != null && taskSeed != null && TextUtils.equals(seed.getId(), taskSeed.getSeedId())){
                            taskSeed.setSeed(seed);
                        }
                    }
                }
                if(mForwardedSeed != null){
                    addTemporarySeed(mForwardedSeed, null, mPlannedSeeds.size());
                    mForwardedSeed = null;
                }
                break;
            case R.string.task_seeds_loader:
                // Replaces the whole planned list, so in-memory edits made before this load are
                // discarded.
                mPlannedSeeds.clear();
                for (DBManageable dbManageable : results) {
                    TaskSeed taskSeed = (TaskSeed)dbManageable;
                    mPlannedSeeds.add(taskSeed);
                }
                break;
            case R.string.default_rates_loader:
                // Each loaded rate is applied to the first planned seed whose prescribed rate, or
                // whose seed's default rate, has the same id; the inner break stops after that one
                // match.
                for (DBManageable dbManageableRate : results) {
                    Rate rate = (Rate) dbManageableRate;
                    if(rate == null) continue;
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if(taskSeed.getPrescribedRate() != null &&
                           TextUtils.equals(taskSeed.getPrescribedRate().getId(), rate.getId())) {
                            taskSeed.setPrescribedRate(rate);
                            break;
                        }else if(taskSeed.getSeed() != null && taskSeed.getSeed().getDefaultApplicationRate() != null &&
                                TextUtils.equals(taskSeed.getSeed().getDefaultApplicationRate().getId(), rate.getId())){
                            taskSeed.getSeed().setDefaultApplicationRate(rate);
                            break;
                        }
                    }
                }

                // With rates in place the conversion contexts can be built, so the manager is
                // rebuilt here and its load callback then hands the list to the view.
                reloadConversionManager();
                break;
        }
    }

    /**
     * Builds one conversion context per planned seed, from the units offered for its unit config
     * and its rate's numerator unit. Each planned seed needs a prescribed rate here.
     */
    private void reloadConversionManager() {
        if(mConversionManager != null){
            mConversionManager.destroy();
        }

        List<ConversionContext> conversionContexts = new ArrayList<>();

        for (TaskSeed taskSeed : mPlannedSeeds) {
            List<Unit> unitPickerForConfig = mSIUnits.getSeedUnitPickerForConfig(taskSeed.getUnitConfig(), taskSeed.getPrescribedRate().getNumeratorUnit());
            Unit[] units = new Unit[unitPickerForConfig.size()];
            unitPickerForConfig.toArray(units);

            ConversionContext taskSeedContext = taskSeed.getConversionContext(units);
            conversionContexts.add(taskSeedContext);
        }

        // The new manager comes from the activity component's conversion graph, which is why
        // setComponent has to be called first.
        mConversionManager = mComponent
                .conversionGraphComponent()
                .conversionGraphModule(new ConversionGraphModule(conversionContexts))
                .build()
                .conversionManager();
        mConversionManager.setListener(this);
    }

    private void reloadConversionManager(TaskSeed taskSeed) {
        List<Unit> unitPickerForConfig = mSIUnits.getSeedUnitPickerForConfig(taskSeed.getUnitConfig(), taskSeed.getPrescribedRate().getNumeratorUnit());
        Unit[] units = new Unit[unitPickerForConfig.size()];
        unitPickerForConfig.toArray(units);

        ConversionContext taskSeedContext = taskSeed.getConversionContext(units);
        mConversionManager.add(true, new ConversionContext[]{taskSeedContext});
    }

    /**
     * Sums planned areas in the organization default area unit, skipping seeds with no area; an
     * empty list gives 0.0.
     */
    private Double computePlantedAreaInDefaultOrgAreaUnit() {
        Double plantedAreaInOrgDefaultAreaUnit = 0.0;
        for (TaskSeed taskSeed : mPlannedSeeds) {
            if(taskSeed.getQuantityPrescribed() != null){
                Double quantity = mSIUnits.convert(taskSeed.getQuantityPrescribed(),
                                                   taskSeed.getQuantityPrescribedUnit(),
                                                   mSIUnits.getOrganizationDefaultAreaUnit());
                plantedAreaInOrgDefaultAreaUnit += quantity;
            }
        }

        return plantedAreaInOrgDefaultAreaUnit;
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {}


    /**
     * Passes the seeds already planned so the picker knows which are in use; the list can hold
     * null for a seed that has not loaded yet. The task's crop type is read here, so the task must
     * already be loaded.
     */
    private void startSeedSelectionActivity(Seed existingSeed) {
        List<Seed> usedSeeds = new ArrayList<>();
        for (TaskSeed plannedSeed : mPlannedSeeds) {
            usedSeeds.add(plannedSeed.getSeed());
        }

        Intent intent = ListPickerActivity.GetStartSeedIntent(
                mContext, mTask.getCropType(), existingSeed, usedSeeds);
        mView.startActivityForResult(intent, Picker.Seed.getPickerRequestCode());
    }

    /**
     * Runs when the conversion manager finishes loading, which is when the view receives the
     * planned list.
     */
    @Override
    public void onLoadFinished() {
        mView.setPlannedSeeds(mPlannedSeeds);
    }
}
