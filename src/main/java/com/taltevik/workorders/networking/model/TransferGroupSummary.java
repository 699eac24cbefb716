/*
 * Holds one transfer-group record, filled by Gson from the JSON keys in the annotations and stored
 * or restored through DBManager. Nodes, crop product and units are referenced by string ids, while
 * the transient fields hold the resolved objects for those ids. Gson skips transient fields, and
 * nothing here assigns them except their setters, so they stay null until a caller resolves and
 * sets them. Quantities and the count are boxed types, so a value missing from the JSON stays null
 * rather than zero.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Persisted through DBManager in both directions, unlike the read-only unit types that throw from
 * save.
 */
public class TransferGroupSummary extends Base implements DBManageable<TransferGroupSummary> {

    @SerializedName("context")
    String mContext;
    @SerializedName("operator_id")
    String mOperatorId;
    @SerializedName("to_node_id")
    String mToNodeId;
    @SerializedName("from_node_id")
    String mFromNodeId;
    @SerializedName("crop_product_id")
    String mCropProductId;
    /**
     * Boxed Double, so callers must handle null before unboxing or doing arithmetic.
     */
    @SerializedName("transfer_quantity")
    Double mTransferQuantity;
    @SerializedName("transfer_quantity_unit_id")
    String mTransferQuantityUnitId;
    @SerializedName("account_quantity")
    Double mAccountQuantity;
    @SerializedName("account_quantity_unit_id")
    String mAccountQuantityUnitId;
    /**
     * Both dates are kept as the raw strings received, and nothing here parses them.
     */
    @SerializedName("transfer_date")
    String mTransferDate;
    @SerializedName("transfer_group_id")
    String mTransferGroupId;
    @SerializedName("transfer_group_create_date")
    String mTransferGroupCreateDate;
    /**
     * Boxed Integer, so an absent count stays null rather than becoming zero.
     */
    @SerializedName("transfer_count")
    Integer mTransferCount;
    @SerializedName("load_id")
    String mLoadId;

    /**
     * These resolved objects are never derived from the id fields above, and setting one does not
     * update its id; a caller that changes one must keep the matching id consistent itself.
     */
    transient StorageContainer mOrigin;
    transient StorageContainer mDestination;
    transient CropProduct mCropProduct;
    transient CropPreference mCropPreference;
    transient Unit mTransferQuantityUnit;
    transient Unit mAccountQuantityUnit;

    /**
     * Returns whatever ContentValues DBManager builds from this object's fields, so the column
     * mapping lives in DBManager rather than here.
     */
    @Override
    public ContentValues save(DBManager dbManager) {
        return dbManager.save(this);
    }

    /**
     * Fills this same instance from the cursor's current row and returns it, so no new object is
     * created; callers must position the cursor first.
     */
    @Override
    public TransferGroupSummary load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getContext() {
        return mContext;
    }

    public void setContext(String context) {
        mContext = context;
    }

    public String getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(String operatorId) {
        mOperatorId = operatorId;
    }

    public String getToNodeId() {
        return mToNodeId;
    }

    public void setToNodeId(String toNodeId) {
        mToNodeId = toNodeId;
    }

    public String getFromNodeId() {
        return mFromNodeId;
    }

    public void setFromNodeId(String fromNodeId) {
        mFromNodeId = fromNodeId;
    }

    public String getCropProductId() {
        return mCropProductId;
    }

    public void setCropProductId(String cropProductId) {
        mCropProductId = cropProductId;
    }

    public Double getTransferQuantity() {
        return mTransferQuantity;
    }

    public void setTransferQuantity(Double transferQuantity) {
        mTransferQuantity = transferQuantity;
    }

    public String getTransferQuantityUnitId() {
        return mTransferQuantityUnitId;
    }

    public void setTransferQuantityUnitId(String transferQuantityUnitId) {
        mTransferQuantityUnitId = transferQuantityUnitId;
    }

    public Double getAccountQuantity() {
        return mAccountQuantity;
    }

    public void setAccountQuantity(Double accountQuantity) {
        mAccountQuantity = accountQuantity;
    }

    public String getAccountQuantityUnitId() {
        return mAccountQuantityUnitId;
    }

    public void setAccountQuantityUnitId(String accountQuantityUnitId) {
        mAccountQuantityUnitId = accountQuantityUnitId;
    }

    public String getTransferDate() {
        return mTransferDate;
    }

    public void setTransferDate(String transferDate) {
        mTransferDate = transferDate;
    }

    public String getTransferGroupId() {
        return mTransferGroupId;
    }

    public void setTransferGroupId(String transferGroupId) {
        mTransferGroupId = transferGroupId;
    }

    public String getTransferGroupCreateDate() {
        return mTransferGroupCreateDate;
    }

    public void setTransferGroupCreateDate(String transferGroupCreateDate) {
        mTransferGroupCreateDate = transferGroupCreateDate;
    }

    public Integer getTransferCount() {
        return mTransferCount;
    }

    public void setTransferCount(Integer transferCount) {
        mTransferCount = transferCount;
    }

    public String getLoadId() {
        return mLoadId;
    }

    public void setLoadId(String loadId) {
        mLoadId = loadId;
    }

    public StorageContainer getOrigin() {
        return mOrigin;
    }

    /**
     * Only replaces the object reference; mFromNodeId and mToNodeId are left as they were.
     */
    public void setOrigin(StorageContainer origin) {
        mOrigin = origin;
    }

    public StorageContainer getDestination() {
        return mDestination;
    }

    public void setDestination(StorageContainer destination) {
        mDestination = destination;
    }

    public CropProduct getCropProduct() {
        return mCropProduct;
    }

    public void setCropProduct(CropProduct cropProduct) {
        mCropProduct = cropProduct;
    }

    public CropPreference getCropPreference() {
        return mCropPreference;
    }

    public void setCropPreference(CropPreference cropPreference) {
        mCropPreference = cropPreference;
    }

    /**
     * Stays null until setTransferQuantityUnit is called, even when mTransferQuantityUnitId is
     * set.
     */
    public Unit getTransferQuantityUnit() {
        return mTransferQuantityUnit;
    }

    public void setTransferQuantityUnit(Unit transferQuantityUnit) {
        mTransferQuantityUnit = transferQuantityUnit;
    }

    public Unit getAccountQuantityUnit() {
        return mAccountQuantityUnit;
    }

    public void setAccountQuantityUnit(Unit accountQuantityUnit) {
        mAccountQuantityUnit = accountQuantityUnit;
    }
}
