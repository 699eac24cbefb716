/*
 * Saves, deletes and lists sync errors through a ContentLoader built from the application context
 * rather than the context passed in.
 */
package com.taltevik.workorders.sync.log

import android.content.Context
import com.taltevik.workorders.networking.model.SyncError
import com.taltevik.workorders.provider.ContentLoader
import com.taltevik.workorders.utils.getSyncError

class ErrorReporterLoader(appContext: Context) : ReporterLoader<SyncError> {
    private val contentLoader = ContentLoader(appContext.applicationContext)

    override fun save(item: SyncError) {
        contentLoader.saveSyncError(item)
    }

    override fun remove(item: SyncError) {
        contentLoader.removeSyncError(item)
    }

    override fun getAll(): List<SyncError> {
        val allErrorsCursor = contentLoader.getAllSyncErrors()
        // Walks the single cursor row by row until it is exhausted
        return generateSequence {
            // A null cursor, or moveToNext returning false, gives null and ends the sequence. Rows
            // that getSyncError maps to null are dropped, and the cursor is closed once the list
            // is built.
            allErrorsCursor
                ?.takeUnless { !it.moveToNext() }
        }
            .mapNotNull { it.getSyncError() }
            .toList()
            .also { allErrorsCursor?.close() }
    }
}
