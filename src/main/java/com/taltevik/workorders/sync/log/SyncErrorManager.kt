/*
 * Collects API failures and free-form log events as SyncError records, keeps them in storage
 * through a serial WorkManager chain, and later sends them to GranularAnalytics under a daily cap.
 * When isEnabled is true, both report overloads build a SyncError and append a DBWorker request to
 * the unique "DBStoreJob" chain, so store, delete and reset operations run one at a time in order.
 * scheduleUpload sets isEnabled from a feature toggle and enqueues a delayed UploadWorker when the
 * flag goes from off to on. UploadWorker reads every stored error and tracks as many as the
 * 24-hour quota allows, keeping the count in preferences. It then appends a reset job that clears
 * storage, including errors it did not send.
 */
package com.taltevik.workorders.sync.log

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.gson.GsonBuilder
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.featuretoggle.FeatureToggles
import com.taltevik.workorders.networking.model.SyncError
import com.taltevik.workorders.utils.AccountUtils
import com.taltevik.workorders.utils.SignalStrengthManager
import com.taltevik.workorders.utils.toJson
import com.taltevik.workorders.utils.toSyncError
import org.json.JSONObject
import org.threeten.bp.Instant
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The private constructor stops callers from creating instances, so every entry point is in the
 * companion or in the two nested Worker classes.
 */
class SyncErrorManager private constructor() {

