/*
 * Describes an equipment type record that Gson reads from JSON or a DBManager fills from a cursor
 * row, and that can be passed as a Parcelable. The nested Category enum turns a stored category
 * name back into a constant, which is how the names from Equipment.Category.getEquipmentTypes are
 * matched. save always throws, and load delegates to the EquipmentType overload of DBManager.load.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EquipmentType extends Base implements DBManageable<EquipmentType>, Parcelable {

    public enum Category {
        Harvester, Truck, Tractor, Sprayer, Other;

        /**
         * Matches the constant name exactly and is case-sensitive: Get("Truck") gives Truck, while
         * Get("truck") gives null. The name must not be null, because valueOf then throws
         * NullPointerException, which this catch does not handle.
         */
        public static Category Get(String name) {
            try {
                return Category.valueOf(name);
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }
    }

    @SerializedName("manufacturers")
    List<Label> mManufacturers;
    @SerializedName("i18n")
    String mI18N;
    @SerializedName("create_date")
    String mCreateDate;
    @SerializedName("name")
    String mName;
    /**
     * Gson skips this transient field. Unlike in CropType, the getter returns it without falling
     * back to the name, so it stays null until set.
     */
    transient String mTranslatedName;

    public EquipmentType() {
    }

    @Override
    public ContentValues save(DBManager handler) {
        throw new UnsupportedOperationException("Equipment Types cannot be created from the mobile client");
    }

    @Override
    public EquipmentType load(DBManager handler, Cursor cursor) {
        handler.load(cursor, this);
        return this;
    }

    public String getI18N() {
        return mI18N;
    }

    public void setI18N(String i18N) {
        mI18N = i18N;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public List<Label> getManufacturers() {
        return mManufacturers;
    }

    public void setManufacturers(List<Label> manufacturers) {
        mManufacturers = manufacturers;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    public static final Creator<EquipmentType> CREATOR = new Creator<EquipmentType>() {
        @Override
        public EquipmentType createFromParcel(Parcel in) {
            return new EquipmentType(in);
        }

        @Override
        public EquipmentType[] newArray(int size) {
            return new EquipmentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes five strings in this order: id, i18n, create date, name, translated name. The
        // parcel constructor reads them back in the same order.
        parcel.writeString(mId);
        parcel.writeString(mI18N);
        parcel.writeString(mCreateDate);
        parcel.writeString(mName);
        parcel.writeString(mTranslatedName);
    }

    protected EquipmentType(Parcel in) {
        mId = in.readString();
        mI18N = in.readString();
        mCreateDate = in.readString();
        mName = in.readString();
        mTranslatedName = in.readString();
    }
}
