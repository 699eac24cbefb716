package com.taltevik.workorders.sync.multiplatform

import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.networking.services.UploadService
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.sync.multiplatform.UploadableWork.UploadResult
import com.taltevik.workorders.sync.multiplatform.UploadableWork.UploadableWorkException
import com.zalnoria.workorders.data.GranularDatabaseV2

/**
 * Handles the api calls to delete scale ticket photos from WorkOrders and from the API when they are deleted on device.
 */
internal class DeleteWorkPhotos(override val uploadService: UploadService) : UploadableWork {

    private val database = GranularDatabaseV2Manager.database

    /**
     * Returns Success only when every server delete succeeds or nothing needs deleting. Rows
     * removed earlier in a run stay removed even if a later photo fails or an exception ends the
     * run.
     */
    override fun uploadAllBlocking(): UploadResult {
        // remove leftover photos that were never persisted to the database
        database.photosQueries.deleteByAssociatedId("ThisIdIsForPhotosNotYetPersistedToDb")

        val needsDelete = getPhotosToDeleteFromDb()
        if (needsDelete.isEmpty()) {
            return UploadResult.Success
        }

        return try {
            var successfullyDeletedAllPhotos = true
            // One failed server delete does not stop the loop. The remaining photos are still
            // tried, and the flag only records that the run must end as Error.
            needsDelete.forEach { photo ->
                val photoExistsOnServer = photo.url.isNullOrEmpty().not()
                val needsUpload = photo.needs_upload ?: false

                if (photoExistsOnServer || needsUpload) {
                    // photos still waiting for upload and not yet on the server are left untouched
                    if (photoExistsOnServer) {
                        // The local row is removed only after the server confirms the delete, so a
                        // failed call leaves the row to be tried on the next run.
                        val deleteResponse = uploadService.deletePhoto(photo.photo_id).execute()
                        if (deleteResponse.isSuccessful) {
                            // deleted on server - delete locally
                            deleteLocal(photo)
                        } else {
                            successfullyDeletedAllPhotos = false
                        }
                    }
                } else {
                    // photo was never uploaded and no longer needs to be, so it only exists locally
                    deleteLocal(photo)
                }
            }

            if (successfullyDeletedAllPhotos) {
                UploadResult.Success
            } else {
                UploadResult.Error(UploadableWorkException("At least one Photo could not be deleted"))
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            UploadResult.Error(e)
        }
    }

    private fun getPhotosToDeleteFromDb(): List<Photo> {
        return database.photosQueries.selectPhotosThatNeedDelete().executeAsList()
    }

    private fun deleteLocal(photo: Photo) {
        database.photosQueries.deleteByIdAndAssociatedType(
            id = photo.photo_id,
            associated_type = photo.associated_type
        )
    }
}
