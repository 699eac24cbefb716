/*
 * Describes a crop product: ids for its pricing, base, yield, transfer, inventory and sales units,
 * its crop type, harvest product and conversion context, plus moisture and shrinkage flags. The id
 * fields come from JSON through Gson and from a database cursor through load. The transient object
 * fields hold resolved Unit, CropType, Tag and ConversionContext objects, which only setters or a
 * Parcel fill. Writing and reading a Parcel share one fixed order: Base fields, twelve strings,
 * three nullable Booleans, then nine parcelable objects. save always throws, so this class never
 * writes a product to the database.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CropProduct extends Base implements DBManageable<CropProduct>, Parcelable {

  @SerializedName("pricing_numerator_unit_id")
  String mPricingNumeratorUnitId;

  @SerializedName("pricing_denominator_unit_id")
  String mPricingDenominatorUnitId;

  @SerializedName("create_date")
  String mCreateDate;

  @SerializedName("harvest_product_id")
  String mHarvestProductId;

  @SerializedName("base_unit_id")
  String mBaseUnitId;

  @SerializedName("yield_unit_id")
  String mYieldUnitId;

  @SerializedName("transfer_unit_id")
  String mTransferUnitId;

  @SerializedName("inventory_unit_id")
  String mInventoryUnitId;

  @SerializedName("sales_unit_id")
  String mSalesUnitId;

  @SerializedName("crop_type_id")
  String mCropTypeId;

  /**
   * Kept as the String received; nothing here parses it into a number.
   */
  @SerializedName("moisture_based_shrinkage")
  String mMoistureBasedShrinkage;

  @SerializedName("conversion_context_id")
  String mConversionContextId;

  @SerializedName("has_moisture_correction")
  Boolean mHasMoistureCorrection;

  @SerializedName("has_active_shrinkage")
  Boolean mHasActiveShrinkage;

  @SerializedName("is_active")
  Boolean mIsActive;

  /**
   * Transient, so Gson skips these object fields; only setters and the Parcel constructor give
   * them values.
   */
  transient CropType mCropType;
  transient Tag mHarvestProduct;
  /**
   * Each unit field starts as Unit.NO_UNIT rather than null, so its getter returns that value
   * until a setter replaces it; Gson keeps these defaults because the class has a no-argument
   * constructor, which runs the field initializers.
   */
  transient Unit mBaseUnit = Unit.NO_UNIT;
  transient Unit mYieldUnit = Unit.NO_UNIT;
  transient Unit mTransferUnit = Unit.NO_UNIT;
  /**
   * No id field matches mStorageUnit, so it only gets a value through setStorageUnit or from a
   * Parcel.
   */
  transient Unit mStorageUnit = Unit.NO_UNIT;
  transient Unit mSalesUnit = Unit.NO_UNIT;
  transient Unit mInventoryUnit = Unit.NO_UNIT;
  transient ConversionContext mConversionContext;

  public CropProduct() {
  }

  /**
   * Reads in writeToParcel's exact order, Base fields first through super(in); adding a field
   * means adding it at the same position on both sides.
   */
  protected CropProduct(Parcel in) {
    super(in);
    mPricingNumeratorUnitId = in.readString();
    mPricingDenominatorUnitId = in.readString();
    mCreateDate = in.readString();
    mHarvestProductId = in.readString();
    mBaseUnitId = in.readString();
    mYieldUnitId = in.readString();
    mTransferUnitId = in.readString();
    mInventoryUnitId = in.readString();
    mSalesUnitId = in.readString();
    mCropTypeId = in.readString();
    mMoistureBasedShrinkage = in.readString();
    mConversionContextId = in.readString();
    // Each of the three nullable Booleans takes a presence byte and then a value byte:
    // mHasMoistureCorrection false is read from 1 then 0, null from a single 0.
    if (in.readByte() == 0) {
      mHasMoistureCorrection = null;
    } else {
      mHasMoistureCorrection = in.readByte() == 1;
    }
    if (in.readByte() == 0) {
      mHasActiveShrinkage = null;
    } else {
      mHasActiveShrinkage = in.readByte() == 1;
    }
    if (in.readByte() == 0) {
      mIsActive = null;
    } else {
      mIsActive = in.readByte() == 1;
    }
    // Each object is read back into the slot it was written to; a null written there comes back as
    // null and replaces the NO_UNIT default for the unit fields.
    mCropType = in.readParcelable(CropProduct.class.getClassLoader());
    mHarvestProduct = in.readParcelable(CropProduct.class.getClassLoader());
    mConversionContext = in.readParcelable(CropProduct.class.getClassLoader());
    mBaseUnit = in.readParcelable(CropProduct.class.getClassLoader());
    mYieldUnit = in.readParcelable(CropProduct.class.getClassLoader());
    mTransferUnit = in.readParcelable(CropProduct.class.getClassLoader());
    mStorageUnit = in.readParcelable(CropProduct.class.getClassLoader());
    mSalesUnit = in.readParcelable(CropProduct.class.getClassLoader());
    mInventoryUnit = in.readParcelable(CropProduct.class.getClassLoader());
  }

  public static final Creator<CropProduct> CREATOR = new Creator<CropProduct>() {
    @Override
    public CropProduct createFromParcel(Parcel in) {
      return new CropProduct(in);
    }

    @Override
    public CropProduct[] newArray(int size) {
      return new CropProduct[size];
    }
  };

  /**
   * Builds a product that carries only its id; the other id fields stay null and the unit fields
   * stay NO_UNIT.
   */
  public CropProduct(String id) {
    this.mId = id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields go first so the Parcel constructor's super(in) reads them before any field of
    // this class.
    super.writeToParcel(dest, flags);
    dest.writeString(mPricingNumeratorUnitId);
    dest.writeString(mPricingDenominatorUnitId);
    dest.writeString(mCreateDate);
    dest.writeString(mHarvestProductId);
    dest.writeString(mBaseUnitId);
    dest.writeString(mYieldUnitId);
    dest.writeString(mTransferUnitId);
    dest.writeString(mInventoryUnitId);
    dest.writeString(mSalesUnitId);
    dest.writeString(mCropTypeId);
    dest.writeString(mMoistureBasedShrinkage);
    dest.writeString(mConversionContextId);
    // The flag byte is needed because a null Boolean cannot be unboxed for writeByte; the Parcel
    // constructor reads the same 0 or 1 first.
    if (mHasMoistureCorrection == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeByte((byte) (mHasMoistureCorrection ? 1 : 0));
    }
    if (mHasActiveShrinkage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeByte((byte) (mHasActiveShrinkage ? 1 : 0));
    }
    if (mIsActive == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeByte((byte) (mIsActive ? 1 : 0));
    }
    // Objects go last, after the strings and Booleans, in the same nine-slot order the Parcel
    // constructor reads them.
    dest.writeParcelable(mCropType, flags);
    dest.writeParcelable(mHarvestProduct, flags);
    dest.writeParcelable(mConversionContext, flags);
    dest.writeParcelable(mBaseUnit, flags);
    dest.writeParcelable(mYieldUnit, flags);
    dest.writeParcelable(mTransferUnit, flags);
    dest.writeParcelable(mStorageUnit, flags);
    dest.writeParcelable(mSalesUnit, flags);
    dest.writeParcelable(mInventoryUnit, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ContentValues save(DBManager dbManager) {
    // Always throws UnsupportedOperationException, so no save path may be handed a crop product.
    throw new UnsupportedOperationException("Crop Products cannot be created from the mobile client");
  }

  @Override
  public CropProduct load(DBManager dbManager, Cursor cursor) {
    // Fills this same instance from the cursor and returns it; the transient object fields are
    // left as they were.
    dbManager.load(cursor, this);
    return this;
  }

  public String getPricingNumeratorUnitId() {
    return mPricingNumeratorUnitId;
  }

  public void setPricingNumeratorUnitId(String pricingNumeratorUnitId) {
    mPricingNumeratorUnitId = pricingNumeratorUnitId;
  }

  public String getPricingDenominatorUnitId() {
    return mPricingDenominatorUnitId;
  }

  public void setPricingDenominatorUnitId(String pricingDenominatorUnitId) {
    mPricingDenominatorUnitId = pricingDenominatorUnitId;
  }

  public String getCreateDate() {
    return mCreateDate;
  }

  public void setCreateDate(String createDate) {
    mCreateDate = createDate;
  }

  public String getHarvestProductId() {
    return mHarvestProductId;
  }

  public void setHarvestProductId(String harvestProductId) {
    mHarvestProductId = harvestProductId;
  }

  public String getBaseUnitId() {
    return mBaseUnitId;
  }

  public void setBaseUnitId(String baseUnitId) {
    mBaseUnitId = baseUnitId;
  }

  public String getYieldUnitId() {
    return mYieldUnitId;
  }

  public void setYieldUnitId(String yieldUnitId) {
    mYieldUnitId = yieldUnitId;
  }

  public String getTransferUnitId() {
    return mTransferUnitId;
  }

  public void setTransferUnitId(String transferUnitId) {
    mTransferUnitId = transferUnitId;
  }

  public String getInventoryUnitId() {
    return mInventoryUnitId;
  }

  public void setInventoryUnitId(String inventoryUnitId) {
    mInventoryUnitId = inventoryUnitId;
  }

  public String getSalesUnitId() {
    return mSalesUnitId;
  }

  public void setSalesUnitId(String salesUnitId) {
    mSalesUnitId = salesUnitId;
  }

  public String getCropTypeId() {
    return mCropTypeId;
  }

  public void setCropTypeId(String cropTypeId) {
    mCropTypeId = cropTypeId;
  }

  public String getMoistureBasedShrinkage() {
    return mMoistureBasedShrinkage;
  }

  public void setMoistureBasedShrinkage(String moistureBasedShrinkage) {
    mMoistureBasedShrinkage = moistureBasedShrinkage;
  }

  public String getConversionContextId() {
    return mConversionContextId;
  }

  public void setConversionContextId(String conversionContextId) {
    mConversionContextId = conversionContextId;
  }

  public ConversionContext getConversionContext() {
    return mConversionContext;
  }

  public void setConversionContext(ConversionContext conversionContext) {
    mConversionContext = conversionContext;
  }

  public CropType getCropType() {
    return mCropType;
  }

  public void setCropType(CropType cropType) {
    mCropType = cropType;
  }

  public Tag getHarvestProduct() {
    return mHarvestProduct;
  }

  public void setHarvestProduct(Tag harvestProduct) {
    mHarvestProduct = harvestProduct;
  }

  public Unit getBaseUnit() {
    return mBaseUnit;
  }

  public void setBaseUnit(Unit baseUnit) {
    mBaseUnit = baseUnit;
  }

  public Unit getYieldUnit() {
    return mYieldUnit;
  }

  public void setYieldUnit(Unit yieldUnit) {
    mYieldUnit = yieldUnit;
  }

  public Unit getTransferUnit() {
    return mTransferUnit;
  }

  public void setTransferUnit(Unit transferUnit) {
    mTransferUnit = transferUnit;
  }

  public Unit getStorageUnit() {
    return mStorageUnit;
  }

  public void setStorageUnit(Unit storageUnit) {
    mStorageUnit = storageUnit;
  }

  public Unit getSalesUnit() {
    return mSalesUnit;
  }

  public void setSalesUnit(Unit salesUnit) {
    mSalesUnit = salesUnit;
  }

  public Unit getInventoryUnit() {
    return mInventoryUnit;
  }

  public void setInventoryUnit(Unit inventoryUnit) {
    mInventoryUnit = inventoryUnit;
  }

  public Boolean getHasMoistureCorrection() {
    return mHasMoistureCorrection;
  }

  public void setHasMoistureCorrection(Boolean hasMoistureCorrection) {
    mHasMoistureCorrection = hasMoistureCorrection;
  }

  public Boolean getHasActiveShrinkage() {
    return mHasActiveShrinkage;
  }

  public void setHasActiveShrinkage(Boolean hasActiveShrinkage) {
    mHasActiveShrinkage = hasActiveShrinkage;
  }

  public Boolean getActive() {
    return mIsActive;
  }

  public void setActive(Boolean active) {
    mIsActive = active;
  }
}
