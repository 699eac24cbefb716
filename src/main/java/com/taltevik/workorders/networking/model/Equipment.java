/*
 * Models one piece of equipment as Gson reads it from JSON and as a DBManager fills it from a
 * cursor row, and passes it between Android components as a Parcelable. The Category enum maps a
 * kind of work to the names of the EquipmentType categories that may do it, and
 * EquipmentType.Category.Get turns those names back into constants. load delegates to the
 * Equipment overload of DBManager.load, while save always throws. Two instances are equal when
 * both the id and the equipment type id match, and the parcel carries the attached EquipmentType
 * object, which the JSON does not.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Equipment extends Base implements DBManageable<Equipment>, Parcelable {

    /**
     * Groups equipment by the kind of job it serves; getEquipmentTypes gives the names of the
     * equipment type categories that fit each job.
     */
    public enum Category {
        Harvesting, InputApplication, Hauling;

        /**
         * Builds a new list on every call, so a caller may change it without affecting other
         * callers. The entries are enum constant names such as "Truck", and their order differs
         * per case: Harvesting gives Truck, Tractor, Harvester, Other, while Hauling gives Truck,
         * Other.
         */
        public ArrayList<String> getEquipmentTypes() {
            switch (this) {
                case Harvesting:
                    // The double-brace form creates an anonymous ArrayList subclass whose instance
                    // initializer adds the names.
                    return new ArrayList<String>() {{
                        add(EquipmentType.Category.Truck.name());
                        add(EquipmentType.Category.Tractor.name());
                        add(EquipmentType.Category.Harvester.name());
                        add(EquipmentType.Category.Other.name());
                    }};
                case InputApplication:
                    return new ArrayList<String>() {{
                        add(EquipmentType.Category.Tractor.name());
                        add(EquipmentType.Category.Truck.name());
                        add(EquipmentType.Category.Sprayer.name());
                        add(EquipmentType.Category.Other.name());
                    }};
                case Hauling:
                    return new ArrayList<String>() {{
                        add(EquipmentType.Category.Truck.name());
                        add(EquipmentType.Category.Other.name());
                    }};
                // None of the three constants reaches this branch; the compiler needs a return on
                // this path, and it yields an empty list.
                default:
                    return new ArrayList<>();
            }
        }
    }

    /**
     * The boxed Boolean and Integer let a missing JSON value stay null instead of becoming false
     * or 0, and the parcel keeps that null through writeValue.
     */
    @SerializedName("is_active")
    Boolean mIsActive;
    @SerializedName("year")
    Integer mYear;
    @SerializedName("name")
    String mName;
    @SerializedName("equipment_manufacturer_id")
    String mEquipmentManufacturerId;
    @SerializedName("model")
    String mModel;
    @SerializedName("equipment_picture_url")
    String mEquipmentPictureUrl;
    @SerializedName("serial_number")
    String mSerialNumber;
    @SerializedName("create_date")
    String mCreateDate;
    @SerializedName("parent_equipment_id")
    String mParentEquipmentId;
    @SerializedName("organization_id")
    String mOrganizationId;
    @SerializedName("notes")
    String mNotes;
    @SerializedName("equipment_attribute")
    String mEquipmentAttribute;
    @SerializedName("equipment_type_id")
    String mEquipmentTypeId;
    @SerializedName("node_id")
    String mNodeId;
    /**
     * Gson ignores this transient field; it is attached through setEquipmentType and survives
     * parcelling as a nested Parcelable.
     */
    transient EquipmentType mEquipmentType;

    public Equipment() {
    }

    public Equipment(String id, String name) {
        mId = id;
        mName = name;
    }

    @Override
    public ContentValues save(DBManager handler) {
        // Always throws, so equipment reaches the client only through load.
        throw new UnsupportedOperationException("Equipments cannot be created from the mobile client");
    }

    @Override
    public Equipment load(DBManager handler, Cursor cursor) {
        // Passing this picks the Equipment overload of DBManager.load, which fills this object
        // from the current cursor row; the same instance is returned.
        handler.load(cursor, this);
        return this;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEquipmentManufacturerId() {
        return mEquipmentManufacturerId;
    }

    public void setEquipmentManufacturerId(String equipmentManufacturerId) {
        mEquipmentManufacturerId = equipmentManufacturerId;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    /**
     * Returns the boxed flag as stored, so a caller must handle null before unboxing it to
     * boolean.
     */
    public Boolean getActive() {
        return mIsActive;
    }

    public void setActive(Boolean active) {
        mIsActive = active;
    }

    public String getEquipmentPictureUrl() {
        return mEquipmentPictureUrl;
    }

    public void setEquipmentPictureUrl(String equipmentPictureUrl) {
        mEquipmentPictureUrl = equipmentPictureUrl;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getParentEquipmentId() {
        return mParentEquipmentId;
    }

    public void setParentEquipmentId(String parentEquipmentId) {
        mParentEquipmentId = parentEquipmentId;
    }

    public String getOrganizationId() {
        return mOrganizationId;
    }

    public void setOrganizationId(String organizationId) {
        mOrganizationId = organizationId;
    }

    /**
     * May be null when the year was absent, and unboxing a null to int throws
     * NullPointerException.
     */
    public Integer getYear() {
        return mYear;
    }

    public void setYear(Integer year) {
        mYear = year;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public String getEquipmentAttribute() {
        return mEquipmentAttribute;
    }

    public void setEquipmentAttribute(String equipmentAttribute) {
        mEquipmentAttribute = equipmentAttribute;
    }

    public String getEquipmentTypeId() {
        return mEquipmentTypeId;
    }

    public void setEquipmentTypeId(String equipmentTypeId) {
        mEquipmentTypeId = equipmentTypeId;
    }

    public EquipmentType getEquipmentType() {
        return mEquipmentType;
    }

    public void setEquipmentType(EquipmentType equipmentType) {
        mEquipmentType = equipmentType;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId(String nodeId) {
        mNodeId = nodeId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof Equipment)) {
            return false;
        }
        // Both the id and the equipment type id must match. TextUtils.equals counts two nulls as
        // equal, so two objects whose ids and type ids are all null compare equal.
        Equipment equipment = (Equipment) obj;
        return TextUtils.equals(getId(), equipment.getId())
                && TextUtils.equals(getEquipmentTypeId(), equipment.getEquipmentTypeId());
    }

    @Override
    public int hashCode() {
        // Hashes the id only, which stays consistent with equals because equal objects share an
        // id. A null id gives 0; for example, new Equipment() hashes to 0.
        return getId() != null ? getId().hashCode() : 0;
    }

    public static final Creator<Equipment> CREATOR = new Creator<Equipment>() {
        @Override
        public Equipment createFromParcel(Parcel in) {
            return new Equipment(in);
        }

        @Override
        public Equipment[] newArray(int size) {
            return new Equipment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the inherited id and modify date directly rather than through a parent call, then
        // the other string fields, for fourteen strings in all. The two boxed values and the
        // nested type follow.
        parcel.writeString(mId);
        parcel.writeString(mModifyDate);
        parcel.writeString(mName);
        parcel.writeString(mEquipmentManufacturerId);
        parcel.writeString(mModel);
        parcel.writeString(mEquipmentPictureUrl);
        parcel.writeString(mSerialNumber);
        parcel.writeString(mCreateDate);
        parcel.writeString(mParentEquipmentId);
        parcel.writeString(mOrganizationId);
        parcel.writeString(mNotes);
        parcel.writeString(mEquipmentAttribute);
        parcel.writeString(mEquipmentTypeId);
        parcel.writeString(mNodeId);
        // writeValue records the value's type with it, so a null flag or year comes back as null
        // rather than false or 0.
        parcel.writeValue(mIsActive);
        parcel.writeValue(mYear);
        parcel.writeParcelable(mEquipmentType, i);
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one side but not the
     * other shifts every later read.
     */
    protected Equipment(Parcel in) {
        mId = in.readString();
        mModifyDate = in.readString();
        mName = in.readString();
        mEquipmentManufacturerId = in.readString();
        mModel = in.readString();
        mEquipmentPictureUrl = in.readString();
        mSerialNumber = in.readString();
        mCreateDate = in.readString();
        mParentEquipmentId = in.readString();
        mOrganizationId = in.readString();
        mNotes = in.readString();
        mEquipmentAttribute = in.readString();
        mEquipmentTypeId = in.readString();
        mNodeId = in.readString();
        mIsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mYear = (Integer) in.readValue(Integer.class.getClassLoader());
        // Uses EquipmentType's class loader to rebuild the nested type; a null written earlier
        // reads back as null.
        mEquipmentType = in.readParcelable(EquipmentType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
