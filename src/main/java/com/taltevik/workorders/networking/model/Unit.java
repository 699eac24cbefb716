/*
 * Describes one unit of measure that is read from the database or JSON but never saved from this
 * client, since save always throws. Equality and hashing go by id alone. Display text falls back
 * from symbol to name to "--". Units cross Android component boundaries as a Parcel that carries
 * id, type, symbol, name and system in a fixed order.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Unit extends Base implements DBManageable<Unit>, Parcelable {

    /**
     * One shared placeholder instance with an empty id and "--" symbol, so its display name is
     * always "--" unless someone changes it through the public setters.
     */
    public static final Unit NO_UNIT = new Unit();
    static {
        NO_UNIT.setId("");
        NO_UNIT.setSymbol("--");
    }

    @SerializedName("measurement_type")
    String mType;
    @SerializedName("symbol")
    String mSymbol;
    @SerializedName("name")
    String mName;
    @SerializedName("measurement_system")
    String mSystem;
    @SerializedName("i18n")
    String mI18N;

    /**
     * Neither this nor mI18N is written to the Parcel, so a unit rebuilt from a Parcel has both
     * null.
     */
    transient String mTranslatedName;

    public Unit() {

    }

    public Unit(String id) {
        setId(id);
    }

    /**
     * Always throws, so any path that saves a Unit through DBManageable fails at runtime.
     */
    @Override
    public ContentValues save(DBManager dbManager) {
        throw new UnsupportedOperationException("Units cannot be created from the mobile client");
    }

    @Override
    public Unit load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Private, so outside code sees the symbol only through getDisplayName.
     */
    private String getSymbol() {
        return mSymbol;
    }

    public void setSymbol(String symbol) {
        mSymbol = symbol;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSystem() {
        return mSystem;
    }

    public void setSystem(String system) {
        mSystem = system;
    }

    public String getI18N() {
        return mI18N;
    }

    public void setI18N(String i18n) {
        mI18N = i18n;
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    /**
     * Uses the symbol if non-empty, otherwise the name, otherwise "--"; for example a null symbol
     * with name "Kilogram" gives "Kilogram", and both empty give "--".
     */
    public String getDisplayName() {
        String result = !TextUtils.isEmpty(getSymbol()) ? getSymbol() : getName();
        return !TextUtils.isEmpty(result) ? result : "--";
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Compares only ids through TextUtils.equals, so two units with different symbols but the same
     * id are equal, and two units with null ids are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Unit && TextUtils.equals(((Unit) obj).mId, mId);
    }

    @Override
    public int hashCode() {
        // Hashes the id when present; otherwise it falls back to the inherited hashCode.
        return mId != null ? mId.hashCode() : super.hashCode();
    }

    /**
     * Reads the five values in exactly the order writeToParcel writes them; reordering either side
     * would put values in the wrong fields.
     */
    private Unit(Parcel in) {
        mId = (String) in.readValue(String.class.getClassLoader());
        mType = (String) in.readValue(String.class.getClassLoader());
        mSymbol = (String) in.readValue(String.class.getClassLoader());
        mName = (String) in.readValue(String.class.getClassLoader());
        mSystem = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses writeValue, so null fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeValue(mType);
        dest.writeValue(mSymbol);
        dest.writeValue(mName);
        dest.writeValue(mSystem);
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {

        @Override
        public Unit createFromParcel(Parcel parcel) {
            return new Unit(parcel);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };
}
