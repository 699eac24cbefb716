/*
 * Wraps one Mixture while it is being edited, together with its actual area and total, a clone of
 * the mixture taken at construction and a list of products removed since then. For tank mixes a
 * carrier product is kept at index 0, and its rate is the application rate minus the sum of the
 * other products' rates converted into the application rate's units. Unit conversions and unit
 * lists come from posting events on the Otto bus and reading the field the subscriber filled
 * during the post. Every edit marks the mixture, product or rate with a sync status code through
 * one shared transition rule. On save, validate checks the edited state, and packResultMixture
 * then re-adds the removed products and strips the client-side water carrier before returning the
 * mixture.
 */
package com.taltevik.workorders.activities.editmix;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.databinding.ObservableString;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.UnitsForContextEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import static dagger.internal.Preconditions.checkNotNull;

public class MixWrapper {

    /**
     * Used as both id and product id of the water carrier made by createWaterCarrier.
     * removeWaterCarrierFromMixture matches on it, and replaceCurrentCarrierWithWater uses it to
     * tell that carrier apart from a carrier product from the data.
     */
    private static final String CARRIER_ID = "carrier_id";
    /**
     * Id and product id of the placeholder row made by createNewMixture. deleteMixtureProduct does
     * not keep it for the result, and validateMixture rejects a mixture that still contains it.
     */
    private static final String UNSELECTED_PRODUCT_ID = "mixture_product_id";

    /**
     * Stands in for a null sync status when the update methods compare old and new status.
     */
    private static final int SYNC_NONE = -1;
    private static final int SYNC_INSERTED_OR_UPDATED_LOCALLY = 4;
    private static final int SYNC_MARKED_AS_REMOVED = 6;
    private static final int SYNC_TEMPORARY = 7;

    /**
     * Carries ConversionEvent and UnitsForContextEvent posts. Their results are read straight
     * after post, so a subscriber must fill them during the call.
     */
    private Bus mBus;
    private Context mContext;

    private EditMixContract.Type mType;
    private Mixture mMixture;
    private Actual.Area mActualArea;
    private Actual.Total mActualTotal;
    private SIUnits mSIUnits;

    private String mLastUpdated;
    private ObservableString mDisplayName;
    private boolean mPlannedMixHasActuals;

    /**
     * Products taken out of the visible list but still owed to the caller with removed status;
     * packResultMixture appends them.
     */
    private List<MixtureProduct> mRemovedMixtureProducts;
    /**
     * Snapshot compared by validate when the planned mix already has actuals.
     */
    private Mixture mOriginalMixture;

    public MixWrapper(Context context, Bus bus, EditMixContract.Type type, Mixture mixture, Actual.Area actualArea,
                      Actual.Total actualTotal, boolean plannedMixHasActuals, String lastUpdated) {

        checkNotNull(context);
        checkNotNull(bus);
        checkNotNull(type);
        checkNotNull(mixture);
        checkNotNull(actualArea);
        checkNotNull(actualTotal);

        mBus = bus;
        mType = type;
        mMixture = mixture;
        mActualArea = actualArea;
        mActualTotal = actualTotal;
        mContext = context;
        mSIUnits = SIUnits.getInstance(mContext);
        mPlannedMixHasActuals = plannedMixHasActuals;
        mLastUpdated = lastUpdated;

        mRemovedMixtureProducts = new ArrayList<>();
        // The clone is taken before computeCarrier runs, so a water carrier created below never
        // appears in the snapshot that validate compares against.
        mOriginalMixture = mMixture.clone();

        // Display name falls back from the parent mixture's name to the mixture's own name, then
        // to the unknown string.
        mDisplayName = new ObservableString(!TextUtils.isEmpty(getParentName()) ? getParentName() :
                !TextUtils.isEmpty(mMixture.getName()) ? mMixture.getName() : mContext.getString(R.string.unknown));

        // Tank mixes get a carrier row. Dry mixes instead have every product rate brought onto the
        // application rate's denominator unit.
        if (isTankMix()) {
            computeCarrier();
        } else {
            setupDryMixtureProductRates(true);
        }
    }

    /**
     * Takes the first product flagged as carrier and moves it to index 0, or inserts a new water
     * carrier there. It then derives the carrier numerator without touching any sync status.
     */
    private void computeCarrier() {
        MixtureProduct carrier = getCarrier();
        if (carrier == null) {
            carrier = createWaterCarrier();
        } else {
            getMixtureProducts().remove(carrier);
        }
        getMixtureProducts().add(0, carrier);
        updateCarrier(false);
    }

    /**
     * The carrier's rate starts as a clone of the application rate with its numerator cleared;
     * updateCarrier fills it later. Its null status is SYNC_NONE, so the move to temporary is
     * accepted.
     */
    private MixtureProduct createWaterCarrier() {

        MixtureProduct carrier = new MixtureProduct();
        carrier.setId(CARRIER_ID);
        carrier.setCarrier(true);
        carrier.setProductId(CARRIER_ID);
        carrier.setProductName(mContext.getString(R.string.water));
        carrier.setRate(getApplicationRate().clone());
        carrier.getRate().setNumerator(null);
        updateMixtureProductSyncStatus(carrier, SYNC_TEMPORARY);

        return carrier;
    }

    /**
     * Returns a copy of this mixture without its water carrier element.
     */
    public Mixture getMixtureWithoutWaterCarrier() {

        // The clone is taken first so that removing the carrier leaves the edited list untouched.
        return removeWaterCarrierFromMixture(mMixture.clone());
    }

