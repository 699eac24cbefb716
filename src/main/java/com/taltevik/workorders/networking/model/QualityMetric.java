/*
 * Models a quality metric that Gson fills from JSON, including a nested Validation object, and
 * that a DBManager loads from a cursor; this class refuses to save it. The child metric and the
 * translated name are transient, so they hold only what callers set through the setters.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class QualityMetric extends Base implements DBManageable<QualityMetric> {
    @SerializedName("i18n")
    String mI18N;

    @SerializedName("validation")
    Validation mValidation;

    @SerializedName("visual_type")
    String mVisualType;

    @SerializedName("name")
    String mName;

    @SerializedName("quality_metric_key")
    String mQualityMetricKey;

    @SerializedName("quality_metric_unit")
    String mQualityMetricUnit;

    /**
     * Holds the JSON "default_value" key, despite the field's name.
     */
    @SerializedName("default_value")
    String mDefaultUnitId;

    /**
     * Transient, so Gson never fills it; it stays null until setQualityMetricChild is called.
     */
    transient QualityMetric mQualityMetricChild;

    /**
     * Transient and never read from JSON; set only through setTranslatedName.
     */
    transient String mTranslatedName;

    @Override
    public ContentValues save(DBManager manager) {
        throw new UnsupportedOperationException("Quality Metrics cannot be created from the mobile client");
    }

    @Override
    public QualityMetric load(DBManager manager, Cursor cursor) {
        manager.load(cursor, this);
        return this;
    }

    public String getI18N() {
        return mI18N;
    }

    public void setI18N(String i18n) {
        mI18N = i18n;
    }

    public Validation getValidation() {
        return mValidation;
    }

    public void setValidation(Validation validation) {
        mValidation = validation;
    }

    public String getVisualType() {
        return mVisualType;
    }

    public void setVisualType(String visualType) {
        mVisualType = visualType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getQualityMetricKey() {
        return mQualityMetricKey;
    }

    public void setQualityMetricKey(String qualityMetricKey) {
        mQualityMetricKey = qualityMetricKey;
    }

    public String getQualityMetricUnit() {
        return mQualityMetricUnit;
    }

    public void setQualityMetricUnit(String qualityMetricUnit) {
        mQualityMetricUnit = qualityMetricUnit;
    }

    public String getDefaultUnitId() {
        return mDefaultUnitId;
    }

    public void setDefaultUnitId(String defaultUnitId) {
        mDefaultUnitId = defaultUnitId;
    }

    public QualityMetric getQualityMetricChild() {
        return mQualityMetricChild;
    }

    public void setQualityMetricChild(QualityMetric qualityMetricChild) {
        mQualityMetricChild = qualityMetricChild;
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    /**
     * Nested object deserialized from the "validation" key. Every field is boxed, so a key missing
     * from the JSON stays null and can be told apart from false or zero. This class only holds the
     * values and applies none of them.
     */
    public static class Validation {
        @SerializedName("type")
        String mType;

        @SerializedName("required")
        Boolean mRequired;

        /**
         * The lower bound as received; mIncludeMinimum is its paired flag.
         */
        @SerializedName("minimum")
        Double mMinimum;

        @SerializedName("include_minimum")
        Boolean mIncludeMinimum;

        /**
         * The upper bound as received; mIncludeMaximum is its paired flag.
         */
        @SerializedName("maximum")
        Double mMaximum;

        @SerializedName("include_maximum")
        Boolean mIncludeMaximum;

        @SerializedName("unit_type")
        String mUnitType;

        public Boolean getIncludeMinimum() {
            return mIncludeMinimum;
        }

        public void setIncludeMinimum(Boolean includeMinimum) {
            mIncludeMinimum = includeMinimum;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public Boolean getRequired() {
            return mRequired;
        }

        public void setRequired(Boolean required) {
            mRequired = required;
        }

        public Double getMinimum() {
            return mMinimum;
        }

        public void setMinimum(Double minimum) {
            mMinimum = minimum;
        }

        public Boolean getIncludeMaximum() {
            return mIncludeMaximum;
        }

        public void setIncludeMaximum(Boolean includeMaximum) {
            mIncludeMaximum = includeMaximum;
        }

        public Double getMaximum() {
            return mMaximum;
        }

        public void setMaximum(Double maximum) {
            mMaximum = maximum;
        }

        public String getUnitType() {
            return mUnitType;
        }

        public void setUnitType(String unitType) {
            mUnitType = unitType;
        }
    }
}
