/*
 * Records one reported sync failure, with Gson key names, and hands row conversion to DBManager.
 * Equality and hashing use only an id joined from entity name, url and error message, so repeat
 * reports match whatever their date, body or count.
 */
package com.taltevik.workorders.networking.model

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName

/**
 * Data Class used to store reported errors
 */
data class SyncError(

    @field:SerializedName(NAME_ENTITY_NAME)
    var entityName: String,

    @field:SerializedName(NAME_URL)
    var url: String,

    @field:SerializedName(NAME_JSON_BODY)
    var jsonBody: String,

    @field:SerializedName(NAME_SIGNAL_LEVEL)
    var signalLevel: Int,

    @field:SerializedName(NAME_DATE_MILLIS)
    var dateEpochMillis: Long,

    @field:SerializedName(NAME_ERROR_MSG)
    var errorMsg: String,

    /**
     * How many times this same error message has been reported for this url & entityName.
     */
    @field:SerializedName(NAME_COUNT)
    var count: Int

) : Base(), DBManageable<SyncError>{

    init {
        // Set once at construction; e.g. "Order", "/orders", "Timeout" give "Order/ordersTimeout".
        id = entityName + url + errorMsg
    }

    companion object {
        const val NAME_ENTITY_NAME = "entity_name"
        const val NAME_URL = "url"
        const val NAME_JSON_BODY = "json_body"
        const val NAME_SIGNAL_LEVEL = "signal_level"
        const val NAME_DATE_MILLIS = "date_epoch_millis"
        const val NAME_ERROR_MSG = "message"
        const val NAME_COUNT = "count"
    }

    override fun save(manager: DBManager): ContentValues {
        return manager.save(this)
    }

    override fun load(manager: DBManager, cursor: Cursor): SyncError {
        // Fills this instance in place.
        manager.load(cursor, this)
        return this
    }

    override fun equals(other: Any?): Boolean {
        return try {
            val error = other as SyncError
            // A null or non-SyncError argument fails the cast and yields false; an empty id never
            // equals anything.
            id.isNotEmpty() && id == error.id
        }catch (ex:Exception){false}
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
