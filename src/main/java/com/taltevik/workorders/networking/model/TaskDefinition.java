/*
 * Holds one task definition as it arrives in JSON, where Gson fills the annotated fields by their
 * keys, or as it is loaded from the local database through DBManager. The nested TaskObject
 * carries a list of task files, and TaskAttributes carries six Type entries, each with a key, its
 * option lists and their translations. The transient fields are skipped by Gson but are still
 * written to and read from a Parcel, so a TaskDefinition passed through a Parcel keeps its option
 * and translations. Each parcel constructor must read fields in exactly the order its
 * writeToParcel writes them, starting with the Base fields.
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

@SuppressWarnings("WeakerAccess")
public class TaskDefinition extends Base implements DBManageable<TaskDefinition>, Parcelable {

    /**
     * Package-private fields are filled by Gson directly from the JSON keys named in
     * SerializedName.
     */
    @SerializedName("task_attributes")
    TaskAttributes mTaskAttributes;

    @SerializedName("i18n_key")
    String mI18N;

    @SerializedName("task_objects")
    TaskObject mTaskObject;

    @SerializedName("display_order")
    Integer mDisplayOrder;

    @SerializedName("name")
    String mName;

    // Used instead of the name to tell task definitions apart when set.
    private transient String mOption;

    // Translated name of Task.
    private transient String mTranslatedName;

    // Translated option of Task.
    private transient String mTranslatedOption;

    /**
     * Leaves every field null; the fields are filled afterwards by direct assignment, the setters
     * or load.
     */
    @SuppressWarnings("unused")
    public TaskDefinition(){}

    /**
     * Builds new TaskAttributes and TaskObject through their copy constructors, so the copy never
     * shares those objects or their lists with the source. If the source has a null TaskAttributes
     * or TaskObject, the copy gets an instance whose fields are all null rather than a null
     * reference. Strings and the Integer are immutable, so they are shared as they are.
     */
    public TaskDefinition(TaskDefinition other) {
        super(other);

        mTaskAttributes = new TaskAttributes(other.getTaskAttributes());
        mI18N = other.getI18N();
        mTaskObject = new TaskObject(other.getTaskObject());
        mDisplayOrder  = other.getDisplayOrder();
        mName = other.getName();
        mOption = other.getOption();
        mTranslatedName = other.getTranslatedName();
        mTranslatedOption = other.getTranslatedOption();
    }

    /**
     * Base fields come first through super(in), then this class's fields in the same order
     * writeToParcel writes them; any change in order on one side must be made on the other.
     */
    protected TaskDefinition(Parcel in) {
        super(in);
        mTaskAttributes = in.readParcelable(TaskAttributes.class.getClassLoader());
        mI18N = in.readString();
        mTaskObject = in.readParcelable(TaskObject.class.getClassLoader());
        // The byte written before the display order tells a null Integer apart from a real value.
        // For example, a display order of 0 is written as byte 1 then int 0 and reads back as 0,
        // not null.
        if (in.readByte() == 0) {
            mDisplayOrder = null;
        } else {
            mDisplayOrder = in.readInt();
        }
        mName = in.readString();
        mOption = in.readString();
        mTranslatedName = in.readString();
        mTranslatedOption = in.readString();
    }

    /**
     * Always throws, so a TaskDefinition can be loaded from the database but never written to it
     * through this method.
     */
    @Override
    public ContentValues save(DBManager dbManager) {
        throw new UnsupportedOperationException("Task Definitions cannot be created from the mobile client");
    }

    /**
     * Fills this same instance from the cursor's current row by delegating to dbManager, then
     * returns it so a caller can create and load in one expression.
     */
    @Override
    public TaskDefinition load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match TaskDefinition(Parcel): Base fields, attributes, key, task object, the
     * display-order flag and value, the name, and then the four transient strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mTaskAttributes, flags);
        dest.writeString(mI18N);
        dest.writeParcelable(mTaskObject, flags);
        // A single presence byte stands in for the nullable Integer, because writeInt cannot carry
        // null.
        if (mDisplayOrder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mDisplayOrder);
        }
        dest.writeString(mName);
        // These fields are transient, so they are absent from JSON but kept here so that a
        // parceled copy keeps them.
        dest.writeString(mOption);
        dest.writeString(mTranslatedName);
        dest.writeString(mTranslatedOption);
    }

    public TaskAttributes getTaskAttributes() {
        return mTaskAttributes;
    }

    public void setTaskAttributes(TaskAttributes taskAttributes) {
        mTaskAttributes = taskAttributes;
    }

    public String getI18N() {
        return mI18N;
    }

    public void setI18N(String i18N) {
        mI18N = i18N;
    }

    public TaskObject getTaskObject() {
        return mTaskObject;
    }

    public void setTaskObject(TaskObject taskObject) {
        mTaskObject = taskObject;
    }

    public Integer getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOption() {
        return mOption;
    }

    public void setOption(String option) {
        mOption = option;
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    public String getTranslatedOption() {
        return mTranslatedOption;
    }

    public void setTranslatedOption(String translatedOption) {
        mTranslatedOption = translatedOption;
    }

    /**
     * Two definitions are equal when their ids match and their option-or-name values match; all
     * other fields are ignored. TextUtils.equals treats two nulls as equal. For example, id "7"
     * with option "Deep" equals id "7" with a null option and the name "Deep".
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TaskDefinition) {
            TaskDefinition otherTask = (TaskDefinition) o;
            if ((TextUtils.equals(otherTask.mId, this.mId)) &&
                    (TextUtils.equals(otherTask.getTaskDescriptionDenominator(), this.getTaskDescriptionDenominator()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the hash of the id and the hash of the option-or-name value, the same two values equals
     * compares, so equal objects hash alike. A null contributes 0.
     */
    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result += getTaskDescriptionDenominator() != null ? getTaskDescriptionDenominator().hashCode() : 0;
        return result;
    }

    /**
     * A non-null option always wins over the name, even when it is empty. For example, option ""
     * with name "Plow" yields "", not "Plow".
     */
    private String getTaskDescriptionDenominator() {
        String taskDescriptionDenominator;
        if (getOption() != null) {
            taskDescriptionDenominator = getOption();
        } else {
            taskDescriptionDenominator = getName();
        }
        return taskDescriptionDenominator;
    }

    /**
     * Wraps the task_file list from JSON and parcels it as a plain string list.
     */
    public static class TaskObject implements Parcelable {

        @SerializedName("task_file")
        List<String> mTaskFiles;

        /**
         * A null source leaves the list null. Otherwise the list is copied into a new ArrayList so
         * later edits do not reach the source.
         */
        public TaskObject(TaskObject other) {
            if (other != null) {
                mTaskFiles = other.getTaskFiles() != null
                        ? new ArrayList<>(other.getTaskFiles()) : null;
            }
        }

        /**
         * createStringArrayList returns null when a null list was written, so a null list survives
         * the round trip.
         */
        protected TaskObject(Parcel in) {
            mTaskFiles = in.createStringArrayList();
        }

        public List<String> getTaskFiles() {
            return mTaskFiles;
        }

        public void setTaskFiles(List<String> taskFiles) {
            mTaskFiles = taskFiles;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(mTaskFiles);
        }

        public static final Creator<TaskObject> CREATOR = new Creator<TaskObject>() {
            @Override
            public TaskObject createFromParcel(Parcel in) {
                return new TaskObject(in);
            }

            @Override
            public TaskObject[] newArray(int size) {
                return new TaskObject[size];
            }
        };
    }

    /**
     * Groups six Type values from the task_attributes JSON object. Each one is parceled as a
     * nested Parcelable in one fixed order.
     */
    public static class TaskAttributes implements Parcelable {

        @SerializedName("type")
        Type mType;

        @SerializedName("custom_type_value")
        Type mCustomTypeValue;

        @SerializedName("depth")
        Type mDepth;

        @SerializedName("depth_unit_id")
        Type mDepthUnitId;

        @SerializedName("completion_by")
        Type mCompletionBy;

        @SerializedName("implement")
        Type mImplement;

        /**
         * Each non-null source produces six new Type copies. A null Type in the source becomes an
         * empty Type, not null, because the Type copy constructor accepts null. A null source
         * leaves all six fields null.
         */
        public TaskAttributes(TaskAttributes other) {
            if (other != null) {
                mType = new Type(other.getType());
                mCustomTypeValue = new Type(other.getCustomTypeValue());
                mDepth = new Type(other.getDepth());
                mDepthUnitId = new Type(other.getDepthUnitId());
                mCompletionBy = new Type(other.getCompletionBy());
                mImplement = new Type(other.getImplement());
            }
        }

        /**
         * Reads the six Types in the same order as writeToParcel below.
         */
        protected TaskAttributes(Parcel in) {
            mType = in.readParcelable(Type.class.getClassLoader());
            mCustomTypeValue = in.readParcelable(Type.class.getClassLoader());
            mDepth = in.readParcelable(Type.class.getClassLoader());
            mDepthUnitId = in.readParcelable(Type.class.getClassLoader());
            mCompletionBy = in.readParcelable(Type.class.getClassLoader());
            mImplement = in.readParcelable(Type.class.getClassLoader());
        }

        public Type getType() {
            return mType;
        }

        public void setType(Type type) {
            mType = type;
        }

        public Type getCustomTypeValue() {
            return mCustomTypeValue;
        }

        public void setCustomTypeValue(Type customTypeValue) {
            mCustomTypeValue = customTypeValue;
        }

        public Type getDepth() {
            return mDepth;
        }

        public void setDepth(Type depth) {
            mDepth = depth;
        }

        public Type getDepthUnitId() {
            return mDepthUnitId;
        }

        public void setDepthUnitId(Type depthUnitId) {
            mDepthUnitId = depthUnitId;
        }

        public Type getCompletionBy() {
            return mCompletionBy;
        }

        public void setCompletionBy(Type completionBy) {
            mCompletionBy = completionBy;
        }

        public Type getImplement() {
            return mImplement;
        }

        public void setImplement(Type implement) {
            mImplement = implement;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mType, flags);
            dest.writeParcelable(mCustomTypeValue, flags);
            dest.writeParcelable(mDepth, flags);
            dest.writeParcelable(mDepthUnitId, flags);
            dest.writeParcelable(mCompletionBy, flags);
            dest.writeParcelable(mImplement, flags);
        }

        public static final Creator<TaskAttributes> CREATOR = new Creator<TaskAttributes>() {
            @Override
            public TaskAttributes createFromParcel(Parcel in) {
                return new TaskAttributes(in);
            }

            @Override
            public TaskAttributes[] newArray(int size) {
                return new TaskAttributes[size];
            }
        };

        /**
         * One attribute entry: its key, a list of options and a list of option keys from JSON,
         * plus a translated key and translated options. The translated values are filled after
         * parsing and are transient, so Gson does not read or write them.
         */
        public static class Type implements Parcelable{

            @SerializedName("i18n_key")
            String mI18N;

            @SerializedName("options")
            List<String> mOptions;

            @SerializedName("options_i18n")
            List<String> mOptionsI18N;

            // Translated i18n key, null until translated.
            private transient String mTranslatedKey;

            // Translated options, null until translated.
            private transient List<String> mTranslatedOptions;

            /**
             * Non-null option lists get new ArrayLists so the copy can be changed without affecting
             * the source; null lists stay null.
             */
            public Type(Type other) {
                if (other != null) {
                    mI18N = other.getI18N();
                    mOptions = other.getOptions() != null
                            ? new ArrayList<>(other.getOptions()) : null;
                    mOptionsI18N = other.getOptionsI18N() != null
                            ? new ArrayList<>(other.getOptionsI18N()) : null;

                    // The translated values are carried over too, so a copy keeps translations
                    // that were made earlier.
                    mTranslatedKey = other.getTranslatedKey();
                    mTranslatedOptions = other.getTranslatedOptions() != null
                            ? new ArrayList<>(other.getTranslatedOptions()) : null;
                }
            }

            /**
             * Reads the two JSON fields and then the two translated fields, in the same order as
             * writeToParcel.
             */
            protected Type(Parcel in) {
                mI18N = in.readString();
                mOptions = in.createStringArrayList();
                mOptionsI18N = in.createStringArrayList();
                mTranslatedKey = in.readString();
                mTranslatedOptions = in.createStringArrayList();
            }

            public String getI18N() {
                return mI18N;
            }

            public void setI18N(String i18N) {
                mI18N = i18N;
            }

            public List<String> getOptions() {
                return mOptions;
            }

            public void setOptions(List<String> options) {
                mOptions = options;
            }

            public List<String> getOptionsI18N() {
                return mOptionsI18N;
            }

            public void setOptionsI18N(List<String> optionsI18N) {
                mOptionsI18N = optionsI18N;
            }

            public String getTranslatedKey() {
                return mTranslatedKey;
            }

            public void setTranslatedKey(String translatedKey) {
                mTranslatedKey = translatedKey;
            }

            public List<String> getTranslatedOptions() {
                return mTranslatedOptions;
            }

            public void setTranslatedOptions(List<String> translatedOptions) {
                mTranslatedOptions = translatedOptions;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The translated key and options are written after the JSON-backed fields. The
             * matching constructor depends on this order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mI18N);
                dest.writeStringList(mOptions);
                dest.writeStringList(mOptionsI18N);
                dest.writeString(mTranslatedKey);
                dest.writeStringList(mTranslatedOptions);
            }

            public static final Creator<Type> CREATOR = new Creator<Type>() {
                @Override
                public Type createFromParcel(Parcel in) {
                    return new Type(in);
                }

                @Override
                public Type[] newArray(int size) {
                    return new Type[size];
                }
            };
        }
    }

    /**
     * Required by Parcelable: it rebuilds a TaskDefinition through the protected parcel
     * constructor, which first reads the Base fields.
     */
    public static final Creator<TaskDefinition> CREATOR = new Creator<TaskDefinition>() {
        @Override
        public TaskDefinition createFromParcel(Parcel in) {
            return new TaskDefinition(in);
        }

        @Override
        public TaskDefinition[] newArray(int size) {
            return new TaskDefinition[size];
        }
    };
}
