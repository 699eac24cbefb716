/*
 * Holds a bin's production cycle id, read by Gson from "production_cycle_id".
 */
package com.taltevik.workorders.networking.model

import com.google.gson.annotations.SerializedName

data class BinDetails(
    @SerializedName(value = "production_cycle_id")
    val productionCycleId: String
)
