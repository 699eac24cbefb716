/*
 * Represents a field group, with its name, type id and two optional member counts, as Gson reads
 * it from JSON or a DBManager fills it from a cursor row. It can be passed as a Parcelable. save
 * always throws, while load delegates to the FieldGroup overload of DBManager.load. Equality needs
 * the same id and the same name, while hashing uses the id alone.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FieldGroup extends Base implements DBManageable<FieldGroup>, Parcelable {

    @SerializedName("name")
    String mName;
    @SerializedName("field_group_type_id")
    String mFieldGroupTypeId;
    /**
     * Boxed so that a missing count stays null; the parcel encodes that null with a marker byte.
     */
    @SerializedName("boundary_members_count")
    Integer mBoundaryMembersCount;
    @SerializedName("field_members_count")
    Integer mFieldMembersCount;

    public FieldGroup() {
    }

    protected FieldGroup(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mFieldGroupTypeId = in.readString();
        // Reads the marker byte first. A 0 means the count was null and no int follows; any other
        // value means an int follows.
        if (in.readByte() == 0) {
            mBoundaryMembersCount = null;
        } else {
            mBoundaryMembersCount = in.readInt();
        }
        if (in.readByte() == 0) {
            mFieldMembersCount = null;
        } else {
            mFieldMembersCount = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor: id, name, type id, then each count with its marker.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mFieldGroupTypeId);
        // A null count writes only byte 0, while a count of 12 writes byte 1 and then int 12,
        // which is what the constructor expects.
        if (mBoundaryMembersCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mBoundaryMembersCount);
        }
        if (mFieldMembersCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mFieldMembersCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FieldGroup> CREATOR = new Creator<FieldGroup>() {
        @Override
        public FieldGroup createFromParcel(Parcel in) {
            return new FieldGroup(in);
        }

        @Override
        public FieldGroup[] newArray(int size) {
            return new FieldGroup[size];
        }
    };

    @Override
    public ContentValues save(DBManager handler) {
        // Always throws, so field groups can only be read into the client.
        throw new UnsupportedOperationException("Field Groups cannot be created from the mobile client");
    }

    @Override
    public FieldGroup load(DBManager handler, Cursor cursor) {
        handler.load(cursor, this);
        return this;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getFieldGroupTypeId() {
        return mFieldGroupTypeId;
    }

    public void setFieldGroupTypeId(String fieldGroupTypeId) {
        mFieldGroupTypeId = fieldGroupTypeId;
    }

    public Integer getBoundaryMembersCount() {
        return mBoundaryMembersCount;
    }

    public void setBoundaryMembersCount(Integer boundaryMembersCount) {
        mBoundaryMembersCount = boundaryMembersCount;
    }

    public Integer getFieldMembersCount() {
        return mFieldMembersCount;
    }

    public void setFieldMembersCount(Integer fieldMembersCount) {
        mFieldMembersCount = fieldMembersCount;
    }

    @Override
    public int hashCode() {
        // A null or empty id hashes to 0. Two groups with id "7" but different names share a hash
        // yet are not equal, which the hash contract allows.
        return !TextUtils.isEmpty(mId) ? mId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FieldGroup) {
            FieldGroup fg = (FieldGroup) obj;
            // Both the id and the name must match, and TextUtils.equals treats null as equal to
            // null; the type id and the counts are ignored.
            return TextUtils.equals(fg.mId, this.mId) && TextUtils.equals(fg.mName, this.mName);
        }
        return false;
    }
}
