/*
 * Carries shrinkage settings: default and target moisture and a shrink factor, tied by id to a
 * harvest product, crop product, crop type, location and storage container. Gson fills it from
 * JSON, load fills it from a database cursor, and the Parcelable methods copy it between Android
 * components. Its Parcel methods do not call the Base parcel methods; they write and read the
 * inherited id and modify date themselves, so those two must stay first on both sides. save always
 * throws, so this class never writes a shrinkage record.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CropShrinkage extends Base implements DBManageable<CropShrinkage>, Parcelable {

  @SerializedName("default_moisture")
  Double mDefaultMoisture;

  @SerializedName("shrink_factor")
  Double mShrinkFactor;

  @SerializedName("create_date")
  String mCreateDate;

  @SerializedName("target_moisture")
  Double mTargetMoisture;

  @SerializedName("harvest_product_id")
  String mHarvestProductId;

  @SerializedName("crop_product_id")
  String mCropProductId;

  @SerializedName("crop_type_id")
  String mCropTypeId;

  @SerializedName("location_id")
  String mLocationId;

  @SerializedName("storage_container_id")
  String mStorageContainerId;

  public CropShrinkage() {
  }

  /**
   * Reads in writeToParcel's exact order; with no super(in) call, mId and mModifyDate are the only
   * inherited state restored.
   */
  protected CropShrinkage(Parcel in) {
    mId = in.readString();
    mModifyDate = in.readString();
    // Each nullable Double takes a presence byte and, only when present, a double: a shrink factor
    // of 0.5 is read from 1 then 0.5, while null is a single 0 with no double after it.
    if (in.readByte() == 0) {
      mDefaultMoisture = null;
    } else {
      mDefaultMoisture = in.readDouble();
    }
    if (in.readByte() == 0) {
      mShrinkFactor = null;
    } else {
      mShrinkFactor = in.readDouble();
    }
    mCreateDate = in.readString();
    if (in.readByte() == 0) {
      mTargetMoisture = null;
    } else {
      mTargetMoisture = in.readDouble();
    }
    mHarvestProductId = in.readString();
    mCropProductId = in.readString();
    mCropTypeId = in.readString();
    mLocationId = in.readString();
    mStorageContainerId = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The inherited id and modify date are written first, matching the first two reads in the
    // Parcel constructor.
    dest.writeString(mId);
    dest.writeString(mModifyDate);
    // The null check must come before writeDouble, because unboxing a null Double there would
    // throw a NullPointerException.
    if (mDefaultMoisture == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(mDefaultMoisture);
    }
    if (mShrinkFactor == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(mShrinkFactor);
    }
    dest.writeString(mCreateDate);
    if (mTargetMoisture == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(mTargetMoisture);
    }
    dest.writeString(mHarvestProductId);
    dest.writeString(mCropProductId);
    dest.writeString(mCropTypeId);
    dest.writeString(mLocationId);
    dest.writeString(mStorageContainerId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android uses this CREATOR to rebuild instances, including arrays of them, from a Parcel.
   */
  public static final Creator<CropShrinkage> CREATOR = new Creator<CropShrinkage>() {
    @Override
    public CropShrinkage createFromParcel(Parcel in) {
      return new CropShrinkage(in);
    }

    @Override
    public CropShrinkage[] newArray(int size) {
      return new CropShrinkage[size];
    }
  };

  @Override
  public ContentValues save(DBManager dbManager) {
    // Always throws UnsupportedOperationException, so no save path may be handed a shrinkage
    // record.
    throw new UnsupportedOperationException("Crop Shrinkages cannot be created from the mobile client");
  }

  @Override
  public CropShrinkage load(DBManager dbManager, Cursor cursor) {
    // Fills this same instance from the cursor and returns it, so the caller's object is changed
    // in place.
    dbManager.load(cursor, this);
    return this;
  }

  public Double getDefaultMoisture() {
    return mDefaultMoisture;
  }

  public void setDefaultMoisture(Double defaultMoisture) {
    mDefaultMoisture = defaultMoisture;
  }

  public Double getShrinkFactor() {
    return mShrinkFactor;
  }

  public void setShrinkFactor(Double shrinkFactor) {
    mShrinkFactor = shrinkFactor;
  }

  public String getCreateDate() {
    return mCreateDate;
  }

  public void setCreateDate(String createDate) {
    mCreateDate = createDate;
  }

  public Double getTargetMoisture() {
    return mTargetMoisture;
  }

  public void setTargetMoisture(Double targetMoisture) {
    mTargetMoisture = targetMoisture;
  }

  public String getHarvestProductId() {
    return mHarvestProductId;
  }

  public void setHarvestProductId(String harvestProductId) {
    mHarvestProductId = harvestProductId;
  }

  public String getCropProductId() {
    return mCropProductId;
  }

  public void setCropProductId(String cropProductId) {
    mCropProductId = cropProductId;
  }

  public String getCropTypeId() {
    return mCropTypeId;
  }

  public void setCropTypeId(String cropTypeId) {
    mCropTypeId = cropTypeId;
  }

  public String getLocationId() {
    return mLocationId;
  }

  public void setLocationId(String locationId) {
    mLocationId = locationId;
  }

  public String getStorageContainerId() {
    return mStorageContainerId;
  }

  public void setStorageContainerId(String storageContainerId) {
    mStorageContainerId = storageContainerId;
  }
}
