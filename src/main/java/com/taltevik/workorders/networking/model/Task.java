/*
 * Holds one work task as exchanged with the server. Gson fills each @SerializedName field from
 * JSON. The transient fields hold related records that callers attach through setters; Gson skips
 * them. The DBManageable methods hand the object to a DBManager, which turns it into ContentValues
 * or refills it from a Cursor. The Parcelable methods copy a task, its nested TaskAttribute and
 * its allocation list between Android components. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, because a Parcel is a plain value stream with no field
 * names.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends Base, which supplies mId and mModifyDate. Those two fields are the first values written
 * to and read from the parcel.
 */
public class Task extends Base implements DBManageable<Task>, Parcelable {

    /**
     * Starts as an empty list rather than null. The Parcel constructor reads the allocations into
     * this existing list, so the list must exist before that constructor body runs.
     */
    @SerializedName("task_allocations")
    List<TaskAllocation> mTaskAllocations = new ArrayList<>();

    @SerializedName("name")
    String mName;

    @SerializedName("plan_id")
    String mPlanId;

    @SerializedName("notes")
    String mNotes;

    /**
     * Boxed so that null can mean "not given". The parcel code encodes three states here, not two.
     */
    @SerializedName("is_template")
    Boolean mIsTemplate;

    /**
     * Boxed and nullable. The parcel prefixes it with a presence byte, because writeInt cannot
     * carry null.
     */
    @SerializedName("priority")
    Integer mPriority;

    @SerializedName("start_date")
    String mStartDate;

    @SerializedName("end_date")
    String mEndDate;

    @SerializedName("planned_start_date")
    String mPlannedStartDate;

    @SerializedName("planned_end_date")
    String mPlannedEndDate;

    @SerializedName("plan_display_name")
    String mPlanDisplayName;

    @SerializedName("plan_resource")
    String mPlanResource;

    @SerializedName("current_status")
    String mCurrentStatus;

    /**
     * Distance as sent in the JSON. It is kept apart from the transient mDistanceToBoundary, which
     * callers set themselves.
     */
    @SerializedName("distance")
    Double mDistance;

    @SerializedName("planned_start_stage")
    String mPlannedStartStage;

    @SerializedName("planned_end_stage")
    String mPlannedEndStage;

    @SerializedName("task_type")
    String mTaskType;

    @SerializedName("task_type_display_name")
    String mTaskTypeDisplayName;

    @SerializedName("boundary_id")
    String mBoundaryId;

    @SerializedName("boundary_shape_id")
    String mBoundaryShapeId;

    /**
     * Nested attribute object. Gson reads it from the "task_attributes" JSON object, and it can
     * also be built from a raw JSON string through TaskAttribute(String).
     */
    @SerializedName("task_attributes")
    TaskAttribute mTaskAttribute;

    @SerializedName("crop_type")
    CropType mCropType;

    @SerializedName("harvest_product_id")
    String mHarvestProductId;

    @SerializedName("node_id")
    String mNodeId;

    @SerializedName("production_cycle_id")
    String mProductionCycleId;

    @SerializedName("planned_seed_id")
    String mPlannedSeedId;

    @SerializedName("default_input_storage_id")
    String mDefaultInputStorageId;

    @SerializedName("parent_task_id")
    String mParentTaskId;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("task_type_id")
    String mTaskTypeId;

    /**
     * Transient, so Gson neither reads nor writes it. Callers must fill it with setTaskSeeds after
     * loading related rows. Until then getTaskSeeds returns an empty list.
     */
    transient List<TaskSeed> mTaskSeeds;

    transient List<TaskProduct> mTaskProducts;

    transient List<TaskMixture> mTaskMixtures;

    /**
     * Transient like the other related records below. Of these, only mBoundary and mHarvestProduct
     * are written to the parcel; the rest are lost when a task crosses a Parcel.
     */
    transient Boundary mBoundary;

    transient BoundaryShape mBoundaryShape;

    transient InputStorage mDefaultInputStorage;

    transient TaskDefinition mTaskDefinition;

    /**
     * Set by callers rather than parsed. It is not written to the parcel.
     */
    transient Double mDistanceToBoundary;

    transient Tag mHarvestProduct;

