/*
 * Compresses the app's database into a zip and uploads that zip to a server, each step as a
 * one-time WorkManager job. Each observe call builds a new request, subscribes the caller's
 * observer to that request's WorkInfo LiveData by id, then enqueues it. The two jobs are not
 * chained here. Compression writes to the fixed zip path and reports it in its output, and upload
 * reads that same path, so upload should be started only after compression has succeeded.
 */
package com.taltevik.workorders.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.taltevik.workorders.Config
import com.taltevik.workorders.networking.services.UploadService
import com.taltevik.workorders.requests.NetworkServiceFactory
import com.taltevik.workorders.sync.log.CrashReporter
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * ViewModel for sending database to server
 */
class SendDatabaseViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Multipart form field name under which the zip is sent. It is read by
         * UploadDbWorker.buildRequest.
         */
        private const val HEADER_FILE_FIELD_NAME = "file"

        /** Key to response from work. */
        const val KEY_WORK_RESPONSE = "workResponse"
    }

    /**
     * Resolves to the databases directory beside the files directory. For example, a filesDir of
     * /data/x/files gives /data/x/files/../databases/granular.db. Lazy, so the context is read
     * only on first use.
     */
    private val databaseFullPath: String by lazy {
        "${application.applicationContext.filesDir.absolutePath}/../databases/granular.db"
    }
    /**
     * Lies in the same databases directory. This path is the only link between the compress job's
     * output and the upload job's input.
     */
    private val compressedDatabaseFullPath: String by lazy {
        "${application.applicationContext.filesDir.absolutePath}/../databases/granularDb.zip"
    }
    /**
     * Looked up on every access rather than stored in a field.
     */
    private val workManager: WorkManager get() = WorkManager.getInstance()

    /** Add an observer to work of compressing the database.
     * @param owner LifecycleOwner that can be an activity or a fragment
     * @param observer observer
     */
    fun observeCompressJob(owner: LifecycleOwner, observer: Observer<WorkInfo>) =
        setupCompressDbWorker(owner, observer)

    /** Add an observer to work of send to server job.
     * @param owner LifecycleOwner that can be an activity or a fragment
     * @param observer observer
     */
    fun observeUploadWork(owner: LifecycleOwner, observer: Observer<WorkInfo>) =
        setupUploadDbWorker(owner, observer)

    private fun setupCompressDbWorker(
        owner: LifecycleOwner,
        observer: Observer<WorkInfo>
    ) {
        val workRequest = CompressDbWorker.getWorkRequest(
            databaseFullPath,
            compressedDatabaseFullPath
        )
        // The LiveData is keyed by this new request's id, so the observer follows exactly this
        // run. Every call creates and enqueues another request, so repeated calls start repeated
        // jobs.
        workManager.getWorkInfoByIdLiveData(workRequest.id).observe(owner, observer)
        workManager.enqueue(workRequest)
    }

    /** Upload database to server work request
     * @param owner LifecycleOwner that can be an activity or a fragment
     * @param observer observer
     */
    private fun setupUploadDbWorker(
        owner: LifecycleOwner,
        observer: Observer<WorkInfo>
    ) {
        val workRequest = UploadDbWorker.getWorkRequest(
            compressedDatabaseFullPath
        )
        // Same pattern as the compress job: observe by the new request's id, then enqueue. A
        // second call uploads again.
        workManager.getWorkInfoByIdLiveData(workRequest.id).observe(owner, observer)
        workManager.enqueue(workRequest)
    }

    class UploadDbWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        companion object {
            private const val KEY_DB_ZIP_PATH = "fullPathToZippedDbFile"

            /** Create a work request
             */
            fun getWorkRequest(
                zippedDbFullPath: String
            ): OneTimeWorkRequest =
                buildWorkRequest(
                    workDataOf(
                        KEY_DB_ZIP_PATH to zippedDbFullPath
                    )
                )

            private fun buildWorkRequest(
                paths: Data
            ): OneTimeWorkRequest =
                OneTimeWorkRequestBuilder<UploadDbWorker>()
                    .setConstraints(getWorkerConstraints())
                    .setInputData(paths)
                    .build()

            /**
             * The upload waits until a network connection exists and storage is not low.
             */
            private fun getWorkerConstraints(): Constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresStorageNotLow(true)
                    .build()
        }

        override fun doWork(): Result {
            // A missing key becomes an empty string, so both an absent and a blank path take the
            // failure branch.
            val fullPath = inputData.getString(KEY_DB_ZIP_PATH) ?: ""
            return if (fullPath.isBlank()) {
                CrashReporter.log("Trying to upload a non-found DB file")
                Result.failure()
            } else {
                // The call runs synchronously on the worker's thread. Any unsuccessful HTTP status
                // ends the job as failure, with no retry requested.
                if (NetworkServiceFactory.createService(
                        applicationContext,
                        UploadService::class.java
                    )
                        .uploadDatabase(buildRequest(File(fullPath)))
                        .execute()
                        .isSuccessful
                ) {
                    Result.success()
                } else {
                    Result.failure()
                }
            }
        }

        private fun buildRequest(file: File): MultipartBody.Part {
            val uri = Uri.fromFile(file)
            // The resolver may return null for a file URI. Then the empty string passed to
            // toMediaTypeOrNull yields null, and the body is sent without a content type.
            val mimeType = applicationContext.contentResolver.getType(uri)
            val requestBody = RequestBody.create((mimeType ?: "").toMediaTypeOrNull(), file)
            // Produces a part named "file" whose filename is the file's own name, for example
            // granularDb.zip.
            return MultipartBody.Part.createFormData(
                HEADER_FILE_FIELD_NAME,
                file.name,
                requestBody
            )
        }
    }

    class CompressDbWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        companion object {
            /**
             * Both keys exist only inside this worker's input Data.
             */
            private const val KEY_DB_PATH = "fullPathToDbFile"
            private const val KEY_DB_ZIP_PATH = "fullPathToZippedDbFile"

            /** Create a work request
             */
            fun getWorkRequest(dbFullPath: String, zippedDbFullPath: String): OneTimeWorkRequest =
                buildWorkRequest(
                    workDataOf(
                        KEY_DB_PATH to dbFullPath,
                        KEY_DB_ZIP_PATH to zippedDbFullPath
                    )
                )

            /**
             * Unlike the upload, compression needs no network, only storage that is not low.
             */
            private fun getWorkerConstraints(): Constraints =
                Constraints.Builder()
                    .setRequiresStorageNotLow(true)
                    .build()

            private fun buildWorkRequest(
                paths: Data
            ): OneTimeWorkRequest =
                OneTimeWorkRequestBuilder<CompressDbWorker>()
                    .setConstraints(getWorkerConstraints())
                    .setInputData(paths)
                    .build()
        }

        override fun doWork(): Result {
            val fullPath = inputData.getString(KEY_DB_PATH) ?: ""
            val zipFullPath = inputData.getString(KEY_DB_ZIP_PATH) ?: ""

            // Fails silently when either path is missing, without reporting to CrashReporter.
            return if (fullPath.isBlank() || zipFullPath.isBlank()) {
                Result.failure()
            } else {
                try {
                    // An exception thrown while zipping is reported and turned into failure. On
                    // success, the zip's absolute path is placed under KEY_WORK_RESPONSE, where an
                    // observer can read it from the WorkInfo output data.
                    val zippedFile = getZippedDatabase(fullPath, zipFullPath)
                    Result.success(
                        Data.Builder()
                            .putString(KEY_WORK_RESPONSE, zippedFile.absolutePath)
                            .build()
                    )
                } catch (e: Exception) {
                    CrashReporter.logException(e)
                    Result.failure()
                }
            }
        }

        private fun getZippedDatabase(dbFullFileName: String, zipFullFileName: String): File {
            val dbFile = File(dbFullFileName)
            val zippedFile = File(zipFullFileName)
            // Config.FileUtils.zipDatabase writes dbFile into zippedFile. The File for the target
            // path is returned, and its absolute path becomes the job's output.
            Config.FileUtils.zipDatabase(dbFile, zippedFile)
            return zippedFile
        }
    }
}
