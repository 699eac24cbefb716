/*
 * Joins one transfer to one transfer group through two serialized ids. The setters attach the
 * Transfer and TransferGroup objects as transient references. TransferGroup.getTransfers reads the
 * Transfer reference, so a member whose reference was never set yields null there.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class TransferGroupMember extends Base implements DBManageable<TransferGroupMember>
{
    @SerializedName("transfer_id")
    String mTransferId;

    @SerializedName("transfer_group_id")
    String mTransferGroupId;

    /**
     * Transient, so it is never filled from JSON; here only setTransfer or the copy constructor
     * sets it.
     */
    transient Transfer mTransfer;

    transient TransferGroup mTransferGroup;

    @Override
    public ContentValues save(DBManager manager)
    {
        ContentValues contentValues = manager.save(this);
        return contentValues;
    }

    @Override
    public TransferGroupMember load(DBManager manager, Cursor data)
    {
        manager.load(data, this);
        return this;
    }

    public TransferGroupMember()
    {

    }

    public TransferGroupMember(TransferGroupMember other)
    {
        this.copy(other);
    }

    public String getTransferId()
    {
        return this.mTransferId;
    }

    public void setTransferId(String mTransferId)
    {
        this.mTransferId = mTransferId;
    }

    public String getTransferGroupId()
    {
        return this.mTransferGroupId;
    }

    public void setTransferGroupId(String mTransferGroupId)
    {
        this.mTransferGroupId = mTransferGroupId;
    }

    public Transfer getTransfer()
    {
        return this.mTransfer;
    }

    public void setTransfer(Transfer mTransfer)
    {
        this.mTransfer = mTransfer;
    }

    public TransferGroup getTransferGroup()
    {
        return this.mTransferGroup;
    }

    public void setTransferGroup(TransferGroup mTransferGroup)
    {
        this.mTransferGroup = mTransferGroup;
    }

    private void copy(TransferGroupMember other)
    {
        this.mSQLId = other.getSQLId();
        this.mId = other.getId();
        this.mModifyDate = other.getModifyDate();

        this.mTransferId = other.getTransferId();
        this.mTransferGroupId = other.getTransferGroupId();
        // The referenced objects are shared rather than copied, so the copy and the source point
        // at the same Transfer and TransferGroup.
        this.mTransfer = other.getTransfer();
        this.mTransferGroup = other.getTransferGroup();
    }
}
