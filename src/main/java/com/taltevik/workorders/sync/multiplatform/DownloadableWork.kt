package com.taltevik.workorders.sync.multiplatform

import com.taltevik.workorders.networking.services.DownloadService

/**
 * Implemented by a class that provides a method to blocking download some type of work
 */
internal interface DownloadableWork<T> {

    /**
     * The network service to use to download this item.
     */
    val downloadService: DownloadService

    /**
     * Performs a blocking download
     */
    fun downloadBlocking(): DownloadResult<T>

    /**
     * Status of the desired download
     */
    sealed class DownloadResult<T> {
        // Workers report this exception's toString and fail the work.
        class Error<T>(val exception: Throwable) : DownloadResult<T>()
        // Carries no data; downloaded items are written to the database rather than returned.
        class Success<T> : DownloadResult<T>()
    }
}
