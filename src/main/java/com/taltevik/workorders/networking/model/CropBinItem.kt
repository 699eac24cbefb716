/*
 * Gson model of one crop bin that maps snake_case JSON keys onto fields; capacity and balance
 * values stay strings, and proportionUsed, remainingCapacity, totalCapacity and currentBalance may
 * be null.
 */
package com.taltevik.workorders.networking.model

import com.google.gson.annotations.SerializedName

data class CropBinItem(

    @SerializedName(value = "bin_id")
    val id: String,

    @SerializedName(value = "last_updated")
    val lastUpdatedString: String,

    @SerializedName(value = "proportion_in_use")
    val proportionUsed: Float?,

    @SerializedName("remaining_capacity")
    val remainingCapacity: String?,

    @SerializedName("total_capacity")
    val totalCapacity: String?,

    @SerializedName("current_balance")
    val currentBalance: String?,

    @SerializedName("location_id")
    val locationId: String,

    @SerializedName(value = "crop_product_id")
    val cropProductId: String,

    @SerializedName(value = "details")
    val details: BinDetails
)
