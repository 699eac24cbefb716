/*
 * Models the transfer of an input (a seed, product or mixture) from an input storage to a task. It
 * is serialized with Gson, stored through DBManager, and exposed to the rest of the app through
 * the Actual interface. FromActual builds a complete new transfer from an Actual and its work
 * order, while fromSMP builds a bare one from just an input. The input table name decides which of
 * the transient seed, product or mixture fields the type-dependent methods consult, and any other
 * name makes them throw IllegalStateException. Gson skips the transient input objects and units,
 * so whoever builds or loads a transfer must set them.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class InputApplicationTransfer extends TransferBase
        implements DBManageable<InputApplicationTransfer>, Actual
{
    @SerializedName("application_rate") Rate mApplicationRate;
    @SerializedName("input_id") String mInputId;
    @SerializedName("input_table_name") String mInputTableName;
    @SerializedName("attributes") Attributes mInputApplicationAttributes;

    /**
     * These hold the resolved input object and its units; only the one matching the input table
     * name is read by the getters below.
     */
    transient Seed mSeed;
    transient Product mProduct;
    transient Mixture mMixture;
    /**
     * Both units start as NO_UNIT, so getActualArea and getActualTotal report NO_UNIT until a
     * caller sets them, even when the metrics already hold unit ids.
     */
    transient Unit mAreaUnit = Unit.NO_UNIT;
    transient Unit mTransferQuantityUnit = Unit.NO_UNIT;

    public InputApplicationTransfer() { }
    public InputApplicationTransfer(InputApplicationTransfer from) {
        copy(from);
    }

    // Save Methods and Required Overrides
    @Override public ContentValues save(DBManager dbManager) {
        // Unlike the read-only models, this type can be written: saving is handed to DBManager,
        // and the ContentValues it returns are passed back.
        return dbManager.save(this);
    }
    @Override public InputApplicationTransfer load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }
    @Override public void copy(TransferBase from) {
        // Does nothing when from is not an InputApplicationTransfer, not even the base copy. The
        // rate is duplicated through its clone and the attributes through Attributes.copy, so both
        // must be non-null on the source. The transient input objects and units are not carried
        // over, so a copy needs them set again before the input-dependent methods are used.
        if (from instanceof InputApplicationTransfer) {
            super.copy(from);
            InputApplicationTransfer inputAppFrom = (InputApplicationTransfer) from;
            mApplicationRate = inputAppFrom.getApplicationRate().clone();
            mInputId = inputAppFrom.mInputId;
            mInputTableName = inputAppFrom.mInputTableName;
            mInputApplicationAttributes = inputAppFrom.mInputApplicationAttributes.copy();
        }
    }

    public Rate getApplicationRate() {
        return mApplicationRate;
    }
    public void setApplicationRate(Rate mApplicationRate) {
        this.mApplicationRate = mApplicationRate;
    }
    public String getInputId() {
        return mInputId;
    }
    public void setInputId(String mInputId) {
        this.mInputId = mInputId;
    }
    public String getInputTableName() {
        return mInputTableName;
    }
    public void setInputTableName(String mInputTableName) {
        this.mInputTableName = mInputTableName;
    }
    public Attributes getInputApplicationAttributes() {
        return mInputApplicationAttributes;
    }
    public void setInputApplicationAttributes(Attributes mInputApplicationAttributes) {
        this.mInputApplicationAttributes = mInputApplicationAttributes;
    }
    public Seed getSeed() {
        return mSeed;
    }
    public void setSeed(Seed mSeed) {
        this.mSeed = mSeed;
    }
    public Product getProduct() {
        return mProduct;
    }
    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }
    public Mixture getMixture() {
        return mMixture;
    }
    public void setMixture(Mixture mMixture) {
        this.mMixture = mMixture;
    }
    public Unit getAreaUnit() {
        return mAreaUnit;
    }
    public void setAreaUnit(Unit mAreaUnit) {
        this.mAreaUnit = mAreaUnit;
    }
    public Unit getTransferQuantityUnit() {
        return mTransferQuantityUnit;
    }
    public void setTransferQuantityUnit(Unit mTransferQuantityUnit) {
        this.mTransferQuantityUnit = mTransferQuantityUnit;
    }

    // Actual Interface
    @Override
    public Area getActualArea() {
        // Area is reported only when the destination, its metrics, its area value and its area
        // unit id all exist. The result uses the transient mAreaUnit, not a unit looked up from
        // that id, and any gap gives an Area with a null value and NO_UNIT.
        return mTo != null && mTo.getMetrics() != null
                && mTo.getMetrics().getArea() != null
                && !TextUtils.isEmpty(mTo.getMetrics().getAreaUnitId())
                    ? new Area(mTo.getMetrics().getArea(), mAreaUnit)
                    : new Area(null, Unit.NO_UNIT);
    }

    @Override
    public Total getActualTotal() {
        // Follows the same rule as getActualArea, using the transfer quantity and its unit id and
        // pairing them with mTransferQuantityUnit.
        return mTo != null && mTo.getMetrics() != null
                && mTo.getMetrics().getTransferQuantity() != null
                && !TextUtils.isEmpty(mTo.getMetrics().getTransferQuantityUnitId())
                    ? new Total(mTo.getMetrics().getTransferQuantity(), mTransferQuantityUnit)
                    : new Total(null, Unit.NO_UNIT);
    }

    @Override
    public Rate getActualRate() {
        // Returns the stored rate itself, which is null, for example, for a transfer built by
        // fromSMP from a seed or product.
        return mApplicationRate;
    }

    @Override
    public InputType getInputType() {
        // The input table name must be exactly product, seed or mixture, and anything else throws;
        // a null name makes the switch itself throw a NullPointerException.
        switch (mInputTableName) {
            case "product":
                return InputType.Product;
            case "seed":
                return InputType.Seed;
            case "mixture":
                return InputType.Mixture;
            default:
                throw new IllegalStateException("An Input Application Transfer must have an input");
        }
    }

    @Override
    public String getInputName() {
        // Each branch gives an empty string when the matching input object has not been set.
        switch (getInputType()) {
            case Seed:
                return mSeed != null ? mSeed.getDisplayName() : "";
            case Product:
                return mProduct != null ? mProduct.getDisplayName() : "";
            case Mixture:
                // A mixture falls back to its plain name when its display name is empty, and with
                // no mixture set the result is empty.
                String mixtureName = "";
                if (mMixture != null) {
                    if (!TextUtils.isEmpty(mMixture.getDisplayName())) {
                        mixtureName = mMixture.getDisplayName();
                    } else {
                        mixtureName = mMixture.getName();
                    }
                }
                return mixtureName;
            default:
                throw new IllegalStateException("An Input Application Transfer must have an input");
        }
    }

    @Override
    public GenericInput getGenericInput() {
        // Returns the transient object for the current input type, which is null if it was never
        // set.
        switch (getInputType()) {
            case Seed:
                return mSeed;
            case Product:
                return mProduct;
            case Mixture:
                return mMixture;
            default:
                throw new IllegalStateException("An Input Application Transfer must have an input");
        }
    }

    @Override
    public List<String> getInputComponents() {
        // Only mixtures have components, so for seed or product inputs, or when no mixture is set,
        // the result is null.
        return getMixture() != null ? getMixture().getInputComponents() : null;
    }

    @Override
    public List<String> getInputComponents(Context context) {
        return getMixture() != null ? getMixture().getInputComponents(context) : null;
    }

    @Override
    public String getLastUpdated() {
        // Gathers the transfer's own modify date, its rate's, and for a mixture input the
        // mixture's, its default rate's and each mixture product's. Empty dates are skipped,
        // except those of mixture products, which are added as they are.
        List<String> modDates = new ArrayList<>();
        if (!TextUtils.isEmpty(mModifyDate)) {
            modDates.add(mModifyDate);
        }
        if (mApplicationRate != null
                && !TextUtils.isEmpty(mApplicationRate.getModifyDate())) {
            modDates.add(mApplicationRate.getModifyDate());
        }

        if (getInputType() == InputType.Mixture && mMixture != null) {
            if (!TextUtils.isEmpty(mMixture.getModifyDate())) {
                modDates.add(mMixture.getModifyDate());
            }
            if (mMixture.getDefaultRate() != null
                    && !TextUtils.isEmpty(mMixture.getDefaultRate().getModifyDate())) {
                modDates.add(mMixture.getDefaultRate().getModifyDate());
            }
            for (MixtureProduct mixtureProduct : mMixture.getMixtureProducts()) {
                modDates.add(mixtureProduct.getModifyDate());
            }
        }

        String lastUpdated = null;
        if (!modDates.isEmpty()) {
            // The first entry in the order DateTimeUtils.SortDates leaves the list in is returned;
            // with no dates at all the result stays null.
            DateTimeUtils.SortDates(modDates, false);
            lastUpdated = modDates.get(0);
        }

        return lastUpdated;

    }

    // Static Methods
    public static InputApplicationTransfer FromActual(Actual actual,
                                                      WorkOrder actualWorkOrder,
                                                      ValueUnit liquidTotal)
            throws InvalidObjectException
    {
        // Validate the work order and the actual
        if (actualWorkOrder == null
                || TextUtils.isEmpty(actualWorkOrder.getId()) // WO Required Fields
                || (actualWorkOrder.getTask() == null
                    || TextUtils.isEmpty(actualWorkOrder.getTask().getId()))
                || actual == null)
        {
            // Rejects a missing work order, a work order without an id, a missing task or a task
            // without an id, or a null actual.
            throw new InvalidObjectException("Invalid WorkOrder");
        }


        // Create an input application transfer
        InputApplicationTransfer inputApp = new InputApplicationTransfer();
        // Each new transfer gets a random UUID, and the modify, transfer and create dates share
        // one timestamp taken once, so all three are identical.
        inputApp.setId(UUID.randomUUID().toString());                               // id
        inputApp.setModifyDate(DateTimeUtils.DatetimeISONow());                     // modify_date
        inputApp.setTransferDate(inputApp.getModifyDate());                         // transfer_date
        inputApp.setCreateDate(inputApp.getModifyDate());                           // create_date
        inputApp.setContext("input.application");                                   // context
        inputApp.setWorkOrderId(actualWorkOrder.getId());                           // work_order_id
        inputApp.setInputTableName(actual.getInputType().toString());               // input_table_name
        inputApp.setType("physical");                                               // type

        // The rate taken from the actual is stamped with its own new UUID and a second, separately
        // taken timestamp, so the actual must supply a non-null rate.
        inputApp.setApplicationRate(actual.getActualRate());                        // application_rate
        inputApp.getApplicationRate().setId(UUID.randomUUID().toString());
        inputApp.getApplicationRate().setModifyDate(DateTimeUtils.DatetimeISONow());

        // Fresh attributes, so include_in_accounts starts as true.
        inputApp.setInputApplicationAttributes(new Attributes());                   // attributes

        // The destination side is the work order's task, with its quantities taken from the
        // actual's total.
        FromTo to = new FromTo();                                                   // to
        inputApp.setTo(to);
        to.setBusinessObjectId(actualWorkOrder.getTask().getId());                  // to.business_object_id
        to.setBusinessObjectClass("task");                                          // to.business_object_class
        to.setNodeId(actualWorkOrder.getTask().getNodeId());                        // to.node_id
        to.setGroupMetrics(new FromTo.GroupMetrics());                              // to.group_metrics
        to.setQuantity(actual.getActualTotal().getValue());                         // to.quantity
        to.setQuantityUnitId(actual.getActualTotal().getUnit().getId());            // to.quantity_unit_id

        FromTo.Metrics toMetrics = new FromTo.Metrics();                            // to.metrics
        to.setMetrics(toMetrics);
        // When a liquid total is given it replaces the account quantity and unit, while the
        // transfer quantity stays the actual's total. For example, a total of 20 with a liquid
        // total of 150 gives a transfer quantity of 20 and an account quantity of 150, each with
        // its own unit.
        if (liquidTotal == null) {
            toMetrics.setAccountQuantity(actual.getActualTotal().getValue());       // to.metrics.account_quantity
            toMetrics.setAccountQuantityUnitId(actual.getActualTotal().getUnit().getId()); // to.metrics.account_quantity_unit_id
        } else {
            toMetrics.setAccountQuantity(liquidTotal.getValue());       // to.metrics.account_quantity
            toMetrics.setAccountQuantityUnitId(liquidTotal.getUnit().getId()); // to.metrics.account_quantity_unit_id
        }
        toMetrics.setTransferQuantity(actual.getActualTotal().getValue());          // to.metrics.transfer_quantity
        toMetrics.setTransferQuantityUnitId(actual.getActualTotal().getUnit().getId()); // to.metrics.transfer_quantity_unit_id
        // Area is recorded only on the destination metrics; the source metrics below get no area.
        toMetrics.setArea(actual.getActualArea().getValue());                       // to.metrics.area
        toMetrics.setAreaUnitId(actual.getActualArea().getUnit().getId());          // to.metrics.area_unit_id


        // The source side is the task's default input storage; its id and node id stay null when
        // the task has none.
        FromTo from = new FromTo();                                                 // from
        inputApp.setFrom(from);
        from.setBusinessObjectId(actualWorkOrder.getTask().getDefaultInputStorage() != null
                ? actualWorkOrder.getTask().getDefaultInputStorage().getId() : null);// from.business_object_id
        from.setBusinessObjectClass("input_storage");                               // from.business_object_class
        from.setNodeId(actualWorkOrder.getTask().getDefaultInputStorage() != null
                ? actualWorkOrder.getTask().getDefaultInputStorage().getNodeId() : null); // from.node_id
        from.setGroupMetrics(new FromTo.GroupMetrics());                            // from.group_metrics
        from.setQuantity(actual.getActualTotal().getValue());                       // from.quantity
        from.setQuantityUnitId(actual.getActualTotal().getUnit().getId());          // from.quantity_unit_id

        FromTo.Metrics fromMetrics = new FromTo.Metrics();                          // from.metrics
        from.setMetrics(fromMetrics);
        // Applies the same account-quantity rule as the destination side.
        if (liquidTotal == null) {
            fromMetrics.setAccountQuantity(actual.getActualTotal().getValue());       // from.metrics.account_quantity
            fromMetrics.setAccountQuantityUnitId(actual.getActualTotal().getUnit().getId()); // from.metrics.account_quantity_unit_id
        } else {
            fromMetrics.setAccountQuantity(liquidTotal.getValue());       // from.metrics.account_quantity
            fromMetrics.setAccountQuantityUnitId(liquidTotal.getUnit().getId()); // from.metrics.account_quantity_unit_id
        }
        fromMetrics.setTransferQuantity(actual.getActualTotal().getValue());        // from.metrics.transfer_quantity
        fromMetrics.setTransferQuantityUnitId(actual.getActualTotal().getUnit().getId()); // from.metrics.transfer_quantity_unit_id

        // The input object is stored according to its runtime class. Anything that is not a seed
        // or product is cast to Mixture, so a null generic input leaves both the mixture and the
        // input id null.
        if (actual.getGenericInput() instanceof Seed) {
            inputApp.setSeed((Seed) actual.getGenericInput());
            inputApp.setInputId(inputApp.getSeed().getId());                        // input_id
        } else if (actual.getGenericInput() instanceof Product) {
            inputApp.setProduct((Product) actual.getGenericInput());
            inputApp.setInputId(inputApp.getProduct().getId());                     // input_id
        } else {
            inputApp.setMixture((Mixture) actual.getGenericInput());
            inputApp.setInputId(inputApp.getMixture() != null
                    ? inputApp.getMixture().getId() : null);                        // input_id
        }

        // The transient units are set from the actual, so getActualArea and getActualTotal on the
        // new transfer report them instead of NO_UNIT.
        inputApp.setTransferQuantityUnit(actual.getActualTotal().getUnit());
        inputApp.setAreaUnit(actual.getActualArea().getUnit());

        return inputApp;
    }

    public static InputApplicationTransfer fromSMP(GenericInput genericInput) {
        // Builds a transfer that holds only the input, its table name and its id, with no id of
        // its own, no dates and no from or to; a null or unrecognized input gives an empty
        // transfer. Only a mixture also sets the application rate, taken from its default rate.
        InputApplicationTransfer thisMatchedTransfer = new InputApplicationTransfer();

        if (genericInput != null) {
            if (genericInput instanceof Seed) {
                thisMatchedTransfer
                        .setInputTableName(InputType.Seed.toString());
                thisMatchedTransfer
                        .setSeed((Seed) genericInput);
                thisMatchedTransfer
                        .setInputId(thisMatchedTransfer.getSeed().getId());
            } else if (genericInput instanceof Product) {
                thisMatchedTransfer
                        .setInputTableName(InputType.Product.toString());
                thisMatchedTransfer
                        .setProduct((Product) genericInput);
                thisMatchedTransfer
                        .setInputId(thisMatchedTransfer.getProduct()
                                .getId());
            } else if (genericInput instanceof Mixture) {
                thisMatchedTransfer
                        .setInputTableName(InputType.Mixture.toString());
                thisMatchedTransfer
                        .setMixture((Mixture) genericInput);
                thisMatchedTransfer
                        .setInputId(thisMatchedTransfer.getMixture()
                                .getId());
                thisMatchedTransfer
                        .setApplicationRate(thisMatchedTransfer.getMixture()
                                .getDefaultRate());

            }
        }

        return thisMatchedTransfer;
    }


    @Override public String toString() {
        // Serializes the whole transfer with Gson, which leaves out the transient input objects
        // and units.
        return new Gson().toJson(this);
    }
    /**
     * Identity is the id alone; an empty id hashes to 0.
     */
    @Override public int hashCode() {
        return !TextUtils.isEmpty(mId) ? mId.hashCode() : 0;
    }
    @Override public boolean equals(Object obj) {
        // Two transfers are equal when their ids match, including when both are null; any other
        // object is compared by the superclass's equals.
        if (obj != null && obj instanceof InputApplicationTransfer) {
            return TextUtils.equals(mId, ((InputApplicationTransfer) obj).mId);
        }
        return super.equals(obj);
    }

    @Override
    public Unit getDisplayUnit() {
        // The rate's numerator unit is used unless it is NO_UNIT. Otherwise the input's default
        // application unit is used, or for a mixture its default rate's numerator unit, with
        // NO_UNIT when that object is missing.
        if (mApplicationRate != null && mApplicationRate.getNumeratorUnit() != Unit.NO_UNIT) {
            return mApplicationRate.getNumeratorUnit();
        }
        switch (getInputType()) {
            case Seed:
                return mSeed != null ? mSeed.getDefaultApplicationUnit() : Unit.NO_UNIT;
            case Product:
                return mProduct != null ? mProduct.getDefaultApplicationUnit() : Unit.NO_UNIT;
            case Mixture:
                return mMixture != null && mMixture.getDefaultRate() != null
                        ? mMixture.getDefaultRate().getNumeratorUnit()
                        : Unit.NO_UNIT;
            default:
                throw new IllegalStateException("An Input Application Transfer must have an input");
        }
    }

    @Override
    public ConversionContext getConversionContext(Unit... contextUnits) {
        List<Unit> units;
        // With no units passed, the application rate's numerator unit becomes the single context
        // unit, so the rate must be set in that case.
        if (contextUnits.length > 0) {
            units = Arrays.asList(contextUnits);
        } else {
            units = new ArrayList<Unit>() {{ add(mApplicationRate.getNumeratorUnit()); }};
        }
        switch (getInputType()) {
            case Seed:
                return ConversionContext.FromSeed(mSeed, units);
            case Product:
                return ConversionContext.FromProduct(mProduct, units);
            case Mixture:
                // Mixtures get no conversion context, whatever units were passed.
                return ConversionContext.NO_CONTEXT;
            default:
                throw new IllegalStateException("An Input Application Transfer must have an input");
        }
    }

    @Override
    public UnitConfig getUnitConfig() {
        // For seed and product inputs the transient object must be set, because it is dereferenced
        // without a check; mixtures give null.
        switch (getInputType()) {
            case Seed:
                return mSeed.getUnitConfig();
            case Product:
                return mProduct.getUnitConfig();
            case Mixture:
                return null;
            default:
                throw new IllegalStateException("An Input Application Transfer must have an input");
        }
    }

    // Class to wrap all attributes
    public static class Attributes {
        @SerializedName("template_mixture_id")                      String mTemplateMixtureId;
        @SerializedName("resource_api_work_order_id")               String mResourceApiWorkOrderId;
        /**
         * Defaults to true, both for a new Attributes and for JSON that lacks the key, as long as
         * Gson creates the object through the no-argument constructor.
         */
        @SerializedName("include_in_accounts")                      Boolean mIncludeInAccounts = true;

        public Attributes() { }
        public Attributes copy() {
            // Copies each field in turn; the fields are Strings and a Boolean, so the copy shares
            // no mutable state with the source.
            Attributes attributesClone = new Attributes();
            attributesClone.mTemplateMixtureId = mTemplateMixtureId;
            attributesClone.mResourceApiWorkOrderId = mResourceApiWorkOrderId;
            attributesClone.mIncludeInAccounts = mIncludeInAccounts;
            return attributesClone;
        }

        public String getTemplateMixtureId() {
            return mTemplateMixtureId;
        }
        public void setTemplateMixtureId(String templateMixtureId) {
            this.mTemplateMixtureId = templateMixtureId;
        }
        public String getResourceApiWorkOrderId() {
            return mResourceApiWorkOrderId;
        }
        public void setResourceApiWorkOrderId(String resourceApiWorkOrderId) {
            this.mResourceApiWorkOrderId = resourceApiWorkOrderId;
        }
        public Boolean getIncludeInAccounts() {
            return mIncludeInAccounts;
        }
        public void setIncludeInAccounts(Boolean includeInAccounts) {
            this.mIncludeInAccounts = includeInAccounts;
        }

        @Override public String toString() {
            return new Gson().toJson(this);
        }
    }
}
