/*
 * Holds one crop type record that Gson fills from JSON keys, that a DBManager fills from a
 * database cursor row, and that Android passes between components as a Parcelable. load hands the
 * instance to the CropType overload of DBManager.load and returns it, while save always throws, so
 * this type is only read into the client. The translated names and the attached crop preference
 * are transient, so Gson skips them, but they still travel in the parcel after the fields the
 * parent class writes. equals and hashCode depend on the id alone.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CropType extends Base implements DBManageable<CropType>, Parcelable {

    /**
     * Each constant stores the string that getName returns; for example, Species gives "species".
     */
    public enum TaxonomicRank {
        Species("species"),
        Subspecies("subspecies"),
        All("");

        private String mName;

        TaxonomicRank(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    @SerializedName("display_name")
    String mDisplayName;
    /**
     * Gson neither reads nor writes this transient field; it is set through setTranslatedName and
     * read back with a fallback to mName.
     */
    transient String mTranslatedName;
    /**
     * Transient like mTranslatedName; getTranslatedDisplayName falls back to mDisplayName when
     * this is unset.
     */
    transient String mTranslatedDisplayName;
    @SerializedName("i18n")
    String mI18N;
    @SerializedName("maturity_units")
    String mMaturityUnits;
    @SerializedName("name")
    String mName;
    @SerializedName("parent_crop_type_name")
    String mParentCropTypeName;
    @SerializedName("taxonomic_rank")
    String mTaxonomicRank;
    @SerializedName("parent_crop_type_id")
    String mParentCropTypeId;
    @SerializedName("description")
    String mDescription;
    /**
     * Not part of the JSON; it is filled only by setCropPreference or by the parcel constructor.
     */
    transient CropPreference mCropPreference;

    public CropType() {
    }

    public CropType(String id, String name) {
        mId = id;
        mName = name;
    }

    @Override
    public ContentValues save(DBManager handler) {
        // Always throws, so code that saves a list of DBManageable objects must leave crop types
        // out.
        throw new UnsupportedOperationException("Crop Types cannot be created from the mobile client");
    }

    @Override
    public CropType load(DBManager handler, Cursor cursor) {
        // Because this has the static type CropType, the call picks the CropType overload of
        // DBManager.load, which fills the fields in place; the same object is returned so the call
        // can be chained.
        handler.load(cursor, this);
        return this;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getI18N() {
        return mI18N;
    }

    public void setI18N(String i18N) {
        mI18N = i18N;
    }

    public String getMaturityUnits() {
        return mMaturityUnits;
    }

    public void setMaturityUnits(String maturityUnits) {
        mMaturityUnits = maturityUnits;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getParentCropTypeName() {
        return mParentCropTypeName;
    }

    public void setParentCropTypeName(String parentCropTypeName) {
        mParentCropTypeName = parentCropTypeName;
    }

    public String getTaxonomicRank() {
        return mTaxonomicRank;
    }

    public void setTaxonomicRank(String taxonomicRank) {
        mTaxonomicRank = taxonomicRank;
    }

    public String getParentCropTypeId() {
        return mParentCropTypeId;
    }

    public void setParentCropTypeId(String parentCropTypeId) {
        mParentCropTypeId = parentCropTypeId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public CropPreference getCropPreference() {
        return mCropPreference;
    }

    public void setCropPreference(CropPreference cropPreference) {
        mCropPreference = cropPreference;
    }

    public String getTranslatedName() {
        // A null or empty translation counts as unset. For example, after setTranslatedName(null)
        // this returns mName.
        return !TextUtils.isEmpty(mTranslatedName) ? mTranslatedName : mName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    public String getTranslatedDisplayName() {
        return !TextUtils.isEmpty(mTranslatedDisplayName) ? mTranslatedDisplayName : mDisplayName;
    }

    public void setTranslatedDisplayName(String translatedDisplayName) {
        mTranslatedDisplayName = translatedDisplayName;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash when the id is non-empty, and the inherited hashCode otherwise.
        return !TextUtils.isEmpty(mId) ? mId.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another CropType with the same id. TextUtils.equals also treats two null
        // ids as equal, and every other field is ignored.
        return obj instanceof CropType && TextUtils.equals(mId, ((CropType) obj).mId);
    }

    public static final Creator<CropType> CREATOR = new Creator<CropType>() {
        @Override
        public CropType createFromParcel(Parcel in) {
            return new CropType(in);
        }

        @Override
        public CropType[] newArray(int size) {
            return new CropType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the parent's fields through super(in), ten
     * strings, then the crop preference. A change on one side must be mirrored on the other, or
     * every later read shifts.
     */
    protected CropType(Parcel in) {
        super(in);
        mDisplayName = in.readString();
        mTranslatedName = in.readString();
        mTranslatedDisplayName = in.readString();
        mI18N = in.readString();
        mMaturityUnits = in.readString();
        mName = in.readString();
        mParentCropTypeName = in.readString();
        mTaxonomicRank = in.readString();
        mParentCropTypeId = in.readString();
        mDescription = in.readString();
        // Uses this class's loader to rebuild the nested preference; a null written by
        // writeParcelable reads back as null.
        mCropPreference = in.readParcelable(CropType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDisplayName);
        dest.writeString(mTranslatedName);
        dest.writeString(mTranslatedDisplayName);
        dest.writeString(mI18N);
        dest.writeString(mMaturityUnits);
        dest.writeString(mName);
        dest.writeString(mParentCropTypeName);
        dest.writeString(mTaxonomicRank);
        dest.writeString(mParentCropTypeId);
        dest.writeString(mDescription);
        dest.writeParcelable(mCropPreference, flags);
    }
}
