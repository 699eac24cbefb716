/*
 * Holds an organization record as Gson reads it from JSON, with each field bound to a snake_case
 * key by its SerializedName annotation. It also moves between Android components as a Parcelable:
 * the Parcel constructor and writeToParcel handle the inherited Base state first and then the
 * sixteen own fields in one fixed order, and CREATOR rebuilds instances from that stream. Through
 * DBManageable, DBManager can fill it from a database cursor, but saving always throws, so the
 * record is read-only from this side.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Organization extends Base implements DBManageable<Organization>, Parcelable {

	@SerializedName("resource")
	String mResource;

	@SerializedName("display_name")
	String mDisplayName;

	@SerializedName("name")
	String mName;

	@SerializedName("default_area_units_id")
	String mDefaultAreaUnitsId;

	@SerializedName("default_distance_unit_id")
	String mDefaultDistanceUnitId;

	@SerializedName("contact_email")
	String mContactEmail;

	@SerializedName("contact_phone")
	String mContactPhone;

	/**
	 * May be null when the key is missing from the JSON; a parcel round trip keeps that null,
	 * because writeStringList marks a null list and createStringArrayList returns null for it
	 * rather than an empty list.
	 */
	@SerializedName("measurement_systems")
	List<String> mMeasurementSystems;

	@SerializedName("type")
	String mType;

	@SerializedName("homepage")
	String mHomepage;

	@SerializedName("address")
	String mAddress;

	@SerializedName("address_2")
	String mAddress2;

	@SerializedName("country")
	String mCountry;

	@SerializedName("city")
	String mCity;

	@SerializedName("province")
	String mProvince;

	@SerializedName("postal_code")
	String mPostalCode;

	public Organization() {
		super();
	}

	@Override
	public ContentValues save(DBManager dbManager) {
		throw new UnsupportedOperationException("Organization data cannot be changed from the mobile client");
	}

	@Override
	public Organization load(DBManager dbManager, Cursor cursor) {
		// DBManager fills this instance's fields from the current cursor row; returning this lets
		// a caller create, load and use the object in one expression.
		dbManager.load(cursor, this);
		return this;
	}

	protected Organization(Parcel in) {
		// Base state is read first because writeToParcel writes it first; every read below must
		// match the type and position of its write, or later fields receive the wrong values.
		super(in);
		mResource = in.readString();
		mDisplayName = in.readString();
		mName = in.readString();
		mDefaultAreaUnitsId = in.readString();
		mDefaultDistanceUnitId = in.readString();
		mContactEmail = in.readString();
		mContactPhone = in.readString();
		mMeasurementSystems = in.createStringArrayList();
		mType = in.readString();
		mHomepage = in.readString();
		mAddress = in.readString();
		mAddress2 = in.readString();
		mCountry = in.readString();
		mCity = in.readString();
		mProvince = in.readString();
		mPostalCode = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A field added to the class must be appended here and read back at the same position in
		// the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(mResource);
		dest.writeString(mDisplayName);
		dest.writeString(mName);
		dest.writeString(mDefaultAreaUnitsId);
		dest.writeString(mDefaultDistanceUnitId);
		dest.writeString(mContactEmail);
		dest.writeString(mContactPhone);
		dest.writeStringList(mMeasurementSystems);
		dest.writeString(mType);
		dest.writeString(mHomepage);
		dest.writeString(mAddress);
		dest.writeString(mAddress2);
		dest.writeString(mCountry);
		dest.writeString(mCity);
		dest.writeString(mProvince);
		dest.writeString(mPostalCode);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Required by the Parcelable contract; Parcel.readParcelable finds this static field to
	 * rebuild instances, as OrganizationUser does for its nested organization.
	 */
	public static final Creator<Organization> CREATOR = new Creator<Organization>() {
		@Override
		public Organization createFromParcel(Parcel in) {
			return new Organization(in);
		}

		@Override
		public Organization[] newArray(int size) {
			return new Organization[size];
		}
	};

	// region Accessors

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

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDefaultAreaUnitsId() {
		return mDefaultAreaUnitsId;
	}

	public void setDefaultAreaUnitsId(String defaultAreaUnitsId) {
		mDefaultAreaUnitsId = defaultAreaUnitsId;
	}

	public String getDefaultDistanceUnitId() {
		return mDefaultDistanceUnitId;
	}

	public void setDefaultDistanceUnitId(String defaultDistanceUnitId) {
		mDefaultDistanceUnitId = defaultDistanceUnitId;
	}

	public String getContactEmail() {
		return mContactEmail;
	}

	public void setContactEmail(String contactEmail) {
		mContactEmail = contactEmail;
	}

	public String getContactPhone() {
		return mContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		mContactPhone = contactPhone;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<String> getMeasurementSystems() {
		return mMeasurementSystems;
	}

	public void setMeasurementSystems(List<String> measurementSystems) {
		mMeasurementSystems = measurementSystems;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getHomepage() {
		return mHomepage;
	}

	public void setHomepage(String homepage) {
		mHomepage = homepage;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getAddress2() {
		return mAddress2;
	}

	public void setAddress2(String address2) {
		mAddress2 = address2;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		mProvince = province;
	}

	public String getPostalCode() {
		return mPostalCode;
	}

	public void setPostalCode(String postalCode) {
		mPostalCode = postalCode;
	}

	// endregion
}
