/*
 * Fetches scale ticket photos for every transfer known locally and stores them in the photos
 * table. downloadBlocking first gathers all transfer ids from ContentLoader. It sends them to
 * DownloadService in one request, then writes each returned photo under its transfer id.
 * Exceptions from the request or the database writes are logged to CrashReporter and returned as
 * an Error result, not thrown.
 */
package com.taltevik.workorders.sync.multiplatform

import android.content.Context
import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.data.model.TransferPhoto
import com.taltevik.workorders.networking.services.DownloadService
import com.taltevik.workorders.provider.ContentLoader
import com.taltevik.workorders.requests.NetworkServiceFactory
import com.taltevik.workorders.sync.log.CrashReporter

/**
 * Downloads scale ticket photos from the WorkOrders API and writes each [TransferPhoto] to our [database]
 */
internal class DownloadScaleTicketsWork(context: Context) : DownloadableWork<Photo> {

    private val database = GranularDatabaseV2Manager.database
    private val contentLoader = ContentLoader(context)
    /**
     * The service is built from the context once per instance.
     */
    override val downloadService =
        NetworkServiceFactory.createService(context, DownloadService::class.java)

    override fun downloadBlocking(): DownloadableWork.DownloadResult<Photo> {
        return try {
            val transfersToRequest = getIdsToRequestPhotos()
            // An empty array also comes back when the transfer lookup throws, so that case ends
            // here as Success with no network call.
            if (transfersToRequest.isEmpty()) {
                return DownloadableWork.DownloadResult.Success()
            }

            // The spread passes every id as vararg arguments of a single call; for example, three
            // transfers give one request carrying three ids.
            val response = downloadService.getTransferPhotos(*transfersToRequest).execute()
            if (response.isSuccessful) {
                // A null body or missing data gives an empty list, so a successful response with
                // no photos still ends as Success. Each map entry becomes a pair of a transfer id
                // and that transfer's photos.
                val transferIdToPhotoList =
                    response.body()?.data?.transfers_with_photos?.toList().orEmpty()
                for ((transferId, transferPhotoList) in transferIdToPhotoList) {
                    persistPhotoDownloadedSuccessfully(
                        transferId = transferId,
                        transferPhotos = transferPhotoList
                    )
                }
                DownloadableWork.DownloadResult.Success()
            } else {
                // A response outside the 2xx range becomes an Error carrying the HTTP status
                // message, and nothing is written to the database.
                DownloadableWork.DownloadResult.Error(Exception(response.message()))
            }
        } catch (e: Exception) {
            // An exception part-way through the loop leaves photos from earlier transfers already
            // stored.
            CrashReporter.logException(e)
            DownloadableWork.DownloadResult.Error(e)
        }
    }

    private fun getIdsToRequestPhotos(): Array<String> {
        return try {
            val allTransferIds = contentLoader.getAllTransfers().map { it.id }.toTypedArray()
            allTransferIds
        } catch (e: Exception) {
            CrashReporter.logException(e)
            // Returning an empty array lets downloadBlocking finish as Success instead of failing
            // the job.
            arrayOf()
        }
    }

    private fun persistPhotoDownloadedSuccessfully(
        transferId: String,
        transferPhotos: List<TransferPhoto>
    ) {
        // Each photo is stored under its transfer as a server copy: url is the download URL,
        // needs_upload and needs_delete are false, and metadata and file_path are set to null.
        transferPhotos.forEach { transferPhoto ->
            database.photosQueries.upsertPhoto(
                photo_id = transferPhoto.id,
                associated_id = transferId,
                associated_type = "transfer_scale_ticket",
                metadata = null,
                url = transferPhoto.download_url,
                file_path = null,
                date_taken = transferPhoto.create_date,
                needs_upload = false,
                needs_delete = false
            )
        }
    }
}
