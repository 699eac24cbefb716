/*
 * Shows one task's details and planned inputs, lets the user edit the task's mixtures and start a
 * work order, and keeps the screen in step with background downloads. loadActivityData takes the
 * task from the launching intent, and start draws it at once. It then asks DependencyLoaderManager
 * for related rows, which arrive in the two dataLoaded callbacks and are joined onto mTask and
 * mWorkOrders; when the scheme's barrier reports that its loaders are done, onLoadFinished redraws
 * from the joined data. Sync broadcasts go through SyncStatusReceiver: a finished task-details
 * download requests work orders, and a finished mixtures download requests mixture products and
 * then task seeds. Mixture edits return through onActivityResult and are written through
 * ContentLoader, or, when isStaging returns true, changed only in memory; getLoadingScheme,
 * isStaging and getConfirmTextResId are the protected hooks that change this.
 */
package com.taltevik.workorders.activities.taskdetails;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.MapActivity;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderActivity;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.ErrorMessageEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.model.SectionAttributes;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.WorkOrderSummary;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.TaskUtils;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Fragment-scoped presenter that also receives loader results and permission changes, so start
 * must run before any data or permission callback can reach it.
 */
@PerFragment
public class TaskDetailsPresenter implements TaskDetailsContract.Presenter,
        DependencyLoaderManager.OnDataLoadedListener,
        Permissions.Listener {

    /**
     * Static, so every instance shares the same pair; each injection of assignActivityRequestCodes
     * overwrites both with two fresh values from the shared counter.
     */
    private static int CODE_EDIT_MIX;
    private static int CREATE_WORK_ORDER;

    @Inject
    protected Bus mBus;
    @Inject
    @FromActivity
    protected Context mContext;
    @Inject
    protected SIUnits mSIUnits;
    @Inject
    @FromFragment
    protected DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    protected TaskDetailsContract.View mView;
    @Inject
    protected Permissions mPermissions;

    /**
     * Comes from the intent as a parcel; the loader callbacks then replace or fill in its crop
     * type, boundary shape, mixtures, products, seeds and rates.
     */
    protected Task mTask;
    /**
     * Null until the task_definition_loader delivers it; until then the attribute getters use
     * plain string resources for their titles.
     */
    protected TaskDefinition mTaskDefinition;
    /**
     * Replaced as a whole by work_orders_loader; organization_users_loader can only attach
     * assignees to work orders already held here.
     */
    protected List<WorkOrder> mWorkOrders = new ArrayList<>();

    /**
     * Registered in initSyncStatusReceiver only when a task exists, and unregistered in stop.
     */
    private BroadcastReceiver mSyncStatusReceiver;
    /**
     * Set by every mixture edit result; with staging on, it makes onRefreshRequested stop without
     * downloading, so a reload cannot replace the edited in-memory lists.
     */
    private boolean mDataWasEdited = false;

    @Inject
    protected TaskDetailsPresenter() {
    }

    /**
     * Runs by method injection after the constructor; the order of the two next() calls decides
     * which code each request gets.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        CODE_EDIT_MIX = activityRequestCode.next();
        CREATE_WORK_ORDER = activityRequestCode.next();
    }

    /**
     * Uses the same keys, "task" and "task_created", that loadActivityData reads from the intent
     * extras.
     */
    static Bundle GetArguments(Task task, boolean taskCreated) {
        Bundle arguments = new Bundle();

        arguments.putParcelable("task", task);
        arguments.putBoolean("task_created", taskCreated);

        return arguments;
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        // Arguments
        mTask = intent.getParcelableExtra("task");
        // Defaults to false, so an intent without the flag posts no "task created" snackbar.
        boolean isTaskCreated = intent.getBooleanExtra("task_created", false);

        if (isTaskCreated) {
            showMessage(mContext.getString(R.string.task_created));
        }
    }

    @Override
    public void start() {
        // Without a task, the only effect is a log entry: nothing is drawn or loaded and no
        // receiver is registered.
        if (mTask != null) {
            initUI();
            loadData();
            initDownloadReceiver();
        } else {
            Timber.e("Error: no available Task");
        }

        // Added even when there is no task, so the removal in stop always has a matching
        // registration.
        mPermissions.addOnPermissionsChangedListener(this);
    }

    /**
     * Scheme for this task; a subclass can return a different scheme to load other rows.
     */
    protected DependencyLoaderManager.Scheme getLoadingScheme() {
        return DependencyLoaderManager.Scheme.TaskDetails(mTask);
    }

    /**
     * Draws straight from the parcelled task, before any database row arrives; header and boundary
     * are drawn again in onLoadFinished, but timing, distance and overdue state are not.
     */
    protected void initUI() {
        setHeaderDetails();
        setTimingDetails();
        setBoundaryDetails();
        setDistanceToBoundary();
        setOverdueDetails();

        mView.setConfirmText(getConfirmTextResId());
    }

    /**
     * The receiver is registered before the download starts so that the first status broadcasts of
     * that download are not missed.
     */
    protected void initDownloadReceiver() {
        initSyncStatusReceiver();

        onRefreshRequested();
    }

    private void initSyncStatusReceiver() {
        // The Handler is bound to the looper of the thread that calls start, and onReceive posts
        // its state handling onto it.
        mSyncStatusReceiver = new SyncStatusReceiver(new Handler());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltevik.intent.action.TASK_DETAIL_DOWNLOAD");
        intentFilter.addAction("com.taltevik.intent.action.WORK_ORDER_DETAILS_DOWNLOAD");
        intentFilter.addAction("com.taltevik.intent.action.TASK_DETAILS_MIXTURES");
        intentFilter.addAction("com.taltevik.intent.action.TASK_DETAILS_MIXTURE_PRODUCTS");
        intentFilter.addAction("com.taltevik.intent.action.TASK_DETAILS_SEEDS");

        // The RECEIVER_NOT_EXPORTED flag exists from API 33. Older versions get it through
        // ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mSyncStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(mContext, mSyncStatusReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * With isStaging false, as in this class, this does nothing; only a staging variant reloads
     * from the database when a download chain ends.
     */
    private void onDownloadFinished() {
        if (isStaging()) {
            loadData();
        }
    }

    /**
     * The manager delivers rows to this presenter's dataLoaded methods, and the scheme's barrier
     * is told to call onLoadFinished once its loaders are done.
     */
    private void loadData() {
        DependencyLoaderManager.Scheme scheme = getLoadingScheme();

        mDependencyLoaderManager.load(scheme, this);
        scheme.barrier().setOnLoadersFinishedListener(this::onLoadFinished);
    }

    /**
     * Redraws only the parts that depend on loaded rows; work orders and prescriptions appear on
     * screen only from here on.
     */
    protected void onLoadFinished() {
        setHeaderDetails();
        setBoundaryDetails();
        setTaskAttributes();
        refreshPrescriptions();
        setWorkOrders();
    }

    /**
     * Catching every exception covers unregisterReceiver on a receiver that was never registered
     * (no task), which throws IllegalArgumentException; the listener is removed first, so that
     * removal still happens.
     */
    @Override
    public void stop() {
        try {
            mPermissions.removeOnPermissionsChangedListener(this);
            mContext.unregisterReceiver(mSyncStatusReceiver);
        } catch (Exception ignored) {

        }
    }

    /*
     * Refresh request
     */

    @Override
    public void onRefreshRequested() {
        // Branches are tried in order: edited staging data only stops the spinner; no network
        // stops it and shows the no-internet message and banner; a task with a non-empty id clears
        // the banner and requests the download; anything else is only logged.
        if (isStaging() && mDataWasEdited) {
            mView.setRefreshing(false);
        } else if (!IOUtils.isActiveNetworkConnection(mContext)) {
            mView.setRefreshing(false);
            showMessage(mContext.getResources().getString(R.string.error_no_internet_connection));
            showConnectionError(true);
        } else if (mTask != null && !TextUtils.isEmpty(mTask.getId())) {
            showConnectionError(false);
            RequestServiceHelper.getInstance(mContext).downloadTaskDetails(mTask.getId());
        } else {
            Timber.e("Can't download details for " +
                    (mTask != null ? "Task with ID = " + mTask.getId() : "nonexistent Task (null)"));
        }
    }

    /**
     * For DONE, setSyncInfo(true, null) keeps the spinner going and leaves the status banner as it
     * is, because the chain continues with the work order download for the same task id.
     */
    private void onTaskDetailsSyncStateChanged(SyncUtils.SyncState state) {
        switch (state) {
            case ACTIV: {
                setSyncInfo(true, mContext.getResources().getString(R.string.message_download_task_details));
                showConnectionError(false);

                break;
            }
            case ERROR: {
                setSyncInfo(false, mContext.getResources().getString(R.string.message_error_download_task_details));
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                break;
            }
            case DONE: {
                setSyncInfo(true, null);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                // Uses mTask.getId() without a check; the download only starts in
                // onRefreshRequested when that id is non-empty.
                RequestServiceHelper.getInstance(mContext).downloadWorkOrdersForTask(mTask.getId());
                break;
            }
        }
    }

    /**
     * DONE ends this chain: setSyncInfo(false, null) stops the spinner and hides the banner, and
     * onDownloadFinished may reload.
     */
    private void onWorkOrdersSyncStateChanged(SyncUtils.SyncState state) {
        switch (state) {
            case ACTIV: {
                setSyncInfo(true, mContext.getResources().getString(R.string.message_download_work_orders));
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(false);

                break;
            }
            case ERROR: {
                setSyncInfo(false, mContext.getResources().getString(R.string.message_error_download_work_orders));
                mView.setWorkOrderErrorVisible(true);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                break;
            }
            case DONE: {
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                setSyncInfo(false, null);
                onDownloadFinished();

                break;
            }
        }
    }

    /**
     * Mixtures, mixture products and seeds use the work order error flag as their error display as
     * well.
     */
    private void onTaskMixturesSyncStateChanged(SyncUtils.SyncState state) {
        switch (state) {
            case ACTIV: {
                setSyncInfo(true, mContext.getResources().getString(R.string.message_download_task_mixtures));
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(false);

                break;
            }
            case ERROR: {
                setSyncInfo(false, mContext.getResources().getString(R.string.message_error_download_task_mixtures));
                mView.setWorkOrderErrorVisible(true);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                break;
            }
            case DONE:
                setSyncInfo(true, null);
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                // Mixture ids come from the mixtures already held in mTask, not from the rows just
                // downloaded; with no mixtures the mixture products step is skipped and seeds are
                // requested directly.
                List<String> taskMixtureList = new ArrayList<>();

                for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                    taskMixtureList.add(taskMixture.getMixtureId());
                }

                if (taskMixtureList.size() > 0) {
                    RequestServiceHelper.getInstance(mContext).downloadMixtureProductsForMixtures(taskMixtureList);
                } else {
                    startTaskSeedsDownload();
                }

                break;
        }
    }

    /**
     * DONE always moves on to the seed step, whatever mixture products were downloaded.
     */
    private void onMixtureProductsSyncStateChanged(SyncUtils.SyncState state) {
        switch (state) {
            case ACTIV: {
                setSyncInfo(true, mContext.getResources().getString(R.string.message_download_task_mixture_products));
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(false);

                break;
            }
            case ERROR: {
                setSyncInfo(false, mContext.getResources().getString(R.string.message_error_download_task_mixture_products));
                mView.setWorkOrderErrorVisible(true);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                break;
            }
            case DONE:
                setSyncInfo(true, null);
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                startTaskSeedsDownload();

                break;
        }
    }

    /**
     * DONE ends the mixture and seed chain the same way the work order chain ends: spinner
     * stopped, banner hidden and a possible reload.
     */
    private void onTaskSeedsSyncStateChanged(SyncUtils.SyncState state) {
        switch (state) {
            case ACTIV: {
                setSyncInfo(true, mContext.getResources().getString(R.string.message_download_task_seeds));
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(false);

                break;
            }
            case ERROR: {
                setSyncInfo(false, mContext.getResources().getString(R.string.message_error_download_task_seeds));
                mView.setWorkOrderErrorVisible(true);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

                break;
            }
            case DONE: {
                setSyncInfo(false, null);
                mView.setWorkOrderErrorVisible(false);
                showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));
                onDownloadFinished();

                break;
            }
        }
    }

    /**
     * Collects the task seed entries' own ids, not their seed ids. With none, it ends the chain
     * here as a seeds DONE would, because no seed broadcast will come. Example: no mixtures and no
     * seeds, so a mixtures DONE leads straight to setSyncInfo(false, null) and onDownloadFinished.
     */
    private void startTaskSeedsDownload() {
        List<String> taskSeedList = new ArrayList<>();

        for (TaskSeed taskSeed : mTask.getTaskSeeds()) {
            taskSeedList.add(taskSeed.getId());
        }

        // The empty branch skips setWorkOrderErrorVisible and the connection banner, which the
        // caller has already set.
        if (taskSeedList.size() > 0) {
            RequestServiceHelper.getInstance(mContext).downloadTaskSeeds(taskSeedList);
        } else {
            setSyncInfo(false, null);
            onDownloadFinished();
        }
    }

    /*
     * Set methods / Initialize UI
     */

    private void setHeaderDetails() {
        // A null task draws nothing, leaving whatever the view shows.
        if (mTask != null) {
            StatusType statusType = StatusType.Value(mTask.getCurrentStatus());

            // Stays (null, null) unless both a crop type and its crop preference exist; otherwise
            // it carries the preference's color and abbreviation.
            Pair cropData = new Pair<>(null, null);

            if (mTask.getCropType() != null
                    && mTask.getCropType().getCropPreference() != null) {

                cropData = new Pair<>(mTask.getCropType().getCropPreference().getColor(),
                        mTask.getCropType().getCropPreference().getAbbreviation());
            }

            mView.setHeaderDetails(mTask.getName(), statusType, cropData);
        }
    }

    private void setTimingDetails() {
        if (mTask != null) {
            // An empty actual end date means the task is not finished, so the planned range is
            // shown; otherwise only the actual end date is shown.
            if (TextUtils.isEmpty(mTask.getEndDate())) {
                mView.setTimingDetails(mTask.getPlannedStartDate(), mTask.getPlannedEndDate());
            } else {
                mView.setTimingDetails(mTask.getEndDate());
            }
        } else {
            mView.setTimingDetails(null, null);
        }
    }

    private void setDistanceToBoundary() {
        // The "location_history" preference defaults to true, so only an explicit opt-out or
        // disabled location services hide the distance.
        boolean locationHistoryEnabled = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("location_history", true)
                && IOUtils.isLocationServiceEnabled(mContext);

        // The view receives null when location is off or the distance is not a valid number;
        // otherwise it receives the distance formatted in the default distance unit.
        String distance = locationHistoryEnabled ?
                DoubleUtils.isValid(getDistanceToBoundary()) ?
                        mSIUnits.convertToDefaultDistanceUsingFormatter(getDistanceToBoundary(),
                                Config.FORMAT_VALUES, SIUnits.MeasurementUnitCategory.DEFAULT_UNIT) :
                        null : null;

        mView.setDistanceToBoundary(distance);
    }

    protected Double getDistanceToBoundary() {
        return mTask != null ? mTask.getDistance() : null;
    }

    /**
     * The planned end date is moved to the end of its day and compared with the current time; the
     * status goes to isOverdue as well, and getOverdueDays gets now and the end time in
     * milliseconds.
     */
    private void setOverdueDetails() {
        if (mTask != null) {
            Date endDate = DateTimeUtils.ConvertToEndOfDay(mTask.getPlannedEndDate());
            Date date = new GregorianCalendar(TimeZone.getDefault()).getTime();

            StatusType status = StatusType.Value(mTask.getCurrentStatus());

            mView.setOverdueDetails(TaskUtils.isOverdue(endDate, date, status),
                    TaskUtils.getOverdueDays(date.getTime(), endDate.getTime()));
        }
    }

    /**
     * The view always receives the location title, and details or thumbnail are null when the task
     * or its boundary shape is missing.
     */
    protected void setBoundaryDetails() {
        String bundleShapeDetails = null;
        String bundleShapeThumbnail = null;

        if (mTask != null && mTask.getBoundaryShape() != null) {
            // The text needs both a boundary and a valid shape area; its form is "name\narea
            // symbol", where a blank name becomes the "unknown" string and the area is converted
            // to the organization's default unit.
            if (mTask.getBoundary() != null && DoubleUtils.isValid(mTask.getBoundaryShape().getArea())) {
                double convertedArea = mSIUnits.convertToOrganizationDefaultAreaUnit(
                        mTask.getBoundaryShape().getArea());

                bundleShapeDetails = "" +
                        (!TextUtils.isEmpty(mTask.getBoundary().getName()) ?
                                mTask.getBoundary().getName() :
                                mContext.getResources().getString(R.string.unknown)) +
                        "\n" +
                        Config.FORMAT_VALUES.format(convertedArea) + " " +
                        mSIUnits.getOrganizationDefaultAreaUnitSymbol();
            }

            // The thumbnail is passed on even when the area text is missing.
            bundleShapeThumbnail = mTask.getBoundaryShape().getThumbnail();
            // A value that does not start with "http" is a key for the FIELD_IMAGE template,
            // filled with the key and 200 and 200; Locale.US keeps those numbers in ASCII digits.
            // An existing URL passes through unchanged.
            if (bundleShapeThumbnail != null && !bundleShapeThumbnail.startsWith("http")) {
                bundleShapeThumbnail = String.format(Locale.US,
                        Config.Url.getInstance(mContext).FIELD_IMAGE, bundleShapeThumbnail,
                        200, 200);
            }
        }

        mView.setBoundaryDetails(mContext.getString(R.string.location),
                bundleShapeDetails, bundleShapeThumbnail);
    }

    /**
     * An empty SectionAttributes goes to the view when the task or its task attribute is missing,
     * clearing any earlier rows.
     */
    private void setTaskAttributes() {
        SectionAttributes sectionAttributes = new SectionAttributes();

        if (mTask != null && mTask.getTaskAttribute() != null) {
            // The type is chosen from the capitalized task type together with the attribute's own
            // type, so the same task type can give different cases.
            TaskType taskType = TaskType.value(StringUtils.capitalize(mTask.getTaskType(), '_'),
                    mTask.getTaskAttribute().getType());

            switch (taskType) {
                case IRRIGATION:
                case SOILSAMPLING:
                    sectionAttributes.add(getTypeTaskAttribute());
                    sectionAttributes.add(getDepthTaskAttribute());
                    break;
                case TILLING:
                    sectionAttributes.add(getTypeTaskAttribute());

                    if (mTask.getTaskAttribute().getImplement() != null) {
                        sectionAttributes.add(getImplementTaskAttribute());
                    }
                    break;
                // Planting cases add no attribute rows.
                case PLANTING:
                    break;
                case PLANTING_SOYBEAN:
                case PLANTING_CORN:
                    break;
                // Harvesting rows need a crop type with a non-empty name. The product row defaults
                // to the "unavailable" string and is left out only when the harvest product's
                // translated name is empty.
                case HARVESTING:
                    if (mTask.getCropType() != null && !TextUtils.isEmpty(mTask.getCropType().getName())) {
                        sectionAttributes.add(mContext.getResources().getString(R.string.type),
                                mTask.getCropType().getTranslatedDisplayName());

                        String product = mContext.getString(R.string.unavailable);

                        if (mTask.getHarvestProduct() != null) {
                            product = mTask.getHarvestProduct().getTranslatedDisplayName();
                        }

                        if (!TextUtils.isEmpty(product)) {
                            sectionAttributes.add(mContext.getResources().getString(R.string.harvest_product), product);
                        }
                    }
                    break;
                // Only an attribute type of exactly "custom" shows a description instead of a type
                // row; every OTHER task also gets a completion-by row.
                case OTHER:
                    if (!TextUtils.isEmpty(mTask.getTaskAttribute().getType()) &&
                            mTask.getTaskAttribute().getType().equals("custom")) {
                        sectionAttributes.add(mContext.getString(R.string.description),
                                TaskUtils.getTranslatedCustomTypeValue(mTask, mTaskDefinition));
                    } else {
                        sectionAttributes.add(getTypeTaskAttribute());
                    }

                    sectionAttributes.add(getCompletionByTaskAttribute());
                    break;
                default:
                    sectionAttributes.add(getTypeTaskAttribute());
                    break;
            }
        }

        mView.setTaskAttributes(sectionAttributes);
    }

    /**
     * The title uses the task definition's translated key when a definition is loaded, otherwise
     * the generic "type" string; the same pattern holds for the depth, implement and completion-by
     * getters below.
     */
    private Pair<String, String> getTypeTaskAttribute() {
        String title = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getType().getTranslatedKey() :
                mContext.getString(R.string.type);
        String value = TaskUtils.getTranslatedTypeValue(mContext, mTask, mTaskDefinition);

        return new Pair<>(title, value);
    }

    private Pair<String, String> getDepthTaskAttribute() {
        String title = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getDepth().getTranslatedKey() :
                mContext.getString(R.string.depth);

        String value;

        // With a depth unit id, the value is the raw depth joined to that unit's display name
        // through concat_two_strings; without one, TaskUtils builds the translated value.
        if (!TextUtils.isEmpty(mTask.getTaskAttribute().getDepthUnitId())) {
            value = mContext.getString(R.string.concat_two_strings, mTask.getTaskAttribute().getDepth(),
                    SIUnits.getInstance(mContext).getUnit(mTask.getTaskAttribute().getDepthUnitId()).getDisplayName());
        } else {
            value = TaskUtils.getTranslatedDepthValue(mContext, mTask, mTaskDefinition);
        }

        return new Pair<>(title, value);
    }

    private Pair<String, String> getImplementTaskAttribute() {
        String title = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes().getImplement().getTranslatedKey() :
                mContext.getString(R.string.implement);
        String value = TaskUtils.getTranslatedImplementValue(mContext, mTask, mTaskDefinition);

        return new Pair<>(title, value);
    }

    private Pair<String, String> getCompletionByTaskAttribute() {
        String title = mTaskDefinition != null ? mTaskDefinition.getTaskAttributes()
                .getCompletionBy().getTranslatedKey() : mContext.getString(R.string.completion_by);

        String value = TaskUtils.getTranslatedCompletionByValue(mContext, mTask, mTaskDefinition);

        return new Pair<>(title, value);
    }

    /*
     * Actions
     */

    @Override
    public void onMapDetailClick() {
        // Nothing opens when there is no task.
        if (mTask != null) {
            MapActivity.Start(mContext, mTask.getBoundaryShapeId(), mTask.getId(), true);
        }
    }

    /*
     * Loading
     */

    @Override
    public void dataLoaded(int loaderId, DBManageable data) {
        // The cases are keyed by string resource ids, which serve as loader ids; ids not listed
        // are ignored.
        switch (loaderId) {
            case R.string.boundary_shape_loader: {
                BoundaryShape boundaryShape = (BoundaryShape) data;

                // Set even when the row is null, which clears the parcelled shape;
                // getPrescribedArea reads this shape for products and mixtures.
                mTask.setBoundaryShape(boundaryShape);
                break;
            }
            // A null row keeps the parcelled crop type. A loaded one replaces it, with the
            // parcelled crop preference copied across so the header color and abbreviation are
            // kept; mTask must already hold a crop type here.
            case R.string.crop_type_loader: {
                if (data == null) {
                    break;
                }

                CropType cropType = (CropType) data;
                cropType.setCropPreference(mTask.getCropType().getCropPreference());

                mTask.setCropType(cropType);
                break;
            }
            case R.string.input_storage_loader: {
                mTask.setDefaultInputStorage((InputStorage) data);
                break;
            }
            case R.string.tag_loader: {
                mTask.setHarvestProduct((Tag) data);
                break;
            }
            case R.string.task_definition_loader: {
                mTaskDefinition = (TaskDefinition) data;
                break;
            }
        }
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        // Rows are joined by matching ids, so results depend on delivery order: list loaders (task
        // mixtures, products, seeds) replace whole lists, and links made into the old list objects
        // are lost. Mixture products attach only to mixtures already linked, and products reach
        // only mixture products already attached.
        switch (loaderId) {
            case R.string.mixture_products_loader: {
                for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                    if (taskMixture.getMixture() != null) {
                        // Each linked mixture's product list is reset before appending, so a
                        // repeated delivery does not duplicate entries.
                        taskMixture.getMixture().setMixtureProducts(new ArrayList<MixtureProduct>());
                    }
                }

                // There is no break, so a mixture product goes into every task mixture that refers
                // to its mixture id.
                for (DBManageable dbManageable : data) {
                    MixtureProduct mixtureProduct = (MixtureProduct) dbManageable;

                    for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                        if (taskMixture.getMixture() != null &&
                                TextUtils.equals(mixtureProduct.getMixtureId(),
                                        taskMixture.getMixtureId())) {
                            taskMixture.getMixture().getMixtureProducts().add(mixtureProduct);
                        }
                    }
                }
                break;
            }
            // Every task mixture with a matching mixture id gets the same Mixture object.
            case R.string.mixtures_loader: {
                for (DBManageable dbManageable : data) {
                    Mixture mixture = (Mixture) dbManageable;

                    for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                        if (TextUtils.equals(mixture.getId(), taskMixture.getMixtureId())) {
                            taskMixture.setMixture(mixture);
                        }
                    }
                }
                break;
            }
            // Each rate is linked to at most one target, searched in a fixed order: task seeds
            // (prescribed rate first, then the seed's default rate), then task mixtures
            // (prescribed, then the mixture's default rate), then task products' prescribed rates.
            // Example: if rate "r1" matches the second task seed's prescribed rate, no mixture or
            // product is examined.
            case R.string.default_rates_loader: {
                for (DBManageable dbManageable : data) {
                    Rate rate = (Rate) dbManageable;
                    boolean rateWasLinked = false;

                    // Every entry is expected to have a prescribed rate object, since its id is
                    // read without a null check.
                    for (TaskSeed taskSeed : mTask.getTaskSeeds()) {
                        if (TextUtils.equals(taskSeed.getPrescribedRate().getId(), rate.getId())) {
                            taskSeed.setPrescribedRate(rate);
                            rateWasLinked = true;
                            break;
                        } else {
                            if (taskSeed.getSeed() != null &&
                                    TextUtils.equals(taskSeed.getSeed().getDefaultApplicationRate().getId(),
                                            rate.getId())) {
                                taskSeed.getSeed().setDefaultApplicationRate(rate);
                                rateWasLinked = true;
                                break;
                            }
                        }
                    }

                    // The product search below is the last stage, so it needs no rateWasLinked
                    // update.
                    if (!rateWasLinked) {
                        for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                            if (TextUtils.equals(taskMixture.getPrescribedRate().getId(), rate.getId())) {
                                taskMixture.setPrescribedRate(rate);
                                rateWasLinked = true;
                                break;
                            } else if (taskMixture.getMixture() != null &&
                                    TextUtils.equals(taskMixture.getMixture().getDefaultRate().getId(),
                                            rate.getId())) {
                                taskMixture.getMixture().setDefaultRate(rate);
                                rateWasLinked = true;
                                break;
                            }
                        }
                    }

                    if (!rateWasLinked) {
                        for (TaskProduct taskProduct : mTask.getTaskProducts()) {
                            if (TextUtils.equals(taskProduct.getPrescribedRate().getId(), rate.getId())) {
                                taskProduct.setPrescribedRate(rate);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            // A recommended rate is attached to the first task product whose product refers to it;
            // later products that share it keep their old object.
            case R.string.recommended_rates_loader: {
                for (DBManageable dbManageable : data) {
                    Rate rate = (Rate) dbManageable;

                    for (TaskProduct taskProduct : mTask.getTaskProducts()) {
                        if (taskProduct.getProduct() != null &&
                                TextUtils.equals(taskProduct.getProduct().getRecommendedRate().getId(),
                                        rate.getId())) {
                            taskProduct.getProduct().setRecommendedRate(rate);
                            break;
                        }
                    }
                }
                break;
            }
            // There is no break, so one product row is attached to every task product and every
            // linked mixture product that names it.
            case R.string.products_loader: {
                for (DBManageable dbManageable : data) {
                    Product product = (Product) dbManageable;

                    for (TaskProduct taskProduct : mTask.getTaskProducts()) {
                        if (TextUtils.equals(product.getId(), taskProduct.getProductId())) {
                            taskProduct.setProduct(product);
                        }
                    }

                    // Mixture products are reached through linked mixtures only, so they must
                    // already be attached for this to have any effect.
                    for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                        if (taskMixture.getMixture() != null &&
                                taskMixture.getMixture().getMixtureProducts() != null) {
                            for (MixtureProduct mixtureProduct : taskMixture.getMixture().getMixtureProducts()) {
                                if (TextUtils.equals(product.getId(), mixtureProduct.getProductId())) {
                                    mixtureProduct.setProduct(product);
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Matches on the task seed's seed id; every matching task seed gets the same Seed.
            case R.string.seeds_loader: {
                for (DBManageable dbManageable : data) {
                    Seed seed = (Seed) dbManageable;

                    for (TaskSeed taskSeed : mTask.getTaskSeeds()) {
                        if (TextUtils.equals(seed.getId(), taskSeed.getSeedId())) {
                            taskSeed.setSeed(seed);
                        }
                    }
                }
                break;
            }
            // The three list loaders replace the task's lists outright instead of merging them.
            case R.string.task_mixtures_loader:
                List<TaskMixture> taskMixtureList = new ArrayList<>();

                for (DBManageable dbManageable : data) {
                    taskMixtureList.add((TaskMixture) dbManageable);
                }

                mTask.setTaskMixtures(taskMixtureList);
                break;
            case R.string.task_products_loader:
                List<TaskProduct> taskProductList = new ArrayList<>();

                for (DBManageable dbManageable : data) {
                    taskProductList.add((TaskProduct) dbManageable);
                }

                mTask.setTaskProducts(taskProductList);
                break;
            case R.string.task_seeds_loader:
                List<TaskSeed> taskSeedList = new ArrayList<>();

                for (DBManageable dbManageable : data) {
                    taskSeedList.add((TaskSeed) dbManageable);
                }

                mTask.setTaskSeeds(taskSeedList);
                break;
            // Matches each work order's assignee id against the user rows; work orders with no
            // match keep their current assignee.
            case R.string.organization_users_loader:
                for (DBManageable dbManageable : data) {
                    OrganizationUser organizationUser = (OrganizationUser) dbManageable;

                    for (WorkOrder workOrder : mWorkOrders) {
                        if (TextUtils.equals(workOrder.getAssigneeOrganizationUserId(),
                                organizationUser.getId())) {
                            workOrder.setAssigneeUser(organizationUser);
                        }
                    }
                }
                break;
            // Cleared first, so a repeated delivery replaces the work orders instead of adding to
            // them.
            case R.string.work_orders_loader: {
                mWorkOrders.clear();

                for (DBManageable dbManageable : data) {
                    mWorkOrders.add((WorkOrder) dbManageable);
                }
                break;
            }
        }
    }

    /**
     * Record loads are ignored.
     */
    @Override
    public void recordsLoaded(int loaderId, List<Record> data) {
    }

    /*
     * Refresh prescriptions
     */

    private void refreshPrescriptions() {
        // The seed and product loops stop at the first entry that is not ready: invalid rate or
        // missing input. Entries after it are not shown. The mixture loop skips each entry that is
        // not ready, including a staged removal (-1 or 6) or a missing sync status.
        if (mTask != null) {
            // Pushed to the view even when empty, which clears seed rows from an earlier call.
            List<SectionAttributes> taskSeedsList = new ArrayList<>();

            for (TaskSeed taskSeed : mTask.getTaskSeeds()) {
                if (taskSeed.getPrescribedRate().isValid() && taskSeed.getSeed() != null) {
                    taskSeedsList.add(getPrescriptionAttributes(taskSeed));
                } else {
                    break;
                }
            }

            mView.setTaskSeeds(taskSeedsList);

            // Products come before mixtures in this one list, so products always appear first.
            List<SectionAttributes> taskProductsAndMixturesList = new ArrayList<>();

            for (TaskProduct taskProduct : mTask.getTaskProducts()) {
                if (taskProduct.getPrescribedRate().isValid() && taskProduct.getProduct() != null) {
                    taskProductsAndMixturesList.add(getPrescriptionAttributes(taskProduct));
                } else {
                    break;
                }
            }

            // A null sync status excludes the entry even when its rate and mixture are valid.
            for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
                if (taskMixture.getSyncStatus() != null &&
                        taskMixture.getSyncStatus().intValue() != -1 &&
                        taskMixture.getSyncStatus().intValue() != 6 &&
                        taskMixture.getPrescribedRate().isValid() &&
                        taskMixture.getMixture() != null && taskMixture.getMixture().isValid()) {
                    SectionAttributes prescription = getPrescriptionAttributes(taskMixture);
                    // Only rows for mixtures can be clicked; onPermissionsChanged reruns this
                    // method so the flag follows permission changes.
                    prescription.setClickable(mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));

                    taskProductsAndMixturesList.add(prescription);
                } else {
                    continue;
                }
            }

            mView.setTaskProductsAndMixtures(taskProductsAndMixturesList);
        }
    }

    /**
     * The section id is the attached input's id, or null when no input is attached.
     */
    private SectionAttributes getPrescriptionAttributes(TaskPrescription taskPrescription) {
        String id = taskPrescription.getGenericInput() != null ? taskPrescription.getGenericInput().getId() : null;

        SectionAttributes sectionAttributes = new SectionAttributes(id);

        switch (taskPrescription.getInputType()) {
            // The first row has a null title and shows the task's crop name, so the task must hold
            // a crop type for seed rows.
            case Seed: {
                sectionAttributes.add(null, mTask.getCropType().getTranslatedDisplayName());
                sectionAttributes.add(mContext.getString(R.string.seed), taskPrescription.getInputName());

                ValueUnit prescribedQuantity = getPrescribedQuantity(taskPrescription);

                sectionAttributes.add(mContext.getString(R.string.amount),
                        StringUtils.formatValueUnitAsString(prescribedQuantity));

                String rate = StringUtils.formatRateAsString(mContext, taskPrescription.getPlannedRate());

                sectionAttributes.add(mContext.getString(R.string.rate), rate);

                TaskPrescription.PlannedArea plannedArea = getPrescribedArea(taskPrescription);

                sectionAttributes.add(mContext.getString(R.string.planned),
                        StringUtils.formatValueUnitAsString(plannedArea));
                break;
            }
            case Product: {
                sectionAttributes.add(mContext.getString(R.string.product), taskPrescription.getInputName());

                String rate = StringUtils.formatRateAsString(mContext, taskPrescription.getPlannedRate());
                sectionAttributes.add(mContext.getString(R.string.rate), rate);

                ValueUnit prescribedQuantity = getPrescribedQuantity(taskPrescription);

                sectionAttributes.add(mContext.getString(R.string.total),
                        StringUtils.formatValueUnitAsString(prescribedQuantity));
                break;
            }
            // The title is the translated tank mix or dry mix name, chosen from the mixture's
            // type; with no attached mixture it stays the generic "mixture" string.
            case Mixture: {
                String title = mContext.getString(R.string.mixture);

                if (taskPrescription.getGenericInput() != null) {
                    Mixture mixture = (Mixture) taskPrescription.getGenericInput();

                    title = Mixture.Type.From(mixture) == Mixture.Type.Tank ?
                            InputType.TankMix.translate(mContext) : InputType.DryMix.translate(mContext);
                }

                sectionAttributes.add(title, taskPrescription.getInputName());

                String rate = StringUtils.formatRateAsString(mContext, taskPrescription.getPlannedRate());
                sectionAttributes.add(mContext.getString(R.string.rate), rate);

                ValueUnit prescribedQuantity = getPrescribedQuantity(taskPrescription);

                sectionAttributes.add(mContext.getString(R.string.total),
                        StringUtils.formatValueUnitAsString(prescribedQuantity));
                break;
            }
        }

        return sectionAttributes;
    }

    /**
     * Starts at 0 with NO_UNIT; each case catches every exception, so a failed step leaves
     * whatever value and unit were set before it.
     */
    private ValueUnit getPrescribedQuantity(TaskPrescription taskPrescription) {
        double value = 0;

        // Computed for every input type, but only the product and mixture cases use it.
        double area = getPrescribedArea(taskPrescription).getValue();

        Unit unit = Unit.NO_UNIT;

        switch (taskPrescription.getInputType()) {
            // A missing seed returns 0 with NO_UNIT; otherwise the unit is the seed's default
            // inventory unit.
            case Seed: {
                try {
                    Seed seed = (Seed) taskPrescription.getGenericInput();
                    if (seed == null) break;

                    unit = seed.getDefaultInventoryUnit();

                    ConversionGraph conversionGraph = ConversionGraph.StaticBuild(
                            mContext,
                            ConversionContext.FromSeed(seed, mSIUnits.getSeedUnitPickerForConfig(
                                    seed.getUnitConfig(), taskPrescription.getPlannedRate().getNumeratorUnit()))
                    );

                    // The prescribed quantity is converted into the rate's denominator unit and
                    // multiplied by the computed rate, giving an amount in the rate's numerator
                    // unit. Example: 50 with the same unit as the denominator and a rate of 32000
                    // per that unit gives 50 × 32000 = 1,600,000.
                    value = conversionGraph.convert(((TaskSeed) taskPrescription).getQuantityPrescribed(),
                            ((TaskSeed) taskPrescription).getQuantityPrescribedUnitsId(),
                            ((TaskSeed) taskPrescription).getPrescribedRate().getDenominatorUnitId()) *
                            ((TaskSeed) taskPrescription).getPrescribedRate().compute();

                    // The amount is then converted into the inventory unit; if that conversion
                    // throws, the value stays in the numerator unit.
                    try {
                        value = conversionGraph.convert(value,
                                ((TaskSeed) taskPrescription).getPrescribedRate().getNumeratorUnit(), unit);
                    } catch (Exception ignored) {

                    }
                } catch (Exception ignored) {

                }
                break;
            }
            // A missing product returns 0 with NO_UNIT; the conversion graph is built from the
            // product so its unit setup is taken into account.
            case Product: {
                try {
                    Product product = (Product) taskPrescription.getGenericInput();
                    if (product == null) break;

                    ConversionGraph conversionGraph = ConversionGraph.StaticBuild(
                            mContext,
                            ConversionContext.FromProduct(product, mSIUnits.getProductUnitPickerForConfig(
                                    product.getUnitConfig(), taskPrescription.getPlannedRate().getNumeratorUnit()))
                    );

                    // The rate's denominator is expressed in the organization's area unit, so it
                    // matches the area from getPrescribedArea.
                    double prescribedRateAreaUnit = conversionGraph.convert(
                            taskPrescription.getPlannedRate().getDenominator(),
                            taskPrescription.getPlannedRate().getDenominatorUnit(),
                            mSIUnits.getOrganizationDefaultAreaUnit()
                    );

                    // Example: 2 L per 1 ha over 40 ha with hectares as the unit gives 2 × 40 / 1
                    // = 80 L; with acres, 1 ha is about 2.471 ac and 40 ha about 98.84 ac, giving
                    // 2 × 98.84 / 2.471 ≈ 80 L again.
                    value = (taskPrescription.getPlannedRate().getNumerator() * area) / prescribedRateAreaUnit;

                    try {
                        unit = taskPrescription.getPlannedRate().getNumeratorUnit();
                    } catch (Exception ignored) {

                    }
                } catch (Exception ignored) {

                }
                break;
            }
            // Same formula as for products, but converted through mSIUnits without a
            // product-specific graph; if reading the numerator unit throws, the computed value is
            // kept with NO_UNIT.
            case Mixture: {
                try {
                    double prescribedRateAreaUnit = mSIUnits.convert(
                            taskPrescription.getPlannedRate().getDenominator(),
                            taskPrescription.getPlannedRate().getDenominatorUnit(),
                            mSIUnits.getOrganizationDefaultAreaUnit()
                    );

                    value = (taskPrescription.getPlannedRate().getNumerator() * area) / prescribedRateAreaUnit;
                    unit = taskPrescription.getPlannedRate().getNumeratorUnit();
                } catch (Exception ignored) {

                }
                break;
            }
        }

        return new ValueUnit(value, unit);
    }

    /**
     * The result is always labeled with the organization's default area unit, whichever branch
     * computes it.
     */
    private TaskPrescription.PlannedArea getPrescribedArea(TaskPrescription taskPrescription) {
        double area = 0;

        switch (taskPrescription.getInputType()) {
            case Seed: {
                // For seeds, the planned area is converted from the task seed's quantity unit into
                // the organization's area unit, with 0 when it is not set.
                area = mSIUnits.convert(
                        DoubleUtils.isValid(taskPrescription.getPlannedArea().getValue()) ?
                                taskPrescription.getPlannedArea().getValue() : 0,
                        ((TaskSeed) taskPrescription).getQuantityPrescribedUnitsId(),
                        mSIUnits.getOrganizationDefaultAreaUnit().getId()
                );

                break;
            }
            default: {
                // Products and mixtures use the task's boundary area, with 0 for an invalid area;
                // mTask must hold a boundary shape for these inputs.
                area = mSIUnits.convertToOrganizationDefaultAreaUnit(
                        DoubleUtils.isValid(mTask.getBoundaryShape().getArea()) ?
                                mTask.getBoundaryShape().getArea() : 0
                );

                break;
            }
        }

        return new TaskPrescription.PlannedArea(area, mSIUnits.getOrganizationDefaultAreaUnit());
    }

    /*
     * Work orders list
     */

    protected void setWorkOrders() {
        // Summaries keep the order in which work_orders_loader delivered them.
        List<WorkOrderSummary> workOrderSummaries = new ArrayList<>();

        for (WorkOrder workOrder : mWorkOrders) {
            workOrderSummaries.add(new WorkOrderSummary(workOrder));
        }

        mView.setWorkOrders(workOrderSummaries);
    }

    /*
     * Show/Hide messages
     */

    private void setSyncInfo(boolean isActive, String statusMessage) {
        // There are four outcomes. A message is shown whether the sync is active or not, so an
        // error text stays visible after the spinner stops; active with no message leaves the
        // banner as it is; inactive with no message hides it.
        mView.setRefreshing(isActive);

        if (!TextUtils.isEmpty(statusMessage)) {
            mView.setRequestStatusMessage(statusMessage);
            mView.setRequestStatusVisible(true);
        } else if (!isActive) {
            mView.setRequestStatusVisible(false);
        }
    }

    /**
     * The message is posted on the Otto bus as a SnackbarEvent instead of going to the view
     * directly.
     */
    private void showMessage(String message) {
        mBus.post(new SnackbarEvent(message));
    }

    /**
     * Always posts the same no-internet text; only the visible flag changes between showing and
     * clearing.
     */
    private void showConnectionError(boolean visible) {
        String message = mContext.getResources().getString(R.string.error_no_internet_connection);
        mBus.post(new ErrorMessageEvent(message, visible));
    }

    /*
     * BroadcastReceiver implementation
     */

    @Override
    public void onPermissionsChanged() {
        // Prescription rows are the only part of this screen that depend on a permission here.
        refreshPrescriptions();
    }

    /**
     * Turns sync broadcasts into calls on the per-download handlers, run on the Handler's thread.
     */
    private class SyncStatusReceiver extends BroadcastReceiver {

        private Handler mHandler;

        public SyncStatusReceiver(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The state comes from the "sync_status" string extra, whatever the action.
            final SyncUtils.SyncState state = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));

            // Runs at once, before the posted handler, for any action reporting ERROR, so a
            // staging variant reloads even when a chain breaks off.
            if (state == SyncUtils.SyncState.ERROR) {
                onDownloadFinished();
            }

            if (intent.getAction() != null) {
                // Posting defers the handler until onReceive has returned; actions not listed fall
                // through and are ignored.
                mHandler.post(() -> {
                    switch (intent.getAction()) {
                        case "com.taltevik.intent.action.TASK_DETAIL_DOWNLOAD": {
                            onTaskDetailsSyncStateChanged(state);
                            break;
                        }
                        case "com.taltevik.intent.action.WORK_ORDER_DETAILS_DOWNLOAD": {
                            onWorkOrdersSyncStateChanged(state);
                            break;
                        }
                        case "com.taltevik.intent.action.TASK_DETAILS_MIXTURES": {
                            onTaskMixturesSyncStateChanged(state);
                            break;
                        }
                        case "com.taltevik.intent.action.TASK_DETAILS_MIXTURE_PRODUCTS": {
                            onMixtureProductsSyncStateChanged(state);
                            break;
                        }
                        case "com.taltevik.intent.action.TASK_DETAILS_SEEDS": {
                            onTaskSeedsSyncStateChanged(state);
                            break;
                        }
                    }
                });
            }
        }
    }

    /*
     * Confirmations handling
     */

    protected int getConfirmTextResId() {
        // Override point for the confirm button text; here it always reads "create work order".
        return R.string.create_work_order;
    }

    /**
     * The result comes back in onActivityResult under CREATE_WORK_ORDER.
     */
    @Override
    public void onConfirmClicked() {
        mView.startActivityForResult(CreateWorkOrderActivity.GetStartIntent(mContext, mTask, mTask.getBoundary()),
                CREATE_WORK_ORDER);
    }

    /*
     * On Plan Input click
     */

    @Override
    public void onPlanInputClick(String mixtureId) {
        // An id with no matching task mixture does nothing.
        TaskMixture taskMixture = getTaskMixtureForMixtureId(mixtureId);

        if (taskMixture != null) {
            boolean hasViewAllOrganizationTasksPermission = mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators);

            // True when the task type is PLANTING, the task has more than one mixture, or it has
            // any product. Example: one mixture, no products and a non-planting type gives false.
            boolean hasMultipleInputs = TaskType.value(StringUtils.capitalize(mTask.getTaskType(), '_'),
                    mTask.getTaskAttribute().getType()) == TaskType.PLANTING ||
                    (mTask.getTaskMixtures() != null && mTask.getTaskMixtures().size() > 1) ||
                    (mTask.getTaskProducts() != null && mTask.getTaskProducts().size() > 0);

            boolean isTankMix = Mixture.Type.From(taskMixture.getMixture()) == Mixture.Type.Tank;

            // Collects the mixture ids of every other task mixture with a linked mixture; the
            // clicked entry is excluded by comparing task mixture ids.
            ArrayList<String> usedMixturesIds = new ArrayList<>();

            for (TaskMixture taskMixtureForMixture : mTask.getTaskMixtures()) {
                if (!TextUtils.equals(taskMixture.getId(), taskMixtureForMixture.getId()) &&
                        taskMixtureForMixture.getMixture() != null) {
                    usedMixturesIds.add(taskMixtureForMixture.getMixture().getId());
                }
            }

            Intent intent = EditMixActivity.GetStartIntent(mContext, mTask, taskMixture.getId(),
                    hasViewAllOrganizationTasksPermission, hasMultipleInputs, EditMixContract.Type.PLAN_MIX,
                    isTankMix, taskMixture.getMixture(), usedMixturesIds, null, null, true,
                    false, taskMixture.getLastUpdated());

            mView.startActivityForResult(intent, CODE_EDIT_MIX);
        }
    }

    /**
     * Returns the first entry with this mixture id, or null. TextUtils.equals treats two nulls as
     * equal, so a null id matches an entry whose mixture id is null.
     */
    private TaskMixture getTaskMixtureForMixtureId(String mixtureId) {
        for (TaskMixture taskMixture : mTask.getTaskMixtures()) {
            if (TextUtils.equals(taskMixture.getMixtureId(), mixtureId)) {
                return taskMixture;
            }
        }

        return null;
    }

    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_EDIT_MIX) {
                saveAndUploadMixture(data);
            } else if (requestCode == CREATE_WORK_ORDER) {
                final ArrayList<String> assigneesIds =
                        data.getStringArrayListExtra("assignee_organization_user_id");

                String currentUserOrganizationId = AccountUtils.getPreference(mContext, "organization_user_id");
                // The screen finishes with "was_work_order_created" only when the current user is
                // among the assignees; otherwise it stays open.
                if (assigneesIds != null && assigneesIds.contains(currentUserOrganizationId)) {
                    Intent intent = new Intent();
                    intent.putExtra("was_work_order_created", true);

                    mView.finishWithResult(Activity.RESULT_OK, intent);
                }
            }
        }
    }

    /**
     * The flag is set before the result is read, so even a result with neither extra blocks later
     * staging refreshes. Upload is triggered only outside staging.
     */
    private void saveAndUploadMixture(Intent data) {
        mDataWasEdited = true;
        String taskMixtureId = data.getStringExtra("id");

        // A "result" extra means a saved mixture. Its modify date and those of all its products
        // are stamped before the task entry is updated or replaced.
        if (data.hasExtra("result")) {
            Mixture updatedMixture = data.getParcelableExtra("result");
            updatedMixture.setModifyDate(DateTimeUtils.DatetimeISONow());

            for (MixtureProduct mixtureProduct : updatedMixture.getMixtureProducts()) {
                mixtureProduct.setModifyDate(DateTimeUtils.DatetimeISONow());
            }

            // The "id" extra is compared with the returned mixture's id: equal means the same
            // mixture was edited, unequal means it was replaced by another one.
            if (TextUtils.equals(updatedMixture.getId(), taskMixtureId)) {
                TaskMixture taskMixture = getTaskMixtureForMixtureId(updatedMixture.getId());

                if (taskMixture != null) {
                    taskMixture.setModifyDate(DateTimeUtils.DatetimeISONow());
                    // The prescribed rate becomes a separate clone of the mixture's default rate,
                    // so marking it NEED_UPLOAD does not change the mixture's own rate.
                    taskMixture.setPrescribedRate(updatedMixture.getDefaultRate().clone());
                    taskMixture.setMixture(updatedMixture);
                    taskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);

                    // A status of 7 is kept; any other status, or none, becomes NEED_UPLOAD.
                    if (taskMixture.getSyncStatus() == null ||
                            taskMixture.getSyncStatus().intValue() != 7) {

                        taskMixture.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                    }

                    insertOrUpdate(taskMixture);
                } else if (!TextUtils.isEmpty(mTask.getId())) {
                    TaskMixture newTaskMixture = TaskMixture.From(updatedMixture, mTask.getId());
                    newTaskMixture.setModifyDate(DateTimeUtils.DatetimeISONow());
                    updatedMixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    newTaskMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    newTaskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);

                    insertOrUpdate(newTaskMixture);
                }
            } else {
                // For a replacement, the "id" extra is looked up as a mixture id, the old entry is
                // removed, and a new entry marked ADDED is inserted.
                if (!TextUtils.isEmpty(mTask.getId())) {
                    TaskMixture oldTaskMixture = getTaskMixtureForMixtureId(taskMixtureId);

                    if (oldTaskMixture != null) {
                        remove(oldTaskMixture);
                    }

                    TaskMixture newTaskMixture = TaskMixture.From(updatedMixture, mTask.getId());
                    newTaskMixture.setModifyDate(DateTimeUtils.DatetimeISONow());
                    updatedMixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    newTaskMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    newTaskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);

                    insertOrUpdate(newTaskMixture);
                }
            }
        } else if (data.hasExtra("removed_mixture_id")) {
            // A removal result drops the matching entry; an unknown id does nothing.
            String mixtureId = data.getStringExtra("removed_mixture_id");

            TaskMixture taskMixture = getTaskMixtureForMixtureId(mixtureId);

            if (taskMixture != null) {
                remove(taskMixture);
            }
        }

        // Outside staging, the changes written through ContentLoader are sent by triggering an
        // upload.
        if (!isStaging()) {
            SyncUtils.TriggerUpload(mContext, false);
        }
    }

    /**
     * Outside staging, the entry is written through ContentLoader and nothing is redrawn here.
     */
    private void insertOrUpdate(final TaskMixture taskMixture) {
        if (isStaging()) {
            // Staging keeps at most one entry per mixture id: any existing one is dropped before
            // the new one is added.
            TaskMixture existingTaskMixture = getTaskMixtureForMixtureId(taskMixture.getMixtureId());

            if (existingTaskMixture != null) {
                mTask.getTaskMixtures().remove(existingTaskMixture);
            }

            // The task gets a fresh copy of its list with the entry appended, so the edited
            // mixture is shown last.
            mTask.setTaskMixtures(new ArrayList<TaskMixture>(mTask.getTaskMixtures()) {
                {
                    add(taskMixture);
                }
            });

            refreshPrescriptions();
        } else {
            // The in-memory mTask is not changed in this branch.
            new ContentLoader(mContext).insertOrUpdate(taskMixture);
        }
    }

    /**
     * In staging, the entry is only marked, not removed from the list. A mixture added in this
     * session (7) becomes -1, and others become 6. refreshPrescriptions skips entries with either
     * mark.
     */
    private void remove(TaskMixture taskMixture) {
        if (isStaging()) {
            if (taskMixture.getSyncStatus() != null && taskMixture.getSyncStatus().intValue() == 7) {
                taskMixture.setSyncStatus(GranularDatabase.SyncStatus.NON_EXISTENT);
            } else {
                taskMixture.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
            }

            refreshPrescriptions();
        } else {
            new ContentLoader(mContext).remove(taskMixture);
        }
    }

    /**
     * Returns false here, so every staging branch in this class stays inactive unless a subclass
     * overrides this: downloads never reload, and edits go to the database and are uploaded.
     */
    protected boolean isStaging() {
        return false;
    }
}
