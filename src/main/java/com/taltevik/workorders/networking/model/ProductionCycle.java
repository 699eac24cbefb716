/*
 * Models a production cycle made of an id and a name. It is built from JSON, loaded through a
 * DBManager, passed in a Parcel, and compared by id alone. A static helper picks the cycle year
 * from a calendar date and a locale's country.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ProductionCycle extends Base implements DBManageable<ProductionCycle>, Parcelable {

    // Parcelable factory: createFromParcel calls the Parcel constructor, which reads the base
    // fields and then the name.
    public static final Creator<ProductionCycle> CREATOR = new Creator<ProductionCycle>() {
        @Override
        public ProductionCycle createFromParcel(Parcel in) {
            return new ProductionCycle(in);
        }

        @Override
        public ProductionCycle[] newArray(int size) {
            return new ProductionCycle[size];
        }
    };

    @SerializedName("name")
    private String mName;

    /**
     * Month (zero-based) from which the current year is the production cycle year
     * @see #getYearForLocale(Calendar, Locale)
     */
    private static final int PRODUCTION_CYCLE_THRESHOLD = 5;
    private static final String AUSTRALIA = "AU";

    public ProductionCycle() {
        //Do nothing
    }

    public ProductionCycle(String id, String name) {
        mId = id;
        mName = name;
    }

    // Reads the name after the base fields, matching the order that writeToParcel writes them.
    protected ProductionCycle(Parcel in) {
        super(in);

        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues save(DBManager manager) {
        throw new UnsupportedOperationException("Production Cycle cannot be created from the mobile client");
    }

    @Override
    public ProductionCycle load(DBManager manager, Cursor cursor) {
        manager.load(cursor, this);
        return this;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ProductionCycle && TextUtils.equals(mId, ((ProductionCycle) obj).mId);
    }

    // Outside AU, months before the threshold belong to the previous year's cycle. Calendar months
    // are zero-based, so a threshold of 5 is June. For example, March (MONTH 2) of year Y gives
    // Y-1, while June (MONTH 5) gives Y. In AU, both give Y.
    public static String getYearForLocale(Calendar calendar, Locale locale) {
        int month = calendar.get(Calendar.MONTH);
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));

        //AU always uses the calendar year
        if (AUSTRALIA.equals(locale.getCountry())) {
            return currentYear;
        }

        if (month < PRODUCTION_CYCLE_THRESHOLD) {
            // The year string is parsed back to an int only to subtract one.
            return String.valueOf(Integer.parseInt(currentYear) - 1);
        }
        return currentYear;
    }
}
