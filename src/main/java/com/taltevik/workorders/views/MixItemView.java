/*
 * Displays one product of a mixture with its rate summary, a calculated load and a total,
 * converting quantities between units through a ConversionGraph. setAttributes and setRate load
 * the rate's numerator, denominator and their units. Once the injected graph reports it is built,
 * the preferred unit is resolved, a unit picker list is prepared and the listener is asked for the
 * starting total. calculateValues then derives the load from per-minute rates and the mixture
 * type, while convertValues re-expresses load and total in a newly chosen unit.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MixItemView extends LinearLayout implements ConversionGraph.Callback {

    /**
     * Format for every displayed amount: the formatted number, then the unit abbreviation inside
     * an HTML font color tag, rendered through StringUtils.fromHtml.
     */
    private static final String mStringFormat = "%s <font color='#0072b2'>%s</font>";
    private TextView mProductNameView;
    private TextView mSummaryView;
    private MixItemViewListener mListener;
    private TextView mTotalView;
    private TextView mCalculatedLoadView;
    /**
     * Total and load as currently displayed, both expressed in mPreferredUnit after setTotal or
     * convertValues.
     */
    private double mTotalValue;
    private double mLoadValue;
    /**
     * The rate as numerator over denominator, each with its own unit, copied from the Rate in
     * setRate.
     */
    private double mDenominator;
    private double mNumerator;
    private Unit mDenominatorUnit = Unit.NO_UNIT;
    private Unit mNumeratorUnit = Unit.NO_UNIT;
    private String mAbbreviation;
    @Inject
    ConversionGraph mConversionGraph;
    /**
     * The unit both displayed values are shown in. It falls back to the numerator unit when the
     * graph returns NO_UNIT for the id given to setPreferredUnit.
     */
    private Unit mPreferredUnit = Unit.NO_UNIT;
    private UnitConfig mUnitConfig;
    private String mGenericId;
    private String mPreferedUnitId;
    private int mPositionInList;
    private boolean mIsCarrier;

    @Override
    @Inject
    public void subscribeToConversionGraph(ConversionGraph conversionGraph) {
        conversionGraph.build(this);
    }

    /**
     * Completes the setup that needs the graph. The id from setPreferredUnit should be set before
     * this runs, and mListener must be set too, because the starting total is requested from it at
     * the end.
     */
    @Override
    public void conversionGraphBuilt() {
        final SIUnits siUnits = SIUnits.getInstance(getContext());
        mPreferredUnit = mConversionGraph.getUnit(mPreferedUnitId);
        if (Unit.NO_UNIT.equals(mPreferredUnit)) {
            mPreferredUnit = mNumeratorUnit;
        }
        final List<Unit> unitPickerList = new ArrayList<>();
        // With an empty graph, the picker gets only the choices SIUnits derives from the unit
        // config and the preferred unit. Otherwise, every unit among the graph's vertices is
        // passed to SIUnits as well.
        if (mConversionGraph.isEmpty()) {
            unitPickerList.addAll(siUnits.getProductUnitPickerForConfig(mUnitConfig, mPreferredUnit));
        } else {
            final List<Unit> units = new ArrayList<>();
            for (final String unitId : mConversionGraph.getVertices()) {
                units.add(mConversionGraph.getUnit(unitId));
            }
            unitPickerList
                    .addAll(siUnits.getProductUnitPickerForConfig(mUnitConfig, mPreferredUnit, units));
        }
        // The abbreviation is taken from the preferred unit before setTotal runs, so the first
        // displayed values carry its label.
        mAbbreviation = mPreferredUnit.getDisplayName();
        mCalculatedLoadView.setClickable(true);
        mCalculatedLoadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectMixProductUnit(mUnitConfig, unitPickerList, mPositionInList, mTotalValue,
                            mPreferredUnit);
                }
            }
        });
        mTotalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectMixProductUnit(mUnitConfig, unitPickerList, mPositionInList, mTotalValue,
                            mPreferredUnit);
                }
            }
        });
        // The listener's total goes through setTotal, which converts it from the numerator unit
        // into the preferred unit when the two differ.
        setTotal(mListener.onMixProductTotalRequired(this));
    }

    public MixItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MixItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_mix_item, this);
        // A graph is created here so the field holds an instance before injection replaces it with
        // the provided one.
        mConversionGraph = new ConversionGraph();
        mProductNameView = (TextView) findViewById(R.id.text_view_product_name);
        mSummaryView = (TextView) findViewById(R.id.text_view_summary);
        mCalculatedLoadView = (TextView) findViewById(R.id.text_view_calculated_load);
        mTotalView = (TextView) findViewById(R.id.text_view_product_total);
    }

    public void setAttributes(MixtureProduct product, int positionInList) {
        mPositionInList = positionInList;
        mIsCarrier = product.getCarrier();
        // Without a product, the unit config keeps its previous value, which is null on first use.
        if(product.getProduct() != null) {
            mUnitConfig = product.getProduct().getUnitConfig();
        }
        setRate(product.getRate());
        mProductNameView.setText(product.getProductName());
    }

    public void setTotal(double total) {
        double valueAsDouble = total;
        // When the units differ, a total in the numerator unit is stored in both fields and
        // converted by convertValues, which also redraws both views. When the units already match,
        // it is shown as is. Either way, load and total end up equal.
        if (!mPreferredUnit.equals(mNumeratorUnit)) {
            mTotalValue = total;
            mLoadValue = total;
            valueAsDouble = convertValues(mNumeratorUnit, mPreferredUnit);
        } else {
            Spanned textToSet = calculateValueAsString(total, StringUtils.getEmptyIfNull(mAbbreviation));
            mCalculatedLoadView.setText(textToSet);
            mTotalView.setText(textToSet);
        }
        mTotalValue = valueAsDouble;
        mLoadValue = valueAsDouble;
    }

    /**
     * Picks a formula from the mixture type, the type of mixRateUnit as looked up in the graph,
     * and the type of the rate's denominator unit. Tank mixtures handle area or volume mix rates
     * against area or volume denominators, while dry mixtures handle area or mass mix rates
     * against an area denominator only. Any other combination, an unknown mixture type or an empty
     * mixRateUnit id leaves the value at 0.
     */
    public void calculateValues(double areaPerMinute, double volumePerMinute, String mixtureType,
                                Unit volumeUnit, Unit areaUnit, Unit mixRateUnit) {
        double value = 0.0;
        if (mixtureType != null && mixtureType.equals("tank_mixture")) {
            if (!StringUtils.isEmpty(mixRateUnit.getId()) && TextUtils.equals(mConversionGraph.getUnit(mixRateUnit.getId()).getType(), SIUnits.Type.AREA.getType())) {
                if (TextUtils.equals(mDenominatorUnit.getType(), SIUnits.Type.AREA.getType())) {
                    value = calculateQuantity(areaPerMinute, mixRateUnit);
                } else if (TextUtils.equals(mDenominatorUnit.getType(), SIUnits.Type.VOLUME.getType())) {
                    value = calculateQuantityFromVolume(areaPerMinute, volumePerMinute, volumeUnit, areaUnit);
                }
            }
            if (!StringUtils.isEmpty(mixRateUnit.getId()) && TextUtils.equals(mConversionGraph.getUnit(mixRateUnit.getId()).getType(), SIUnits.Type.VOLUME.getType())) {
                if (TextUtils.equals(mDenominatorUnit.getType(), SIUnits.Type.AREA.getType())) {
                    value = calculateQuantityFromArea(areaPerMinute, volumePerMinute, volumeUnit, areaUnit, mixRateUnit);
                } else if (TextUtils.equals(mDenominatorUnit.getType(), SIUnits.Type.VOLUME.getType())) {
                    value = calculateQuantity(areaPerMinute, mixRateUnit);
                }
            }
        }
        if (mixtureType != null && mixtureType.equals("dry_mixture")) {
            if (!StringUtils.isEmpty(mixRateUnit.getId()) && TextUtils.equals(mConversionGraph.getUnit(mixRateUnit.getId()).getType(), SIUnits.Type.AREA.getType())) {
                if (TextUtils.equals(mDenominatorUnit.getType(), SIUnits.Type.AREA.getType())) {
                    value = calculateQuantity(areaPerMinute, mixRateUnit);
                }
            } else if (!StringUtils.isEmpty(mixRateUnit.getId()) && TextUtils.equals(mConversionGraph.getUnit(mixRateUnit.getId()).getType(), SIUnits.Type.MASS.getType())) {
                if (TextUtils.equals(mDenominatorUnit.getType(), SIUnits.Type.AREA.getType())) {
                    value = calculateQuantityFromArea(areaPerMinute, volumePerMinute, volumeUnit, areaUnit, mixRateUnit);
                }
            }
        }
        // The result is in the numerator unit and is converted to the preferred unit. Only the
        // load view is updated; the total and its view are left unchanged.
        value = mConversionGraph.convert(value, mNumeratorUnit, mPreferredUnit);
        mLoadValue = value;
        Spanned textToSet = calculateValueAsString(value, StringUtils.getEmptyIfNull(mAbbreviation));
        mCalculatedLoadView.setText(textToSet);
    }

    /**
     * Applies the rate to areaPerMinute after expressing the denominator in the mix-rate unit. For
     * example, areaPerMinute 10, numerator 2 and a denominator converting to 4 give 10 * (2 / 4) =
     * 5.
     */
    private double calculateQuantity(double areaPerMinute, Unit mixRateUnit) {
        double denominatorInNumeratorUnit = mConversionGraph.convert(mDenominator, mDenominatorUnit, mixRateUnit);
        return areaPerMinute * (mNumerator / denominatorInNumeratorUnit);
    }

    /**
     * Converts areaPerMinute from the organization's default area unit into volumeUnit and
     * multiplies it by volumePerMinute. It then converts that product from areaUnit into the
     * denominator unit and applies the numerator-over-denominator ratio.
     */
    private double calculateQuantityFromVolume(double areaPerMinute, double volumePerMinute, Unit volumeUnit, Unit areaUnit) {
        SIUnits siUnits = SIUnits.getInstance(getContext());
        double volumeInDefaultVolumeUnit = mConversionGraph.convert(areaPerMinute, siUnits.getOrganizationDefaultAreaUnit(), volumeUnit);
        double areaPerMinuteFromVolume = volumeInDefaultVolumeUnit * volumePerMinute;
        double areaInAreaUnit = mConversionGraph.convert(areaPerMinuteFromVolume, areaUnit, mDenominatorUnit);
        return (mNumerator / mDenominator) * areaInAreaUnit;
    }

    /**
     * Divides areaPerMinute by volumePerMinute converted from areaUnit into the mix-rate unit. The
     * quotient is then converted from volumeUnit into the denominator unit and multiplied by the
     * rate ratio.
     */
    private double calculateQuantityFromArea(double areaPerMinute, double volumePerMinute, Unit volumeUnit, Unit areaUnit, Unit mixRateUnit) {
        double calculatedVolumePerMinute = areaPerMinute / mConversionGraph.convert(volumePerMinute, areaUnit, mixRateUnit);
        double volumeInDenominatorUnit = mConversionGraph.convert(calculatedVolumePerMinute, volumeUnit, mDenominatorUnit);
        return volumeInDenominatorUnit * (mNumerator / mDenominator);
    }

    private Spanned calculateValueAsString(double value, String abbreviation) {
        Spanned textToSet = StringUtils
                .fromHtml(String.format(mStringFormat, Config.FORMAT_VALUES.format(value),
                        abbreviation));
        return textToSet;
    }

    /**
     * targetUnit must be the unit the stored values are currently in. Both values are converted
     * from it into preferredUnit, which becomes the new display unit and abbreviation; both views
     * are redrawn and the converted total is returned.
     */
    public double convertValues(Unit targetUnit, Unit preferredUnit) {
        mPreferredUnit = preferredUnit;
        mAbbreviation = mPreferredUnit.getDisplayName();

        mLoadValue = mConversionGraph.convert(mLoadValue, targetUnit, mPreferredUnit);
        Spanned textToSet = calculateValueAsString(mLoadValue, StringUtils.getEmptyIfNull(mAbbreviation));
        mCalculatedLoadView.setText(textToSet);

        mTotalValue = mConversionGraph.convert(mTotalValue, targetUnit, mPreferredUnit);
        Spanned textToSet2 = calculateValueAsString(mTotalValue, StringUtils.getEmptyIfNull(mAbbreviation));
        mTotalView.setText(textToSet2);
        return mTotalValue;
    }

    /**
     * Stores the rate's four parts for later formulas. It does not redraw the load or total, so
     * those reflect the new rate only after calculateValues or setTotal.
     */
    public void setRate(Rate rate) {
        mNumeratorUnit = rate.getNumeratorUnit();
        mDenominatorUnit = rate.getDenominatorUnit();
        mNumerator = rate.getNumerator();
        mDenominator = rate.getDenominator();
        mSummaryView.setText(StringUtils.formatRateAsString(getContext(), rate));
    }

    public void setListener(MixItemViewListener listener) {
        mListener = listener;
    }

    public void setGenericId(String genericId) {
        mGenericId = genericId;
    }

    public String getGenericIdId() {
        return mGenericId;
    }

    /**
     * Only records the id; it is resolved into a unit when the graph reports being built.
     */
    public void setPreferredUnit(String preferredUnitId) {
        mPreferedUnitId = preferredUnitId;
    }

    public double getDenominator() {
        return mDenominator;
    }

    public double getNumerator() {
        return mNumerator;
    }

    public Unit getDenominatorUnit() {
        return mDenominatorUnit;
    }

    public Unit getNumeratorUnit() {
        return mNumeratorUnit;
    }

    public ConversionGraph getConversionGraph() {
        return mConversionGraph;
    }

    /**
     * Host callbacks. One supplies the starting total once the graph is built; the other receives
     * the unit config, picker list, position, current total and preferred unit when either value
     * view is tapped.
     */
    public interface MixItemViewListener {
        double onMixProductTotalRequired(MixItemView mixProductView);

        void onSelectMixProductUnit(UnitConfig unitConfig, List<Unit> unitList, int positionInList, double mTotalValue, Unit preferredUnit);
    }

    public boolean isCarrier() {
        return mIsCarrier;
    }

    /**
     * True only for the item at position zero.
     */
    public boolean isMixTotals() {
        return mPositionInList == 0;
    }

    public double getTotal() {
        return mTotalValue;
    }
}
