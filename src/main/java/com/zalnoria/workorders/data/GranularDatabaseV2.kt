/*
 * Defines a SQLDelight database with query objects for crop bins, crop transfers and photos, and
 * transaction support inherited from Transacter.
 */
package com.zalnoria.workorders.data

import com.taltevik.workorders.data.Crop_binQueries
import com.taltevik.workorders.data.Crop_transferQueries
import com.taltevik.workorders.data.PhotosQueries
import com.zalnoria.workorders.data.data.schema
import com.zalnoria.workorders.data.data.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface GranularDatabaseV2: Transacter {

	val crop_binQueries: Crop_binQueries

	val crop_transferQueries: Crop_transferQueries

	val photosQueries: PhotosQueries
    companion object {
        /**
         * The operator lets callers write GranularDatabaseV2(driver).
         */
        operator fun invoke(driver: SqlDriver): GranularDatabaseV2 = GranularDatabaseV2::class.newInstance(driver)

		/**
		 * Declared as a getter, so the schema is looked up again on every access.
		 */
		val Schema: SqlDriver.Schema get() = GranularDatabaseV2::class.schema
    }
}
