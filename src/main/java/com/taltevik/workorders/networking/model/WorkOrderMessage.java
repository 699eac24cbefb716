/*
 * Holds one message posted on a work order. Gson fills the annotated fields from JSON, DBManager
 * saves and loads the object, and a Parcel carries it between Android components. Through
 * INotePhoto it shows as a note with a display name, text, dates and no image. The sender's
 * OrganizationUser is not part of the JSON and has to be set separately, but it is written to the
 * Parcel. Two messages are equal when their ids are equal, and clone() makes a copy under a new
 * id.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;

import java.util.UUID;

public class WorkOrderMessage extends Base implements DBManageable<WorkOrderMessage>, INotePhoto, Parcelable {

    @SerializedName("was_read")
    Boolean mWasRead;

    @SerializedName("read_date")
    String mReadDate;

    @SerializedName("sender_organization_user_id")
    String mSenderOrganizationUserId;

    @SerializedName("work_order_id")
    String mWorkOrderId;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("message")
    String mMessage;

    @SerializedName("organization_user_id")
    String mOrganizationUserId;

    @SerializedName("read_url")
    String mReadUrl;

    /**
     * Gson skips transient fields, so this stays null after deserialization until
     * setSenderOrganizationUser is called. getName depends on it, and writeToParcel includes it.
     */
    transient OrganizationUser mSenderOrganizationUser;
    /**
     * Android uses this to rebuild instances from a Parcel through the protected Parcel
     * constructor below.
     */
    public static final Creator<WorkOrderMessage> CREATOR = new Creator<WorkOrderMessage>() {
        @Override
        public WorkOrderMessage createFromParcel(Parcel in) {
            return new WorkOrderMessage(in);
        }

        @Override
        public WorkOrderMessage[] newArray(int size) {
            return new WorkOrderMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public WorkOrderMessage() {
        super();
    }

    /**
     * Sets only the id, text and modify date. Every other field stays null, including the was-read
     * flag.
     */
    public WorkOrderMessage(String id, String message, String modifyDate) {
        mId = id;
        mMessage = message;
        mModifyDate = modifyDate;
    }

    @Override
    public ContentValues save(DBManager dbManager) {
        return dbManager.save(this);
    }

    @Override
    public WorkOrderMessage load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getReadDate() {
        return mReadDate;
    }

    public void setReadDate(String readDate) {
        mReadDate = readDate;
    }

    public Boolean getWasRead() {
        return mWasRead;
    }

    public void setWasRead(Boolean wasRead) {
        mWasRead = wasRead;
    }

    public String getSenderOrganizationUserId() {
        return mSenderOrganizationUserId;
    }

    public void setSenderOrganizationUserId(String senderOrganizationUserId) {
        mSenderOrganizationUserId = senderOrganizationUserId;
    }

    public String getWorkOrderId() {
        return mWorkOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        mWorkOrderId = workOrderId;
    }

    @Override
    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    @Override
    public String getName() {
        // With no sender attached the result is null. Otherwise the user's first and last names
        // are used: "Ana" and "Berg" give "Ana Berg", and "Ana" with an empty last name gives
        // "Ana". When there is no user, or both names are empty, the organization user's display
        // name is used instead.
        if(getSenderOrganizationUser() != null) {
            if(getSenderOrganizationUser().getUser() != null &&
                    !(TextUtils.isEmpty(getSenderOrganizationUser().getUser().getFirstName()) && TextUtils.isEmpty(getSenderOrganizationUser().getUser().getLastName()))) {
                String firstName = getSenderOrganizationUser().getUser().getFirstName();
                String lastName = getSenderOrganizationUser().getUser().getLastName();
                return TextUtils.isEmpty(firstName) ? lastName : TextUtils.isEmpty(lastName) ? firstName : firstName + " " + lastName;
            }
            else {
                return getSenderOrganizationUser().getDisplayName();
            }
        }

        return null;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getOrganizationUserId() {
        return mOrganizationUserId;
    }

    public void setOrganizationUserId(String organizationUserId) {
        mOrganizationUserId = organizationUserId;
    }

    /**
     * Always null, because a message has no picture for the INotePhoto view.
     */
    @Override
    public String getImageUri() {
        return null;
    }

    public String getReadUrl() {
        return mReadUrl;
    }

    public void setReadUrl(String readUrl) {
        mReadUrl = readUrl;
    }

    public OrganizationUser getSenderOrganizationUser() {
        return mSenderOrganizationUser;
    }

    public void setSenderOrganizationUser(OrganizationUser senderOrganizationUser) {
        mSenderOrganizationUser = senderOrganizationUser;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This matches equals, which compares ids only.
        return mId != null ? mId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only. TextUtils.equals treats two null ids as equal, so two messages with
        // no id are equal to each other.
        return obj != null && obj instanceof WorkOrderMessage && TextUtils.equals(mId, ((WorkOrderMessage)obj).mId);
    }

    @Override
    public String getSortDate() {
        // Prefers the modify date and falls back to the create date when the modify date is null
        // or empty.
        return !TextUtils.isEmpty(getModifyDate()) ? getModifyDate() : getCreateDate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base writes its fields first. The Parcel constructor calls super(in) first, so both
        // sides must keep the same field order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mReadDate);
        // Encodes the nullable Boolean as three states: null is 0, true is 1, false is 2. The
        // reader turns 0 into null and any other byte into (byte == 1), so 2 becomes false.
        dest.writeByte((byte) (this.mWasRead == null ? 0 : this.mWasRead ? 1 : 2));
        dest.writeString(this.mSenderOrganizationUserId);
        dest.writeString(this.mWorkOrderId);
        dest.writeString(this.mCreateDate);
        dest.writeString(this.mMessage);
        dest.writeString(this.mOrganizationUserId);
        dest.writeString(this.mReadUrl);
        dest.writeParcelable(this.mSenderOrganizationUser, flags);
    }

    protected WorkOrderMessage(Parcel in) {
        super(in);
        this.mReadDate = in.readString();
        byte tmpMWasRead = in.readByte();
        this.mWasRead = tmpMWasRead == 0 ? null : tmpMWasRead == 1;
        this.mSenderOrganizationUserId = in.readString();
        this.mWorkOrderId = in.readString();
        this.mCreateDate = in.readString();
        this.mMessage = in.readString();
        this.mOrganizationUserId = in.readString();
        this.mReadUrl = in.readString();
        // Uses OrganizationUser's class loader to read back the nested sender written as a
        // Parcelable.
        this.mSenderOrganizationUser = in.readParcelable(OrganizationUser.class.getClassLoader());
    }

    /**
     * Creates a copy of this with a new id and the current time as create and modify date
     * @return the new instance
     */
    @Override
    public WorkOrderMessage clone() {
        WorkOrderMessage result = new WorkOrderMessage();
        result.setId(UUID.randomUUID().toString());
        result.setCreateDate(DateTimeUtils.DatetimeISONow());
        result.setModifyDate(DateTimeUtils.DatetimeISONow());
        // The copy is marked read now only if the original had a read date. Otherwise it has no
        // read date.
        result.setReadDate(!TextUtils.isEmpty(mReadDate) ? DateTimeUtils.DatetimeISONow() : null);
        result.setWasRead(mWasRead);
        result.setOrganizationUserId(mOrganizationUserId);
        result.setSenderOrganizationUserId(mSenderOrganizationUserId);
        // The same OrganizationUser reference is shared with the copy.
        result.setSenderOrganizationUser(mSenderOrganizationUser);
        result.setWorkOrderId(mWorkOrderId);
        result.setMessage(mMessage);
        // Replaces every occurrence of the old id in the read URL with the new one, so
        // ".../abc/read" for id "abc" becomes ".../<new id>/read". An empty URL becomes null.
        result.setReadUrl(!TextUtils.isEmpty(mReadUrl) ? mReadUrl.replace(mId, result.getId()) : null);
        return result;
    }
}
