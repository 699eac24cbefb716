/*
 * Holds a file or photo attached to a task or work order: caption, notes, location, category and a
 * nested FileRecord whose Version names the uploading organization user. Gson fills the fields
 * through their SerializedName keys, and DBManager does the database save and load. writeToParcel
 * and the Parcel constructor move the same fields in one fixed order, nested FileRecord and
 * Version included. getCreateDate and getName read through the chain FileRecord, Version,
 * OrganizationUser, so they depend on how far that chain is built. clone makes a separate copy
 * with new ids and current timestamps.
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

public class TaskFile extends Base implements DBManageable<TaskFile>, INotePhoto, Parcelable {
    /**
     * Builds an empty FileRecord, whose constructor in turn builds a Version with an
     * OrganizationUser, so getName and getCreateDate can walk that chain on a fresh instance.
     */
    public TaskFile() {
        this.mFileRecord = new FileRecord();
    }

    /**
     * Unlike the no-argument constructor, this one leaves mFileRecord unset, so getName returns
     * null and getCreateDate falls back to mCreateDate until a record is set.
     */
    public TaskFile(String id, Double longitude, Double latitude, String caption, String notes, Integer elevation) {
        this.mId = id;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mCaption = caption;
        this.mNotes = notes;
        this.mElevation = elevation;
    }

    @Override public ContentValues save(DBManager manager) { return manager.save(this); }
    @Override public TaskFile load(DBManager manager, Cursor cursor) { manager.load(cursor, this); return this; }

    /**
     * Base's fields go first, then these in the exact order TaskFile(Parcel) reads them back;
     * adding, dropping or moving a write without the matching read shifts every later value.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTaskId);
        dest.writeString(this.mWorkOrderId);
        dest.writeString(this.mCaption);
        dest.writeString(this.mNotes);
        dest.writeString(this.mCreateDate);
        dest.writeString(this.mEquipmentId);
        // Nullable numbers are written as a presence byte, 0 for null or 1 followed by the value,
        // because a Parcel has no null double or int; a null longitude costs one byte and no
        // double.
        if (this.mLongitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.mLongitude);
        }
        if (this.mLatitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.mLatitude);
        }
        dest.writeString(this.mFileCategoryId);
        dest.writeString(this.mEquipment);
        dest.writeString(this.mFileCategoryDisplayName);
        // The nested record writes itself, and its Version, through FileRecord.writeToParcel.
        dest.writeParcelable(this.mFileRecord, flags);
        dest.writeString(this.mImageUri);
        dest.writeString(this.mWorkFactSetId);
        dest.writeString(this.mWorkFactId);
        if (this.mElevation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mElevation);
        }
    }

    /**
     * Reads in exactly the order writeToParcel wrote; super(in) must run first so Base's part is
     * consumed before these fields.
     */
    protected TaskFile(Parcel in) {
        super(in);
        this.mTaskId = in.readString();
        this.mWorkOrderId = in.readString();
        this.mCaption = in.readString();
        this.mNotes = in.readString();
        this.mCreateDate = in.readString();
        this.mEquipmentId = in.readString();
        // A 0 flag means the writer skipped the double, so nothing more is read for this field.
        if (in.readByte() == 0) {
            this.mLongitude = null;
        } else {
            this.mLongitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.mLatitude = null;
        } else {
            this.mLatitude = in.readDouble();
        }
        this.mFileCategoryId = in.readString();
        this.mEquipment = in.readString();
        this.mFileCategoryDisplayName = in.readString();
        // The FileRecord class loader lets the Parcel resolve the nested class when rebuilding it.
        this.mFileRecord = in.readParcelable(FileRecord.class.getClassLoader());
        this.mImageUri = in.readString();
        this.mWorkFactSetId = in.readString();
        this.mWorkFactId = in.readString();
        if (in.readByte() == 0) {
            this.mElevation = null;
        } else {
            this.mElevation = in.readInt();
        }
    }

    public static final Creator<TaskFile> CREATOR = new Creator<TaskFile>() {
        @Override
        public TaskFile createFromParcel(Parcel in) {
            return new TaskFile(in);
        }

        @Override
        public TaskFile[] newArray(int size) {
            return new TaskFile[size];
        }
    };

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getWorkOrderId() {
        return mWorkOrderId;
    }

    public void setWorkOrderId(String mWorkOrderId) {
        this.mWorkOrderId = mWorkOrderId;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String mCaption) {
        this.mCaption = mCaption;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    @Override
    public String getCreateDate() {
        // Prefers the create date of the file record's version and uses this object's own
        // mCreateDate only when the record or version is missing or its date is null or empty.
        return getFileRecord() != null && getFileRecord().getVersion() != null && !TextUtils.isEmpty(getFileRecord().getVersion().getCreateDate())?
                getFileRecord().getVersion().getCreateDate() : mCreateDate;
    }

    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public String getEquipmentId() {
        return mEquipmentId;
    }

    public void setEquipmentId(String mEquipmentId) {
        this.mEquipmentId = mEquipmentId;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getFileCategoryId() {
        return mFileCategoryId;
    }

    public void setFileCategoryId(String mFileCategoryId) {
        this.mFileCategoryId = mFileCategoryId;
    }

    public String getEquipment() {
        return mEquipment;
    }

    public void setEquipment(String mEquipment) {
        this.mEquipment = mEquipment;
    }

    public String getFileCategoryDisplayName() {
        return mFileCategoryDisplayName;
    }

    public void setFileCategoryDisplayName(String mFileCategoryDisplayName) {
        this.mFileCategoryDisplayName = mFileCategoryDisplayName;
    }

    public FileRecord getFileRecord() {
        return mFileRecord;
    }

    public void setFileRecord(FileRecord mFileRecord) {
        this.mFileRecord = mFileRecord;
    }

    /**
     * When the uploader has a user with a first or last name, returns the present names joined by
     * one space. Otherwise returns the organization user's display name.
     */
    @Override public String getName() {
        // Only a missing file record yields null here; with a record present, its version and that
        // version's organization user are read directly.
        if (getFileRecord() == null) {
            return null;
        }
        return getFileRecord().getVersion().getOrganizationUser().getUser() != null && (!TextUtils.isEmpty(getFileRecord().getVersion().getOrganizationUser().getUser().getFirstName()) || !TextUtils.isEmpty(getFileRecord().getVersion().getOrganizationUser().getUser().getLastName()))?
                joinName(getFileRecord().getVersion().getOrganizationUser().getUser().getFirstName(), getFileRecord().getVersion().getOrganizationUser().getUser().getLastName()) :
                getFileRecord().getVersion().getOrganizationUser().getDisplayName();
    }

    /**
     * Used by getName only when at least one part is non-empty: first only gives first, last only
     * gives last, and both give first, one space, then last.
     */
    private static String joinName(String first, String last) {
        if (TextUtils.isEmpty(first)) {
            return last;
        }
        if (TextUtils.isEmpty(last)) {
            return first;
        }
        return first + " " + last;
    }

    @Override
    public String getMessage() {
        // The interface's message is the caption alone; notes are not part of it.
        return getCaption();
    }

    @Override
    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String mImageUri) {
        this.mImageUri = mImageUri;
    }

    public Integer getElevation() {
        return mElevation;
    }

    public void setElevation(Integer mElevation) {
        this.mElevation = mElevation;
    }

    public String getWorkFactSetId() {
        return mWorkFactSetId;
    }

    public void setWorkFactSetId(String mWorkFactSetId) {
        this.mWorkFactSetId = mWorkFactSetId;
    }

    public String getWorkFactId() {
        return mWorkFactId;
    }

    public void setWorkFactId(String mWorkFactId) {
        this.mWorkFactId = mWorkFactId;
    }

    /**
     * Hashing uses only mId, matching equals, so TaskFiles with the same id land in the same
     * bucket whatever their other fields; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two TaskFiles with null ids compare equal; a
     * clone gets a new id and so differs from its source.
     */
    @Override
    public boolean equals(Object other) {
        return other != null && other instanceof TaskFile && TextUtils.equals(mId, ((TaskFile)other).mId);
    }

    @Override
    public String getSortDate() {
        // Uses the Base modify date when non-empty, else the version's create date, not
        // getCreateDate, so mCreateDate plays no part here; null when there is no modify date and
        // no file record.
        return !TextUtils.isEmpty(getModifyDate()) ? getModifyDate() : getFileRecord() != null ? getFileRecord().getVersion().getCreateDate() : null;
    }

    @Override
    public TaskFile clone() {
        // new TaskFile() creates a default FileRecord that is replaced at the end by a clone of
        // this one, or by null.
        TaskFile result = new TaskFile();
        // The copy gets a fresh random id and current create and modify dates from two separate
        // DatetimeISONow calls, so it counts as a different entity under equals and hashCode.
        result.setId(UUID.randomUUID().toString());
        result.setCreateDate(DateTimeUtils.DatetimeISONow());
        result.setModifyDate(DateTimeUtils.DatetimeISONow());
        // The remaining fields are Strings or boxed numbers, which are immutable, so sharing the
        // references is enough.
        result.setTaskId(mTaskId);
        result.setWorkOrderId(mWorkOrderId);
        result.setCaption(mCaption);
        result.setNotes(mNotes);
        result.setEquipmentId(mEquipmentId);
        result.setEquipment(mEquipment);
        result.setLongitude(mLongitude);
        result.setLatitude(mLatitude);
        result.setFileCategoryId(mFileCategoryId);
        result.setFileCategoryDisplayName(mFileCategoryDisplayName);
        result.setImageUri(mImageUri);
        result.setWorkFactSetId(mWorkFactSetId);
        result.setWorkFactId(mWorkFactId);
        result.setElevation(mElevation);

        // The record is cloned rather than shared, so the copy gets its own record id and a
        // content URL rewritten to that id.
        result.setFileRecord(mFileRecord != null ? mFileRecord.clone() : null);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * JSON-mapped record of the stored file; it holds one Version, which supplies the uploader
     * name and create date that TaskFile shows.
     */
    public static class FileRecord implements Parcelable {
        public FileRecord() {
            // Starts with an empty Version so getVersion is non-null on a new record.
            this.mVersion = new Version();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mId);
            dest.writeString(this.mName);
            dest.writeString(this.mMimeType);
            dest.writeString(this.mExtension);
            dest.writeParcelable(this.mVersion, flags);
            dest.writeString(this.mOrganizationId);
            dest.writeString(this.mFileContentUrl);
        }

        protected FileRecord(Parcel in) {
            this.mId = in.readString();
            this.mName = in.readString();
            this.mMimeType = in.readString();
            this.mExtension = in.readString();
            this.mVersion = in.readParcelable(Version.class.getClassLoader());
            this.mOrganizationId = in.readString();
            this.mFileContentUrl = in.readString();
        }

        public static final Creator<FileRecord> CREATOR = new Creator<FileRecord>() {
            @Override
            public FileRecord createFromParcel(Parcel in) {
                return new FileRecord(in);
            }

            @Override
            public FileRecord[] newArray(int size) {
                return new FileRecord[size];
            }
        };

        public String getId() {
            return mId;
        }

        public void setId(String mId) {
            this.mId = mId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public void setMimeType(String mMimeType) {
            this.mMimeType = mMimeType;
        }

        public String getExtension() {
            return mExtension;
        }

        public void setExtension(String mExtension) {
            this.mExtension = mExtension;
        }

        public Version getVersion() {
            return mVersion;
        }

        public void setVersion(Version mVersion) {
            this.mVersion = mVersion;
        }

        public String getOrganizationId() {
            return mOrganizationId;
        }

        public void setOrganizationId(String mOrganizationId) {
            this.mOrganizationId = mOrganizationId;
        }

        public String getFileContentUrl() {
            return mFileContentUrl;
        }

        public void setFileContentUrl(String mFileContentUrl) {
            this.mFileContentUrl = mFileContentUrl;
        }

        @Override
        public FileRecord clone() {
            // new FileRecord() creates a Version that is replaced below by a clone of this
            // record's Version.
            FileRecord result = new FileRecord();
            result.setId(UUID.randomUUID().toString());
            result.setName(mName);
            result.setMimeType(mMimeType);
            result.setExtension(mExtension);
            // mVersion is dereferenced directly, so this expects a version to be present;
            // Version.clone stamps the current time and issues a new version id when the source
            // had one.
            result.setVersion(mVersion.clone());
            result.setOrganizationId(mOrganizationId);
            // Every occurrence of the old record id in the content URL is replaced by the new id,
            // keeping the URL in step with the copy; a null or empty URL becomes null.
            result.setFileContentUrl(!TextUtils.isEmpty(mFileContentUrl)?
                    mFileContentUrl.replace(mId, result.getId()) : null);
            return result;
        }

        @SerializedName("id") String mId;
        @SerializedName("name") String mName;
        /**
         * The MIME type is read from the key for the latest version's type.
         */
        @SerializedName("latest_version_mime_type") String mMimeType;
        @SerializedName("extension") String mExtension;
        /**
         * The JSON key is plural but is bound to one Version object.
         */
        @SerializedName("versions") Version mVersion;
        @SerializedName("organization_id") String mOrganizationId;
        @SerializedName("file_content_url") String mFileContentUrl;

        /**
         * One version of the file: its index, create date and the organization user who uploaded
         * it.
         */
        public static class Version implements Parcelable {
            public Version() {
                // A ready OrganizationUser lets TaskFile.getName reach getUser on a fresh version.
                this.mOrganizationUser = new OrganizationUser();
            }

            public String getId() {
                return mId;
            }

            public void setId(String mId) {
                this.mId = mId;
            }

            public Integer getVersionIndex() {
                return mVersionIndex;
            }

            public void setVersionIndex(Integer mVersionIndex) {
                this.mVersionIndex = mVersionIndex;
            }

            public OrganizationUser getOrganizationUser() {
                return mOrganizationUser;
            }

            public void setOrganizationUser(OrganizationUser mOrganizationUser) {
                this.mOrganizationUser = mOrganizationUser;
            }

            public String getCreateDate() {
                return mCreateDate;
            }

            public void setCreateDate(String mCreateDate) {
                this.mCreateDate = mCreateDate;
            }

            @SerializedName("id") String mId;
            @SerializedName("version_index") Integer mVersionIndex;
            @SerializedName("uploader_organization_user") OrganizationUser mOrganizationUser;
            @SerializedName("create_date") String mCreateDate;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.mId);
                if (this.mVersionIndex == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(this.mVersionIndex);
                }
                dest.writeParcelable(this.mOrganizationUser, flags);
                dest.writeString(this.mCreateDate);
            }

            protected Version(Parcel in) {
                this.mId = in.readString();
                if (in.readByte() == 0) {
                    this.mVersionIndex = null;
                } else {
                    this.mVersionIndex = in.readInt();
                }
                this.mOrganizationUser = in.readParcelable(OrganizationUser.class.getClassLoader());
                this.mCreateDate = in.readString();
            }

            public static final Creator<Version> CREATOR = new Creator<Version>() {
                @Override
                public Version createFromParcel(Parcel in) {
                    return new Version(in);
                }

                @Override
                public Version[] newArray(int size) {
                    return new Version[size];
                }
            };

            @Override
            public Version clone() {
                // A fresh id is issued only when the source had one, so an id-less version stays
                // id-less; the create date becomes now, and the organization user is the same
                // object, so changes through one copy show in the other.
                Version result = new Version();
                result.setId(!TextUtils.isEmpty(mId)? UUID.randomUUID().toString() : null);
                result.setCreateDate(DateTimeUtils.DatetimeISONow());
                result.setOrganizationUser(mOrganizationUser);
                result.setVersionIndex(mVersionIndex);
                return result;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @SerializedName("task_id") String mTaskId;
    @SerializedName("work_order_id") String mWorkOrderId;
    @SerializedName("caption") String mCaption;
    @SerializedName("notes") String mNotes;
    /**
     * Read by getCreateDate only when the version has no create date of its own.
     */
    @SerializedName("create_date") String mCreateDate;
    @SerializedName("equipment_id") String mEquipmentId;
    @SerializedName("longitude") Double mLongitude;
    @SerializedName("latitude") Double mLatitude;
    @SerializedName("file_category_id") String mFileCategoryId;
    @SerializedName("equipment") String mEquipment;
    @SerializedName("file_category_display_name") String mFileCategoryDisplayName;
    @SerializedName("file_record") FileRecord mFileRecord;
    @SerializedName("image_uri") String mImageUri;
    @SerializedName("elevation") Integer mElevation;
    @SerializedName("work_fact_set_id") String mWorkFactSetId;
    @SerializedName("work_fact_id") String mWorkFactId;
}