    @Override
    public ContentValues save(DBManager databaseManager) {
        // Delegates to the manager, which chooses the columns. The returned ContentValues are
        // whatever the manager's Task overload builds.
        return databaseManager.save(this);
    }

    @Override
    public Task load(DBManager databaseManager, Cursor cursor) {
        // Fills this instance in place from the cursor's current row and returns it. This lets a
        // caller write new Task().load(manager, cursor).
        databaseManager.load(cursor, this);
        return this;
    }

    /**
     * Task Attributes
     */
    public static class TaskAttribute implements Parcelable {

        /**
         * Every field is nullable. A field stays null when its key is missing from the JSON given
         * to TaskAttribute(String).
         */
        @SerializedName("type")
        String mType;

        @SerializedName("type_custom_value")
        String mTypeCustomValue;

        @SerializedName("completion_by")
        String mCompletionBy;

        @SerializedName("implement")
        String mImplement;

        @SerializedName("depth")
        String mDepth;

        @SerializedName("depth_unit_id")
        String mDepthUnitId;

        @SerializedName("cover_crop")
        Boolean mCoverCrop;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getTypeCustomValue() {
            return mTypeCustomValue;
        }

        public void setTypeCustomValue(String typeCustomValue) {
            mTypeCustomValue = typeCustomValue;
        }

        public String getCompletionBy() {
            return mCompletionBy;
        }

        public void setCompletionBy(String completionBy) {
            mCompletionBy = completionBy;
        }

        public String getImplement() {
            return mImplement;
        }

        public void setImplement(String implement) {
            mImplement = implement;
        }

        public String getDepth() {
            return mDepth;
        }

        public void setDepth(String depth) {
            mDepth = depth;
        }

        public String getDepthUnitId() {
            return mDepthUnitId;
        }

        public void setDepthUnitId(String depthUnitId) {
            mDepthUnitId = depthUnitId;
        }

        public Boolean getCoverCrop() {
            return mCoverCrop;
        }

        public void setCoverCrop(Boolean coverCrop) {
            mCoverCrop = coverCrop;
        }

        /**
         * Used by Gson and by callers that set fields one by one.
         */
        public TaskAttribute() {
            /* no-op */
        }

        public TaskAttribute(String json) {
            // Parses the keys in the order below and swallows any exception. Fields already set
            // before a failure keep their values. For example,
            // {"type":"tillage","cover_crop":"maybe"} sets mType, then getBoolean fails on
            // "maybe", so mCoverCrop stays null and no error reaches the caller. Malformed JSON
            // leaves every field null.
            try {
                JSONObject object = new JSONObject(json);
                // Type
                if (object.has("type")) {
                    mType = object.getString("type");
                }

                // TypeCustomValue
                if (object.has("type_custom_value")) {
                    mTypeCustomValue = object.getString("type_custom_value");
                }

                // Completion By
                if (object.has("completion_by")) {
                    mCompletionBy = object.getString("completion_by");
                }

                // Implement
                if (object.has("implement")) {
                    mImplement = object.getString("implement");
                }

                // Depth
                if (object.has("depth")) {
                    mDepth = object.getString("depth");
                }

                // Depth Unit ID
                if (object.has("depth_unit_id")) {
                    mDepthUnitId = object.getString("depth_unit_id");
                }

                // Cover Crop
                if (object.has("cover_crop")) {
                    // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false".
                    // Any other value throws, and the catch below absorbs it.
                    mCoverCrop = object.getBoolean("cover_crop");
                }
            } catch (Exception e) {
                /* no-op */
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here must match the read order in TaskAttribute(Parcel): six strings,
            // then one byte.
            dest.writeString(this.mType);
            dest.writeString(this.mTypeCustomValue);
            dest.writeString(this.mCompletionBy);
            dest.writeString(this.mImplement);
            dest.writeString(this.mDepth);
            dest.writeString(this.mDepthUnitId);
            // Packs the nullable Boolean into one byte: 0 for null, 1 for true, 2 for false. For
            // example, false becomes 2.
            dest.writeByte((byte) (mCoverCrop == null ? 0 : mCoverCrop ? 1 : 2));
        }

        protected TaskAttribute(Parcel in) {
            this.mType = in.readString();
            this.mTypeCustomValue = in.readString();
            this.mCompletionBy = in.readString();
            this.mImplement = in.readString();
            this.mDepth = in.readString();
            this.mDepthUnitId = in.readString();
            byte tmpMCoverCrop = in.readByte();
            // Reverses the byte encoding. 0 gives null, 1 gives true, and any other byte gives
            // false, so 2 reads back as false.
            this.mCoverCrop = tmpMCoverCrop == 0 ? null : tmpMCoverCrop == 1;
        }

        /**
         * Required by Parcelable. readParcelable calls createFromParcel on the nested
         * TaskAttribute when it rebuilds a Task.
         */
        public static final Creator<TaskAttribute> CREATOR = new Creator<TaskAttribute>() {
            @Override
            public TaskAttribute createFromParcel(Parcel source) {
                return new TaskAttribute(source);
            }

            @Override
            public TaskAttribute[] newArray(int size) {
                return new TaskAttribute[size];
            }
        };
    }
    /**
     * No-argument constructor for Gson and for DBManager-driven loading through load().
     */
    public Task() {
    }