    String getMixtureId() {

        return mMixture.getId();
    }

    public EditMixContract.Type getType() {

        return mType;
    }

    /**
     * Return the type of this mixture as a human readable string.
     */
    public String getTypeName() {

        return Mixture.Type.From(mMixture) == Mixture.Type.Tank
                ? mContext.getString(R.string.tank_mixture)
                : mContext.getString(R.string.dry_mixture);
    }

    public boolean isTankMix() {

        return Mixture.Type.From(mMixture) == Mixture.Type.Tank;
    }

    public String getName() {

        if (!TextUtils.isEmpty(mMixture.getName())) {
            return mMixture.getName();
        }
        return "";
    }

    /**
     * Marks the mixture as updated locally. If its status is still temporary or null, the
     * transition rule leaves it unchanged.
     */
    void setName(String name) {

        mMixture.setName(name);

        // If a parent mixture was used, don't bother updating the display name clientside.
        if (TextUtils.isEmpty(getParentName())) {
            mDisplayName.set(name);
        }
        updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
    }

    /**
     * Returns null rather than an empty string when there is no parent or the parent has no name,
     * so callers can test it with TextUtils.isEmpty.
     */
    private String getParentName() {

        return mMixture.getParentMixture() != null
                && !TextUtils.isEmpty(mMixture.getParentMixture().getName())
                ? mMixture.getParentMixture().getName()
                : null;
    }

    ObservableString getDisplayName() {

        return mDisplayName;
    }

    public Rate getApplicationRate() {

        return mMixture.getDefaultRate();
    }

    /**
     * Returns the computed rate as text, or null when the rate is not valid.
     */
    public String getApplicationRateValue() {

        return getApplicationRate().isValid() ? String.valueOf(getApplicationRate().compute()) : null;
    }

    /**
     * Sets the numerator of the application rate; the denominator is normalized to '1'.
     */
    void setApplicationRate(Double value) {

        // Worked example: with a denominator of 2 and an entered value of 5, the numerator becomes
        // 10 and the denominator becomes 1. An invalid value clears the numerator. The carrier is
        // not recomputed here; updateCarrier does that.
        value = DoubleUtils.isValid(value)
                ? value * getApplicationRate().getDenominator() // multiply by denominator to get the base value of the rate if there is one.
                : null;
        getApplicationRate().setNumerator(value);
        getApplicationRate().setDenominator(1d);

        // The actual total depends on the application rate, so it is recomputed before the status
        // and modify date are stamped.
        mActualTotal = recomputeActualTotal(mSIUnits, mActualArea, mActualTotal, getApplicationRate());
        updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
        updateRateSyncStatus(getApplicationRate(), SYNC_INSERTED_OR_UPDATED_LOCALLY);
        getApplicationRate().setModifyDate(DateTimeUtils.DatetimeISONow());
    }

    /**
     * The unit change is copied onto the carrier's rate so the subtraction in updateCarrier works
     * in a single unit pair. For dry mixes every product rate is moved onto the new denominator
     * unit.
     */
    void setApplicationRateUnit(Unit unit, Unit denominatorUnit) {

        checkNotNull(unit);
        getApplicationRate().setNumeratorUnit(unit);
        getApplicationRate().setNumeratorUnitId(unit.getId());

        getApplicationRate().setDenominatorUnit(denominatorUnit);
        getApplicationRate().setDenominatorUnitId(denominatorUnit.getId());

        MixtureProduct carrier = getCarrier();
        if (carrier != null) {
            carrier.getRate().setNumeratorUnit(unit);
            carrier.getRate().setNumeratorUnitId(unit.getId());
            carrier.getRate().setDenominatorUnit(denominatorUnit);
            carrier.getRate().setDenominatorUnitId(denominatorUnit.getId());
        }

        if (!isTankMix()) {
            setupDryMixtureProductRates(true);
        }

        mActualTotal = recomputeActualTotal(mSIUnits, mActualArea, mActualTotal, getApplicationRate());
        updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
        updateRateSyncStatus(getApplicationRate(), SYNC_INSERTED_OR_UPDATED_LOCALLY);
        getApplicationRate().setModifyDate(DateTimeUtils.DatetimeISONow());
    }

    MixtureProduct getCarrier() {

        return getCarrier(mMixture);
    }

    /**
     * Worked example: with an application rate computing to 100 and other products converting to 3
     * and 2, the carrier numerator becomes 95 over a denominator of 1. When no product converts,
     * the total counts as 0, and the carrier takes the full application rate.
     */
    public void updateCarrier(boolean updateSyncStatus) {

        MixtureProduct carrier = getCarrier();
        if (carrier != null) {
            Rate rate = carrier.getRate();

            if (getApplicationRate().isValid()) {

                Double total = computeTotalMixProductsRatesConvertedToApplicationRate();
                if (total == null) {

                    total = 0d;
                }
                // An invalid difference, for example one built from NaN, clears the numerator
                // instead of storing it.
                Double numerator = getApplicationRate().compute() - total;
                rate.setNumerator(DoubleUtils.isValid(numerator) ? numerator : null);

            } else {

                rate.setNumerator((Double)null);
            }

            // The carrier always ends up in exactly the application rate's units with denominator
            // 1, whatever it held before.
            rate.setDenominator(1d);
            rate.setNumeratorUnitId(getApplicationRate().getNumeratorUnitId());
            rate.setNumeratorUnit(getApplicationRate().getNumeratorUnit());
            rate.setDenominatorUnitId(getApplicationRate().getDenominatorUnitId());
            rate.setDenominatorUnit(getApplicationRate().getDenominatorUnit());

            // The constructor passes false so that merely opening a mixture does not mark it as
            // changed.
            if (updateSyncStatus) {
                updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
                updateMixtureProductSyncStatus(carrier, SYNC_INSERTED_OR_UPDATED_LOCALLY);
            }
        }
    }

