/*
 * Holds a transfer record that Gson maps to and from JSON. Fields marked with @SerializedName
 * carry ids and values under their JSON keys. Transient fields hold objects resolved in memory
 * (task, boundary, contract, units, photo); Gson skips them, and copy() passes them on by
 * reference. TransferBase.copy() goes through the private copy constructors of FromTo, Metrics,
 * GroupMetrics and UiMessages, so the serialized nested objects are duplicated rather than shared.
 * Metrics and GroupMetrics can also be built from, and written back to, flat JSON strings with
 * org.json, and Metrics keeps any unknown keys as free-form quality metrics. The unit lookups read
 * only the destination ("to") side.
 */
package com.taltevik.workorders.networking.model;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.data.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson writes only the non-transient fields of this class. Base supplies the SQL id, the id and
 * the modify date, which copy() also transfers. The transient links are never written, so after
 * parsing they stay null until callers set them.
 */
public class TransferBase extends Base {

    /**
     * Every photo stored through setScaleTicket gets this type, whatever type the photo passed in
     * carried.
     */
    public static final String PHOTO_TYPE_SCALE_TICKET = "transfer_scale_ticket";

    @SerializedName("context")
    String mContext;

    @SerializedName("crop_product_id")
    String mCropProductId;

    @SerializedName("notes")
    String mNotes;

    @SerializedName("work_order_id")
    String mWorkOrderId;

    /**
     * The flags are boxed Booleans, so a value missing from the JSON stays null and can be told
     * apart from false.
     */
    @SerializedName("is_contributing")
    Boolean mIsContributing;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("type")
    String mType;

    @SerializedName("transfer_date")
    String mTransferDate;

    @SerializedName("user_created")
    Boolean mUserCreated;

    @SerializedName("contract_id")
    String mContractId;

    @SerializedName("from")
    FromTo mFrom;

    @SerializedName("to")
    FromTo mTo;

    @SerializedName("intended_destination_id")
    String mIntendedDestinationId;

    @SerializedName("intended_is_final")
    Boolean mIntendedIsFinal;

    @SerializedName("of_task_id")
    String mOfTaskId;

    @SerializedName("ui_messages")
    UiMessages mUiMessages;

    @SerializedName("production_cycle_id")
    String mProductionCycleId;

    @SerializedName("equipment_id")
    String mEquipmentId;

    @SerializedName("operator_id")
    String mOperatorId;

    @SerializedName("reviewed_for_contract")
    Boolean mReviewedForContract;

    /**
     * This field is transient, so it is never serialized. copy() shares the same instance instead
     * of duplicating it.
     */
    private transient TransferGroupMember mTransferGroupMember;

    public TransferBase() {
    }

    public TransferBase(TransferBase transfer) {
        copy(transfer);
    }

    /**
     * These in-memory links are transient, so Gson ignores them in both directions. copy() hands
     * the same instances to the new transfer, so a change made through either transfer's link is
     * seen by both.
     */
    protected transient Task mOriginTask;
    protected transient Boundary mOriginBoundary;
    private transient Contract mContract;
    private transient ProductionCycle mProductionCycle;
    private transient CropProduct mCropProduct;
    private transient OrganizationUser mOperator;
    private transient Equipment mEquipment;
    private transient Photo mScaleTicket;

    /**
     * Overwrites this object with the source's values, including the Base SQL id, id and modify
     * date. The from, to and uiMessages objects are rebuilt through their copy constructors, so
     * editing the copy's quantities, metrics or load-id list leaves the source unchanged; every
     * other reference is shared. When the source's from, to or uiMessages is null, this object's
     * existing value is kept, not cleared.
     */
    public void copy(TransferBase transfer) {
        mSQLId = transfer.getSQLId();
        mId = transfer.getId();
        mModifyDate = transfer.getModifyDate();
        mContext = transfer.getContext();
        mCropProductId = transfer.getCropProductId();
        mNotes = transfer.getNotes();
        mWorkOrderId = transfer.getWorkOrderId();
        mIsContributing = transfer.getContributing();
        mCreateDate = transfer.getCreateDate();
        mType = transfer.getType();
        mTransferDate = transfer.getTransferDate();
        mUserCreated = transfer.getUserCreated();
        mContractId = transfer.getContractId();
        if (transfer.getFrom() != null) {
            mFrom = new FromTo(transfer.getFrom());
        }

        if (transfer.getTo() != null) {
            mTo = new FromTo(transfer.getTo());
        }

        mIntendedDestinationId = transfer.getIntendedDestinationId();
        mIntendedIsFinal = transfer.getIntendedIsFinal();
        mOfTaskId = transfer.getOfTaskId();

        if (transfer.getUiMessages() != null) {
            mUiMessages = new UiMessages(transfer.getUiMessages());
        }

        mProductionCycleId = transfer.getProductionCycleId();
        mEquipmentId = transfer.getEquipmentId();
        mOperatorId = transfer.getOperatorId();
        mReviewedForContract = transfer.getReviewedForContract();
        mTransferGroupMember = transfer.getTransferGroupMember();

        mOriginTask = transfer.getOriginTask();
        mOriginBoundary = transfer.getOriginBoundary();
        mContract = transfer.getContract();
        mProductionCycle = transfer.getProductionCycle();
        mCropProduct = transfer.getCropProduct();
        mOperator = transfer.getOperator();
        mEquipment = transfer.getEquipment();
        mScaleTicket = transfer.getScaleTicket();
    }

