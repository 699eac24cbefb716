/*
 * Drives the screen that creates, plans or records a mixture of products, and hands the result
 * back to the activity that opened it. loadActivityData reads the inputs from saved state or the
 * launching intent, and it must run before start, which switches on the type it sets. start loads
 * the mixture, and the parent template first if one is referenced, then loads each product into a
 * ConversionManager. onLoadFinished, the manager's listener callback, then either wraps the
 * mixture in a new MixWrapper for the view or only recomputes it. Each user edit changes the
 * wrapper and then keeps the carrier (tank mixes) or the application rate (dry mixes) in step.
 * Picker screens answer through onActivityResult, and getResultIntent packs what is returned.
 */
package com.taltevik.workorders.activities.editmix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.MixCalculatorActivity;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Scoped to one activity, and also registered as the listener of both the conversion manager and
 * the dependency loader, so their callbacks arrive in onLoadFinished and dataLoaded.
 */
@PerActivity
public class EditMixPresenter implements EditMixContract.Presenter, ConversionManager.OnLoadFinishedListener, DependencyLoaderManager.OnDataLoadedListener {
    /**
     * Request codes for the unit pickers. onActivityResult checks the Picker codes before these,
     * so a Picker code equal to one of these values would take the Picker branch instead.
     */
    private static final int CODE_SELECT_MIXTURE_RATE_NUMERATOR = 0;
    private static final int CODE_SELECT_MIXTURE_PRODUCT_NUMERATOR = 1;
    private static final int CODE_SELECT_MIXTURE_PRODUCT_DENOMINATOR = 2;

    @Inject Context mContext;
    @Inject EditMixContract.View mView;
    @Inject Bus mBus;
    /**
     * Built in the constructor rather than injected, and destroyed in stop.
     */
    private ConversionManager mConversionManager;
    /**
     * When true, the next conversion load builds a new MixWrapper from mCurrentMixture; when
     * false, it only recomputes carrier or rate on the existing wrapper. onNewMixtureLoaded sets
     * it, while start (for CREATE_MIX) and onReloadMixtureRequested clear it.
     */
    private boolean mShouldInvalidateConversions;
    @FromActivity @Inject DependencyLoaderManager mDependencyLoaderManager;

    private MixWrapper mMixWrapper;
    /**
     * The mixture being edited; after a template is picked it is a renamed copy of that template.
     */
    private Mixture mCurrentMixture;
    /**
     * The mixture passed in by the caller; it is the one written to saved state and reloaded by
     * start.
     */
    private Mixture mForwardedMixture;
    private Task mTask;
    /**
     * Ids passed to the mixture picker as exclusions; an empty list is sent when this is null.
     */
    private ArrayList<String> mExcludedMixturesIds;
    private Actual.Area mActualArea;
    private Actual.Total mActualTotal;
    private EditMixContract.Type mType;
    private boolean mUpdateCarrierOnly;
    private boolean mIsTankMix;
    private boolean mHasTaskInput;
    private boolean mIsEditable;
    /**
     * Forwarded to the mix calculator; cleared once a loaded mixture replaces an existing current
     * one.
     */
    private String mTaskMixtureId;
    private String mSelectedMixtureId;
    /**
     * Id of the most recently loaded mixture, before any template copy. The mixture picker marks
     * it as selected in preference to the wrapper's id.
     */
    private String mOriginalMixtureId;
    /**
     * Id reported to the caller as "removed_mixture_id"; it is set when a loaded mixture replaces
     * one the caller already knows.
     */
    private String mRemovedMixtureId;
    private boolean mIsActualRateSelected;
    private boolean mPlannedMixHasActuals;
    private String mLastUpdated;

    @Inject
    EditMixPresenter(Context context, @FromActivity LoaderManager loaderManager, Bus bus) {
        // The application rate starts in carrier-only mode, so a tank mix first absorbs rate
        // changes in its carrier.
        mUpdateCarrierOnly = true;
        mShouldInvalidateConversions = true;
        // Starts with no conversion contexts; reloadConversionManager adds them after each mixture
        // or product load.
        mConversionManager = new ConversionManager(context, loaderManager, new ArrayList<>(), bus, SIUnits.getInstance(context));
        mConversionManager.setListener(this);
    }

