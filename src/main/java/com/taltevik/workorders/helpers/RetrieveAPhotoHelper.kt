/*
 * Looks up, off the main thread, the newest scale-ticket photo stored for each transfer id,
 * assigns it to that transfer's scaleTicket, then passes the id-to-photo map to the callback on
 * the main dispatcher. Transfers are mutated before the callback runs.
 */
package com.taltevik.workorders.helpers

import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.networking.model.Transfer
import com.taltevik.workorders.sync.log.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Grabs [Photo]s from the database and attaches them to valid [Transfer]s
 */
object RetrieveAPhotoHelper {

    /**
     * Finds the [Photo] attached to the provided [Transfer]s and calls the callback with the found [Photo]s
     */
    @JvmStatic
    fun attachPhotosToHaulingLoads(
        transfers: List<Transfer>,
        onPhotosLoaded: (photoByTransferId: Map<String, Photo>) -> Unit
    ) {
        val transferIds = transfers.map { it.id }

        CoroutineScope(Dispatchers.IO).launch {
            val photosMap = getPhotosFromDb(transferIds)

            // Transfers with no entry in the map keep whatever scaleTicket they already had.
            for (transfer in transfers) {
                photosMap[transfer.id]?.let {
                    transfer.scaleTicket = it
                }
            }

            withContext(Dispatchers.Main) {
                onPhotosLoaded(photosMap)
            }
        }

    }

    private fun getPhotosFromDb(transferIds: List<String>): Map<String, Photo> {
        val photosMap = mutableMapOf<String, Photo>()
        // An exception stops the loop but is only reported, so photos found before the failure are
        // still returned.
        try {
            GranularDatabaseV2Manager.database.let { database ->
                for (transferId in transferIds) {
                    // When several photos match, the one with the latest date_taken wins; with
                    // dates 5 and 9, the photo dated 9 is kept.
                    val photo = database.photosQueries
                        .selectPhotoByAssociatedIdAndAssociatedType(transferId, "transfer_scale_ticket")
                        .executeAsList()
                        .sortedByDescending { it.date_taken }
                        .firstOrNull()
                    photo?.let {
                        photosMap[transferId] = it
                    }
                }
            }

        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        return photosMap
    }
}