    /**
     * Builds a task that carries only its id. All other fields stay null, and mTaskAllocations
     * stays an empty list.
     */
    public Task(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String planId) {
        mPlanId = planId;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public Boolean getTemplate() {
        return mIsTemplate;
    }

    public void setTemplate(Boolean template) {
        mIsTemplate = template;
    }

    public Integer getPriority() {
        return mPriority;
    }

    public void setPriority(Integer priority) {
        mPriority = priority;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public String getPlannedStartDate() {
        return mPlannedStartDate;
    }

    public void setPlannedStartDate(String plannedStartDate) {
        mPlannedStartDate = plannedStartDate;
    }

    public String getPlannedEndDate() {
        return mPlannedEndDate;
    }

    public void setPlannedEndDate(String plannedEndDate) {
        mPlannedEndDate = plannedEndDate;
    }

    public String getPlanDisplayName() {
        return mPlanDisplayName;
    }

    public void setPlanDisplayName(String planDisplayName) {
        mPlanDisplayName = planDisplayName;
    }

    public String getPlanResource() {
        return mPlanResource;
    }

    public void setPlanResource(String planResource) {
        mPlanResource = planResource;
    }

    public String getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        mCurrentStatus = currentStatus;
    }

    public Double getDistance() {
        return mDistance;
    }

    public void setDistance(Double distance) {
        mDistance = distance;
    }

    public String getPlannedStartStage() {
        return mPlannedStartStage;
    }

    public void setPlannedStartStage(String plannedStartStage) {
        mPlannedStartStage = plannedStartStage;
    }

    public String getPlannedEndStage() {
        return mPlannedEndStage;
    }

    public void setPlannedEndStage(String plannedEndStage) {
        mPlannedEndStage = plannedEndStage;
    }

    public String getTaskType() {
        return mTaskType;
    }

    public void setTaskType(String taskType) {
        mTaskType = taskType;
    }

    public String getTaskTypeDisplayName() {
        return mTaskTypeDisplayName;
    }

    public void setTaskTypeDisplayName(String taskTypeDisplayName) {
        mTaskTypeDisplayName = taskTypeDisplayName;
    }

    public String getBoundaryId() {
        return mBoundaryId;
    }

    public void setBoundaryId(String boundaryId) {
        mBoundaryId = boundaryId;
    }

    public String getBoundaryShapeId() {
        return mBoundaryShapeId;
    }

    public void setBoundaryShapeId(String boundaryShapeId) {
        mBoundaryShapeId = boundaryShapeId;
    }

    public TaskAttribute getTaskAttribute() {
        return mTaskAttribute;
    }

    public void setTaskAttribute(TaskAttribute taskAttribute) {
        mTaskAttribute = taskAttribute;
    }

    public CropType getCropType() {
        return mCropType;
    }

    public void setCropType(CropType cropType) {
        mCropType = cropType;
    }

    public String getHarvestProductId() {
        return mHarvestProductId;
    }

    public void setHarvestProductId(String harvestProductId) {
        mHarvestProductId = harvestProductId;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId(String nodeId) {
        mNodeId = nodeId;
    }

    public String getProductionCycleId() {
        return mProductionCycleId;
    }

    public void setProductionCycleId(String productionCycleId) {
        mProductionCycleId = productionCycleId;
    }

    public String getPlannedSeedId() {
        return mPlannedSeedId;
    }

    public void setPlannedSeedId(String plannedSeedId) {
        mPlannedSeedId = plannedSeedId;
    }

    public List<TaskAllocation> getTaskAllocations() {
        return mTaskAllocations;
    }

    public void setTaskAllocations(List<TaskAllocation> taskAllocations) {
        mTaskAllocations = taskAllocations;
    }

    public TaskDefinition getTaskDefinition() {
        return mTaskDefinition;
    }

    public void setTaskDefinition(TaskDefinition taskDefinition) {
        mTaskDefinition = taskDefinition;
    }

    public Boundary getBoundary() {
        return mBoundary;
    }

    public void setBoundary(Boundary boundary) {
        mBoundary = boundary;
    }

    public BoundaryShape getBoundaryShape() {
        return mBoundaryShape;
    }

    public void setBoundaryShape(BoundaryShape boundaryShape) {
        mBoundaryShape = boundaryShape;
    }

    public Double getDistanceToBoundary() {
        return mDistanceToBoundary;
    }

    public void setDistanceToBoundary(Double distanceToBoundary) {
        mDistanceToBoundary = distanceToBoundary;
    }

    public String getDefaultInputStorageId() {
        return mDefaultInputStorageId;
    }

    public void setDefaultInputStorageId(String defaultInputStorageId) {
        mDefaultInputStorageId = defaultInputStorageId;
    }

    public String getParentTaskId() {
        return mParentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        mParentTaskId = parentTaskId;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getTaskTypeId() {
        return mTaskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        mTaskTypeId = taskTypeId;
    }

    public InputStorage getDefaultInputStorage() {
        return mDefaultInputStorage;
    }

    public void setDefaultInputStorage(InputStorage defaultInputStorage) {
        mDefaultInputStorage = defaultInputStorage;
    }

    public Tag getHarvestProduct() {
        return mHarvestProduct;
    }

    public void setHarvestProduct(Tag harvestProduct) {
        mHarvestProduct = harvestProduct;
    }

    /**
     * Returns a new empty list when nothing is set, but that list is not stored. Items added to
     * the returned list are lost until setTaskSeeds stores a list.
     */
    public List<TaskSeed> getTaskSeeds() {
        if (mTaskSeeds == null) {
            return new ArrayList<>();
        }
        return mTaskSeeds;
    }

    public void setTaskSeeds(List<TaskSeed> taskSeeds) {
        mTaskSeeds = taskSeeds;
    }

    /**
     * Same rule as getTaskSeeds: a fresh unstored empty list when the field is null.
     */
    public List<TaskProduct> getTaskProducts() {
        if (mTaskProducts == null) {
            return new ArrayList<>();
        }
        return mTaskProducts;
    }

    public void setTaskProducts(List<TaskProduct> taskProducts) {
        mTaskProducts = taskProducts;
    }

    /**
     * Same rule as getTaskSeeds: a fresh unstored empty list when the field is null.
     */
    public List<TaskMixture> getTaskMixtures() {
        if (mTaskMixtures == null) {
            return new ArrayList<>();
        }
        return mTaskMixtures;
    }

    public void setTaskMixtures(List<TaskMixture> taskMixtures) {
        mTaskMixtures = taskMixtures;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first. Every write below has a matching read at the same position in
        // Task(Parcel in); adding a field means adding it at the same spot in both.
        dest.writeString(this.mId);
        dest.writeString(this.mModifyDate);
        dest.writeString(this.mName);
        dest.writeString(this.mPlanId);
        dest.writeString(this.mNotes);
        // Same three-state encoding as in TaskAttribute: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (mIsTemplate == null ? 0 : mIsTemplate ? 1 : 2));
        // Presence flag then value. A null priority writes only byte 0; a priority of 5 writes
        // byte 1 then int 5.
        if (mPriority == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.mPriority);
        }
        dest.writeString(this.mStartDate);
        dest.writeString(this.mEndDate);
        dest.writeString(this.mPlannedStartDate);
        dest.writeString(this.mPlannedEndDate);
        dest.writeString(this.mPlanDisplayName);
        dest.writeString(this.mPlanResource);
        dest.writeString(this.mCurrentStatus);
        // Same flag scheme for the nullable double. For example, 12.5 writes byte 1 then 12.5.
        if (mDistance == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(this.mDistance);
        }
        dest.writeString(this.mPlannedStartStage);
        dest.writeString(this.mPlannedEndStage);
        dest.writeString(this.mTaskType);
        dest.writeString(this.mTaskTypeDisplayName);
        dest.writeString(this.mBoundaryId);
        dest.writeString(this.mBoundaryShapeId);
        // writeParcelable records the class name before the object, or a null marker, so a null
        // mTaskAttribute or mCropType is allowed here.
        dest.writeParcelable(this.mTaskAttribute, flags);
        dest.writeParcelable(this.mCropType, flags);
        dest.writeString(this.mHarvestProductId);
        dest.writeString(this.mNodeId);
        dest.writeString(this.mProductionCycleId);
        dest.writeString(this.mPlannedSeedId);
        // Writes the list's size, then each element through TaskAllocation.writeToParcel.
        dest.writeTypedList(this.mTaskAllocations);
        dest.writeString(this.mDefaultInputStorageId);
        dest.writeString(this.mParentTaskId);
        dest.writeString(this.mCreateDate);
        dest.writeString(this.mTaskTypeId);
        // The relations are written with flags 0, not the caller's flags.
        dest.writeParcelable(this.mBoundary, 0);
        dest.writeParcelable(this.mHarvestProduct, 0);
    }

    protected Task(Parcel in) {
        this.mId = in.readString();
        this.mModifyDate = in.readString();
        this.mName = in.readString();
        this.mPlanId = in.readString();
        this.mNotes = in.readString();
        // Decodes the three-state byte written for mIsTemplate.
        byte tmpIsTemplate = in.readByte();
        this.mIsTemplate = tmpIsTemplate == 0 ? null : tmpIsTemplate == 1;
        // Reads the presence byte first. The int is read only when the byte is nonzero, which
        // keeps the stream aligned with writeToParcel.
        if (in.readByte() == 0) {
            this.mPriority = null;
        } else {
            this.mPriority = in.readInt();
        }
        this.mStartDate = in.readString();
        this.mEndDate = in.readString();
        this.mPlannedStartDate = in.readString();
        this.mPlannedEndDate = in.readString();
        this.mPlanDisplayName = in.readString();
        this.mPlanResource = in.readString();
        this.mCurrentStatus = in.readString();
        // Same presence check for mDistance before reading the double.
        if (in.readByte() == 0) {
            this.mDistance = null;
        } else {
            this.mDistance = in.readDouble();
        }
        this.mPlannedStartStage = in.readString();
        this.mPlannedEndStage = in.readString();
        this.mTaskType = in.readString();
        this.mTaskTypeDisplayName = in.readString();
        this.mBoundaryId = in.readString();
        this.mBoundaryShapeId = in.readString();
        // The class loader is what readParcelable uses to find the class named in the stream.
        this.mTaskAttribute = in.readParcelable(TaskAttribute.class.getClassLoader());
        this.mCropType = in.readParcelable(CropType.class.getClassLoader());
        this.mHarvestProductId = in.readString();
        this.mNodeId = in.readString();
        this.mProductionCycleId = in.readString();
        this.mPlannedSeedId = in.readString();
        // Fills the list created by the field initializer, using TaskAllocation.CREATOR for each
        // element.
        in.readTypedList(this.mTaskAllocations, TaskAllocation.CREATOR);
        this.mDefaultInputStorageId = in.readString();
        this.mParentTaskId = in.readString();
        this.mCreateDate = in.readString();
        this.mTaskTypeId = in.readString();
        this.mBoundary = in.readParcelable(Task.class.getClassLoader());
        this.mHarvestProduct = in.readParcelable(Tag.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild a Task from a Parcel, for example one read back from an Intent
     * extra.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
