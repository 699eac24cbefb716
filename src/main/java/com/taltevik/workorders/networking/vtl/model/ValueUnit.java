/*
 * Pairs a nullable Double with a Unit, parcelable so that Area, Total and PlannedArea values can
 * be carried in a Parcel.
 */
package com.taltevik.workorders.networking.vtl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.networking.model.Unit;

public class ValueUnit implements Parcelable {

    private Double mValue;

    /**
     * Both constructors overwrite this default, so a null unit passed in stays null.
     */
    private Unit mUnit = Unit.NO_UNIT;

    public Double getValue() {
        return mValue;
    }

    public void setValue(Double value) {
        mValue = value;
    }

    public Unit getUnit() {
        return mUnit;
    }

    public void setUnit(Unit unit) {
        mUnit = unit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its type, so a null value survives the round trip; the
        // constructor must read them back in this order.
        dest.writeValue(mValue);
        dest.writeValue(mUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ValueUnit(Parcel in) {
        // The read order mirrors writeToParcel: value first, then unit.
        mValue = (Double) in.readValue(Double.class.getClassLoader());
        mUnit = (Unit) in.readValue(Unit.class.getClassLoader());
    }

    public static final Creator<ValueUnit> CREATOR = new Creator<ValueUnit>() {
        @Override
        public ValueUnit createFromParcel(Parcel in) {
            return new ValueUnit(in);
        }

        @Override
        public ValueUnit[] newArray(int size) {
            return new ValueUnit[size];
        }
    };

    public ValueUnit(Double value, Unit unit) {
        mValue = value;
        mUnit = unit;
    }
}
