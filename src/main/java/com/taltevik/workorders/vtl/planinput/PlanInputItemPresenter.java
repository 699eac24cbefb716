/*
 * Presenter for one planned-input row. It takes a task prescription out of the bound data, pushes
 * its name, components, rate, area and field visibility into the view, and turns the view's text
 * edits back into changes on the prescription's rate, quantity and sync status. A
 * ConversionManager is built once context, bus and loader manager are all set. bindData asks it to
 * load unit conversions, and until its onLoadFinished callback arrives, mixture rate edits are
 * refused. The planned total is computed from area, rate and a conversion from the rate numerator
 * unit to the display unit. Add, remove and remaining-to-plant requests leave as events on the
 * Otto bus.
 */
package com.taltevik.workorders.vtl.planinput;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.editmix.MixWrapper;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.PlanInputEvent;
import com.taltevik.workorders.events.RemainingToPlantEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.SyncModel;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the ConversionManager's load listener, so conversion loading ends in
 * onLoadFinished here.
 */
class PlanInputItemPresenter extends PlanInputItemContract.Presenter implements ConversionManager.OnLoadFinishedListener {
    private TaskPrescription mTaskPrescription;
    private PlanInputItemContract.View.DisplayParams mDisplayParams;
    private Context mContext;
    private Bus mBus;
    private LoaderManager mLoaderManager;
    private ConversionManager mConversionManager;
    /**
     * Set true by reloadConversionManager and cleared by onLoadFinished; while true, mixture rate
     * edits are rejected with a snackbar and the old rate is put back in the view.
     */
    private boolean mShouldWaitForConversions;
    /**
     * Rebuilt from the input type on each bindData; until then it is null, and updatePlannedTotal
     * and the remaining-to-plant check do nothing.
     */
    private PlanInputItemContract.AvailableFields mAvailableFields;
    /**
     * Working wrapper around the mixture, assigned only for mixture prescriptions that have a
     * generic input; it feeds conversion contexts and is used to rescale or re-carrier product
     * rates.
     */
    private MixWrapper mMixWrapper;
    private SIUnits mSIUnits;

    @Override
    protected void start() {

    }

    /**
     * The manager is null if context, bus and loader manager never all arrived.
     */
    @Override
    protected void stop() {
        if (mConversionManager != null) {
            mConversionManager.destroy();
        }
    }

    /**
     * Each of the three setters builds a fresh ConversionManager with no contexts once the other
     * dependencies are present, so they may be called in any order. This one caches SIUnits first
     * because the other two setters also require it.
     */
    @Override
    void setContext(Context context) {
        mContext = context;

        // cache units
        mSIUnits = SIUnits.getInstance(context);

        if ((mLoaderManager != null) && (mBus != null)) {
            mConversionManager = new ConversionManager(mContext, mLoaderManager, new ArrayList<>(), mBus, mSIUnits);
            mConversionManager.setListener(this);
        }
    }

    @Override
    void setBus(Bus bus) {
        mBus = bus;

        if ((mContext != null) && (mLoaderManager != null) && (mBus != null) && (mSIUnits != null)) {
            mConversionManager = new ConversionManager(mContext, mLoaderManager, new ArrayList<>(), mBus, mSIUnits);
            mConversionManager.setListener(this);
        }
    }

    @Override
    void setLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;

