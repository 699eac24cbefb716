/*
 * Drives the equipment totals screen. loadActivityData copies the launching intent's totals,
 * deltas and flags into fields. start pushes them to the view and asks the conversion manager to
 * load units, and onLoadFinished then resolves the mass unit and redraws. Edits go to
 * updateValues, which shifts values back by the deltas outside partial mode and sorts each total
 * into the modified or deleted list that finish returns. Partial mode is recomputed from a flag
 * and a shared preference every time it is used.
 */
package com.taltevik.workorders.activities.equipmenttotals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.events.UnitsForContextEvent;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

@PerFragment
public class EquipmentTotalsPresenter implements EquipmentTotalsContract.Presenter,
        ConversionManager.OnLoadFinishedListener {

    @Inject
    EquipmentTotalsContract.View mView;

    /**
     * Totals from the intent's "data" extra, used as the baseline that edits are compared against,
     * though refresh may fill in their units.
     */
    private ArrayList<EquipmentTotal> mEquipmentTotals;
    /**
     * Original totals whose missing unit refresh replaced; saving one counts as a change even when
     * its value is the same.
     */
    private ArrayList<EquipmentTotal> mCorrectedTotals;
    /**
     * Edited or new totals returned on finish, kept to one entry per equal total by removing
     * before adding.
     */
    protected ArrayList<EquipmentTotal> mModified;
    /**
     * Original totals whose update threw, returned on finish and skipped by refresh's first loop.
     */
    private ArrayList<EquipmentTotal> mDeleted;

    private boolean mHasPreviousData;

    @Inject
    ConversionManager mConversionManager;

    private Unit mMassUnit = Unit.NO_UNIT;
    private String mMassUnitId;
    private Unit mDefaultOrganizationAreaUnit = Unit.NO_UNIT;

    /**
     * Offsets added to the stored values for display in total mode and subtracted again on update:
     * with a delta of 5, a stored 10 shows as 15 and an entered 15 is recorded as 10.
     */
    private double mCoverageDelta;
    private double mHarvestedQuantityDelta;

    private String mConversionContextId;
    private String mEquipment;
    private boolean mForcePartial;
    private boolean mHasMoisture;

    @Inject
    SIUnits mSIUnits;

    @FromActivity
    @Inject
    protected Context mContext;

    @Inject
    protected Bus mBus;

    @Inject
    protected EquipmentTotalsPresenter() {
        mEquipmentTotals = new ArrayList<>();
        mCorrectedTotals = new ArrayList<>();
        mModified = new ArrayList<>();
        mDeleted = new ArrayList<>();
    }

    @Override
    public void start() {
        final boolean isPartial = this.isPartialFieldMode();
        mDefaultOrganizationAreaUnit = mSIUnits.getOrganizationDefaultAreaUnit();

        // Without a mass unit id the fallback mass unit is shown at once; with an id the unit
        // stays NO_UNIT until onLoadFinished matches it against the loaded units.
        if (TextUtils.isEmpty(mMassUnitId)) {
            mMassUnit = mSIUnits.getFallbackUnit(SIUnits.Type.MASS);
        } else {
            mMassUnit = Unit.NO_UNIT;
        }
        mView.setUpToolbar();
        if (mForcePartial) {
            mView.hideBanner();
        }
        mView.setEquipment(mEquipment, mHasPreviousData);
        mView.setHasMoisture(mHasMoisture);

        mView.setCoverageUnit(mDefaultOrganizationAreaUnit);
        mView.setHarvestedQuantityUnit(mMassUnit);

        mView.setMode(isPartial ? EquipmentTotalsContract.Mode.Partial
                        : EquipmentTotalsContract.Mode.Total,
                mHasPreviousData);

        // A conversion context is requested only when the intent gave an id, and it names the mass
        // unit when one is known; otherwise the manager gets NO_CONTEXT.
        ConversionContext context = ConversionContext.NO_CONTEXT;

        if (!TextUtils.isEmpty(mConversionContextId)) {
            Set<Unit> unitSet = new HashSet<>();
            if (!TextUtils.isEmpty(mMassUnitId)) {
                unitSet.add(new Unit(mMassUnitId));
            }
            context = new ConversionContext(mConversionContextId, unitSet);
        }

        // The listener is set before the load is added, so onLoadFinished has a target when the
        // load completes.
        mConversionManager.setListener(this);
        mConversionManager.add(true, context);

        // Draws the values now with whatever units are known; onLoadFinished draws again once
        // units are loaded.
        refresh();
    }

    /**
     * Has to run before start, which reads every field set here. A null intent leaves the
     * defaults, the mass unit id is replaced only when its extra exists, and missing deltas become
     * 0.
     */
    @Override
    public void loadActivityData(Intent intent, Bundle bundle) {
        if (intent != null) {
            mEquipmentTotals = intent.getParcelableArrayListExtra("data");
            if (intent.hasExtra("mass_unit_id")) {
                mMassUnitId = intent.getStringExtra("mass_unit_id");
            }
            mCoverageDelta = intent.getDoubleExtra("coverage_delta", 0);
            mHarvestedQuantityDelta = intent.getDoubleExtra(
                    "harvested_quantity_delta", 0);
            mConversionContextId = intent.getStringExtra(
                    "conversion_context_id");
            mEquipment = intent.getStringExtra("name");
            mForcePartial = intent.getBooleanExtra("force_partial", false);
            mHasMoisture = intent.getBooleanExtra("has_crop_shrinkage",
                    false);
            mHasPreviousData = intent.getBooleanExtra("previous_data",
                    false);
        }
    }

    @Override
    public void onSettingsClicked() {
        mView.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("equipment_total_settings://")));
    }

    /**
     * Re-reads partial mode because the shared preference may have changed, then redraws the mode
     * and values.
     */
    @Override
    public void onRefreshRequired() {
        mView.setMode(isPartialFieldMode() ? EquipmentTotalsContract.Mode.Partial
                        : EquipmentTotalsContract.Mode.Total,
                mHasPreviousData);
        refresh();
    }

    @Override
    public void stop() {

    }

    /**
     * Live edits pass false for isFinal, so negative results are still recorded but never
     * reported.
     */
    @Override
    public void onUpdateValues(EquipmentTotal coverage, EquipmentTotal harvestedQuantity,
                               EquipmentTotal averageCropMoisture) {
        updateValues(false, isPartialFieldMode(), coverage, harvestedQuantity, averageCropMoisture);
    }

    /**
     * Closes the screen only when updateValues accepted both checked values; otherwise its error
     * is already shown and the screen stays open.
     */
    @Override
    public void onSaveClicked(EquipmentTotal coverage, EquipmentTotal harvestedQuantity,
                              EquipmentTotal averageCropMoisture) {
        if (updateValues(true, isPartialFieldMode(), coverage, harvestedQuantity,
                averageCropMoisture)) {
            finish();
        }
    }

    public void finish() {
        final Intent intent = new Intent();
        intent.putParcelableArrayListExtra("modified", mModified);
        intent.putParcelableArrayListExtra("deleted", mDeleted);
        mView.onFinish(intent);
    }

    /**
     * Records the entered totals as modified or deleted. When {@code isFinal} is set, a negative
     * coverage or harvested quantity shows an error and makes this return false.
     */
    private boolean updateValues(final boolean isFinal, final boolean isPartial,
                                 EquipmentTotal coverage, EquipmentTotal harvestedQuantity,
                                 EquipmentTotal averageCropMoisture) {
        // Calling before && good makes each update run even after an earlier failure, which
        // matters when isFinal is false.
        boolean good = true;
        good = updateEquipmentTotal(coverage, isPartial, mCoverageDelta) && good;
        if (isFinal && !good) {
            if (isPartial) {
                mView.showNegativePartialValuesError(EquipmentTotal.Type.COVERAGE);
            } else {
                mView.showNegativeTotalValuesError(EquipmentTotal.Type.COVERAGE,
                        mCoverageDelta, coverage.getUnit().getDisplayName());
            }
            // Returning here leaves harvested quantity and moisture unrecorded for this save.
            return false;
        }

        good = updateEquipmentTotal(harvestedQuantity, isPartial, mHarvestedQuantityDelta) && good;
        if (isFinal && !good) {
            if (isPartial) {
                mView.showNegativePartialValuesError(EquipmentTotal.Type.HARVESTED_QUANTITY);
            } else {
                mView.showNegativeTotalValuesError(EquipmentTotal.Type.HARVESTED_QUANTITY,
                        mHarvestedQuantityDelta, harvestedQuantity.getUnit().getDisplayName());
            }
            return false;
        }

        // Moisture gets no delta and its sign is not checked, so it never blocks saving.
        updateEquipmentTotal(averageCropMoisture, isPartial, null);
        return good;
    }

    /**
     * Returns false when the resulting value is negative, yet still records that value. In total
     * mode with delta 5, an entered 12 becomes 7 and leaves nothing to record if the original was
     * 7 and its unit was not corrected, while an entered 3 becomes -2 and fails.
     */
    private boolean updateEquipmentTotal(EquipmentTotal total, boolean isPartial, Double delta) {
        // A type-only placeholder, so the catch block has something to look up if reading the
        // value throws.
        EquipmentTotal ret = new EquipmentTotal(total.getType());
        boolean good = true;
        try {
            double value = total.getValue();
            if (!isPartial && delta != null) {
                value = value - delta;
            }
            if (value < 0) {
                good = false;
            }
            ret = new EquipmentTotal(value, total.getUnit(), total.getType());

            // Lookup uses EquipmentTotal.equals; the value is compared separately below.
            final int index = mEquipmentTotals.indexOf(ret);
            if (index >= 0) {
                // This total exists in the Activity's original totals list
                final EquipmentTotal orig = mEquipmentTotals.get(index);
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
                // ==.
                if (Double.compare(orig.getValue(), ret.getValue()) != 0
                        // or its unit was filled in during refresh
                        || mCorrectedTotals.contains(ret)) {
                    // Track it as modified
                    mModified.remove(ret);
                    // Removing first replaces an earlier entry for the same total with the newest
                    // value.
                    mModified.add(ret);
                }
            } else {
                // This is a new total the user wants to track, so it's by definition modified
                mModified.remove(ret);
                mModified.add(ret);
            }
        } catch (Exception e) {
            // A total that could not be read or built counts as cleared: an original one moves to
            // deleted and leaves modified, while a new one is simply not tracked.
            if (mEquipmentTotals.contains(ret)) {
                mDeleted.add(ret);
                mModified.remove(ret);
            }
        }
        return good;
    }

    /**
     * Refresh the view with the data from the model
     * <p>
     * Outside partial field mode, mCoverageDelta and mHarvestedQuantityDelta are added to the
     * displayed values.
     * </p>
     */
    private void refresh() {
        final boolean isPartial = isPartialFieldMode();
        // Each known unit becomes the default for its type, and a total with NO_UNIT takes the
        // current default.
        for (EquipmentTotal total : mEquipmentTotals) {
            switch (total.getType()) {
                case COVERAGE:
                    if (!mDeleted.contains(total)) {
                        // In total mode, a stored 10 with delta 5 shows as 15; in partial mode it
                        // shows as 10.
                        mView.setCoverage(total.getValue() + (isPartial ? 0 : mCoverageDelta));
                    }
                    if (Unit.NO_UNIT.equals(total.getUnit())) {
                        total.setUnit(mDefaultOrganizationAreaUnit);
                        // Remembering the correction makes a later save record this total even
                        // when its value is unchanged.
                        mCorrectedTotals.add(total);
                    } else {
                        mDefaultOrganizationAreaUnit = total.getUnit();
                    }
                    mView.setCoverageUnit(total.getUnit());
                    break;
                case HARVESTED_QUANTITY:
                    if (!mDeleted.contains(total)) {
                        mView.setHarvestedQuantity(
                                total.getValue() + (isPartial ? 0 : mHarvestedQuantityDelta));
                    }
                    if (Unit.NO_UNIT.equals(total.getUnit())) {
                        total.setUnit(mMassUnit);
                        mCorrectedTotals.add(total);
                    } else {
                        mMassUnit = total.getUnit();
                    }
                    mView.setHarvestedQuantityUnit(total.getUnit());
                    break;
                case AVERAGE_MOISTURE:
                    if (!mDeleted.contains(total)) {
                        mView.setAverageMoisture(total.getValue());
                    }
                    break;

            }

        }

        // Pending edits are drawn after the originals, so their values and units replace what the
        // first loop showed.
        for (EquipmentTotal total : mModified) {
            switch (total.getType()) {
                case COVERAGE:
                    mView.setCoverage(total.getValue() + (isPartial ? 0 : mCoverageDelta));
                    if (Unit.NO_UNIT.equals(total.getUnit())) {
                        total.setUnit(mDefaultOrganizationAreaUnit);
                    }
                    mView.setCoverageUnit(total.getUnit());
                    break;
                case HARVESTED_QUANTITY:
                    mView.setHarvestedQuantity(
                            total.getValue() + (isPartial ? 0 : mHarvestedQuantityDelta));
                    if (Unit.NO_UNIT.equals(total.getUnit())) {
                        total.setUnit(mMassUnit);
                    }
                    mView.setHarvestedQuantityUnit(total.getUnit());
                    break;
                case AVERAGE_MOISTURE:
                    mView.setAverageMoisture(total.getValue());
                    break;
            }

        }
    }

    @Override
    public void onLoadFinished() {
        // The manager fills this event with the units of the context, and the loop keeps the one
        // whose id matches mMassUnitId.
        UnitsForContextEvent event = new UnitsForContextEvent(mConversionContextId);
        mConversionManager.onUnitsForContextEvent(event);

        if (event.units != null) {
            for (final Unit unit : event.units) {
                if (TextUtils.equals(mMassUnitId, unit.getId())) {
                    mMassUnit = unit;
                    break;
                }
            }
        }

        // If no loaded unit matched, the id is looked up in SIUnits. If that also fails, the
        // fallback mass unit is used and its id replaces mMassUnitId.
        if (Unit.NO_UNIT.equals(mMassUnit) || null == mMassUnit) {
            mMassUnit = mSIUnits.getUnit(mMassUnitId);
            if (Unit.NO_UNIT.equals(mMassUnit)) {
                mMassUnit = mSIUnits.getFallbackUnit(SIUnits.Type.MASS);
                mMassUnitId = mMassUnit.getId();
            }
        }

        mView.setHarvestedQuantityUnit(mMassUnit);
        refresh();
    }

    private boolean isPartialFieldMode() {
        // Read on every call, so a change to the "partial_field_total" preference takes effect at
        // the next refresh or update; the intent's force flag wins over it.
        return mForcePartial ||
                PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
                        "partial_field_total", false);
    }
}
