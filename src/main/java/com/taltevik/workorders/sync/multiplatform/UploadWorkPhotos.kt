/*
 * Reads the photos the database reports as needing upload, sends each one that has a local file to
 * the upload service as a multipart request, and on a successful response replaces the local row
 * with one keyed by the server's id and download URL. Photos without a file path are not sent;
 * their upload flag is cleared instead. A failure on one photo is reported and remembered, and the
 * loop moves on to the next photo. The combined outcome becomes a Success or Error result, with
 * begin, success and failure status events tracked around the batch. Requests run one at a time on
 * the caller's thread.
 */
package com.taltevik.workorders.sync.multiplatform

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.data.model.TransferPhoto
import com.taltevik.workorders.networking.services.UploadService
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.sync.log.SyncErrorManager
import com.zalnoria.workorders.data.GranularDatabaseV2

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import timber.log.Timber

/**
 * Uploads the locally stored photos that still need to be sent to the server.
 */
class UploadWorkPhotos(
    override val uploadService: UploadService,
    private val firebaseAnalytics: FirebaseAnalytics) : UploadableWork {
    /**
     * Fetched once when the object is built and used by every query and write in this class.
     */
    private val database: GranularDatabaseV2 = GranularDatabaseV2Manager.database

    companion object {
        private const val MIME_TYPE_JPG = "image/jpeg"
        /**
         * Equals 1024 × 1024, as a Float so that dividing a byte count gives fractional megabytes.
         * For example, 1572864 bytes logs as 1.5.
         */
        private const val MEGABYTE = 1048576f
        private const val REQUEST_PARAM_KEY_FILE = "file"
        private const val REQUEST_PARAM_KEY_FOLDER = "folder"
        private const val REQUEST_PARAM_KEY_TRANSFER_ID = "transfer_id"
        private const val REQUEST_PARAM_VALUE_FOLDER = "scale_tickets"
    }

    /**
     * Returns Success at once when nothing is pending, and then tracks no status event. Otherwise
     * "begin" is tracked before the loop and one of "success" or "failure" after it.
     */
    override fun uploadAllBlocking(): UploadableWork.UploadResult {
        var result: UploadableWork.UploadResult

        // The query runs outside the try, so a database error here propagates out of this method
        // instead of becoming an Error result.
        val photos = getPhotosToUploadFromDb()
        Timber.d("Stuff to Upload? $photos")
        if (photos.isNotEmpty()) {
            trackStatus("begin")

            try {
                var anyErrors = false
                // Each photo's request is caught on its own, so one bad upload does not stop the
                // rest; the loop only records that something failed.
                photos.forEach {
                    // This check has a side effect: a photo without a path gets its flag rewritten
                    // and is skipped, and it is not counted as an error.
                    if (shouldPhotoBeUploaded(it)) {
                        try {
                            // The parts are built inside the try, so an exception while reading
                            // metadata or the file is handled the same way as a network failure.
                            val uploadCall = uploadService.uploadPhoto(getPart(it), getParamParts(it))
                            val response = uploadCall.execute()
                            // A non-successful response leaves the local row unchanged.
                            if (!response.isSuccessful) {
                                anyErrors = true
                            } else {
                                // Only a body that carries a photo replaces the local row. A
                                // successful response without one changes nothing and is not
                                // counted as an error.
                                response.body()?.data?.photo?.let { photo ->
                                    photoUploadedSuccessfully(it, photo)
                                }
                            }
                        } catch (throwable: Throwable) {
                            // Per-photo failures go to SyncErrorManager as text. Failures of the
                            // whole batch go to CrashReporter instead.
                            SyncErrorManager.report(throwable.toString())
                            anyErrors = true
                        }
                    }
                }

                // One failed photo makes the whole batch an Error, even though the other photos
                // were already uploaded and saved.
                if (anyErrors) {
                    trackStatus("failure")
                    result = UploadableWork.UploadResult.Error(
                        UploadableWork.UploadableWorkException("At least one Photo could not be uploaded"))
                } else {
                    trackStatus("success")
                    result = UploadableWork.UploadResult.Success
                }
            } catch (e: Exception) {
                // Reached when something outside the per-photo try throws, such as the database
                // write in shouldPhotoBeUploaded or a tracking call. The photos after that point
                // are not attempted.
                trackStatus("failure")
                CrashReporter.logException(e)
                result = UploadableWork.UploadResult.Error(e)
            }
        } else {
            // Our job is done, we have no items to upload.
            result = UploadableWork.UploadResult.Success
        }

        return result
    }

    /**
     * Which rows count as pending is decided entirely by the selectPhotosThatNeedUpload query.
     */
    private fun getPhotosToUploadFromDb(): List<Photo> {
        return database.photosQueries.selectPhotosThatNeedUpload().executeAsList()
    }

    /**
     * Replaces the local photo record with the one returned by the server.
     */
    private fun photoUploadedSuccessfully(localPhoto: Photo, uploadedPhoto: TransferPhoto) {
        // The new row uses the server's id, so the local row is first removed by its own id and
        // type.
        database.photosQueries.deleteByIdAndAssociatedType(
            localPhoto.photo_id, localPhoto.associated_type)
        // Keeps the local association, metadata, file path and date, and takes the id and
        // download_url from the server. Both trailing flags are false; the last one is the
        // needs_delete slot, as the call in shouldPhotoBeUploaded shows.
        database.photosQueries.upsertPhoto(
            uploadedPhoto.id,
            localPhoto.associated_id,
            localPhoto.associated_type,
            localPhoto.metadata,
            uploadedPhoto.download_url,
            localPhoto.file_path,
            localPhoto.date_taken,
            false,
            false
        )

        reportAnalyticsOnUploadSuccess(uploadedPhoto)
    }

    /**
     * Returns whether the photo has a file path; otherwise marks it as no longer needing upload.
     */
    private fun shouldPhotoBeUploaded(photo: Photo): Boolean {
        // Null and empty paths both count as missing.
        if (photo.file_path.isNullOrEmpty()) {
            // Rewrites the same row with every value unchanged except the eighth argument, which
            // is set to false; url and needs_delete are kept.
            database.photosQueries.upsertPhoto(
                photo.photo_id,
                photo.associated_id,
                photo.associated_type,
                photo.metadata,
                photo.url,
                photo.file_path,
                photo.date_taken,
                false,
                photo.needs_delete
            )
            // The exception is only passed to CrashReporter and is never thrown.
            val e = IllegalArgumentException("Aborted Uploading this photo: $photo")
            CrashReporter.logException(e)
            return false
        } else {
            return true
        }
    }

    private fun reportAnalyticsOnUploadSuccess(photo: TransferPhoto) {
        // Analytics errors are logged and swallowed, so they cannot fail an upload whose row has
        // already been saved.
        try {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, photo.id)
                putString("organization_id", photo.organization_id)
            }
            firebaseAnalytics.logEvent("photo_attached_to_hauling_load", params)
        } catch (e : Exception) {
            CrashReporter.logException(e)
        }
    }

    private fun getPart(photo: Photo): MultipartBody.Part {
        // An empty-valued "file" field, returned when there is no path to read.
        val dummy = MultipartBody.Part.createFormData(REQUEST_PARAM_KEY_FILE, "")

        if (photo.file_path.isNullOrBlank()) return dummy
        val photoFile = File(photo.file_path ?: "")
        // File.length() returns 0 for a missing file instead of throwing, so the size event is
        // still tracked.
        val imageSizeBytes = photoFile.length()
        Timber.d("Upload Image Size = ${imageSizeBytes / MEGABYTE} MBs")
        GranularAnalytics.trackEvent("add_photo::upload", mapOf(
            "image_size_bytes" to imageSizeBytes))
        // The file is read when the request body is written, not here. The content type is
        // image/jpeg whatever the file actually holds.
        val requestFile = photoFile.asRequestBody(MIME_TYPE_JPG.toMediaTypeOrNull())

        return MultipartBody.Part.createFormData(REQUEST_PARAM_KEY_FILE, photoFile.name, requestFile)
    }

    /**
     * Each top-level key of the photo's metadata JSON becomes a text part, and then folder and
     * transfer_id are added, replacing any metadata keys with the same names.
     */
    private fun getParamParts(photo: Photo): Map<String, RequestBody> {
        val params = mutableMapOf<String, RequestBody>()

        try {
            // Null, blank or unparseable metadata all become an empty object, which adds no parts.
            val metadata: JSONObject = photo.metadata?.run {
                try {
                    if (isNotBlank()) JSONObject(this) else JSONObject()
                } catch (e: Throwable) {
                    JSONObject()
                }
            } ?: JSONObject()
            metadata.run {
                if (length() > 0) {
                    val keys = metadata.keys()
                    keys.forEach {
                        // getString turns non-string values into text. For example, {"weight": 12}
                        // sends "12".
                        params[it] = requestBody(metadata.getString(it))
                    }
                }
            }
        } catch (exception: Exception) {
            // On a failure partway through, the parts already added are kept and the two fixed
            // params below are still added.
            CrashReporter.logException(exception)
        }

        params[REQUEST_PARAM_KEY_FOLDER] = requestBody(REQUEST_PARAM_VALUE_FOLDER)
        // A null associated_id is sent as an empty string.
        params[REQUEST_PARAM_KEY_TRANSFER_ID] = requestBody(photo.associated_id ?: "")

        return params
    }

    private fun requestBody(value: String): RequestBody {
        return value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    private fun trackStatus(status: String) {
        // Uses the same event name as the image-size event in getPart; the two are told apart by
        // their map key.
        GranularAnalytics.trackEvent("add_photo::upload", mapOf("status" to status))
    }

}
