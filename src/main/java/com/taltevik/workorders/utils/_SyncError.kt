/*
 * Converts sync error records between database cursor rows, JSON objects and the SyncError model,
 * and derives a hash from a list's ids. The cursor and JSON readers return null instead of
 * throwing when a field is missing or malformed.
 */
package com.taltevik.workorders.utils

import android.database.Cursor
import com.taltevik.workorders.networking.model.SyncError
import org.json.JSONException
import org.json.JSONObject

fun Cursor.getSyncError(): SyncError? {
    return try {
        SyncError(
            CursorUtils.getString(this, "entity_name"),
            CursorUtils.getString(this, "url"),
            CursorUtils.getString(this, "json_body"),
            CursorUtils.getInt(this, "signal_level"),
            CursorUtils.getLong(this, "date_epoch_millis"),
            CursorUtils.getString(this, "error_msg"),
            CursorUtils.getInt(this, "count")
        ).apply {
            // The id is not a constructor argument, so it is set after construction from the same
            // row.
            id = CursorUtils.getString(this@getSyncError, "id")
        }
    } catch (ignored: Exception) {
        null
    }
}

@Throws(JSONException::class)
fun SyncError.toJson(): JSONObject {
    return JSONObject().apply {
        put("entity_name", this@toJson.entityName)
        put("url", this@toJson.url)
        put("json_body", this@toJson.jsonBody)
        put("signal_level", this@toJson.signalLevel)
        put("date_epoch_millis", this@toJson.dateEpochMillis)
        // The error text goes under the key "message" rather than the cursor's "error_msg" column,
        // and toSyncError reads it back from "message".
        put("message", this@toJson.errorMsg)
        put("count", this@toJson.count)
    }
}

/**
 * A JSON round trip loses the id, because neither toJson nor this reader carries it.
 */
fun JSONObject.toSyncError(): SyncError? {
    return try {
        SyncError(
            this.getString("entity_name"),
            this.getString("url"),
            this.getString("json_body"),
            this.getInt("signal_level"),
            this.getLong("date_epoch_millis"),
            this.getString("message"),
            this.getInt("count")
        )
    } catch (ignored: JSONException) {
        null
    }
}

/**
 * Joins every id in list order and hashes the result, so reordering the same errors can change the
 * value.
 */
fun MutableList<SyncError>.uniqueId() = this.map { it.id }.fold("") { acc, i -> acc + i }.hashCode()