    companion object : ApiErrorReporter {
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms. The window runs from the last stored reset time,
         * not from midnight, and it is checked only when an upload runs.
         */
        private const val RESET_MAX_EVENTS_INTERVAL = 24 * 60 * 60 * 1000L // 1 DAY
        /**
         * Used as the initial delay of each UploadWorker request, so an upload starts no sooner
         * than four minutes after it is enqueued.
         */
        private const val SYNC_INTERVAL_MINUTES = 4L
        /**
         * Upper bound on analytics events tracked within one RESET_MAX_EVENTS_INTERVAL window,
         * enforced in uploadErrors.
         */
        private const val MAX_DAILY_EVENTS = 600L

        private const val KEY_EVENTS_COUNTER =
            "error_logger_events_sent"    // tracks the number of events we sent
        private const val KEY_LAST_RESET =
            "error_logger_last_time_we_reset_the_counter" // tracks the last time we reset the counter

        /**
         * Gates both report overloads and is written only by scheduleUpload. It starts false, so
         * anything reported before the toggle callback runs is dropped.
         */
        var isEnabled = false


        /**
         * Implements [ApiErrorReporter].
         * We store the error object to disk.
         */
        @JvmStatic
        override fun report(
            entityName: String,
            url: String,
            jsonBody: String,
            signalStrength: Int,
            exception: Exception?
        ) {
            // When disabled, the report is discarded, not queued. count starts at 0 because
            // storeError adds one on first save, so a new error is stored with count 1. A null
            // exception gives an empty errorMsg.
            if (isEnabled) {
                val error = SyncError(
                    entityName = entityName,
                    url = url,
                    jsonBody = jsonBody,
                    signalLevel = signalStrength,
                    dateEpochMillis = Instant.now().toEpochMilli(),
                    errorMsg = exception?.toString() ?: "",
                    count = 0
                )
                store(error)
            }
        }


        /**
         * Implements [ApiErrorReporter].
         * We store the error object to disk.
         */
        @JvmStatic
        override fun report(event: String) {
            if (isEnabled) {
                // Event-only reports leave entity, url and body empty, put the event text in
                // errorMsg, and take the current SignalStrengthManager reading instead of a
                // caller-supplied one.
                val error = SyncError(
                    entityName = "",
                    url = "",
                    jsonBody = "",
                    signalLevel = SignalStrengthManager.signalValue,
                    dateEpochMillis = Instant.now().toEpochMilli(),
                    errorMsg = event,
                    count = 0
                )
                store(error)
            }
        }

        /**
         * Checks if a job to upload reports is already scheduled
         * If no job is scheduled, schedules the job to execute in [SyncErrorManager.SYNC_INTERVAL_MINUTES]
         */
        @JvmStatic
        fun scheduleUpload() {
            // Trace: the first callback with true sees isEnabled false, enqueues the upload, then
            // sets the flag true. Later true callbacks enqueue nothing. A false callback only
            // clears the flag and cancels nothing. KEEP leaves an existing unfinished
            // "SyncErrorUploadJob" in place.
            FeatureToggles.fetchBoolean("is_remote_logging_enabled_android") {
                //Even if the feature toggle(FT) is On, if its turned off runtime, we can still upload the already
                //Stored sync errors until the entire queue is empty
                if (isEnabled.not() && it) {
                    WorkManager.getInstance().beginUniqueWork(
                        UploadWorker.WORK_NAME,
                        ExistingWorkPolicy.KEEP,
                        UploadWorker.getWorkRequest()
                    ).enqueue()
                }
                isEnabled = it
            }
        }

        /**
         * Cancels scheduled job
         */
        @JvmStatic
        fun cancelScheduledUpload() {
            // Affects only the upload job. DB store and reset jobs already on the "DBStoreJob"
            // chain still run.
            WorkManager.getInstance().cancelUniqueWork(UploadWorker.WORK_NAME)
        }


        /**
         * Stores sync error to disk
         */
        private fun store(requestError: SyncError) {
            // Any exception from serializing or enqueueing is caught and logged, so report never
            // throws back into the networking code that called it.
            try {
                enqueue(
                    DBWorker.getWorkRequest(
                        DBWorker.WorkType.StoreSyncError,
                        requestError
                    )
                )
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }

        /**
         * Enqueues worker ( DB storage related tasks run serially )
         */
        private fun enqueue(work: OneTimeWorkRequest) {
            // APPEND adds the request after all unfinished work under the same unique name, so
            // storage jobs never run concurrently. Under WorkManager's APPEND rules, a request
            // appended after a failed or cancelled one is also marked failed or cancelled.
            WorkManager.getInstance().beginUniqueWork(
                DBWorker.WORK_NAME,
                ExistingWorkPolicy.APPEND,
                work
            ).enqueue()
        }

        /**
         * Deletes sync error entry
         */
        @Suppress("unused")
        private fun remove(error: SyncError) {
            enqueue(
                DBWorker.getWorkRequest(
                    DBWorker.WorkType.DeleteSyncError,
                    error
                )
            )
        }

    }


    /**
     * Runs one storage operation described by its input data: a WorkType ordinal under ARG_TYPE
     * and, for store and delete, the JSON of a SyncError under ARG_ERROR.
     */
    class DBWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

        private val errorLoader = ErrorReporterLoader(appContext)

        /**
         * Requests store the ordinal, not the name, so reordering these constants changes the
         * meaning of requests already queued.
         */
        enum class WorkType {
            StoreSyncError, DeleteSyncError, ResetSyncErrors
        }

        companion object {

            const val WORK_NAME = "DBStoreJob"
            const val ARG_TYPE = "OperationType"
            const val ARG_ERROR = "SyncErrorToBeStored"


            /**
             * The error is turned into JSON text, and buildWorkRequest may shorten its text fields
             * to fit WorkManager's input-data limit.
             */
            fun getWorkRequest(type: WorkType, syncError: SyncError): OneTimeWorkRequest {
                val data = syncError.toJson().toString()
                return buildWorkRequest(type, data)

            }

            /**
             * Only ResetSyncErrors may be built without an error. Passing either other type throws
             * IllegalArgumentException.
             */
            fun getWorkRequest(type: WorkType): OneTimeWorkRequest {
                if (type != WorkType.ResetSyncErrors) {
                    throw IllegalArgumentException("[WorkType.StoreSyncError] and [WorkType.DeleteSyncError] requires a SyncError ")
                }
                return buildResetWorkRequest()
            }

            /**
             * No network is needed, but the job waits while device storage is reported low.
             */
            private fun getWorkerConstraints(): Constraints {
                return Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresStorageNotLow(true)
                    .build()
            }

            /**
             * Reset requests carry only the type, so doWork finds no ARG_ERROR and passes a null
             * error.
             */
            private fun buildResetWorkRequest(): OneTimeWorkRequest {
                val constraints = getWorkerConstraints()
                val data = workDataOf(ARG_TYPE to WorkType.ResetSyncErrors.ordinal)
                return OneTimeWorkRequest.Builder(DBWorker::class.java).setConstraints(constraints)
                    .setInputData(data).build()
            }

            private fun buildWorkRequest(
                type: WorkType,
                dataString: String
            ): OneTimeWorkRequest {

                val constraints = getWorkerConstraints()
                // Work input data has a size cap, so the serialized error is trimmed to fit beside
                // the work type before it is attached.
                val data = trimData(
                    dataString,
                    Data.MAX_DATA_BYTES - workDataOf(ARG_ERROR to "", ARG_TYPE to type.ordinal).toByteArray().size
                )

                // The ResetSyncErrors branch ignores the trimmed string and is reached only if a
                // reset type is passed together with an error.
                val value = when (type) {
                    WorkType.StoreSyncError, WorkType.DeleteSyncError -> {
                        // If trimData returned an empty string, doWork later fails to parse
                        // ARG_ERROR as JSON and the job ends with Result.failure.
                        val data = workDataOf(ARG_ERROR to data, ARG_TYPE to type.ordinal)
                        OneTimeWorkRequest.Builder(DBWorker::class.java).setConstraints(constraints)
                            .setInputData(data).build()
                    }
                    WorkType.ResetSyncErrors -> {
                        val data = workDataOf(ARG_TYPE to type.ordinal)
                        OneTimeWorkRequest.Builder(DBWorker::class.java).setConstraints(constraints)
                            .setInputData(data).build()
                    }
                }

                return value

            }


            @VisibleForTesting
            fun trimData(
                dataString: String,
                maxBytes: Int
            ) = runCatching {
                val json = JSONObject(dataString)
                var dataString1 = dataString
                var currentBytes = dataString1.toByteArray()
                // Halves the character count of the error's longest text until the UTF-8 size of
                // its JSON is strictly below maxBytes, so the JSON stays whole for the worker to
                // read. Bytes are checked rather than chars because multibyte characters make the
                // two differ. With a limit of 10,240, a 25,000-char ASCII json_body is cut to
                // 12,500 and then to 6,250 chars. Any exception yields an empty string.
                while (currentBytes.size >= maxBytes) {
                    // maxBy keeps the first of equally long fields, so ties go to entity name,
                    // then url, then body. A missing key makes getString throw, and runCatching
                    // turns that into an empty result.
                    val key = listOf(
                        SyncError.NAME_ENTITY_NAME, SyncError.NAME_URL,
                        SyncError.NAME_JSON_BODY, SyncError.NAME_ERROR_MSG
                    ).maxBy { json.getString(it).length }
                    val numberOfCharsToTake = json.getString(key).length / 2
                    json.put(key, json.getString(key).take(numberOfCharsToTake))
                    dataString1 = json.toString()
                    currentBytes = dataString1.toByteArray()
                }
                dataString1
            }.getOrDefault("")


            /**
             * Routes a parsed request to its handler. A store or delete request without an error
             * fails instead of throwing, and any exception from a handler also becomes
             * Result.failure.
             */
            @VisibleForTesting
            private fun executeAction(
                errorLoader: ReporterLoader<SyncError>,
                type: WorkType,
                errorToBeStored: SyncError? = null
            ): Result {
                return try {
                    when (type) {
                        WorkType.StoreSyncError -> {
                            if (errorToBeStored == null) Result.failure()
                            else storeError(errorLoader, errorToBeStored)
                        }
                        WorkType.DeleteSyncError -> {
                            if (errorToBeStored == null) Result.failure()
                            else deleteError(errorLoader, errorToBeStored)
                        }
                        WorkType.ResetSyncErrors -> {
                            resetErrors(errorLoader)
                        }
                    }
                } catch (e: Exception) {
                    Result.failure()
                }
            }


            @VisibleForTesting
            fun storeError(
                loader: ReporterLoader<SyncError>,
                errorToBeStored: SyncError
            ): Result {
                return try {
                    // Matching is by id only. When a stored entry has the same id, that stored
                    // copy is removed and saved again with count plus one, and the incoming
                    // error's other fields are discarded. Trace: a stored count of 3 becomes 4,
                    // and an unmatched new error goes from 0 to 1.
                    val errors = loader.getAll().filter { it.id == errorToBeStored.id }
                    if (errors.isEmpty()) {
                        errorToBeStored.count = errorToBeStored.count + 1
                        loader.save(errorToBeStored)
                    } else {
                        val syncError = errors.first()
                        loader.remove(syncError)
                        syncError.count += 1
                        loader.save(syncError)
                    }
                    Result.success()
                } catch (e: Exception) {
                    Result.failure()
                }
            }

            @VisibleForTesting
            fun resetErrors(
                loader: ReporterLoader<SyncError>,
            ): Result {
                return try {
                    // Removes entries one by one from a single getAll snapshot. An exception
                    // partway through leaves the rest stored and returns failure.
                    loader.getAll().forEach { loader.remove(it) }
                    Result.success()
                } catch (e: Exception) {
                    Result.failure()
                }
            }

            @VisibleForTesting
            fun deleteError(
                loader: ReporterLoader<SyncError>,
                errorToBeRemoved: SyncError
            ): Result {
                return try {
                    // Removal uses whatever identity the loader matches on. The deserialized copy
                    // may differ from the stored one if trimData shortened its fields.
                    loader.remove(errorToBeRemoved)
                    Result.success()
                } catch (e: Exception) {
                    Result.failure()
                }
            }
        }

        override fun doWork(): Result {
            return try {
                // A missing type defaults to -1, which fails the range check below.
                val savedWorkType = inputData.getInt(ARG_TYPE, -1)

                if (savedWorkType in WorkType.values().indices) {
                    val savedType = WorkType.values()[savedWorkType]
                    // Reset requests have no ARG_ERROR, so the lookup yields null and no JSON is
                    // parsed.
                    val savedSyncError = inputData.keyValueMap[ARG_ERROR] as String?
                    val syncError = savedSyncError?.let { JSONObject(it).toSyncError() }
                    executeAction(errorLoader, savedType, syncError)
                } else {
                    Timber.e("WorkType ordinal argument out of bounds")
                    Result.failure()
                }

            } catch (e: Exception) {
                Result.failure()
            }
        }
    }

