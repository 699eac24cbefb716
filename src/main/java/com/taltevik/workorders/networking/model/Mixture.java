/*
 * Models a product mixture that can be chosen as an input. Gson fills it from JSON, the DBManager
 * saves and loads it, and it travels between components as a Parcelable that nests its
 * MixtureProduct list and default Rate. As a GenericInput it exposes its default rate as the input
 * rate and its product names as input components, putting water first for a tank mixture that has
 * no carrier. equals compares ids only, while deepEquals and compareMixtureProducts compare name,
 * rate units and product amounts within a tolerance. clone builds a separate copy with fresh ids
 * and timestamps.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.R;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Mixture extends GenericInput implements DBManageable<Mixture> {

    /**
     * Transient, so Gson skips it, and the parcel code does not write it either, so it must be set
     * again after unparcelling.
     */
    transient Mixture mParentMixture;

    /**
     * Starts as an empty list so the parcel constructor can fill it with readTypedList;
     * setMixtureProducts can still replace it with null, which getInputComponents and
     * compareMixtureProducts check for.
     */
    @SerializedName("mixture_products")
    List<MixtureProduct> mMixtureProducts = new ArrayList<>();

    /**
     * Defaults to true, and clone depends on this because it does not copy the flag.
     */
    @SerializedName("is_active")
    Boolean mIsActive = true;

    @SerializedName("name")
    String mName;

    @SerializedName("display_name")
    String mDisplayName;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("type")
    String mType;

    @SerializedName("default_rate")
    Rate mDefaultRate;

    @SerializedName("parent_mixture_id")
    String mParentMixtureId;

    @SerializedName("resource")
    String mResource;

    @SerializedName("resource_api")
    String mResourceApi;

    @SerializedName("catalog_type")
    String mCatalogType;

    @SerializedName("task_mixture_id")
    String mTaskMixtureId;

    @SerializedName("is_template")
    Boolean mIsTemplate;

    public Mixture() {
    }

    public Mixture(String mixtureId) {
        setId(mixtureId);
    }

    /**
     * Maps the server type strings onto the two kinds of mixture the app tells apart.
     */
    public enum Type {
        Tank("tank_mixture"),
        Dry("dry_mixture");

        public String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Any value other than exactly tank_mixture, including a null type, is treated as Dry.
         */
        public static Type From(Mixture in) {

            return TextUtils.equals(in.getType(), "tank_mixture") ? Tank : Dry;

        }
    }

    /**
     * The superclass reads its own fields first; the rest must follow the exact order
     * writeToParcel uses.
     */
    protected Mixture(Parcel in) {
        super(in);
        setSyncStatus(in.readInt());
        mName = in.readString();
        mDisplayName = in.readString();
        mCreateDate = in.readString();
        mType = in.readString();
        mDefaultRate = in.readParcelable(Rate.class.getClassLoader());
        mParentMixtureId = in.readString();
        mResource = in.readString();
        mResourceApi = in.readString();
        mCatalogType = in.readString();
        mTaskMixtureId = in.readString();
        mIsActive = in.readInt() == 1;
        // A stored 1 becomes true and a stored 0 becomes null, so a template flag of false comes
        // back as null.
        mIsTemplate = in.readInt() == 1 ? true : null;
        // Appends into the list created by the field initialiser, which already exists when this
        // body runs.
        in.readTypedList(mMixtureProducts, MixtureProduct.CREATOR);
    }

    public static final Parcelable.Creator<Mixture> CREATOR = new Parcelable.Creator<Mixture>() {
        @Override
        public Mixture createFromParcel(Parcel in) {
            return new Mixture(in);
        }

        @Override
        public Mixture[] newArray(int size) {
            return new Mixture[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(getSyncStatus());
        dest.writeString(mName);
        dest.writeString(mDisplayName);
        dest.writeString(mCreateDate);
        dest.writeString(mType);
        dest.writeParcelable(mDefaultRate, flags);
        dest.writeString(mParentMixtureId);
        dest.writeString(mResource);
        dest.writeString(mResourceApi);
        dest.writeString(mCatalogType);
        dest.writeString(mTaskMixtureId);
        // Both flags are written as ints; a template flag that is null or false is written as 0.
        dest.writeInt(mIsActive ? 1 : 0);
        dest.writeInt(mIsTemplate != null && mIsTemplate ? 1 : 0);
        // The product list is written last, to match the final read in the parcel constructor.
        dest.writeTypedList(mMixtureProducts);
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
    public Mixture load(DBManager manager, Cursor c) {
        manager.load(c, this);
        return this;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Rate getDefaultRate() {
        return mDefaultRate;
    }

    public void setDefaultRate(Rate defaultRate) {
        mDefaultRate = defaultRate;
    }

    public String getParentMixtureId() {
        return mParentMixtureId;
    }

    public void setParentMixtureId(String parentMixtureId) {
        mParentMixtureId = parentMixtureId;
    }

    public String getResource() {
        return mResource;
    }

    public void setResource(String resource) {
        mResource = resource;
    }

    public String getResourceApi() {
        return mResourceApi;
    }

    public void setResourceApi(String resourceApi) {
        mResourceApi = resourceApi;
    }

    public String getCatalogType() {
        return mCatalogType;
    }

    public void setCatalogType(String catalogType) {
        mCatalogType = catalogType;
    }

    public List<MixtureProduct> getMixtureProducts() {
        return mMixtureProducts;
    }

    public void setMixtureProducts(List<MixtureProduct> mixtureProducts) {
        mMixtureProducts = mixtureProducts;
    }

    public Boolean getTemplate() {
        return mIsTemplate;
    }

    public void setTemplate(Boolean template) {
        mIsTemplate = template;
    }

    public String getTaskMixtureId() {
        return mTaskMixtureId;
    }

    public void setTaskMixtureId(String taskMixtureId) {
        mTaskMixtureId = taskMixtureId;
    }

    public Boolean getActive() {
        return mIsActive;
    }

    public void setActive(Boolean active) {
        mIsActive = active;
    }

    public Mixture getParentMixture() {
        return mParentMixture;
    }

    public void setParentMixture(Mixture parentMixture) {
        mParentMixture = parentMixture;
    }

    @Override
    public Rate getRate() {
        // For GenericInput the input rate is the mixture's default rate, and setRate replaces that
        // same field.
        return mDefaultRate;
    }

    @Override
    public void setRate(Rate rate) {
        mDefaultRate = rate;
    }

    @Override
    public InputType getInputType() {
        return InputType.Mixture;
    }

    @Override
    public String getInputName() {
        // Uses the internal name when the display name is null or empty.
        return !TextUtils.isEmpty(getDisplayName()) ? getDisplayName() : getName();
    }

    @Override
    public List<String> getInputComponents() {
        // With no context, the water label falls back to the literal English string.
        return getInputComponents(null);
    }

    @Override
    public List<String> getInputComponents(Context context) {
        // Returns null, not an empty list, when there is no product list.
        if (getMixtureProducts() != null) {

            List<String> result = new ArrayList<>();
            boolean hasCarrier = false;

            for (MixtureProduct mixtureProduct : getMixtureProducts()) {

                if (!TextUtils.isEmpty(mixtureProduct.getProductName())) {
                    result.add(mixtureProduct.getProductName());
                }

                // Notes whether any product is flagged as the carrier; a null carrier flag counts
                // as not a carrier.
                if (!hasCarrier && mixtureProduct.getCarrier() != null && mixtureProduct.getCarrier()) {
                    hasCarrier = true;
                }

            }

            // Example: a tank mixture with products A and B, neither a carrier, yields Water, A,
            // B. If B were the carrier the result would be A, B, and a dry mixture never gets
            // water.
            if (Type.From(this) == Type.Tank) {
                if (!hasCarrier) {
                    result.add(0, context != null ? context.getString(R.string.water) : "Water");
                }
            }

            return result;

        }

        return null;

    }

    @Override
    public boolean equals(Object object) {
        // Equality uses the id alone and accepts any Base subtype, so a different model type with
        // the same id compares equal.
        return object != null && object instanceof Base && TextUtils.equals(((Base) object).mId, getId());
    }

    @Override
    public boolean deepEquals(Object object) {

        if (object == null || !(object instanceof Mixture)) {
            return false;
        }

        Mixture mixture = (Mixture) object;

        // The deep comparison first requires identical names, then hands off to the rate and
        // product comparison.
        if (!TextUtils.equals(mName, mixture.mName)) {
            return false;
        }

        return compareMixtureProducts(mixture);

    }

    /**
     * Compare two mixture product lists for equality
     *
     * @param mixture The mixture to compare against
     * @return Whether the collections are equivalant
     */
    public boolean compareMixtureProducts(Mixture mixture) {

        // Both default rates must use the same numerator and denominator units before any product
        // is examined.
        if (!TextUtils.equals(mDefaultRate.mNumeratorUnitId, mixture.mDefaultRate.mNumeratorUnitId)
                || !TextUtils.equals(mDefaultRate.mDenominatorUnitId, mixture.mDefaultRate.mDenominatorUnitId)) {
            return false;
        }

        // A missing list on either side counts as unequal, and lists of different lengths cannot
        // match.
        if (mMixtureProducts == null || mixture.mMixtureProducts == null) {
            return false;
        }

        if (mMixtureProducts.size() != mixture.mMixtureProducts.size()) {
            return false;
        }

        // Each product here needs a counterpart somewhere in the other list with the same product
        // id, carrier flag, rate units and amount; the order of the lists does not matter.
        for (MixtureProduct mp1 : mMixtureProducts) {

            boolean matched = false;

            for (MixtureProduct mp2 : mixture.mMixtureProducts) {

                if (!TextUtils.equals(mp1.getProductId(), mp2.getProductId())
                        || mp1.getCarrier() != mp2.getCarrier()) {

                    continue;
                }

                Rate r1 = mp1.getRate();
                Rate r2 = mp2.getRate();

                if (!TextUtils.equals(r1.getNumeratorUnitId(), r2.getNumeratorUnitId())
                        || !TextUtils.equals(r1.getDenominatorUnitId(), r2.getDenominatorUnitId())) {

                    continue;
                }

                try {

                    // Rates measured per volume are compared by their computed values directly,
                    // within DoubleUtils.EPSILON.
                    if (TextUtils.equals(mp1.getRate().getDenominatorUnit().getType(), "volume")) {

                        if (!(Math.abs(r1.compute() - r2.compute()) - DoubleUtils.EPSILON <= 0)) {
                            continue;
                        }

                    } else {

                        // Other rates are compared relative to each mixture's default rate. For
                        // example, 2 over a default of 4 and 3 over a default of 6 both give 0.5,
                        // so they match.
                        double ratio1 = r1.compute() / mDefaultRate.compute();
                        double ratio2 = r2.compute() / mixture.getDefaultRate().compute();

                        if (!(Math.abs(ratio1 - ratio2) - DoubleUtils.EPSILON <= 0)) {
                            continue;
                        }

                    }

                } catch (Exception e) {

                    // Any failure while computing only rules out this candidate; the comparison
                    // goes on with the next one.
                    continue;

                }

                matched = true;

                break;

            }

            if (!matched) {
                return false;
            }

        }

        return true;

    }

    /*
        Check that the default rate and every mixture product are valid
     */

    public boolean isValid() {

        // Needs a valid default rate and at least one product, and each product needs a valid rate
        // and a linked Product object; that object is transient and must be attached before this
        // call.
        if (!getDefaultRate().isValid()) {
            return false;
        }

        if (getMixtureProducts() == null || getMixtureProducts().size() == 0) {
            return false;
        }

        for (MixtureProduct mProduct : getMixtureProducts()) {

            if (!mProduct.getRate().isValid() ||
                    mProduct.getProduct() == null) {
                return false;
            }

        }

        return true;

    }

    @Override
    public Mixture clone() {

        Mixture mixture = new Mixture();

        // The copy gets a new random id and current timestamps, so it is stored as a new record
        // instead of overwriting this one.
        mixture.setId(UUID.randomUUID().toString());
        mixture.setModifyDate(DateTimeUtils.DatetimeISONow());
        mixture.setCreateDate(DateTimeUtils.DatetimeISONow());
        mixture.setName(mName);
        mixture.setDisplayName(mDisplayName);
        mixture.setType(mType);
        // The default rate is cloned so edits to the copy leave this mixture's rate unchanged, but
        // the parent mixture reference is shared.
        mixture.setDefaultRate(mDefaultRate.clone());
        mixture.setParentMixtureId(mParentMixtureId);
        mixture.setParentMixture(mParentMixture);
        mixture.setResource(mResource);
        mixture.setResourceApi(mResourceApi);
        mixture.setCatalogType(mCatalogType);
        // The copy's template flag is cleared, and its active flag keeps its default of true.
        mixture.setTemplate(null);
        mixture.setTaskMixtureId(mTaskMixtureId);

        List<MixtureProduct> mixtureProducts = new ArrayList<>();
        for (MixtureProduct mixtureProduct : mMixtureProducts) {
            // Each product is cloned with the new mixture id so that it points at the copy.
            mixtureProducts.add(mixtureProduct.clone(mixture.getId()));
        }
        mixture.setMixtureProducts(mixtureProducts);

        return mixture;

    }

}
