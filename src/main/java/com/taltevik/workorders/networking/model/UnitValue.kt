/*
 * Pairs an optional unit id with an optional numeric value, read from the JSON keys unit_id and
 * value.
 */
package com.taltevik.workorders.networking.model

import com.google.gson.annotations.SerializedName

data class UnitValue(
    @field:SerializedName("unit_id")
    val unitId: String?,

    @field:SerializedName("value")
    val value: Double?
)
