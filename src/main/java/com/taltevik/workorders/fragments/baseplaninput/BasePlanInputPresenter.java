/*
 * Presents an editable list of planned inputs for a task, meaning seeds, products and mixtures,
 * held in memory as TaskPrescription objects until a subclass saves them. loadFragmentData reads
 * the arguments built by GetArguments. start registers on the Otto bus and clears the input state,
 * and refresh rebuilds the view's rows from the state that getInputDataState reports. Adding or
 * replacing an input goes through addPlanInput to an input-type choice, a list picker or
 * EditMixActivity, and onActivityResult turns the returned input into a new or updated
 * prescription before refreshing. Removed prescriptions move to a separate list with a removed
 * status, and onConfirmClicked validates, strips water carriers from mixtures and then calls the
 * abstract save.
 */
package com.taltevik.workorders.fragments.baseplaninput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.editmix.MixWrapper;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.seed.SeedPicker;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.events.ConfirmEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.PlanInputEvent;
import com.taltevik.workorders.events.ReleaseResourcesEvent;
import com.taltevik.workorders.events.RemainingToPlantEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.SyncModel;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.vtl.EmptyPlanInputView;
import com.taltevik.workorders.vtl.EmptyStickyHeader;
import com.taltevik.workorders.vtl.RemainingToPlantView;
import com.taltevik.workorders.vtl.SimpleSectionableItem;
import com.taltevik.workorders.vtl.planinput.PlanInputItemContract;
import com.taltevik.workorders.vtl.planinput.PlanInputSectionableItem;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.internal.Preconditions;

import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Subclasses supply getDisplayParams and save. This class only resets mTask, mCropType and
 * mTaskPrescriptionsFinishedLoading in start and never loads them, so the presenter shows a
 * loading state until code outside this class fills them in.
 */
public abstract class BasePlanInputPresenter implements BasePlanInputContract.Presenter {

    // injected
    protected Bus mBus;
    protected BasePlanInputContract.View mView;
    protected Context mContext;
    protected LoaderManager mLoaderManager;
    /**
     * Resolved once in the constructor and used by the remaining-to-plant computation to convert
     * every area into the organization's default area unit.
     */
    private SIUnits mSIUnits;

    // input state
    protected BasePlanInputContract.Mode mMode;
    protected Task mTask;
    protected CropType mCropType;
    /**
     * Live prescriptions in display order. addTemporaryInput inserts into this list,
     * removePlanInput takes entries out of it, and refresh builds one row per entry.
     */
    protected List<TaskPrescription> mTaskPrescriptions = new ArrayList<>();
    /**
     * Prescriptions taken out of the live list are kept here instead of being dropped. Each
     * carries a REMOVED status unless its status value was 7.
     */
    protected List<TaskPrescription> mRemovedTaskPrescriptions = new ArrayList<>();
    /**
     * Until this is true, getInputDataState reports Loading whatever the list holds. start sets it
     * back to false.
     */
    protected boolean mTaskPrescriptionsFinishedLoading;
    /**
     * Enables or disables the add-input and confirm rows, and is forwarded to EditMixActivity.
     */
    protected boolean mIsEditable;
    /**
     * Only forwarded to EditMixActivity when a mixture is edited.
     */
    protected boolean mHasTaskInput;
    /**
     * When false, refresh leaves out the add-input row even if an add button view was supplied.
     */
    private boolean mDisplayAddInput;

    // action buttons
    private View mAddButton;
    private View mConfirmButton;

    // remaining to plant
    private ValueUnit mRemainingToPlant = new ValueUnit((Double)null, Unit.NO_UNIT);
    // adapter position of the remaining-to-plant row, counting the headers the adapter inserts
    private int mRemainingToPlantPosition = -1;
    /**
     * The task boundary area converted to the organization unit. If that conversion throws, the
     * field keeps its previous value.
     */
    private Double mAreaInDefaultOrgUnit;

    // request codes
    protected int ACTION_VIEW_PLANNED_MIX;

    public BasePlanInputPresenter(BasePlanInputContract.View view, Context context, Bus bus, LoaderManager loaderManager) {
        mView = view;
        mContext = context;
        mBus = bus;
        mLoaderManager = loaderManager;
        mSIUnits = SIUnits.getInstance(context);
    }

