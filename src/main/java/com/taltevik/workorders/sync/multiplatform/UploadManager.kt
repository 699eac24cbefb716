/*
 * Runs photo uploads and photo deletions as WorkManager jobs. An UploadType supplies a one-time
 * request whose input data carries the type's ordinal. When WorkManager runs UploadWorker, the
 * worker restores the type and builds either UploadWorkPhotos or DeleteWorkPhotos around its
 * UploadService. It then runs the blocking upload and converts the result into a WorkManager
 * result.
 */
package com.taltevik.workorders.sync.multiplatform

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.taltevik.workorders.networking.services.UploadService
import com.taltevik.workorders.requests.NetworkServiceFactory
import com.taltevik.workorders.sync.log.SyncErrorManager

/**
 * Handles uploading/deleting things (currently only photos) from device using WorkManager
 */
object UploadManager {

    class UploadWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        /**
         * Created along with the worker and handed to whichever work getUploadWork builds.
         */
        private val uploadService: UploadService =
            NetworkServiceFactory.createService(appContext, UploadService::class.java)

        /**
         * Restores the UploadType from the ordinal stored by getWorkRequest. Reordering the
         * UploadType constants while requests are queued would make those jobs select a different
         * type.
         */
        private val typeToUpload: UploadType =
            ARG_TYPE.let { inputData.keyValueMap[it] as Int }
                .let { UploadType.values()[it] }

        override fun doWork(): Result {
            val uploader = getUploadWork(applicationContext)
            // Success maps to Result.success(). An Error is sent to SyncErrorManager and ends the
            // job with Result.failure(), so WorkManager does not retry it.
            return when (val result = uploader.uploadAllBlocking()) {
                is UploadableWork.UploadResult.Success -> {
                    Result.success()
                }
                is UploadableWork.UploadResult.Error -> {
                    SyncErrorManager.report(result.exception.toString())
                    Result.failure()
                }
            }
        }

        private fun getUploadWork(context: Context): UploadableWork {
            // The when is exhaustive over UploadType. Only the photo upload branch needs
            // FirebaseAnalytics, fetched for the context when that branch runs.
            return when (typeToUpload) {
                UploadType.UploadPhoto -> {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    UploadWorkPhotos(uploadService, firebaseAnalytics)
                }
                UploadType.DeletePhoto -> DeleteWorkPhotos(uploadService)
            }
        }

        companion object {
            private const val EVENT_NAME = "log_event::item_upload"
            private const val ARG_TYPE = "WhatTypeOfItemsShouldWeUpload"

            /**
             * UploadPhoto is stored as ordinal 0 and DeletePhoto as 1; that number is the only
             * input data the worker gets.
             */
            fun getWorkRequest(type: UploadType): OneTimeWorkRequest {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                    .build()

                val data = workDataOf(
                    ARG_TYPE to type.ordinal
                )

                return OneTimeWorkRequest.Builder(UploadWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
            }
        }
    }

    enum class UploadType : NetworkWorkManager.NetworkWorkType {
        UploadPhoto, DeletePhoto;

        /**
         * The constant's name is its unique work name. Calling scheduleWorkFor(UploadPhoto) while
         * an UploadPhoto job is unfinished keeps the existing job.
         */
        override val uniqueName: String
            get() = name

        /**
         * This is a getter, so each access builds a new request.
         */
        override val request: OneTimeWorkRequest
            get() = UploadWorker.getWorkRequest(this)
    }
}
