/*
 * Models one product entry in a mixture: it links a product id and name to the mixture by id and
 * carries the entry's application Rate. Gson fills it from JSON, the DBManager saves and loads it,
 * and it is parcelled as part of its Mixture's list. clone copies an entry into another mixture,
 * and getProductName prefers the linked Product's display name.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;

import java.util.UUID;

public class MixtureProduct extends Base implements DBManageable<MixtureProduct>, Parcelable {

    /**
     * An entry whose id equals this value keeps that id when cloned; every other entry gets a new
     * one.
     */
    public static final String CARRIER_ID = "carrier_id";

    /**
     * Defaults to false, so an entry with no carrier flag is treated as an ordinary product.
     */
    @SerializedName("is_carrier")
    Boolean mIsCarrier = false;

    @SerializedName("mixture_id")
    String mMixtureId;

    @SerializedName("mixture_rate")
    Rate mRate;

    @SerializedName("product_id")
    String mProductId;

    @SerializedName("product_name")
    String mProductName;

    @SerializedName("create_date")
    String mCreateDate;

    /**
     * Transient, so Gson neither reads nor writes it and it must be attached after loading; it is
     * still written to the parcel.
     */
    transient Product mProduct;

    public MixtureProduct() {
    }

    public MixtureProduct(String mixtureProductId) {
        mId = mixtureProductId;
    }

    /**
     * The field order here must mirror writeToParcel; the rate and linked product are nested
     * parcelables read with their own class loaders.
     */
    protected MixtureProduct(Parcel in) {
        mId = in.readString();
        mModifyDate = in.readString();
        mSyncStatus = in.readInt();
        mMixtureId = in.readString();
        mIsCarrier = in.readInt() == 1;
        mRate = in.readParcelable(Rate.class.getClassLoader());
        mProductId = in.readString();
        mProductName = in.readString();
        mCreateDate = in.readString();
        mProduct = in.readParcelable(Product.class.getClassLoader());
    }

    public static final Creator<MixtureProduct> CREATOR = new Creator<MixtureProduct>() {
        @Override
        public MixtureProduct createFromParcel(Parcel in) {
            return new MixtureProduct(in);
        }

        @Override
        public MixtureProduct[] newArray(int size) {
            return new MixtureProduct[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mModifyDate);
        dest.writeInt(mSyncStatus);
        dest.writeString(mMixtureId);
        // Written as an int, so the carrier flag must be non-null here; a 1 reads back as true and
        // any other value as false.
        dest.writeInt(mIsCarrier ? 1 : 0);
        dest.writeParcelable(mRate, flags);
        dest.writeString(mProductId);
        dest.writeString(mProductName);
        dest.writeString(mCreateDate);
        dest.writeParcelable(mProduct, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues save(DBManager manager) {
        return manager.save(this);
    }

    @Override
    public MixtureProduct load(DBManager manager, Cursor c) {
        manager.load(c, this);
        return this;
    }

    public Boolean getCarrier() {
        return mIsCarrier;
    }

    public void setCarrier(Boolean carrier) {
        mIsCarrier = carrier;
    }

    public String getMixtureId() {
        return mMixtureId;
    }

    public void setMixtureId(String mixtureId) {
        mMixtureId = mixtureId;
    }

    public Rate getRate() {
        return mRate;
    }

    public void setRate(Rate rate) {
        mRate = rate;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        // Returns the linked Product's display name when a Product is attached and the name is
        // non-empty; otherwise returns the stored product name.
        return getProduct() != null && !TextUtils.isEmpty(getProduct().getDisplayName()) ? getProduct().getDisplayName() : mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    /*
        Copy this MixtureProduct into the given mixture with a new id; the carrier keeps its id
     */

    public MixtureProduct clone(String mixtureId) {

        MixtureProduct mixtureProduct = new MixtureProduct();

        // Example: an entry whose id is carrier_id is copied with that same id, while any other
        // entry gets a new random UUID.
        if (!TextUtils.equals(mId, CARRIER_ID)) {
            mixtureProduct.setId(UUID.randomUUID().toString());
        } else {
            mixtureProduct.setId(mId);
        }

        // Timestamps are set to now and the rate is cloned, but the linked Product object is
        // shared with the source entry.
        mixtureProduct.setModifyDate(DateTimeUtils.DatetimeISONow());
        mixtureProduct.setCreateDate(DateTimeUtils.DatetimeISONow());
        mixtureProduct.setCarrier(mIsCarrier);
        mixtureProduct.setMixtureId(mixtureId);
        mixtureProduct.setRate(mRate.clone());
        mixtureProduct.setProductId(mProductId);
        mixtureProduct.setProductName(mProductName);
        mixtureProduct.setProduct(mProduct);

        return mixtureProduct;

    }

    @Override
    public boolean equals(Object object) {
        // Two entries are equal when both are MixtureProduct instances with the same id.
        return object != null && object instanceof MixtureProduct && TextUtils.equals(((MixtureProduct) object).mId, mId);
    }

}