    /**
     * The mode is stored as its enum ordinal, so loadFragmentData maps it back with Mode.values().
     * Reordering the Mode constants therefore changes how existing bundles are read.
     */
    public static Bundle GetArguments(BasePlanInputContract.Mode mode, boolean hasTaskInput, boolean isEditable, boolean displayAddInput) {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode.ordinal());
        arguments.putBoolean("has_task_input", hasTaskInput);
        arguments.putBoolean("is_editable", isEditable);
        arguments.putBoolean("display_add_input", displayAddInput);
        return arguments;
    }

    @Override
    public void loadFragmentData(Bundle arguments) {
        // A missing mode falls back to Combined, and missing flags fall back to false, except
        // display_add_input.
        mMode = BasePlanInputContract.Mode.values()[arguments.getInt("mode", BasePlanInputContract.Mode.Combined.ordinal())];
        mHasTaskInput = arguments.getBoolean("has_task_input", false);
        mIsEditable = arguments.getBoolean("is_editable", false);
        // Defaults to true, so the add-input row appears unless the argument explicitly turns it
        // off.
        mDisplayAddInput = arguments.getBoolean("display_add_input", true);
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void start() {
        // Any exception from registering is swallowed, so calling start again while already
        // registered does not stop the state reset below.
        try {
            mBus.register(this);
        } catch (Exception ignored) {
        }

        // Clears all input state. Until new data and the finished-loading flag arrive,
        // getInputDataState reports Loading, or Empty in Seed mode while mTask is null.
        mTask = null;
        mCropType = null;
        mTaskPrescriptions.clear();
        mRemovedTaskPrescriptions.clear();
        mTaskPrescriptionsFinishedLoading = false;

        // Button texts depend only on the mode read by loadFragmentData, so loadFragmentData must
        // run before start.
        mView.setAddButtonText(mMode.getAddButtonText(mContext));
        mView.setConfirmButtonText(mMode.getConfirmButtonText(mContext));
    }

    @Override
    public void stop() {
        // release resources before unregistering
        mBus.post(new ReleaseResourcesEvent());

        try {
            // Exceptions are swallowed so that stop can run when the presenter is not registered
            // on the bus.
            mBus.unregister(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setActionButtons(View addButton, View confirmButton) {
        // Stored for refresh, which wraps these views as list rows. Setting them takes effect only
        // on the next refresh.
        mAddButton = addButton;
        mConfirmButton = confirmButton;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker or mix editor still redraws the list, but changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            refresh();
            return;
        }

        // All five picker request codes are handled the same way. The picker returns the chosen
        // GenericInput as "result" and, when replacing, the generic input id of the prescription
        // to replace as "id".
        if (requestCode == Picker.Seed.getPickerRequestCode() ||
                requestCode == Picker.Chemical.getPickerRequestCode() ||
                requestCode == Picker.Fertilizer.getPickerRequestCode() ||
                requestCode == Picker.DryMixture.getPickerRequestCode() ||
                requestCode == Picker.TankMixture.getPickerRequestCode()) {

            @SuppressWarnings("ConstantConditions")
            GenericInput input = data.getParcelableExtra("result");
            String replaceId = data.getStringExtra("id");
            // With no id, the picked input is appended as a new prescription at the end of the
            // list.
            if (TextUtils.isEmpty(replaceId)) {
                addTemporaryInput(input, null, mTaskPrescriptions.size());
            } else {
                // replaceWithTemporaryInput appends instead when no prescription has that id.
                replaceWithTemporaryInput(input, replaceId);
            }
            refresh();
        } else if (requestCode == ACTION_VIEW_PLANNED_MIX) {
            // handles the result from EditMixActivity started in startEditMixActivity

            String replaceId = data.getStringExtra("id");
            if (data.hasExtra("result")) {

                @SuppressWarnings("ConstantConditions")
                Mixture updatedMixture = data.getParcelableExtra("result");
                // Mixture products flagged as removed in the editor are deleted before the mixture
                // is stored on a prescription.
                MixWrapper.deleteMixtureProductsMarkedAsRemoved(updatedMixture);
                // The same mixture id coming back means the mixture was edited rather than
                // swapped. The prescription found by that id keeps its identity and only its
                // mixture, rate and dates change.
                if (TextUtils.equals(updatedMixture.getId(), replaceId)) {
                    // update the existing prescription in place, do not create a new one
                    TaskMixture existing = (TaskMixture)getPrescriptionFor(updatedMixture.getId());
                    if (existing != null) {
                        existing.setModifyDate(DateTimeUtils.DatetimeISONow());
                        existing.setPrescribedRate(updatedMixture.getDefaultRate().clone());
                        existing.setMixture(updatedMixture);
                        // A null status or any value other than 7 marks both the prescription and
                        // its prescribed rate for upload. A status of 7 is left as it was.
                        if (existing.getSyncStatus() == null || existing.getSyncStatus().intValue() != 7) {
                            existing.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                            existing.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                        }
                    } else {
                        // If no prescription holds that mixture id, the edited mixture is added as
                        // a new prescription at the end of the list.
                        addTemporaryInput(updatedMixture, null, mTaskPrescriptions.size());
                    }
                } else {
                    // the mixture id changed, soft delete the original one and insert a new one
                    TaskPrescription prescription = getPrescriptionFor(replaceId);
                    if (prescription != null)
                        removePlanInput(prescription);
                    addTemporaryInput(updatedMixture, null, mTaskPrescriptions.size());
                }

            } else if (data.hasExtra("removed_mixture_id")) {
                // delete the task prescription
                TaskPrescription prescription = getPrescriptionFor(data.getStringExtra("removed_mixture_id"));
                if (prescription != null)
                    removePlanInput(prescription);
            }

            refresh();
        }
    }

    @Override
    public void onAddInputClicked() {
        // A null prescription tells addPlanInput that this adds a new input rather than replacing
        // one.
        addPlanInput(null);
    }

    @Override
    public void onInputTypeSelected(InputType inputType, TaskPrescription prescription) {

        // When replacing, the picker receives an object built from the current input's id alone,
        // as its current selection.
        Seed currentSeed = null;
        Product currentProduct = null;
        Mixture currentMixture = null;

        // The switch runs over the picker-facing InputType. Prescriptions are matched against the
        // networking model's InputType, a separate enum with Seed, Product and Mixture.
        switch (inputType) {
            case Seed:
                // Seed picking needs a crop type. Without one, or without a view, nothing opens
                // and the request is dropped silently.
                if (mCropType != null && mView != null) {
                    // Every seed already planned is passed to the picker, whatever its crop type.
                    List<Seed> existingSeeds = new ArrayList<>();
                    for (TaskPrescription _prescription : mTaskPrescriptions) {
                        if (_prescription.getGenericInput() != null && _prescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
                            existingSeeds.add((Seed)_prescription.getGenericInput());
                        }
                    }
                    if (prescription != null && prescription.getGenericInput() != null) {
                        currentSeed = new Seed(prescription.getGenericInput().getId());
                    }
                    mView.startActivityForResult(
                            ListPickerActivity.GetStartSeedIntent(mContext, mCropType, currentSeed, existingSeeds),
                            Picker.Seed.getPickerRequestCode()
                    );
                }
                break;
            case Chemical:
            case Fertilizer:
                if (mView != null) {
                    Product.Type filterType;
                    // Chemical and Fertilizer share one branch. The requested type decides both
                    // the product filter and the request code, so the result comes back under the
                    // matching picker code.
                    if (inputType == InputType.Fertilizer)
                        filterType = Product.Type.Fertilizer;
                    else
                        filterType = Product.Type.Chemical;

                    // Only products of the same type are collected. A fertilizer picker gets the
                    // planned fertilizers, not the planned chemicals.
                    List<Product> itemsToFilter = new ArrayList<>();
                    for (TaskPrescription _prescription : mTaskPrescriptions) {
                        if (_prescription.getGenericInput() != null &&
                                _prescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Product &&
                                ((Product)_prescription.getGenericInput()).getType() == filterType) {
                            itemsToFilter.add((Product)_prescription.getGenericInput());
                        }
                    }
                    Picker picker;
                    if (filterType == Product.Type.Fertilizer) {
                        picker = Picker.Fertilizer;
                    } else {
                        picker = Picker.Chemical;
                    }
                    if (prescription != null && prescription.getGenericInput() != null) {
                        currentProduct = new Product(prescription.getGenericInput().getId());
                    }
                    mView.startActivityForResult(ListPickerActivity.GetStartProductIntent(mContext, filterType, currentProduct, itemsToFilter), picker.getPickerRequestCode());
                }
                break;
            case DryMix:
            case TankMix:
                if (mView != null) {
                    Mixture.Type mixtureFilterType;
                    if (inputType == InputType.DryMix)
                        mixtureFilterType = Mixture.Type.Dry;
                    else
                        mixtureFilterType = Mixture.Type.Tank;

                    // Only mixtures of the requested kind are collected, as classified by
                    // Mixture.Type.From, so dry and tank mixtures are listed separately.
                    List<Mixture> itemsToFilter = new ArrayList<>();
                    for (TaskPrescription _prescription : mTaskPrescriptions) {
                        if (_prescription.getGenericInput() != null &&
                                _prescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture &&
                                Mixture.Type.From((Mixture)_prescription.getGenericInput()) == mixtureFilterType) {
                            itemsToFilter.add((Mixture)_prescription.getGenericInput());
                        }
                    }
                    Picker mixturePicker;
                    if (mixtureFilterType == Mixture.Type.Dry) {
                        mixturePicker = Picker.DryMixture;
                    } else {
                        mixturePicker = Picker.TankMixture;
                    }
                    if (prescription != null && prescription.getGenericInput() != null) {
                        currentMixture = new Mixture(prescription.getGenericInput().getId());
                    }
                    mView.startActivityForResult(ListPickerActivity.GetStartMixtureIntent(mContext, mixtureFilterType, currentMixture, itemsToFilter), mixturePicker.getPickerRequestCode());
                }
                break;
        }
    }

    @Override
    public void onConfirmClicked() {
        // Cleanup and save run only after every prescription passes validate, and the view is
        // finished last. A failed check posts a dialog and keeps the screen open.
        if (validate()) {
            cleanupBeforeSave();
            save();
            mView.onFinish();
        }
    }

    /**
     * Linear search by generic input id, returning the first match. Prescriptions without a
     * generic input never match, and null comes back when nothing matches.
     */
    private TaskPrescription getPrescriptionFor(String genericInputId) {
        for (TaskPrescription _taskPrescription : mTaskPrescriptions) {
            if (_taskPrescription.getGenericInput() != null &&
                    TextUtils.equals(genericInputId, _taskPrescription.getGenericInput().getId())) {
                return _taskPrescription;
            }
        }
        return null;
    }

    /**
     * A null prescription means a new input. A non-null one is the prescription the picked input
     * will replace.
     */
    private void addPlanInput(TaskPrescription prescription) {
        // mixtures skip the input type selection and are edited in EditMixActivity
        if (prescription != null && prescription.getInputType() ==
                com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
            startEditMixActivity(prescription);
        }

        // if there is only 1 possible type, go straight to picker
        else if (mMode.getInputTypes(mTask).size() == 1) {
            onInputTypeSelected(mMode.getInputTypes(mTask).get(0), prescription);
        }
        else if (mView != null) {
            // the prescription is passed to know which one to replace once a plan input has been selected
            mView.displayInputTypeSelection(prescription);
        }
    }

    /**
     * Soft delete: the prescription leaves the displayed list but is kept in
     * mRemovedTaskPrescriptions with a status that save can act on.
     */
    private void removePlanInput(TaskPrescription prescription) {
        mTaskPrescriptions.remove(prescription);
        mRemovedTaskPrescriptions.add(prescription);
        SyncModel syncModel = (SyncModel) prescription;
        // The prescription is cast to SyncModel. A status value of 7 is kept as it is, and every
        // other status becomes REMOVED.
        if (syncModel.getSyncStatus().intValue() != 7)
            syncModel.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
    }

    /**
     * Orders first by GenericInput.Delegate.COMPARATOR, and only ties between two seeds are broken
     * by crop type id. For example, two seeds with crop type ids "b" and "a" end up as "a", "b",
     * and a seed without a crop type sorts after both.
     */
    protected void sortTaskPrescriptions() {
        Collections.sort(mTaskPrescriptions, (o1, o2) -> {
            // sort based on type
            int sortResult = GenericInput.Delegate.COMPARATOR.compare(o1, o2);
            if (sortResult == 0) {
                if (o1.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed &&
                    o2.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
                    // if both are seeds, sort on crop type
                    String seed1CropTypeId = ((TaskSeed)o1).getSeed() != null ?
                            ((TaskSeed)o1).getSeed().getCropTypeId() :
                            null;
                    String seed2CropTypeId = ((TaskSeed)o2).getSeed() != null ?
                            ((TaskSeed)o2).getSeed().getCropTypeId() :
                            null;
                    // Seeds without a crop type id, including those with no seed attached, sort
                    // after seeds that have one.
                    if (seed1CropTypeId == null && seed2CropTypeId == null)
                        return 0;
                    else if (seed1CropTypeId == null)
                        return 1;
                    else if (seed2CropTypeId == null)
                        return -1;
                    else
                        return seed1CropTypeId.compareTo(seed2CropTypeId);
                } else {
                    return sortResult;
                }
            } else {
                return sortResult;
            }
        });
    }

    /**
     * Rebuilds every row from scratch. In the Loading state items stays null and the view receives
     * null.
     */
    @SuppressWarnings("unchecked")
    protected void refresh() {
        List<IFlexible> items = null;
        BasePlanInputContract.Presenter.InputDataState state = getInputDataState();
        switch (state) {
            case Empty:
                items = new ArrayList<>();
                items.add(new EmptyPlanInputView(null, mBus, mMode, mIsEditable));
                break;
            case Loaded:
                items = new ArrayList<>();
                // One header object is shared by all seed rows. The non-seed rows share the empty
                // sticky header.
                SeedPicker.CropTypeItemView cropTypeItemView = mCropType != null ? new SeedPicker.CropTypeItemView(mCropType) : null;
                EmptyStickyHeader emptyStickyHeader = new EmptyStickyHeader(R.id.empty_header);
                AbstractHeaderItem lastHeader = null;
                int headerCount = 0;
                // Reset so that a stale position is not kept when this pass builds no
                // remaining-to-plant row.
                mRemainingToPlantPosition = -1;
                for (TaskPrescription prescription : mTaskPrescriptions) {
                    AbstractHeaderItem header = null;
                    if (prescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed &&
                            prescription.getGenericInput() != null) {
                        header = cropTypeItemView;
                    } else {
                        header = emptyStickyHeader;
                    }
                    // If mCropType is null, cropTypeItemView is null, and a seed prescription with
                    // a seed set gets no row.
                    if (header != null) {
                        // The adapter shows a header before each run of rows under a new header.
                        if (!header.equals(lastHeader)) {
                            lastHeader = header;
                            headerCount++;
                        }
                        items.add(new PlanInputSectionableItem(
                                mContext,
                                mBus,
                                header,
                                mLoaderManager,
                                PlanInputItemContract.PackTaskPrescription(prescription),
                                getDisplayParams(prescription)
                        ));
                    }
                }
                // The add-input row is always added but is only clickable when editable. Its
                // clicks go to the view as listener.
                if (mAddButton != null && mDisplayAddInput) {
                    SimpleSectionableItem item = new SimpleSectionableItem(null, mAddButton);
                    item.setEnabled(mIsEditable);
                    item.setOnClickListener(this.mView);
                    items.add(item);
                }
                // Loaded is only reported for a non-empty list, so get(0) has an element. Only the
                // first prescription decides, so the row appears when a seed with its seed set
                // sorts first.
                boolean shouldDisplayRemainingToPlant = mTaskPrescriptions.get(0).getGenericInput() != null &&
                        mTaskPrescriptions.get(0).getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed;
                if (shouldDisplayRemainingToPlant) {
                    // Computed without notifying the view, because the row built next already
                    // carries the new value.
                    computeRemainingToPlant(false);
                    // Rows added so far plus the headers the adapter inserts. For example, a crop
                    // header, two seeds and the add row give 3 + 1 = 4.
                    mRemainingToPlantPosition = items.size() + headerCount;
                    items.add(new RemainingToPlantView(
                            mContext,
                            null,
                            mRemainingToPlant,
                            mAreaInDefaultOrgUnit
                    ));
                }
                this.mView.setShouldDisplayRemainingToPlant(shouldDisplayRemainingToPlant);
                if (mConfirmButton != null) {
                    SimpleSectionableItem confirmFab = new SimpleSectionableItem(null, mConfirmButton);
                    confirmFab.setOnClickListener(this.mView);
                    confirmFab.setEnabled(mIsEditable);
                    items.add(confirmFab);
                }
                break;
        }
        if (mView != null)
            mView.setItems(items);
    }

    /**
     * Seed mode first checks the task. A task missing its boundary shape, crop type or crop
     * preference forces Loading, and no task leaves Empty to be overridden below.
     */
    private BasePlanInputContract.Presenter.InputDataState getInputDataState() {
        BasePlanInputContract.Presenter.InputDataState state = BasePlanInputContract.Presenter.InputDataState.Empty;
        if (mMode == BasePlanInputContract.Mode.Seed) {
            if (mTask != null) {
                if (mTask.getBoundaryShape() == null || mTask.getCropType() == null || mTask.getCropType().getCropPreference() == null)
                    state = BasePlanInputContract.Presenter.InputDataState.Loading;
                else
                    state = BasePlanInputContract.Presenter.InputDataState.Loaded;
            }
        }
        // After that, the prescriptions decide. Not finished gives Loading, an empty list gives
        // Empty, and otherwise any prescription still lacking data turns Loaded into Loading.
        if (state == BasePlanInputContract.Presenter.InputDataState.Loading) {
            // state is already loading here
        } else if (mTaskPrescriptionsFinishedLoading) {
            if (mTaskPrescriptions.size() == 0) {
                state = BasePlanInputContract.Presenter.InputDataState.Empty;
            } else {
                state = BasePlanInputContract.Presenter.InputDataState.Loaded;
                for (TaskPrescription prescription : mTaskPrescriptions) {
                    // A prescription counts as loaded only with its generic input set, the input's
                    // rate valid and its planned rate valid. One incomplete entry keeps the whole
                    // list in Loading.
                    if (prescription.getGenericInput() == null ||
                            !prescription.getGenericInput().getRate().isValid() ||
                            !prescription.getPlannedRate().isValid()) {
                        // there is still data to be loaded
                        state = BasePlanInputContract.Presenter.InputDataState.Loading;
                        break;
                    }
                }
            }
        } else {
            // task prescriptions have not finished loading yet
            // keep the Loading state
            state = BasePlanInputContract.Presenter.InputDataState.Loading;
        }
        return state;
    }

    @Subscribe
    public void onRecomputeRemainingToPlantEvent(RemainingToPlantEvent event) {
        // Triggered through the bus and redraws only the remaining-to-plant row at the position
        // recorded by the last refresh.
        computeRemainingToPlant(true);
    }

    abstract public PlanInputItemContract.View.DisplayParams getDisplayParams(TaskPrescription taskPrescription);

    /**
     * Wraps a picked input in a new prescription with a random UUID, marked ADDED and inserted at
     * positionInList. Only seeds use inherritedArea as their planned area, and it defaults to 0.0.
     */
    protected void addTemporaryInput(GenericInput input, Double inherritedArea, int positionInList) {
        Preconditions.checkNotNull(input);
        // Returns without adding anything if no task with an id is loaded, because every
        // prescription must reference the task id.
        if (mTask == null || TextUtils.isEmpty(mTask.getId()))
            return;

        Unit areaAccordingToUnit = SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit();
        String dateTimeNow = DateTimeUtils.DatetimeISONow();
        // Create and modify dates share one timestamp. Each branch clones the input's rate, so
        // later edits to the planned rate do not reach the input's own rate object.
        switch (input.getInputType()) {
            case Seed:
                // inherrit area if set
                TaskSeed taskSeed = new TaskSeed(
                        UUID.randomUUID().toString(),
                        (Seed)input,
                        mTask.getId(),
                        inherritedArea != null ? inherritedArea : 0.0d,
                        areaAccordingToUnit,
                        input.getRate().clone()
                );
                taskSeed.setModifyDate(dateTimeNow);
                taskSeed.setCreateDate(dateTimeNow);
                // The freshly cloned rate is marked IN_SYNC while the prescription itself is
                // ADDED.
                taskSeed.getPlannedRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                taskSeed.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                mTaskPrescriptions.add(positionInList, taskSeed);
                break;
            case Product:
                TaskProduct taskProduct = new TaskProduct(
                        UUID.randomUUID().toString(),
                        (Product)input,
                        mTask.getId(),
                        input.getRate().clone()
                );
                taskProduct.setModifyDate(dateTimeNow);
                taskProduct.setCreateDate(dateTimeNow);
                taskProduct.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                taskProduct.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                mTaskPrescriptions.add(positionInList, taskProduct);
                break;
            case Mixture:
                Mixture _mixture = (Mixture) input;
                // A template mixture is never attached directly. A clone named with the copy_of
                // string keeps a link to its template, and it, its default rate and all its
                // products are marked ADDED.
                if (_mixture.getTemplate() != null && _mixture.getTemplate()) {
                    _mixture = _mixture.clone();
                    _mixture.setParentMixtureId(input.getId());
                    _mixture.setParentMixture((Mixture) input);
                    _mixture.setName(mContext.getString(R.string.copy_of, _mixture.getName()));
                    _mixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    _mixture.getDefaultRate().setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    for (MixtureProduct mixtureProduct : _mixture.getMixtureProducts()) {
                        mixtureProduct.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                    }
                }
                // The prescribed rate comes from the possibly cloned mixture's default rate and is
                // cloned again, separate from the mixture's own rate.
                TaskMixture taskMixture = new TaskMixture(
                        UUID.randomUUID().toString(),
                        _mixture,
                        mTask.getId(),
                        _mixture.getDefaultRate().clone()
                );
                taskMixture.setModifyDate(dateTimeNow);
                taskMixture.setCreateDate(dateTimeNow);
                taskMixture.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                taskMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                mTaskPrescriptions.add(positionInList, taskMixture);
                break;
        }
    }

    /**
     * index counts the entries visited, so after the loop it holds the position of the match. It
     * is only used when found is true.
     */
    private void replaceWithTemporaryInput(GenericInput input, String replaceId) {
        int index = -1;
        boolean found = false;
        for (TaskPrescription taskPrescription : mTaskPrescriptions) {
            index++;
            if (taskPrescription.getGenericInput() != null && TextUtils.equals(taskPrescription.getGenericInput().getId(), replaceId)) {
                found = true;
                break;
            }
        }
        // a replace of the same id occured
        if (found) {
            // Removing first and then inserting at the same index keeps the order. For example,
            // replacing B in [A, B, C] gives [A, C] and then [A, B', C].
            TaskPrescription prescription = mTaskPrescriptions.get(index);
            removePlanInput(prescription);
            // The old prescription's planned area is handed over, so a replaced seed keeps its
            // area. Products and mixtures ignore it.
            addTemporaryInput(input, prescription.getPlannedArea().getValue(), index);
        }
        // a new input was added
        else {
            addTemporaryInput(input, null, mTaskPrescriptions.size());
        }
    }

    // computes the value the RemainingToPlant item displays
    private void computeRemainingToPlant(boolean updateView) {
        try {
            // compute using planted totals vs boundary area
            mAreaInDefaultOrgUnit = mSIUnits.convertToOrganizationDefaultAreaUnit(mTask.getBoundaryShape().getArea());
            Double remaining = mAreaInDefaultOrgUnit - computePlantedAreaInDefaultOrgAreaUnit();
            Double toSet;
            // Differences smaller than 0.005 are shown as zero. For example, 10.0 - 9.997 = 0.003
            // becomes 0.0, while 10.0 - 9.99 keeps 0.01. A negative result means more area is
            // planned than the boundary holds.
            if (Math.abs(remaining) < 0.005) {
                toSet = 0.0d;
            } else {
                toSet = remaining;
            }
            mRemainingToPlant.setValue(toSet);
            mRemainingToPlant.setUnit(mSIUnits.getOrganizationDefaultAreaUnit());
        } catch (Exception e) {
            // the area could not be computed, display no value
            mRemainingToPlant.setValue(null);
            mRemainingToPlant.setUnit(mSIUnits.getOrganizationDefaultAreaUnit());
        }
        // Only the bus event passes true. refresh passes false because it builds the row right
        // after computing.
        if (updateView) {
            // The position is recorded when the rows are built and includes the inserted headers.
            // With a crop type header, three seeds and the add-input row, it is 5.
            mView.notifyItemChanged(mRemainingToPlantPosition);
        }
    }

    /**
     * Sums the planned area of every prescription that has a generic input and a valid area value,
     * whatever its input type. Each area is converted from its own unit to the organization unit
     * first.
     */
    private Double computePlantedAreaInDefaultOrgAreaUnit() {
        Double planted = 0.0d;
        for (TaskPrescription prescription : mTaskPrescriptions) {
            if (prescription.getGenericInput() != null) {
                if (DoubleUtils.isValid(prescription.getPlannedArea().getValue()))
                    planted += mSIUnits.convert(prescription.getPlannedArea().getValue(),
                                                prescription.getPlannedArea().getUnit(),
                            mSIUnits.getOrganizationDefaultAreaUnit());
            }
        }
        return planted;
    }

    /**
     * Checks prescriptions in list order and stops at the first failure, posting one dialog. For
     * example, a rate with numerator 0 fails even if its rate object is valid.
     */
    private boolean validate() {
        for (TaskPrescription prescription : mTaskPrescriptions) {
            Rate prescribedRate = prescription.getPlannedRate();
            if (!prescribedRate.isValid() || Double.compare(prescribedRate.getNumerator(), 0.0d) <= 0) {
                // could not find a rate that was valid or that is above zero
                mBus.post(new DialogEvent(mContext.getString(R.string.error), mContext.getString(R.string.invalid_prescribed_rate),
                        mContext.getString(R.string.dialog_ok), null, null, null));
                return false;
            } else {
                PlanInputItemContract.AvailableFields fields = new PlanInputItemContract.AvailableFields(prescription.getInputType());
                // The planned area is checked only for input types whose planned total is visible.
                // Zero passes, while null or negative values fail.
                if (fields.isPlannedTotalVisible() &&
                        (prescription.getPlannedArea().getValue() == null ||
                         Double.compare(prescription.getPlannedArea().getValue(), 0.0d) < 0)) {
                    mBus.post(new DialogEvent(null, mContext.getString(R.string.invalid_planned_area),
                            mContext.getString(R.string.dialog_ok), null, null, null));
                    return false;
                }
            }
            // Mixtures are further checked by MixWrapper.validateMixture. Its
            // IllegalArgumentException message becomes the dialog text, with the mixture name as
            // title.
            if (prescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture
                    && prescription.getGenericInput() != null) {
                Mixture mixture = (Mixture)prescription.getGenericInput();
                try {
                    MixWrapper.validateMixture(mContext, mixture);
                } catch (IllegalArgumentException e) {
                    // could not validate the mixture
                    // display the message with the option to edit it
                    mBus.post(new DialogEvent(mixture.getName(), e.getMessage(),
                            mContext.getString(R.string.dialog_ok),
                            mContext.getString(R.string.edit), null,
                            (dialog, which) -> onPlanInputEvent(new PlanInputEvent(prescription, PlanInputEvent.Action.Edit))));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on every mixture prescription with a mixture set, right before save. The return value
     * of removeWaterCarrierFromMixture is not used here.
     */
    private void cleanupBeforeSave() {
        for (TaskPrescription taskPrescription : mTaskPrescriptions) {
            if (taskPrescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture &&
                taskPrescription.getGenericInput() != null) {
                MixWrapper.removeWaterCarrierFromMixture((Mixture)taskPrescription.getGenericInput());
            }
        }
    }

    /**
     * Called only from onConfirmClicked, after validate has passed and cleanupBeforeSave has run.
     */
    public abstract void save();

    @Subscribe
    public void onPlanInputEvent(PlanInputEvent event) {
        if (event == null)
            return;

        switch (event.getAction()) {
            // Add does not refresh here. The list changes only when the picker or mix editor
            // result arrives in onActivityResult.
            case Add:
                addPlanInput(event.getTaskPrescription());
                break;
            case Edit:
                // Edit only acts on mixture prescriptions. Seeds and products are edited by
                // replacing them through Add.
                if (event.getTaskPrescription() != null
                        && event.getTaskPrescription().getInputType() ==
                                com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
                    startEditMixActivity(event.getTaskPrescription());
                }
                break;
            case Remove:
                // Remove redraws right away, and the remaining-to-plant figure is recomputed if
                // the first prescription is still a seed.
                if (event.getTaskPrescription() != null) {
                    removePlanInput(event.getTaskPrescription());
                    refresh();
                }
                break;
        }
    }

    @Subscribe
    public void onConfirmEvent(ConfirmEvent event) {
        // A confirm coming through the bus follows the same validate, cleanup, save and finish
        // path as the button.
        onConfirmClicked();
    }

    /**
     * Does nothing unless the prescription has a mixture and a task with an id is loaded. The
     * result comes back to onActivityResult under ACTION_VIEW_PLANNED_MIX.
     */
    private void startEditMixActivity(TaskPrescription prescription) {
        if (prescription.getGenericInput() != null && mTask != null && !TextUtils.isEmpty(mTask.getId())) {
            // Collects the ids of all planned mixtures, including the one being edited, and passes
            // them to EditMixActivity.
            ArrayList<String> existingMixIds = new ArrayList<>();
            for (TaskPrescription existing : mTaskPrescriptions) {
                if (existing.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture &&
                        existing.getGenericInput() != null) {
                    existingMixIds.add(existing.getGenericInput().getId());
                }
            }
            // The editor receives the mixture as returned by removeWaterCarrierFromMixture.
            // Whether it is a tank mix is decided from that mixture by Mixture.Type.From.
            Mixture mixtureToEdit = MixWrapper.removeWaterCarrierFromMixture((Mixture)prescription.getGenericInput());
            Intent intent = EditMixActivity.GetStartIntent(mContext, mTask, null, mIsEditable, mHasTaskInput,
                    EditMixContract.Type.PLAN_MIX,
                    Mixture.Type.From(mixtureToEdit) == Mixture.Type.Tank,
                    mixtureToEdit, existingMixIds,
                    null, null, true, false, null);
            mView.startActivityForResult(intent, ACTION_VIEW_PLANNED_MIX);
        }
    }
}
