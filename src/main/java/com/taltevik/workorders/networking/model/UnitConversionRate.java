/*
 * Represents a conversion between two units as a numerator and denominator, each tied to a unit
 * id. It is loaded through DBManager and cannot be saved from this client. The copy constructor
 * builds the inverse rate. compareTo orders rates that share both units by their ratio, and
 * convert applies the rate to a value.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UnitConversionRate extends com.taltevik.workorders.networking.model.Base implements Comparable<UnitConversionRate>, DBManageable<UnitConversionRate> {

    /**
     * Raw JSON and database values; the transient fields below are resolved objects that Gson
     * skips and that only setters or constructors assign.
     */
    @SerializedName("conversion_context_id")
    String mConversionContextId;
    @SerializedName("numerator")
    Double mNumerator;
    @SerializedName("denominator")
    Double mDenominator;
    @SerializedName("numerator_unit_id")
    String mNumeratorUnitId;
    @SerializedName("denominator_unit_id")
    String mDenominatorUnitId;

    transient ConversionContext mConversionContext;
    transient Unit mNumeratorUnit;
    transient Unit mDenominatorUnit;

    /**
     * Always throws, so these rates are read-only on this side.
     */
    @Override
    public ContentValues save(DBManager dbManager) {
        throw new UnsupportedOperationException("Unit Conversion Rates cannot be created from the mobile client");
    }

    @Override
    public UnitConversionRate load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public UnitConversionRate() {}

    public UnitConversionRate(String id, Double numerator, Double denomiator, String numeratorUnitId, String denominatorUnitId) {
        mId = id;
        mNumerator = numerator;
        mDenominator = denomiator;
        mNumeratorUnitId = numeratorUnitId;
        mDenominatorUnitId = denominatorUnitId;
    }

    /**
     * Leaves mId unset, unlike the constructor above.
     */
    public UnitConversionRate(Double numerator, Double denomiator, String numeratorUnitId, String denominatorUnitId) {
        mNumerator = numerator;
        mDenominator = denomiator;
        mNumeratorUnitId = numeratorUnitId;
        mDenominatorUnitId = denominatorUnitId;
    }

    /**
     * The primitive arguments are autoboxed to reach the Double overload; unit ids are read from
     * the Unit objects, so passing a null unit throws NullPointerException.
     */
    public UnitConversionRate(double numerator, double denominator, Unit numeratorUnit, Unit denominatorUnit) {
        this(numerator, denominator, numeratorUnit.getId(), denominatorUnit.getId());
        mNumeratorUnit = numeratorUnit;
        mDenominatorUnit = denominatorUnit;
    }


    /**
     * Builds the inverse of the given rate rather than an exact copy. Values, ids and unit objects
     * are swapped, while the id and conversion context are kept. For example, numerator 1000 in
     * unit A over denominator 1 in unit B becomes numerator 1 in unit B over denominator 1000 in
     * unit A.
     */
    public UnitConversionRate(UnitConversionRate rate) {
        this(rate.getId(), rate.getDenominator(), rate.getNumerator(), rate.getDenominatorUnitId(), rate.getNumeratorUnitId());
        setNumeratorUnit(rate.getDenominatorUnit());
        setDenominatorUnit(rate.getNumeratorUnit());
        setConversionContextId(rate.getConversionContextId());
        setConversionContext(rate.getConversionContext());
    }

    public String getConversionContextId() {
        return mConversionContextId;
    }

    public void setConversionContextId(String conversionContextId) {
        mConversionContextId = conversionContextId;
    }

    public ConversionContext getConversionContext() {
        return mConversionContext;
    }

    public void setConversionContext(ConversionContext conversionContext) {
        mConversionContext = conversionContext;
    }

    public Double getNumerator() {
        return mNumerator;
    }

    public void setNumerator(Double numerator) {
        mNumerator = numerator;
    }

    public Double getDenominator() {
        return mDenominator;
    }

    public void setDenominator(Double denominator) {
        mDenominator = denominator;
    }

    public String getNumeratorUnitId() {
        return mNumeratorUnitId;
    }

    public void setNumeratorUnitId(String numeratorUnitId) {
        mNumeratorUnitId = numeratorUnitId;
    }

    public String getDenominatorUnitId() {
        return mDenominatorUnitId;
    }

    public void setDenominatorUnitId(String denominatorUnitId) {
        mDenominatorUnitId = denominatorUnitId;
    }

    public Unit getNumeratorUnit() {
        return mNumeratorUnit;
    }

    public void setNumeratorUnit(Unit numeratorUnit) {
        mNumeratorUnit = numeratorUnit;
    }

    public Unit getDenominatorUnit() {
        return mDenominatorUnit;
    }

    public void setDenominatorUnit(Unit denominatorUnit) {
        mDenominatorUnit = denominatorUnit;
    }

    /**
     * Throws unless both unit ids match in the same positions, so the ratios are comparable.
     * Otherwise it compares numerator/denominator; for example 2/4 = 0.5 against 1/3 ≈ 0.333
     * returns a positive value. Null values throw on unboxing.
     */
    @Override
    public int compareTo(UnitConversionRate unitConversionRate) {
        // Check unit equality
        if (!TextUtils.equals(getNumeratorUnitId(), unitConversionRate.getNumeratorUnitId()) ||
                !TextUtils.equals(getDenominatorUnitId(), unitConversionRate.getDenominatorUnitId())) {
            throw new IllegalArgumentException("Cannot compare rates of different units");
        }

        // Compare relative num/den values
        return Double.compare(getNumerator()/getDenominator(), unitConversionRate.getNumerator()/unitConversionRate.getDenominator());
    }

    /**
     * Multiplies by the denominator before dividing by the numerator; for example numerator 2 and
     * denominator 5 turn 4.0 into 4.0 * 5 / 2 = 10.0. A null value or field throws on unboxing,
     * and a zero numerator yields infinity or NaN.
     */
    public Double convert(Double value) {
        return value * mDenominator / mNumerator;
    }
}