    /**
     * Converts one product's rate into the application rate's units, or returns null when that
     * fails. A missing conversion makes getConversion return null, and the exception thrown on use
     * is caught and turned into null.
     */
    private Double convertMixtureProductRateToApplicationRate(MixtureProduct mixtureProduct) {

        Double result = null;
        try {
            Rate rate = mixtureProduct.getRate();
            String productCategoryId = mixtureProduct.getProduct() != null ? mixtureProduct.getProduct().getConversionContextId() : null;

            // When the denominators convert, both parts are converted separately. Example: a rate
            // of 2 per 1 with a numerator conversion ratio (denominator over numerator) of 1000
            // and a denominator ratio of 1 gives 2000.
            if (hasConversion(productCategoryId, rate.getDenominatorUnit(), getApplicationRate().getDenominatorUnit())) {

                UnitConversionRate uc = getConversion(productCategoryId, rate.getNumeratorUnit(), getApplicationRate().getNumeratorUnit());
                result = rate.getNumerator() * (uc.getDenominator()/uc.getNumerator());

                uc = getConversion(productCategoryId, rate.getDenominatorUnit(), getApplicationRate().getDenominatorUnit());
                result = result/(rate.getDenominator() * (uc.getDenominator()/uc.getNumerator()));

            } else {

                // Otherwise the product's denominator is not an application-rate denominator. Its
                // numerator and denominator are both converted to the application numerator unit,
                // giving a share that is scaled by the application rate. Example: 5 per 100 with
                // both ratios 1 and an application rate of 200 gives 10.
                UnitConversionRate numeratorConversion = getConversion(productCategoryId, rate.getNumeratorUnit(), getApplicationRate().getNumeratorUnit());
                UnitConversionRate denominatorConversion = getConversion(productCategoryId, rate.getDenominatorUnit(), getApplicationRate().getNumeratorUnit());

                result = ((rate.getNumerator() * (numeratorConversion.getDenominator()/numeratorConversion.getNumerator())/(rate.getDenominator() * (denominatorConversion.getDenominator()/denominatorConversion.getNumerator())))) * getApplicationRate().compute();
            }

            if (!DoubleUtils.isValid(result)) {

                result = null;
            }

        } catch (Exception unused) {
            result = null;
        }

        return result;
    }

    /**
     * Mirror of the method above. It expresses the application rate in the product's units, and in
     * the fallback branch scales by the product rate's computed value.
     */
    private Double convertApplicationRateToMixtureProductRate(MixtureProduct mixtureProduct) {

        Double result = null;
        try {
            Rate rate = getApplicationRate();
            Rate mix = mixtureProduct.getRate();
            String productCategoryId = mixtureProduct.getProduct() != null ? mixtureProduct.getProduct().getConversionContextId() : null;

            if (hasConversion(productCategoryId, rate.getDenominatorUnit(), mix.getDenominatorUnit())) {

                UnitConversionRate uc = getConversion(productCategoryId, rate.getNumeratorUnit(), mix.getNumeratorUnit());
                result = rate.getNumerator() * (uc.getDenominator()/uc.getNumerator());

                uc = getConversion(productCategoryId, rate.getDenominatorUnit(), mix.getDenominatorUnit());
                result = result/(rate.getDenominator() * (uc.getDenominator()/uc.getNumerator()));

            } else {

                UnitConversionRate numeratorConversion = getConversion(productCategoryId, rate.getNumeratorUnit(), mix.getNumeratorUnit());
                UnitConversionRate denominatorConversion = getConversion(productCategoryId, rate.getDenominatorUnit(), mix.getNumeratorUnit());

                result = ((rate.getNumerator() * (numeratorConversion.getDenominator()/numeratorConversion.getNumerator())/(rate.getDenominator() * (denominatorConversion.getDenominator()/denominatorConversion.getNumerator())))) * mix.compute();
            }

            if (!DoubleUtils.isValid(result)) {

                result = null;
            }

        } catch (Exception unused) {
            result = null;
        }

        return result;
    }

    /**
     * Returns null, not 0, when no non-carrier product converts, so callers can tell "nothing
     * known" from a real zero.
     */
    Double computeTotalMixProductsRatesConvertedToApplicationRate() {

        boolean hasAtLeastOneValue = false;
        Double total = 0d;
        for (MixtureProduct mixtureProduct : getMixtureProducts()) {

            if (mixtureProduct.getCarrier() == null || !mixtureProduct.getCarrier()) {
                Double t = convertMixtureProductRateToApplicationRate(mixtureProduct);
                if (t != null) {
                    total = total + t;
                    hasAtLeastOneValue = true;
                }
            }
        }
        return !hasAtLeastOneValue ? null : total;
    }

    private boolean hasConversion(String productCategoryId, Unit from, Unit to) {

        return getConversion(productCategoryId, from, to) != null;
    }

