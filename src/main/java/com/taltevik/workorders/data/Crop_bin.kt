/*
 * Crop_bin holds one row of crop bin data: a required bin_id plus nullable capacity, balance,
 * location, product and production cycle fields.
 */
package com.taltevik.workorders.data

/**
 * Only bin_id is non-null; every quantity is kept as a String, except proportion_in_use, which is
 * a Float.
 */
data class Crop_bin (
    val bin_id: String,
    val last_update: String?,
    val proportion_in_use: Float?,
    val remaining_capacity: String?,
    val total_capacity: String?,
    val current_balance: String?,
    val location_id: String?,
    val crop_product_id: String?,
    val production_cycle_id: String?,
) {
    override fun toString(): String {
        // trimMargin removes each line's indent up to and including the leading '|', giving one
        // line per field; a null field prints as "null".
        return """
      |Crop_bin [
      |  bin_id: $bin_id
      |  last_update: $last_update
      |  proportion_in_use: $proportion_in_use
      |  remaining_capacity: $remaining_capacity
      |  total_capacity: $total_capacity
      |  current_balance: $current_balance
      |  location_id: $location_id
      |  crop_product_id: $crop_product_id
      |  production_cycle_id: $production_cycle_id
      |]
    """.trimMargin()
    }
}
