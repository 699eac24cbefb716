package com.taltevik.workorders.sync.multiplatform

import com.taltevik.workorders.networking.services.UploadService

/**
 *  Functionality for one unique set of work to be uploaded
 * @see UploadWorkPhotos
 */
interface UploadableWork {

    /**
     * Defines the success or failure of an attempted upload
     */
    sealed class UploadResult {
        /**
         * This is also returned when there was nothing to upload.
         */
        object Success : UploadResult()
        /**
         * For a partial failure this holds an UploadableWorkException, not the individual cause.
         */
        class Error(val exception: Throwable) : UploadResult()
    }

    /**
     * Signals that some of the work could not be uploaded
     */
    class UploadableWorkException(message: String) : Throwable(message)

    val uploadService: UploadService

    /**
     * Uploads all pending work, blocking until done
     *
     * @return the result of the upload
     */
    fun uploadAllBlocking(): UploadResult

}