    /**
     * from and to must be non-null because their ids are read. A null result means no conversion
     * was supplied for this context and unit pair.
     */
    private UnitConversionRate getConversion(String productCategoryId, Unit from, Unit to) {

        ConversionEvent ce = new ConversionEvent(productCategoryId, from.getId(), to.getId());
        mBus.post(ce);
        return ce.result;
    }

    /**
     * Scales every product, the carrier included, by one factor and marks each one, then the
     * mixture, as updated.
     */
    public void scaleRatesForMixtureProducts(Double scaleValue) {

        for (MixtureProduct mixtureProduct : getMixtureProducts()) {
            scaleRateForMixtureProduct(mixtureProduct, scaleValue);
            updateMixtureProductSyncStatus(mixtureProduct, SYNC_INSERTED_OR_UPDATED_LOCALLY);
        }
        updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
    }

    /**
     * This is a special case.
     * If the mixture has only one product, the rate of the product needs to reflect the specified application rate.
     */
    void ensureDryMixSanity() {

        // Only fills a missing rate. A product rate that is already valid is kept even if it
        // disagrees with the application rate.
        if (getApplicationRate().isValid() && getMixtureProducts().size() == 1) {
            MixtureProduct mixtureProduct = getMixtureProducts().get(0);
            if (!mixtureProduct.getRate().isValid()) {
                mixtureProduct.getRate().setNumerator(convertApplicationRateToMixtureProductRate(mixtureProduct));
            }
        }
    }

    public List<MixtureProduct> getMixtureProducts() {

        return mMixture.getMixtureProducts();
    }

    /**
     * @param mixtureProduct to be marked for delete.
     * @return false if removing the mixture product failed.
     */
    boolean deleteMixtureProduct(MixtureProduct mixtureProduct) {

        // The transition to SYNC_MARKED_AS_REMOVED is always accepted, so the placeholder id check
        // alone decides whether the product is kept for packResultMixture. Any exception during
        // removal makes the method return false.
        checkNotNull(mixtureProduct);
        try {
            getMixtureProducts().remove(mixtureProduct);
            updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
            if (updateMixtureProductSyncStatus(mixtureProduct, SYNC_MARKED_AS_REMOVED)) {
                if (!TextUtils.equals(UNSELECTED_PRODUCT_ID, mixtureProduct.getId())) {
                    mRemovedMixtureProducts.add(mixtureProduct);
                }
            }
            return true;

        } catch (Exception ex) {

            return false;
        }
    }

    /**
     * Matches on the MixtureProduct id and returns the first match, or null.
     */
    private MixtureProduct getMixtureProductForId(final String mixtureProductId) {

        for (MixtureProduct mixtureProduct : getMixtureProducts()) {

            if (TextUtils.equals(mixtureProductId, mixtureProduct.getId())) {
                return mixtureProduct;
            }
        }
        return null;
    }

    /**
     * Matches on the product id and returns the first match, or null.
     */
    private MixtureProduct getMixtureProductForProductId(String productId) {

        for (MixtureProduct mixtureProduct : getMixtureProducts()) {

            if (TextUtils.equals(productId, mixtureProduct.getProductId())) {
                return mixtureProduct;
            }
        }
        return null;
    }

    /**
     * Changes only the chosen part of the rate. It does not recompute the carrier.
     */
    void setRateValueForMixtureProduct(MixtureProduct mixtureProduct, Double value, EditMixContract.Presenter.RateUnitSelectionType type) {

        switch (type) {

            case Numerator:
                mixtureProduct.getRate().setNumerator(value);
                break;

            case Denominator:
                mixtureProduct.getRate().setDenominator(value);
                break;
        }
        updateMixtureProductSyncStatus(mixtureProduct, SYNC_INSERTED_OR_UPDATED_LOCALLY);
    }

    /**
     * An unknown id is ignored without error.
     */
    void setUnitForMixtureProduct(String mixtureProductId, Unit unit, EditMixContract.Presenter.RateUnitSelectionType type) {

        checkNotNull(mixtureProductId);
        checkNotNull(unit);
        checkNotNull(type);

        MixtureProduct mixtureProduct = getMixtureProductForId(mixtureProductId);
        if (mixtureProduct != null) {

            switch (type) {

                case Numerator:
                    mixtureProduct.getRate().setNumeratorUnit(unit);
                    mixtureProduct.getRate().setNumeratorUnitId(unit.getId());
                    break;

                case Denominator:
                    mixtureProduct.getRate().setDenominatorUnit(unit);
                    mixtureProduct.getRate().setDenominatorUnitId(unit.getId());
                    break;
            }
            updateMixtureProductSyncStatus(mixtureProduct, SYNC_INSERTED_OR_UPDATED_LOCALLY);
        }
    }

    /**
     * Despite its name, it looks products up by product id. The index is read before deletion so a
     * caller can reinsert at the same spot. It is -1 with a null product when nothing matches.
     */
    Pair<MixtureProduct, Integer> removeMixtureProductForId(String productId) {

        MixtureProduct product = getMixtureProductForProductId(productId);
        int index = getMixtureProducts().indexOf(product);
        if (product != null) {

            deleteMixtureProduct(product);
        }

        return new Pair<>(product, index);
    }

