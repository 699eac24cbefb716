/*
 * Runs a mix calculator screen for one mixture. It loads the task's field name and area, then
 * builds one row view for the mixture totals, one per mixture product and, for tank mixtures
 * without a carrier product, a default water carrier row. The dependency loader's two single-item
 * callbacks each store their half, and whichever arrives second starts loadData once both name and
 * area are present. Calculator edits fan out to every row through onChangeValue, while rows call
 * back into onMixProductTotalRequired for their totals, which also recomputes the carrier row.
 * Unit pickers run as separate activities whose results are routed by request code and row index,
 * and chosen units are saved as preferences through the content loader.
 */
package com.taltevik.workorders.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.views.MixCalculatorLayout;
import com.taltevik.workorders.views.MixItemView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MixCalculatorActivity extends BaseActivity implements MixCalculatorLayout.OnCalculatorValueChangeListener,
        MixItemView.MixItemViewListener,
        DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Request codes that let onActivityResult tell a calculator-wide unit pick from a pick made
     * for a single row.
     */
    private static final int CODE_SELECT_MIX_CALCULATOR_UNITS = 10;
    private static final int CODE_SELECT_MIX_ITEM_VIEW_UNITS = 11;

    /**
     * Mixture passed in the "result" extra; loadData dereferences it without a null check, so the
     * caller must always supply it.
     */
    private Mixture mMixture;
    private LinearLayout mProductLayout;
    private TextView mBoundaryNameAndAcres;
    private MixCalculatorLayout mCalculatorLayout;
    private String mTaskMixtureId;
    private String mFieldName;
    /**
     * Field area in the organization's default area unit; it stays null until a non-null boundary
     * shape arrives, and until then loadData is not started.
     */
    private Double mFieldArea;
    private ActivityComponent mActivityComponent;
    @FromActivity
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    SIUnits mSIUnits;
    private TextView mName;
    private MixItemView mCarrierView;
    /**
     * Value of the mixture's default rate from compute(), read in loadData and passed to every row
     * on each calculator change.
     */
    private double mMixRate;
    /**
     * Running sum of non-carrier product totals, converted to the mix numerator unit; the carrier
     * row shows the prescribed quantity minus this sum.
     */
    private double mCarrierDelta = 0;
    private Unit mNumeratorUnit = Unit.NO_UNIT;
    private Unit mDenominatorUnit = Unit.NO_UNIT;
    /**
     * Position counter handed to each row; rows are appended to mMixList in the same order, so a
     * row's position is also its index in that list, which onActivityResult relies on.
     */
    private int mMixItemPositionInList = 0;
    /**
     * Whole-field mix amount in the mix rate's numerator unit, used as the totals row value and as
     * the base for carrier and per-volume calculations.
     */
    private double mPrescribedQuantity;
    private ArrayList<MixItemView> mMixList;
    private ContentLoader mContentLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_details);
        initViews();
        mActivityComponent = getActivityComponent();
        mMixture = getIntent().getParcelableExtra("result");
        mTaskMixtureId = getIntent().getStringExtra("task_mixture_id");
        String taskId = getIntent().getStringExtra("task_id");
        Task task = getIntent().getParcelableExtra("task");
        setTitle(R.string.mix_calculator);
        setupActionBar();
        mActivityComponent.inject(this);

        // A task carrying both boundary ids loads by those ids; otherwise the scheme is built from
        // the task id extra alone.
        if (task != null && !TextUtils.isEmpty(task.getBoundaryId()) && !TextUtils.isEmpty(task.getBoundaryShapeId())) {
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.MixCalculator(task.getBoundaryId(), task.getBoundaryShapeId()), this);
        } else {
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.MixCalculator(taskId), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_load_calculator));
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initViews() {
        mName = findViewById(R.id.mix_name);
        mProductLayout = findViewById(R.id.mix_product_layout);
        mBoundaryNameAndAcres = findViewById(R.id.boundary_name_and_area);
        mCalculatorLayout = findViewById(R.id.mix_calculator_layout);
        mContentLoader = new ContentLoader(this);
        mMixList = new ArrayList<>();
    }

    /**
     * Handles one loaded item per scheme; the boundary and shape loads can finish in either order,
     * so each branch only calls loadData when the other value is already set.
     */
    @Override
    public void dataLoaded(int schemeId, DBManageable dbManageable) {
        switch (schemeId) {
            case R.string.boundary_loader:
                if (dbManageable != null) {
                    mFieldName = ((Boundary) dbManageable).getName();
                } else {
                    mFieldName = getString(R.string.unknown);
                }
                if (mFieldArea != null) {
                    loadData();
                }
                break;
            case R.string.boundary_shape_loader:
                if (dbManageable != null) {
                    // A null shape leaves mFieldArea null, and loadData never runs on this screen.
                    mFieldArea = mSIUnits.convertToOrganizationDefaultAreaUnit(((BoundaryShape) dbManageable).getArea());
                    if (!TextUtils.isEmpty(mFieldName)) {
                        loadData();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dataLoaded(int schemeId, List<DBManageable> dbManageables) {
        //do nothing
    }

    @Override
    public void recordsLoaded(int schemeId, List<Record> records) {
        //do nothing
    }

    /**
     * Builds every row view and must run only after both field name and area are set. The totals
     * row is added first at position 0. Product rows follow in the mixture's order, with a carrier
     * placed at layout index 1. For tank mixtures with no carrier, a water row is added last to
     * the list but also shown at layout index 1.
     */
    private void loadData() {
        Unit organizationDefaultAreaUnit = mSIUnits.getOrganizationDefaultAreaUnit();
        mMixRate = mMixture.getDefaultRate().compute();
        mNumeratorUnit = mMixture.getDefaultRate().getNumeratorUnit();
        mDenominatorUnit = mMixture.getDefaultRate().getDenominatorUnit();

        mBoundaryNameAndAcres.setText(mFieldName + ", " + Config.FORMAT_VALUES.format(mFieldArea) + " " + organizationDefaultAreaUnit.getDisplayName());
        mCalculatorLayout.setOnCalculatorValueChangeListener(this);

        //field area converted to the denominator unit of the mix rate
        double convertedFieldArea = mSIUnits.convert(mFieldArea, organizationDefaultAreaUnit,
                mMixture.getDefaultRate().getDenominatorUnit());
        // The calculator starts at the field area expressed in the unit the mix rate is "per".
        mCalculatorLayout.setDefaultValue(convertedFieldArea, mDenominatorUnit);
        MixtureProduct mixTotal = new MixtureProduct();
        mixTotal.setProductName(getString(R.string.mix_totals));
        mixTotal.setRate(mMixture.getDefaultRate());
        mixTotal.setCarrier(false);

        // The calculator's unit picker offers only the mix rate's numerator and denominator units.
        final ArrayList<Unit> numDenoms = new ArrayList<Unit>() {{
            add(mNumeratorUnit);
            add(mDenominatorUnit);
        }};
        mCalculatorLayout.setPickerList(numDenoms, mDenominatorUnit);

        // Both branches multiply the field area by the rate, but only the converted area is in the
        // rate's denominator unit. For example, an area of 40 in that unit at a rate of 10 gives
        // 400 in the numerator unit.
        if (organizationDefaultAreaUnit.equals(mMixture.getDefaultRate().getDenominatorUnit())) {

            mPrescribedQuantity = mFieldArea * mMixRate;

        } else {
            // the mix rate denominator differs from the organization area unit, so use the converted field area
            mPrescribedQuantity = convertedFieldArea * mMixRate;

        }
        MixItemView totalMixView = new MixItemView(this);
        totalMixView.setGenericId(mTaskMixtureId);
        totalMixView.setPreferredUnit(mContentLoader.getTaskMixturePreferedTotalsUnitId(mTaskMixtureId));
        totalMixView.setAttributes(mixTotal, mMixItemPositionInList++);
        totalMixView.setListener(this);
        String mixType = TextUtils.equals(mMixture.getType(), "tank_mixture") ? "volume" : "mass";

        Unit rateUnitConfig = new Unit();
        rateUnitConfig.setType(mixType);
        ConversionContext context = ConversionContext.FromMixtureProduct(new Product(),  //context for the mixture product totals
                mSIUnits.getProductUnitPickerForConfig(null, rateUnitConfig), new ArrayList<>()); //no any weight/densities for mix totals

        // Each row gets its own conversion graph, built from a context that limits which units it
        // may convert between.
        mActivityComponent
                .conversionGraphComponent()
                .conversionGraphModule(new ConversionGraphModule(context))
                .build()
                .inject(totalMixView);

        //end of the total_mix product
        mName.setText(mMixture.getName());
        mMixList.add(totalMixView);
        mProductLayout.addView(totalMixView);
        // Set if any mixture product is flagged as a carrier, which decides whether a default
        // carrier row is needed.
        boolean hasCarrier = false;
        for (MixtureProduct mixProduct : mMixture.getMixtureProducts()) {
            hasCarrier = hasCarrier || mixProduct.getCarrier();
            // fill in missing rate units from their ids
            if (mixProduct.getRate().getNumeratorUnit() == null) {
                mixProduct.getRate().setNumeratorUnit(mSIUnits.getUnit(mixProduct.getRate().getNumeratorUnitId()));
            }
            if (mixProduct.getRate().getDenominatorUnit() == null) {
                mixProduct.getRate().setDenominatorUnit(mSIUnits.getUnit(mixProduct.getRate().getDenominatorUnitId()));
            }
            MixItemView mixItemView = new MixItemView(this);
            mixItemView.setPreferredUnit(mContentLoader.getMixtureProductPreferedUnitId(mixProduct.getId()));
            mixItemView.setAttributes(mixProduct, mMixItemPositionInList++);
            mixItemView.setGenericId(mixProduct.getId());
            mixItemView.setListener(this);

            //context for the mixture product rates
            ConversionContext rateContext = ConversionContext.FromMixtureProduct(mixProduct.getProduct(),
                    mSIUnits.getProductUnitPickerForConfig(
                            mixProduct.getProduct() != null ? mixProduct.getProduct().getUnitConfig() : null,
                            mixProduct.getRate().getNumeratorUnit()),  // context for mix product rates has unit config of the mixProduct.
                    mSIUnits.getProductUnitPickerForConfig(null, rateUnitConfig));
            mActivityComponent
                    .conversionGraphComponent()
                    .conversionGraphModule(new ConversionGraphModule(rateContext))
                    .build()
                    .inject(mixItemView);

            //put carrier to the second position in the list after the mix product totals
            if (mixProduct.getCarrier()) {
                // Only the last carrier product seen is kept as mCarrierView, and updateCarrier
                // writes only to that view.
                mCarrierView = mixItemView;
                mProductLayout.addView(mixItemView, 1);

            } else {
                mProductLayout.addView(mixItemView);
            }
            mMixList.add(mixItemView);
        }

        // Only tank mixtures get a default carrier; its rate starts at 0 numerator units per 1
        // denominator unit and is later set by updateCarrier.
        if (!hasCarrier && TextUtils.equals(mMixture.getType(), "tank_mixture")) {
            Rate carrierRate = new Rate();
            carrierRate.setNumerator(0.0);
            carrierRate.setNumeratorUnit(mNumeratorUnit);
            carrierRate.setNumeratorUnitId(mNumeratorUnit.getId());
            carrierRate.setDenominator(1.0);
            carrierRate.setDenominatorUnit(mDenominatorUnit);
            carrierRate.setDenominatorUnitId(mDenominatorUnit.getId());
            MixtureProduct carrier = new MixtureProduct();
            carrier.setProductName(getString(R.string.water));
            carrier.setRate(carrierRate);
            carrier.setCarrier(true);
            mCarrierView = new MixItemView(this);
            mCarrierView.setGenericId(mTaskMixtureId);
            mCarrierView.setPreferredUnit(null);
            mCarrierView.setAttributes(carrier, mMixItemPositionInList++);
            mCarrierView.setListener(this);

            //context for the default carrier in tank mixes
            ConversionContext ctx = ConversionContext.FromMixtureProduct(new Product(),
                    mSIUnits.getProductUnitPickerForConfig(null, rateUnitConfig),
                    new ArrayList<>()); //no any densities for water

            mActivityComponent
                    .conversionGraphComponent()
                    .conversionGraphModule(new ConversionGraphModule(ctx))
                    .build()
                    .inject(mCarrierView);

            // Shown directly after the totals row even though it is the last entry of mMixList.
            mProductLayout.addView(mCarrierView, 1);

            mMixList.add(mCarrierView);
        }
    }

    /**
     * Converts the row's rate denominator into the unit that quantity is measured in, divides the
     * numerator by it to get an amount per unit of quantity, then scales by quantity. For example,
     * numerator 2 over a denominator that converts to 0.5 gives 4, and a quantity of 40 yields 160
     * in the row's numerator unit.
     */
    private double getTotalValue(Double numerator, Double denominator, ConversionGraph conversionGraph, Unit denominatorUnit, Unit numeratorUnit, double quantity) {
        double convertedNumerator;
        convertedNumerator = conversionGraph.convert(denominator, denominatorUnit, numeratorUnit);
        double unitRate = numerator / convertedNumerator;
        return unitRate * quantity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts as back, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pushes the new calculator value and its unit to every row, totals and carrier included,
     * together with the mix rate and units each row needs to recompute.
     */
    @Override
    public void onChangeValue(double n, Unit unit) {
        for (MixItemView mixItemView : mMixList) {
            mixItemView.calculateValues(n, mMixRate,
                    mMixture.getType(), mDenominatorUnit, mNumeratorUnit, unit);
        }
    }

    @Override
    public void onSelectUnitsClick(List<Unit> pickerList, Unit preferedUnitId) {
        Intent intent = ListPickerActivity.GetStartUnitIntent(this, null, pickerList, preferedUnitId);
        startActivityForResult(intent, CODE_SELECT_MIX_CALCULATOR_UNITS);
    }

    /**
     * The viewId is sent to the picker as a string and comes back as "parent_id", where it is used
     * as the row's index in mMixList.
     */
    @Override
    public void onSelectMixProductUnit(UnitConfig productUnitConfig, List<Unit> pickerList, int viewId, double quantity, Unit mixCalculatorUnit) {
        Intent intent = ListPickerActivity.GetStartUnitIntent(this, productUnitConfig, pickerList, mixCalculatorUnit, String.valueOf(viewId));
        startActivityForResult(intent, CODE_SELECT_MIX_ITEM_VIEW_UNITS);
    }

    /**
     * Called by a row that needs its total. The totals row gets the prescribed quantity. A carrier
     * row gets its current total after the carrier is refreshed. Any other product row gets a
     * total computed from its rate.
     */
    @Override
    public double onMixProductTotalRequired(MixItemView mixItemView) {
        if (mixItemView.isMixTotals()) {
            //if the current view is  "Totals", showing full set of material for field area (in selected unit)
            return mPrescribedQuantity;

        } else if (!mixItemView.isCarrier()) {
            //if the current view is not carrier, then we should consider next cases:

            double totals = 0;
            // An area-based rate is applied to the field area in the organization unit; a
            // volume-based rate is applied to the prescribed quantity, but only when the mix has a
            // numerator unit. Any other denominator type leaves the total at 0.
            if (TextUtils.equals(mixItemView.getDenominatorUnit().getType(), SIUnits.Type.AREA.getType())) {

                // rate per area: apply the product rate to the field area

                totals = getTotalValue(mixItemView.getNumerator(),
                        mixItemView.getDenominator(),
                        mixItemView.getConversionGraph(),
                        mixItemView.getDenominatorUnit(),
                        mSIUnits.getOrganizationDefaultAreaUnit(),
                        mFieldArea);

            } else if (TextUtils.equals(mixItemView.getDenominatorUnit().getType(), SIUnits.Type.VOLUME.getType()) && !Unit.NO_UNIT.equals(mNumeratorUnit)) {

                // rate per volume: apply the product rate to the prescribed mix quantity,
                // converted to the mix numerator unit

                totals = getTotalValue(mixItemView.getNumerator(),
                        mixItemView.getDenominator(),
                        mixItemView.getConversionGraph(),
                        mixItemView.getDenominatorUnit(),
                        mNumeratorUnit,
                        mPrescribedQuantity);
            }
            // Adds this product's total, converted to the mix numerator unit, to the running sum
            // that is subtracted from the carrier.
            mCarrierDelta += mixItemView.getConversionGraph().convert(totals,
                    mixItemView.getNumeratorUnit(),
                    mNumeratorUnit);
            updateCarrier();
            return totals;
        } else {
            updateCarrier();
            return mixItemView.getTotal();
        }
    }

    /**
     * Sets the carrier to whatever the prescribed quantity leaves after the other products, and
     * expresses that as a rate per one denominator unit. For example, prescribed 400 with 30 taken
     * by products gives a total of 370 and, over an area of 40, a rate of 9.25. A converted area
     * of zero gives an infinite or NaN rate under double division.
     */
    private void updateCarrier() {
        if (mCarrierView != null) {
            mCarrierView.setTotal(mPrescribedQuantity - mCarrierDelta);
            double convertedFieldArea = mSIUnits.convert(mFieldArea,
                    mSIUnits.getOrganizationDefaultAreaUnit(), mDenominatorUnit);
            Rate rate = new Rate();
            rate.setNumerator((mPrescribedQuantity - mCarrierDelta) / convertedFieldArea);
            rate.setNumeratorUnit(mNumeratorUnit);
            rate.setNumeratorUnitId(mNumeratorUnit.getId());
            rate.setDenominator(1.0);
            rate.setDenominatorUnit(mDenominatorUnit);
            rate.setDenominatorUnitId(mDenominatorUnit.getId());
            mCarrierView.setRate(rate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_SELECT_MIX_CALCULATOR_UNITS:
                    if (data != null) {
                        Unit selectedUnit = data.getParcelableExtra("result");
                        mCalculatorLayout.setUnit(selectedUnit);
                    }
                    break;
                case CODE_SELECT_MIX_ITEM_VIEW_UNITS:
                    if (data != null) {
                        Unit resultUnit = data.getParcelableExtra("result");
                        // A missing "parent_id" targets index 0, which is the totals row; a
                        // non-numeric value makes Integer.parseInt throw NumberFormatException.
                        int parentInt = data.hasExtra("parent_id") ? Integer.parseInt(data.getStringExtra("parent_id")) : 0;
                        String unitId = data.getStringExtra("id");
                        Unit selectedResultUnit = new Unit();
                        selectedResultUnit.setId(unitId);
                        MixItemView activeView = this.mMixList.get(parentInt);
                        activeView.convertValues(selectedResultUnit, resultUnit);
                        // The preferred unit is saved under a different key depending on the row
                        // kind. Totals and carrier preferences are saved only when a task mixture
                        // id exists, while ordinary product rows always save under their mixture
                        // product id.
                        if (activeView.isMixTotals()) {
                            if (!TextUtils.isEmpty(mTaskMixtureId)) {
                                mContentLoader.updateTaskMixtureTotalsPreferedUnitId(activeView.getGenericIdId(), resultUnit.getId());
                            }
                        } else {
                            if (activeView.isCarrier()) {
                                if (!TextUtils.isEmpty(mTaskMixtureId)) {
                                    mContentLoader.updateTaskMixtureCarrierPreferedUnitId(activeView.getGenericIdId(), resultUnit.getId());
                                    mContentLoader.updateMixtureProductPreferedUnitId(activeView.getGenericIdId(), resultUnit.getId());
                                }
                            } else {
                                mContentLoader.updateMixtureProductPreferedUnitId(activeView.getGenericIdId(), resultUnit.getId());
                            }
                        }
                    }
                    break;
            }
        }
    }
}
