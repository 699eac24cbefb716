/*
 * Models a ratio of two quantities and moves it between JSON, the local database through
 * DBManager, and Android parcels. Each side's unit is held twice: as an id string and as a Unit
 * object that Gson skips. The unit setters keep the id in step with the object. compute, isValid,
 * compareTo and toString all divide the numerator by the denominator. NO_RATE is a shared
 * placeholder, and clone builds a fresh record with a new id.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;

import java.text.DecimalFormat;
import java.util.UUID;

public class Rate extends Base implements Comparable<Rate>, DBManageable<Rate>, Parcelable {
    /**
     * Shared sentinel for an absent rate. The static block gives it an empty id and NO_UNIT on
     * both sides. Because it is one mutable instance, a setter called on it changes it for every
     * holder.
     */
    public static final Rate NO_RATE = new Rate();

    static {
        NO_RATE.setId("");
        NO_RATE.setNumeratorUnit(Unit.NO_UNIT);
        NO_RATE.setDenominatorUnit(Unit.NO_UNIT);
    }

    @SerializedName("numerator")
    Double mNumerator;

    @SerializedName("numerator_unit_id")
    String mNumeratorUnitId;

    /**
     * Transient, so Gson neither writes nor reads it. After deserialization only the id fields are
     * filled, and this stays NO_UNIT until setNumeratorUnit is called.
     */
    transient Unit mNumeratorUnit = Unit.NO_UNIT;

    @SerializedName("denominator")
    Double mDenominator;

    @SerializedName("denominator_unit_id")
    String mDenominatorUnitId;

    transient Unit mDenominatorUnit = Unit.NO_UNIT;

    public Rate() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other.
     */
    protected Rate(Parcel in) {
        mId = in.readString();
        mSyncStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        mModifyDate = in.readString();
        mNumerator = in.readDouble();
        mNumeratorUnitId = in.readString();
        mNumeratorUnit = in.readParcelable(Rate.class.getClassLoader());
        mDenominator = in.readDouble();
        mDenominatorUnitId = in.readString();
        mDenominatorUnit = in.readParcelable(Rate.class.getClassLoader());
    }

    public Rate(Double numerator, Double denominator, String numeratorUnitId, String denominatorUnitId) {
        mNumerator = numerator;
        mDenominator = denominator;
        mNumeratorUnitId = numeratorUnitId;
        mDenominatorUnitId = denominatorUnitId;
    }

    public Rate(String id, Double numerator, Double denominator,
                String numeratorUnitId, String denominatorUnitId) {
        mId = id;
        mNumerator = numerator;
        mDenominator = denominator;
        mNumeratorUnitId = numeratorUnitId;
        mDenominatorUnitId = denominatorUnitId;
    }

    @Override
    public ContentValues save(DBManager dbManager) {
       return dbManager.save(this);
    }

    @Override
    public Rate load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    /**
     * Example: 30 kg per 1 ha becomes 1 ha per 30 kg, with the unit ids swapped as well. The id is
     * kept, so the result shares the source's id.
     */
    public Rate(Rate r){
        this(r.getId(), r.getDenominator(), r.getNumerator(),
                r.getDenominatorUnitId(), r.getNumeratorUnitId());

        //We invert because this needs to be the reciprocal rate
        setNumeratorUnit(r.getDenominatorUnit());
        setDenominatorUnit(r.getNumeratorUnit());
    }

    public Double getNumerator() {
        return mNumerator;
    }

    public void setNumerator(Double mNumerator) {
        this.mNumerator = mNumerator;
    }

    public Double getDenominator() {
        return mDenominator;
    }

    public void setDenominator(Double mDenominator) {
        this.mDenominator = mDenominator;
    }

    public String getNumeratorUnitId() {
        return mNumeratorUnitId;
    }

    public void setNumeratorUnitId(String mNumeratorUnitId) {
        this.mNumeratorUnitId = mNumeratorUnitId;
    }

    public Unit getNumeratorUnit() {
        return mNumeratorUnit;
    }

    /**
     * The id follows the unit only for a real unit. Passing null or NO_UNIT replaces the object
     * but leaves the previous id in place.
     */
    public void setNumeratorUnit(Unit Numerator_unit) {
        mNumeratorUnit = Numerator_unit;

        if(Numerator_unit != null && !Unit.NO_UNIT.equals(Numerator_unit)) {
            mNumeratorUnitId = Numerator_unit.getId();
        }
    }

    public String getDenominatorUnitId() {
        return mDenominatorUnitId;
    }

    public void setDenominatorUnitId(String mDenominatorUnitId) {
        this.mDenominatorUnitId = mDenominatorUnitId;
    }

    public Unit getDenominatorUnit() {
        return mDenominatorUnit;
    }

    public void setDenominatorUnit(Unit Denominator_unit) {
        mDenominatorUnit = Denominator_unit;

        if(Denominator_unit != null && !Unit.NO_UNIT.equals(Denominator_unit)) {
            mDenominatorUnitId = Denominator_unit.getId();
        }
    }

    public void resetValues() {
        mNumerator = null;
        mDenominator = null;
    }

    public String getUnitsAsRate() {
        return mNumeratorUnit.getDisplayName() + "/" + mDenominatorUnit.getDisplayName();
    }

    /**
     * Unboxes both values, so a null numerator or denominator throws NullPointerException. A zero
     * denominator gives Infinity, or NaN for 0/0.
     */
    public Double compute() {
        return mNumerator / mDenominator;
    }

    /**
     * Valid only when both values are set, both units are real and the quotient is finite. For
     * example, 5/0 gives Infinity and 0/0 gives NaN, and both are invalid. Any exception thrown
     * while checking leaves the result false.
     */
    public boolean isValid() {
        boolean valid = false;
        try {
            valid = mNumerator != null
                    && mDenominator != null
                    && !Unit.NO_UNIT.equals(mNumeratorUnit)
                    && !Unit.NO_UNIT.equals(mDenominatorUnit)
                    && !Double.isNaN(compute())
                    && !Double.isInfinite(compute());
        } catch(Exception e) {
        }
        return valid;
    }

    /**
     * TextUtils.equals treats two null ids as equal. Example: 10/2 against 3/1 compares 5.0 with
     * 3.0 and returns a positive number.
     */
    @Override
    public int compareTo(Rate rate) {
        if (!TextUtils.equals(this.getNumeratorUnitId(), rate.getNumeratorUnitId()) ||
                !TextUtils.equals(this.getDenominatorUnitId(), rate.getDenominatorUnitId())) {
            throw new IllegalArgumentException("Cannot compare rates of different units");
        }

        return Double.compare(this.getNumerator() / this.getDenominator(), rate.getNumerator() / rate.getDenominator());
    }

    @Override
    public String toString() {
        // Shows the quotient with digit grouping and exactly four decimals, so 1234.5/1 prints as
        // 1,234.5000. The separators follow the default locale.
        return new DecimalFormat("###,##0.0000").format(this.getNumerator() / this.getDenominator());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeValue(mSyncStatus);
        dest.writeString(mModifyDate);
        // writeDouble takes a primitive, so a null numerator is written as 0.0 and a null
        // denominator as 1.0. A rate with no values therefore comes back as 0/1 after a round
        // trip.
        dest.writeDouble(mNumerator == null ? 0.0D : mNumerator);
        dest.writeString(mNumeratorUnitId);
        dest.writeParcelable(mNumeratorUnit, flags);
        dest.writeDouble(mDenominator == null ? 1.0D : mDenominator);
        dest.writeString(mDenominatorUnitId);
        dest.writeParcelable(mDenominatorUnit, flags);
    }

    public static final Parcelable.Creator<Rate> CREATOR = new Parcelable.Creator<Rate>() {
        @Override public Rate createFromParcel(Parcel in) {
            return new Rate(in);
        }
        @Override public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };

    /**
     * Copies the values and the ids, and shares the same Unit instances. The copy gets a new
     * random UUID and the current time as its modify date, and the sync status is not copied.
     */
    @Override
    public Rate clone() {
        Rate clonedObject = new Rate();

        clonedObject.mNumerator = this.mNumerator;
        clonedObject.mDenominator = this.mDenominator;
        clonedObject.mNumeratorUnitId = this.mNumeratorUnitId;
        clonedObject.mDenominatorUnitId = this.mDenominatorUnitId;
        clonedObject.mNumeratorUnit = this.mNumeratorUnit;
        clonedObject.mDenominatorUnit = this.mDenominatorUnit;
        clonedObject.mModifyDate = DateTimeUtils.DatetimeISONow();
        clonedObject.mId = UUID.randomUUID().toString();

        return clonedObject;
    }
}