    /**
     * The new product gets a random id, a clone of the product's recommended rate and temporary
     * status on both product and rate. A negative index appends to the end.
     */
    void addTemporaryMixtureProduct(Product product, boolean isCarrier, int index) {

        checkNotNull(product);

        MixtureProduct mixtureProduct = new MixtureProduct();
        mixtureProduct.setId(UUID.randomUUID().toString());
        mixtureProduct.setCreateDate(DateTimeUtils.DatetimeISONow());
        mixtureProduct.setModifyDate(DateTimeUtils.DatetimeISONow());
        mixtureProduct.setSyncStatus(SYNC_TEMPORARY);
        mixtureProduct.setCarrier(isCarrier);
        mixtureProduct.setMixtureId(mMixture.getId());
        mixtureProduct.setProductId(product.getId());
        mixtureProduct.setProductName(product.getName());
        mixtureProduct.setProduct(product);
        mixtureProduct.setRate(product.getRecommendedRate().clone());
        mixtureProduct.getRate().setSyncStatus(SYNC_TEMPORARY);

        // For dry mixes the rate is normalized to the application denominator. Because userAction
        // is false and the rate's status is already set, its temporary status stays.
        if (!isTankMix()) {
            setupDryMixtureProductRate(mixtureProduct, false);
        }

        int targetIndex = index < 0 ? getMixtureProducts().size() : index;
        getMixtureProducts().add(targetIndex, mixtureProduct);
        // A mixture still in temporary status stays temporary, because the transition rule rejects
        // the change.
        updateMixtureSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
    }

    boolean showMixtureProductDenominator() {

        return isTankMix();
    }

    private void setupDryMixtureProductRates(boolean userAction) {

        for (MixtureProduct mixtureProduct : getMixtureProducts()) {
            setupDryMixtureProductRate(mixtureProduct, userAction);
        }
    }

