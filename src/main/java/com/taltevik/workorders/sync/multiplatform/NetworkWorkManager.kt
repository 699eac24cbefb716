/*
 * Enqueues upload and download jobs with WorkManager as unique work. A single type runs under its
 * own name, while a group runs under a combined name. Each type supplies its request and unique
 * name through NetworkWorkType.
 */
package com.taltevik.workorders.sync.multiplatform

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Used to interface with WorkManager for purposes of uploading/downloading.
 */
object NetworkWorkManager {

    interface NetworkWorkType {
        val request: OneTimeWorkRequest
        val uniqueName: String
    }

    @JvmStatic
    fun scheduleWorkFor(type: NetworkWorkType) {
        // With KEEP, WorkManager ignores this request while unfinished work with the same unique
        // name exists.
        WorkManager.getInstance()
            .beginUniqueWork(
                type.uniqueName,
                ExistingWorkPolicy.KEEP,
                type.request
            )
            .enqueue()
    }

    @JvmStatic
    fun scheduleWorkInSequence(type: ArrayList<NetworkWorkType>) {
        // Converting to a List makes the call resolve to the List overload below.
        return scheduleWorkInSequence(type.toList())
    }

    @JvmStatic
    fun scheduleWorkInSequence(type: List<NetworkWorkType>) {
        // An empty list enqueues nothing.
        if (type.isNotEmpty()) {
            // The unique name joins every type's name in list order; for example, [UploadPhoto,
            // DeletePhoto] gives "UploadPhotoDeletePhoto". A different order or subset therefore
            // counts as separate unique work.
            WorkManager.getInstance()
                .beginUniqueWork(
                    type.fold(initial = String()) { acc, uploadType -> acc + uploadType.uniqueName },
                    ExistingWorkPolicy.KEEP,
                    type.map { it.request }
                )
                .enqueue()
        }
    }
}