    @Override
    public void start() {
        // CREATE_MIX builds an empty mixture and shows it at once, without waiting for
        // conversions. Clearing the flag means later conversion loads, for example after a product
        // is added, recompute this wrapper instead of replacing it.
        switch (mType) {
            case CREATE_MIX: {
                mShouldInvalidateConversions = false;
                mCurrentMixture = MixWrapper.createNewMixture(mContext, mIsTankMix);
                mActualArea = new Actual.Area(null, Unit.NO_UNIT);
                mActualTotal = new Actual.Total(null, Unit.NO_UNIT);
                mMixWrapper = new MixWrapper(mContext, mBus, mType, mCurrentMixture, mActualArea, mActualTotal, false, null);
                mView.setMixture(mMixWrapper);
                break;
            }
            // Planned and actual mixes both start from the forwarded mixture; its id is later
            // returned as "id" in every result intent.
            case PLAN_MIX:
            case ACTUAL_MIX: {
                mSelectedMixtureId = mForwardedMixture.getId();
                // With a parent id, the parent template is loaded first and dataLoaded continues
                // with onNewMixtureLoaded; without one, the mixture is loaded directly.
                if (!TextUtils.isEmpty(mForwardedMixture.getParentMixtureId())) {
                    Mixture.Type type = mIsTankMix ? Mixture.Type.Tank : Mixture.Type.Dry;
                    mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.ParentTemplateMixture(type, mForwardedMixture.getParentMixtureId()), this);
                } else {
                    onNewMixtureLoaded(mForwardedMixture);
                }

                break;
            }
        }
    }

    @Override
    public void stop() {
        // Releases the conversion manager when the screen stops.
        if (mConversionManager != null) {
            mConversionManager.destroy();
        }
    }

    /**
     * Saved state takes precedence over the intent. Only the saved-state branch restores the
     * removed mixture id, and only the intent branch falls back to building a Task from "task_id".
     * fullyEditable ends up true in all three branches.
     */
    @Override
    public void loadActivityData(Intent intent, Bundle state) {
        boolean fullyEditable = false;

        if (state != null) {
            mTask = state.getParcelable("task");
            mTaskMixtureId = state.getString("task_mixture_id");
            mIsEditable = state.getBoolean("is_editable", false);
            mHasTaskInput = true;
            mType = (EditMixContract.Type) state.getSerializable("edit_mix_type");
            mIsTankMix = state.getBoolean("tank_mixture", false);
            mForwardedMixture = state.getParcelable("mixture");
            mExcludedMixturesIds = state.getStringArrayList("excluded_ids");
            mActualArea = state.getParcelable("actual_area");
            mActualTotal = state.getParcelable("actual_total");
            mRemovedMixtureId = state.getString("removed_mixture");
            // With no stored value the actual rate is treated as selected.
            mIsActualRateSelected = state.getBoolean("actual_rate_selected", true);
            mPlannedMixHasActuals = state.getBoolean("planned_mix_has_actuals", false);
            mLastUpdated = state.getString("last_updated");
            fullyEditable = true;
        } else if (intent != null) {
            mTask = intent.getParcelableExtra("task");
            // When the intent carries no parcelled task, a Task is built from the id extra only.
            if (mTask == null) {
                mTask = new Task(intent.getStringExtra("task_id"));
            }
            mTaskMixtureId = intent.getStringExtra("task_mixture_id");
            mIsEditable = intent.getBooleanExtra("is_editable", false);
            mHasTaskInput = true;
            mType = (EditMixContract.Type) intent.getSerializableExtra("edit_mix_type");
            mIsTankMix = intent.getBooleanExtra("tank_mixture", false);
            mForwardedMixture = intent.getParcelableExtra("mixture");
            mExcludedMixturesIds = intent.getStringArrayListExtra("excluded_ids");
            mActualArea = intent.getParcelableExtra("actual_area");
            mActualTotal = intent.getParcelableExtra("actual_total");
            fullyEditable = true;
            mIsActualRateSelected = intent.getBooleanExtra("actual_rate_selected", true);
            mPlannedMixHasActuals = intent.getBooleanExtra("planned_mix_has_actuals", false);
            mLastUpdated = intent.getStringExtra("last_updated");
        } else {
            fullyEditable = true;
        }

        // Empty defaults with a null value and NO_UNIT, so later code always has an area and a
        // total to read. They also cover the case where onSaveInstanceState skipped them because
        // they had no value.
        if (mActualArea == null) {
            mActualArea = new Actual.Area(null, Unit.NO_UNIT);
        }

        if (mActualTotal == null) {
            mActualTotal = new Actual.Total(null, Unit.NO_UNIT);
        }

        mView.setIsEditable(mIsEditable);
        // The last argument is true only for an editable screen with task input and a forwarded
        // mixture that is not marked as a template.
        mView.setUpToolbar(mType, mIsTankMix,
                mIsEditable && mHasTaskInput && mForwardedMixture != null && (mForwardedMixture.getTemplate() == null || !mForwardedMixture.getTemplate()) && fullyEditable);
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Optional values are written only when set, so a restore reads null for them and
        // loadActivityData falls back to its defaults. Only the forwarded mixture is stored, and
        // after a restore start rebuilds the wrapper from it.
        out.putBoolean("is_editable", mIsEditable);
        out.putBoolean("has_task_input", mHasTaskInput);
        out.putSerializable("edit_mix_type", mType);
        out.putBoolean("tank_mixture", mIsTankMix);

        if (mTask != null) {
            out.putParcelable("task", mTask);
        }

        if (!TextUtils.isEmpty(mTaskMixtureId)) {
            out.putString("task_mixture_id", mTaskMixtureId);
        }

        if (mForwardedMixture != null) {
            out.putParcelable("mixture", mForwardedMixture);
        }

        if (mExcludedMixturesIds != null && !mExcludedMixturesIds.isEmpty()) {
            out.putStringArrayList("excluded_ids", mExcludedMixturesIds);
        }

        // An area or total is stored only when it holds a value.
        if (mActualArea != null && mActualArea.getValue() != null) {
            out.putParcelable("actual_area", mActualArea);
        }

        if (mActualTotal != null && mActualTotal.getValue() != null) {
            out.putParcelable("actual_total", mActualTotal);
        }

        if (mRemovedMixtureId != null) {
            out.putString("removed_mixture", mRemovedMixtureId);
        }

        out.putBoolean("actual_rate_selected", mIsActualRateSelected);
        out.putBoolean("planned_mix_has_actuals", mPlannedMixHasActuals);

        if (!TextUtils.isEmpty(mLastUpdated)) {
            out.putString("last_updated", mLastUpdated);
        }
    }

    @Override
    public void onAddProductClicked() {
        // Only records an analytics event; the product picker itself is opened through
        // onProductPickerRequested.
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_add_a_product), getMixpanelScreenName(mType));
    }

    @Override
    public void onResume() {
        Config.Mixpanel.ViewScreen(mContext, getMixpanelScreenName(mType));
    }

    /**
     * Maps the screen type to the screen name used by analytics; the empty string is returned only
     * if no case matches.
     */
    private String getMixpanelScreenName(EditMixContract.Type type) {
        switch (type) {
            case CREATE_MIX: {
                return mContext.getString(R.string.screen_create_mix);
            }

            case PLAN_MIX: {
                return mContext.getString(R.string.screen_plan_mix);
            }

            case ACTUAL_MIX: {
                return mContext.getString(R.string.screen_actual_mix);
            }
        }

        return "";
    }

    @Override
    public void onDeleteMix() {
        // Posts a confirmation dialog on the bus. When it is confirmed, getResultIntent with
        // removal requested builds an intent holding the removed and selected mixture ids, and the
        // screen finishes with it.
        DialogEvent event = new DialogEvent(null, mContext.getString(R.string.generic_delete_confirmation, mMixWrapper.getName()),
                mContext.getString(R.string.delete),
                mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent resultIntent = getResultIntent(true, null);

                if (resultIntent != null) {
                    mView.setResult(Activity.RESULT_OK, resultIntent);
                } else {
                    mView.setResult(Activity.RESULT_CANCELED);
                }

                mView.onFinish();
            }
        }, null);
        mBus.post(event);
    }

    @Override
    public void onBackPressed() {
        // Back and cancel both finish without setting a result here.
        mView.onFinish();
    }

    @Override
    public void onCancelPressed() {
        mView.onFinish();
    }

    @Override
    public void onMixNameChanged(MixWrapper mixWrapper, String name) {
        // Preconditions.checkNotNull throws a NullPointerException on a null wrapper, and the same
        // holds in the other handlers below.
        Preconditions.checkNotNull(mixWrapper);
        mixWrapper.setName(name);
    }

    @Override
    public void onMixNameClick(MixWrapper mixWrapper) {
        Preconditions.checkNotNull(mixWrapper);
        mView.showMixturePopup();
    }

    @Override
    public void onActualModeSwitched(boolean isActualRateSelected) {
        // The flag is read by the view through isActualRateSelected, so the whole screen is
        // redrawn.
        mIsActualRateSelected = isActualRateSelected;
        mView.refresh(EditMixContract.View.RefreshType.EntireScreen);
    }

    @Override
    public boolean isActualRateSelected() {
        return mIsActualRateSelected;
    }

    @Override
    public void onApplicationRateUpdateModeSwitched(boolean updateCarrierOnly) {
        // Records which update mode was chosen; the flag is read by
        // updateMixForNewApplicationRate.
        if (updateCarrierOnly) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_carrier_only), getMixpanelScreenName(mType));
        } else {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_all_products), getMixpanelScreenName(mType));
        }

        mUpdateCarrierOnly = updateCarrierOnly;
    }

    @Override
    public boolean updateCarrierOnly() {
        return mUpdateCarrierOnly;
    }

    @Override
    public void onApplicationRateChanged(MixWrapper mixWrapper, String value) {
        Preconditions.checkNotNull(mixWrapper);

        Config.Mixpanel.ApplicationRateChanged(mContext, getMixpanelScreenName(mType));

        // Text that does not parse, that DoubleUtils rejects, or that is zero or negative (for
        // example "abc", "0" or "-2") shows an error dialog. The rate field is then refreshed from
        // the unchanged wrapper.
        Double doubleValue = null;
        try {
            doubleValue = Double.valueOf(value);
            if (!DoubleUtils.isValid(doubleValue)) {
                doubleValue = null;
            }
        } catch (Exception ignore) {
        }

        if (doubleValue == null || Double.compare(doubleValue, 0.0d) <= 0) {
            mBus.post(new DialogEvent(null, mContext.getString(R.string.mixture_app_rate_invalid_value), mContext.getString(R.string.dialog_ok), null, null, null));
            mView.refresh(EditMixContract.View.RefreshType.ApplicationRate);
            return;
        }

        // The old rate is cloned before the new value is set, so the value before the change is
        // kept whether or not setApplicationRate alters the existing Rate in place.
        Rate oldRate = mixWrapper.getApplicationRate().clone();
        mixWrapper.setApplicationRate(doubleValue);

        // Ratio of new to old computed rate: a change from 10 to 15 gives 1.5. If compute throws,
        // or DoubleUtils rejects the quotient, the factor stays null.
        Double scaleFactor = null;
        try {
            scaleFactor = mixWrapper.getApplicationRate().compute() / oldRate.compute();
            if (!DoubleUtils.isValid(scaleFactor)) {
                scaleFactor = null;
            }
        } catch (Exception ignore) {
        }
        updateMixForNewApplicationRate(scaleFactor, false);
    }

    @Override
    public void onApplicationRateUnitClick(MixWrapper mixWrapper) {
        Preconditions.checkNotNull(mixWrapper);

        // Mixed organizations choose the whole rate from a list, which returns under Picker.Rate.
        // Others choose only the numerator unit, which returns under
        // CODE_SELECT_MIXTURE_RATE_NUMERATOR.
        if (SIUnits.getInstance(mContext).isMixedOrganization()) {
            startRateSelectionActivity(mixWrapper.getAvailableApplicationRates(), mixWrapper.getApplicationRate());
        } else {
            startUnitSelectionActivity(null, mixWrapper.getAvailableUnitsForApplicationRateNumerator(), CODE_SELECT_MIXTURE_RATE_NUMERATOR,
                    mixWrapper.getApplicationRate().getNumeratorUnit(), null);
        }
    }

    @Override
    public void onMixCalculatorClick(Unit rateUnit) {
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_mix_calculator), getMixpanelScreenName(mType));
        Preconditions.checkNotNull(rateUnit);
        startMixCalulatorActivity();
    }

    @Override
    public void onCarrierClick(MixtureProduct carrier) {
        Preconditions.checkNotNull(carrier);
        mView.showProductPopup(carrier);
    }

    @Override
    public void onProductClick(MixtureProduct mixtureProduct) {
        Preconditions.checkNotNull(mixtureProduct);
        mView.showProductPopup(mixtureProduct);
    }

    @Override
    public void onDeleteProduct(final MixtureProduct mixtureProduct) {
        // The deletion runs only when the user confirms the dialog.
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_remove_a_product), getMixpanelScreenName(mType));

        Preconditions.checkNotNull(mixtureProduct);
        mBus.post(new DialogEvent(null,
                mContext.getString(R.string.generic_delete_confirmation, mixtureProduct.getProductName()),
                mContext.getString(R.string.delete), mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is taken before deletion so the view can remove that row; indexOf
                // gives -1 when the product is not in the list. The carrier or rate is then
                // recomputed and every row redrawn.
                int deletedMixtureProductItemPosition = mMixWrapper.getMixtureProducts().indexOf(mixtureProduct);
                mMixWrapper.deleteMixtureProduct(mixtureProduct);
                mView.refresh(EditMixContract.View.RefreshType.RemoveMixtureProduct, deletedMixtureProductItemPosition);
                updateMixForMixtureProductChanges(true);
            }
        }, null));
    }

    @Override
    public void onProductRateNumeratorChanged(MixtureProduct mixtureProduct, String value) {
        Preconditions.checkNotNull(mixtureProduct);

        Config.Mixpanel.ProductRateChanged(mContext, getMixpanelScreenName(mType));

        Double doubleValue = null;
        try {
            doubleValue = Double.valueOf(value);
        } catch (Exception ignore) {
        }
        mMixWrapper.setRateValueForMixtureProduct(mixtureProduct, doubleValue, EditMixContract.Presenter.RateUnitSelectionType.Numerator);
        updateMixForMixtureProductChanges(false);
    }

    @Override
    public void onProductRateNumeratorUnitClick(MixtureProduct mixtureProduct) {
        Preconditions.checkNotNull(mixtureProduct);
        // The numerator picker receives the product's unit config when a product is attached,
        // while the denominator picker receives none. The mixture product id is read back from
        // "parent_id" in onActivityResult.
        startUnitSelectionActivity(mixtureProduct.getProduct() != null ? mixtureProduct.getProduct().getUnitConfig() : null,
                mMixWrapper.getAvailableUnitsForMixtureProduct(mixtureProduct, EditMixContract.Presenter.RateUnitSelectionType.Numerator),
                CODE_SELECT_MIXTURE_PRODUCT_NUMERATOR,
                mixtureProduct.getRate().getNumeratorUnit(),
                mixtureProduct.getId());
    }

    @Override
    public void onProductRateDenominatorChanged(MixtureProduct mixtureProduct, String value) {
        Preconditions.checkNotNull(mixtureProduct);

        Config.Mixpanel.ProductRateChanged(mContext, getMixpanelScreenName(mType));

        Double doubleValue = null;
        try {
            doubleValue = Double.valueOf(value);
        } catch (Exception ignore) {
        }
        mMixWrapper.setRateValueForMixtureProduct(mixtureProduct, doubleValue, EditMixContract.Presenter.RateUnitSelectionType.Denominator);
        updateMixForMixtureProductChanges(false);
    }

    @Override
    public void onProductRateDenominatorUnitClick(MixtureProduct mixtureProduct) {
        Preconditions.checkNotNull(mixtureProduct);
        startUnitSelectionActivity(null,
                mMixWrapper.getAvailableUnitsForMixtureProduct(mixtureProduct, EditMixContract.Presenter.RateUnitSelectionType.Denominator),
                CODE_SELECT_MIXTURE_PRODUCT_DENOMINATOR,
                mixtureProduct.getRate().getDenominatorUnit(),
                mixtureProduct.getId());
    }

    @Override
    public void onProductPickerRequested(MixtureProduct parent, InputType inputType) {
        // The Picker chosen by getProductPicker supplies the request code, so the result comes
        // back in the Chemical or Fertilizer branch of onActivityResult.
        Preconditions.checkNotNull(inputType);

        Pair<Intent, Picker> pickerInfo = getProductPicker(parent, inputType);
        mView.startActivityForResult(pickerInfo.first, pickerInfo.second.getPickerRequestCode());
    }

    @Override
    public void onWaterRequest() {
        // Recomputes only when the wrapper reports that it replaced the carrier.
        if (mMixWrapper.replaceCurrentCarrierWithWater()) {
            updateMixForMixtureProductChanges(false);
        }
    }

    @Override
    public void onMixturePickerRequested(InputType inputType) {
        Preconditions.checkNotNull(inputType);
        Pair<Intent, Picker> mixturePickerInfo = getMixturePicker(inputType, mMixWrapper.getMixtureId());
        mView.startActivityForResult(mixturePickerInfo.first, mixturePickerInfo.second.getPickerRequestCode());
    }

    @Override
    public void onConfirmClick() {
        try {
            mMixWrapper.validate(mContext);
            Intent resultIntent = getResultIntent(false, null);

            if (resultIntent != null) {
                mView.setResult(Activity.RESULT_OK, resultIntent);
            } else {
                mView.setResult(Activity.RESULT_CANCELED);
            }
            mView.onFinish();
        } catch (IllegalArgumentException e) {
            mBus.post(new DialogEvent(null, e.getMessage(), mContext.getString(R.string.dialog_ok), null, null, null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.Chemical.getPickerRequestCode() ||
                    requestCode == Picker.Fertilizer.getPickerRequestCode()) {
                // The "id" extra names the mixture product to replace; nothing happens when it
                // equals the returned product's id. With no id, the wrapper's placeholder is
                // replaced instead; with neither, the product is appended at position -1 and not
                // as carrier.
                Product product = data.getParcelableExtra("result");
                String replacedMixtureProductId = data.getStringExtra("id");

                if (product != null && !TextUtils.equals(replacedMixtureProductId, product.getId())) {
                    if (TextUtils.isEmpty(replacedMixtureProductId)) {
                        replacedMixtureProductId = mMixWrapper.getProductPlaceHolderId();
                    }

                    if (TextUtils.isEmpty(replacedMixtureProductId)) {
                        addTemporaryMixtureProduct(product, false, -1);
                    } else {
                        replaceWithTemporaryMixtureProduct(product, replacedMixtureProductId);
                    }
                    updateMixForMixtureProductChanges(false);
                    // Loads conversions for the new product; the resulting onLoadFinished
                    // recomputes again once they are ready.
                    reloadConversionManager(product);
                }
            } else if (requestCode == Picker.DryMixture.getPickerRequestCode() ||
                    requestCode == Picker.TankMixture.getPickerRequestCode()) {
                Mixture mixture = data.getParcelableExtra("result");

                // A newly picked mixture has no recorded actuals yet.
                if (mType == EditMixContract.Type.PLAN_MIX) {
                    mPlannedMixHasActuals = false;
                }

                // On a plan, picking a mixture that is not a template ends the screen at once. The
                // picked mixture is returned, and the edited one is reported as removed. Any other
                // pick is loaded into this screen, and a template is copied there.
                if (mType == EditMixContract.Type.PLAN_MIX && (mixture.getTemplate() == null || !mixture.getTemplate())) {
                    mRemovedMixtureId = mMixWrapper.getMixtureId();
                    Intent resultIntent = getResultIntent(false, mixture);

                    if (resultIntent != null) {
                        mView.setResult(Activity.RESULT_OK, resultIntent);
                    } else {
                        mView.setResult(Activity.RESULT_CANCELED);
                    }
                    mView.onFinish();
                } else {
                    onNewMixtureLoaded(mixture);
                }
            } else if (requestCode == Picker.Rate.getPickerRequestCode()) {
                // A full rate sets both units, while the numerator picker below keeps the current
                // denominator. Both pass no scale factor and mark a unit change.
                Rate rate = data.getParcelableExtra("result");
                mMixWrapper.setApplicationRateUnit(rate.getNumeratorUnit(), rate.getDenominatorUnit());
                updateMixForNewApplicationRate(null, true);
            } else if (requestCode == CODE_SELECT_MIXTURE_RATE_NUMERATOR) {
                Unit rateUnit = data.getParcelableExtra("result");
                mMixWrapper.setApplicationRateUnit(rateUnit, mMixWrapper.getApplicationRate().getDenominatorUnit());
                updateMixForNewApplicationRate(null, true);
            } else if (requestCode == CODE_SELECT_MIXTURE_PRODUCT_NUMERATOR) {
                // A unit change can alter every row's display, so all products are redrawn after
                // the recompute.
                Config.Mixpanel.ProductUnitChanged(mContext, getMixpanelScreenName(mType), mContext.getString(R.string.type_rate_numerator));

                Unit rateUnit = data.getParcelableExtra("result");
                String mixtureProductId = data.getStringExtra("parent_id");
                mMixWrapper.setUnitForMixtureProduct(mixtureProductId, rateUnit, EditMixContract.Presenter.RateUnitSelectionType.Numerator);
                updateMixForMixtureProductChanges(true);
            } else if (requestCode == CODE_SELECT_MIXTURE_PRODUCT_DENOMINATOR) {
                Config.Mixpanel.ProductUnitChanged(mContext, getMixpanelScreenName(mType), mContext.getString(R.string.type_rate_denominator));

                Unit rateUnit = data.getParcelableExtra("result");
                String mixtureProductId = data.getStringExtra("parent_id");
                mMixWrapper.setUnitForMixtureProduct(mixtureProductId, rateUnit, EditMixContract.Presenter.RateUnitSelectionType.Denominator);
                updateMixForMixtureProductChanges(true);
            }
        }
    }

    /**
     * Single-row loads are not used by this screen.
     */
    @Override
    public void dataLoaded(int identifier, DBManageable result) {
    }

    @Override
    public void dataLoaded(int identifier, List<DBManageable> results) {
        // Only the parent template loaders are handled. The parent is attached only when exactly
        // one row comes back and its id matches. The forwarded mixture is loaded either way, so
        // the screen still opens without its parent.
        if (identifier == R.string.dry_mixtures_loader || identifier == R.string.tank_mixtures_loader) {
            if (results != null && results.size() == 1) {
                Mixture parentMixture = (Mixture) results.get(0);
                if (TextUtils.equals(mForwardedMixture.getParentMixtureId(), parentMixture.getId())) {
                    mForwardedMixture.setParentMixture(parentMixture);
                }
            }

            onNewMixtureLoaded(mForwardedMixture);
        }
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {
    }

    /**
     * Works on a clone with the water carrier removed, so mCurrentMixture keeps its carrier. Adds
     * one conversion context per remaining product, built from its unit config, its rate's
     * numerator unit and the tank or dry application rate units.
     */
    private void reloadConversionManager() {
        List<ConversionContext> contexts = new ArrayList<>();
        Mixture mixture = MixWrapper.removeWaterCarrierFromMixture(mCurrentMixture.clone());

        for (MixtureProduct mp : mixture.getMixtureProducts()) {
            Product mixtureProduct = mp.getProduct();
            List<Unit> productUnitPicker = SIUnits.getInstance(mContext).getProductUnitPickerForConfig(mp.getProduct().getUnitConfig(),
                    mp.getRate().getNumeratorUnit());
            contexts.add(ConversionContext.FromMixtureProduct(mixtureProduct, productUnitPicker,
                    MixWrapper.getAvailableUnitsForApplicationRateNumerator(mContext, Mixture.Type.From(mCurrentMixture) == Mixture.Type.Tank)));
        }

        mConversionManager.add(true, contexts.toArray(new ConversionContext[contexts.size()]));
    }

    /**
     * A newly picked product has no mixture rate yet, so its recommended rate's numerator unit is
     * used for the unit picker.
     */
    private void reloadConversionManager(Product product) {
        mConversionManager.add(true, new ConversionContext[]{ConversionContext.FromMixtureProduct(product,
                SIUnits.getInstance(mContext).getProductUnitPickerForConfig(product.getUnitConfig(), product.getRecommendedRate().getNumeratorUnit()),
                MixWrapper.getAvailableUnitsForApplicationRateNumerator(mContext, Mixture.Type.From(mCurrentMixture) == Mixture.Type.Tank))});
    }

    /**
     * Clearing the flag first makes later conversion loads recompute rather than rebuild. A plan
     * passes its stored actuals flag and an actual mix passes false; CREATE_MIX builds no wrapper
     * here.
     */
    private void onReloadMixtureRequested() {
        mShouldInvalidateConversions = false;

        switch (mType) {
            case PLAN_MIX: {
                mMixWrapper = new MixWrapper(mContext, mBus, mType, mCurrentMixture, mActualArea, mActualTotal, mPlannedMixHasActuals, mLastUpdated);
                mView.setMixture(mMixWrapper);
                break;
            }

            case ACTUAL_MIX: {
                mMixWrapper = new MixWrapper(mContext, mBus, mType, mCurrentMixture, mActualArea, mActualTotal, false, mLastUpdated);
                mView.setMixture(mMixWrapper);
                break;
            }
        }
    }

    @Override
    public void onLoadFinished() {
        // A new wrapper is built when none exists or a new mixture was just loaded; otherwise the
        // existing one is recomputed and every product row is redrawn.
        if (mMixWrapper == null || mShouldInvalidateConversions) {
            onReloadMixtureRequested();
        } else {
            updateMixForMixtureProductChanges(true);
        }
    }

    private void onNewMixtureLoaded(Mixture mixture) {
        // The tank flag follows the loaded mixture, not the one passed in at launch.
        mIsTankMix = Mixture.Type.From(mixture) == Mixture.Type.Tank;
        if (mCurrentMixture != null) {
            mTaskMixtureId = null;
        }
        // The previous mixture is reported as removed only when a wrapper existed and that mixture
        // was either synced (not ADDED) or the one selected at launch. A copy that was made here
        // and then replaced is not reported.
        if (mCurrentMixture != null && mMixWrapper != null && (mCurrentMixture.getSyncStatus() != GranularDatabase.SyncStatus.ADDED ||
                TextUtils.equals(mCurrentMixture.getId(), mSelectedMixtureId))) {
            mRemovedMixtureId = mMixWrapper.getMixtureId();
        }

        // A template is never edited directly. It is cloned, linked to as the parent, named
        // through the copy_of string with the template's name, and marked ADDED together with its
        // products, so getResultIntent returns it as new.
        if (mixture.getTemplate() != null && mixture.getTemplate()) {
            mCurrentMixture = mixture.clone();
            mCurrentMixture.setParentMixtureId(mixture.getId());
            mCurrentMixture.setParentMixture(mixture);
            mCurrentMixture.setName(mContext.getString(R.string.copy_of, mixture.getName()));
            mCurrentMixture.setSyncStatus(GranularDatabase.SyncStatus.ADDED);

            for (MixtureProduct mp : mCurrentMixture.getMixtureProducts()) {
                mp.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            }
        } else {
            mCurrentMixture = mixture;
        }

        // Holds the picked mixture's id even when a copy is being edited, so the mixture picker
        // reopens with that mixture selected.
        mOriginalMixtureId = mixture.getId();
        if (mType == EditMixContract.Type.ACTUAL_MIX) {
            // For actuals, the total is recomputed from the recorded area and the new mixture's
            // default rate.
            mActualTotal = MixWrapper.recomputeActualTotal(SIUnits.getInstance(mContext), mActualArea, mActualTotal, mCurrentMixture.getDefaultRate());
        }
        // Removes products marked as removed from the passed mixture, which is mCurrentMixture
        // itself unless a template was copied.
        MixWrapper.deleteMixtureProductsMarkedAsRemoved(mixture);
        // Set before the reload so the coming onLoadFinished builds a new wrapper for this
        // mixture.
        mShouldInvalidateConversions = true;
        reloadConversionManager();
    }

    /**
     * scaleFactor is null on unit changes and is only read in branches that a unit change never
     * takes. For example, on a planned tank mix with carrier-only mode off, a rate change from 10
     * to 15 scales every product rate by 1.5.
     */
    private void updateMixForNewApplicationRate(Double scaleFactor, boolean fromApplicationRateUnitChange) {
        if (mMixWrapper.isTankMix()) {  // tank mix
            switch (mMixWrapper.getType()) {
                case CREATE_MIX: {
                    // New tank mixes always let the carrier absorb the change.
                    mMixWrapper.updateCarrier(true);
                    mView.refresh(EditMixContract.View.RefreshType.CarrierOnly);
                    if (fromApplicationRateUnitChange) {
                        mView.refresh(EditMixContract.View.RefreshType.ApplicationRate);
                    }
                    break;
                }

                case PLAN_MIX:
                case ACTUAL_MIX: {
                    // A unit change always goes to the carrier, because the products keep their
                    // own units.
                    if (mUpdateCarrierOnly || fromApplicationRateUnitChange) {
                        mMixWrapper.updateCarrier(true);
                        mView.refresh(EditMixContract.View.RefreshType.CarrierOnly);
                        if (fromApplicationRateUnitChange) {
                            mView.refresh(EditMixContract.View.RefreshType.ApplicationRate);
                        }
                    } else {
                        mMixWrapper.scaleRatesForMixtureProducts(scaleFactor);
                        mView.refresh(EditMixContract.View.RefreshType.AllProducts);
                    }
                    break;
                }
            }
        } else {  // dry mix
            switch (mMixWrapper.getType()) {
                case CREATE_MIX: {
                    // A dry mix's application rate is the sum of its product rates converted to
                    // the rate unit, so new dry mixes and unit changes recompute it from the
                    // products.
                    Double appRate = mMixWrapper.computeTotalMixProductsRatesConvertedToApplicationRate();
                    mMixWrapper.setApplicationRate(appRate);
                    mView.refresh(EditMixContract.View.RefreshType.ApplicationRate);
                    break;
                }

                case PLAN_MIX:
                case ACTUAL_MIX: {
                    if (fromApplicationRateUnitChange) {
                        Double appRate = mMixWrapper.computeTotalMixProductsRatesConvertedToApplicationRate();
                        mMixWrapper.setApplicationRate(appRate);
                        mView.refresh(EditMixContract.View.RefreshType.ApplicationRate);
                    } else {
                        // Otherwise the product rates are scaled by the rate ratio, and
                        // ensureDryMixSanity runs on the result.
                        mMixWrapper.scaleRatesForMixtureProducts(scaleFactor);
                        mMixWrapper.ensureDryMixSanity();
                        mView.refresh(EditMixContract.View.RefreshType.AllProducts);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Tank mixes refill the carrier and dry mixes re-sum their application rate.
     * refreshAllProducts adds a redraw of every row, which unit changes and deletions request.
     */
    private void updateMixForMixtureProductChanges(boolean refreshAllProducts) {
        if (mMixWrapper.isTankMix()) {
            mMixWrapper.updateCarrier(true);
            mView.refresh(EditMixContract.View.RefreshType.CarrierOnly);
        } else {
            Double appRate = mMixWrapper.computeTotalMixProductsRatesConvertedToApplicationRate();
            mMixWrapper.setApplicationRate(appRate);
            mView.refresh(EditMixContract.View.RefreshType.ApplicationRate);
        }

        if (refreshAllProducts) {
            mView.refresh(EditMixContract.View.RefreshType.AllProducts);
        }
    }

    /**
     * The replacement keeps the carrier flag and list position of the product it replaces; if no
     * product is found it is not made the carrier.
     */
    private void replaceWithTemporaryMixtureProduct(Product product, String mixtureProductId) {
        Pair<MixtureProduct, Integer> result = mMixWrapper.removeMixtureProductForId(mixtureProductId);
        addTemporaryMixtureProduct(product,
                result.first != null ? result.first.getCarrier() : false,
                result.second);
    }

    private void addTemporaryMixtureProduct(Product product, boolean shouldBeCarrier, int position) {
        Preconditions.checkNotNull(product);
        mMixWrapper.addTemporaryMixtureProduct(product, shouldBeCarrier, position);
        // The whole screen is redrawn because a row was inserted.
        mView.refresh(EditMixContract.View.RefreshType.EntireScreen);
    }

    private void startUnitSelectionActivity(UnitConfig productUnitConfig, List<Unit> availableUnits, int code, Unit selectedUnit, String parentId) {
        Intent intent = ListPickerActivity.GetStartUnitIntent(mContext, productUnitConfig, availableUnits, selectedUnit, parentId);
        mView.startActivityForResult(intent, code);
    }

    private void startRateSelectionActivity(List<Rate> availableRates, Rate selectedRate) {
        Intent intent = ListPickerActivity.GetStartRateIntent(mContext, availableRates, selectedRate);
        mView.startActivityForResult(intent, Picker.Rate.getPickerRequestCode());
    }

    private Pair<Intent, Picker> getMixturePicker(InputType inputType, String mixtureId) {
        Preconditions.checkNotNull(inputType);

        Picker pickerType = inputType == InputType.DryMix ? Picker.DryMixture : Picker.TankMixture;
        Mixture.Type mixtureType = inputType == InputType.DryMix ? Mixture.Type.Dry : Mixture.Type.Tank;
        // The exclusion list is never sent as null; an empty list stands in when none was
        // provided.
        Intent intent = ListPickerActivity.GetStartMixtureIntent(mContext, mixtureType, !TextUtils.isEmpty(mOriginalMixtureId) ? mOriginalMixtureId : mixtureId,
                mExcludedMixturesIds != null ? mExcludedMixturesIds : new ArrayList<>());
        return new Pair<>(intent, pickerType);
    }

    private Pair<Intent, Picker> getProductPicker(MixtureProduct parentMixtureProduct, InputType inputType) {
        Preconditions.checkNotNull(inputType);

        // The picker gets a copy of the current products rather than the wrapper's own list.
        ArrayList<MixtureProduct> existingProductsInThisMixture = new ArrayList<>(mMixWrapper.getMixtureProducts());
        Picker pickerType = inputType == InputType.Fertilizer ? Picker.Fertilizer : Picker.Chemical;
        Product.Type productPickerType = inputType == InputType.Fertilizer ? Product.Type.Fertilizer : Product.Type.Chemical;
        Intent intent = ListPickerActivity.GetStartProductIntent(mContext, productPickerType,
                parentMixtureProduct,
                existingProductsInThisMixture,
                mIsTankMix);
        return new Pair<>(intent, pickerType);
    }

    private void startMixCalulatorActivity() {
        // The calculator is started without a result. It receives the current mixture, the task
        // and its id, and the task mixture id only when one is set.
        Intent intent = new Intent(mContext, MixCalculatorActivity.class);
        intent.putExtra("result", mCurrentMixture);
        intent.putExtra("task_id", mTask.getId());
        intent.putExtra("task", mTask);
        if (mTaskMixtureId != null) {
            intent.putExtra("task_mixture_id", mTaskMixtureId);
        }
        mView.startActivity(intent);
    }

    private Intent getResultIntent(boolean shouldRemoveMixture, Mixture updatedMixture) {
        Intent intent = null;

        // A removal always returns an intent: the recorded removed id, or else the wrapper's own
        // id, plus the selected id.
        if (shouldRemoveMixture) {
            intent = new Intent();
            if (!TextUtils.isEmpty(mRemovedMixtureId)) {
                intent.putExtra("removed_mixture_id", mRemovedMixtureId);
            } else {
                intent.putExtra("removed_mixture_id", mMixWrapper.getMixtureId());
            }
            intent.putExtra("id", mSelectedMixtureId);
        } else {
            // With no mixture supplied, only a mixture marked NEED_UPLOAD or ADDED is packed. An
            // unchanged synced mixture therefore gives a null intent, which callers turn into
            // RESULT_CANCELED.
            if (updatedMixture == null) {
                // only changed or newly copied mixtures are returned
                if (mMixWrapper.getMixtureSyncStatus() == GranularDatabase.SyncStatus.NEED_UPLOAD ||
                        mMixWrapper.getMixtureSyncStatus() == GranularDatabase.SyncStatus.ADDED) {
                    updatedMixture = mMixWrapper.packResultMixture();
                }
            }

            if (updatedMixture != null) {
                intent = new Intent();
                intent.putExtra("result", updatedMixture);
                if (!TextUtils.isEmpty(mRemovedMixtureId)) {
                    intent.putExtra("removed_mixture_id", mRemovedMixtureId);
                }
                intent.putExtra("id", mSelectedMixtureId);
            }
        }

        return intent;
    }
}
