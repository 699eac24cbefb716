/*
 * Crop_transfer holds one row describing a crop load moved between storage containers. It records
 * the origin and destination container ids and names, the product, cycle and contract ids, the
 * operator and equipment names, and the quantities and moisture as text.
 */
package com.taltevik.workorders.data

/**
 * transfer_id is the only non-null field; dates, quantities and moisture are all nullable Strings.
 */
data class Crop_transfer (
    val transfer_id: String,
    val origin_storage_container_id: String?,
    val destination_storage_container_id: String?,
    val displayable_load_name: String?,
    val production_cycle_id: String?,
    val crop_product_id: String?,
    val transfer_date: String?,
    val origin_name: String?,
    val destination_name: String?,
    val operator_name: String?,
    val equipment_name: String?,
    val net_quantity: String?,
    val final_quantity: String?,
    val destination_moisture: String?,
    val contract_id: String?,
) {
    override fun toString(): String {
        // trimMargin strips everything up to each leading '|', so the result has one field per
        // line between "Crop_transfer [" and "]".
        return """
      |Crop_transfer [
      |  transfer_id: $transfer_id
      |  origin_storage_container_id: $origin_storage_container_id
      |  destination_storage_container_id: $destination_storage_container_id
      |  displayable_load_name: $displayable_load_name
      |  production_cycle_id: $production_cycle_id
      |  crop_product_id: $crop_product_id
      |  transfer_date: $transfer_date
      |  origin_name: $origin_name
      |  destination_name: $destination_name
      |  operator_name: $operator_name
      |  equipment_name: $equipment_name
      |  net_quantity: $net_quantity
      |  final_quantity: $final_quantity
      |  destination_moisture: $destination_moisture
      |  contract_id: $contract_id
      |]
    """.trimMargin()
    }
}
