/*
 * Backs an Android screen where a user edits a work order's recorded actuals: hours worked, area
 * covered, and the seeds, products and mixtures applied. loadFragmentData reads the mode, work
 * order id and record id. Database loaders then report through the two dataLoaded overloads and
 * recordsLoaded, filling in the work order, its task, the planned inputs and their rates. Each
 * path that reaches loadData rebuilds the input buckets and their on-screen summaries once the
 * prescriptions are complete. It then registers conversion contexts with ConversionManager, whose
 * onLoadFinished rebuilds the summaries again. View callbacks and picker results edit the
 * summaries and mark them dirty. onConfirmClicked validates, writes hours, coverage and new
 * transfers through subclass hooks, and returns an Intent to the caller.
 */
package com.taltevik.workorders.activities.editactuals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.editmix.MixWrapper;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.events.UnitsForContextEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.interfaces.DeepComparable;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.InputStorage;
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
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.BaseInputApplicationRecord;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.EditActualView;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Bus;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Abstract base presenter. Subclasses supply every record-specific read and write: coverage,
 * hours, operator, equipment, transfers and notes. This class owns the editing state, validation
 * and save order. It also acts as listener for the loaders, the actual rows, the input-type popup
 * and the conversion manager.
 */
abstract public class BaseEditActualsPresenter implements EditActualsContract.Presenter, DependencyLoaderManager.OnDataLoadedListener, EditActualView.OnActionListener, PopupWindow.OnPopupWindowClickListener<InputType>, ConversionManager.OnLoadFinishedListener {

    /**
     * Upper limit on relative deviation used in findAndFix's second comparison. getPercent(100,
     * 60) is 0.4, which is within 0.50.
     */
    private static final double FIND_AND_FIX_TRESHOLD_50 = .50;
    /**
     * Relative deviation above which findAndFix considers an actual off-plan. Planned 2.5 against
     * actual 3.0 gives 0.2, which is not above it, so no warning follows.
     */
    private static final double FIND_AND_FIX_TRESHOLD_20 = .20;

    /**
     * A new popup is built on every showAddInputPopup call and dismissed in onItemSelected.
     */
    private PopupWindow<InputType> mInputTypePopupWindow;
    /**
     * These three flags are set when the matching task-input loader reports, even with an empty
     * list. canShowActuals waits for all three.
     */
    private boolean mTaskSeedsStartedLoading = false;
    private boolean mTaskProductsStartedLoading = false;
    private boolean mTaskMixturesStartedLoading = false;
    /**
     * Planned inputs are replaced wholesale by their task loaders. The seed, product, mixture and
     * rate loaders then fill in their nested objects in place.
     */
    protected ArrayList<TaskSeed> mPlannedSeeds = new ArrayList<>();
    protected ArrayList<TaskProduct> mPlannedProducts = new ArrayList<>();
    protected ArrayList<TaskMixture> mPlannedMixtures = new ArrayList<>();
    /**
     * Set after the default-rate and recommended-rate loaders report. loadData builds input
     * buckets only while this is true.
     */
    protected boolean mPrescriptionsLoaded = false;
    /**
     * Tracks whether each summary's area follows the covered area in Combined mode. Rebuilt in
     * refreshFromBuckets and updated per row. A missing entry counts as not synced.
     */
    private HashMap<Actual, Boolean> mSyncedActuals = new HashMap<>();
    /**
     * When false, the add-input popup omits the seed choice even for Planting work orders.
     */
    protected boolean mAllowEditingSeeds = true;

    protected Context mContext;
    protected Bus mBus;
    /**
     * Request code drawn at injection time. onActivityResult uses it to recognise results from the
     * mixture editor.
     */
    private int ACTION_VIEW_ACTUAL_MIX;
    /**
     * loadFragmentData sets this from arguments with a default of true. If it is still null when
     * the work order loads, it is derived by comparing the signed-in organization user with the
     * assignee.
     */
    protected Boolean mIsEditable;

    protected WorkOrder mWorkOrder;

    /**
     * One-shot flag armed in Combined mode by refreshFromBuckets. The next non-null area passed to
     * onAreaCoveredChanged fills every summary with no area, then the flag clears.
     */
    private boolean mShouldPopulateActualsFromUserCoverage;

    /**
     * Coverage built from the largest summary area or the task boundary. save falls back to it
     * when the user left coverage empty.
     */
    private Actual mGeneratedCoverage;
    /**
     * Coverage read from the operating record as user coverage. It is validated and saved on
     * confirm.
     */
    private Actual mCoverage;
    /**
     * Last coverage written by save or saveInRecord. finish reports its area as the coverage
     * extra, or 0.0 when null.
     */
    private Actual mSavedCoverage;
    /**
     * Hours loaded from the subclass, or created by onHoursChanged. finish reports them as the
     * duration extra.
     */
    private Actual mHours;

    protected EditActualsContract.Mode mMode;

    /**
     * Returned to the caller as the refresh extra. Set whenever save writes or removes anything.
     */
    private boolean mShouldReloadRecords;

    private static final boolean mUseConversionForFindAndFix = false;

    /**
     * The summary that the open popup or picker acts on. It is null for a plain add and is cleared
     * at the end of every onActivityResult.
     */
    private InputBucket.Summary mReplacedActual;

    /**
     * One summary per entry of mInputBuckets, in the same order as refreshFromBuckets and
     * addActual build them. This is the list shown by the view.
     */
    private ArrayList<Actual> mSummaries;
    protected List<InputBucket> mInputBuckets;


    protected EditActualsContract.View mView;
    /**
     * Summaries with an active findAndFix warning, keyed by their index in mSummaries when the
     * warning was set.
     */
    private SparseArray<Actual> mWarningActuals;

    /**
     * Summaries to write as new transfers on save. Membership relies on Actual equality, so
     * replacing a summary object must move its entry.
     */
    protected Set<Actual> mDirtyActuals;
    /**
     * Buckets removed in the UI. On save their transfers are marked removed, and dirty summaries
     * in them are skipped.
     */
    private Set<InputBucket> mBucketsToRemove;
    /**
     * Input names collected by validate for the empty-actuals and incomplete-actuals dialogs. Both
     * lists are cleared at the start of each validation.
     */
    protected List<String> mEmptyActuals;
    private List<String> mIncompleteActuals;

    /**
     * Set once by the first non-empty recordsLoaded delivery. Later deliveries are ignored.
     */
    protected ArrayList<? extends RawRecord> mRecords;

    protected DependencyLoaderManager mDependencyLoaderManager;
    private SIUnits mSIUnits;

    private ConversionManager mConversionManager;
    /**
     * Rebuilt by loadTransfers from each record's transfers. deleteActualsInBucket uses it to
     * write a removed status back to the record that owns the transfer.
     */
    private final HashMap<InputApplicationTransfer, RawRecord> mTransferToRecord;
    /**
     * Cached result of the search for mRecordId. It stays null when no record matches.
     */
    private RawRecord mOperatingRecord;
    private String mRecordId;

    /**
     * The view, bus, context and loader manager are kept for the presenter's lifetime. The
     * conversion manager starts with no contexts and gets them from loadData and addActual.
     */
    public BaseEditActualsPresenter(EditActualsContract.View view, LoaderManager loaderManager, Bus bus, Context context, DependencyLoaderManager dependencyLoaderManager) {
        mView = view;
        mWarningActuals = new SparseArray<>();
        mDirtyActuals = new HashSet<>();
        mTransferToRecord = new HashMap<>();
        mInputBuckets = new ArrayList<>();
        mSummaries = new ArrayList<>();
        mBucketsToRemove = new HashSet<>();
        // toString joins entries with a comma and a space. Passing the list as a string format
        // argument then reads, for example, "Urea, Potash". validate formats it only when the list
        // is non-empty.
        mEmptyActuals = new ArrayList<String>() {
            @Override
            public String toString() {
                String res = "";
                for (String value : this) {
                    res += value + ", ";
                }
                return res.substring(0, res.length() - 2);
            }
        };
        mIncompleteActuals = new ArrayList<String>() {
            @Override
            public String toString() {
                String res = "";
                for (String value : this) {
                    res += value + ", ";
                }
                return res.substring(0, res.length() - 2);
            }
        };
        // SIUnits is shared. It supplies the organization's default area unit and all unit
        // conversions used below.
        mSIUnits = SIUnits.getInstance(context);
        mConversionManager = new ConversionManager(context, loaderManager, new ArrayList<>(), bus, mSIUnits);
        // onLoadFinished is called back when registered conversion contexts finish loading. That
        // triggers refreshFromBuckets.
        mConversionManager.setListener(this);

        mBus = bus;
        mContext = context;
        mDependencyLoaderManager = dependencyLoaderManager;
    }

    /**
     * With isUserCoverage true, returns the record's user-entered coverage; with false, the
     * equipment-generated coverage. save compares both with the edited value.
     */
    abstract protected Actual getCoverage(boolean isUserCoverage, RawRecord operatingRecord);

    /**
     * Result replaces mInputBuckets in loadData. It receives only prescriptions that
     * getCompletePlannedInputs judged complete.
     */
    protected abstract List<InputBucket> getInputBuckets(List<TaskPrescription> allPrescriptions);

    /**
     * Called by copyDependencies so a saved transfer refers to its own copy of the mixture.
     */
    protected abstract Mixture createMixtureCopy(Mixture input, InputApplicationTransfer relation);

    protected abstract Actual getHours();

    protected abstract void triggerUpload();

    protected abstract OrganizationUser getOperator(RawRecord operatingRecord);

    protected abstract Equipment getEquipment(RawRecord operatingRecord);

    protected abstract WorkOrder getWorkOrder(RawRecord operatingRecord);

    /**
     * Lists inputs that the pickers and the mix editor should hide for the given type, based on
     * the current buckets.
     */
    protected abstract List<? extends DeepComparable> getExcludedInputs(InputType type, List<InputBucket> inputBuckets);

    /**
     * By default, save persists anything only when an operating record exists. Subclasses may
     * tighten this.
     */
    protected boolean dataCanBePersisted(RawRecord operatingRecord) {
        return operatingRecord != null;
    }

    protected abstract void updateHours(Actual hours);

    /**
     * loadTransfers calls this for every record to map each transfer back to its record.
     */
    protected abstract Set<InputApplicationTransfer> getAllTransfers(RawRecord record);

    protected abstract void saveTransfer(InputApplicationTransfer transfer);

    protected abstract void updateRecordNote(RawRecord operatingRecord, WorkOrderMessage workOrderMessage);

    protected abstract void updateRecordTransfer(RawRecord operatingRecord, InputApplicationTransfer transfer);

    /**
     * @return the unique identifier for sticky preferences
     */
    protected abstract String getStickyPreferenceId();

    /**
     * Each presenter takes the next code from the shared sequence, so its mixture-editor request
     * does not collide with other request codes.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        ACTION_VIEW_ACTUAL_MIX = activityRequestCode.next();
    }

    /**
     * validate may post dialogs whose buttons save and finish on their own and then return false.
     * Saving here happens only when nothing needs confirming.
     */
    @Override
    public void onConfirmClicked() {
        if (validate()) {
            save();
            finish();
        }
    }

    @Override
    public void onAddInputClicked() {
        showAddInputPopup(null);
    }

