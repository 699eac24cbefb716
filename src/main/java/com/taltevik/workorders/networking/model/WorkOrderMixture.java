/*
 * Carries one mixture applied on a work order, as Gson maps it from JSON: the area covered and the
 * quantity applied, each with its own unit id, the applied Rate, and the mixture id. It only holds
 * values, with accessors and no persistence or parceling of its own.
 */
package com.taltevik.workorders.networking.model;

import com.google.gson.annotations.SerializedName;

public class WorkOrderMixture extends Base {

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("work_order_id")
    String mWorkOrderId;

    /**
     * A boxed Double, so an area missing from the JSON stays null rather than reading as 0. The
     * unit id below is needed to interpret the number.
     */
    @SerializedName("area_covered")
    Double mAreaCovered;

    @SerializedName("area_covered_unit_id")
    String mAreaCoveredUnitId;

    /**
     * Also boxed, so null means the quantity was not given. It is read together with
     * mQuantityAppliedUnitId.
     */
    @SerializedName("quantity_applied")
    Double mQuantityApplied;

    @SerializedName("quantity_applied_unit_id")
    String mQuantityAppliedUnitId;

    /**
     * The applied rate arrives as a nested JSON object that Gson maps to a Rate.
     */
    @SerializedName("applied_rate")
    Rate mAppliedRate;

    @SerializedName("mixture_id")
    String mMixtureId;

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getWorkOrderId() {
        return mWorkOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        mWorkOrderId = workOrderId;
    }

    public Double getAreaCovered() {
        return mAreaCovered;
    }

    public void setAreaCovered(Double areaCovered) {
        mAreaCovered = areaCovered;
    }

    public String getAreaCoveredUnitId() {
        return mAreaCoveredUnitId;
    }

    public void setAreaCoveredUnitId(String areaCoveredUnitId) {
        mAreaCoveredUnitId = areaCoveredUnitId;
    }

    public Double getQuantityApplied() {
        return mQuantityApplied;
    }

    public void setQuantityApplied(Double quantityApplied) {
        mQuantityApplied = quantityApplied;
    }

    public String getQuantityAppliedUnitId() {
        return mQuantityAppliedUnitId;
    }

    public void setQuantityAppliedUnitId(String quantityAppliedUnitId) {
        mQuantityAppliedUnitId = quantityAppliedUnitId;
    }

    public Rate getAppliedRate() {
        return mAppliedRate;
    }

    public void setAppliedRate(Rate appliedRate) {
        mAppliedRate = appliedRate;
    }

    public String getMixtureId() {
        return mMixtureId;
    }

    public void setMixtureId(String mixtureId) {
        mMixtureId = mixtureId;
    }
}
