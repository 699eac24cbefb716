package com.zalnoria.workorders.data

import com.taltevik.workorders.data.Crop_binQueries
import com.taltevik.workorders.data.Crop_transferQueries
import com.taltevik.workorders.data.PhotosQueries
import com.zalnoria.workorders.data.data.getSchema
import com.zalnoria.workorders.data.data.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface GranularDatabaseV2: Transacter {

	fun getCrop_binQueries(): Crop_binQueries

	fun getCrop_transferQueries(): Crop_transferQueries

	fun getPhotosQueries(): PhotosQueries
    companion object {
        /**
         * Operator invoke lets callers construct the database as GranularDatabaseV2(driver), the
         * same call syntax as a constructor.
         */
        operator fun invoke(driver: SqlDriver): GranularDatabaseV2 = newInstance(GranularDatabaseV2::class, driver)

		/**
		 * Schema for this database class, passed to a driver to create or migrate tables.
		 */
		fun getSchema(): SqlDriver.Schema = getSchema(GranularDatabaseV2::class)
    }
}