    /**
     * The seed option appears only for Planting work orders while seed editing is allowed. A null
     * actual means a new input rather than a replacement. onItemSelected handles the choice.
     */
    private void showAddInputPopup(Actual actual) {
        if (TextUtils.equals(mWorkOrder.getType(), "Planting") && mAllowEditingSeeds) {
            mInputTypePopupWindow = new PopupWindow<>(mContext, InputType.values());
        } else {
            mInputTypePopupWindow = new PopupWindow<>(mContext, new InputType[]{InputType.Chemical, InputType.Fertilizer, InputType.DryMix, InputType.TankMix});
        }
        mReplacedActual = (InputBucket.Summary) actual;
        mInputTypePopupWindow.setOnPopupWindowClickListener(this);
        mInputTypePopupWindow.display();
    }

    private void finish() {
        Intent intent = new Intent();
        // Coverage is reported only when the edited record is the first loaded record. The value
        // is 0.0 when nothing was saved or the saved area is null.
        if (mMode.hasCoverage() && (getOperatingRecord() == mRecords.get(0))) {
            intent.putExtra("coverage", Double.valueOf(mSavedCoverage != null && mSavedCoverage.getActualArea().getValue() != null ? mSavedCoverage.getActualArea().getValue() : 0.0));
        }
        if (mMode.hasHours()) {
            // Hours travel as a long, so any fraction is dropped. A missing value is sent as 0.
            intent.putExtra("duration", mHours != null && mHours.getActualTotal().getValue() != null ? mHours.getActualTotal().getValue().longValue() : 0L);
        }
        intent.putExtra("refresh", mShouldReloadRecords);
        mView.onFinish(intent);
    }

    /**
     * Releases the conversion manager's loaders. Further conversion callbacks are not expected
     * after this.
     */
    @Override
    public void stop() {
        if (mConversionManager != null) {
            mConversionManager.destroy();
        }
    }

