package com.taltevik.workorders.data

import android.app.Application
import com.zalnoria.workorders.data.GranularDatabaseV2
import com.squareup.sqldelight.android.AndroidSqliteDriver

object GranularDatabaseV2Manager {

    private const val DB_FILENAME = "granular_business_database.db"
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var database: GranularDatabaseV2


    @JvmStatic
    fun init(application: Application) {
        // Uses Schema to create the file when it does not yet exist.
        val driver = AndroidSqliteDriver(
            schema = GranularDatabaseV2.Schema,
            context = application.applicationContext,
            name = DB_FILENAME
        )

        database = GranularDatabaseV2(driver)
    }


    @JvmStatic
    fun clear() {
        // Before adding delete all in each of the tables make sure that the DB has a table
        database.crop_transferQueries.deleteAll()
        database.crop_binQueries.deleteAll()
        database.photosQueries.deleteAll()
    }
}
