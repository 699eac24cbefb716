/*
 * Holds a user account parsed from JSON by Gson through the SerializedName keys, and passes it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must keep
 * the same field order, because a Parcel has no field names and one mismatch shifts every later
 * read. Database rows can fill an existing instance through load, but save always throws, so a
 * User is only read locally and never written. The two permission flags are nullable Booleans that
 * the getters report as false when unset.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User extends Base implements DBManageable<User>, Parcelable {
    @SerializedName("resource")
    String mResource;
    @SerializedName("display_name")
    String mDisplayName;
    @SerializedName("image_url")
    String mImageUrl;
    @SerializedName("first_name")
    String mFirstName;
    @SerializedName("priv_can_view_other_operators")
    Boolean mCanViewOtherOperators;
    @SerializedName("organizations")
    List<Organization> mOrganizations = new ArrayList<>();
    @SerializedName("current_organization")
    Organization mCurrentOrganization;
    @SerializedName("organization_users")
    List<OrganizationUser> mOrganizationUsers = new ArrayList<>();
    @SerializedName("timezone")
    String mTimezone;
    @SerializedName("create_date")
    String mCreateDate;
    @SerializedName("username")
    String mUsername;
    @SerializedName("last_name")
    String mLastName;
    @SerializedName("priv_can_view_available_tasks_and_create_work_orders")
    Boolean mCanViewTasksAndWorkOrders;

    public User() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must go at the
     * same position in both. The list fields start as empty lists but are overwritten here, so a
     * null list written by writeTypedList comes back as null rather than empty.
     */
    protected User(Parcel in) {
        mId = in.readString();
        mModifyDate = in.readString();
        mCreateDate = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mImageUrl = in.readString();
        mResource = in.readString();
        mTimezone = in.readString();
        mUsername = in.readString();
        mOrganizations = in.createTypedArrayList(Organization.CREATOR);
        mOrganizationUsers = in.createTypedArrayList(OrganizationUser.CREATOR);
        // readValue pairs with writeValue, which also records a null, so a missing current
        // organization comes back as null.
        mCurrentOrganization = (Organization) in.readValue(Organization.class.getClassLoader());
        mDisplayName = in.readString();
        // Only 1 maps back to true and 0 becomes null, so a flag that was false and one that was
        // unset both read back as null; the getters report false either way.
        mCanViewOtherOperators = in.readInt() == 1 ? true : null;
        mCanViewTasksAndWorkOrders = in.readInt() == 1 ? true : null;
    }

    public User(String id, String firstName, String lastName) {
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mModifyDate);
        dest.writeString(mCreateDate);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mImageUrl);
        dest.writeString(mResource);
        dest.writeString(mTimezone);
        dest.writeString(mUsername);
        dest.writeTypedList(mOrganizations);
        dest.writeTypedList(mOrganizationUsers);
        dest.writeValue(mCurrentOrganization);
        dest.writeString(mDisplayName);
        // Writes 1 only when the flag is non-null and true, so null and false both become 0, which
        // is what the read side expects.
        dest.writeInt(mCanViewOtherOperators != null && mCanViewOtherOperators == true ? 1 : 0);
        dest.writeInt(mCanViewTasksAndWorkOrders != null && mCanViewTasksAndWorkOrders == true ? 1 : 0);
    }

    /**
     * Always throws UnsupportedOperationException, so any code that saves DBManageable objects
     * must skip User instances.
     */
    @Override
    public ContentValues save(DBManager manager) {
        throw new UnsupportedOperationException("Users cannot be created from the mobile client");
    }

    /**
     * Fills this instance in place from the cursor's current row through the manager and returns
     * it. The caller must position the cursor on a row first.
     */
    @Override
    public User load(DBManager manager, Cursor cursor) {
        manager.load(cursor, this);
        return this;
    }

    public String getResource() {
        return mResource;
    }

    public void setResource(String resource) {
        mResource = resource;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getTimezone() {
        return mTimezone;
    }

    public void setTimezone(String timezone) {
        mTimezone = timezone;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    /**
     * A null flag, from a missing JSON key or a Parcel round trip, reads as false.
     */
    public boolean getCanViewOtherOperators() {
        return mCanViewOtherOperators != null && mCanViewOtherOperators;
    }

    public void setCanViewOtherOperators(Boolean canViewOtherOperator) {
        mCanViewOtherOperators = canViewOtherOperator;
    }

    public List<Organization> getOrganizations() {
        return mOrganizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        mOrganizations = organizations;
    }

    public Organization getCurrentOrganization() {
        return mCurrentOrganization;
    }

    public void setCurrentOrganization(Organization currentOrganization) {
        mCurrentOrganization = currentOrganization;
    }

    public List<OrganizationUser> getOrganizationUsers() {
        return mOrganizationUsers;
    }

    public void setOrganizationUsers(List<OrganizationUser> organizationUsers) {
        mOrganizationUsers = organizationUsers;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public boolean getCanViewTasksAndWorkOrders() {
        return mCanViewTasksAndWorkOrders != null && mCanViewTasksAndWorkOrders;
    }

    public void setCanViewTasksAndWorkOrders(Boolean canViewTasksAndWorkOrders) {
        mCanViewTasksAndWorkOrders = canViewTasksAndWorkOrders;
    }

    /**
     * Adds a space only when both parts are non-empty, and otherwise joins whatever is present.
     * For example, Ana and Lee give "Ana Lee", Ana and null give "Ana", an empty first name with
     * Lee gives "Lee", and two missing parts give an empty string.
     */
    public String getFormattedDisplayName() {
        if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName))
            return mFirstName + " " + mLastName;
        // Missing name parts are skipped rather than rendered as "null"
        return (mFirstName != null ? mFirstName : "") + (mLastName != null ? mLastName : "");
    }
}
