/*
 * Links a task to a mixture with a prescribed rate and quantity, and presents that link through
 * TaskPrescription as an input name, planned area, planned rate and last-update date. From builds
 * a new link from a mixture's default rate, while the constructors take ids and rate directly.
 * Most display values are read through the attached Mixture, so they change when setMixture is
 * called. The prescribed unit is transient, so only its id travels in JSON.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaskMixture extends Base implements DBManageable<TaskMixture>, TaskPrescription {
    public TaskMixture() {
        super();
    }

    /**
     * Sets only ids and rate; mMixture stays null, so getInputName returns an empty string and
     * getLastUpdated sees only this link's and the rate's dates.
     */
    public TaskMixture(String taskMixtureId, String mixtureId, Rate prescribedRate) {
        this.mId = taskMixtureId;
        this.mMixtureId = mixtureId;
        this.mPrescribedRate = prescribedRate;
    }

    public TaskMixture(String taskMixtureId, Mixture mixture, String taskId, Rate prescribedRate) {
        // A null mixture gives a null mixture id instead of throwing.
        this(taskMixtureId, mixture == null? null : mixture.getId(), prescribedRate);
        this.mMixture = mixture;
        this.mTaskId = taskId;
    }

    /**
     * The mixture and its default rate must be non-null; the create date copies the modify date so
     * both hold the same instant, and the rate is taken from clone() of the default.
     */
    public static TaskMixture From(Mixture mixture, String taskId) {
        TaskMixture result = new TaskMixture();
        result.setId(UUID.randomUUID().toString());
        result.setModifyDate(DateTimeUtils.DatetimeISONow());
        result.setCreateDate(result.getModifyDate());
        result.setPrescribedRate(mixture.getDefaultRate().clone());
        result.setTaskId(taskId);
        result.setMixtureId(mixture.getId());
        result.setMixture(mixture);
        return result;
    }

    @Override public ContentValues save(DBManager manager) { return manager.save(this); }
    @Override public TaskMixture load(DBManager manager, Cursor cursor) { manager.load(cursor, this); return this; }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public Double getQuantityPrescribed() {
        return mQuantityPrescribed;
    }

    @Override
    public void setQuantityPrescribed(Double mQuantityPrescribed) {
        this.mQuantityPrescribed = mQuantityPrescribed;
    }

    public String getQuantityPrescribedUnitsId() {
        return mQuantityPrescribedUnitsId;
    }

    public void setQuantityPrescribedUnitsId(String mQuantityPrescribedUnitsId) {
        this.mQuantityPrescribedUnitsId = mQuantityPrescribedUnitsId;
    }

    public Rate getPrescribedRate() {
        return mPrescribedRate;
    }

    public void setPrescribedRate(Rate mPrescribedRate) {
        this.mPrescribedRate = mPrescribedRate;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public String getMixtureId() {
        return mMixtureId;
    }

    public void setMixtureId(String mMixtureId) {
        this.mMixtureId = mMixtureId;
    }

    public Mixture getMixture() {
        return mMixture;
    }

    public void setMixture(Mixture mMixture) {
        this.mMixture = mMixture;

        // Keeps mMixtureId in step with the object; passing null clears the object but leaves the
        // old id.
        if (mMixture != null) {
            this.mMixtureId = mMixture.getId();
        }
    }

    public Unit getQuantityPrescribedUnit() {
        return mQuantityPrescribedUnit;
    }

    public void setQuantityPrescribedUnit(Unit mQuantityPrescribedUnit) {
        this.mQuantityPrescribedUnit = mQuantityPrescribedUnit;
    }

    @Override public InputType getInputType() {
        return InputType.Mixture;
    }

    @Override public String getInputName() {
        // The display name when non-empty, else the plain name; an empty string, not null, when no
        // mixture is attached.
        return mMixture != null?
                !TextUtils.isEmpty(mMixture.getDisplayName())? mMixture.getDisplayName() : mMixture.getName() :
                "";
    }

    @Override
    public UnitConfig getUnitConfig() {
        return null;
    }

    @Override public PlannedArea getPlannedArea() {
        // Builds a new PlannedArea on each call from the quantity and its unit, which stays
        // NO_UNIT unless set in code because it is not read from JSON.
        return new PlannedArea(mQuantityPrescribed, mQuantityPrescribedUnit);
    }

    @Override public Rate getPlannedRate() {
        return mPrescribedRate;
    }

    @Override public String getLastUpdated() {
        // Collects the non-empty modify dates of this link, its rate, the mixture and the
        // mixture's default rate, plus every mixture product's modify date without an empty check,
        // then returns the first after DateTimeUtils.SortDates(dates, false); null when nothing
        // was collected.
        List<String> dates = new ArrayList<>();

        if (!TextUtils.isEmpty(mModifyDate)) {
            dates.add(mModifyDate);
        }
        if (mPrescribedRate != null && !TextUtils.isEmpty(mPrescribedRate.getModifyDate())) {
            dates.add(mPrescribedRate.getModifyDate());
        }
        if (mMixture != null) {
            if (!TextUtils.isEmpty(mMixture.getModifyDate())) {
                dates.add(mMixture.getModifyDate());
            }
            if (mMixture.getDefaultRate() != null && !TextUtils.isEmpty(mMixture.getDefaultRate().getModifyDate())) {
                dates.add(mMixture.getDefaultRate().getModifyDate());
            }
            for (MixtureProduct mixtureProduct : mMixture.getMixtureProducts()) {
                dates.add(mixtureProduct.getModifyDate());
            }
        }

        if (!dates.isEmpty()) {
            DateTimeUtils.SortDates(dates, false);
            return dates.get(0);
        }

        return null;
    }

    @Override
    public GenericInput getGenericInput() {
        return getMixture();
    }

    @Override public List<String> getInputComponents() {
        return getMixture() != null? getMixture().getInputComponents() : null;
    }

    @Override public List<String> getInputComponents(Context context) {
        return getMixture() != null? getMixture().getInputComponents(context) : null;
    }

    @Override public Unit getDisplayUnit() {
        // The rate's numerator unit when a rate exists, else NO_UNIT.
        return mPrescribedRate != null? mPrescribedRate.getNumeratorUnit() : Unit.NO_UNIT;
    }

    @Override public ConversionContext getConversionContext(Unit... units) {
        // Ignores the given units and always returns NO_CONTEXT.
        return ConversionContext.NO_CONTEXT;
    }

    @SerializedName("task_id") String mTaskId;
    @SerializedName("mixture_id") String mMixtureId;
    @SerializedName("quantity_prescribed") Double mQuantityPrescribed;
    @SerializedName("quantity_prescribed_units_id") String mQuantityPrescribedUnitsId;
    /**
     * transient keeps Gson from reading or writing this unit, so only mQuantityPrescribedUnitsId
     * travels in JSON and the field starts as NO_UNIT.
     */
    transient Unit mQuantityPrescribedUnit = Unit.NO_UNIT;
    @SerializedName("prescribed_rate") Rate mPrescribedRate;
    @SerializedName("mixture") Mixture mMixture;
    @SerializedName("create_date") String mCreateDate;
}
