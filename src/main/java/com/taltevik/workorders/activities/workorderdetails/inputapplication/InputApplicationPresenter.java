/*
 * Drives the input-application part of a work order details screen. It turns loaded plan data
 * (seeds, products, mixtures and their rates) and time records into view state, starts pickers and
 * editor activities, and acts on their results. start() must run first: it sets mStarted, asks the
 * DependencyLoaderManager to load the work order's dependencies and registers on the Otto bus, and
 * every loader callback returns early while mStarted is false. The loader callbacks fill the
 * shared lists of planned inputs, teams and records, and refreshPlannedInputs and
 * refreshRecordData rebuild the view from those lists. Status events posted on the bus start, end,
 * cancel or roll over the current record (index 0 of mRecords), save a new status row and trigger
 * an upload.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.EditActualsActivity;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity;
import com.taltevik.workorders.activities.planseed.PlanSeedActivity;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.ActivityFinishEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.events.WorkOrderReassignedEvent;
import com.taltevik.workorders.events.WorkOrderStatusChangeEvent;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.BaseInputApplicationRecord;
import com.taltevik.workorders.records.InputApplicationRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.records.exceptions.InvalidOperation;
import com.taltevik.workorders.records.exceptions.MissingEquipment;
import com.taltevik.workorders.records.exceptions.RecordAlreadyStarted;
import com.taltevik.workorders.records.exceptions.RecordNotStarted;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.fragments.CompleteWorkOrderDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Created once per work order scope. It is the view's presenter and also the listener for
 * dependency loads, unit-conversion loads and permission changes, so all of those callbacks read
 * and write the same fields below.
 */
@PerWorkOrder
public class InputApplicationPresenter implements InputApplicationContract.Presenter, DependencyLoaderManager.OnDataLoadedListener, ConversionManager.OnLoadFinishedListener, Permissions.Listener {

    private final InputApplicationContract.View mView;
    @Inject
    Context mContext;
    @Inject
    Bus mBus;
    @FromFragment
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    Permissions mPermissions;
    private List<TaskSeed> mPlannedSeeds;
    private List<TaskProduct> mPlannedProducts;
    private List<TaskMixture> mPlannedMixtures;
    /**
     * Planned inputs shown in the planned section. computeNewDisplayedPlannedInputs rebuilds it
     * from the complete inputs plus any input already shown that is still planned, so an input
     * stays on screen while its rate or product is still loading.
     */
    private List<TaskPrescription> mDisplayedPlannedInputs;
    /**
     * Time and actuals records of the work order. Index 0 is the current record for
     * getCurrentRecord and the closeRecord methods, which put a newly created record at the front.
     */
    private List<? extends BaseInputApplicationRecord> mRecords;
    /**
     * True between start() and stop(); loader and conversion callbacks are ignored while it is
     * false.
     */
    private boolean mStarted;
    private WorkOrder mWorkOrder;
    private List<Team> mTeams;
    /**
     * Set when the work order is reassigned, so the next onActivityResult finishes the screen
     * instead of updating it.
     */
    private boolean mShouldFinishOnActivityResult = false;
    /**
     * Set when the user moves the work order to COMPLETE, so the screen finishes after the
     * completion editor returns.
     */
    private boolean mWorkOrderWasJustCompleted = false;

    private ConversionManager mConversionManager;
    /**
     * Fixed at construction by comparing the signed-in organization user with the assignee; it
     * controls editability and sticky equipment.
     */
    private boolean mIsMyWorkOrder;
    /**
     * Request codes for the editor activities, filled by assignActivityRequestCodes so they differ
     * from each other and from the picker codes.
     */
    private int ACTION_EDIT_ACTUALS;
    private int ACTION_VIEW_PLANNED_SEEDS;
    private int ACTION_VIEW_PLANNED_PRODUCTS;
    private int ACTION_VIEW_PLANNED_MIX;
    /**
     * Watches the records' observable ids and reloads records when any of them changes; it is
     * created lazily and removed in stop().
     */
    private RecordManager.RecordObserver mRecordObserver;

    /**
     * Dagger injects the fields after this constructor returns, so the constructor works with its
     * context, loaderManager and bus parameters and leaves mContext, mBus and mPermissions alone.
     */
    @Inject
    public InputApplicationPresenter(InputApplicationContract.View view, WorkOrder workOrder, Context context, @FromFragment LoaderManager loaderManager, Bus bus) {
        mWorkOrder = workOrder;
        mView = view;

        // Planting work orders offer every input type, seeds included; all other work orders offer
        // only the chemical, fertilizer and mix types.
        if (TextUtils.equals(mWorkOrder.getType(), "Planting")) {
            mView.setInputTypes(InputType.values());
        } else {
            mView.setInputTypes(InputType.Chemical, InputType.Fertilizer, InputType.DryMix, InputType.TankMix);
        }

        mPlannedSeeds = new ArrayList<>();
        mPlannedProducts = new ArrayList<>();
        mPlannedMixtures = new ArrayList<>();
        mDisplayedPlannedInputs = new ArrayList<>();
        mRecords = new ArrayList<>();
        // The conversion manager starts with no contexts. refreshRecordData adds one per actuals
        // bucket, and its load callback (onLoadFinished) redraws the planned section.
        mConversionManager = new ConversionManager(context, loaderManager, new ArrayList<>(), bus, SIUnits.getInstance(context));
        mConversionManager.setListener(this);

        // Computed once, so a later reassignment does not change it; isEditable() reads the
        // preference again on each call.
        mIsMyWorkOrder = TextUtils.equals(AccountUtils.getPreference(context, "organization_user_id"), mWorkOrder.getAssigneeOrganizationUserId());
    }