    /**
     * One-time, not periodic: after it finishes, another upload runs only when scheduleUpload
     * enqueues a new one.
     */
    class UploadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

        private val errorLoader = ErrorReporterLoader(appContext)
        /**
         * Used only for jsonBody. Gson's toJson on a String produces a quoted, escaped JSON string
         * literal.
         */
        private val gson = GsonBuilder().setPrettyPrinting().create()

        companion object {

            const val WORK_NAME = "SyncErrorUploadJob"
            private const val EVENT_NAME_ERROR = "log_event::error"

            fun getWorkRequest(): OneTimeWorkRequest {
                // The second setRequiredNetworkType call replaces the first, so the request waits
                // for a non-roaming connection.
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                    .build()

                return OneTimeWorkRequest.Builder(UploadWorker::class.java)
                    .setInitialDelay(SYNC_INTERVAL_MINUTES, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()
            }

        }

        override fun doWork(): Result {
            // With nothing stored, the job succeeds without reading or changing the daily counter
            // and without enqueuing a reset.
            val errorList = errorLoader.getAll()
            return if (errorList.isNullOrEmpty()) {
                Result.success()
            } else {
                try {
                    uploadErrors(errorList)
                    Result.success()
                } catch (e: Exception) {
                    Result.failure()
                }
            }
        }

        /**
         * Uploads saved sync errors to analytics
         * Does not upload more than[MAX_DAILY_EVENTS] a day
         */
        @VisibleForTesting
        private fun uploadErrors(errorList: List<SyncError>) {
            // now is the number of stored errors and future is the projected total for the window.
            // Trace with cap 600: sent 600 means nothing is tracked. Sent 590 with 25 stored gives
            // future 615, so 10 are tracked, the counter is set to 600, and the other 15 are
            // cleared. Sent 100 with 25 stored gives a counter of 125, and all 25 are tracked.
            val now = errorList.size
            val currentSent = howManyHaveWeSentToday()
            val future = currentSent + now

            when {
                currentSent >= MAX_DAILY_EVENTS -> {
                    CrashReporter.log("Maxed out error event upload quota were trying to upload $now events")
                    // Storage is cleared even though none of these errors were sent.
                    reset()
                }
                // A total of exactly 600 lands here. With 575 sent and 25 stored, eventsRemaining
                // is 25, so all of them are still tracked.
                future >= MAX_DAILY_EVENTS -> {
                    val eventsRemaining = (MAX_DAILY_EVENTS - currentSent).toInt()
                    errorList.take(eventsRemaining).forEach {
                        GranularAnalytics.trackEvent(EVENT_NAME_ERROR, it.toMap())
                    }
                    AccountUtils.setPreference(
                        applicationContext,
                        KEY_EVENTS_COUNTER,
                        MAX_DAILY_EVENTS
                    )
                    reset()
                }
                else -> {
                    AccountUtils.setPreference(applicationContext, KEY_EVENTS_COUNTER, future.toLong())
                    errorList.forEach {
                        GranularAnalytics.trackEvent(EVENT_NAME_ERROR, it.toMap())
                    }
                    reset()
                }
            }
        }

        /**
         * Resets errors storage
         */
        private fun reset() {
            // The reset runs after every storage job already on the chain, so errors stored after
            // getAll but queued before this point are removed without being uploaded.
            DBWorker.getWorkRequest(DBWorker.WorkType.ResetSyncErrors).also { work ->
                WorkManager.getInstance()
                    .beginUniqueWork(DBWorker.WORK_NAME, ExistingWorkPolicy.APPEND, work).enqueue()
            }
        }

        /**
         * Keeps count of events we sent over to analytics
         * It resets every [RESET_MAX_EVENTS_INTERVAL]
         */
        @VisibleForTesting
        private fun howManyHaveWeSentToday(): Int {
            // A negative value is raised to 0. On the first run, now minus 0 is far above one day,
            // so the window opens and the counter is zeroed.
            val lastTimeWeReset = AccountUtils.getLongPreference(applicationContext, KEY_LAST_RESET)
                .coerceAtLeast(0L)
            val now = Instant.now().toEpochMilli()
            // The window start moves to the current time, not to the previous start plus one day,
            // so a late upload shifts every later window.
            if ((now - lastTimeWeReset) >= RESET_MAX_EVENTS_INTERVAL) {
                AccountUtils.setPreference(applicationContext, KEY_LAST_RESET, now)
                AccountUtils.setPreference(applicationContext, KEY_EVENTS_COUNTER, 0L)
            }
            return AccountUtils.getLongPreference(applicationContext, KEY_EVENTS_COUNTER).toInt()
        }

        /**
         * Transforms Sync Error into a map
         */
        private fun SyncError.toMap(): Map<String, Any> {
            // count reflects how many times storeError saw this id, including the first save.
            return mapOf(
                "entity_name" to entityName,
                "url" to url,
                "json_body" to gson.toJson(jsonBody),
                "signal_level" to signalLevel,
                "date_epoch_millis" to dateEpochMillis,
                "message" to errorMsg,
                "count" to count,
            )
        }
    }

}