    @Override
    public void loadFragmentData(Bundle arguments) {
        // Mode is stored as an ordinal. A missing argument picks the first Mode constant.
        mMode = EditActualsContract.Mode.values()[arguments.getInt("mode", 0)];
        // Placeholder holding only the id from the arguments. It is replaced when the work-order
        // loader reports.
        mWorkOrder = new WorkOrder();
        ContentValues workOrderContentValues = arguments.getParcelable("work_order");
        if (workOrderContentValues != null && workOrderContentValues.containsKey("id")) {
            mWorkOrder.setId((String) workOrderContentValues.get("id"));
        }
        mRecordId = arguments.getString("record");
        mIsEditable = arguments.getBoolean("is_editable", true);
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {

    }

    /**
     * Single-object loader results. The boundary shape reprices planned quantities; the task
     * decides whether "use planned as actuals" is offered; the work order fixes editability and
     * mode, then loads data.
     */
    @Override
    public void dataLoaded(int loaderID, DBManageable data) {
        switch (loaderID) {
            case R.string.boundary_shape_loader:
                // A boundary shape or storage arriving before the task has nowhere to go and is
                // dropped.
                if (mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().setBoundaryShape((BoundaryShape) data);
                    updatePrescriptionArea();
                }
                break;
            case R.string.input_storage_loader:
                if (mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().setDefaultInputStorage((InputStorage) data);
                }
                break;
            case R.string.task_loader:
                mWorkOrder.setTask((Task) data);
                // Work orders of type Other hide the "use planned as actuals" action. Every other
                // type shows it.
                switch (WorkOrderUtils.getWorkOrderType(mWorkOrder)) {
                    case Other:
                        mView.setUsePlannedAsActualsVisible(false);
                        break;
                    default:
                        mView.setUsePlannedAsActualsVisible(true);
                        break;
                }
                break;
            case R.string.work_order_loader:
                mWorkOrder = (WorkOrder) data;
                if (mWorkOrder != null) {
                    // An explicit editability argument wins. The assignee check runs only when
                    // none was supplied.
                    if (mIsEditable == null) {
                        mIsEditable = TextUtils.equals(AccountUtils.getPreference(mContext, "organization_user_id"), mWorkOrder.getAssigneeOrganizationUserId());
                    }
                    mView.setIsEditable(mIsEditable);
                    // Irrigation in Combined mode becomes CombinedNoEq. loadData then reads hours
                    // and actuals for it but no coverage.
                    if (WorkOrderUtils.getWorkOrderType(mWorkOrder) == WorkOrderUtils.WorkOrderType.Irrigation && mMode == EditActualsContract.Mode.Combined) {
                        mMode = EditActualsContract.Mode.CombinedNoEq;
                    }
                }
                loadData();
                break;
        }
    }

    /**
     * List loader results. Each case attaches loaded objects to the planned inputs by id. The rate
     * loaders also recheck completeness and reload the screen.
     */
    @Override
    public void dataLoaded(int loaderID, List<DBManageable> data) {
        boolean allDefaultRatesUpdated;
        switch (loaderID) {
            case R.string.default_rates_loader:
                for (DBManageable dataItem : data) {
                    Rate defaultRate = (Rate) dataItem;
                    // Each default rate is matched against seeds first, then mixtures, then
                    // products. Every seed whose default rate it is takes it; otherwise the first
                    // match wins. A rate taken by a seed is not applied to mixtures or products.
                    allDefaultRatesUpdated = false;

                    //Default Seed
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if (TextUtils.equals(taskSeed.getPrescribedRate().getId(), defaultRate.getId())) {
                            taskSeed.setPrescribedRate(defaultRate);
                            allDefaultRatesUpdated = true;
                            break;
                        } else if (taskSeed.getSeed() != null && TextUtils.equals(taskSeed.getSeed().getDefaultApplicationRate().getId(), defaultRate.getId())) {
                            taskSeed.getSeed().setDefaultApplicationRate(defaultRate);
                            allDefaultRatesUpdated = true;
                        }
                    }

                    if (allDefaultRatesUpdated) {
                        continue;
                    }
                    //Default Mixture
                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        if (TextUtils.equals(taskMixture.getPrescribedRate().getId(), defaultRate.getId())) {
                            taskMixture.setPrescribedRate(defaultRate);
                            allDefaultRatesUpdated = true;
                            break;
                        } else if (taskMixture.getMixture() != null && TextUtils.equals(taskMixture.getMixture().getDefaultRate().getId(), defaultRate.getId())) {
                            taskMixture.getMixture().setDefaultRate(defaultRate);
                            allDefaultRatesUpdated = true;
                            break;
                        }
                    }

                    if (allDefaultRatesUpdated) {
                        continue;
                    }

                    //Prescribed product rate
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        // Products are matched only on their prescribed rate, and the first
                        // matching product wins.
                        if (TextUtils.equals(taskProduct.getPrescribedRate().getId(), defaultRate.getId())) {
                            taskProduct.setPrescribedRate(defaultRate);
                            break;
                        }
                    }
                }
                // Completeness is recomputed after every delivery of default rates. A later
                // delivery can turn mPrescriptionsLoaded back to false.
                boolean shouldShowActuals = canShowActuals(getCompletePlannedInputs());
                mPrescriptionsLoaded = shouldShowActuals;
                loadData();
                break;
            case R.string.mixture_products_loader:
                // Mixture product lists are reset first, so a repeated delivery regroups them
                // instead of appending duplicates.
                for (TaskMixture taskMixture : mPlannedMixtures) {
                    if (taskMixture.getMixture() != null) {
                        taskMixture.getMixture().setMixtureProducts(new ArrayList<>());
                    }
                }
                for (DBManageable dataItem : data) {
                    MixtureProduct mixtureProduct = (MixtureProduct) dataItem;
                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        // A mixture product joins every planned mixture that shares its mixture
                        // id, not just the first one.
                        if (taskMixture.getMixture() != null && TextUtils.equals(mixtureProduct.getMixtureId(), taskMixture.getMixtureId())) {
                            taskMixture.getMixture().getMixtureProducts().add(mixtureProduct);
                        }
                    }
                }
                break;
            case R.string.mixtures_loader:
                for (DBManageable dataItem : data) {
                    Mixture mixture = (Mixture) dataItem;
                    for (TaskMixture taskMixture : mPlannedMixtures) {
                        if (TextUtils.equals(mixture.getId(), taskMixture.getMixtureId())) {
                            taskMixture.setMixture(mixture);
                        }
                    }
                }
                break;
            // Products reach mixture products only if the mixture products are already attached.
            // Mixture products attached after this delivery get no Product from it.
            case R.string.products_loader:
                for (DBManageable dataItem : data) {
                    Product product = (Product) dataItem;

                    //updating task products
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        if (TextUtils.equals(product.getId(), taskProduct.getProductId())) {
                            taskProduct.setProduct(product);
                        }
                    }

                    if (mPlannedMixtures != null) { //updating all mixture products
                        for (TaskMixture mixture : mPlannedMixtures) {
                            if (mixture.getMixture() != null && mixture.getMixture().getMixtureProducts() != null) {
                                for (MixtureProduct mixtureProduct : mixture.getMixture().getMixtureProducts()) {
                                    if (TextUtils.equals(product.getId(), mixtureProduct.getProductId())) {
                                        mixtureProduct.setProduct(product);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Only the first planned product whose product has this recommended rate id receives
            // it.
            case R.string.recommended_rates_loader:
                for (DBManageable dataItem : data) {
                    Rate recommendedRate = (Rate) dataItem;
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        if (taskProduct.getProduct() != null && TextUtils.equals(taskProduct.getProduct().getRecommendedRate().getId(), recommendedRate.getId())) {
                            taskProduct.getProduct().setRecommendedRate(recommendedRate);
                            break;
                        }
                    }
                }
                shouldShowActuals = canShowActuals(getCompletePlannedInputs());
                mPrescriptionsLoaded = shouldShowActuals;
                loadData();
                break;
            case R.string.seeds_loader:
                for (DBManageable dataItem : data) {
                    Seed seed = (Seed) dataItem;
                    for (TaskSeed taskSeed : mPlannedSeeds) {
                        if (TextUtils.equals(seed.getId(), taskSeed.getSeedId())) {
                            taskSeed.setSeed(seed);
                        }
                    }
                }
                break;
            case R.string.task_mixtures_loader:
                // The flag is set even for an empty list, so canShowActuals can proceed when no
                // mixtures are planned.
                mTaskMixturesStartedLoading = true;
                mPlannedMixtures = new ArrayList<>();
                for (DBManageable dataItem : data) {
                    mPlannedMixtures.add((TaskMixture) dataItem);
                }
                // Newly loaded planned mixtures and products need their prescribed quantity set
                // from the field area, as do products below. Seeds are not priced this way.
                updatePrescriptionArea();
                break;
            case R.string.task_products_loader:
                mTaskProductsStartedLoading = true;
                mPlannedProducts = new ArrayList<>();
                for (DBManageable dataItem : data) {
                    mPlannedProducts.add((TaskProduct) dataItem);
                }
                updatePrescriptionArea();
                break;
            case R.string.task_seeds_loader:
                mTaskSeedsStartedLoading = true;
                mPlannedSeeds = new ArrayList<>();
                for (DBManageable dataItem : data) {
                    mPlannedSeeds.add((TaskSeed) dataItem);
                }
                break;
        }
    }

    /**
     * Needs the task's boundary shape. Every planned product and mixture gets the field area in
     * the organization's default area unit as its prescribed quantity, so an area of 40 prescribes
     * 40 for each. Generated coverage is created only when missing or valueless and an operating
     * record exists.
     */
    synchronized protected void updatePrescriptionArea() {
        if (mWorkOrder != null && mWorkOrder.getTask() != null && mWorkOrder.getTask().getBoundaryShape() != null) {
            Unit organizationDefaultAreaUnit = mSIUnits.getOrganizationDefaultAreaUnit();
            double convertedArea = mSIUnits.convertToOrganizationDefaultAreaUnit(mWorkOrder.getTask().getBoundaryShape().getArea());

            if (mPlannedProducts != null) {
                for (TaskProduct plannedProduct : mPlannedProducts) {
                    plannedProduct.setQuantityPrescribed(convertedArea);
                    plannedProduct.setQuantityPrescribedUnit(organizationDefaultAreaUnit);
                }
            }

            if (mPlannedMixtures != null) {
                for (TaskMixture plannedMixture : mPlannedMixtures) {
                    plannedMixture.setQuantityPrescribed(convertedArea);
                    plannedMixture.setQuantityPrescribedUnit(organizationDefaultAreaUnit);
                }
            }
            if (mGeneratedCoverage == null || mGeneratedCoverage.getActualArea().getValue() == null) {
                RawRecord operatingRecord = getOperatingRecord();
                if (operatingRecord != null) {
                    Equipment equipment = getEquipment(operatingRecord);
                    mGeneratedCoverage = new Actual.EquipmentArea(convertedArea, organizationDefaultAreaUnit, equipment != null ? equipment.getName() : null);
                    setAreaCovered(mGeneratedCoverage);
                }
            }
        }
    }

    /**
     * Only the first non-empty delivery is taken. Every record is cast to
     * BaseInputApplicationRecord, so other record kinds would fail here.
     */
    @Override
    public void recordsLoaded(int loaderID, List<Record> data) {
        if (data != null && data.size() > 0 && mRecords == null) {
            ArrayList<BaseInputApplicationRecord> baseInputApplicationRecords = new ArrayList<>();
            for (Record record : data) {
                baseInputApplicationRecords.add((BaseInputApplicationRecord) record);
            }
            mRecords = baseInputApplicationRecords;
            loadData();
        }
    }

    /**
     * Searches for the record whose work fact set id matches mRecordId and caches it. Without an
     * id or a match it returns the first record. It returns null when there are no records.
     */
    public RawRecord getOperatingRecord() {
        if (mRecords != null && mRecords.size() > 0) {
            if (!TextUtils.isEmpty(mRecordId) && mOperatingRecord == null) {
                for (RawRecord record : mRecords) {
                    if (TextUtils.equals(record.getWorkFactSet().getId(), mRecordId)) {
                        mOperatingRecord = record;
                        return mOperatingRecord;
                    }
                }
            }
            // When the id matched nothing, the cache stays null, so the search repeats on each
            // call before falling back to the first record.
            return mOperatingRecord == null ? mRecords.get(0) : mOperatingRecord;
        }
        return null;
    }

    /**
     * Seeds, then products, then mixtures. Each must have its input loaded and a prescribed rate
     * numerator. Mixtures also need at least one component. Entries failing any check are left
     * out.
     */
    private List<TaskPrescription> getCompletePlannedInputs() {
        List<TaskPrescription> allPrescriptions = new ArrayList<>();
        for (TaskSeed taskSeed : mPlannedSeeds) {
            if (taskSeed.getSeed() != null && taskSeed.getPrescribedRate().getNumerator() != null) {
                allPrescriptions.add(taskSeed);
            }
        }
        for (TaskProduct taskProduct : mPlannedProducts) {
            if (taskProduct.getProduct() != null && taskProduct.getPrescribedRate().getNumerator() != null) {
                allPrescriptions.add(taskProduct);
            }
        }
        for (TaskMixture taskMixture : mPlannedMixtures) {
            if (taskMixture.getMixture() != null && taskMixture.getPrescribedRate().getNumerator() != null && taskMixture.getInputComponents() != null && !taskMixture.getInputComponents().isEmpty()) {
                allPrescriptions.add(taskMixture);
            }
        }
        return allPrescriptions;
    }

    /**
     * Sets the mode on the view on every call. Nothing else happens until records exist. Hours and
     * coverage are read per mode. Buckets are rebuilt only after prescriptions load. Every
     * summary's conversion context is then registered.
     */
    protected void loadData() {
        mView.setMode(mMode);
        // Once the work order and records are loaded, loadData is reached from several loaders, so
        // this body can run more than once.
        if (mRecords != null && mRecords.size() > 0) {
            loadTransfers();
            // Coverage or Hours
            switch (mMode) {
                case CombinedNoEq:
                    mHours = getHours();
                    mView.setHours(mHours);
                    break;
                case Combined:
                    mHours = getHours();
                    mView.setHours(mHours);
                    // Combined and Coverage read the record's user coverage. For CombinedNoEq and
                    // Actuals, coverage is not read here.
                    mCoverage = getCoverage(true, getOperatingRecord());
                    setAreaCovered(mCoverage);
                    break;
                case Coverage:
                    mCoverage = getCoverage(true, getOperatingRecord());
                    setAreaCovered(mCoverage);
                    break;
                case Actuals:
                    break;
            }

            // Actuals
            switch (mMode) {
                case CombinedNoEq:
                case Combined:
                case Actuals:
                    if (mPrescriptionsLoaded) {
                        mInputBuckets.clear();
                        // Buckets are built only from complete prescriptions, so planned inputs
                        // still missing their product or rate are not shown.
                        mInputBuckets.addAll(getInputBuckets(getCompletePlannedInputs()));

                        refreshFromBuckets();
                    }
                    break;
            }

            List<ConversionContext> requiredConversionContexts = new ArrayList<>();
            for (Actual actual : mSummaries) {
                ConversionContext context = actual.getConversionContext();
                // Each context needs its bucket's required units before registration, so that
                // conversions between them are loaded. Completion then reaches onLoadFinished and
                // refreshFromBuckets.
                context.getRequiredUnits().addAll(((InputBucket.Summary) actual).getInputBucket().getRequiredUnits());
                requiredConversionContexts.add(context);
            }
            ConversionContext[] conversionContexts = requiredConversionContexts.toArray(new ConversionContext[requiredConversionContexts.size()]);
            mConversionManager.add(conversionContexts);
        }
    }

    /**
     * Requires the work order and all three task-input loaders to have reported. For Other,
     * InputApplication, Tilling and Irrigation, every planned input must be complete, or none
     * planned: three planned with two complete gives false. Every other type passes.
     */
    private boolean canShowActuals(List<TaskPrescription> allPrescriptions) {
        boolean canShowActuals = false;

        if (mWorkOrder != null && mTaskSeedsStartedLoading && mTaskProductsStartedLoading && mTaskMixturesStartedLoading) {
            WorkOrderUtils.WorkOrderType type = WorkOrderUtils.getWorkOrderType(mWorkOrder);
            switch (type) {
                case Other:
                case InputApplication:
                case Tilling:
                case Irrigation:

                    List<TaskPrescription> allInputs = new ArrayList<>();
                    allInputs.addAll(mPlannedSeeds);
                    allInputs.addAll(mPlannedProducts);
                    allInputs.addAll(mPlannedMixtures);
                    canShowActuals = ((allPrescriptions != null) && (allInputs.size() == 0 || allPrescriptions.size() == allInputs.size()));
                    break;
                default:
                    canShowActuals = true;
                    break;

            }
        }

        return canShowActuals;
    }

    /**
     * Cleared first so transfers from a previous load do not point at stale records. A transfer
     * found in several records maps to the last one.
     */
    private void loadTransfers() {
        mTransferToRecord.clear();
        for (RawRecord record : mRecords) {
            for (InputApplicationTransfer transfer : getAllTransfers(record)) {
                mTransferToRecord.put(transfer, record);
            }
        }
    }

    /**
     * Rebuilds summaries from mInputBuckets. A planned bucket is dropped when the
     * sticky-preference filter excludes its prescription and the bucket has no actuals. Dirty
     * summaries with a real total unit are kept as they are, preserving unsaved edits. Generated
     * coverage is recomputed, and in Combined mode the area sync map is rebuilt.
     */
    private void refreshFromBuckets() {
        List<TaskPrescription> plannedSeeds = WorkOrderStickyPreferences.FilterTaskPrescription(mContext, getStickyPreferenceId(), getCompletePlannedInputs());
        HashMap<InputBucket, Actual> actualByInputBucket = new HashMap<>();
        for (Actual summary : mSummaries) {
            actualByInputBucket.put(((InputBucket.Summary) summary).getInputBucket(), summary);
        }
        mSummaries = new ArrayList<>();
        List<InputBucket> newBuckets = new ArrayList<>();
        for (InputBucket bucket : mInputBuckets) {
            if (bucket.getInput() instanceof TaskPrescription) {
                if (!plannedSeeds.contains(bucket.getInput()) && bucket.isEmpty()) {
                    continue;
                }
                newBuckets.add(bucket);
            } else {
                newBuckets.add(bucket);
            }
            // oldActual is null for buckets that had no summary yet. That reads as not dirty, so a
            // fresh summary is built.
            Actual oldActual = actualByInputBucket.get(bucket);
            boolean isDirty = mDirtyActuals.contains(oldActual);
            if (isDirty && oldActual.getActualTotal().getUnit() != Unit.NO_UNIT) {
                mSummaries.add(oldActual);
            } else {
                InputBucket.Summary newActual = bucket.getActualSummary(mContext);
                mSummaries.add(newActual);
                // The regenerated summary inherits the dirty mark so save still writes it.
                if (isDirty) {
                    mDirtyActuals.remove(oldActual);
                    mDirtyActuals.add(newActual);
                }
            }
        }
        mInputBuckets = newBuckets;

        // Only when coverage is shown and the user has none. The largest summary area wins;
        // otherwise the boundary area; otherwise a coverage with a null area.
        if (mMode.hasCoverage() && (mCoverage == null || mCoverage.getActualArea().getValue() == null)) {
            Equipment equipment = getEquipment(getOperatingRecord());
            Actual maxBucket = mSummaries.size() > 0 ? Collections.max(mSummaries, new Comparator<Actual>() {
                @Override
                public int compare(Actual lActual, Actual rActual) {
                    // Summaries without an area rank below any with one, so Collections.max picks
                    // a real area whenever one exists.
                    if (lActual != null && lActual.getActualArea().getValue() != null) {
                        if (rActual != null && rActual.getActualArea().getValue() != null) {
                            return Double.compare(lActual.getActualArea().getValue(), rActual.getActualArea().getValue());
                        }
                        return 1;
                    }
                    return -1;
                }
            }) : null;
            if (maxBucket != null && maxBucket.getActualArea().getValue() != null) {
                Double area = maxBucket.getActualArea().getValue();
                mGeneratedCoverage = new Actual.EquipmentArea(area,
                        SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit(),
                        equipment != null ? equipment.getName() : null);
            } else if (mWorkOrder.getTask() != null && mWorkOrder.getTask().getBoundaryShape() != null) {
                Double area = mSIUnits.convertToOrganizationDefaultAreaUnit(mWorkOrder.getTask().getBoundaryShape().getArea());
                mGeneratedCoverage = new Actual.EquipmentArea(area,
                        SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit(),
                        equipment != null ? equipment.getName() : null);
            } else {
                mGeneratedCoverage = new Actual.EquipmentArea(null, SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit(),
                        equipment != null ? equipment.getName() : null);
            }
            setAreaCovered(mGeneratedCoverage);
        }

        // In Combined mode, summaries follow coverage. The one-shot flag is armed before
        // onAreaCoveredChanged so empty areas are filled with the coverage value.
        if (mMode == EditActualsContract.Mode.Combined) {
            mShouldPopulateActualsFromUserCoverage = true;
            if (mGeneratedCoverage == null) {
                mGeneratedCoverage = mCoverage;
            }
            onAreaCoveredChanged(mGeneratedCoverage.getActualArea().getValue());
            mSyncedActuals.clear();

            for (Actual actual : mSummaries) {
                // A summary is synced when it has no area or its area matches the generated
                // coverage at low precision. Areas 40.0 and 40.0001 would count as equal.
                mSyncedActuals.put(actual, actual.getActualArea().getValue() == null || DoubleUtils.equalsLowPrecision(actual.getActualArea().getValue(), mGeneratedCoverage.getActualArea().getValue()));
            }
        }

        mView.setActuals(mSummaries);
    }

    /**
     * Pushes the current summaries to the view without rebuilding buckets or sync state.
     */
    private void staticRefresh() {
        mView.setActuals(mSummaries);
    }

    /**
     * Checks run in order: non-positive coverage, per-summary hard errors, incomplete entries,
     * then empty entries. A pending rate or total warning comes last. Paths that prompt or save
     * through onSaveWithEmptyActuals return false, so onConfirmClicked does not save twice.
     */
    private boolean validate() {
        // A null coverage value passes. save later treats it as "clear all coverage".
        if (mMode.hasCoverage() && mCoverage.getActualArea().getValue() != null && mCoverage.getActualArea().getValue() <= 0) {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.invalid_area_covered),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null));
            return false;
        }
        if (mMode.hasActuals()) {
            mIncompleteActuals.clear();
            mEmptyActuals.clear();
            // The first summary with a non-positive area or total stops validation after its
            // dialog.
            for (Actual actual : mSummaries) {
                if (!validate(actual)) {
                    return false;
                }
            }
            // Incomplete entries take precedence and block saving outright. Empty entries can
            // still be saved after confirmation.
            if (mIncompleteActuals.size() > 0) {
                mBus.post(new DialogEvent(null,
                        mContext.getString(R.string.incomplete_actuals, mIncompleteActuals),
                        mContext.getString(R.string.dialog_ok),
                        null,
                        null,
                        null));
                return false;
            } else if (mEmptyActuals.size() > 0) {
                // A pending warning is confirmed first. Answering yes continues to the
                // empty-actuals flow.
                Actual firstActualWarning = getFirstActualWarning();
                if (firstActualWarning != null) {
                    mBus.post(new DialogEvent(null,
                            mContext.getString(R.string.mistyped_actuals, firstActualWarning.getInputName()),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no),
                            (dialog, which) -> onSaveWithEmptyActuals(),
                            null));
                    return false;
                } else {
                    onSaveWithEmptyActuals();
                    return false;
                }
            }
        }

        // Answering yes saves and finishes straight away. No returns without saving.
        Actual firstActualWarning = getFirstActualWarning();
        if (firstActualWarning != null) {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.mistyped_actuals, firstActualWarning.getInputName()),
                    mContext.getString(R.string.yes),
                    mContext.getString(R.string.no),
                    (dialog, which) -> { save(); finish(); },
                    null));
            return false;
        }

        return true;
    }

    /**
     * Scans indices 0 to size−1, so a warning stored at an index beyond the current list is not
     * found.
     */
    private Actual getFirstActualWarning() {
        for (int i = 0; i < mSummaries.size(); i ++) {
            Actual warningActual = mWarningActuals.get(i);
            if (warningActual != null) {
                return warningActual;
            }
        }
        return null;
    }

    /**
     * Combined modes show the names of the empty inputs and save only after confirmation. Other
     * modes save at once.
     */
    protected void onSaveWithEmptyActuals() {
        if (mMode == EditActualsContract.Mode.Combined || mMode == EditActualsContract.Mode.CombinedNoEq) {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.empty_actuals, mEmptyActuals),
                    mContext.getString(R.string.dialog_ok),
                    mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveWithEmptyActuals();
                            finish();
                        }
                    },
                    null));
        } else {
            saveWithEmptyActuals();
            finish();
        }
    }

    /**
     * Zero or negative area or total triggers a dialog and returns false. Null values pass and
     * only feed the empty or incomplete lists. An entry is classed as empty first, so it never
     * lands in both lists.
     */
    private boolean validate(Actual actual) {
        if (actual.getActualArea().getValue() != null && actual.getActualArea().getValue() <= 0) {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.invalid_actual_area),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null));
            return false;
        }
        if (actual.getActualTotal().getValue() != null && actual.getActualTotal().getValue() <= 0) {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.invalid_actual_rate_total),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null));
            return false;
        }
        if (isEmpty(actual)) {
            mEmptyActuals.add(actual.getInputName());
        } else if (isIncomplete(actual)) {
            mIncompleteActuals.add(actual.getInputName());
        }
        return true;
    }

    /**
     * True only when rate, total and area are all missing.
     */
    private boolean isEmpty(Actual actual) {
        return !actual.getActualRate().isValid() && actual.getActualTotal().getValue() == null && actual.getActualArea().getValue() == null;
    }

    /**
     * True when any of rate, total or area is missing. For example, a valid rate and total with no
     * area.
     */
    private boolean isIncomplete(Actual actual) {
        return !actual.getActualRate().isValid() || actual.getActualTotal().getValue() == null || actual.getActualArea().getValue() == null;
    }

    /**
     * Empty dirty summaries leave the dirty set, so no transfer is written for them. Their stored
     * transfers are marked removed. Their prescriptions are marked not removed under the work
     * order id. The remaining changes are then saved, and Combined modes add a note.
     */
    private void saveWithEmptyActuals() {
        if (mDirtyActuals.size() > 0) {
            mShouldReloadRecords = true;
        }
        Set<Actual> newDirties = new HashSet<>();
        for (Actual actual : mDirtyActuals) {
            if (isEmpty(actual)) {
                InputBucket inputBucket = ((InputBucket.Summary) actual).getInputBucket();
                if (inputBucket.getActuals().size() > 0) {
                    deleteActualsInBucket(actual);
                }
                if (((InputBucket.Summary) actual).hasTaskPrescription()) {
                    WorkOrderStickyPreferences.SetTaskPrescriptionRemoved(mContext, mWorkOrder.getId(), (TaskPrescription) inputBucket.getInput(), false);
                }
            } else {
                newDirties.add(actual);
            }
        }
        mDirtyActuals = newDirties;

        save();
        if (mMode == EditActualsContract.Mode.Combined || mMode == EditActualsContract.Mode.CombinedNoEq) {
            addEmptyActualsNote();
        }
    }

    /**
     * Builds a new message stamped with the current time, a random id, the ADDED status and the
     * signed-in user as sender. The operator name falls back to a placeholder string. The subclass
     * attaches it to the record.
     */
    private void addEmptyActualsNote() {
        RawRecord operatingRecord = getOperatingRecord();
        if (operatingRecord != null && mEmptyActuals.size() > 0) {
            OrganizationUser operator = getOperator(operatingRecord);
            WorkOrder workOrder = getWorkOrder(operatingRecord);
            if (workOrder != null) {
                WorkOrderMessage workOrderMessage = new WorkOrderMessage();
                workOrderMessage.setMessage(mContext.getString(R.string.completed_empty_actuals,
                        operator != null ? operator.getUser().getFormattedDisplayName() : mContext.getString(R.string.unavailable),
                        DateTimeUtils.Format(DateTimeUtils.GetCurrentZoneDateTime(), DateTimeUtils.Format.SHORT_TIMEDATE)));
                workOrderMessage.setCreateDate(DateTimeUtils.DatetimeISONow());
                workOrderMessage.setModifyDate(DateTimeUtils.DatetimeISONow());
                workOrderMessage.setId(UUID.randomUUID().toString());
                workOrderMessage.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                workOrderMessage.setSenderOrganizationUserId(AccountUtils.getPreference(mContext, "organization_user_id"));
                workOrderMessage.setWorkOrderId(workOrder.getId());
                updateRecordNote(operatingRecord, workOrderMessage);
            }
        }
    }

    /**
     * Writes hours, then coverage, then actuals. Coverage and actuals depend on the mode. Nothing
     * is written unless dataCanBePersisted allows the operating record.
     */
    private void save() {
        if (mDirtyActuals.size() > 0) {
            mShouldReloadRecords = true;
        }
        RawRecord operatingRecord = getOperatingRecord();
        if (dataCanBePersisted(operatingRecord)) {
            if (mMode.hasHours()) {
                updateHours(mHours);
                mShouldReloadRecords = true;
            }

            if (mMode.hasCoverage()) {
                boolean userAreaCovered = true;
                // An empty user coverage is replaced by the generated one. It is then saved as
                // non-user coverage.
                if (mGeneratedCoverage != null && (mCoverage == null || mCoverage.getActualArea().getValue() == null)) {
                    mCoverage = mGeneratedCoverage;
                    userAreaCovered = false;
                }
                if (mCoverage.getActualArea().getValue() == null) {
                    deleteAllCoverages();
                } else {
                    Actual equipmentCoverage = getCoverage(false, operatingRecord);
                    Actual userCoverage = getCoverage(true, operatingRecord);
                    // A record with no equipment coverage stores the edited value as is.
                    if (equipmentCoverage.getActualArea().getValue() == null) {
                        saveInRecord(mCoverage, operatingRecord, userAreaCovered);
                    } else {
                        // For example, equipment coverage 30, record user coverage 40 and an
                        // edited value of 50: the equipment coverage is saved as 50 − 30 = 20.
                        // mSavedCoverage then reports the full 50. If the values are equal,
                        // nothing is written.
                        if (Double.compare(userCoverage.getActualArea().getValue(), mCoverage.getActualArea().getValue()) < 0) {
                            equipmentCoverage.getActualArea().setValue(mCoverage.getActualArea().getValue() - equipmentCoverage.getActualArea().getValue());
                            saveInRecord(equipmentCoverage, operatingRecord, userAreaCovered);
                            mSavedCoverage = mCoverage;
                        } else if (Double.compare(userCoverage.getActualArea().getValue(), mCoverage.getActualArea().getValue()) > 0) {
                            deleteAllCoverages();
                            saveInRecord(mCoverage, operatingRecord, userAreaCovered);
                        }
                    }
                }
            }

            if (mMode.hasActuals()) {
                // Removed buckets have their transfers marked removed and their prescriptions
                // marked removed in sticky preferences.
                for (InputBucket inputBucket : mBucketsToRemove) {
                    deleteActualsInBucket(inputBucket);
                    markPrescribedBucketAsRemoved(inputBucket);
                    mShouldReloadRecords = true;
                }
                for (Actual actual : mDirtyActuals) {
                    if (!mBucketsToRemove.contains(((InputBucket.Summary) actual).getInputBucket())) {
                        try {
                            // Each dirty summary becomes a new transfer. Dependencies are copied,
                            // it is saved and attached to the record, and the bucket's previous
                            // transfers are marked removed. A summary that cannot be converted is
                            // logged and skipped without stopping the others.
                            InputApplicationTransfer transfer = InputApplicationTransfer.FromActual((InputBucket.Summary) actual, mWorkOrder, getCustomAccountQuantityForSummary((InputBucket.Summary) actual));
                            transfer.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                            copyDependencies((InputBucket.Summary) actual, transfer);
                            saveTransfer(transfer);
                            deleteActualsInBucket((InputBucket.Summary) actual);
                            updateRecordTransfer(operatingRecord, transfer);
                            if (((InputBucket.Summary) actual).hasTaskPrescription()) {

                                InputBucket bucket = ((InputBucket.Summary) actual).getInputBucket();
                                // The prescription is marked not removed only when its bucket
                                // would accept the new transfer.
                                if (bucket.canAdd(transfer)) {

                                    WorkOrderStickyPreferences.SetTaskPrescriptionRemoved(mContext, getStickyPreferenceId(), (TaskPrescription) bucket.getInput(), false);
                                }
                            }
                        } catch (InvalidObjectException e) {
                            Timber.d(e);
                        }
                    }
                }

                // Upload is triggered after all writes. The pending sets are cleared so a second
                // save writes nothing again.
                triggerUpload();
                mBucketsToRemove.clear();
                mDirtyActuals.clear();
            }
        }
    }

    /**
     * Writes coverage, remembers it as the value finish reports, and flags the caller to reload.
     */
    private void saveInRecord(Actual actual, RawRecord record, boolean isUserCoverage) {
        updateRecordCoverage(record, actual, isUserCoverage);
        mSavedCoverage = actual;
        mShouldReloadRecords = true;
    }

    /**
     * Prefers the input object from the first existing transfer in the bucket that has one, and
     * otherwise uses the bucket's own input. Mixtures are copied through the subclass; seeds and
     * products are attached as they are. The input id follows the attached object.
     */
    private void copyDependencies(Actual input, InputApplicationTransfer destination) {
        GenericInput object = null;
        InputBucket bucket = ((InputBucket.Summary) input).getInputBucket();
        List<Actual> savedActuals = bucket.getActuals();
        if (savedActuals != null) {
            for (Actual savedActual : bucket.getActuals()) {
                if (savedActual instanceof InputApplicationTransfer && (object = savedActual.getGenericInput()) != null) {
                    break;
                }
            }
        }
        if (object == null) {
            object = bucket.getInput().getGenericInput();
        }
        if (object != null) {
            switch (input.getInputType()) {
                case Mixture:
                    Mixture mixture = createMixtureCopy((Mixture) object, destination);
                    ((InputApplicationTransfer) destination).setMixture(mixture);
                    ((InputApplicationTransfer) destination).setInputId(mixture.getId());
                    break;
                case Seed:
                    Seed seed = (Seed) object;
                    ((InputApplicationTransfer) destination).setSeed(seed);
                    ((InputApplicationTransfer) destination).setInputId(seed.getId());
                    break;
                case Product:
                    Product product = (Product) object;
                    ((InputApplicationTransfer) destination).setProduct(product);
                    ((InputApplicationTransfer) destination).setInputId(product.getId());
                    break;
            }
        }
    }

    private void deleteActualsInBucket(Actual actual) {
        deleteActualsInBucket(((InputBucket.Summary) actual).getInputBucket());
    }

    /**
     * Only transfers are touched. Each is marked removed, and written back only to a record known
     * from loadTransfers. Transfers not yet in any record only change status.
     */
    private void deleteActualsInBucket(InputBucket inputBucket) {
        if (inputBucket.getActuals() != null) {
            for (Actual bucketActual : inputBucket.getActuals()) {
                if (bucketActual instanceof InputApplicationTransfer) {
                    ((InputApplicationTransfer) bucketActual).setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                    if (mTransferToRecord.containsKey(bucketActual)) {
                        updateRecordTransfer(mTransferToRecord.get(bucketActual), (InputApplicationTransfer) bucketActual);
                    }
                }
            }
        }
    }

    abstract protected void updateRecordCoverage(RawRecord operatingRecord, Actual coverage, boolean isUserCoverage);

    /**
     * Clears coverage on every record sharing the operating record's equipment id, then on the
     * operating record itself. mSavedCoverage is reset even when no record exists.
     */
    private void deleteAllCoverages() {
        RawRecord operatingRecord = getOperatingRecord();
        if (operatingRecord != null && mRecords != null && mRecords.size() > 0) {
            Equipment equipment = getEquipment(operatingRecord);
            if (equipment != null) {
                for (RawRecord record : mRecords) {
                    Equipment nextEquipment = getEquipment(record);
                    if (nextEquipment != null && TextUtils.equals(equipment.getId(), nextEquipment.getId())) {
                        updateRecordCoverage(record, null, true);
                    }
                }
            }
            updateRecordCoverage(operatingRecord, null, true);
            mShouldReloadRecords = true;
        }
        mSavedCoverage = null;
    }

    /**
     * First, when the one-shot flag is armed, empty summary areas take the new value. Then every
     * synced summary whose area differs takes it and becomes dirty. For example, coverage changed
     * to 50 updates a synced summary at 40 to 50.
     */
    @Override
    public void onAreaCoveredChanged(Double actualArea) {
        boolean refresh = false;
        if (mShouldPopulateActualsFromUserCoverage && actualArea != null) {
            mShouldPopulateActualsFromUserCoverage = false;
            for (Actual actual : mSummaries) {
                if (actual.getActualArea().getValue() == null) {
                    actual.getActualArea().setValue(actualArea);
                    refresh = true;
                }
            }
        }

        for (Actual actual : mSummaries) {
            if (isActualSyncedWithCoverage(actual) && !DoubleUtils.equals(actual.getActualArea().getValue(), actualArea)) {
                actual.getActualArea().setValue(actualArea);
                mDirtyActuals.add(actual);
                refresh = true;
            }
        }
        if (refresh) {
            staticRefresh();
        }
    }

    @Override
    public boolean isActualSyncedWithCoverage(Actual actual) {
        // Summaries with no entry in the map count as not synced.
        return mSyncedActuals.get(actual) != null ? mSyncedActuals.get(actual) : false;
    }

    /**
     * Marks the summary dirty so the changed sync choice is saved with it.
     */
    @Override
    public void setActualSyncedWithCoverage(Actual actual, boolean isSynced) {
        mSyncedActuals.put(actual, isSynced);
        mDirtyActuals.add(actual);
    }

    /**
     * Combined mode only. A summary is synced when its area matches generated coverage at low
     * precision. The row is redrawn only when that state flips.
     */
    private void updateActualAreaSync(Actual actual) {
        if (mMode == EditActualsContract.Mode.Combined) {
            boolean wasSynced = isActualSyncedWithCoverage(actual);
            boolean isSynced = DoubleUtils.equalsLowPrecision(actual.getActualArea().getValue(), mGeneratedCoverage.getActualArea().getValue());
            mSyncedActuals.put(actual, isSynced);
            if (wasSynced != isSynced) {
                mView.refreshItem(actual);
            }
        }
    }

    /**
     * The last remaining seed cannot be removed. Any other input is removed after confirmation and
     * its bucket is queued for removal at save.
     */
    @Override
    public void onRemoveActualInput(Actual actual) {
        if (getSelectedSeeds().size() == 1 && actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.delete_last_seed),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null
            ));
        } else {
            mBus.post(new DialogEvent(null,
                    mContext.getString(R.string.delete_actual, actual.getInputName()),
                    mContext.getString(R.string.delete),
                    mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSummaries.remove(actual);
                            mView.setActuals(mSummaries);
                            onBucketRemovedFromUI(((InputBucket.Summary) actual).getInputBucket());
                        }
                    },
                    null));
        }
    }

    /**
     * Builds Seed objects from summary ids. The count guards seed removal, and the list tells the
     * seed picker what is already chosen.
     */
    private List<Seed> getSelectedSeeds() {
        List<Seed> selectedSeeds = new ArrayList<>();
        for (Actual actual : mSummaries) {
            if (actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
                selectedSeeds.add(new Seed(actual.getId()));
            }
        }
        return selectedSeeds;
    }

    /**
     * The bucket leaves the visible list but stays in mBucketsToRemove until save marks its
     * transfers removed.
     */
    private void onBucketRemovedFromUI(InputBucket bucket) {
        mInputBuckets.remove(bucket);
        mBucketsToRemove.add(bucket);
    }

    private void markPrescribedBucketAsRemoved(InputBucket inputBucket) {
        if (inputBucket.getInput() instanceof TaskPrescription) {
            // Records in sticky preferences, under this screen's id, that the prescription was
            // removed.
            WorkOrderStickyPreferences.SetTaskPrescriptionRemoved(mContext, getStickyPreferenceId(), (TaskPrescription) inputBucket.getInput(), true);
        }
    }

    /**
     * Mixtures open the mix editor with rate picking. A seed that is the only seed opens the seed
     * picker to replace it. Any other seed falls through to the product case and shows the
     * input-type popup for replacement.
     */
    @Override
    public void onViewInputClick(Actual actual) {
        switch (actual.getInputType()) {
            case Mixture:
                startEditMixActivity(actual, true);
                break;
            case Seed:
                if (getSelectedSeeds().size() == 1) {
                    mReplacedActual = (InputBucket.Summary) actual;
                    List<Seed> selectedSeeds = new ArrayList<>();
                    selectedSeeds.add(new Seed(actual.getId()));
                    startSeedPickerActivity(actual.getId(), selectedSeeds);
                    break;
                }
            case Product:
                showAddInputPopup(actual);
                break;
        }
    }

    @Override
    public void onViewInputTotalsClick(Actual actual) {
        startEditMixActivity(actual, false);
    }

    /**
     * The mixture must be valid, or a snackbar is shown instead. Mixtures already used by other
     * buckets of the same kind are excluded. The result returns under ACTION_VIEW_ACTUAL_MIX.
     */
    private void startEditMixActivity(Actual actual, boolean pickRates) {
        Mixture mixture = (Mixture) actual.getGenericInput();
        if (mixture.isValid()) {
            mReplacedActual = (InputBucket.Summary) actual;
            boolean isTankMix = Mixture.Type.From(mixture) == Mixture.Type.Tank;
            ArrayList<String> excludedMixtures = new ArrayList<String>() {
                {
                    for (Mixture excludedMixture : (List<Mixture>) (List) getExcludedInputs(Mixture.Type.From(mixture) == Mixture.Type.Tank ? InputType.TankMix : InputType.DryMix, mInputBuckets)) {
                        add(excludedMixture.getId());
                    }
                }
            };
            Intent intent = EditMixActivity.GetStartIntent(mContext,
                    (String) null,
                    null,
                    mIsEditable,
                    true,
                    EditMixContract.Type.ACTUAL_MIX,
                    isTankMix,
                    mixture,
                    excludedMixtures,
                    actual.getActualArea(),
                    actual.getActualTotal(),
                    pickRates,
                    false,
                    actual.getLastUpdated());
            mView.startActivityForResult(intent, ACTION_VIEW_ACTUAL_MIX);
        } else {
            showMessage(R.string.data_not_loaded_error);
        }
    }

    /**
     * Only summaries tied to a prescription respond. The area is taken from the plan when missing.
     * The planned rate is converted into the display unit through a bus-posted ConversionEvent,
     * and the total is then recomputed.
     */
    @Override
    public void onUsePlannedAsActualsClick(Actual actual) {
        InputBucket.Summary summary = (InputBucket.Summary) actual;
        if (summary.hasTaskPrescription()) {
            TaskPrescription taskPrescription = (TaskPrescription) summary.getInputBucket().getInput();
            if (!DoubleUtils.isValid(actual.getActualArea().getValue())) {
                actual.getActualArea().setValue(taskPrescription.getPlannedArea().getValue());
                updateActualAreaSync(actual);
            }
            ConversionEvent event = new ConversionEvent(actual.getConversionContext().getId(),
                    taskPrescription.getPlannedRate().getNumeratorUnit().getId(),
                    actual.getDisplayUnit().getId());
            // The event is filled in by a subscriber during post, so result is read right after.
            // Without a result only the area may have changed.
            mBus.post(event);
            if (event.result != null) {
                // Planned 2 per 1 with a result of 1000 over 1 gives 2 / 1 × 1 / 1000 = 0.002 in
                // the display unit, per one planned denominator unit.
                actual.getActualRate().setNumerator(taskPrescription.getPlannedRate().getNumerator() / taskPrescription.getPlannedRate().getDenominator() * event.result.getDenominator() / event.result.getNumerator());
                actual.getActualRate().setDenominator(1.);
                actual.getActualRate().setNumeratorUnit(actual.getDisplayUnit());
                actual.getActualRate().setDenominatorUnit(taskPrescription.getPlannedRate().getDenominatorUnit());
                onRecomputeActual(actual, true);
                mDirtyActuals.add(actual);
                staticRefresh();
            }
        }
    }

    /**
     * Area, total and rate edits only store the value and mark the summary dirty. Recalculation
     * waits for onRecomputeActual.
     */
    @Override
    public void onActualAreaChanged(Actual actual, Double area) {
        actual.getActualArea().setValue(area);
        mDirtyActuals.add(actual);
        updateActualAreaSync(actual);
    }

    @Override
    public void onActualTotalChanged(Actual actual, Double total) {
        actual.getActualTotal().setValue(total);
        mDirtyActuals.add(actual);
    }

    @Override
    public void onActualRateChanged(Actual actual, Double rate) {
        // The rate is stored as numerator over 1. Mixtures also push the new rate into their
        // default rate and product rates.
        actual.getActualRate().setNumerator(rate);
        actual.getActualRate().setDenominator(1.);
        mDirtyActuals.add(actual);
        if (actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
            updateMixtureDefaultRate(actual);
        }
    }

    /**
     * Offers units from the summary's loaded conversion context when available, otherwise only
     * units from its unit config. The choice returns to onActivityResult under the unit picker
     * code.
     */
    @Override
    public void onChangeActualTotalUnit(Actual actual) {
        mReplacedActual = (InputBucket.Summary) actual;
        UnitsForContextEvent event = new UnitsForContextEvent(actual.getConversionContext().getId());
        mBus.post(event);
        List<Unit> units;
        if (event.units != null && !event.units.isEmpty()) {
            units = actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed ?
                    SIUnits.getInstance(mContext).getSeedUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit(), event.units)
                    : SIUnits.getInstance(mContext).getProductUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit(), event.units);
        } else {
            units = actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed ?
                    SIUnits.getInstance(mContext).getSeedUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit())
                    : SIUnits.getInstance(mContext).getProductUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit());
        }
        mView.startActivityForResult(ListPickerActivity.GetStartUnitIntent(mContext, actual.getUnitConfig(), units, actual.getActualTotal().getUnit()), Picker.Unit.getPickerRequestCode());
    }

    /**
     * Builds every pairing of a candidate input unit with an available area unit. Three units and
     * two area units give six rates. The pairing equal to the current rate keeps its id, so the
     * picker can recognise it; the others get random ids.
     */
    @Override
    public void onChangeActualRateUnit(Actual actual) {
        mReplacedActual = (InputBucket.Summary) actual;
        UnitsForContextEvent event = new UnitsForContextEvent(actual.getConversionContext().getId());
        mBus.post(event);
        List<Unit> units;
        if (event.units != null && !event.units.isEmpty()) {
            units = actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed ?
                    SIUnits.getInstance(mContext).getSeedUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit(), event.units)
                    : SIUnits.getInstance(mContext).getProductUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit(), event.units);
        } else {
            units = actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed ?
                    SIUnits.getInstance(mContext).getSeedUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit())
                    : SIUnits.getInstance(mContext).getProductUnitPickerForConfig(actual.getUnitConfig(), actual.getActualTotal().getUnit());
        }

        List<Rate> availableRates = new ArrayList<>();
        for (Unit leftUnit : units) {
            for (Unit rightUnit : mSIUnits.getAvailableAreaUnits()) {
                Rate rate = new Rate();
                availableRates.add(rate);
                rate.setNumeratorUnit(leftUnit);
                rate.setDenominatorUnit(rightUnit);
                if (!leftUnit.equals(actual.getActualRate().getNumeratorUnit()) || !rightUnit.equals(actual.getActualRate().getDenominatorUnit())) {
                    rate.setId(UUID.randomUUID().toString());
                } else {
                    rate.setId(actual.getActualRate().getId());
                }
            }
        }
        mView.startActivityForResult(ListPickerActivity.GetStartRateIntent(mContext, availableRates, actual.getActualRate()), Picker.Rate.getPickerRequestCode());
    }

    /**
     * computeTotal true derives the total from rate and area; false derives the rate from total
     * and area. Either way the result is then checked against the plan.
     */
    @Override
    public void onRecomputeActual(Actual actual, boolean computeTotal) {
        if (computeTotal) {
            updateTotal(actual);
        } else {
            updateRate(actual);
        }
        findAndFix(actual, computeTotal, false);
    }

    @Override
    public void onRateTotalCheckChanged(Actual actual, boolean isChecked) {
        findAndFix(actual, isChecked, false);
    }

    @Override
    public void onWarningMessageClicked(Actual actual, boolean isRateCorrect) {
        findAndFix(actual, isRateCorrect, true);
    }

    /**
     * Runs only for prescribed inputs with a valid area and a valid plan. It compares the relative
     * deviation between the planned rate or total and the actual one. It then compares the planned
     * total or rate with the same actual value to pick a message. With fixIt set, it rewrites the
     * value and recomputes instead of warning.
     */
    private void findAndFix(Actual actual, boolean totalIsCorrect, boolean fixIt) {
        String message = null;
        if (((InputBucket.Summary) actual).hasTaskPrescription() && DoubleUtils.isValid(actual.getActualArea().getValue())) {
            TaskPrescription taskPrescription = (TaskPrescription) ((InputBucket.Summary) actual).getInputBucket().getInput();
            TaskPrescription.PlannedArea plannedArea = taskPrescription.getPlannedArea();

            Rate plannedRate = taskPrescription.getPlannedRate();

            if (DoubleUtils.isValid(plannedArea.getValue()) && plannedRate.isValid()) {
                // This is the planned total in the rate's numerator unit. For example, a planned
                // area of 40 at a planned rate of 2.5 gives 100.
                ValueUnit plannedTotal = new ValueUnit(plannedArea.getValue() * plannedRate.compute(), plannedRate.getNumeratorUnit());
                if (totalIsCorrect) {
                    double actualRate = 0.;
                    Rate derivedActualRate = actual.getActualRate();
                    // The rate check runs only when the actual rate uses the plan's units.
                    // Otherwise actualRate stays 0 and no warning changes.
                    if (derivedActualRate.isValid() &&
                            TextUtils.equals(plannedRate.getNumeratorUnitId(), derivedActualRate.getNumeratorUnitId()) &&
                            TextUtils.equals(plannedRate.getDenominatorUnitId(), derivedActualRate.getDenominatorUnitId())) {
                        actualRate = plannedRate.compute();
                    }
                    if (actualRate == 0.) {
                        return;
                    }
                    // For example, planned rate 2.5 and actual rate 3.5 give 0.4, above 0.20.
                    // Against a planned total of 100 that is 0.965, above 0.50, so the "exceeds
                    // plan" message is set.
                    if (getPercent(actualRate, derivedActualRate.compute()) > FIND_AND_FIX_TRESHOLD_20) { // Planned Rate and Actual Rate
                        if (getPercent(plannedTotal.getValue(), derivedActualRate.compute()) <= FIND_AND_FIX_TRESHOLD_50) {// PlannedArea * PlannedRate and Actual Rate
                            if (fixIt) {
                                // The rewrite goes through the normal edit handlers, so the
                                // summary becomes dirty and its values are recalculated. The early
                                // return leaves any stored warning untouched.
                                onActualTotalChanged(actual, derivedActualRate.compute());
                                onRecomputeActual(actual, false);
                                return;
                            } else {
                                message = mContext.getString(R.string.warning_message_rate_within_total_threshold, StringUtils.formatRateAsString(mContext, plannedRate));
                            }
                        } else if (!fixIt) {// PlannedArea * PlannedRate and Actual Rate
                            message = mContext.getString(R.string.warning_message_rate_exceeds_plan, StringUtils.formatRateAsString(mContext, plannedRate));
                        }
                    }
                } else {
                    double actualTotal = 0.;
                    Actual.Total derivedActualTotal = actual.getActualTotal();
                    // The total check needs a valid total in the same unit as the planned total.
                    // Otherwise it returns without touching warnings.
                    if (DoubleUtils.isValid(derivedActualTotal.getValue()) &&
                            derivedActualTotal.getUnit() != null &&
                            (plannedTotal.getUnit().equals(derivedActualTotal.getUnit()))) {
                        actualTotal = plannedTotal.getValue();
                    }
                    if (actualTotal == 0.) {
                        return;
                    }
                    // For example, planned total 100 against an actual total of 2.6 gives 0.974.
                    // Against a planned rate of 2.5 that is 0.04, within 0.50, so the "within
                    // rate" message names the planned total.
                    if (getPercent(actualTotal, derivedActualTotal.getValue()) > FIND_AND_FIX_TRESHOLD_20) {
                        if (getPercent(plannedRate.compute(), derivedActualTotal.getValue()) <= FIND_AND_FIX_TRESHOLD_50) {
                            if (fixIt) {
                                onActualRateChanged(actual, derivedActualTotal.getValue());
                                onRecomputeActual(actual, true);
                                return;
                            } else {
                                message = mContext.getString(R.string.warning_message_total_within_rate_threshold, StringUtils.formatValueUnitAsString(plannedTotal));
                            }
                        } else if (!fixIt) {
                            message = mContext.getString(R.string.warning_message_total_exceeds_plan, StringUtils.formatValueUnitAsString(plannedTotal));
                        }
                    }
                }
            }
        }

        // The warning is stored or cleared at the summary's current index. The view receives the
        // message, or null to hide it.
        if (!TextUtils.isEmpty(message)) {
            mWarningActuals.put(mSummaries.indexOf(actual), actual);
        } else {
            mWarningActuals.remove(mSummaries.indexOf(actual));
        }
        mView.showWarningMessage(actual, message);
    }

    /**
     * Relative deviation of actual from prescribed. 2.5 against 3.0 gives |1 − 1.2| = 0.2. Callers
     * return early when the first value is 0.
     */
    private double getPercent(double prescribed, double actual) {
        return Math.abs(1 - (actual / prescribed));
    }

    /**
     * The area is converted into the rate's area unit before multiplying. An area of 10 at a rate
     * of 2.5 gives 25. An invalid rate clears the total; a valid rate with no area leaves the
     * total unchanged.
     */
    private Actual.Total updateTotal(Actual actual) {
        Actual.Total total = actual.getActualTotal();
        if (actual.getActualRate().isValid() && actual.getActualArea().getValue() != null) {
            double convertedArea = mSIUnits.convert(actual.getActualArea().getValue(), actual.getActualArea().getUnit(), actual.getActualRate().getDenominatorUnit());
            double computedTotal = convertedArea * actual.getActualRate().compute();
            actual.getActualTotal().setValue(computedTotal);
            total.setValue(computedTotal);
        } else if (!actual.getActualRate().isValid()) {
            actual.getActualTotal().setValue(null);
            total.setValue(null);
        }
        return total;
    }

    /**
     * Needs a positive total and a positive area. A total of 25 over an area of 10 gives a rate of
     * 2.5, stored over 1. A missing or non-positive total clears the rate; a non-positive area
     * with a positive total leaves the rate unchanged.
     */
    private void updateRate(Actual actual) {
        if (actual.getActualTotal().getValue() != null && actual.getActualTotal().getValue() > 0 && actual.getActualArea().getValue() != null && actual.getActualArea().getValue() > 0) {
            double convertedArea = mSIUnits.convert(actual.getActualArea().getValue(), actual.getActualArea().getUnit(), actual.getActualRate().getDenominatorUnit());
            double computedRate = actual.getActualTotal().getValue() / convertedArea;
            actual.getActualRate().setNumerator(computedRate);
            actual.getActualRate().setDenominator(1.);
            if (actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
                updateMixtureDefaultRate(actual);
            }
        } else if (actual.getActualTotal().getValue() == null || actual.getActualTotal().getValue() <= 0) {
            actual.getActualRate().setNumerator(null);
            actual.getActualRate().setDenominator(null);
        }
    }

    /**
     * Skipped for an invalid or zero rate. Otherwise the mixture's product rates are scaled to the
     * new rate, then each rate field and unit is copied into the mixture's default rate.
     */
    private void updateMixtureDefaultRate(Actual actual) {
        if (actual.getActualRate().isValid() && Double.compare(actual.getActualRate().compute(), 0.) != 0) {
            MixWrapper.scaleRatesForMixtureProducts(((Mixture) actual.getGenericInput()), actual.getActualRate());
            Rate rate = ((Mixture) actual.getGenericInput()).getDefaultRate();
            rate.setNumerator(actual.getActualRate().getNumerator());
            rate.setDenominator(actual.getActualRate().getDenominator());
            rate.setNumeratorUnit(actual.getActualRate().getNumeratorUnit());
            rate.setDenominatorUnit(actual.getActualRate().getDenominatorUnit());
            rate.setNumeratorUnitId(actual.getActualRate().getNumeratorUnitId());
            rate.setDenominatorUnitId(actual.getActualRate().getDenominatorUnitId());
        }
    }

    /**
     * The replaced input's own seed, product or mixture id is passed on so the picker starts from
     * it. Inputs already used elsewhere are excluded. The result returns under the picker's
     * request code.
     */
    @Override
    public void onItemSelected(InputType data) {
        if (mInputTypePopupWindow != null) {
            mInputTypePopupWindow.dismiss();
        }

        String relationId = mReplacedActual != null ? getInputRelation(mReplacedActual.getInputBucket().getInput()).getId() : null;
        List<? extends DeepComparable> excludedInputs = getExcludedInputs(data, mInputBuckets);
        switch (data) {
            case Seed:
                startSeedPickerActivity(relationId, getSelectedSeeds());
                break;
            case Fertilizer:
            case Chemical:
                Product.Type productType = data == InputType.Fertilizer ? Product.Type.Fertilizer : Product.Type.Chemical;
                Product product = relationId != null ? new Product(relationId) : null;
                Picker picker = productType == Product.Type.Fertilizer ? Picker.Fertilizer : Picker.Chemical;
                Intent productPickerIntent = ListPickerActivity.GetStartProductIntent(mContext, productType, product, (List) excludedInputs);
                mView.startActivityForResult(productPickerIntent, picker.getPickerRequestCode());
                break;
            case TankMix:
            case DryMix:
                Mixture.Type mixtureType = data == InputType.DryMix ? Mixture.Type.Dry : Mixture.Type.Tank;
                Mixture mixture = relationId != null ? new Mixture(relationId) : null;
                picker = mixtureType == Mixture.Type.Dry ? Picker.DryMixture : Picker.TankMixture;
                Intent mixturePickerIntent = ListPickerActivity.GetStartMixtureIntent(mContext, mixtureType, mixture, (List) excludedInputs);
                mView.startActivityForResult(mixturePickerIntent, picker.getPickerRequestCode());
                break;
        }
    }

    /**
     * The seed picker needs the task's crop type. Without one, the problem is logged with the work
     * order id and no picker opens.
     */
    private void startSeedPickerActivity(String relationId, List<Seed> selectedSeeds) {
        Seed seed = relationId != null ? new Seed(relationId) : null;
        CropType cropType = mWorkOrder.getTask().getCropType();
        if (cropType != null) {
            Intent seedPickerIntent = ListPickerActivity.GetStartSeedIntent(mContext,
                    cropType, seed, selectedSeeds);
            mView.startActivityForResult(seedPickerIntent, Picker.Seed.getPickerRequestCode());
        } else {
            String workOrderId = "none";
            if (mWorkOrder != null) {
                workOrderId = mWorkOrder.getId();
            }
            CrashReporter.logException(new IllegalArgumentException("Tried to start a Seed Picker activity without a crop type. Seed request code: " + Picker.Seed.getPickerRequestCode() + " WOId: " + workOrderId));

        }
    }

    /**
     * Results are routed by request code. Seeds replace when an id came back, and keep their rate
     * when the same seed was picked again. Products replace but never keep the rate. Mixtures are
     * prepared and added, or removed when the editor reports this mixture as deleted. Unit and
     * rate picks rebuild the current input with new units.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.Seed.getPickerRequestCode()) {
                Seed seed = intent.getParcelableExtra("result");
                String id = intent.getStringExtra("id");
                addActual(seed, !TextUtils.isEmpty(id), TextUtils.equals(seed.getId(), id));
            } else if (requestCode == Picker.Fertilizer.getPickerRequestCode() || requestCode == Picker.Chemical.getPickerRequestCode()) {
                Product product = intent.getParcelableExtra("result");
                String id = intent.getStringExtra("id");
                addActual(product, !TextUtils.isEmpty(id), false);
            } else if (requestCode == Picker.DryMixture.getPickerRequestCode() || requestCode == Picker.TankMixture.getPickerRequestCode() || requestCode == ACTION_VIEW_ACTUAL_MIX) {
                String id = intent.getStringExtra("id");
                // A returned mixture takes priority over a removal notice.
                if (intent.hasExtra("result")) {
                    Mixture mixture = intent.getParcelableExtra("result");
                    processPickedMixture(mixture);
                    addActual(mixture, !TextUtils.isEmpty(id), false);
                } else if (intent.hasExtra("removed_mixture_id") && TextUtils.equals(intent.getStringExtra("removed_mixture_id"), id)) {
                    if (mReplacedActual != null) {
                        mSummaries.remove(mReplacedActual);
                        mView.setActuals(mSummaries);
                        onBucketRemovedFromUI(mReplacedActual.getInputBucket());
                        this.staticRefresh();
                    }
                }
            } else if (requestCode == Picker.Unit.getPickerRequestCode() || requestCode == Picker.Rate.getPickerRequestCode()) {
                if (mReplacedActual != null) {
                    Unit numeratorUnit;
                    Unit denominatorUnit;
                    // A unit pick changes only the numerator and keeps the current area unit. A
                    // rate pick supplies both.
                    if (requestCode == Picker.Unit.getPickerRequestCode()) {
                        numeratorUnit = intent.getParcelableExtra("result");
                        denominatorUnit = mReplacedActual.getActualRate().getDenominatorUnit();
                    } else {
                        Rate rate = intent.getParcelableExtra("result");
                        numeratorUnit = rate.getNumeratorUnit();
                        denominatorUnit = rate.getDenominatorUnit();
                    }

                    // Mixtures are cloned and marked ADDED with all their products, so the changed
                    // units produce a new mixture instead of editing the stored one.
                    if (mReplacedActual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
                        Mixture mixture = (Mixture) mReplacedActual.getGenericInput();
                        Mixture clonedMixture = mixture.clone();
                        mReplacedActual.getActualTotal().setUnit(numeratorUnit);
                        if (mReplacedActual.getActualRate().isValid()) {
                            clonedMixture.setDefaultRate(mReplacedActual.getActualRate().clone());
                        }
                        clonedMixture.getDefaultRate().setNumeratorUnit(numeratorUnit);
                        clonedMixture.getDefaultRate().setDenominatorUnit(denominatorUnit);

                        clonedMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                        for (MixtureProduct mixtureProduct : clonedMixture.getMixtureProducts()) {
                            mixtureProduct.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                        }
                        // In a tank mix, only the first product flagged as carrier takes the new
                        // units.
                        if (Mixture.Type.From(clonedMixture) == Mixture.Type.Tank) {
                            for (MixtureProduct mixtureProduct : clonedMixture.getMixtureProducts()) {
                                if (mixtureProduct.getCarrier() != null && mixtureProduct.getCarrier()) {
                                    mixtureProduct.getRate().setNumeratorUnit(numeratorUnit);
                                    mixtureProduct.getRate().setDenominatorUnit(denominatorUnit);
                                    break;
                                }
                            }
                        }

                        //we base conversion of default mixture rate upon original mixture default rate
                        Rate defaultMixtureRate = mixture.getDefaultRate().clone();
                        // Tank mixes convert both parts of the original default rate. For example,
                        // converting 10 per 1 to 20 per 1 passes a factor of 10 / 20 = 0.5 for the
                        // product rates.
                        if (Mixture.Type.From(clonedMixture) == Mixture.Type.Tank) {
                            Double convertedNumerator = mSIUnits.convert(defaultMixtureRate.getNumerator(), defaultMixtureRate.getNumeratorUnit(), numeratorUnit);
                            Double convertedDenominator = mSIUnits.convert(defaultMixtureRate.getDenominator(), defaultMixtureRate.getDenominatorUnit(), denominatorUnit);
                            Rate newRate = clonedMixture.getDefaultRate().clone();
                            newRate.setNumerator(convertedNumerator);
                            newRate.setDenominator(convertedDenominator);
                            if (clonedMixture.getDefaultRate().isValid() && newRate.isValid()) {
                                MixWrapper.scaleRatesForMixtureProducts(clonedMixture, Double.valueOf(clonedMixture.getDefaultRate().compute() / newRate.compute()));
                            }
                        } else {
                            // Dry mixes convert only the numerator and scale only when that
                            // changes the value. Every product rate then takes the new area unit.
                            Double convertedNumerator = mSIUnits.convert(defaultMixtureRate.getNumerator(), defaultMixtureRate.getNumeratorUnit(), numeratorUnit);
                            if (!DoubleUtils.equals(defaultMixtureRate.getNumerator(),convertedNumerator)) {
                                Rate newRate = clonedMixture.getDefaultRate().clone();
                                newRate.setNumerator(convertedNumerator);
                                if (clonedMixture.getDefaultRate().isValid() && newRate.isValid()) {
                                    MixWrapper.scaleRatesForMixtureProducts(clonedMixture, Double.valueOf(clonedMixture.getDefaultRate().compute() / newRate.compute()));
                                }
                            }

                            for (MixtureProduct mixtureProduct : clonedMixture.getMixtureProducts()) {
                                mixtureProduct.getRate().setDenominatorUnit(denominatorUnit);
                            }
                        }

                        addActual(clonedMixture, true, false);
                    } else {
                        mReplacedActual.getActualTotal().setUnit(numeratorUnit);
                        mReplacedActual.getActualRate().setNumeratorUnit(numeratorUnit);
                        mReplacedActual.getActualRate().setDenominatorUnit(denominatorUnit);
                        // Non-mixture inputs are re-added in place, keeping their area and their
                        // rate numbers under the new units.
                        addActual(mReplacedActual.getGenericInput(), true, true);
                    }
                    mReplacedActual = null;
                }
            }
        }
        // Cleared on every result, including cancellations, so a later add is never mistaken for a
        // replacement.
        mReplacedActual = null;
    }

    /**
     * A picked template becomes a copy: it is renamed, linked to its template id as parent, and no
     * longer flagged as template. Products flagged as removed are stripped either way.
     */
    protected void processPickedMixture(Mixture mixture) {
        if (mixture.getTemplate() != null && mixture.getTemplate()) {
            mixture.setName(mContext.getString(R.string.copy_of, mixture.getName()));
            mixture.setParentMixtureId(mixture.getId());
            mixture.setTemplate(false);
        }
        MixWrapper.deleteMixtureProductsMarkedAsRemoved(mixture);
    }

    /**
     * Returns the first prescription whose input deep-equals the given one, or null. A null list
     * means the current complete planned inputs.
     */
    protected TaskPrescription getPrescriptionForNewInput(DeepComparable generic, List<TaskPrescription> pendingPrescriptions) {
        if (pendingPrescriptions == null) {
            pendingPrescriptions = getCompletePlannedInputs();
        }
        for (TaskPrescription prescription : pendingPrescriptions) {
            if (prescription.getGenericInput().deepEquals(generic)) {
                return prescription;
            }
        }
        return null;
    }

    /**
     * Adds or replaces one input as a new dirty transfer. It is inserted at the end, or at the
     * replaced bucket's position. When another bucket already accepts the input, a duplicate
     * dialog is shown and nothing changes.
     */
    protected void addActual(GenericInput generic, boolean shouldReplace, boolean keepRate) {
        List<TaskPrescription> completePrescriptions = getCompletePlannedInputs();
        TaskPrescription prescription = getPrescriptionForNewInput(generic, completePrescriptions);

        int position = mInputBuckets.size();
        InputBucket oldBucket = null;
        if (shouldReplace && mReplacedActual != null) {
            oldBucket = mReplacedActual.getInputBucket();
            position = mInputBuckets.indexOf(oldBucket);
        }

        InputApplicationTransfer inputApplicationTransfer = InputApplicationTransfer.fromSMP(generic);
        InputBucket inputBucket = getBucketForActual(inputApplicationTransfer);
        // Replacing an input with itself is allowed because its own bucket is the one found.
        if (inputBucket == null || inputBucket == oldBucket) {
            if (oldBucket != null) {
                // The old bucket leaves the list before insertion, so inserting at its former
                // index puts the new bucket in the same place.
                onBucketRemovedFromUI(oldBucket);
            }
            List<Unit> compatibleUnits = new ArrayList<>();
            switch (inputApplicationTransfer.getInputType()) {
                case Seed:
                    compatibleUnits = mSIUnits.getSeedUnitPickerForConfig(inputApplicationTransfer.getSeed().getUnitConfig(), inputApplicationTransfer.getDisplayUnit());
                    break;
                case Product:
                    compatibleUnits = mSIUnits.getProductUnitPickerForConfig(inputApplicationTransfer.getProduct().getUnitConfig(), inputApplicationTransfer.getDisplayUnit());
                    break;
            }
            // Only seeds and products contribute compatible units. For a mixture the graph is
            // built from an empty unit list.
            ConversionGraph conversionGraph = ConversionGraph.StaticBuild(mContext, inputApplicationTransfer.getConversionContext(compatibleUnits.toArray(new Unit[compatibleUnits.size()])));
            // New inputs start with the organization's default area unit and the input's default
            // rate. In Combined mode they also take the generated coverage area.
            if (!shouldReplace || mReplacedActual == null) {
                Unit defaultAreaUnit = SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit();

                TransferBase.FromTo fromTo = new TransferBase.FromTo();
                TransferBase.FromTo.Metrics metrics = fromTo.provideMetrics();
                fromTo.setMetrics(metrics);
                inputApplicationTransfer.setTo(fromTo);
                if (mMode == EditActualsContract.Mode.Combined && mGeneratedCoverage != null) {
                    metrics.setArea(mGeneratedCoverage.getActualArea().getValue());
                }
                metrics.setAreaUnitId(defaultAreaUnit.getId());

                inputApplicationTransfer.setAreaUnit(defaultAreaUnit);
                inputApplicationTransfer.setApplicationRate(getRateForInputApplicationTransfer(inputApplicationTransfer, conversionGraph, true));
                inputApplicationTransfer.setTransferQuantityUnit(inputApplicationTransfer.getDisplayUnit());
                metrics.setTransferQuantityUnitId(inputApplicationTransfer.getDisplayUnit().getId());
            } else {
                // The old summary is dropped before the new one takes its place. It would
                // otherwise be saved alongside it.
                mDirtyActuals.remove(mReplacedActual);
                mSummaries.remove(mReplacedActual);

                TransferBase.FromTo fromTo = new TransferBase.FromTo();
                TransferBase.FromTo.Metrics metrics = fromTo.provideMetrics();
                fromTo.setMetrics(metrics);
                inputApplicationTransfer.setTo(fromTo);
                metrics.setArea(mReplacedActual.getActualArea().getValue());
                metrics.setAreaUnitId(mReplacedActual.getActualArea().getUnit().getId());

                inputApplicationTransfer.setAreaUnit(mReplacedActual.getActualArea().getUnit());
                inputApplicationTransfer.setTransferQuantityUnit(inputApplicationTransfer.getDisplayUnit());
                metrics.setTransferQuantityUnitId(inputApplicationTransfer.getDisplayUnit().getId());
                // keepRate copies the old rate. Otherwise the default rate is used only when the
                // old rate was valid. Seeds always start with no rate numbers in this path.
                if (keepRate) {
                    inputApplicationTransfer.setApplicationRate(mReplacedActual.getActualRate().clone());
                } else {
                    inputApplicationTransfer.setApplicationRate(getRateForInputApplicationTransfer(inputApplicationTransfer, conversionGraph, mReplacedActual.getActualRate().isValid()));
                    if (inputApplicationTransfer.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
                        inputApplicationTransfer.getActualRate().setNumerator(null);
                        inputApplicationTransfer.getActualRate().setDenominator(null);
                    }
                }
                Actual.Total total = updateTotal(inputApplicationTransfer);
                metrics.setTransferQuantity(total.getValue());
            }

            // An input matching a prescription is grouped under it; any other input gets its own
            // bucket.
            if (prescription == null) {
                inputBucket = new InputBucket(inputApplicationTransfer);
            } else {
                inputBucket = new InputBucket(prescription);
                inputBucket.add(inputApplicationTransfer);
            }

            mInputBuckets.add(position, inputBucket);
            Actual actual = mInputBuckets.get(position).getActualSummary(mContext);
            mSummaries.add(position, actual);
            mDirtyActuals.add(actual);
            ConversionContext conversionContext = actual.getConversionContext();
            // Registering the context loads conversions for the new summary. onLoadFinished then
            // rebuilds summaries, keeping this one because it is dirty.
            mConversionManager.add(new ConversionContext[]{conversionContext});
            if (mMode == EditActualsContract.Mode.Combined) {
                // In Combined mode, a new summary with no area is synced and filled with the
                // generated coverage area and unit.
                mSyncedActuals.put(actual, actual.getActualArea().getValue() == null || DoubleUtils.equalsLowPrecision(actual.getActualArea().getValue(), mGeneratedCoverage != null ? mGeneratedCoverage.getActualArea().getValue() : null));
                if (isActualSyncedWithCoverage(actual) && actual.getActualArea().getValue() == null && mGeneratedCoverage != null) {
                    actual.getActualArea().setValue(mGeneratedCoverage.getActualArea().getValue());
                    actual.getActualArea().setUnit(mGeneratedCoverage.getActualArea().getUnit());
                }
            }
            staticRefresh();
        } else {
            final DialogEvent dialogEvent = new DialogEvent(null,
                    mContext.getString(R.string.duplicate_actual, inputBucket.getInput().getInputName()),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null);
            // Posting with zero delay defers the dialog to a later turn of the main loop, after
            // the current result handling returns.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBus.post(dialogEvent);
                }
            }, 0);
        }
    }

    /**
     * Returns the seed, product or mixture behind either a prescription or a transfer.
     */
    private Base getInputRelation(GenericInput.Delegate delegate) {
        Base base = null;
        switch (delegate.getInputType()) {
            case Mixture:
                base = delegate instanceof TaskPrescription ? ((TaskMixture) delegate).getMixture() : ((InputApplicationTransfer) delegate).getMixture();
                break;
            case Seed:
                base = delegate instanceof TaskPrescription ? ((TaskSeed) delegate).getSeed() : ((InputApplicationTransfer) delegate).getSeed();
                break;
            case Product:
                base = delegate instanceof TaskPrescription ? ((TaskProduct) delegate).getProduct() : ((InputApplicationTransfer) delegate).getProduct();
                break;
        }
        return base;
    }

    /**
     * Picks the mixture default, product recommended or seed default rate. When allowed and valid,
     * that same rate object is converted in place into the display unit over 1. Otherwise a clone
     * with no numbers is returned. A missing area unit becomes the organization default.
     */
    private Rate getRateForInputApplicationTransfer(InputApplicationTransfer inputApplicationTransfer, ConversionGraph conversionGraph, boolean shouldUseDefault) {
        Rate defaultRate;
        switch (inputApplicationTransfer.getInputType()) {
            case Mixture:
                defaultRate = inputApplicationTransfer.getMixture().getDefaultRate();
                break;
            case Product:
                defaultRate = inputApplicationTransfer.getProduct().getRecommendedRate();
                break;
            default:
                defaultRate = inputApplicationTransfer.getSeed().getDefaultApplicationRate();
                break;
        }

        if (shouldUseDefault && defaultRate.isValid()) {
            defaultRate.setNumerator(conversionGraph.convert(defaultRate.compute(), defaultRate.getNumeratorUnit(), inputApplicationTransfer.getDisplayUnit()));
            defaultRate.setDenominator(1.);
        } else {
            defaultRate = defaultRate.clone();
            defaultRate.setNumerator(null);
            defaultRate.setDenominator(null);
        }

        defaultRate.setNumeratorUnit(inputApplicationTransfer.getDisplayUnit());
        if (Unit.NO_UNIT.equals(defaultRate.getDenominatorUnit())) {
            defaultRate.setDenominatorUnit(SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit());
        }
        return defaultRate;
    }

    /**
     * Seeds only. Converts the total into the seed's default purchase unit through a bus
     * conversion. Any other input, a missing conversion or a failed conversion yields null.
     */
    private ValueUnit getCustomAccountQuantityForSummary(InputBucket.Summary summary) {
        switch (summary.getInputType()) {
            case Seed:
                Seed seed = (Seed) summary.getGenericInput();
                UnitConversionRate unitConversionRate = ConversionEvent.Convert(mBus, seed.getConversionContextId(), summary.getActualTotal().getUnit().getId(), seed.getDefaultPurchaseUnitId());
                if (unitConversionRate != null) {
                    try {
                        Double convertedValue = unitConversionRate.convert(summary.getActualTotal().getValue());
                        return new Actual.Total(convertedValue, seed.getDefaultPurchaseUnit());
                    } catch (Exception ignored) {

                    }
                }
                break;
        }
        return null;
    }

    /**
     * Runs once registered conversions finish loading, so summaries can be rebuilt with their
     * units available.
     */
    @Override
    public void onLoadFinished() {
        refreshFromBuckets();
    }

    private void showMessage(int locId) {
        mBus.post(new SnackbarEvent(locId));
    }

    /**
     * Returns the first bucket that accepts the transfer. addActual treats a non-null result as a
     * duplicate.
     */
    protected InputBucket getBucketForActual(InputApplicationTransfer transfer) {
        if (mInputBuckets != null) {
            for (InputBucket bucket : mInputBuckets) {
                if (bucket.canAdd(transfer)) {
                    return bucket;
                }
            }
        }
        return null;
    }

    /**
     * A negative value clears the hours. For example, −1 stores null, while 3 stores 3.0.
     */
    @Override
    public void onHoursChanged(long hours) {
        if (mHours != null) {
            mHours.getActualTotal().setValue(hours >= 0 ? (double) hours : null);
        } else {
            mHours = new Actual.Hours(hours >= 0 ? Long.valueOf(hours) : null);
        }
    }

    /**
     * The view is told about coverage only in modes that show it. The value is still kept in the
     * caller's field.
     */
    private void setAreaCovered(Actual areaCovered) {
        if (mMode.hasCoverage()) {
            mView.setAreaCovered(areaCovered);
        }
    }
}
