package com.taltevik.workorders.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries of the crop_transfer table. The mapper receives the columns in table order; the overload
 * without a mapper returns them as Crop_transfer.
 */
interface Crop_transferQueries : Transacter {
    /**
     * Transfers that leave or enter a bin: the first id is matched against the origin, the second
     * against the destination.
     */
    fun <T : Any> selectCropTransferByBinId(origin_storage_container_id: String, destination_storage_container_id: String, mapper: (transfer_id: String, origin_storage_container_id: String?, destination_storage_container_id: String?, displayable_load_name: String?, production_cycle_id: String?, crop_product_id: String?, transfer_date: String?, origin_name: String?, destination_name: String?, operator_name: String?, equipment_name: String?, net_quantity: String?, final_quantity: String?, destination_moisture: String?, contract_id: String?) -> T): Query<T>

    fun selectCropTransferByBinId(origin_storage_container_id: String, destination_storage_container_id: String): Query<Crop_transfer>

    fun upsertCropTransfer(
        transfer_id: String,
        origin_storage_container_id: String?,
        destination_storage_container_id: String?,
        displayable_load_name: String?,
        production_cycle_id: String?,
        crop_product_id: String?,
        transfer_date: String?,
        origin_name: String?,
        destination_name: String?,
        operator_name: String?,
        equipment_name: String?,
        net_quantity: String?,
        final_quantity: String?,
        destination_moisture: String?,
        contract_id: String?
    )

    fun deleteAll()
}
