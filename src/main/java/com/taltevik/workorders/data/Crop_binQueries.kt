/*
 * Crop_binQueries declares the queries on the crop bin table, extending SQLDelight's Transacter so
 * several calls can be grouped in one transaction. Each select exists twice: one version takes a
 * mapper lambda that receives a row's nine columns in table order and returns any non-null type,
 * and the other yields Crop_bin rows. The returned Query objects run only when executed, for
 * example through executeAsList.
 */
package com.taltevik.workorders.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface Crop_binQueries : Transacter {
    fun <T : Any> selectCropBinByProductionCycleId(production_cycle_id: String?, mapper: (bin_id: String, last_update: String?, proportion_in_use: Float?, remaining_capacity: String?, total_capacity: String?, current_balance: String?, location_id: String?, crop_product_id: String?, production_cycle_id: String?) -> T): Query<T>

    /**
     * Takes a nullable production_cycle_id, so callers may pass null as the filter value.
     */
    fun selectCropBinByProductionCycleId(production_cycle_id: String?): Query<Crop_bin>

    fun <T : Any> selectCropBinById(bin_id: String, mapper: (bin_id: String, last_update: String?, proportion_in_use: Float?, remaining_capacity: String?, total_capacity: String?, current_balance: String?, location_id: String?, crop_product_id: String?, production_cycle_id: String?) -> T): Query<T>

    /**
     * bin_id is the only non-null column, so this lookup takes a non-null key.
     */
    fun selectCropBinById(bin_id: String): Query<Crop_bin>

    fun <T : Any> selectAllCropBins(mapper: (bin_id: String, last_update: String?, proportion_in_use: Float?, remaining_capacity: String?, total_capacity: String?, current_balance: String?, location_id: String?, crop_product_id: String?, production_cycle_id: String?) -> T): Query<T>

    fun selectAllCropBins(): Query<Crop_bin>

    /**
     * Takes every column as a separate argument, in the same order as the Crop_bin constructor.
     */
    fun upsertCropBin(
        bin_id: String,
        last_update: String?,
        proportion_in_use: Float?,
        remaining_capacity: String?,
        total_capacity: String?,
        current_balance: String?,
        location_id: String?,
        crop_product_id: String?,
        production_cycle_id: String?
    )

    /**
     * Used by GranularDatabaseV2Manager.clear together with the other tables' deleteAll calls.
     */
    fun deleteAll()

    fun deleteById(bin_id: String)
}