    public String getContext() {
        return mContext;
    }

    public void setContext(String context) {
        mContext = context;
    }

    public String getCropProductId() {
        return mCropProductId;
    }

    public void setCropProductId(String cropProductId) {
        mCropProductId = cropProductId;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public String getWorkOrderId() {
        return mWorkOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        mWorkOrderId = workOrderId;
    }

    public Boolean getContributing() {
        return mIsContributing;
    }

    public void setContributing(Boolean contributing) {
        mIsContributing = contributing;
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

    public String getTransferDate() {
        return mTransferDate;
    }

    public void setTransferDate(String transferDate) {
        mTransferDate = transferDate;
    }

    public Boolean getUserCreated() {
        return mUserCreated;
    }

    public void setUserCreated(Boolean userCreated) {
        mUserCreated = userCreated;
    }

    public String getContractId() {
        return mContractId;
    }

    public void setContractId(String contractId) {
        mContractId = contractId;
    }

    public FromTo getFrom() {
        return mFrom;
    }

    public void setFrom(FromTo from) {
        mFrom = from;
    }

    public FromTo getTo() {
        return mTo;
    }

    public void setTo(FromTo to) {
        mTo = to;
    }

    public UiMessages getUiMessages() {
        return mUiMessages;
    }

    public void setUiMessages(UiMessages uiMessages) {
        mUiMessages = uiMessages;
    }

    public String getIntendedDestinationId() {
        return mIntendedDestinationId;
    }

    public void setIntendedDestinationId(String intendedDestinationId) {
        mIntendedDestinationId = intendedDestinationId;
    }

    public Boolean getIntendedIsFinal() {
        return mIntendedIsFinal;
    }

    public void setIntendedIsFinal(Boolean intendedIsFinal) {
        mIntendedIsFinal = intendedIsFinal;
    }

    public String getOfTaskId() {
        return mOfTaskId;
    }

    public void setOfTaskId(String ofTaskId) {
        mOfTaskId = ofTaskId;
    }

    public TransferGroupMember getTransferGroupMember() {
        return mTransferGroupMember;
    }

    public void setTransferGroupMember(TransferGroupMember groupMember) {
        mTransferGroupMember = groupMember;
    }

    public Task getOriginTask() {
        return mOriginTask;
    }

    public void setOriginTask(Task originTask) {
        mOriginTask = originTask;
    }

    public Boundary getOriginBoundary() {
        return mOriginBoundary;
    }

    public void setOriginBoundary(Boundary originBoundary) {
        mOriginBoundary = originBoundary;
    }

    public Contract getContract() {
        return mContract;
    }

    public void setContract(Contract contract) {
        mContract = contract;
    }

    public String getProductionCycleId() {
        return mProductionCycleId;
    }

    public void setProductionCycleId(String productionCycleId) {
        mProductionCycleId = productionCycleId;
    }

    public String getEquipmentId() {
        return mEquipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        mEquipmentId = equipmentId;
    }

    public String getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(String operatorId) {
        mOperatorId = operatorId;
    }

    public Boolean getReviewedForContract() {
        return mReviewedForContract;
    }

    public void setReviewedForContract(Boolean reviewedForContract) {
        mReviewedForContract = reviewedForContract;
    }

    /**
     * A null argument clears the ticket. Any other photo is rebuilt as a new Photo with the same
     * id, associated id, metadata, url, path, date and upload/delete flags, but with its type
     * forced to PHOTO_TYPE_SCALE_TICKET. The caller's own Photo object is never held.
     */
    public void setScaleTicket(Photo scaleTicket) {
        if (scaleTicket == null) {
            mScaleTicket = null;
        } else {
            mScaleTicket = new Photo(
                    scaleTicket.getPhoto_id(),
                    scaleTicket.getAssociated_id(),
                    PHOTO_TYPE_SCALE_TICKET,
                    scaleTicket.getMetadata(),
                    scaleTicket.getUrl(),
                    scaleTicket.getFile_path(),
                    scaleTicket.getDate_taken(),
                    scaleTicket.getNeeds_upload(),
                    scaleTicket.getNeeds_delete());
        }
    }

    public Photo getScaleTicket() {
        return mScaleTicket;
    }

    /**
     * Returns true after setScaleTicket was given a non-null photo, or after copy() brought one
     * over from another transfer.
     */
    public boolean hasScaleTicket() {
        return mScaleTicket != null;
    }

    public ProductionCycle getProductionCycle() {
        return mProductionCycle;
    }

    public void setProductionCycle(ProductionCycle productionCycle) {
        mProductionCycle = productionCycle;
    }

    public CropProduct getCropProduct() {
        return mCropProduct;
    }

    public void setCropProduct(CropProduct cropProduct) {
        mCropProduct = cropProduct;
    }

    public OrganizationUser getOperator() {
        return mOperator;
    }

    public void setOperator(OrganizationUser operator) {
        mOperator = operator;
    }

    public Equipment getEquipment() {
        return mEquipment;
    }

    public void setEquipment(Equipment equipment) {
        mEquipment = equipment;
    }

    /**
     * Uses the destination metrics' transfer unit id when it is non-empty, otherwise the caller's
     * default, otherwise the empty string; the result is never null. Example: if the destination
     * has no metrics and the default is "abc", the result is "abc". If both are missing or empty,
     * the result is "".
     */
    public String getTransferUnitId(String defaultUnitId) {
        if (getTo() != null &&
                getTo().getMetrics() != null &&
                !TextUtils.isEmpty(getTo().getMetrics().getTransferQuantityUnitId())) {
            return getTo().getMetrics().getTransferQuantityUnitId();
        } else if (!TextUtils.isEmpty(defaultUnitId)) {
            return defaultUnitId;
        }
        return "";
    }

    /**
     * Follows the same fallback chain as getTransferUnitId, but reads the destination's account
     * unit id. The source side is never consulted.
     */
    public String getAccountUnitId(String defaultUnitId) {
        if (getTo() != null &&
                getTo().getMetrics() != null &&
                !TextUtils.isEmpty(getTo().getMetrics().getAccountQuantityUnitId())) {
            return getTo().getMetrics().getAccountQuantityUnitId();
        } else if (!TextUtils.isEmpty(defaultUnitId)) {
            return defaultUnitId;
        }
        return "";
    }

    /**
     * Returns the destination metrics' resolved transfer Unit. Returns NO_UNIT when there is no
     * destination, when the destination has no metrics, or when the stored unit equals NO_UNIT.
     */
    public Unit getTransferUnit() {
        if (getTo() != null &&
                getTo().getMetrics() != null &&
                !Unit.NO_UNIT.equals(getTo().getMetrics().getTransferQuantityUnit())) {
            return getTo().getMetrics().getTransferQuantityUnit();
        }
        return Unit.NO_UNIT;
    }

    /**
     * Works like getTransferUnit, but for the resolved account Unit of the destination metrics.
     */
    public Unit getAccountUnit() {
        if (getTo() != null &&
                getTo().getMetrics() != null &&
                !Unit.NO_UNIT.equals(getTo().getMetrics().getAccountQuantityUnit())) {
            return getTo().getMetrics().getAccountQuantityUnit();
        }
        return Unit.NO_UNIT;
    }

    /**
     * Returns true only when both sides have all five resolved units set. It expects mFrom and
     * mTo, and each side's metrics and group metrics, to be non-null, because the helper
     * dereferences them without checks.
     */
    public boolean hasValidUnits() {
        return hasValidUnits(mFrom) && hasValidUnits(mTo);
    }

    /**
     * Compares each unit to NO_UNIT by reference, not with equals(). A side fails if any one of
     * its quantity, transfer, account, gross or tare units is still the NO_UNIT instance.
     */
    private boolean hasValidUnits(FromTo transferFromTo) {
        return transferFromTo.getQuantityUnit() != Unit.NO_UNIT
                && transferFromTo.getMetrics().getTransferQuantityUnit() != Unit.NO_UNIT
                && transferFromTo.getMetrics().getAccountQuantityUnit() != Unit.NO_UNIT
                && transferFromTo.getGroupMetrics().getGrossQuantityUnit() != Unit.NO_UNIT
                && transferFromTo.getGroupMetrics().getTareQuantityUnit() != Unit.NO_UNIT;
    }

    /**
     * Describes one end of a transfer: the node, the business object and the quantity, along with
     * its per-load metrics and group metrics. The resolved quantity Unit, the storage container
     * and the equipment are transient and filled in by callers.
     */
    public static class FromTo {

        @SerializedName("node_id")
        String mNodeId;

        @SerializedName("business_object_class")
        String mBusinessObjectClass;

        @SerializedName("quantity")
        Double mQuantity;

        @SerializedName("quantity_unit_id")
        String mQuantityUnitId;

        /**
         * Starts as NO_UNIT rather than null, so unit checks treat a side without a resolved unit
         * as unset instead of failing. Gson leaves this default alone because the field is
         * transient.
         */
        transient Unit mQuantityUnit = Unit.NO_UNIT;

        @SerializedName("business_object_id")
        String mBusinessObjectId;

        @SerializedName("group_metrics")
        GroupMetrics mGroupMetrics;

        @SerializedName("metrics")
        Metrics mMetrics;

        transient StorageContainer mStorageContainer;

        transient Equipment mEquipment;

        public FromTo() {
        }

        /**
         * Only TransferBase.copy() uses this constructor, so every field starts null before copy()
         * runs.
         */
        private FromTo(FromTo transferFromTo) {
            copy(transferFromTo);
        }

        /**
         * Metrics and group metrics are deep-copied through their private copy constructors; a
         * null source leaves the field null. The quantity Unit, storage container and equipment
         * are shared references.
         */
        private void copy(FromTo transferFromTo) {
            mNodeId = transferFromTo.getNodeId();
            mBusinessObjectClass = transferFromTo.getBusinessObjectClass();
            mQuantity = transferFromTo.getQuantity();
            mQuantityUnitId = transferFromTo.getQuantityUnitId();
            mQuantityUnit = transferFromTo.getQuantityUnit();
            mBusinessObjectId = transferFromTo.getBusinessObjectId();
            if (transferFromTo.getGroupMetrics() != null) {
                mGroupMetrics = new GroupMetrics(transferFromTo.getGroupMetrics());
            }
            if (transferFromTo.getMetrics() != null) {
                mMetrics = new Metrics(transferFromTo.getMetrics());
            }
            mStorageContainer = transferFromTo.getStorageContainer();
            mEquipment = transferFromTo.getEquipment();
        }

        public String getNodeId() {
            return mNodeId;
        }

        public void setNodeId(String nodeId) {
            mNodeId = nodeId;
        }

        public String getBusinessObjectClass() {
            return mBusinessObjectClass;
        }

        public void setBusinessObjectClass(String businessObjectClass) {
            mBusinessObjectClass = businessObjectClass;
        }

        public Double getQuantity() {
            return mQuantity;
        }

        public void setQuantity(Double quantity) {
            mQuantity = quantity;
        }

        public String getQuantityUnitId() {
            return mQuantityUnitId;
        }

        public void setQuantityUnitId(String quantityUnitId) {
            mQuantityUnitId = quantityUnitId;
        }

        public String getBusinessObjectId() {
            return mBusinessObjectId;
        }

        public void setBusinessObjectId(String businessObjectId) {
            mBusinessObjectId = businessObjectId;
        }

        public GroupMetrics getGroupMetrics() {
            return mGroupMetrics;
        }

        public void setGroupMetrics(GroupMetrics groupMetrics) {
            mGroupMetrics = groupMetrics;
        }

        public Metrics getMetrics() {
            return mMetrics;
        }

        public void setMetrics(Metrics metrics) {
            mMetrics = metrics;
        }

        public StorageContainer getStorageContainer() {
            return mStorageContainer;
        }

        public void setStorageContainer(StorageContainer storageContainer) {
            mStorageContainer = storageContainer;
        }

        public Equipment getEquipment() {
            return mEquipment;
        }

        public void setEquipment(Equipment equipment) {
            mEquipment = equipment;
        }

        public Unit getQuantityUnit() {
            return mQuantityUnit;
        }

        public void setQuantityUnit(Unit quantityUnit) {
            mQuantityUnit = quantityUnit;
        }

        /**
         * Metrics has protected constructors, so code outside this package and its subclasses gets
         * instances through these factories.
         */
        public Metrics provideMetrics() {
            return new Metrics();
        }

        /**
         * Parses a flat JSON string into a Metrics. Unrecognized keys end up as quality metrics;
         * see the string constructor.
         */
        public Metrics provideMetrics(String metricsString) {
            return new Metrics(metricsString);
        }

        /**
         * Holds the per-load figures for one side: the transfer and account quantities with their
         * unit ids, moisture and area. Any other JSON keys are kept in a map of quality metrics.
         */
        public static class Metrics {

            @SerializedName("transfer_quantity")
            Double mTransferQuantity;

            @SerializedName("transfer_quantity_unit_id")
            String mTransferQuantityUnitId;

            /**
             * This resolved Unit is set independently of mTransferQuantityUnitId, and nothing here
             * keeps the two in sync. Its default is NO_UNIT, and the account unit below works the
             * same way.
             */
            transient Unit mTransferQuantityUnit = Unit.NO_UNIT;

            @SerializedName("percent_moisture")
            Double mPercentMoisture;

            @SerializedName("account_quantity_unit_id")
            String mAccountQuantityUnitId;

            transient Unit mAccountQuantityUnit = Unit.NO_UNIT;

            @SerializedName("account_quantity")
            Double mAccountQuantity;

            @SerializedName("area")
            Double mArea;

            @SerializedName("area_unit_id")
            String mAreaUnitId;

            /**
             * Because this map is transient, plain Gson never writes it; Serializer and toString
             * add its entries as top-level JSON keys. The map stays null until addQualityMetric or
             * setQualityMetrics runs.
             */
            transient HashMap<String, Object> mQualityMetrics;

            protected Metrics() {
            }

            private Metrics(Metrics metrics) {
                copy(metrics);
            }

            /**
             * Each known key is read when its value is not null and then removed even when it is
             * null. This leaves exactly the unrecognized keys, and each of those becomes a quality
             * metric, with JSON null turned into Java null. Example:
             * {"area":2.5,"area_unit_id":null,"protein":11} gives mArea=2.5, leaves mAreaUnitId
             * null and yields qualityMetrics {protein=11}. A malformed string or a non-numeric
             * quantity throws JSONException, which is swallowed: fields read before the failure
             * stay set, and later fields and quality metrics stay null.
             */
            protected Metrics(String metricsString) {
                try {
                    JSONObject object = new JSONObject(metricsString);
                    if (object.has("transfer_quantity")) {
                        if (!object.isNull("transfer_quantity")) {
                            mTransferQuantity = object.getDouble("transfer_quantity");
                        }
                        object.remove("transfer_quantity");
                    }
                    if (object.has("transfer_quantity_unit_id")) {
                        if (!object.isNull("transfer_quantity_unit_id")) {
                            mTransferQuantityUnitId = object.getString("transfer_quantity_unit_id");
                        }
                        object.remove("transfer_quantity_unit_id");
                    }
                    if (object.has("percent_moisture")) {
                        if (!object.isNull("percent_moisture")) {
                            mPercentMoisture = object.getDouble("percent_moisture");
                        }
                        object.remove("percent_moisture");
                    }
                    if (object.has("account_quantity_unit_id")) {
                        if (!object.isNull("account_quantity_unit_id")) {
                            mAccountQuantityUnitId = object.getString("account_quantity_unit_id");
                        }
                        object.remove("account_quantity_unit_id");
                    }
                    if (object.has("account_quantity")) {
                        if (!object.isNull("account_quantity")) {
                            mAccountQuantity = object.getDouble("account_quantity");
                        }
                        object.remove("account_quantity");
                    }
                    if (object.has("area")) {
                        if (!object.isNull("area")) {
                            mArea = object.getDouble("area");
                        }
                        object.remove("area");
                    }
                    if (object.has("area_unit_id")) {
                        if (!object.isNull("area_unit_id")) {
                            mAreaUnitId = object.getString("area_unit_id");
                        }
                        object.remove("area_unit_id");
                    }

                    // The keys left at this point are not standard metric fields. Each value keeps
                    // the Java type org.json parsed it as, such as a number, a String, a nested
                    // object or an array.
                    Iterator<String> qualityMetricKeys = object.keys();
                    while (qualityMetricKeys.hasNext()) {
                        String key = qualityMetricKeys.next();
                        addQualityMetric(key, object.get(key) == JSONObject.NULL ? null :  object.get(key));
                    }

                } catch (JSONException e) {
                }
            }

            /**
             * The quality map is copied into a new HashMap, so adding or removing keys on the copy
             * does not touch the source, though the values themselves are shared. The resolved
             * units are shared references, and a null source map stays null.
             */
            protected void copy(Metrics metrics) {
                mTransferQuantity = metrics.getTransferQuantity();
                mTransferQuantityUnitId = metrics.getTransferQuantityUnitId();
                mTransferQuantityUnit = metrics.getTransferQuantityUnit();
                mPercentMoisture = metrics.getPercentMoisture();
                mAccountQuantityUnitId = metrics.getAccountQuantityUnitId();
                mAccountQuantityUnit = metrics.getAccountQuantityUnit();
                mAccountQuantity = metrics.getAccountQuantity();
                mArea = metrics.getArea();
                mAreaUnitId = metrics.getAreaUnitId();
                if (metrics.getQualityMetrics() != null) {
                    mQualityMetrics = new HashMap<>(metrics.getQualityMetrics());
                }
            }

            public Double getTransferQuantity() {
                return mTransferQuantity;
            }

            public void setTransferQuantity(Double transferQuantity) {
                mTransferQuantity = transferQuantity;
            }

            public String getTransferQuantityUnitId() {
                return mTransferQuantityUnitId;
            }

            public void setTransferQuantityUnitId(String transferQuantityUnitId) {
                mTransferQuantityUnitId = transferQuantityUnitId;
            }

            public Double getPercentMoisture() {
                return mPercentMoisture;
            }

            public void setPercentMoisture(Double percentMoisture) {
                mPercentMoisture = percentMoisture;
            }

            public String getAccountQuantityUnitId() {
                return mAccountQuantityUnitId;
            }

            public void setAccountQuantityUnitId(String accountQuantityUnitId) {
                mAccountQuantityUnitId = accountQuantityUnitId;
            }

            public Double getAccountQuantity() {
                return mAccountQuantity;
            }

            public void setAccountQuantity(Double accountQuantity) {
                mAccountQuantity = accountQuantity;
            }

            public Double getArea() {
                return mArea;
            }

            public void setArea(Double area) {
                mArea = area;
            }

            public String getAreaUnitId() {
                return mAreaUnitId;
            }

            public void setAreaUnitId(String areaUnitId) {
                mAreaUnitId = areaUnitId;
            }

            public HashMap<String, Object> getQualityMetrics() {
                return mQualityMetrics;
            }

            public void setQualityMetrics(HashMap<String, Object> qualityMetrics) {
                mQualityMetrics = qualityMetrics;
            }

            /**
             * Creates the map on first use. A repeated key replaces the earlier value.
             */
            void addQualityMetric(String key, Object value) {
                if (mQualityMetrics == null) {
                    mQualityMetrics = new HashMap<>();
                }

                mQualityMetrics.put(key, value);
            }

            public Unit getTransferQuantityUnit() {
                return mTransferQuantityUnit;
            }

            public void setTransferQuantityUnit(Unit transferQuantityUnit) {
                mTransferQuantityUnit = transferQuantityUnit;
            }

            public Unit getAccountQuantityUnit() {
                return mAccountQuantityUnit;
            }

            public void setAccountQuantityUnit(Unit accountQuantityUnit) {
                mAccountQuantityUnit = accountQuantityUnit;
            }

            /**
             * Produces the flat JSON form that the string constructor reads back. The two quantity
             * unit ids are written only when non-empty, while the area unit id is written whenever
             * it is non-null, even if empty. Quality metrics are written last, so one whose key
             * matches a standard key replaces that value; null entries become JSON null. Example:
             * area 2.5 with {protein=null} gives {"area":2.5,"protein":null}. A NaN or infinite
             * double makes put throw; the exception is swallowed and the keys added so far are
             * returned.
             */
            public String toString() {
                JSONObject object = new JSONObject();
                try {
                    if (mTransferQuantity != null) {
                        object.put("transfer_quantity", mTransferQuantity);
                    }

                    if (!TextUtils.isEmpty(mTransferQuantityUnitId)) {
                        object.put("transfer_quantity_unit_id", mTransferQuantityUnitId);
                    }

                    if (mPercentMoisture != null) {
                        object.put("percent_moisture", mPercentMoisture);
                    }

                    if (!TextUtils.isEmpty(mAccountQuantityUnitId)) {
                        object.put("account_quantity_unit_id", mAccountQuantityUnitId);
                    }

                    if (mAccountQuantity != null) {
                        object.put("account_quantity", mAccountQuantity);
                    }

                    if (mArea != null) {
                        object.put("area", mArea);
                    }

                    if (mAreaUnitId != null) {
                        object.put("area_unit_id", mAreaUnitId);
                    }

                    if (mQualityMetrics != null) {
                        for (String key : mQualityMetrics.keySet()) {
                            if (mQualityMetrics.get(key) != null) {
                                object.put(key, mQualityMetrics.get(key));
                            } else {
                                object.put(key, JSONObject.NULL);
                            }
                        }
                    }

                } catch (JSONException ignored) {
                }

                return object.toString();
            }

            /**
             * Flattens the quality-metrics map into the same JSON object as the standard fields,
             * matching the layout the string constructor parses.
             */
            public static class Serializer implements JsonSerializer<Metrics> {
                @Override
                public JsonElement serialize(Metrics src, Type typeOfSrc, JsonSerializationContext context) {
                    // The inner Gson is new and has no custom adapters, so it writes the
                    // non-transient fields under their serialized names without re-entering this
                    // serializer. serializeNulls makes missing standard values appear as explicit
                    // nulls.
                    com.google.gson.JsonElement element = new GsonBuilder().serializeNulls().create().toJsonTree(src);
                    if (element.isJsonObject()) {
                        JsonObject jsonObject = element.getAsJsonObject();
                        // Add the quality metrics
                        if (src.mQualityMetrics != null) {
                            for (String key : src.mQualityMetrics.keySet()) {
                                if (src.mQualityMetrics.get(key) != null) {
                                    Object value = src.mQualityMetrics.get(key);
                                    // Only Double, Integer and String values are written. A
                                    // non-null value of any other type, such as a Long or a nested
                                    // object, adds no property. A key that matches a standard
                                    // field replaces it in the tree.
                                    if (value instanceof Double) {
                                        jsonObject.addProperty(key, (Double) value);
                                    } else if (value instanceof Integer) {
                                        jsonObject.addProperty(key, (Integer) value);
                                    } else if (value instanceof String) {
                                        jsonObject.addProperty(key, (String) value);
                                    }
                                } else {
                                    jsonObject.add(key, JsonNull.INSTANCE);
                                }
                            }
                        }
                    }
                    return element;
                }
            }
        }

        /**
         * Holds the load-level identifiers (load, ticket, bill of lading, lot) and the gross and
         * tare weights with their unit ids. The resolved tare and gross Units are transient and
         * default to NO_UNIT.
         */
        public static class GroupMetrics {

            @SerializedName("tare_quantity_unit_id")
            String mTareQuantityUnitId;

            transient Unit mTareQuantityUnit = Unit.NO_UNIT;

            @SerializedName("tare_quantity")
            Double mTareQuantity;

            @SerializedName("load_id")
            String mLoadId;

            @SerializedName("ticket_id")
            String mTicketId;

            @SerializedName("bol_id")
            String mBolId;

            @SerializedName("lot_id")
            String mLotId;

            @SerializedName("gross_quantity")
            Double mGrossQuantity;

            @SerializedName("gross_quantity_unit_id")
            String mGrossQuantityUnitId;

            transient Unit mGrossQuantityUnit = Unit.NO_UNIT;

            public GroupMetrics() {
            }

            private GroupMetrics(GroupMetrics groupMetrics) {
                copy(groupMetrics);
            }

            /**
             * Reads only the known keys; unlike Metrics, it keeps no unknown keys, and null values
             * leave their fields null. A JSONException from a malformed string or a non-numeric
             * weight is swallowed, keeping whatever was read before it.
             */
            public GroupMetrics(String groupMetricsString) {
                try {
                    JSONObject object = new JSONObject(groupMetricsString);
                    if (object.has("tare_quantity_unit_id")) {
                        if (!object.isNull("tare_quantity_unit_id")) {
                            mTareQuantityUnitId = object.getString("tare_quantity_unit_id");
                        }
                    }
                    if (object.has("tare_quantity")) {
                        if (!object.isNull("tare_quantity")) {
                            mTareQuantity = object.getDouble("tare_quantity");
                        }
                    }
                    if (object.has("load_id")) {
                        if (!object.isNull("load_id")) {
                            mLoadId = object.getString("load_id");
                        }
                    }
                    if (object.has("ticket_id")) {
                        if (!object.isNull("ticket_id")) {
                            mTicketId = object.getString("ticket_id");
                        }
                    }
                    if (object.has("bol_id")) {
                        if (!object.isNull("bol_id")) {
                            mBolId = object.getString("bol_id");
                        }
                    }
                    if (object.has("lot_id")) {
                        if (!object.isNull("lot_id")) {
                            mLotId = object.getString("lot_id");
                        }
                    }
                    if (object.has("gross_quantity")) {
                        if (!object.isNull("gross_quantity")) {
                            mGrossQuantity = object.getDouble("gross_quantity");
                        }
                    }
                    if (object.has("gross_quantity_unit_id")) {
                        if (!object.isNull("gross_quantity_unit_id")) {
                            mGrossQuantityUnitId = object.getString("gross_quantity_unit_id");
                        }
                    }
                } catch (JSONException ignored) {
                }
            }

            /**
             * Returns a new instance carrying only the load, ticket, bol and lot ids. The tare and
             * gross quantities and unit ids are null, and both resolved Units are NO_UNIT.
             */
            public GroupMetrics equipmentClone() {
                GroupMetrics newGroupMetrics = new GroupMetrics();
                newGroupMetrics.mLoadId = mLoadId;
                newGroupMetrics.mTicketId = mTicketId;
                newGroupMetrics.mBolId = mBolId;
                newGroupMetrics.mLotId = mLotId;
                return newGroupMetrics;
            }

            /**
             * Copies every field. The resolved tare and gross Units are shared references.
             */
            private void copy(GroupMetrics groupMetrics) {
                mTareQuantityUnitId = groupMetrics.getTareQuantityUnitId();
                mTareQuantityUnit = groupMetrics.getTareQuantityUnit();
                mTareQuantity = groupMetrics.getTareQuantity();
                mLoadId = groupMetrics.getLoadId();
                mTicketId = groupMetrics.getTicketId();
                mBolId = groupMetrics.getBolId();
                mLotId = groupMetrics.getLotId();
                mGrossQuantity = groupMetrics.getGrossQuantity();
                mGrossQuantityUnitId = groupMetrics.getGrossQuantityUnitId();
                mGrossQuantityUnit = groupMetrics.getGrossQuantityUnit();
            }

            public String getTareQuantityUnitId() {
                return mTareQuantityUnitId;
            }

            public void setTareQuantityUnitId(String tareQuantityUnitId) {
                mTareQuantityUnitId = tareQuantityUnitId;
            }

            public Double getTareQuantity() {
                return mTareQuantity;
            }

            public void setTareQuantity(Double tareQuantity) {
                mTareQuantity = tareQuantity;
            }

            public String getLoadId() {
                return mLoadId;
            }

            public void setLoadId(String loadId) {
                mLoadId = loadId;
            }

            public String getTicketId() {
                return mTicketId;
            }

            public void setTicketId(String ticketId) {
                mTicketId = ticketId;
            }

            public String getBolId() {
                return mBolId;
            }

            public void setBolId(String bolId) {
                mBolId = bolId;
            }

            public String getLotId() {
                return mLotId;
            }

            public void setLotId(String lotId) {
                mLotId = lotId;
            }

            public Double getGrossQuantity() {
                return mGrossQuantity;
            }

            public void setGrossQuantity(Double grossQuantity) {
                mGrossQuantity = grossQuantity;
            }

            public String getGrossQuantityUnitId() {
                return mGrossQuantityUnitId;
            }

            public void setGrossQuantityUnitId(String grossQuantityUnitId) {
                mGrossQuantityUnitId = grossQuantityUnitId;
            }

            public Unit getTareQuantityUnit() {
                return mTareQuantityUnit;
            }

            public void setTareQuantityUnit(Unit tareQuantityUnit) {
                mTareQuantityUnit = tareQuantityUnit;
            }

            public Unit getGrossQuantityUnit() {
                return mGrossQuantityUnit;
            }

            public void setGrossQuantityUnit(Unit grossQuantityUnit) {
                mGrossQuantityUnit = grossQuantityUnit;
            }

            /**
             * Writes string ids only when non-empty and weights only when non-null, so an empty
             * instance gives "{}". The output can be read back by the string constructor.
             */
            public String toString() {
                JSONObject object = new JSONObject();
                try {

                    if (!TextUtils.isEmpty(mTareQuantityUnitId)) {
                        object.put("tare_quantity_unit_id", mTareQuantityUnitId);
                    }

                    if (mTareQuantity != null) {
                        object.put("tare_quantity", mTareQuantity);
                    }

                    if (!TextUtils.isEmpty(mLoadId)) {
                        object.put("load_id", mLoadId);
                    }

                    if (!TextUtils.isEmpty(mTicketId)) {
                        object.put("ticket_id", mTicketId);
                    }

                    if (!TextUtils.isEmpty(mBolId)) {
                        object.put("bol_id", mBolId);
                    }

                    if (!TextUtils.isEmpty(mLotId)) {
                        object.put("lot_id", mLotId);
                    }

                    if (mGrossQuantity != null) {
                        object.put("gross_quantity", mGrossQuantity);
                    }

                    if (!TextUtils.isEmpty(mGrossQuantityUnitId)) {
                        object.put("gross_quantity_unit_id", mGrossQuantityUnitId);
                    }

                } catch (JSONException ignored) {
                }

                // A non-finite weight makes put throw inside the try block; in that case the
                // string holds only the keys added before it.
                return object.toString();
            }
        }
    }

    /**
     * Keeps the list of business object ids for which the load id should be used. Entries may be
     * bare ids or ids prefixed by a SelectionType, such as "from_" or "to_", which tells which
     * side they belong to.
     */
    public static class UiMessages {

        @SerializedName("use_load_id_in")
        List<String> mUseLoadIdIn;

        /**
         * Starts with an empty list. Gson uses a no-argument constructor when there is one, so
         * parsed JSON that lacks use_load_id_in still leaves a list here rather than null.
         */
        public UiMessages() {
            mUseLoadIdIn = new ArrayList<>();
        }

        private UiMessages(UiMessages uiMessages) {
            copy(uiMessages);
        }

        /**
         * The new list is independent of the source, keeps any duplicates and requires the source
         * list to be non-null.
         */
        private void copy(UiMessages uiMessages) {
            mUseLoadIdIn = new ArrayList<>(uiMessages.getUseLoadIdIn());
        }

        /**
         * Rebuilds the list through addUseLoadIdIn, so any duplicates in the source collapse to
         * one entry. The copy constructor keeps them.
         */
        public UiMessages getClone() {
            UiMessages clone = new UiMessages();

            for (String useLoadId : mUseLoadIdIn) {
                clone.addUseLoadIdIn(useLoadId);
            }

            return clone;
        }

        public List<String> getUseLoadIdIn() {
            return mUseLoadIdIn;
        }

        /**
         * With a type, returns a new list holding only the entries with that prefix, prefix
         * removed. Example: ["from_7","to_9","3"] with DESTINATION gives ["9"]. With a null type,
         * returns the live list itself, so changing the result changes this object.
         */
        public List<String> getUseLoadIdIn(SelectionType type) {
            if (type != null) {
                List<String> modifiedList = new ArrayList<>();
                for (String useLoadId : mUseLoadIdIn) {
                    if (!TextUtils.isEmpty(useLoadId) && useLoadId.startsWith(type.getPrefix())) {
                        modifiedList.add(useLoadId.substring(type.getPrefix().length(), useLoadId.length()));
                    }
                }
                return modifiedList;
            }

            return mUseLoadIdIn;
        }

        /**
         * Skips a value already present, so entries added through this method stay unique.
         */
        public void addUseLoadIdIn(String useLoadId) {
            if (!mUseLoadIdIn.contains(useLoadId)) {
                mUseLoadIdIn.add(useLoadId);
            }
        }

        /**
         * Stores the prefixed form. Example: ("9", ORIGIN) stores "from_9", and a null type stores
         * "9" unchanged.
         */
        public void addUseLoadIdIn(String useLoadId, SelectionType type) {
            if (type != null) {
                addUseLoadIdIn(type.getPrefix() + useLoadId);
            } else {
                addUseLoadIdIn(useLoadId);
            }
        }

        /**
         * With a type, removes every entry equal to the prefix followed by useLoadId, so
         * ("42", DESTINATION) removes "to_42". Without a type, removes the exact bare string only.
         */
        public void removeUseLoadIdIn(String useLoadId, SelectionType type) {
            if (type != null) {
                Iterator<String> useLoadIdIterator = mUseLoadIdIn.iterator();
                while (useLoadIdIterator.hasNext()) {
                    String next = useLoadIdIterator.next();
                    if (!TextUtils.isEmpty(next) && next.equals(type.getPrefix() + useLoadId)) {
                        useLoadIdIterator.remove();
                    }
                }
            } else {
                // ArrayList.remove(Object) drops only the first entry equal to useLoadId. Prefixed
                // entries are never matched by a bare id here.
                mUseLoadIdIn.remove(useLoadId);
            }
        }

        public void removeUseLoadIdIn(String useLoadId) {
            removeUseLoadIdIn(useLoadId, null);
        }

        /**
         * With a type, compares against the prefix-stripped ids, so ("9", DESTINATION) finds a
         * stored "to_9". Without a type, compares against the raw entries, so "9" does not match
         * "to_9".
         */
        public boolean containsUseLoadIdIn(String useLoadId, SelectionType type) {
            return getUseLoadIdIn(type).contains(useLoadId);
        }

        public boolean containsUseLoadIdIn(String useLoadId) {
            return containsUseLoadIdIn(useLoadId, null);
        }

        /**
         * Checks the raw entries, so only an id stored without a prefix answers true. A business
         * object id saved as "from_" or "to_" plus the id does not match here.
         */
        public boolean shouldUseLoadIdFor(String business_object_id) {
            return getUseLoadIdIn().contains(business_object_id);
        }

        /**
         * Each constant supplies the string prefixed to ids that belong to the origin or the
         * destination side.
         */
        public enum SelectionType {
            ORIGIN("from_"),
            DESTINATION("to_")
            ;
            private final String mPrefix;

            SelectionType(String prefix) {
                mPrefix = prefix;
            }

            public String getPrefix() {
                return mPrefix;
            }
        }
    }
}
