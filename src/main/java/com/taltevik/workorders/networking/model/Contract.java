/*
 * Contract model. Gson fills it from JSON, DBManager loads it from the local database, and Android
 * components pass it to each other as a Parcelable. All fields are strings, including the dates
 * and the linked production cycle and crop product ids. The client only reads contracts: save
 * always throws, while load has the manager fill this instance from a cursor and returns it.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Contract extends Base implements DBManageable<Contract>, Parcelable {

    @SerializedName("delivery_start_date")
    /* package */ String mDeliveryStartDate;
    @SerializedName("production_cycle_id")
    /* package */ String mProductionCycleId;
    @SerializedName("status")
    /* package */ String mStatus;
    @SerializedName("buyer_name")
    /* package */ String mBuyerName;
    @SerializedName("identifier")
    /* package */ String mIdentifier;
    @SerializedName("delivery_end_date")
    /* package */ String mDeliveryEndDate;
    @SerializedName("crop_product_id")
    /* package */ String mCropProductId;

    public Contract() {
    }

    /**
     * Sets only the id; the modify date and all contract fields stay null.
     */
    public Contract(final String id) {

        mId = id;
    }

    /**
     * Sets id, buyer name and identifier; the remaining fields stay null.
     */
    public Contract(final String id, final String buyerName, final String identifier) {

        mId = id;
        mBuyerName = buyerName;
        mIdentifier = identifier;
    }

    /**
     * Reads nine strings in exactly the order writeToParcel writes them. The implicit Base()
     * constructor runs here, so nothing beyond these strings is read.
     */
    protected Contract(Parcel in) {

        mId = in.readString();
        mModifyDate = in.readString();
        mDeliveryStartDate = in.readString();
        mProductionCycleId = in.readString();
        mStatus = in.readString();
        mBuyerName = in.readString();
        mIdentifier = in.readString();
        mDeliveryEndDate = in.readString();
        mCropProductId = in.readString();
    }

    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel in) {

            return new Contract(in);
        }

        @Override
        public Contract[] newArray(int size) {

            return new Contract[size];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * The write order must match the Parcel constructor. A new field has to go at the same
     * position in both, or every later string is read into the wrong member.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mId);
        dest.writeString(mModifyDate);
        dest.writeString(mDeliveryStartDate);
        dest.writeString(mProductionCycleId);
        dest.writeString(mStatus);
        dest.writeString(mBuyerName);
        dest.writeString(mIdentifier);
        dest.writeString(mDeliveryEndDate);
        dest.writeString(mCropProductId);
    }

    @Override
    public ContentValues save(final DBManager manager) {
        throw new UnsupportedOperationException("Contracts cannot be created from the mobile client");
    }

    /**
     * Delegates to the manager to fill this instance from the cursor, and returns the same
     * instance rather than a copy.
     */
    @Override
    public Contract load(final DBManager manager, final Cursor cursor) {

        manager.load(cursor, this);
        return this;
    }

    public String getDeliveryStartDate() {

        return mDeliveryStartDate;
    }

    public void setDeliveryStartDate(final String newValue) {

        mDeliveryStartDate = newValue;
    }

    public String getProductionCycleId() {

        return mProductionCycleId;
    }

    public void setProductionCycleId(final String newValue) {

        mProductionCycleId = newValue;
    }

    public String getStatus() {

        return mStatus;
    }

    public void setStatus(final String newValue) {

        mStatus = newValue;
    }

    public String getBuyerName() {
        return mBuyerName;
    }

    public void setBuyerName(final String name) {

        mBuyerName = name;
    }

    public String getIdentifier() {

        return mIdentifier;
    }

    public void setIdentifier(final String id) {

        mIdentifier = id;
    }

    public String getDeliveryEndDate() {

        return mDeliveryEndDate;
    }

    public void setDeliveryEndDate(final String newValue) {

        mDeliveryEndDate = newValue;
    }

    public String getCropProductId() {

        return mCropProductId;
    }

    public void setCropProductId(final String newValue) {

        mCropProductId = newValue;
    }
}
