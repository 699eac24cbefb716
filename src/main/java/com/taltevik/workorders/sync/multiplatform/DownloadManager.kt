/*
 * Runs photo downloads as WorkManager jobs. A DownloadType supplies a one-time request whose input
 * data holds only the type's ordinal. When WorkManager runs DownloadWorker, the worker turns that
 * ordinal back into a DownloadType and picks the matching DownloadableWork. It then performs a
 * blocking download and maps the outcome onto a WorkManager result.
 */
package com.taltevik.workorders.sync.multiplatform

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.sync.log.SyncErrorManager

/**
 * Handles downloading things (currently only scale ticket photos) to device using WorkManager.
 */
object DownloadManager {

    class DownloadWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        /**
         * Reads the ordinal that getWorkRequest stored under ARG_TYPE and uses it as an index into
         * DownloadType.values(), so the enum order must match between building the request and
         * running it. A missing value fails the cast when the worker is created.
         */
        private val typeToDownload: DownloadType = ARG_TYPE.let { inputData.keyValueMap[it] as Int }
            .let { DownloadType.values()[it] }

        override fun doWork(): Result {
            val downloader = getDownloadWork(applicationContext)
            // Success maps to Result.success(). An Error is reported to SyncErrorManager and
            // becomes Result.failure(), so WorkManager marks the job failed rather than retrying
            // it.
            return when (val result = downloader.downloadBlocking()) {
                is DownloadableWork.DownloadResult.Success -> {
                    Result.success()
                }
                is DownloadableWork.DownloadResult.Error -> {
                    SyncErrorManager.report(result.exception.toString())
                    Result.failure()
                }
            }
        }

        private fun getDownloadWork(context: Context): DownloadableWork<Photo> {
            // The when is an expression over DownloadType, so a new enum constant will not compile
            // until it gets a branch here.
            return when (typeToDownload) {
                DownloadType.DownloadPhotos -> DownloadScaleTicketsWork(context)
            }
        }

        companion object {
            private const val ARG_TYPE = "WhatTypeOfItemsShouldWeDownload"
            private const val EVENT_NAME = "log_event::item_download"

            /**
             * The input data carries only the type's ordinal, for example 0 for DownloadPhotos,
             * which is all the worker receives.
             */
            fun getWorkRequest(type: DownloadType): OneTimeWorkRequest {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                    .build()

                val data = workDataOf(
                    ARG_TYPE to type.ordinal
                )

                return OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
            }
        }
    }

    enum class DownloadType : NetworkWorkManager.NetworkWorkType {
        DownloadPhotos;

        /**
         * The constant's name is its unique work name. Scheduling DownloadPhotos through
         * scheduleWorkFor while an earlier DownloadPhotos job is unfinished keeps that earlier
         * job.
         */
        override val uniqueName: String
            get() = name

        /**
         * This is a getter, so each access builds a new request.
         */
        override val request: OneTimeWorkRequest
            get() = DownloadWorker.getWorkRequest(this)
    }
}
