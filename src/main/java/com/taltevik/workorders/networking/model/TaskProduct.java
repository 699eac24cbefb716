/*
 * Holds one planned product line of a task: the task id, the product id, the prescribed quantity
 * and the prescribed rate. It is read from JSON through GSON and stored through a DBManager via
 * save and load. The Product object itself is transient, so after deserialization or a database
 * load only mProductId is set until setProduct attaches a Product. Until then getInputName returns
 * an empty string and getProductType returns the unknown label, while getUnitConfig and
 * getGenericInput return null. The TaskPrescription methods give callers the planned area, rate,
 * latest modify date and unit conversion data, so products and seeds can be handled alike.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.R;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link TaskProduct} represents a join between {@link Task} and {@link Product}.  It stores information
 * about the planned rate and quantity for the combination of Task and Product.
 */
public class TaskProduct extends Base implements DBManageable<TaskProduct>, TaskPrescription
{

    @SerializedName("task_id")
    String mTaskId;

    @SerializedName("prescribed_rate")
    Rate mPrescribedRate;

    @SerializedName("product_id")
    String mProductId;

    @SerializedName("create_date")
    String mCreateDate;

    /**
     * Not serialized by GSON; only the constructor or setProduct fills it, and equality and
     * hashing rely on mProductId instead.
     */
    transient Product mProduct;

    // Used for GSON deserialization
    public TaskProduct()
    {
    }

    /**
     * Quantity and its unit are not set here, so mQuantityPrescribed stays null and the unit stays
     * NO_UNIT. A null product leaves both mProductId and mProduct null rather than failing.
     */
    public TaskProduct(String mSQLID, Product mProduct, String mTaskId, Rate mPrescribedRate)
    {
        super();

        this.mId = mSQLID;
        this.mTaskId = mTaskId;
        this.mPrescribedRate = mPrescribedRate;

        if (mProduct != null)
        {
            this.mProductId = mProduct.getId();
            this.mProduct = mProduct;
        }
    }

    @Override
    public ContentValues save(DBManager manager)
    {
        // The DBManager decides which fields are written, and the ContentValues it returns are
        // handed straight back to the caller.
        ContentValues contentValues = manager.save(this);
        return contentValues;
    }

    @Override
    public TaskProduct load(DBManager manager, Cursor data)
    {
        // Fills this instance in place from the cursor row and returns it, so a caller can load
        // into a fresh instance in one expression.
        manager.load(data, this);
        return this;
    }

    public String getTaskId()
    {
        return mTaskId;
    }

    public void setTaskId(String mTaskId)
    {
        this.mTaskId = mTaskId;
    }

    public Double getQuantityPrescribed()
    {
        return mQuantityPrescribed;
    }

    @Override
    public void setQuantityPrescribed(Double mQuantityPrescribed)
    {
        this.mQuantityPrescribed = mQuantityPrescribed;
    }

    public String getQuantityPrescribedUnitsId()
    {
        return mQuantityPrescribedUnitsId;
    }

    public void setQuantityPrescribedUnitsId(String mQuantityPrescribedUnitsId)
    {
        this.mQuantityPrescribedUnitsId = mQuantityPrescribedUnitsId;
    }

    public Rate getPrescribedRate()
    {
        return mPrescribedRate;
    }

    public void setPrescribedRate(Rate mPrescribedRate)
    {
        this.mPrescribedRate = mPrescribedRate;
    }

    public String getCreateDate()
    {
        return mCreateDate;
    }

    public void setCreateDate(String mCreateDate)
    {
        this.mCreateDate = mCreateDate;
    }

    public String getProductId()
    {
        return mProductId;
    }

    public void setProductId(String mProductId)
    {
        this.mProductId = mProductId;
    }

    public Product getProduct()
    {
        return mProduct;
    }

    public void setProduct(Product mProduct)
    {
        this.mProduct = mProduct;
    }

    public Unit getQuantityPrescribedUnit()
    {
        return mQuantityPrescribedUnit;
    }

    public void setQuantityPrescribedUnit(Unit mQuantityPrescribedUnit)
    {
        this.mQuantityPrescribedUnit = mQuantityPrescribedUnit;
    }

