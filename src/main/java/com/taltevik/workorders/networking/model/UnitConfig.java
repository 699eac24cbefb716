/*
 * Holds which measurement system and type pairs are active and which unit ids are disabled, filled
 * from JSON and passed between components as a Parcel. Both getters return a new empty list when
 * the field is null, so callers need no null check. Adding to that returned empty list does not
 * store anything back into the config.
 */
package com.taltevik.workorders.networking.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UnitConfig implements Parcelable {

    @SerializedName("active_categories")
    List<ActiveCategory> mActiveCategories;

    @SerializedName("disabled_units")
    List<String> mDisabledUnits;

    public UnitConfig() { }

    /**
     * Reads the categories and then the disabled ids, matching the order in writeToParcel.
     */
    protected UnitConfig(Parcel in) {
        mActiveCategories = in.createTypedArrayList(ActiveCategory.CREATOR);
        mDisabledUnits = in.createStringArrayList();
    }

    public List<ActiveCategory> getActiveCategories() {
        // Returns the stored list itself when it is set, so changes to it change this config; when
        // the field is null, a fresh empty list is returned each time.
        return mActiveCategories == null ? new ArrayList<>() : mActiveCategories;
    }

    public void setActiveCategories(List<ActiveCategory> activeCategories) {
        mActiveCategories = activeCategories;
    }

    public List<String> getDisabledUnits() {
        return mDisabledUnits == null ? new ArrayList<>() : mDisabledUnits;
    }

    public void setDisabledUnits(List<String> disabledUnits) {
        mDisabledUnits = disabledUnits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, so createTypedArrayList and
        // createStringArrayList read it back as null, and the getters then turn that null into an
        // empty list.
        dest.writeTypedList(mActiveCategories);
        dest.writeStringList(mDisabledUnits);
    }

    public static final Creator<UnitConfig> CREATOR = new Creator<UnitConfig>() {
        @Override
        public UnitConfig createFromParcel(Parcel in) {
            return new UnitConfig(in);
        }

        @Override
        public UnitConfig[] newArray(int size) {
            return new UnitConfig[size];
        }
    };

    /**
     * One measurement system plus type pair, kept as two plain strings with no validation.
     */
    public static class ActiveCategory implements Parcelable {

        @SerializedName("measurement_system")
        String mMeasurementSystem;
        @SerializedName("measurement_type")
        String mMeasurementType;

        public ActiveCategory(String measurementSystem, String measurementType) {
            mMeasurementSystem = measurementSystem;
            mMeasurementType = measurementType;
        }

        /**
         * Reads the system and then the type, the same order writeToParcel writes them.
         */
        protected ActiveCategory(Parcel in) {
            mMeasurementSystem = in.readString();
            mMeasurementType = in.readString();
        }

        public String getMeasurementSystem() {
            return mMeasurementSystem;
        }

        public void setMeasurementSystem(String measurementSystem) {
            mMeasurementSystem = measurementSystem;
        }

        public String getMeasurementType() {
            return mMeasurementType;
        }

        public void setMeasurementType(String measurementType) {
            mMeasurementType = measurementType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMeasurementSystem);
            dest.writeString(mMeasurementType);
        }

        public static final Creator<ActiveCategory> CREATOR = new Creator<ActiveCategory>() {
            @Override
            public ActiveCategory createFromParcel(Parcel in) {
                return new ActiveCategory(in);
            }

            @Override
            public ActiveCategory[] newArray(int size) {
                return new ActiveCategory[size];
            }
        };
    }
}
