/*
 * Holds one planned seed line of a task: the task id, the seed id, the prescribed quantity with
 * its unit id, and the prescribed rate. It is read from JSON through GSON and stored through a
 * DBManager via save and load. Unlike the product join, the Seed object is serialized under the
 * seed key, while the Unit object is transient and only its id travels. The TaskPrescription
 * methods give the name, planned area, rate, latest modify date, display unit and conversion
 * context. Each falls back to an empty string, NO_UNIT or null when the seed or rate is missing.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link TaskSeed} represents a join between {@link Task} and {@link Seed}.  It stores information
 * about the planned rate and quantity for the combination of Task and Seed.
 */
public class TaskSeed extends Base implements DBManageable<TaskSeed>, TaskPrescription
{

    @SerializedName("task_id")
    String mTaskId;

    @SerializedName("quantity_prescribed")
    Double mQuantityPrescribed;

    @SerializedName("quantity_prescribed_units_id")
    String mQuantityPrescribedUnitsId;

    @SerializedName("prescribed_rate")
    Rate mPrescribedRate;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("seed_id")
    String mSeedId;

    /**
     * Serialized along with the ids, so a payload that includes the seed fills it directly.
     * Equality and hashing still use only mSeedId.
     */
    @SerializedName("seed")
    Seed mSeed;

    public TaskSeed()
    {
    }

    /**
     * Takes ids only, so mSeed stays null. The unit object stays at its NO_UNIT default even when
     * a units id is given.
     */
    public TaskSeed(String mSQLID, String mSeedId, String mTaskId, Double mQuantityPrescribed, String mQuantityPrescribedUnitsId, Rate mPrescribedRate)
    {
        super();

        this.mId = mSQLID;
        this.mSeedId = mSeedId;
        this.mTaskId = mTaskId;
        this.mQuantityPrescribed = mQuantityPrescribed;
        this.mQuantityPrescribedUnitsId = mQuantityPrescribedUnitsId;
        this.mPrescribedRate = mPrescribedRate;
    }

    /**
     * Derives the ids from the objects, passing null for a null seed or unit, and then keeps the
     * objects as well. A null unit becomes NO_UNIT, so getPlannedArea never receives a null unit
     * from this path.
     */
    public TaskSeed(String mSQLID, Seed mSeed, String mTaskId, Double mQuantityPrescribed, Unit mQuantityPrescribedUnit, Rate mPrescribedRate)
    {
        this(mSQLID,
             mSeed != null ? mSeed.getId() : null,
             mTaskId,
             mQuantityPrescribed,
             mQuantityPrescribedUnit != null ? mQuantityPrescribedUnit.getId() : null,
             mPrescribedRate
             );

        this.mSeed = mSeed;
        this.mQuantityPrescribedUnit = mQuantityPrescribedUnit != null ? mQuantityPrescribedUnit : Unit.NO_UNIT;
    }

    @Override
    public ContentValues save(DBManager manager)
    {
        ContentValues contentValues = manager.save(this);
        return contentValues;
    }

    @Override
    public TaskSeed load(DBManager manager, Cursor data)
    {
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

    public String getSeedId()
    {
        return mSeedId;
    }

    public void setSeedId(String mSeedId)
    {
        this.mSeedId = mSeedId;
    }

    public Seed getSeed()
    {
        return mSeed;
    }

    public void setSeed(Seed mSeed)
    {
        this.mSeed = mSeed;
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
     * Defaults to NO_UNIT on every construction path, but setQuantityPrescribedUnit can still
     * store null.
     */
    transient Unit mQuantityPrescribedUnit = Unit.NO_UNIT;

    //region TaskPrescription Implementation

    @Override
    public InputType getInputType()
    {
        return InputType.Seed;
    }

    @Override
    public String getInputName()
    {
        // Returns an empty string rather than null when no seed is attached.
        String name = "";
        if (mSeed != null)
        {
            name = mSeed.getInputName();
        }

        return name;
    }

    @Override
    public PlannedArea getPlannedArea()
    {
        // A new object is built on each call from the current quantity and unit.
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
        // Collects the join's modify date and the rate's modify date, ignoring null or empty
        // values. Null is returned when neither exists.
        List<String> dates = new ArrayList<>();

        // Task Seed Join Date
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
            // The first entry after sorting with the flag set to false is the result. For example,
            // when only the rate has a date, the rate's date is returned.
            DateTimeUtils.SortDates(dates, false);
            lastUpdated = dates.get(0);
        }
        return lastUpdated;
    }

    @Override
    public GenericInput getGenericInput()
    {
        return mSeed;
    }

    //endregion

    //region Object Overrides

    @Override
    public boolean equals(Object obj)
    {
        boolean e = false;

        if (obj != null && obj instanceof TaskSeed)
        {
            // Equality uses only the seed id and ignores the task id, rate and quantity. Two
            // objects with null seed ids compare equal.
            e = TextUtils.equals(mSeedId, ((TaskSeed)obj).mSeedId);
        }

        return e;
    }

    @Override
    public int hashCode()
    {
        // Matches equals by hashing only the seed id, with 0 for null.
        return mSeedId != null ? mSeedId.hashCode() : 0;
    }

    @Override
    public Unit getDisplayUnit()
    {
        Unit u = Unit.NO_UNIT;

        // The display unit comes from the seed's default inventory unit, not from the rate;
        // without a seed it is NO_UNIT.
        if (mSeed != null)
        {
            u = mSeed.getDefaultInventoryUnit();
        }

        return u;
    }

    @Override
    public ConversionContext getConversionContext(Unit... displayUnits)
    {

        List<Unit> displayUnitsList = null;
        // Explicit units are used as given, in a fixed-size list. With none, the default is the
        // rate's numerator unit or NO_UNIT, which is not the same as getDisplayUnit. For example,
        // a seed inventoried in U1 with a rate in U2 gives a display unit of U1 but a default
        // conversion list of [U2].
        if (displayUnits.length > 0)
        {
            displayUnitsList = Arrays.asList(displayUnits);
        }
        else
        {
            displayUnitsList = new ArrayList<Unit>(){{
                add(mPrescribedRate != null ? mPrescribedRate.getNumeratorUnit() : Unit.NO_UNIT);
            }};
        }

        // The seed is null when none is attached, and it is passed to FromSeed unchanged.
        return ConversionContext.FromSeed(mSeed, displayUnitsList);
    }

    @Override
    public UnitConfig getUnitConfig()
    {
        UnitConfig unitConfig = null;

        if (mSeed != null)
        {
            // Null when no seed is attached, otherwise the seed's own unit configuration.
            unitConfig = mSeed.getUnitConfig();
        }

        return unitConfig;
    }

    @Override
    public List<String> getInputComponents()
    {
        // Seeds report no component list, so callers get null rather than an empty list.
        return null;
    }

    //endregion
}