    /**
     * Dagger calls this after construction. Each next() returns a new code, and these four calls
     * decide which code each editor result carries.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode requestCode) {
        ACTION_EDIT_ACTUALS = requestCode.next();
        ACTION_VIEW_PLANNED_MIX = requestCode.next();
        ACTION_VIEW_PLANNED_PRODUCTS = requestCode.next();
        ACTION_VIEW_PLANNED_SEEDS = requestCode.next();
    }

    //region View Contract

    @Override
    public void onPlannedInputAddClick(InputType inputType) {
        // Opens the list picker for the chosen input type. Inputs of that type that are already
        // planned are passed as excluded, and the choice comes back in onActivityResult under the
        // picker's request code.
        switch (inputType) {
            case Seed:
                // The seed picker is filtered by the task's crop type, so nothing opens until the
                // task and its crop type are loaded.
                if (mWorkOrder != null && mWorkOrder.getTask() != null && mWorkOrder.getTask().getCropType() != null) {
                    List<Seed> alreadySelected = new ArrayList<>();
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if (taskSeed.getSeed() != null) {
                            alreadySelected.add(taskSeed.getSeed());
                        }
                    }

                    Intent intent = ListPickerActivity.GetStartSeedIntent(mContext, mWorkOrder.getTask().getCropType(), null, alreadySelected);
                    mView.startActivityForResult(intent, Picker.Seed.getPickerRequestCode());
                }
                break;
            case Chemical:
            case Fertilizer:
                Product.Type type;
                if (inputType == InputType.Fertilizer) {
                    type = Product.Type.Fertilizer;
                } else {
                    type = Product.Type.Chemical;
                }

                List<Product> alreadySelected = new ArrayList<>();
                for (TaskProduct taskProduct : mPlannedProducts) {
                    // Only planned products of the requested type are excluded, which matches the
                    // type filter given to the picker.
                    if (taskProduct.getProduct() != null && taskProduct.getProduct().getType() == type) {
                        alreadySelected.add(taskProduct.getProduct());
                    }
                }

                Picker picker = type == Product.Type.Fertilizer ? Picker.Fertilizer : Picker.Chemical;
                Intent intent = ListPickerActivity.GetStartProductIntent(mContext, type, null, alreadySelected);
                mView.startActivityForResult(intent, picker.getPickerRequestCode());
                break;
            case TankMix:
            case DryMix:
                Mixture.Type mixType;
                if (inputType == InputType.DryMix) {
                    mixType = Mixture.Type.Dry;
                } else {
                    mixType = Mixture.Type.Tank;
                }

                List<Mixture> alreadySelectedMixes = new ArrayList<>();
                for (TaskMixture taskMixture : mPlannedMixtures) {
                    // Mixture.Type.From sorts each planned mixture into dry or tank, so only
                    // mixtures of the kind being added are excluded.
                    if (taskMixture.getMixture() != null && Mixture.Type.From(taskMixture.getMixture()) == mixType) {
                        alreadySelectedMixes.add(taskMixture.getMixture());
                    }
                }

                Picker mixPicker = mixType == Mixture.Type.Dry ? Picker.DryMixture : Picker.TankMixture;
                // The cast makes the null argument pick the Mixture overload of
                // GetStartMixtureIntent.
                Intent mixIntent = ListPickerActivity.GetStartMixtureIntent(mContext, mixType, (Mixture) null, alreadySelectedMixes);
                mView.startActivityForResult(mixIntent, mixPicker.getPickerRequestCode());
                break;
        }
    }

    @Override
    public void onPlannedSeedViewClick() {
        // Opens the seed plan editor for the task. It needs a task id, and editing is allowed only
        // with the ViewOtherOperators permission.
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId())) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_planned_view_input), mContext.getString(R.string.screen_work_order_details));
            Intent intent = new Intent(mContext, PlanSeedActivity.class);
            intent.putExtra("work_order_id", mWorkOrder.getId());
            intent.putExtra("task_id", mWorkOrder.getTaskId());
            intent.putExtra("is_editable", mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
            mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_SEEDS);
        }
    }

    @Override
    public void onPlannedProductViewClick() {
        // Opens the product plan editor; both the task id and the work order type are needed to
        // work out has_task_input.
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId()) && !TextUtils.isEmpty(mWorkOrder.getType())) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_planned_view_input), mContext.getString(R.string.screen_work_order_details));
            Intent intent = new Intent(mContext, PlanProductActivity.class);
            intent.putExtra("work_order_id", mWorkOrder.getId());
            intent.putExtra("task_id", mWorkOrder.getTaskId());
            boolean hasMixTaskInput = true;

            //Planting only allows seeds and products so mixes are not possible
            if (!TextUtils.equals(mWorkOrder.getType(), "Planting")) {
                // For non-planting work orders has_task_input is true only when at least one
                // mixture is planned; planting work orders keep true.
                hasMixTaskInput = mPlannedMixtures != null && mPlannedMixtures.size() > 0;
            }

            intent.putExtra("has_task_input", hasMixTaskInput);
            intent.putExtra("is_editable", mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
            mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_PRODUCTS);
        }
    }

    @Override
    public void onPlannedMixViewClick(TaskMixture taskMixture) {
        // Opens the mix editor for an existing planned mixture. If the mixture is not loaded or
        // not valid, a data-not-loaded snackbar is shown instead.
        if (taskMixture.getMixture() != null && taskMixture.getMixture().isValid() && !TextUtils.isEmpty(mWorkOrder.getTaskId()) && !TextUtils.isEmpty(mWorkOrder.getType())) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_planned_view_input), mContext.getString(R.string.screen_work_order_details));

            boolean isEditable = mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators);

            boolean hasMixTaskInput = true;

            //Planting only allows seeds and products so mixes are not possible
            if (!TextUtils.equals(mWorkOrder.getType(), "Planting")) {
                // For non-planting work orders the flag is true when another mixture besides this
                // one may be planned (more than one in total) or any product is planned. Example:
                // one planned mixture and no products gives false.
                if (mPlannedMixtures != null && mPlannedMixtures.size() > 1) {
                    hasMixTaskInput = true;
                } else if (mPlannedProducts != null && mPlannedProducts.size() > 0) {
                    hasMixTaskInput = true;
                } else {
                    hasMixTaskInput = false;
                }
            }

            EditMixContract.Type type = EditMixContract.Type.PLAN_MIX;
            boolean isTankMix = Mixture.Type.From(taskMixture.getMixture()) == Mixture.Type.Tank;
            ArrayList<String> alreadySelected = new ArrayList<>();
            // Ids of the other planned mixtures are excluded in the editor, but the mixture being
            // edited is left out of the list so it can be kept.
            for (TaskMixture o : mPlannedMixtures) {
                if (!TextUtils.equals(taskMixture.getId(), o.getId())) {
                    if (o.getMixture() != null) {
                        alreadySelected.add(o.getMixture().getId());
                    }
                }
            }
            // Buckets this single plan against all records; existingActualsForPlan becomes true
            // when the bucket whose input deep-equals this mixture already holds actuals.
            List<InputBucket> buckets = BaseInputApplicationRecord.GetInputBuckets(new ArrayList<TaskPrescription>() {{
                add(taskMixture);
            }}, mRecords);
            boolean existingActualsForPlan = false;

            for (InputBucket bucket : buckets) {
                if (bucket.getInput().getGenericInput().deepEquals(taskMixture.getMixture())) {
                    if (!bucket.isEmpty()) {
                        existingActualsForPlan = true;
                        break;
                    }
                }
            }

            // The task mixture id and its last-updated value go along so the editor works on this
            // plan entry; the result comes back under ACTION_VIEW_PLANNED_MIX.
            Intent intent = EditMixActivity.GetStartIntent(mContext, mWorkOrder.getTaskId(), taskMixture.getId(), isEditable, hasMixTaskInput, type, isTankMix, taskMixture.getMixture(), alreadySelected,
                    null, null, true, existingActualsForPlan, taskMixture.getLastUpdated());
            mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_MIX);
        } else {
            showMessage(R.string.data_not_loaded_error);
        }
    }

    @Override
    public void onOperatorClick() {
        // Needs a current record because the picker is preselected with that record's operator;
        // the choice is handled in onActivityResult.
        if (getCurrentRecord() != null) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_operator), mContext.getString(R.string.screen_work_order_details));
            OrganizationUser user = getCurrentRecord().getOperator();
            Picker picker = Picker.Operator;
            Intent intent = ListPickerActivity.GetStartOperatorIntent(mContext, user);
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    @Override
    public void onDurationChanged(long hours, boolean isStart) {
        if (!WorkOrderUtils.IsInProgress(mWorkOrder)) {
            Record current = getCurrentRecord();

            if (current != null) {
                OrganizationUser operator = current.getOperator();
                // false leaves out both the current record and any running elapsed time, so only
                // the operator's other records are summed.
                long currentOperatorHours = computeHoursForOperator(operator, false);

                if (currentOperatorHours < hours) {
                    current.duration(hours - currentOperatorHours, isStart);
                } else {
                    if (operator != null && !TextUtils.isEmpty(operator.getId())) {
                        for (BaseInputApplicationRecord r : mRecords) {
                            OrganizationUser recordOperator = r.getOperator();

                            if (recordOperator != null && TextUtils.equals(operator.getId(), recordOperator.getId())) {
                                r.duration(null, isStart); //Clear the duration of any other Record from this operator as we're assuming this input was done for the full time.
                            }
                        }
                    }
                    current.duration(hours, isStart);
                }

                // The view is told the duration is not running, which fits this branch being
                // reached only outside IN_PROGRESS.
                mView.setDuration(hours, false);
            }
        }
    }

    @Override
    public void onEquipmentHoursChanged(long hours, boolean isStart) {
    }

    @Override
    public void onRecordTimeChanged(Date startDate, Date endData) {
    }

    @Override
    public void onImplementClick() {
    }

    @Override
    public void onEquipmentClick() {
        if (getCurrentRecord() != null) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_equipment), mContext.getString(R.string.screen_work_order_details));
            // The picker lists input-application equipment and preselects the current record's
            // equipment; the result is handled in onActivityResult.
            Equipment equipment = RecordUtils.GetEquipment(getCurrentRecord());
            Picker picker = Picker.Equipment;
            Intent intent = ListPickerActivity.GetStartEquipmentIntentForWorkOrder(mContext, Equipment.Category.InputApplication, equipment, null);

            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    @Override
    public void onCoverageClick() {
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_area_covered), mContext.getString(R.string.screen_work_order_details));
        startEditActualsActivity(EditActualsContract.Mode.Coverage, null);
    }

    /**
     * Opens the actuals editor in the given mode for the whole work order, optionally preselecting
     * a record. Its result comes back under ACTION_EDIT_ACTUALS and is handled in
     * onActivityResult.
     */
    private void startEditActualsActivity(EditActualsContract.Mode mode, Record preSelected) {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            Intent intent = EditActualsActivity.GetStartIntent(mContext, mode, EditActualsContract.Type.InputApplication, mWorkOrder, preSelected, isEditable());
            mView.startActivityForResult(intent, ACTION_EDIT_ACTUALS);
        }
    }

    /**
     * Editable only for the assignee, compared against the stored organization_user_id; false when
     * no work order is held.
     */
    protected boolean isEditable() {
        if (mWorkOrder != null) {
            String organizationUserId = AccountUtils.getPreference(mContext, "organization_user_id");
            return TextUtils.equals(organizationUserId, mWorkOrder.getAssigneeOrganizationUserId());
        }
        return false;
    }

    @Override
    public void onEquipmentHoursIconClick() {
    }

    @Override
    public void onEquipmentHoursRemoved() {
    }

    @Override
    public void onDurationIconClick() {
    }

    @Override
    public void onDurationRemoved() {
    }

    @Override
    public void onActualInputsAddClick() {
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_actual_add_input), mContext.getString(R.string.screen_work_order_details));
        // Adding and viewing actual inputs both open the editor in Actuals mode; only the
        // analytics button differs.
        startEditActualsActivity(EditActualsContract.Mode.Actuals, null);
    }

    @Override
    public void onActualInputClick() {
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_actual_view_input), mContext.getString(R.string.screen_work_order_details));
        startEditActualsActivity(EditActualsContract.Mode.Actuals, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A seed was picked: the seed plan editor opens with it preselected so a rate can be
            // planned.
            if (requestCode == Picker.Seed.getPickerRequestCode()) {
                if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId())) {
                    Intent intent = new Intent(mContext, PlanSeedActivity.class);
                    intent.putExtra("work_order_id", mWorkOrder.getId());
                    intent.putExtra("task_id", mWorkOrder.getTaskId());
                    intent.putExtra("seed", (Parcelable) data.getParcelableExtra("result"));
                    intent.putExtra("is_editable", mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
                    mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_SEEDS);
                }
            } else if (requestCode == Picker.Fertilizer.getPickerRequestCode() || requestCode == Picker.Chemical.getPickerRequestCode()) {
                if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId()) && !TextUtils.isEmpty(mWorkOrder.getType())) {
                    Intent intent = new Intent(mContext, PlanProductActivity.class);
                    intent.putExtra("work_order_id", mWorkOrder.getId());
                    intent.putExtra("task_id", mWorkOrder.getTaskId());
                    boolean hasMixTaskInput = true;

                    //Planting only allows seeds and products so mixes are not possible
                    if (!TextUtils.equals(mWorkOrder.getType(), "Planting")) {
                        hasMixTaskInput = mPlannedMixtures != null && mPlannedMixtures.size() > 0;

                    }

                    intent.putExtra("has_task_input", hasMixTaskInput);
                    intent.putExtra("is_editable", mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
                    intent.putExtra("product", (Parcelable) data.getParcelableExtra("result"));
                    mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_PRODUCTS);
                }
            } else if (requestCode == Picker.DryMixture.getPickerRequestCode() || requestCode == Picker.TankMixture.getPickerRequestCode()) {
                Mixture mixture = data.getParcelableExtra("result");

                //User wants to create a new mixture. Kick off EditMix
                if (mixture != null && mixture.getTemplate() != null && mixture.getTemplate()) {
                    if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId()) && !TextUtils.isEmpty(mWorkOrder.getType())) {

                        EditMixContract.Type type = EditMixContract.Type.PLAN_MIX;
                        boolean isEditable = mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators);

                        boolean hasMixTaskInput = true;
                        //Planting only allows seeds and products so mixes are not possible
                        if (!TextUtils.equals(mWorkOrder.getType(), "Planting")) {

                            // Here a single planned mixture already makes the flag true, because
                            // the mixture being created is not yet among the plans.
                            if (mPlannedMixtures != null && mPlannedMixtures.size() > 0) {
                                hasMixTaskInput = true;
                            } else if (mPlannedProducts != null && mPlannedProducts.size() > 0) {
                                hasMixTaskInput = true;
                            } else {
                                hasMixTaskInput = false;
                            }
                        }

                        // The mix kind comes from which picker returned, not from the mixture
                        // itself.
                        boolean isTankMix = requestCode == Picker.TankMixture.getPickerRequestCode();
                        ArrayList<String> alreadySelected = new ArrayList<>();
                        for (TaskMixture o : mPlannedMixtures) {
                            if (o.getMixture() != null) {
                                alreadySelected.add(o.getMixture().getId());
                            }
                        }

                        // Buckets every planned mixture against the records;
                        // existingActualsForPlan is true when the picked template deep-equals a
                        // bucketed input that already has actuals.
                        List<InputBucket> buckets = BaseInputApplicationRecord.GetInputBuckets(new ArrayList<TaskPrescription>() {{
                            addAll(mPlannedMixtures);
                        }}, mRecords);
                        boolean existingActualsForPlan = false;

                        for (InputBucket bucket : buckets) {
                            if (mixture.deepEquals(bucket.getInput().getGenericInput())) {
                                if (!bucket.isEmpty()) {
                                    existingActualsForPlan = true;
                                    break;
                                }
                            }
                        }

                        // No task mixture id or last-updated value is passed because this plan
                        // entry does not exist yet.
                        Intent intent = EditMixActivity.GetStartIntent(mContext, mWorkOrder.getTaskId(), null, isEditable, hasMixTaskInput, type, isTankMix, mixture, alreadySelected, null, null, true, existingActualsForPlan, null);
                        mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_MIX);
                    }
                } else {
                    saveAndUploadMixture(data);
                }
            } else if (requestCode == Picker.Equipment.getPickerRequestCode()) {
                Equipment equipment = data.getParcelableExtra("result");
                String prevId = data.getStringExtra("id");
                // prevId is the equipment that was preselected; picking the same one again changes
                // nothing.
                if (equipment != null && !TextUtils.equals(prevId, equipment.getId())) {
                    if (getCurrentRecord() != null) {
                        onEquipmentSet(equipment);

                        if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                            // Stored as the task's sticky equipment, which setEquipmentIfNeeded
                            // later applies to a current record of the assignee.
                            WorkOrderStickyPreferences.SetTaskSelectedEquipment(mContext, mWorkOrder.getTask(), equipment);
                        }
                    }
                }

            } else if (requestCode == ACTION_EDIT_ACTUALS) {
                // Skipped when the screen is about to finish, since the finish check below handles
                // that case.
                if (!mShouldFinishOnActivityResult && !mWorkOrderWasJustCompleted) {

                    if (data.hasExtra("coverage")) {
                        Double coverage = data.getDoubleExtra("coverage", 0.0);

                        //A negative or zero coverage means it could not be computed.
                        if (Double.compare(coverage, 0) <= 0) {
                            coverage = null;
                        }

                        // Coverage is shown in the organization's default area unit, with a null
                        // value when it could not be computed.
                        Actual.EquipmentArea area = new Actual.EquipmentArea(coverage, SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit(), null);
                        mView.setCoverage(area);
                    }

                    if (data.hasExtra("duration")) {
                        mView.setDuration(data.getLongExtra("duration", 0L), WorkOrderUtils.IsInProgress(mWorkOrder));
                    }

                    boolean refresh = data.getBooleanExtra("refresh", false);
                    if (refresh) {
                        // The actuals editor asked for a refresh, so records are reloaded and
                        // recordsLoaded redraws the section.
                        mDependencyLoaderManager.reload(R.string.record_loader, null);
                    }
                }
            } else if (requestCode == Picker.Operator.getPickerRequestCode()) {
                OrganizationUser operator = data.getParcelableExtra("result");
                String prevId = data.getStringExtra("id");

                if (operator != null && !TextUtils.equals(prevId, operator.getId())) {
                    if (getCurrentRecord() != null) {
                        // If the current record rejects a new operator with InvalidOperation, it
                        // is closed and a new current record is started for that operator.
                        try {
                            getCurrentRecord().operator(operator);
                            refreshRecordData();
                        } catch (InvalidOperation e) {
                            closeRecord(operator);
                        }
                    }
                }
            } else if (requestCode == ACTION_VIEW_PLANNED_MIX) {
                // The plan mix editor returned an edited, replaced or removed mixture, which is
                // saved and uploaded.
                saveAndUploadMixture(data);
            }
        }

        if (mShouldFinishOnActivityResult || mWorkOrderWasJustCompleted) {
            onFinishWithWorkOrderComplete();
        }
    }

    /**
     * Asks the hosting activity to finish over the bus. After a completion, the snackbar is posted
     * 500 ms later by a Handler on the calling thread's looper, after the finish event.
     */
    private void onFinishWithWorkOrderComplete() {
        mBus.post(new ActivityFinishEvent());

        if (mWorkOrderWasJustCompleted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBus.post(new SnackbarEvent(R.string.work_order_completed));
                }
            }, 500);
        }
    }

    /**
     * Tries to set the equipment on the current record, which is cast to InputApplicationRecord.
     * On any exception, the coverage editor is opened for the old record if the work order is in
     * progress, and then that record is closed and a new one is started with the new equipment.
     */
    private void onEquipmentSet(Equipment equipment) {
        try {
            ((InputApplicationRecord) getCurrentRecord()).equipment(equipment, true);
            mView.setEquipment(equipment);
        } catch (Exception e) {
            if (WorkOrderUtils.IsInProgress(mWorkOrder)) {
                startEditActualsActivity(EditActualsContract.Mode.Coverage, getCurrentRecord());
            }
            closeRecord(equipment, true);
        }

    }

    @Override
    public void onAddPlanInputClicked() {
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_planned_add_input), mContext.getString(R.string.screen_work_order_details));
    }

    private void saveAndUploadMixture(Intent data) {
        //Stores the edited or removed plan mix and triggers an upload.
        ContentLoader loader = new ContentLoader(mContext);

        String prevId = data.getStringExtra("id");
        if (data.hasExtra("result")) {
            Mixture mixture = data.getParcelableExtra("result");
            // The mixture and each of its products get a fresh modify date so the upload carries
            // the edit.
            mixture.setModifyDate(DateTimeUtils.DatetimeISONow());
            for (MixtureProduct mixtureProduct : mixture.getMixtureProducts()) {
                mixtureProduct.setModifyDate(DateTimeUtils.DatetimeISONow());
            }

            if (TextUtils.equals(mixture.getId(), prevId)) {
                TaskMixture taskMixture = getPlanFor(mixture);
                if (taskMixture != null) {
                    taskMixture.setModifyDate(DateTimeUtils.DatetimeISONow());
                    // The plan rate is a clone of the mixture's default rate, so the plan entry
                    // does not share that rate object.
                    taskMixture.setPrescribedRate(mixture.getDefaultRate().clone());
                    taskMixture.setMixture(mixture);
                    taskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);

                    //A TaskMixture with sync status 7 keeps it; any other is set to 4.
                    if (taskMixture.getSyncStatus() == null || taskMixture.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                        taskMixture.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                    }

                    loader.insertOrUpdate(taskMixture);
                } else {
                    if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId())) {
                        // A new plan entry and its rates are marked ADDED, so they upload as
                        // inserts rather than updates.
                        TaskMixture newTaskMixture = TaskMixture.From(mixture, mWorkOrder.getTaskId());
                        newTaskMixture.setModifyDate(DateTimeUtils.DatetimeISONow());
                        mixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                        newTaskMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                        newTaskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                        loader.insertOrUpdate(newTaskMixture);
                    }
                }
            } else {
                if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getTaskId())) {
                    // The old plan is found by prevId and removed before the replacement is
                    // inserted.
                    TaskMixture taskMixture = getPlanFor(prevId);
                    if (taskMixture != null) {
                        loader.remove(taskMixture);
                    }

                    TaskMixture newTaskMixture = TaskMixture.From(mixture, mWorkOrder.getTaskId());
                    newTaskMixture.setModifyDate(DateTimeUtils.DatetimeISONow());
                    mixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    newTaskMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    newTaskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    loader.insertOrUpdate(newTaskMixture);
                }
            }
        } else if (data.hasExtra("removed_mixture_id")) {
            //User deleted a plan mix.
            String removedMixtureId = data.getStringExtra("removed_mixture_id");
            TaskMixture taskMixture = getPlanFor(removedMixtureId);
            if (taskMixture != null) {
                loader.remove(taskMixture);
            }
        }

        SyncUtils.TriggerUpload(mContext, false);
    }

    /**
     * Finds the planned mixture whose own id equals the mixture's task-mixture id, or whose
     * mixture id equals the mixture's id. Entries with neither a mixture nor a mixture id are
     * skipped; the first match wins and null means no plan.
     */
    private TaskMixture getPlanFor(Mixture mixture) {
        for (TaskMixture taskMixture : mPlannedMixtures) {
            if (taskMixture.getMixture() != null || taskMixture.getMixtureId() != null) {
                if (TextUtils.equals(taskMixture.getId(), mixture.getTaskMixtureId()) || TextUtils.equals(taskMixture.getMixtureId(), mixture.getId())) {
                    return taskMixture;
                }
            }
        }
        return null;
    }

    private TaskMixture getPlanFor(String mixtureId) {
        // Builds a Mixture from the id so the lookup above can compare it with each plan's mixture
        // id.
        return getPlanFor(new Mixture(mixtureId));
    }

    @Override
    public void start() {
        // mStarted is set before the load request so the loader callbacks that follow are not
        // discarded.
        mStarted = true;
        mView.setIsEditable(mIsMyWorkOrder);

        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.InputApplicationWorkOrderDetails(mWorkOrder.getId()), this);
        }

        // Any exception while registering is caught and ignored. If bus registration throws, the
        // permission listener and setPermissions are skipped as well.
        try {
            mBus.register(this);
            mPermissions.addOnPermissionsChangedListener(this);
            mView.setPermissions(mPermissions);
        } catch (Exception e) {
        }
    }

    @Override
    public void stop() {
        // Cleared first so loader results still in flight are ignored after stopping.
        mStarted = false;

        if (mRecordObserver != null) {
            RecordManager.UnregisterObserver(mContext, mRecordObserver);
            mRecordObserver = null;
        }

        try {
            mBus.unregister(this);
            mPermissions.removeOnPermissionsChangedListener(this);
        } catch (Exception e) {
        }

        // Releases the conversion manager's loads; a later start() does not create a new one.
        if (mConversionManager != null) {
            mConversionManager.destroy();
        }
    }

    //endregion

    //region DependencyLoader Contract

    @Override
    public void dataLoaded(int loaderID, DBManageable data) {
        if (!mStarted) {
            return;
        }

        switch (loaderID) {
            case R.string.boundary_loader:
                if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().setBoundary((Boundary) data);
                }
                break;
            case R.string.crop_preference_loader:
                if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().getCropType().setCropPreference((CropPreference) data);
                }
                break;
            case R.string.organization_user_loader:
                if (mWorkOrder != null) {
                    mWorkOrder.setAssigneeUser((OrganizationUser) data);
                }
                break;
            case R.string.task_definition_loader:
                // The task definition result is the signal to show or hide the implement row.
                onWorkOrderLoaded();
                break;
            case R.string.task_loader:
                if (mWorkOrder != null) {
                    mWorkOrder.setTask((Task) data);
                }
                break;
            case R.string.work_order_loader:
                // Replaces the held work order with the loaded one; later single-object results
                // attach to this instance.
                mWorkOrder = (WorkOrder) data;
                break;
        }
    }

    @Override
    public void dataLoaded(int loaderID, List<DBManageable> data) {
        if (!mStarted) {
            return;
        }

        switch (loaderID) {
            case R.string.default_rates_loader:
                // Each rate can replace a plan's prescribed rate or the default rate of its seed
                // or mixture. The planned section is redrawn afterwards because an input counts as
                // complete only once its rate numerator is known.
                for (DBManageable item : data) {
                    Rate rate = (Rate) item;
                    //Seeds are checked first, then mixtures, then products; the first match wins.
                    boolean matched = false;
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if (TextUtils.equals(taskSeed.getPrescribedRate().getId(), rate.getId())) {
                            taskSeed.setPrescribedRate(rate);
                            matched = true;
                            break;
                        } else if (taskSeed.getSeed() != null && TextUtils.equals(taskSeed.getSeed().getDefaultApplicationRate().getId(), rate.getId())) {
                            taskSeed.getSeed().setDefaultApplicationRate(rate);
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        for (TaskMixture taskMixture : mPlannedMixtures) {
                            if (TextUtils.equals(taskMixture.getPrescribedRate().getId(), rate.getId())) {
                                taskMixture.setPrescribedRate(rate);
                                matched = true;
                                break;
                            } else if (taskMixture.getMixture() != null && TextUtils.equals(taskMixture.getMixture().getDefaultRate().getId(), rate.getId())) {
                                taskMixture.getMixture().setDefaultRate(rate);
                                matched = true;
                                break;
                            }
                        }

                        if (!matched) {
                            for (TaskProduct taskProduct : mPlannedProducts) {
                                if (TextUtils.equals(taskProduct.getPrescribedRate().getId(), rate.getId())) {
                                    taskProduct.setPrescribedRate(rate);
                                    matched = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                refreshPlannedInputs();
                break;
            case R.string.mixture_products_loader:
                //Reset the products of each mixture before adding the loaded ones.
                for (TaskMixture taskMixture : mPlannedMixtures) {
                    if (taskMixture.getMixture() != null) {
                        taskMixture.getMixture().setMixtureProducts(new ArrayList<MixtureProduct>());
                    }
                }

                // Each loaded product is added to every plan whose mixture id matches, so plans
                // that share a mixture all receive it.
                for (DBManageable item : data) {
                    MixtureProduct mixtureProduct = (MixtureProduct) item;
                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        if (taskMixture.getMixture() != null) {
                            if (TextUtils.equals(mixtureProduct.getMixtureId(), taskMixture.getMixtureId())) {
                                taskMixture.getMixture().getMixtureProducts().add(mixtureProduct);
                            }
                        }
                    }
                }
                break;
            case R.string.mixtures_loader:
                for (DBManageable item : data) {
                    Mixture mixture = (Mixture) item;
                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        if (TextUtils.equals(mixture.getId(), taskMixture.getMixtureId())) {
                            // Every plan entry with this mixture id gets the loaded mixture; plans
                            // with no match keep what they had.
                            taskMixture.setMixture(mixture);
                        }
                    }
                }
                break;
            case R.string.organization_users_loader:
                // Relies on teams_loader having set mTeams before this result; each user is
                // attached to every team member that carries its id.
                for (DBManageable item : data) {
                    OrganizationUser user = (OrganizationUser) item;
                    for (Team team : mTeams) {
                        for (TeamMember teamMember : team.getTeamMembers()) {
                            if (user.getId().equals(teamMember.getOrganizationUserId())) {
                                teamMember.setOrganizationUser(user);
                            }
                        }
                    }
                }
                break;
            case R.string.products_loader:
                // A loaded product is attached both to planned products and to products inside
                // planned mixtures with the same id.
                for (DBManageable item : data) {
                    Product product = (Product) item;
                    if (mPlannedProducts != null) {
                        for (TaskProduct taskProduct : mPlannedProducts) {
                            if (TextUtils.equals(product.getId(), taskProduct.getProductId())) {
                                taskProduct.setProduct(product);
                            }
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
            case R.string.recommended_rates_loader:
                // Each recommended rate goes to the first planned product whose product has that
                // rate id, and the planned section is then redrawn.
                for (DBManageable item : data) {
                    Rate rate = (Rate) item;
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        if (taskProduct.getProduct() != null && TextUtils.equals(taskProduct.getProduct().getRecommendedRate().getId(), rate.getId())) {
                            taskProduct.getProduct().setRecommendedRate(rate);
                            break;
                        }
                    }
                }
                refreshPlannedInputs();
                break;
            case R.string.seeds_loader:
                for (DBManageable item : data) {
                    Seed seed = (Seed) item;
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if (TextUtils.equals(seed.getId(), taskSeed.getSeedId())) {
                            taskSeed.setSeed(seed);
                        }
                    }
                }
                break;
            case R.string.teams_loader:
                // A new teams result replaces the list; members are added later by
                // team_members_loader.
                mTeams = new ArrayList<>();
                for (DBManageable team : data) {
                    mTeams.add((Team) team);
                }
                break;
            case R.string.task_mixtures_loader:
                // The plan lists are replaced outright, so objects attached to earlier plan
                // entries are not kept.
                mPlannedMixtures = new ArrayList<>();
                for (DBManageable item : data) {
                    mPlannedMixtures.add((TaskMixture) item);
                }
                break;
            case R.string.task_products_loader:
                mPlannedProducts = new ArrayList<>();
                for (DBManageable item : data) {
                    mPlannedProducts.add((TaskProduct) item);
                }
                break;
            case R.string.task_seeds_loader:
                mPlannedSeeds = new ArrayList<>();
                for (DBManageable item : data) {
                    mPlannedSeeds.add((TaskSeed) item);
                }
                break;
            case R.string.team_members_loader:

                // Each member is added to the first team with a matching id; this relies on mTeams
                // being set already.
                for (DBManageable item : data) {
                    TeamMember teamMember = (TeamMember) item;
                    for (Team team : mTeams) {

                        if (TextUtils.equals(team.getId(), teamMember.getTeamId())) {
                            team.getTeamMembers().add(teamMember);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void recordsLoaded(int dependencyID, List<Record> data) {
        if (!mStarted) {
            return;
        }

        if (data != null && data.size() > 0) {
            List<BaseInputApplicationRecord> records = new ArrayList<>();
            for (Record r : data) {
                records.add((BaseInputApplicationRecord) r);
            }

            mRecords = records;
        }

        setEquipmentIfNeeded();
        refreshRecordData();

        if (mView.getNotificationRunnable() != null) {
            mView.getNotificationRunnable().run();
        }

        registerRecordManager();
    }

    /**
     * Collects the ids every record wants to observe. The first call registers an observer that
     * reloads records on any change; later calls only add ids to it.
     */
    private void registerRecordManager() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            Set<String> notifyIds = new HashSet<>();
            for (Record r : mRecords) {
                notifyIds.addAll(r.getObservableIds());
            }

            if (mRecordObserver == null) {
                mRecordObserver = new RecordManager.RecordObserver(notifyIds) {
                    @Override
                    public void onRecordChanged() {
                        mDependencyLoaderManager.reload(R.string.record_loader, null);
                    }

                    @Override
                    public void onWorkOrderDeleted() {

                    }
                };
                RecordManager.RegisterObserver(mContext, mRecordObserver);
            } else {
                mRecordObserver.addAllNotifyIds(notifyIds);
            }
        }
    }

    /**
     * Only the assignee's current record gets the task's sticky equipment, and only once the task
     * is loaded.
     */
    private void setEquipmentIfNeeded() {
        if (getCurrentRecord() != null) {
            if (mWorkOrder != null && mWorkOrder.getTask() != null && mIsMyWorkOrder) {
                RecordUtils.SetStickyEquipmentIfNeeded(mContext, getCurrentRecord(), mWorkOrder.getTask());
            }
        }
    }

    /**
     * Tilling work orders show the task definition's implement label and translated value; every
     * other type hides the implement row.
     */
    private void onWorkOrderLoaded() {
        if (mWorkOrder != null && mWorkOrder.getTask() != null && mWorkOrder.getTask().getTaskDefinition() != null) {
            switch (WorkOrderUtils.getWorkOrderType(mWorkOrder)) {
                case Tilling:
                    String label = mWorkOrder.getTask().getTaskDefinition().getTaskAttributes().getImplement().getTranslatedKey();
                    String value = TaskUtils.getTranslatedImplementValue(mContext, mWorkOrder.getTask(), mWorkOrder.getTask().getTaskDefinition());
                    mView.setImplement(label, value);
                    mView.setHasImplement(true);
                    break;
                default:
                    mView.setHasImplement(false);
                    break;
            }
        }
    }

    /**
     * An input is complete when its seed, product or mixture is loaded and its prescribed rate has
     * a numerator; a mixture also needs at least one input component. The list is built seeds
     * first, then products, then mixtures.
     */
    private List<TaskPrescription> getCompletePlannedInputs() {
        List<TaskPrescription> completeInputs = new ArrayList<>();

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

    /**
     * Example: A and B are shown, the plans are now A, B and C, and only A and C are complete. B
     * is still planned, so it is kept and the result is A, B and C, sorted. If B had been deleted
     * from the plans it would drop out.
     */
    private List<TaskPrescription> computeNewDisplayedPlannedInputs() {
        List<TaskPrescription> newDisplay = new ArrayList<>();
        List<TaskPrescription> allPlannedInputs = new ArrayList<>();
        allPlannedInputs.addAll(mPlannedSeeds);
        allPlannedInputs.addAll(mPlannedProducts);
        allPlannedInputs.addAll(mPlannedMixtures);
        List<TaskPrescription> completeInputs = getCompletePlannedInputs();

        for (TaskPrescription displayedPlannedInput : mDisplayedPlannedInputs) {
            for (TaskPrescription input : allPlannedInputs) {
                if (TextUtils.equals(displayedPlannedInput.getId(), input.getId())) {
                    newDisplay.add(displayedPlannedInput);
                    break;
                }
            }
        }

        for (TaskPrescription taskPrescription : newDisplay) {
            boolean matched = false;
            for (TaskPrescription completeInput : completeInputs) {
                if (TextUtils.equals(completeInput.getId(), taskPrescription.getId())) {
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                completeInputs.add(taskPrescription);
            }
        }

        // The field gets the same list object that is sorted next, so it also ends up sorted.
        mDisplayedPlannedInputs = completeInputs;
        Collections.sort(completeInputs, GenericInput.Delegate.COMPARATOR);
        return completeInputs;
    }

    /**
     * Needs a loaded task. The record section is redrawn only when something is displayed, and the
     * planned section is always passed the task and whether it has prescriptions.
     */
    private void refreshPlannedInputs() {
        if (mWorkOrder != null && mWorkOrder.getTask() != null) {
            List<TaskPrescription> displayedInputs = computeNewDisplayedPlannedInputs();

            if (displayedInputs.size() > 0) {
                refreshRecordData();
            }

            mView.setPlannedSection(mWorkOrder.getTask(), displayedInputs, TaskUtils.hasTaskPrescriptions(mWorkOrder.getTask()));
        }
    }

    /**
     * The first record is the current one; null when there are no records.
     */
    private BaseInputApplicationRecord getCurrentRecord() {
        if (mRecords != null && mRecords.size() > 0) {
            return mRecords.get(0);
        }
        return null;
    }

    /**
     * Pushes the current record's equipment, coverage over all records, operator and total
     * duration to the view. When canShowActuals allows it, it also buckets actuals against the
     * displayed plans and queues their unit conversions.
     */
    private void refreshRecordData() {
        BaseInputApplicationRecord baseRecord = getCurrentRecord();
        if (baseRecord != null) {
            if (baseRecord instanceof InputApplicationRecord) {
                Equipment equipment = RecordUtils.GetEquipment(baseRecord);
                mView.setEquipment(equipment);

                // Coverage is computed over every record, with the current record passed
                // separately.
                mView.setCoverage(InputApplicationRecord.ComputeCoverage(mContext, (List) mRecords, true, (InputApplicationRecord) baseRecord));
            }

            mView.setOperator(baseRecord.getOperator());
            long durationHours = computeHoursForOperator(baseRecord.getOperator(), true);
            mView.setDuration(durationHours, WorkOrderUtils.IsInProgress(mWorkOrder));

            // Recomputed here as well, so this method gives a consistent plan list even when
            // called outside refreshPlannedInputs.
            List<TaskPrescription> displayedInputs = computeNewDisplayedPlannedInputs();

            if (canShowActuals(displayedInputs)) {
                List<InputBucket> buckets = BaseInputApplicationRecord.GetInputBuckets(displayedInputs, mRecords);
                mView.setActuals(buckets);

                // Each bucket's conversion context is widened with the units the bucket needs. The
                // manager then loads those conversions and reports back through onLoadFinished.
                List<ConversionContext> conversions = new ArrayList<>();
                for (InputBucket bucket : buckets) {
                    ConversionContext context = bucket.getActualSummary(mContext).getConversionContext();
                    context.getRequiredUnits().addAll(bucket.getRequiredUnits());
                    conversions.add(context);
                }

                mConversionManager.add(conversions.toArray(new ConversionContext[conversions.size()]));
            }
        }
    }

    /**
     * For irrigation, tilling, other and input-application work orders, actuals show when some
     * plan is displayed or nothing is planned at all. Example: two plans exist but neither is
     * complete, so this returns false. Other types show actuals; no work order means false.
     */
    private boolean canShowActuals(List<TaskPrescription> displayedInputs) {
        if (mWorkOrder != null) {
            switch (WorkOrderUtils.getWorkOrderType(mWorkOrder)) {
                case Irrigation:
                case Tilling:
                case Other:
                case InputApplication:

                    List<TaskPrescription> allPlannedInputs = new ArrayList<>();
                    allPlannedInputs.addAll(mPlannedSeeds);
                    allPlannedInputs.addAll(mPlannedProducts);
                    allPlannedInputs.addAll(mPlannedMixtures);
                    return displayedInputs != null && (displayedInputs.size() > 0 || allPlannedInputs.size() == 0);

                default:
                    return true;
            }
        }

        return false;
    }

    /**
     * Adds up the stored durations of every record whose operator has the same id. includeCurrent
     * false skips the current record. With includeCurrent, an in-progress work order also adds the
     * current record's elapsed time when it has started. A null or id-less operator sums no
     * records.
     */
    private long computeHoursForOperator(OrganizationUser operator, boolean includeCurrent) {
        long totalHours = 0;
        if (operator != null && !TextUtils.isEmpty(operator.getId())) {
            for (BaseInputApplicationRecord record : mRecords) {
                OrganizationUser otherOperator = record.getOperator();
                if (otherOperator != null && TextUtils.equals(operator.getId(), otherOperator.getId())) {
                    // Compared by identity, so only the exact current record object is skipped.
                    if (includeCurrent || record != getCurrentRecord()) {
                        Long recordMinutes = record.getDuration();

                        if (recordMinutes != null) {
                            totalHours += recordMinutes;
                        }
                    }
                }
            }
        }

        if (includeCurrent && WorkOrderUtils.IsInProgress(mWorkOrder)) {
            Record curRecord = getCurrentRecord();
            if (curRecord != null && curRecord.isStarted()) {
                // If the record turns out not to be started, the elapsed part is left out and the
                // total stays as it is.
                try {
                    totalHours += curRecord.getElapsed();
                } catch (RecordNotStarted recordNotStarted) {
                }
            }
        }
        return totalHours;
    }

    //endregion

    //region Work Order Status Change
    @Subscribe
    public void onWorkOrderStatusChanged(WorkOrderStatusChangeEvent event) {
        if (event.handled) {
            return;
        }

        if (mRecords.size() == 0 || mWorkOrder == null) {
            event.statusView.setStatus(event.oldStatus, false);
            return;
        }

        BaseInputApplicationRecord currentRecord = mRecords.get(0);

        String datetimeNow = DateTimeUtils.DatetimeISONow();
        WorkOrderStatus newWorkOrderStatus = new WorkOrderStatus();

        switch (event.newStatus) {
            case IN_PROGRESS:
                try {
                    // Resuming from COMPLETE or PAUSED when the record already has actuals is
                    // treated as already started. The record is closed so a fresh one becomes
                    // current, and the same event is handled again against it.
                    if ((event.oldStatus == StatusType.COMPLETE || event.oldStatus == StatusType.PAUSED) && currentRecord.hasActuals()) {
                        throw new RecordAlreadyStarted();
                    }

                    currentRecord.start();

                    // The start time is set only for the first start, out of ASSIGNED.
                    if (event.oldStatus == StatusType.ASSIGNED) {
                        mWorkOrder.setStartedDateTime(datetimeNow);
                    }
                } catch (RecordAlreadyStarted e) {
                    closeRecord(null, false);
                    onWorkOrderStatusChanged(event);
                    return;
                }

                if (currentRecord instanceof InputApplicationRecord) {
                    Equipment equipment = RecordUtils.GetEquipment(currentRecord);
                    // The first start of an input-application record with no equipment shows a
                    // snackbar that opens the equipment picker.
                    if (equipment == null && event.oldStatus == StatusType.ASSIGNED) {
                        showMessageWithAction(R.string.equipment_suggestion, R.string.select, (View v) -> onEquipmentClick());
                    }
                }

                break;
            case COMPLETE:
                try {
                    // Set before end(), so it stays set even when end() throws.
                    mWorkOrderWasJustCompleted = true;

                    currentRecord.end();
                } catch (RecordNotStarted | InvalidOperation e) {
                    // If the record cannot be ended, it is closed instead; a MissingEquipment from
                    // that is ignored.
                    try {
                        closeRecord();
                    } catch (MissingEquipment missingEquipment) {

                    }
                } finally {
                    // The completion time is recorded whether ending succeeded or not.
                    mWorkOrder.setCompletionDateTime(datetimeNow);
                }
                break;
            case PAUSED:
                try {
                    currentRecord.end();
                } catch (RecordNotStarted | InvalidOperation e) {
                    try {
                        closeRecord();
                    } catch (MissingEquipment missingEquipment) {

                    }
                } finally {
                    // The pause time is recorded whether ending succeeded or not.
                    mWorkOrder.setPausedDateTime(datetimeNow);
                }
                break;
            // Assignment cancels the start of the current record
            case ASSIGNED:
                try {
                    // Cancelling the start attaches a status attribute whose ui_context action is
                    // start_cancelled. If the record was not started, no attribute is attached but
                    // the status is still saved.
                    currentRecord.cancelStart();

                    JSONObject statusUiContext = new JSONObject();
                    statusUiContext.put("action", "start_cancelled");

                    JSONObject statusContext = new JSONObject();
                    statusContext.put("ui_context", statusUiContext);

                    WorkOrderStatus.StatusAttribute statusAttribute = new WorkOrderStatus.StatusAttribute(statusContext.toString());
                    newWorkOrderStatus.setStatusAttribute(statusAttribute);

                } catch (RecordNotStarted e) {
                } catch (JSONException e) {
                    Timber.d(e);
                }
                break;
            case COMPLETE_PENDING:
                // Returns before marking the event handled or saving anything. The dialog's
                // callbacks set the status view to COMPLETE or task-complete.
                CompleteWorkOrderDialogFragment completeWOCWDialogFragment = CompleteWorkOrderDialogFragment.NewInstance(mWorkOrder, mTeams, new CompleteWorkOrderDialogFragment.Callbacks() {
                    @Override
                    public void onWorkOrderComplete() {
                        event.statusView.setStatus(StatusType.COMPLETE);
                    }

                    @Override
                    public void onTaskComplete() {
                        event.statusView.setStatus(StatusType.TaskComplete());
                    }
                });
                if (completeWOCWDialogFragment != null) {
                    mView.showDialog(completeWOCWDialogFragment);
                }
                return;
        }

        // Marked handled before saving, so other subscribers skip this event.
        event.handled = true;

        // An empty Task stands in for analytics when none is loaded, so the task fields are still
        // read from an object.
        Task task;
        if (mWorkOrder.getTask() != null) {
            task = mWorkOrder.getTask();
        } else {
            task = new Task();
        }

        Config.Mixpanel.UpdateWorkOrderStatus(mContext,
                mWorkOrder.getId(),
                mWorkOrder.getName(),
                mWorkOrder.getWorkOrderType(),
                task.getId(),
                task.getName(),
                task.getTaskType(),
                event.newStatus.toString());

        // Also update the object
        mWorkOrder.setCurrentStatus(event.newStatus.toString());

        // The work order row is addressed as its content URI plus /id/<id> and updated with the
        // new status and dates.
        Uri workOrderUri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon().appendPath("id").appendPath(mWorkOrder.getId()).build();

        mContext.getContentResolver().update(workOrderUri, mWorkOrder.save(ModelLoader.INSTANCE), null, null);

        Uri addedUri = null;

        // Without a status type no status row is written. The error snackbar goes through a
        // Handler, so it is posted after this handler returns.
        WorkOrderStatusType workOrderStatusType = event.newStatus.getWorkOrderStatusType();

        if (workOrderStatusType != null) {
            newWorkOrderStatus.setWorkOrderId(mWorkOrder.getId());
            newWorkOrderStatus.setType(workOrderStatusType.getName());
            newWorkOrderStatus.setTypeId(workOrderStatusType.getId());
            newWorkOrderStatus.setStatusDate(datetimeNow);
            newWorkOrderStatus.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            newWorkOrderStatus.setId(UUID.randomUUID().toString());
            newWorkOrderStatus.setModifyDate(datetimeNow);

            if (event.newStatus == StatusType.COMPLETE && event.flag == 1) {
                newWorkOrderStatus.setTaskComplete(true);
            }
            addedUri = mContext.getContentResolver().insert(GranularDatabase.WorkOrderStatus.CONTENT_URI, newWorkOrderStatus.save(ModelLoader.INSTANCE));

        } else {
            Timber.e("Could not extract the Work Order Status Type form the event: " + event.newStatus.toString());
            new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(R.string.error_updating_status)), 0);
        }

        // start the sync service to upload changes (if there are any)
        if (addedUri != null && ContentUris.parseId(addedUri) > 0) {
            SyncUtils.TriggerUpload(mContext, true);
        }

        // After completion, the combined actuals editor opens when
        // shouldDisplayEditActualsOnComplete allows it; the screen then finishes in
        // onActivityResult. Otherwise it finishes at once.
        if (mWorkOrderWasJustCompleted) {
            if (shouldDisplayEditActualsOnComplete()) {
                startEditActualsActivity(EditActualsContract.Mode.Combined, null);
            } else {
                onFinishWithWorkOrderComplete();
            }
        }
    }

    /**
     * Irrigation work orders open the actuals editor on completion only when planned inputs are
     * displayed; every other type opens it.
     */
    private boolean shouldDisplayEditActualsOnComplete() {
        switch (WorkOrderUtils.getWorkOrderType(mWorkOrder)) {
            case Irrigation:
                return mDisplayedPlannedInputs.size() > 0;
        }
        return true;
    }
    //endregion

    /**
     * Handles a reassigned work order.
     */
    @Subscribe
    public void onWorkOrderReassigned(WorkOrderReassignedEvent event) {
        // With a record, the combined actuals editor opens for that record's work order, and the
        // flag makes onActivityResult finish the screen. Without a record, the screen finishes at
        // once.
        if (event.getRecord() != null) {
            mShouldFinishOnActivityResult = true;

            if (shouldDisplayEditActualsOnComplete()) {
                WorkOrder workOrder = event.getRecord().getWorkOrder();
                Intent intent = EditActualsActivity.GetStartIntent(mContext, EditActualsContract.Mode.Combined, EditActualsContract.Type.InputApplication, workOrder, event.getRecord(), true);
                mView.startActivityForResult(intent, ACTION_EDIT_ACTUALS);
            } else {
                onFinishWithWorkOrderComplete();
            }
        } else {
            mBus.post(new ActivityFinishEvent());
        }
    }

    /**
     * Closes the current record with close(false) and adds no new record in front.
     */
    private void closeRecord() {
        if (mRecords.size() > 0) {
            mRecords.get(0).close(false);
        }
    }

    /**
     * close() returns the new record, which takes over the current record's operator and either
     * the given equipment or the current equipment. It is put at the front so it becomes current
     * and is started if useCurrent is set and the work order is in progress. The view is redrawn
     * in every case.
     */
    private void closeRecord(Equipment equipment, boolean useCurrent) {

        if (mRecords.size() > 0) {
            BaseInputApplicationRecord record = (BaseInputApplicationRecord) mRecords.get(0).close();

            if (record != null) {
                // Copied before the new record is inserted, while getCurrentRecord still returns
                // the closed one.
                copyOperator(record, getCurrentRecord());
                if (equipment != null) {
                    copyEquipment(record, equipment);
                } else {
                    copyEquipment(record, getCurrentRecord());
                }

                // A new list is built because nothing can be added to mRecords through its
                // wildcard type.
                List<BaseInputApplicationRecord> records = new ArrayList<>(mRecords);
                records.add(0, record);
                mRecords = records;

                showMessage(R.string.new_record);

                if (useCurrent && WorkOrderUtils.IsInProgress(mWorkOrder)) {
                    try {
                        record.start();
                    } catch (RecordAlreadyStarted recordAlreadyStarted) {
                    }
                }
            }
        }

        refreshRecordData();
    }

    /**
     * Like the equipment variant, but the new record gets the given operator and keeps the current
     * equipment. It is started whenever the work order is in progress.
     */
    private void closeRecord(OrganizationUser operator) {
        if (mRecords.size() > 0) {
            BaseInputApplicationRecord record = (BaseInputApplicationRecord) mRecords.get(0).close();

            if (record != null) {
                copyEquipment(record, getCurrentRecord());
                record.operator(operator);

                List<BaseInputApplicationRecord> records = new ArrayList<>(mRecords);
                records.add(0, record);
                mRecords = records;

                showMessage(R.string.new_record);

                if (WorkOrderUtils.IsInProgress(mWorkOrder)) {
                    try {
                        record.start();
                    } catch (RecordAlreadyStarted recordAlreadyStarted) {
                    }
                }
            }
        }

        refreshRecordData();
    }

    /**
     * Snackbars go over the bus for the hosting screen to show.
     */
    private void showMessage(int resID) {
        mBus.post(new SnackbarEvent(resID));
    }

    private void showMessageWithAction(int resID, int actionResID, View.OnClickListener action) {

        mBus.post(new SnackbarEvent(resID, actionResID, action));
    }

    private void copyOperator(BaseInputApplicationRecord record, BaseInputApplicationRecord record1) {
        // Nothing is copied when either record is null; a null operator leaves the target's
        // operator as it is.
        if (record != null && record1 != null) {
            copyOperator(record, record1.getOperator());
        }
    }

    private void copyOperator(BaseInputApplicationRecord record, OrganizationUser operator) {
        if (record != null && operator != null) {
            record.operator(operator);
        }
    }

    private void copyEquipment(BaseInputApplicationRecord record, BaseInputApplicationRecord record1) {
        if (record != null && record1 != null) {
            Equipment equipment = RecordUtils.GetEquipment(record1);
            copyEquipment(record, equipment);
        }
    }

    /**
     * Only InputApplicationRecord takes equipment; other record types and a null equipment are
     * left unchanged.
     */
    private void copyEquipment(BaseInputApplicationRecord record, Equipment equipment) {
        if (record != null && equipment != null && record instanceof InputApplicationRecord) {
            ((InputApplicationRecord) record).equipment(equipment, true);
        }
    }

    @Override
    public void onLoadFinished() {
        if (!mStarted) {
            return;
        }

        refreshPlannedInputs();
    }

    @Override
    public void onPermissionsChanged() {
        mView.setPermissions(mPermissions);
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {

    }
}
