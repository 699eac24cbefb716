/*
 * Models a product record that Gson fills from JSON through the @SerializedName keys, that a
 * DBManager writes and reads through save and load, and that Android components pass to each other
 * as a Parcel. The transient fields (the resolved Unit objects and the Type) are skipped by Gson,
 * but they are written to and read from the Parcel. The Parcel constructor reads values back in
 * the exact order that writeToParcel writes them, so the two must change together. As a
 * GenericInput, the product reports InputType.Product, and its input rate is the recommended rate.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.R;
import com.taltevik.workorders.networking.interfaces.Translatable;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Product extends GenericInput implements DBManageable<Product> {
    // Parcelable factory: createFromParcel passes the Parcel to the protected constructor, which
    // reads the base fields first and then this class's fields.
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public enum Type implements Translatable {
        Chemical,
        Fertilizer,
        Unknown;

        @Override
        public String translate(Context context) {
            // Each current constant has its own case; the default branch runs only for a constant
            // added without a case here.
            switch (this) {
                case Chemical: return context.getString(R.string.chemical);
                case Fertilizer: return context.getString(R.string.fertilizer);
                case Unknown: return context.getString(R.string.unknown);
                default: return toString();
            }
        }

        @Override
        public String toString() {
            // Unknown falls to the default branch, so its label is "Product" rather than its
            // constant name.
            switch (this) {
                case Chemical: return "Chemical";
                case Fertilizer: return "Fertilizer";
                default: return "Product";
            }
        }

        /**
         * Matching is case-sensitive against lowercase stored values, so "Chemical" maps to
         * Unknown, as do null, empty and any other text.
         */
        public static Type fromDBType(String type) {
            if (TextUtils.isEmpty(type)) {
                return Unknown;
            }

            switch (type) {
                case "fertilizer":
                    return Fertilizer;
                case "chemical":
                    return Chemical;
                default:
                    return Unknown;
            }
        }
    }

    // Also exposed as the GenericInput rate through getRate and setRate.
    @SerializedName("recommended_rate")
    Rate mRecommendedRate;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("is_active")
    Boolean mIsActive;

    @SerializedName("name")
    String mName;

    @SerializedName("category_id")
    String mCategoryId;

    @SerializedName("state_of_matter")
    String mStateOfMatter;

    @SerializedName("preferred_name")
    String mPreferredName;

    @SerializedName("base_unit_id")
    String mBaseUnitId;

    @SerializedName("default_purchase_unit_id")
    String mDefaultPurchaseUnitId;

    @SerializedName("default_inventory_unit_id")
    String mDefaultInventoryUnitId;

    @SerializedName("default_application_unit_id")
    String mDefaultApplicationUnitId;

    @SerializedName("conversion_context_id")
    String mConversionContextId;

    @SerializedName("unit_config")
    UnitConfig mUnitConfig;

    // Gson skips transient fields by default, so these start as Unit.NO_UNIT until a caller sets
    // them; the matching *UnitId strings are the values that come from JSON.
    transient Unit mBaseUnit = Unit.NO_UNIT;

    transient Unit mDefaultPurchaseUnit = Unit.NO_UNIT;

    transient Unit mDefaultInventoryUnit = Unit.NO_UNIT;

    transient Unit mDefaultApplicationUnit = Unit.NO_UNIT;

    // Starts as Unknown because Gson does not fill it; setType replaces it, and it may be set to
    // null.
    transient Type mType = Type.Unknown;

    public Product() {
        //Do nothing
    }

    // The base class reads its fields first, then this class's fields follow in the same order
    // that writeToParcel writes them. Reordering either side would assign values to the wrong
    // fields.
    protected Product(Parcel in) {
        super(in);

        mRecommendedRate = in.readParcelable(Rate.class.getClassLoader());
        mCreateDate = in.readString();
        mName = in.readString();
        mCategoryId = in.readString();
        mStateOfMatter = in.readString();
        mPreferredName = in.readString();
        mBaseUnitId = in.readString();
        mDefaultPurchaseUnitId = in.readString();
        mDefaultInventoryUnitId = in.readString();
        mDefaultApplicationUnitId = in.readString();
        mBaseUnit = in.readParcelable(Unit.class.getClassLoader());
        mDefaultPurchaseUnit = in.readParcelable(Unit.class.getClassLoader());
        mDefaultInventoryUnit = in.readParcelable(Unit.class.getClassLoader());
        mDefaultApplicationUnit = in.readParcelable(Unit.class.getClassLoader());
        mConversionContextId = in.readString();
        // The writer never writes a null type, only Unknown's ordinal in its place, so this index
        // is always an ordinal that the writer produced.
        mType = Type.values()[in.readInt()];
        mUnitConfig = in.readParcelable(UnitConfig.class.getClassLoader());
    }

    public Product(String id) {
        setId(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(mRecommendedRate, flags);
        dest.writeString(mCreateDate);
        dest.writeString(mName);
        dest.writeString(mCategoryId);
        dest.writeString(mStateOfMatter);
        dest.writeString(mPreferredName);
        dest.writeString(mBaseUnitId);
        dest.writeString(mDefaultPurchaseUnitId);
        dest.writeString(mDefaultInventoryUnitId);
        dest.writeString(mDefaultApplicationUnitId);
        dest.writeParcelable(mBaseUnit, flags);
        dest.writeParcelable(mDefaultPurchaseUnit, flags);
        dest.writeParcelable(mDefaultInventoryUnit, flags);
        dest.writeParcelable(mDefaultApplicationUnit, flags);
        dest.writeString(mConversionContextId);
        // A null mType is written as Unknown's ordinal, because calling ordinal() on null would
        // throw.
        dest.writeInt((mType == null ? Type.Unknown : mType).ordinal());
        dest.writeParcelable(mUnitConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues save(DBManager manager) {
        return manager.save(this);
    }

    @Override
    public Product load(DBManager manager, Cursor cursor) {
        manager.load(cursor, this);
        return this;
    }

    public Rate getRecommendedRate() {
        return mRecommendedRate;
    }

    public void setRecommendedRate(Rate recommendedRate) {
        mRecommendedRate = recommendedRate;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public Boolean getActive() {
        return mIsActive;
    }

    public void setActive(Boolean active) {
        mIsActive = active;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getStateOfMatter() {
        return mStateOfMatter;
    }

    public void setStateOfMatter(String stateOfMatter) {
        mStateOfMatter = stateOfMatter;
    }

    public String getPreferredName() {
        return mPreferredName;
    }

    public void setPreferredName(String preferredName) {
        mPreferredName = preferredName;
    }

    public String getBaseUnitId() {
        return mBaseUnitId;
    }

    public void setBaseUnitId(String baseUnitId) {
        mBaseUnitId = baseUnitId;
    }

    public String getDefaultPurchaseUnitId() {
        return mDefaultPurchaseUnitId;
    }

    public void setDefaultPurchaseUnitId(String defaultPurchaseUnitId) {
        mDefaultPurchaseUnitId = defaultPurchaseUnitId;
    }

    public String getDefaultInventoryUnitId() {
        return mDefaultInventoryUnitId;
    }

    public void setDefaultInventoryUnitId(String defaultInventoryUnitId) {
        mDefaultInventoryUnitId = defaultInventoryUnitId;
    }

    public String getDefaultApplicationUnitId() {
        return mDefaultApplicationUnitId;
    }

    public void setDefaultApplicationUnitId(String defaultApplicationUnitId) {
        mDefaultApplicationUnitId = defaultApplicationUnitId;
    }

    public Unit getBaseUnit() {
        return mBaseUnit;
    }

    public void setBaseUnit(Unit baseUnit) {
        mBaseUnit = baseUnit;
    }

    public Unit getDefaultPurchaseUnit() {
        return mDefaultPurchaseUnit;
    }

    public void setDefaultPurchaseUnit(Unit defaultPurchaseUnit) {
        mDefaultPurchaseUnit = defaultPurchaseUnit;
    }

    public Unit getDefaultInventoryUnit() {
        return mDefaultInventoryUnit;
    }

    public void setDefaultInventoryUnit(Unit defaultInventoryUnit) {
        mDefaultInventoryUnit = defaultInventoryUnit;
    }

    public Unit getDefaultApplicationUnit() {
        return mDefaultApplicationUnit;
    }

    public void setDefaultApplicationUnit(Unit defaultApplicationUnit) {
        mDefaultApplicationUnit = defaultApplicationUnit;
    }

    public String getConversionContextId() {
        return mConversionContextId;
    }

    public void setConversionContextId(String conversionContextId) {
        mConversionContextId = conversionContextId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public UnitConfig getUnitConfig() {
        return mUnitConfig;
    }

    public void setUnitConfig(UnitConfig unitConfig) {
        mUnitConfig = unitConfig;
    }

    // Uses the preferred name only when it is non-empty. For example, a preferred name of "" with
    // a name of "Urea" gives "Urea", and if both are null the result is null.
    public String getDisplayName() {
        return TextUtils.isEmpty(mPreferredName) ? mName : mPreferredName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Base && TextUtils.equals(((Base) obj).mId, getId());
    }

    @Override
    public boolean deepEquals(Object obj) {
        return equals(obj);
    }

    @Override
    public Rate getRate() {
        return mRecommendedRate;
    }

    @Override
    public void setRate(Rate rate) {
        mRecommendedRate = rate;
    }

    @Override
    public InputType getInputType() {
        return InputType.Product;
    }

    @Override
    public String getInputName() {
        return getDisplayName();
    }

    @Override
    public List<String> getInputComponents() {
        return null;
    }
}
