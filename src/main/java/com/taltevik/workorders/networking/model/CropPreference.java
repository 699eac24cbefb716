/*
 * Holds a crop preference: packaging and application unit ids, their default rates, color,
 * abbreviation, organization and crop type. Gson fills the fields from JSON by their serialized
 * names, load fills them from a database cursor, and writeToParcel with the Parcel constructor
 * carries an instance between Android components. The two Parcel methods must handle the fields in
 * exactly the same order, starting with whatever Base writes. save always throws, so this class
 * cannot write the record to the database.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CropPreference extends Base implements DBManageable<CropPreference>, Parcelable {

  @SerializedName("packaging_unit_id")
  String mPackagingUnitId;

  @SerializedName("default_packaging_rate")
  Rate mDefaultPackagingRate;

  @SerializedName("is_active")
  Boolean mIsActive;

  @SerializedName("color")
  String mColor;

  @SerializedName("organization_id")
  String mOrganizationId;

  @SerializedName("default_application_rate")
  Rate mDefaultApplicationRate;

  @SerializedName("application_unit_id")
  String mApplicationUnitId;

  @SerializedName("abbreviation")
  String mAbbreviation;

  @SerializedName("crop_type_id")
  String mCropTypeId;

  /**
   * Reads back in the order writeToParcel wrote, with the Base fields first through super(in);
   * reordering one side without the other shifts every later value into the wrong field.
   */
  protected CropPreference(Parcel in) {
    super(in);
    mPackagingUnitId = in.readString();
    mDefaultPackagingRate = in.readParcelable(Rate.class.getClassLoader());
    // The nullable Boolean uses a presence byte and then a value byte: null is stored as the
    // single byte 0, true as 1 then 1, false as 1 then 0.
    if (in.readByte() == 0) {
      mIsActive = null;
    } else {
      mIsActive = in.readByte() == 1;
    }
    mColor = in.readString();
    mOrganizationId = in.readString();
    mDefaultApplicationRate = in.readParcelable(Rate.class.getClassLoader());
    mApplicationUnitId = in.readString();
    mAbbreviation = in.readString();
    mCropTypeId = in.readString();
  }

  /**
   * Android uses this CREATOR to rebuild instances, including arrays of them, from a Parcel.
   */
  public static final Creator<CropPreference> CREATOR = new Creator<CropPreference>() {
    @Override
    public CropPreference createFromParcel(Parcel in) {
      return new CropPreference(in);
    }

    @Override
    public CropPreference[] newArray(int size) {
      return new CropPreference[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(mPackagingUnitId);
    dest.writeParcelable(mDefaultPackagingRate, flags);
    // Mirrors the read in the Parcel constructor; the extra flag byte is what lets null survive,
    // since a null Boolean cannot be unboxed into writeByte.
    if (mIsActive == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeByte((byte) (mIsActive ? 1 : 0));
    }
    dest.writeString(mColor);
    dest.writeString(mOrganizationId);
    dest.writeParcelable(mDefaultApplicationRate, flags);
    dest.writeString(mApplicationUnitId);
    dest.writeString(mAbbreviation);
    dest.writeString(mCropTypeId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public CropPreference() {
  }

  /**
   * Builds a preference that carries only a crop type id, leaving every other field null.
   */
  public CropPreference(String cropTypeId) {
    setCropTypeId(cropTypeId);
  }

  @Override
  public ContentValues save(DBManager dbManager) {
    // Always throws UnsupportedOperationException, so no save path may be handed a crop
    // preference.
    throw new UnsupportedOperationException("Crop Preferences cannot be created from the mobile client");
  }

  @Override
  public CropPreference load(DBManager dbManager, Cursor cursor) {
    // Fills this same instance from the cursor and returns it, so the caller's object is changed
    // in place.
    dbManager.load(cursor, this);
    return this;
  }

  public String getPackagingUnitId() {
    return mPackagingUnitId;
  }

  public void setPackagingUnitId(String packagingUnitId) {
    mPackagingUnitId = packagingUnitId;
  }

  public Rate getDefaultPackagingRate() {
    return mDefaultPackagingRate;
  }

  public void setDefaultPackagingRate(Rate defaultPackagingRate) {
    mDefaultPackagingRate = defaultPackagingRate;
  }

  public Boolean getActive() {
    return mIsActive;
  }

  public void setActive(Boolean active) {
    mIsActive = active;
  }

  public String getColor() {
    return mColor;
  }

  public void setColor(String color) {
    mColor = color;
  }

  public String getOrganizationId() {
    return mOrganizationId;
  }

  public void setOrganizationId(String organizationId) {
    mOrganizationId = organizationId;
  }

  public Rate getDefaultApplicationRate() {
    return mDefaultApplicationRate;
  }

  public void setDefaultApplicationRate(Rate defaultApplicationRate) {
    mDefaultApplicationRate = defaultApplicationRate;
  }

  public String getApplicationUnitId() {
    return mApplicationUnitId;
  }

  public void setApplicationUnitId(String applicationUnitId) {
    mApplicationUnitId = applicationUnitId;
  }

  public String getAbbreviation() {
    return mAbbreviation;
  }

  public void setAbbreviation(String abbreviation) {
    mAbbreviation = abbreviation;
  }

  public String getCropTypeId() {
    return mCropTypeId;
  }

  public void setCropTypeId(String cropTypeId) {
    mCropTypeId = cropTypeId;
  }
}
