/*
 * Holds a seed catalog entry read from server JSON and loaded locally through DBManager, and
 * presents it to the input framework as a GenericInput of type Seed. Each unit appears twice: as
 * an id string that Gson maps, and as a transient Unit object that starts at NO_UNIT and must be
 * set separately. The default application rate doubles as the input's rate, and identity rests on
 * the id alone. The parcel constructor and writeToParcel list fields in the same order, after the
 * GenericInput part. The nested Deserializer turns display_name into preferred_name.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class Seed extends GenericInput implements DBManageable<Seed> {

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("category_id")
    String mCategoryId;

    @SerializedName("catalog_type")
    String mCatalogType;

    @SerializedName("name")
    String mName;

    @SerializedName("preferred_name")
    String mPreferredName;

    @SerializedName("crop_type_id")
    String mCropTypeId;

    /**
     * Transient and not parceled, so it is null after JSON parsing and after a parcel round trip
     * until it is set.
     */
    transient CropType mCropType;

    /**
     * Like maturity, manufacturer and attributes, this is read from JSON but not written to
     * parcels, so it is null in a Seed rebuilt from a parcel.
     */
    @SerializedName("is_active")
    Boolean mIsActive;

    /**
     * Gson fills only this rate's values and ids. Its transient Unit objects keep their NO_UNIT
     * initial value.
     */
    @SerializedName("default_application_rate")
    Rate mDefaultApplicationRate;

    @SerializedName("maturity")
    Double mMaturity;

    @SerializedName("manufacturer")
    Label mManufacturer;

    @SerializedName("seed_attributes")
    Attribute mAttribute;

    @SerializedName("resource")
    String mResource;

    @SerializedName("resource_api")
    String mResourceApi;

    @SerializedName("base_unit_id")
    String mBaseUnitId;

    /**
     * Transient like the other three Unit fields below, so JSON supplies only their ids. Unlike
     * the crop type, these objects are carried through parcels.
     */
    transient Unit mBaseUnit = Unit.NO_UNIT;

    @SerializedName("default_purchase_unit_id")
    String mDefaultPurchaseUnitId;

    transient Unit mDefaultPurchaseUnit = Unit.NO_UNIT;

    @SerializedName("default_inventory_unit_id")
    String mDefaultInventoryUnitId;

    transient Unit mDefaultInventoryUnit = Unit.NO_UNIT;

    @SerializedName("default_application_unit_id")
    String mDefaultApplicationUnitId;

    transient Unit mDefaultApplicationUnit = Unit.NO_UNIT;

    @SerializedName("conversion_context_id")
    String mConversionContextId;

    @SerializedName("unit_config")
    UnitConfig mUnitConfig;

    public Seed(){}

    protected Seed(Parcel in) {
        // super(in) must come first because writeToParcel writes the GenericInput part first. The
        // reads that follow mirror writeToParcel one for one, with the ids before the Unit
        // objects.
        super(in);
        mCreateDate = in.readString();
        mCategoryId = in.readString();
        mCatalogType = in.readString();
        mName = in.readString();
        mPreferredName = in.readString();
        mCropTypeId = in.readString();
        mDefaultApplicationRate = in.readParcelable(Rate.class.getClassLoader());
        mResource = in.readString();
        mResourceApi = in.readString();
        mBaseUnitId = in.readString();
        mDefaultPurchaseUnitId = in.readString();
        mDefaultInventoryUnitId = in.readString();
        mDefaultApplicationUnitId = in.readString();
        mBaseUnit = in.readParcelable(Unit.class.getClassLoader());
        mDefaultPurchaseUnit = in.readParcelable(Unit.class.getClassLoader());
        mDefaultInventoryUnit = in.readParcelable(Unit.class.getClassLoader());
        mDefaultApplicationUnit = in.readParcelable(Unit.class.getClassLoader());
        mConversionContextId = in.readString();
        mUnitConfig = in.readParcelable(UnitConfig.class.getClassLoader());
    }

    /**
     * Sets only the id, which is enough for equals and hashCode to match a full Seed with the same
     * id.
     */
    public Seed(String id){
        setId(id);
    }

    @Override
    public ContentValues save(DBManager dbManager) {
       // Seeds are read-only on this side: saving always throws UnsupportedOperationException,
       // while load fills this instance from the cursor and returns it.
       throw new UnsupportedOperationException("Seeds cannot be created from the mobile client");
    }

    @Override
    public Seed load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads. The crop type,
        // active flag, maturity, manufacturer and attributes are not written.
        super.writeToParcel(dest, flags);
        dest.writeString(mCreateDate);
        dest.writeString(mCategoryId);
        dest.writeString(mCatalogType);
        dest.writeString(mName);
        dest.writeString(mPreferredName);
        dest.writeString(mCropTypeId);
        dest.writeParcelable(mDefaultApplicationRate, flags);
        dest.writeString(mResource);
        dest.writeString(mResourceApi);
        dest.writeString(mBaseUnitId);
        dest.writeString(mDefaultPurchaseUnitId);
        dest.writeString(mDefaultInventoryUnitId);
        dest.writeString(mDefaultApplicationUnitId);
        dest.writeParcelable(mBaseUnit, flags);
        dest.writeParcelable(mDefaultPurchaseUnit, flags);
        dest.writeParcelable(mDefaultInventoryUnit, flags);
        dest.writeParcelable(mDefaultApplicationUnit, flags);
        dest.writeString(mConversionContextId);
        dest.writeParcelable(mUnitConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Seed> CREATOR = new Parcelable.Creator<Seed>() {
        @Override public Seed createFromParcel(Parcel in) {
            return new Seed(in);
        }

        @Override public Seed[] newArray(int size) {
            return new Seed[size];
        }
    };

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String CategoryId) {
        mCategoryId = CategoryId;
    }

    public String getCatalogType() {
        return mCatalogType;
    }

    public void setCatalogType(String mCatalogType) {
        this.mCatalogType = mCatalogType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPreferredName() {
        return mPreferredName;
    }

    public void setPreferredName(String mPreferredName) {
        this.mPreferredName = mPreferredName;
    }

    public String getCropTypeId() { return mCropTypeId;}

    public void setCropTypeId(String cropTypeId){ mCropTypeId = cropTypeId;}

    public CropType getCropType() {
        return mCropType;
    }

    public void setCropType(CropType mCropType) {
        this.mCropType = mCropType;
    }

    public Boolean getActive() {
        return mIsActive;
    }

    public void setActive(Boolean mActive) {
        this.mIsActive = mActive;
    }

    public Rate getDefaultApplicationRate() {
        return mDefaultApplicationRate;
    }

    public void setDefaultApplicationRate(Rate mDefaultApplicationRate) {
        this.mDefaultApplicationRate = mDefaultApplicationRate;
    }

    public Double getMaturity() {
        return mMaturity;
    }

    public void setMaturity(Double mMaturity) {
        this.mMaturity = mMaturity;
    }

    public Label getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(Label mManufacturer) {
        this.mManufacturer = mManufacturer;
    }

    public Attribute getAttribute() {
        return mAttribute;
    }

    public void setAttribute(Attribute mAttribute) {
        this.mAttribute = mAttribute;
    }

    public String getResource() {
        return mResource;
    }

    public void setResource(String mResource) {
        this.mResource = mResource;
    }

    public String getResourceApi() {
        return mResourceApi;
    }

    public void setResourceApi(String mResourceApi) {
        this.mResourceApi = mResourceApi;
    }

    public String getBaseUnitId() {
        return mBaseUnitId;
    }

    public void setBaseUnitId(String mBaseUnitId) {
        this.mBaseUnitId = mBaseUnitId;
    }

    public String getDefaultPurchaseUnitId() {
        return mDefaultPurchaseUnitId;
    }

    public void setDefaultPurchaseUnitId(String mDefaultPurchaseUnitId) {
        this.mDefaultPurchaseUnitId = mDefaultPurchaseUnitId;
    }

    public String getDefaultInventoryUnitId() {
        return mDefaultInventoryUnitId;
    }

    public void setDefaultInventoryUnitId(String mDefaultInventoryUnitId) {
        this.mDefaultInventoryUnitId = mDefaultInventoryUnitId;
    }

    public String getDefaultApplicationUnitId() {
        return mDefaultApplicationUnitId;
    }

    public void setDefaultApplicationUnitId(String mDefaultApplicationUnitId) {
        this.mDefaultApplicationUnitId = mDefaultApplicationUnitId;
    }

    public String getConversionContextId() {
        return mConversionContextId;
    }

    public void setConversionContextId(String conversionContextId) {
        mConversionContextId = conversionContextId;
    }

    /**
     * Falls back to the plain name when the preferred name is null or empty. For example, a
     * preferred name of "" and a name of "A12" gives "A12".
     */
    public String getDisplayName() { return TextUtils.isEmpty(mPreferredName) ? mName : mPreferredName;}

    public Unit getBaseUnit() { return mBaseUnit; }

    public void setBaseUnit(Unit unit) {mBaseUnit = unit;}

    public Unit getDefaultPurchaseUnit() { return mDefaultPurchaseUnit; }

    public void setDefaultPurchaseUnit(Unit unit) {mDefaultPurchaseUnit = unit;}

    public Unit getDefaultInventoryUnit() { return mDefaultInventoryUnit; }

    public void setDefaultInventoryUnit(Unit unit) {mDefaultInventoryUnit = unit;}

    public Unit getDefaultApplicationUnit() { return mDefaultApplicationUnit; }

    public void setDefaultApplicationUnit(Unit unit) {mDefaultApplicationUnit = unit;}

    public UnitConfig getUnitConfig() {
        return mUnitConfig;
    }

    public void setUnitConfig(UnitConfig unitConfig) {
        mUnitConfig = unitConfig;
    }

    /**
     * Equality depends only on the id, compared with TextUtils.equals, so two Seeds with null ids
     * are equal. hashCode agrees by hashing the id, or returning 0 when it is null.
     */
    @Override
    public boolean equals(Object o){
        return o != null && o instanceof Seed && TextUtils.equals(((Seed)o).getId(), getId());
    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }

    /**
     * No field-by-field comparison is made; deep equality is the same id check.
     */
    @Override
    public boolean deepEquals(Object o) {
        return equals(o);
    }

    @Override
    public String getInputName() {
        return getDisplayName();
    }

    /**
     * Returns the default application rate object itself, not a copy. Changes made to it, or
     * through setRate, change this Seed.
     */
    @Override
    public Rate getRate() {
        return mDefaultApplicationRate;
    }

    @Override
    public void setRate(Rate rate) {
        mDefaultApplicationRate = rate;
    }

    @Override
    public InputType getInputType() {
        return InputType.Seed;
    }

    @Override
    public List<String> getInputComponents() {
        return null;
    }

    /**
     * Holds the two integer values mapped from the seed_attributes JSON object. Either may be null
     * when its key is absent.
     */
    public static class Attribute{

        @SerializedName("GDU_to_silk")
        Integer mGDUToSilk;

        @SerializedName("GDU_to_maturity")
        Integer mGDUToMaturity;

        public Integer getGDUToSilk() {
            return mGDUToSilk;
        }

        public void setGDUToSilk(Integer mGDUToSilk) {
            this.mGDUToSilk = mGDUToSilk;
        }

        public Integer getGDUToMaturity() {
            return mGDUToMaturity;
        }

        public void setGDUToMaturity(Integer mGDUToMaturity) {
            this.mGDUToMaturity = mGDUToMaturity;
        }
    }


    /**
     * Reads only display_name: no other key is copied into the returned Seed. It also rewrites the
     * given JSON tree in place, so later readers of the same JsonObject find preferred_name
     * instead.
     */
    public static class Deserializer implements JsonDeserializer<Seed> {

        private static final String DISPLAY_NAME = "display_name";

        private static final String PREFERRED_NAME = "preferred_name";

        @Override
        public Seed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // A non-object element yields this empty Seed unchanged.
            Seed seed = new Seed();

            if(json.isJsonObject()) {
                for(Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    // Example: {"display_name":"Early"} gives the preferred name Early. A JSON
                    // null is not a primitive, so it is stored as the text null.
                    if(TextUtils.equals(entry.getKey(), DISPLAY_NAME)) {
                        // A primitive display_name is read as its plain string value, without JSON
                        // quoting; any other element keeps its JSON text.
                        seed.setPreferredName(entry.getValue().isJsonPrimitive()
                                ? entry.getValue().getAsString() : entry.getValue().toString());
                    }
                }

                //Transform all 'display_name's to 'preferred_name's
                JsonObject jsonObject = json.getAsJsonObject();
                if (jsonObject.has(DISPLAY_NAME)){
                    // JsonObject.add replaces any existing preferred_name, so the display_name
                    // value wins when both keys are present. The loop above has already read the
                    // value before it is moved here.
                    jsonObject.add(PREFERRED_NAME, jsonObject.remove(DISPLAY_NAME));
                }
            }
            return seed;
        }
    }
}