    /**
     * For dry mixes the denominator unit becomes the application rate's, and the value is
     * normalized. Example: 6 per 2 becomes 3 per 1. These status writes call setSyncStatus
     * directly and bypass the transition rule that the update methods apply.
     */
    private void setupDryMixtureProductRate(MixtureProduct mixtureProduct, boolean userAction) {

        boolean hasChangeBeenMade = false;
        if (showMixtureProductDenominator()) {

            if (!TextUtils.equals(mixtureProduct.getRate().getDenominatorUnit().getType(), SIUnits.Type.AREA.getType())) {

                hasChangeBeenMade = true;

                Unit unit = mSIUnits.getOrganizationDefaultAreaUnit();
                mixtureProduct.getRate().setDenominatorUnit(unit);
                mixtureProduct.getRate().setDenominatorUnitId(unit.getId());
            }

        } else {

            hasChangeBeenMade = true;

            Unit denominatorUnit = getApplicationRate().getDenominatorUnit();
            mixtureProduct.getRate().setDenominatorUnit(denominatorUnit);
            mixtureProduct.getRate().setDenominatorUnitId(denominatorUnit.getId());
            mixtureProduct.getRate().setNumerator(mixtureProduct.getRate().isValid() ? mixtureProduct.getRate().compute() : null);
            mixtureProduct.getRate().setDenominator(1d);
        }

        if (hasChangeBeenMade && userAction) {

            mixtureProduct.setSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);
            mixtureProduct.getRate().setSyncStatus(SYNC_INSERTED_OR_UPDATED_LOCALLY);

        } else if (mixtureProduct.getRate().getSyncStatus() == null) {

            mixtureProduct.setSyncStatus(SYNC_TEMPORARY);
            mixtureProduct.getRate().setSyncStatus(SYNC_TEMPORARY);
        }
    }

    /**
     * Returns true when a water carrier was inserted: either there was no carrier, or a carrier
     * from the data was deleted and replaced. It returns false when the water carrier is already
     * present. The new carrier's numerator stays null until updateCarrier runs.
     */
    boolean replaceCurrentCarrierWithWater() {

        MixtureProduct carrier = getCarrier();
        if (carrier == null) {
            getMixtureProducts().add(0, createWaterCarrier());
            return true;
        } else {
            if (!TextUtils.equals(CARRIER_ID, carrier.getId())) {
                deleteMixtureProduct(carrier);
                getMixtureProducts().add(0, createWaterCarrier());
                return true;
            }
        }
        return false;
    }

    String getLastUpdated() {

        return mLastUpdated;
    }

    public Actual.Area getActualArea() {

        return mActualArea;
    }

    public Actual.Total getActualTotal() {

        return mActualTotal;
    }

    /**
     * Returns the list of available units for the numerator when selecting the application rate.
     */
    public List<Unit> getAvailableUnitsForApplicationRateNumerator() {

        return getAvailableUnitsForApplicationRateNumerator(mContext, isTankMix());
    }

    /**
     * Returns the list of available application rates for selection.
     */
    List<Rate> getAvailableApplicationRates() {

        // Builds every pair of numerator unit and available area unit. Example: 3 numerator units
        // and 2 area units give 6 rates, each with a random id except the pair matching the
        // current application rate.
        List<Rate> rates = new ArrayList<>();

        List<Unit> numeratorUnits = getAvailableUnitsForApplicationRateNumerator();
        List<Unit> denominatorUnits = mSIUnits.getAvailableAreaUnits();

        for (Unit numeratorUnit : numeratorUnits) {
            for (Unit denominatorUnit : denominatorUnits) {
                Rate applRate = new Rate();
                rates.add(applRate);
                applRate.setNumeratorUnit(numeratorUnit);
                applRate.setDenominatorUnit(denominatorUnit);

                if (numeratorUnit.equals(getApplicationRate().getNumeratorUnit())) {
                    if (denominatorUnit.equals(getApplicationRate().getDenominatorUnit())) {
                        // if it turns out this is the same as the rate we've already set
                        // then use its id so we dont get duplicates in our list
                        applRate.setId(getApplicationRate().getId());
                    } else {
                        applRate.setId(UUID.randomUUID().toString());
                    }
                } else {
                    applRate.setId(UUID.randomUUID().toString());
                }
            }
        }

        return rates;
    }

    /**
     * Numerator units are limited to those the bus reports for the product's conversion context,
     * when it reports any. Denominator units come from the tank mix denominator picker.
     */
    List<Unit> getAvailableUnitsForMixtureProduct(MixtureProduct mixtureProduct, EditMixContract.Presenter.RateUnitSelectionType type) {

        List<Unit> availableUnits = new ArrayList<>();
        switch (type) {

            case Numerator:
                UnitsForContextEvent ce = new UnitsForContextEvent(mixtureProduct.getProduct() != null ? mixtureProduct.getProduct().getConversionContextId() : null);
                mBus.post(ce);
                if (ce.units != null && !ce.units.isEmpty()) {
                    availableUnits = mSIUnits.getProductUnitPickerForConfig(mixtureProduct.getProduct() != null ? mixtureProduct.getProduct().getUnitConfig() : null, mixtureProduct.getRate().getNumeratorUnit(), ce.units);
                } else {
                    availableUnits = mSIUnits.getProductUnitPickerForConfig(mixtureProduct.getProduct() != null ? mixtureProduct.getProduct().getUnitConfig() : null, mixtureProduct.getRate().getNumeratorUnit());
                }
                break;

            case Denominator:
                availableUnits.addAll(mSIUnits.getTankMixDenominatorPicker(mixtureProduct.getRate().getDenominatorUnit()));
                break;
        }
        return availableUnits;
    }

    String getProductPlaceHolderId() {

        // Relies on MixtureProduct equality against an instance built from the placeholder id. It
        // returns null when there is no placeholder row.
        return !getMixtureProducts().contains(new MixtureProduct(UNSELECTED_PRODUCT_ID)) ? null : UNSELECTED_PRODUCT_ID;
    }

    int getMixtureSyncStatus() {

        return mMixture.getSyncStatus() != null ? mMixture.getSyncStatus() : SYNC_NONE;
    }

    /**
     * The transition is accepted when the new status is "removed", when the old status is neither
     * temporary nor none, or when a record with no status becomes temporary. Example: temporary
     * (7) to updated (4) is rejected, so new records keep their temporary mark, and none (-1) to 4
     * is also rejected.
     */
    private boolean updateMixtureSyncStatus(int status) {

        boolean validTransition = false;
        int oldStatus = getMixtureSyncStatus();
        if (status == SYNC_MARKED_AS_REMOVED
                || (oldStatus != SYNC_TEMPORARY && oldStatus != SYNC_NONE)
                || (oldStatus == SYNC_NONE && status == SYNC_TEMPORARY)) {
            validTransition = true;
        }
        if (validTransition) {
            mMixture.setSyncStatus(status);
        }
        return validTransition;
    }

    private int getMixtureProductSyncStatus(MixtureProduct mixtureProduct) {

        return mixtureProduct.getSyncStatus() != null ? mixtureProduct.getSyncStatus() : SYNC_NONE;
    }

    /**
     * Same transition rule as updateMixtureSyncStatus, applied to one product.
     */
    private boolean updateMixtureProductSyncStatus(MixtureProduct mixtureProduct, int status) {

        checkNotNull(mixtureProduct);

        boolean validTransition = false;
        int oldStatus = getMixtureProductSyncStatus(mixtureProduct);
        if (status == SYNC_MARKED_AS_REMOVED
                || (oldStatus != SYNC_TEMPORARY && oldStatus != SYNC_NONE)
                || (oldStatus == SYNC_NONE && status == SYNC_TEMPORARY)) {
            validTransition = true;
        }
        if (validTransition) {
            mixtureProduct.setSyncStatus(status);
        }
        return validTransition;
    }

    private int getRateSyncStatus(Rate rate) {

        return rate.getSyncStatus() != null ? rate.getSyncStatus() : SYNC_NONE;
    }

    /**
     * Same transition rule, applied to one rate.
     */
    private boolean updateRateSyncStatus(Rate rate, int status) {

        checkNotNull(rate);

        boolean validTransition = false;
        int oldStatus = getRateSyncStatus(rate);
        if (status == SYNC_MARKED_AS_REMOVED
                || (oldStatus != SYNC_TEMPORARY && oldStatus != SYNC_NONE)
                || (oldStatus == SYNC_NONE && status == SYNC_TEMPORARY)) {
            validTransition = true;
        }
        if (validTransition) {
            rate.setSyncStatus(status);
        }
        return validTransition;
    }

    /**
     * Checks that the mixture is valid and able to be saved.
     * @param context Used to read the error strings.
     * @throws IllegalArgumentException If the mixture is not in a valid state.
     */
    public void validate(Context context) throws IllegalArgumentException {

        // The name check below means that renaming the mixture lifts the restriction on changing
        // products when actuals exist.
        validateMixture(context, mMixture);
        if (mPlannedMixHasActuals &&
                TextUtils.equals(mOriginalMixture.getName(), mMixture.getName())) {

            // Currently enforcing that users cannot make changes to the MixtureProducts if any actuals
            // have been recorded for the task this mixture is currently part of.
            // To do so, make sure the name of the mixture has been changed.

            if (!mOriginalMixture.compareMixtureProducts(getMixtureWithoutWaterCarrier())) {

                throw new IllegalArgumentException(context.getString(R.string.mixture_plan_has_actuals));
            }
        }
    }

    /**
     * Prepares the edited mixture for return to the callers.
     * @return mutated version of the wrapped mixture.
     */
    Mixture packResultMixture() {

        // This mutates and returns the wrapped mixture itself. Calling it a second time would
        // append the removed products again.
        mMixture.getMixtureProducts().addAll(mRemovedMixtureProducts);

        // Cleanup the mixture product's water carrier since that's a client-side construct.
        removeWaterCarrierFromMixture(mMixture);

        return mMixture;
    }

    /**
     * Recomputes the actual total for the given area and application rate.
     * The method only touches data passed by argument; it does not modify anything internal to the wrapper.
     * @param units SIUnits
     * @param actualArea the area against which the rate will be applied
     * @param actualTotal the actual total measured for the area and applicationRate
     * @return The actual total that corresponds to the data passed by arguments.
     */
    static @NonNull
    Actual.Total recomputeActualTotal(SIUnits units, @NonNull Actual.Area actualArea, @NonNull Actual.Total actualTotal, @NonNull Rate applicationRate) {

        // The total is the area value times the computed rate, converted from the area's unit to
        // the rate's denominator unit. Example: an area of 4 with a rate of 25 passes 100 to
        // convert. On success the passed total object is updated in place; otherwise a fresh empty
        // total replaces it.
        checkNotNull(units);
        checkNotNull(actualArea);
        checkNotNull(actualTotal);
        checkNotNull(applicationRate);

        try {
            Double newTotalValue = units.convert(actualArea.getValue() * applicationRate.compute(), actualArea.getUnit(), applicationRate.getDenominatorUnit());
            if (DoubleUtils.isValid(newTotalValue)) {

                actualTotal.setValue(newTotalValue);
            } else {

                actualTotal = new Actual.Total(null, Unit.NO_UNIT);
            }
        } catch (Exception ex) {

            actualTotal = new Actual.Total(null, Unit.NO_UNIT);
        }
        // In every path the result takes the application rate's numerator unit.
        actualTotal.setUnit(applicationRate.getNumeratorUnit());

        return actualTotal;
    }

    public static Mixture removeWaterCarrierFromMixture(Mixture mixture) {

        // Removes the first product equal to one built from the carrier id. A carrier from the
        // data with another id stays.
        mixture.getMixtureProducts().remove(new MixtureProduct(CARRIER_ID));
        return mixture;
    }

    /**
     * Returns the first product flagged as carrier; a null flag counts as not a carrier.
     */
    private static MixtureProduct getCarrier(Mixture mixture) {

        for (MixtureProduct mixtureProduct : mixture.getMixtureProducts()) {

            if (mixtureProduct.getCarrier() != null && mixtureProduct.getCarrier()) {
                return mixtureProduct;
            }
        }
        return null;
    }

    /**
     * Builds a new mixture with temporary status, no name, an empty default rate and a single
     * placeholder product, so validateMixture rejects it until a name, rate unit, rate value and
     * real product are supplied.
     */
    static Mixture createNewMixture(Context context, boolean isTankMix) {

        Mixture mixture = new Mixture();
        mixture.setId(UUID.randomUUID().toString());
        mixture.setCreateDate(DateTimeUtils.DatetimeISONow());
        mixture.setSyncStatus(SYNC_TEMPORARY);
        mixture.setName(null);
        mixture.setType((isTankMix ? Mixture.Type.Tank : Mixture.Type.Dry).getValue());
        mixture.setTaskMixtureId(null);
        mixture.setParentMixtureId(null);
        mixture.setParentMixture(null);

        // Create an empty rate whose denominator is the organization's default area unit.
        mixture.setDefaultRate(createEmptyRateForDefaultAreaUnit(context));

        // A dummy MixtureProduct serves as the empty state for the list of Products.
        MixtureProduct initialMixtureProduct = new MixtureProduct();
        initialMixtureProduct.setId(UNSELECTED_PRODUCT_ID);
        initialMixtureProduct.setSyncStatus(SYNC_TEMPORARY);
        initialMixtureProduct.setCarrier(false);
        initialMixtureProduct.setProductName(context.getString(R.string.select));
        initialMixtureProduct.setProductId(UNSELECTED_PRODUCT_ID);
        initialMixtureProduct.setRate(new Rate(UUID.randomUUID().toString(), null, null, null, null));
        mixture.getMixtureProducts().add(initialMixtureProduct);

        return mixture;
    }

    private static Rate createEmptyRateForDefaultAreaUnit(Context context) {

        // The rate starts with a NO_UNIT numerator unit and the organization's default area as its
        // denominator unit, so validateMixture fails until a numerator unit is chosen.
        Unit defaultAreaUnit = SIUnits.getInstance(context).getOrganizationDefaultAreaUnit();
        Rate rate = new Rate(UUID.randomUUID().toString(), null, 1d, null, defaultAreaUnit.getId());
        rate.setNumeratorUnit(Unit.NO_UNIT);
        rate.setDenominatorUnit(defaultAreaUnit);
        rate.setModifyDate(DateTimeUtils.DatetimeISONow());
        rate.setSyncStatus(SYNC_TEMPORARY);

        return rate;
    }

    /**
     * Integer.valueOf(...).equals is used so that products with a null status are compared without
     * unboxing.
     */
    public static void deleteMixtureProductsMarkedAsRemoved(Mixture mixture) {

        Iterator<MixtureProduct> iterator = mixture.getMixtureProducts().iterator();
        while (iterator.hasNext()) {
            if (Integer.valueOf(SYNC_MARKED_AS_REMOVED).equals(iterator.next().getSyncStatus())) {
                iterator.remove();
            }
        }
    }

    /**
     * The scale factor is the new rate divided by the mixture's current default rate. Example: 200
     * over 100 gives 2. If the quotient fails DoubleUtils.isValid or throws, the factor stays
     * null, and every valid product rate then gets a numerator of 0.
     */
    public static void scaleRatesForMixtureProducts(Mixture mixture, Rate applicationRate) {

        Double oldApplicationRate = null;
        try {
            oldApplicationRate = applicationRate.compute() / mixture.getDefaultRate().compute();
            if (!DoubleUtils.isValid(oldApplicationRate)) {

                oldApplicationRate = null;
            }
        } catch (Exception exc) {}

        for (MixtureProduct mixtureProduct : mixture.getMixtureProducts()) {
            scaleRateForMixtureProduct(mixtureProduct, oldApplicationRate);
        }
    }

    public static void scaleRatesForMixtureProducts(Mixture mixture, Double oldApplicationRate) {

        for (MixtureProduct mixtureProduct : mixture.getMixtureProducts()) {
            scaleRateForMixtureProduct(mixtureProduct, oldApplicationRate);
        }
    }

    /**
     * @param oldApplicationRate scale factor applied to the product rate.
     */
    private static void scaleRateForMixtureProduct(MixtureProduct mixtureProduct, Double oldApplicationRate) {

        // Worked example: 3 per 2 (computing to 1.5) with a factor of 2 becomes 1.5 × 2 × 2 = 6
        // per 2. Rates whose denominator unit is of volume type keep their value. An invalid rate
        // only has a zero denominator cleared to null.
        checkNotNull(mixtureProduct);
        Rate rate = mixtureProduct.getRate();
        if (!rate.isValid()) {
            Double denominator = rate.getDenominator();
            rate.setDenominator(denominator == null || Double.compare(denominator, 0) == 0 ? null : denominator);
            return;

        } else if (!DoubleUtils.isValid(oldApplicationRate)) {

            rate.setNumerator(0d);
        }
        else {
            if (!TextUtils.equals(rate.getDenominatorUnit().getType(), SIUnits.Type.VOLUME.getType())) {
                rate.setNumerator(rate.compute() * oldApplicationRate * rate.getDenominator());
            }
        }
    }

    /**
     * Tank mixes get volume units and other mixes get mass units. A bare Unit carrying only that
     * type is passed as the reference unit.
     */
    static List<Unit> getAvailableUnitsForApplicationRateNumerator(Context context, boolean isTankMix) {

        // I.e. If tank mix, return liquid units else return solid units
        String type = isTankMix ? "volume" : "mass";
        Unit unit = new Unit();
        unit.setType(type);
        return SIUnits.getInstance(context).getProductUnitPickerForConfig(null, unit);
    }

    /**
     * Used to validate the current mixture on save.
     * @param context Used to read the strings from in the value.
     * @param mixture The mixture to check.
     * @throws IllegalArgumentException if there is a problem with the mixture.
     */

    public static void validateMixture(Context context, Mixture mixture) throws IllegalArgumentException {

        // Checks run in a fixed order, and the first failure throws with its message: name,
        // application unit, application value above 0, carrier value above 0, then for each
        // non-carrier product that it is not the placeholder and that both rate parts are above 0.
        if (TextUtils.isEmpty(mixture.getName())) {
            throw new IllegalArgumentException(context.getString(R.string.mixture_name_cannot_be_empty));

        } else if (Unit.NO_UNIT.equals(mixture.getDefaultRate().getNumeratorUnit())) {
            throw new IllegalArgumentException(context.getString(R.string.mixture_app_rate_unit_not_specified));

        } else if (mixture.getDefaultRate().getNumerator() == null || Double.compare(mixture.getDefaultRate().getNumerator(), 0) <= 0) {
            throw new IllegalArgumentException(context.getString(R.string.mixture_app_rate_invalid_value));

        } else {

            MixtureProduct carrier = getCarrier(mixture);
            if (carrier != null && (carrier.getRate().getNumerator() == null || Double.compare(carrier.getRate().getNumerator(), 0) <= 0)) {
                throw new IllegalArgumentException(context.getString(R.string.mixture_carrier_rate_invalid_value));

            } else {

                for (MixtureProduct p : mixture.getMixtureProducts()) {

                    if (p.getCarrier() == null || !p.getCarrier()) {

                        if (TextUtils.equals(p.getId(), UNSELECTED_PRODUCT_ID)) {
                            throw new IllegalArgumentException(context.getString(R.string.mixture_product_must_be_specified));

                        } else if (p.getRate().getNumerator() == null || Double.compare(p.getRate().getNumerator(), 0) <= 0
                                || p.getRate().getDenominator() == null || Double.compare(p.getRate().getDenominator(), 0) <= 0) {
                            throw new IllegalArgumentException(context.getString(R.string.mixture_product_rate_invalid_value));
                        }
                    }
                }
            }
        }
    }
}
