/*
 * Represents one user's membership in an organization, parsed by Gson from JSON and carrying the
 * nested User and Organization records, a role string, permission flags and an open work order
 * count. Instances travel between Android components as Parcelables: the Parcel constructor reads
 * back, field by field and in the same order, what writeToParcel writes, including the inherited
 * id and modify date and the two nested Parcelables. DBManager can fill an instance from a cursor
 * row, while saving always throws. Equality and hashing depend only on the id, so a record fetched
 * twice, or one built from an id alone, matches the full record in hash-based collections.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OrganizationUser extends Base implements DBManageable<OrganizationUser>, Parcelable {

	@SerializedName("contact_phone")
	String mContactPhone;

	@SerializedName("contact_email")
	String mContactEmail;

	@SerializedName("create_date")
	String mCreateDate;

	@SerializedName("organization_id")
	String mOrganizationId;

	/**
	 * Boxed types here and in the flags below let a missing JSON key stay null instead of
	 * defaulting to 0 or false; the parcel code keeps that null through writeValue and readValue.
	 */
	@SerializedName("open_workorder_count")
	Integer mOpenWorkorderCount;

	@SerializedName("is_active")
	Boolean mIsActive;

	@SerializedName("role")
	String mRole;

	@SerializedName("user")
	User mUser;

	@SerializedName("organization")
	Organization mOrganization;

	@SerializedName("resource")
	String mResource;

	@SerializedName("display_name")
	String mDisplayName;

	@SerializedName("priv_can_view_available_tasks_and_create_work_orders")
	Boolean mCanViewTasksAndWorkOrders;

	@SerializedName("image_url")
	String mImageUrl;

	@SerializedName("priv_can_view_other_operators")
	Boolean mCanViewOtherOperators;

	/**
	 * The constant names are what toString returns, so renaming one changes the text
	 * getDisplayValue shows for it.
	 */
	public enum Role {
		User,
		Manager,
		Administrator;

		public String getDisplayValue() {
			// User is shown as "Operator"; every other constant shows its own name, so Manager
			// gives "Manager".
			switch (this) {
				case User:
					return "Operator";
				default:
					return toString();
			}
		}
	}

	public OrganizationUser() {
		super();
	}

	/**
	 * Builds a record holding only an id; because equals compares ids alone, this is enough to
	 * find the matching full record in a list or set.
	 */
	public OrganizationUser(String id) {
		super();
		mId = id;
	}

	protected OrganizationUser(Parcel in) {
		// This constructor does not call super(in): it reads the inherited mId and mModifyDate
		// itself, and writeToParcel writes them itself first, so both sides must keep this order.
		mId = in.readString();
		mModifyDate = in.readString();
		mContactPhone = in.readString();
		mContactEmail = in.readString();
		mCreateDate = in.readString();
		mOrganizationId = in.readString();
		mRole = in.readString();
		mResource = in.readString();
		mDisplayName = in.readString();
		mImageUrl = in.readString();
		// readValue restores the type tag that writeValue stored, so a null count or flag comes
		// back as null.
		mOpenWorkorderCount = (Integer) in.readValue(Integer.class.getClassLoader());
		mIsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
		mCanViewTasksAndWorkOrders = (Boolean) in.readValue(Boolean.class.getClassLoader());
		mCanViewOtherOperators = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// Nested records are read last, matching the writeParcelable calls; each is rebuilt
		// through its own CREATOR, and a null User or Organization comes back as null.
		mUser = in.readParcelable(User.class.getClassLoader());
		mOrganization = in.readParcelable(Organization.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mModifyDate);
		dest.writeString(mContactPhone);
		dest.writeString(mContactEmail);
		dest.writeString(mCreateDate);
		dest.writeString(mOrganizationId);
		dest.writeString(mRole);
		dest.writeString(mResource);
		dest.writeString(mDisplayName);
		dest.writeString(mImageUrl);
		dest.writeValue(mOpenWorkorderCount);
		dest.writeValue(mIsActive);
		dest.writeValue(mCanViewTasksAndWorkOrders);
		dest.writeValue(mCanViewOtherOperators);
		dest.writeParcelable(mUser, flags);
		dest.writeParcelable(mOrganization, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<OrganizationUser> CREATOR = new Creator<OrganizationUser>() {
		@Override
		public OrganizationUser createFromParcel(Parcel in) {
			return new OrganizationUser(in);
		}

		@Override
		public OrganizationUser[] newArray(int size) {
			return new OrganizationUser[size];
		}
	};

	@Override
	public ContentValues save(DBManager dbManager) {
		// Callers that persist objects through DBManageable must not pass an OrganizationUser;
		// this always throws.
		throw new UnsupportedOperationException("Organization Users cannot be created from the mobile client");
	}

	@Override
	public OrganizationUser load(DBManager dbManager, Cursor cursor) {
		dbManager.load(cursor, this);
		return this;
	}

	// region Accessors

	public String getContactPhone() {
		return mContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		mContactPhone = contactPhone;
	}

	public String getContactEmail() {
		return mContactEmail;
	}

	public void setContactEmail(String contactEmail) {
		mContactEmail = contactEmail;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(String createDate) {
		mCreateDate = createDate;
	}

	public String getOrganizationId() {
		return mOrganizationId;
	}

	public void setOrganizationId(String organizationId) {
		mOrganizationId = organizationId;
	}

	public Integer getOpenWorkorderCount() {
		return mOpenWorkorderCount;
	}

	public void setOpenWorkorderCount(Integer openWorkorderCount) {
		mOpenWorkorderCount = openWorkorderCount;
	}

	public Boolean getActive() {
		return mIsActive;
	}

	public void setActive(Boolean active) {
		mIsActive = active;
	}

	public String getRole() {
		return mRole;
	}

	public void setRole(String role) {
		mRole = role;
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		mUser = user;
	}

	public Organization getOrganization() {
		return mOrganization;
	}

	public void setOrganization(Organization organization) {
		mOrganization = organization;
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

	public Boolean getCanViewTasksAndWorkOrders() {
		return mCanViewTasksAndWorkOrders;
	}

	public void setCanViewTasksAndWorkOrders(Boolean canViewTasksAndWorkOrders) {
		mCanViewTasksAndWorkOrders = canViewTasksAndWorkOrders;
	}

	@Deprecated
	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public Boolean getCanViewOtherOperators() {
		return mCanViewOtherOperators;
	}

	public void setCanViewOtherOperators(Boolean canViewOtherOperators) {
		mCanViewOtherOperators = canViewOtherOperators;
	}

	/**
	 * Obscured person's name (first name and last initial), used for lists
	 * @return Person's name
	 */
	public String getShortDisplayName() {
		// mUser must be non-null, since it is dereferenced without a check. First name Jo and last
		// name Reyes give "Jo R."; an empty first name with last name Reyes gives " R." with a
		// leading space; both empty give an empty string.
		String shortName = (!TextUtils.isEmpty(mUser.getFirstName()) ? mUser.getFirstName() : "");	// just use actual first name
		shortName += (!TextUtils.isEmpty(mUser.getLastName()) ? " " + mUser.getLastName().charAt(0) + "." : "");
		return shortName;
	}

	/**
	 * Returns the OrganizationUsers full name (first_name last_name)
	 *
	 * @return full name if user exists (i.e. mUser is not null), null otherwise
	 */
	public String getFullName() {
		return (getUser() != null) ? getUser().getFormattedDisplayName() : null;
	}

	/**
	 * Hashes on the id so records of the same user fetched separately land in the same bucket.
	 * With no id it hashes to 0.
	 */
	@Override
	public int hashCode() {
		return !TextUtils.isEmpty(mId) ? mId.hashCode() : 0;
	}

	/**
	 * Two instances match when their ids are equal, including when both are null, whatever their
	 * other fields hold; equal ids also give equal hash codes, which keeps this consistent with
	 * hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof OrganizationUser) && TextUtils.equals(mId, ((OrganizationUser) obj).mId);
	}

	// endregion
}
