/*
 * Holds a product applied on a work order, with the same area, quantity and rate fields as a
 * mixture, keyed by product id. It has no accessors, so its fields are reached within the package
 * or by Gson.
 */
package com.taltevik.workorders.networking.model;

import com.google.gson.annotations.SerializedName;

public class WorkOrderProduct extends Base {

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("work_order_id")
    String mWorkOrderId;

    @SerializedName("area_covered")
    Double mAreaCovered;

    @SerializedName("area_covered_unit_id")
    String mAreaCoveredUnitId;

    @SerializedName("quantity_applied")
    Double mQuantityApplied;

    @SerializedName("quantity_applied_unit_id")
    String mQuantityAppliedUnitId;

    @SerializedName("applied_rate")
    Rate mAppliedRate;

    @SerializedName("product_id")
    String mProductId;
}