    /**
     * Transient and defaulting to NO_UNIT, so a deserialized or loaded object has a non-null unit
     * until a setter replaces it. Only mQuantityPrescribedUnitsId carries the unit through JSON.
     */
    transient Unit mQuantityPrescribedUnit = Unit.NO_UNIT;

    @SerializedName("quantity_prescribed")
    Double mQuantityPrescribed;

    @SerializedName("quantity_prescribed_units_id")
    String mQuantityPrescribedUnitsId;


    //region UI helpers

    public String getProductType(Context context)
    {
        // Starts with the localized unknown label, so a row without an attached product still
        // shows text.
        String t = context.getString(R.string.unknown);

        if (mProduct != null)
        {
            t = mProduct.getType().translate(context);
        }

        return t;
    }

    //endregion

    //region TaskPrescription Implementation

    @Override
    public InputType getInputType()
    {
        return InputType.Product;
    }

    @Override
    public String getInputName()
    {
        String name = "";
        if (mProduct != null)
        {
            name = mProduct.getInputName();
        }

        return name;
    }

    @Override
    public PlannedArea getPlannedArea()
    {
        // Built fresh on each call from the current quantity and unit. The quantity is null when
        // it was never set, for example after the four-argument constructor.
        return new PlannedArea(mQuantityPrescribed, mQuantityPrescribedUnit);
    }

    @Override
    public Rate getPlannedRate()
    {
        return mPrescribedRate;
    }

    @Override
    public String getLastUpdated()
    {
        // Gathers the join's own modify date and the rate's modify date, skipping null or empty
        // values. With neither present the method returns null.
        List<String> dates = new ArrayList<>();

        // Task Product Join Date
        if (!TextUtils.isEmpty(mModifyDate))
        {
            dates.add(mModifyDate);
        }

        if (mPrescribedRate != null)
        {
            // Rate Date
            if (!TextUtils.isEmpty(mPrescribedRate.getModifyDate()))
            {
                dates.add(mPrescribedRate.getModifyDate());
            }
        }

        String lastUpdated = null;
        if (!dates.isEmpty())
        {
            // The first entry after sorting with the flag set to false is returned. With a single
            // date, for example only mModifyDate set, that date is returned as it is.
            DateTimeUtils.SortDates(dates, false);
            lastUpdated = dates.get(0);
        }
        return lastUpdated;
    }

    @Override
    public GenericInput getGenericInput()
    {
        return mProduct;
    }

    //endregion

    //region Object Overrides

    @Override
    public boolean equals(Object obj)
    {
        boolean e = false;

        if (obj != null && obj instanceof TaskProduct)
        {
            // Equality uses only the product id. Two joins for the same product on different tasks
            // compare equal, and two with null product ids also compare equal.
            e = TextUtils.equals(mProductId, ((TaskProduct)obj).mProductId);
        }

        return e;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same field that equals compares, so equal objects land in the same bucket; a
        // null id hashes to 0.
        return mProductId != null ? mProductId.hashCode() : 0;
    }


    @Override
    public Unit getDisplayUnit()
    {
        Unit u = Unit.NO_UNIT;

        // The rate's numerator unit is the display unit; without a rate the result is NO_UNIT.
        if (mPrescribedRate != null)
        {
            u = mPrescribedRate.getNumeratorUnit();
        }

        return u;
    }

    @Override
    public ConversionContext getConversionContext(Unit... displayUnits)
    {
        List<Unit> displayUnitsList = null;
        // Explicit units take precedence. With no arguments the list holds only getDisplayUnit(),
        // so a rate whose numerator unit is U yields [U]. Arrays.asList gives a fixed-size list,
        // which cannot be grown later.
        if (displayUnits.length > 0)
        {
            displayUnitsList = Arrays.asList(displayUnits);
        }
        else
        {
            displayUnitsList = new ArrayList<Unit>(){{
               add(getDisplayUnit());
            }};
        }

        // The product is null here when none is attached, and FromProduct receives it unchanged.
        return ConversionContext.FromProduct(mProduct, displayUnitsList);
    }

    /**
     * Null when no product is attached.
     */
    @Override
    public UnitConfig getUnitConfig()
    {
        return mProduct != null ? mProduct.getUnitConfig() : null;
    }

    @Override
    public List<String> getInputComponents()
    {
        // Products report no component list, so callers get null rather than an empty list.
        return null;
    }

    //endregion
}