        if ((mContext != null) && (mBus != null) && (mLoaderManager != null) && (mSIUnits != null)) {
            mConversionManager = new ConversionManager(mContext, mLoaderManager, new ArrayList<>(), mBus, mSIUnits);
            mConversionManager.setListener(this);
        }
    }

    @Override
    public void bindData(Map<String, Object> data) {
        mTaskPrescription = PlanInputItemContract.UnpackTaskPrescription(data);

        if ((mView == null) || (mTaskPrescription == null)) {
            return;
        }

        // for mixtures, cache the MixWrapper
        if ((mTaskPrescription.getInputType() == InputType.Mixture) && (mTaskPrescription.getGenericInput() != null)) {
            // The wrapper starts with an empty area and total in NO_UNIT under the PLAN_MIX type;
            // only its rates and products are used later.
            mMixWrapper = new MixWrapper(
                mContext,
                mBus,
                EditMixContract.Type.PLAN_MIX,
                (Mixture)mTaskPrescription.getGenericInput(),
                new Actual.Area(null, Unit.NO_UNIT),
                new Actual.Total(null, Unit.NO_UNIT),
                false,
                null
            );
        }

        // basic info
        mView.setInputName(mTaskPrescription.getInputName());
        mView.setInputComponents(mTaskPrescription.getInputComponents());
        mView.setPlannedRate(mTaskPrescription.getPlannedRate());
        mView.setPlannedArea(mTaskPrescription.getPlannedArea());
        mView.setLastUpdated(mTaskPrescription.getLastUpdated());

        // visibility toggles
        mAvailableFields = new PlanInputItemContract.AvailableFields(mTaskPrescription.getInputType());
        mView.setPlannedRateEditableUnit(mAvailableFields.hasEditableRateUnit());
        mView.setPlannedAreaEditableUnit(mAvailableFields.hasEditableAreaUnit());
        mView.setPlannedAreaVisibility(mAvailableFields.isPlannedAreaVisible());
        mView.setPlannedTotalVisibility(mAvailableFields.isPlannedTotalVisible());

        // Display params are applied only here, so params set after a bind take effect on the next
        // bind.
        if (mDisplayParams != null) {
            mView.setEnabled(mDisplayParams.isEnabled());
            mView.setRemovable(mDisplayParams.isRemovable());
            mView.setImeOptions(mDisplayParams.getImeOptions());
        }

        // Needs mConversionManager already built; otherwise the add call inside throws.
        reloadConversionManager();
    }

    @Override
    void setDisplayParams(PlanInputItemContract.View.DisplayParams displayParams) {
        mDisplayParams = displayParams;
    }

    @Override
    public void onInputClick() {
        // Posts whatever prescription is currently bound; a receiver gets null if nothing was
        // bound.
        PlanInputEvent addEvent = new PlanInputEvent(mTaskPrescription, PlanInputEvent.Action.Add);
        mBus.post(addEvent);
    }

    @Override
    public void onRemoveInput() {
        if (mTaskPrescription != null) {
            // Confirmation dialog; the Remove event is posted only from the positive-button
            // callback, which reads mTaskPrescription when it runs.
            mBus.post(new DialogEvent(
                    null,
                    mContext.getString(R.string.generic_delete_confirmation, mTaskPrescription.getInputName()),
                    mContext.getString(R.string.confirm),
                    mContext.getString(R.string.cancel),
                    (dialog, which) -> mBus.post(new PlanInputEvent(mTaskPrescription, PlanInputEvent.Action.Remove)),
                    null
            ));
        }
    }

    @Override
    public void onPlannedRateChanged(String result) {
        Double rateNumerator = null;
        try {
            if (! TextUtils.isEmpty(result)) {
                Double number = Double.valueOf(result);
                rateNumerator = number * mTaskPrescription.getPlannedRate().getDenominator();
            }
            if (! DoubleUtils.isValid(rateNumerator)) {
                rateNumerator = null;
            }
        } catch (Exception ex) {
        }

        if (mTaskPrescription.getInputType() == InputType.Mixture) {
            // potential issues with mixtures
            if (mShouldWaitForConversions) {
                mBus.post(new SnackbarEvent(R.string.data_not_loaded_error));
                mView.setPlannedRate(mTaskPrescription.getPlannedRate());
            } else if
            ((mMixWrapper != null) && (! mMixWrapper.isTankMix()) && ((rateNumerator == null) || (Double.compare(rateNumerator, 0.0) <= 0))) {
                mBus.post(new DialogEvent(
                    null,
                    mContext.getString(R.string.mixture_app_rate_invalid_value),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null
                ));
                mView.setPlannedRate(mTaskPrescription.getPlannedRate());
            } else {
                // Cloned before mutation so the old rate can serve as the divisor for the product
                // scale below.
                Rate oldPlannedRate = mTaskPrescription.getPlannedRate().clone();

                // change the application rate in both mixture and mix products
                mTaskPrescription.getPlannedRate().setNumerator(rateNumerator);
                mTaskPrescription.getPlannedRate().setDenominator(1.0);
                // Mixture-type prescriptions are assumed to be TaskMixture instances; anything
                // else throws ClassCastException here.
                TaskMixture taskMixture = (TaskMixture)mTaskPrescription;
                Mixture mixture = taskMixture.getMixture();
                mixture.getDefaultRate().setNumerator(rateNumerator);
                mixture.getDefaultRate().setDenominator(1.0);
                if (Mixture.Type.From(mixture) == Mixture.Type.Tank) {
                    // tank mixture - update the carrier
                    mMixWrapper.updateCarrier(true);
                } else {
                    // otherwise scale the mixture product rates
                    Double scale = null;
                    try {
                        // Scale is the wrapper's new application rate over the old planned rate,
                        // e.g. new 30 over old 20 gives 1.5. If either side is invalid, or the
                        // division is not valid (old rate 0), scale stays null and is passed on as
                        // null.
                        Double newApplicationRateNumerator = mMixWrapper.getApplicationRate().compute();
                        Double oldApplicationRateDenominator = oldPlannedRate.compute();

                        if (DoubleUtils.isValid(newApplicationRateNumerator) && DoubleUtils.isValid(oldApplicationRateDenominator)) {
                            scale = newApplicationRateNumerator / oldApplicationRateDenominator;
                            if (! DoubleUtils.isValid(scale)) {
                                scale = null;
                            }
                        }
                    } catch (Exception ex) {
                    }

                    mMixWrapper.scaleRatesForMixtureProducts(scale);
                }
                // Mixture edits do not recompute the planned total here.
                updateSyncStatus(true);
            }
        } else {

            // simpler for Products and Seeds
            mTaskPrescription.getPlannedRate().setNumerator(rateNumerator);
            updateSyncStatus(true);
            updatePlannedTotal();
        }
    }

    @Override
    public void onPlannedAreaChanged(String result) {
        Double quantityPrescribed = null;
        try {
            if (! TextUtils.isEmpty(result)) {
                quantityPrescribed = Double.valueOf(result);
            }
            if (! DoubleUtils.isValid(quantityPrescribed)) {
                quantityPrescribed = null;
            }
        } catch (Exception ex) {
        }

        mTaskPrescription.setQuantityPrescribed(quantityPrescribed);
        // false: only the prescription's own status changes, not its rate or mixture parts.
        updateSyncStatus(false);
        updatePlannedTotal();

        // the Remaining to Plant takes current quantity prescribed into account
        if ((mAvailableFields != null) && (mAvailableFields.shouldComputeRemainingToPlant()) && (mTaskPrescription.getGenericInput() != null)) {
            mBus.post(new RemainingToPlantEvent());
        }
    }

    @Override
    public void onPlannedRateUnitClick() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void onPlannedAreaUnitClick() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void onLoadFinished() {
        mShouldWaitForConversions = false;
        updatePlannedTotal();
    }

    /**
     * Builds the contexts the manager must load. A seed or product gets one context from its unit
     * picker, which depends on its unit config and current numerator unit. A mixture gets one per
     * product in the wrapper's mixture without its water carrier. A mixture without a wrapper, or
     * any unlisted type, loads an empty set.
     */
    private void reloadConversionManager() {
        // mixture rate changes wait until the conversions are loaded
        mShouldWaitForConversions = true;
        ConversionContext[] conversionContexts;
        List<ConversionContext> contexts = new ArrayList<>();

        switch (mTaskPrescription.getInputType()) {
            case Seed: {
                List<Unit> units = mSIUnits.getSeedUnitPickerForConfig(mTaskPrescription.getUnitConfig(), mTaskPrescription.getPlannedRate().getNumeratorUnit());
                contexts.add(mTaskPrescription.getConversionContext(units.toArray(new Unit[units.size()])));
                break;
            }

            case Product: {
                List<Unit> units = mSIUnits.getProductUnitPickerForConfig(mTaskPrescription.getUnitConfig(), mTaskPrescription.getPlannedRate().getNumeratorUnit());
                contexts.add(mTaskPrescription.getConversionContext(units.toArray(new Unit[units.size()])));
                break;
            }

            case Mixture: {
                // get contexts for each of the mixture products in our local copy
                if (mMixWrapper != null) {
                    for (MixtureProduct mixtureProduct : mMixWrapper.getMixtureWithoutWaterCarrier().getMixtureProducts()) {
                        List<Unit> units = mSIUnits.getProductUnitPickerForConfig(mixtureProduct.getProduct().getUnitConfig(), mixtureProduct.getRate().getNumeratorUnit());
                        contexts.add(ConversionContext.FromMixtureProduct(mixtureProduct.getProduct(), units, mMixWrapper.getAvailableUnitsForApplicationRateNumerator()));
                    }
                }
                break;
            }
        }

        conversionContexts = contexts.toArray(new ConversionContext[contexts.size()]);
        mConversionManager.add(true, conversionContexts);
    }

    /**
     * Total = area × rate numerator ÷ rate denominator expressed in the area unit. E.g. 50 per 1
     * ha with area 20 ha gives 20 × 50 / 1 = 1000 in the numerator unit. That is then multiplied
     * by the conversion's denominator over its numerator and shown in the conversion's denominator
     * unit.
     */
    private void updatePlannedTotal() {
        if ((mAvailableFields != null) && mAvailableFields.isPlannedTotalVisible()) {
            try {
                // rate denominator expressed in the planned area unit
                double denominator = mSIUnits.convert(
                        mTaskPrescription.getPlannedRate().getDenominator(),
                        mTaskPrescription.getPlannedRate().getDenominatorUnit(),
                        mTaskPrescription.getPlannedArea().getUnit()
                );

                // planned total in the rate numerator unit
                Double displayTotal = 0d;
                // A zero or negative denominator leaves the total at 0 rather than dividing.
                if (denominator > 0) {
                    displayTotal = mTaskPrescription.getPlannedArea().getValue() * mTaskPrescription.getPlannedRate().getNumerator() / denominator;
                }

                // the next step is to find the conversion rate between the numerator units for the mapped component
                ConversionEvent event = new ConversionEvent(
                        mTaskPrescription.getConversionContext().getId(),
                        mTaskPrescription.getPlannedRate().getNumeratorUnitId(),
                        mTaskPrescription.getDisplayUnit().getId()
                );

                // The manager fills event.result synchronously; a null result leaves the view's
                // total unchanged.
                mConversionManager.onConversionEvent(event);

                if (event.result != null) {
                    displayTotal = displayTotal * event.result.getDenominator() / event.result.getNumerator();
                    if (DoubleUtils.isValid(displayTotal) && (mView != null)) {
                        mView.setPlannedTotal(new ValueUnit(displayTotal, event.result.getDenominatorUnit()));
                    }
                }
            } catch (Exception ex) {
                // units were not set, or we were unable to compute the result
                if (mView != null) {
                    // Any exception, such as missing units or values, shows the total as no value
                    // with NO_UNIT.
                    mView.setPlannedTotal(new ValueUnit(null, Unit.NO_UNIT));
                }
            }
        }
    }

    /**
     * Status rules: null becomes ADDED, ADDED stays ADDED, and any other status becomes
     * NEED_UPLOAD. The prescription always gets it. When isAPIValuesChanged is true, the planned
     * rate also gets it, and for mixtures so do the mixture, its default rate and each mixture
     * product.
     */
    private void updateSyncStatus(boolean isAPIValuesChanged) {
        // sync status
        SyncModel syncModel = (SyncModel)mTaskPrescription;
        Integer updatedSyncStatus;

        if (syncModel.getSyncStatus() == null) {
            // no status yet - mark as new
            updatedSyncStatus = GranularDatabase.SyncStatus.ADDED;
        } else if (syncModel.getSyncStatus() == GranularDatabase.SyncStatus.ADDED) {
            // it's new - leave as is
            updatedSyncStatus = syncModel.getSyncStatus();
        } else {
            // it's no longer new - set to edited
            updatedSyncStatus = GranularDatabase.SyncStatus.NEED_UPLOAD;
        }

        syncModel.setSyncStatus(updatedSyncStatus);

        if (isAPIValuesChanged) {
            mTaskPrescription.getPlannedRate().setSyncStatus(updatedSyncStatus);
            if (mTaskPrescription.getInputType() == InputType.Mixture) {
                TaskMixture taskMixture = (TaskMixture) mTaskPrescription;
                taskMixture.getMixture().setSyncStatus(updatedSyncStatus);
                taskMixture.getMixture().getDefaultRate().setSyncStatus(updatedSyncStatus);

                for (MixtureProduct mixtureProduct : taskMixture.getMixture().getMixtureProducts()) {
                    mixtureProduct.setSyncStatus(updatedSyncStatus);
                }
            }
        }
    }
}
