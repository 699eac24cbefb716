/*
 * Represents a location record that arrives as JSON, with Gson mapping each snake_case key onto a
 * field, and lets it pass between Android components as a Parcelable. Each nullable boxed field
 * goes into the parcel behind a presence byte. The parcel constructor reads fields back in the
 * order writeToParcel writes them, so the two must change together. On the database side the class
 * can only load: load hands the cursor to the DBManager to fill this object, and save always
 * throws.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base supplies the id and modify date; this class adds the location fields and the database and
 * parcel handling.
 */
public class Location extends Base implements DBManageable<Location>, Parcelable {

    @SerializedName("location_type")
    String mLocationType;

    /**
     * Boxed rather than primitive so a value absent from the JSON stays null instead of becoming
     * false.
     */
    @SerializedName("is_active")
    Boolean mIsActive;
    @SerializedName("radius_units_id")
    String mRadiusUnitsId;

    @SerializedName("name")
    String mName;

    /**
     * Radius, longitude and latitude are boxed Doubles for the same reason, and each may be null.
     */
    @SerializedName("radius")
    Double mRadius;

    @SerializedName("longitude")
    Double mLongitude;

    @SerializedName("latitude")
    Double mLatitude;

    public Location() {
    }

    /**
     * Sets only the id and name; every other location field stays null.
     */
    public Location(String id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * Reads in the sequence writeToParcel writes: id, modify date, type, active flag, radius
     * units, name, radius, longitude, latitude. Reordering either side shifts every later value.
     */
    protected Location(Parcel in) {
        mId = in.readString();
        mModifyDate = in.readString();
        mLocationType = in.readString();
        // A leading 0 byte means null; otherwise a second byte holds the flag, where 1 is true and
        // any other value is false.
        if (in.readByte() == 0) {
            mIsActive = null;
        } else {
            mIsActive = in.readByte() == 1;
        }
        mRadiusUnitsId = in.readString();
        mName = in.readString();
        if (in.readByte() == 0) {
            mRadius = null;
        } else {
            mRadius = in.readDouble();
        }
        if (in.readByte() == 0) {
            mLongitude = null;
        } else {
            mLongitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            mLatitude = null;
        } else {
            mLatitude = in.readDouble();
        }
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public ContentValues save(DBManager manager) {
        // Always throws, so callers must not try to persist a Location through the manager.
        throw new IllegalArgumentException("Locations cannot be created from the mobile client");
    }

    public Location load(DBManager manager, Cursor c) {
        // Lets the manager read the columns into this instance, then returns the same instance.
        manager.load(c, this);
        return this;
    }

    public String getLocationType() {
        return mLocationType;
    }

    public void setLocationType(String locationType) {
        mLocationType = locationType;
    }

    public Boolean getActive() {
        return mIsActive;
    }

    public void setActive(Boolean active) {
        mIsActive = active;
    }

    public String getRadiusUnitsId() {
        return mRadiusUnitsId;
    }

    public void setRadiusUnitsId(String radiusUnitsId) {
        mRadiusUnitsId = radiusUnitsId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Double getRadius() {
        return mRadius;
    }

    public void setRadius(Double radius) {
        mRadius = radius;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mModifyDate);
        dest.writeString(mLocationType);
        if (mIsActive == null) {
            // A null flag writes only the marker byte; true writes 1 then 1, and false writes 1
            // then 0.
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeByte((byte) (mIsActive ? 1 : 0));
        }
        dest.writeString(mRadiusUnitsId);
        dest.writeString(mName);
        if (mRadius == null) {
            // Doubles use the same pattern: a null radius writes one 0 byte, and a radius of 5.0
            // writes 1 followed by the 8-byte double.
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mRadius);
        }
        if (mLongitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mLongitude);
        }
        if (mLatitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mLatitude);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
