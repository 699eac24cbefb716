/*
 * Represents a typed, named group of transfers, held as a list of TransferGroupMember join objects
 * that each point at a Transfer. The member list is transient and created lazily, so it is absent
 * from JSON. It is filled only through setTransferGroupMembers or addTransferGroupMember, and
 * getTransfers walks it to produce the transfers. The copy constructor duplicates the Base fields
 * and the group's own fields, with a new member list.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransferGroup extends Base implements DBManageable<TransferGroup>
{
    @SerializedName("type")
    String mType;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("name")
    String mName;

    /**
     * May be null until a member is added or a list is set.
     */
    transient List<TransferGroupMember> mTransferGroupMembers;

    public TransferGroup()
    {
    }

    public TransferGroup(TransferGroup other)
    {
        this.copy(other);
    }

    @Override
    public ContentValues save(DBManager manager)
    {
        return manager.save(this);
    }

    @Override
    public TransferGroup load(DBManager manager, Cursor data)
    {
        manager.load(data, this);
        return this;
    }

    public String getType()
    {
        return this.mType;
    }

    public void setType(String mType)
    {
        this.mType = mType;
    }

    public String getCreateDate()
    {
        return this.mCreateDate;
    }

    public void setCreateDate(String mCreateDate)
    {
        this.mCreateDate = mCreateDate;
    }

    public String getName()
    {
        return this.mName;
    }

    public void setName(String mName)
    {
        this.mName = mName;
    }

    public List<TransferGroupMember> getTransferGroupMembers()
    {
        // With no list yet, a new empty list is returned without being stored, so adding to it
        // does not change the group. Use addTransferGroupMember instead.
        return (mTransferGroupMembers == null) ? new ArrayList<TransferGroupMember>() : mTransferGroupMembers;
    }

    public void setTransferGroupMembers(List<TransferGroupMember> mTransferGroupMembers)
    {
        this.mTransferGroupMembers = mTransferGroupMembers;
    }

    public void addTransferGroupMember(TransferGroupMember member)
    {
        // Lazy List Initialization
        if (this.mTransferGroupMembers == null)
        {
            this.mTransferGroupMembers = new ArrayList<>();
        }

        this.mTransferGroupMembers.add(member);
    }

    public void removeTransferGroupMember(TransferGroupMember member)
    {
        // A null or empty list is left alone, so removing from a group with no members does
        // nothing.
        if (this.mTransferGroupMembers != null && !this.mTransferGroupMembers.isEmpty())
        {
            this.mTransferGroupMembers.remove(member);
        }
    }

    public List<Transfer> getTransfers()
    {
        List<Transfer> transfers = new ArrayList<>();
        for (TransferGroupMember member : getTransferGroupMembers())
        {
            // Adds each member's transfer as stored, including null when a member has no Transfer
            // attached, so the result has one entry per member.
            transfers.add(member.getTransfer());
        }

        return transfers;
    }

    private void copy(TransferGroup other)
    {
        this.mSQLId = other.getSQLId();
        this.mId = other.getId();
        this.mModifyDate = other.getModifyDate();
        this.mType = other.getType();
        this.mCreateDate = other.getCreateDate();
        this.mName = other.getName();
        // A new list holding the same member objects. Adding or removing members later does not
        // affect the other group, but the members themselves are shared. A null source list
        // becomes an empty list.
        this.mTransferGroupMembers = new ArrayList<>(other.getTransferGroupMembers());
    }
}
