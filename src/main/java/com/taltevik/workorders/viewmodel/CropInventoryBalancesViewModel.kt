/*
 * Shows crop bin balances for the current production cycle by posting the cached database rows to
 * the UI while fetching fresh balances from the backend. getBalancesObservable posts the cached
 * bins and, while hasFetchedBalances is false, enqueues a request. The Retrofit callback either
 * upserts the received bins and reposts them from the database, or reports the failure.
 * hasFetchedBalances is shared by the coroutine in postCachedBins, the callback and
 * startManualSync, and it decides whether a request is sent. A last-updated timestamp is kept in
 * shared preferences and posted as formatted text with each result.
 */
package com.taltevik.workorders.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager

import com.taltevik.workorders.binventory.CropBinItemUi
import com.taltevik.workorders.data.Crop_bin
import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.livedata.LiveEvent
import com.taltevik.workorders.networking.DateTimeUtils
import com.taltevik.workorders.networking.model.CropBinItem
import com.taltevik.workorders.networking.response.StandardResponse
import com.taltevik.workorders.networking.services.DownloadService
import com.taltevik.workorders.provider.ContentLoader
import com.taltevik.workorders.requests.NetworkServiceFactory
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.sync.log.SyncErrorManager

import org.threeten.bp.DateTimeException
import org.threeten.bp.ZonedDateTime

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

import kotlinx.coroutines.launch

class CropInventoryBalancesViewModel(application: Application) : ProductionCycleViewModel(application) {
    /**
     * Built lazily, so the service is only created when the first request is enqueued.
     */
    private val downloadService: DownloadService by lazy {
        NetworkServiceFactory.createService(application, DownloadService::class.java)
    }
    private val database = GranularDatabaseV2Manager.database
    private val balancesLiveData = MutableLiveData<LiveEvent<List<CropBinItemUi>>>()
    private val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplication())

    /**
     * The crop inventory balances are only requested from the backend once;
     * re-observing the balances shows the cached bins without a new request.
     * Only a manual sync resets the flag and requests the latest balances.
     */
    private var hasFetchedBalances = false

    /**
     * Posts the formatted time of the last successful fetch, tagged with the status of the latest
     * result; the text is empty when no time is stored.
     */
    val lastUpdatedLiveData = MutableLiveData<LiveEvent<String>>()

    fun getBalancesObservable(): LiveData<LiveEvent<List<CropBinItemUi>>> {
        postCachedBins()
        return balancesLiveData
    }

    /**
     * False when nothing has been posted yet, or when the posted event's data is null or empty.
     */
    fun areItemsLoaded(): Boolean {
        return balancesLiveData.value?.data?.isNotEmpty() ?: false
    }

    fun startManualSync() {
        // We don't want to post loading on the first time, as the
        // network sync will be started from getBalancesObservable's method.
        if (hasFetchedBalances) {
            balancesLiveData.postValue(LiveEvent.Companion.loading())
            // The flag stays false until the callback sets it again on success or failure.
            hasFetchedBalances = false
            requestCropInventoryBalances(downloadService, cropInventoryBalanceCallback)
        }
    }

    private fun setLastUpdated(millis: Long) {
        sharedPrefs.edit().putLong(PREF_LAST_UPDATED_MILLIS, millis).apply()
    }

    private fun getLastUpdated(): Long {
        // -1 means no fetch has succeeded yet; postLastUpdated turns this into empty text.
        return sharedPrefs.getLong(PREF_LAST_UPDATED_MILLIS, -1)
    }

    private fun updateLastUpdated() {
        setLastUpdated(ZonedDateTime.now().toInstant().toEpochMilli())
    }

    /**
     * millis defaults to the stored value: a time 30 hours ago is shown as a slash date, while one
     * 2 hours ago is shown as a 12-hour time of day.
     */
    private fun postLastUpdated(status: LiveEvent.Status, millis: Long = getLastUpdated()) {
        val time = if (millis < 0) {
            ""
        } else {
            // Older than a day shows the date, otherwise the time of day
            val yesterday = ZonedDateTime.now().minusDays(1)
            val unixTime = DateTimeUtils.GetZoneDateTime(millis)
            try {
                if (unixTime.isBefore(yesterday)) {
                    DateTimeUtils.Format(unixTime, DateTimeUtils.Format.SIMPLE_SLASH_DATE)
                } else {
                    DateTimeUtils.Format(unixTime, DateTimeUtils.Format.SHORTER_TIME_12H)
                }
            } catch (e: DateTimeException) {
                CrashReporter.logException(e)
                ""
            }
        }
        lastUpdatedLiveData.postValue(
            LiveEvent<String>(
                status = status,
                data = time
            )
        )
    }

    /**
     * A non-2xx response goes to notifyFailure with the error body text, and a transport failure
     * goes there with the exception message; either one may be empty.
     */
    private val cropInventoryBalanceCallback = object : Callback<StandardResponse<List<CropBinItem>>> {
        override fun onResponse(
            call: Call<StandardResponse<List<CropBinItem>>>,
            response: Response<StandardResponse<List<CropBinItem>>>
        ) {
            if (response.isSuccessful) {
                // The timestamp is stored before notifySuccess, so the postLastUpdated inside it
                // reads the new time.
                updateLastUpdated()
                // A null body counts as an empty list, which still marks the fetch as done and
                // reposts the cached bins.
                notifySuccess(response.body()?.data ?: emptyList())
            } else {
                notifyFailure(response.errorBody()?.string() ?: "")
            }
        }

        override fun onFailure(call: Call<StandardResponse<List<CropBinItem>>>, t: Throwable) {
            notifyFailure(t.message ?: "")
        }
    }

    private fun notifySuccess(resultList: List<CropBinItem>) {
        // Set first, so the postCachedBins call at the end takes the branch that posts the rows
        // without starting another request.
        hasFetchedBalances = true

        postLastUpdated(LiveEvent.Status.Success)

        // Any exception is caught, so that a mismatch in the received data
        // doesn't bring down the whole screen.
        try {
            // Rows are upserted by bin id, so bins absent from the response stay in the database.
            // An exception partway through leaves the rows already written in place.
            resultList.forEach { cropBin ->
                database.crop_binQueries.upsertCropBin(
                    bin_id = cropBin.id,
                    last_update = cropBin.lastUpdatedString,
                    proportion_in_use = cropBin.proportionUsed,
                    remaining_capacity = cropBin.remainingCapacity,
                    total_capacity = cropBin.totalCapacity,
                    current_balance = cropBin.currentBalance,
                    location_id = cropBin.locationId,
                    crop_product_id = cropBin.cropProductId,
                    production_cycle_id = cropBin.details.productionCycleId
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Error parsing crop-transfer.")
            CrashReporter.logException(e)
        }
        // Rereads the database, so the UI shows every stored bin for the current cycle, not only
        // the ones just received.
        postCachedBins()
    }

    private fun notifyFailure(msg: String) {
        // Marks the fetch as done, so later observation shows the cache without retrying; only
        // startManualSync sends a new request.
        hasFetchedBalances = true
        postLastUpdated(LiveEvent.Status.Error)

        // An error event is posted only when no bins are cached for the cycle; otherwise the list
        // already shown stays on screen.
        viewModelScope.launch {
            val results =
                database.crop_binQueries.selectCropBinByProductionCycleId(fromDbGetProductionCycleId())
                    .executeAsList()

            if (results.isEmpty()) {
                balancesLiveData.postValue(LiveEvent.Companion.error(
                    msg
                ))
            }
        }

        // Reported whether or not cached bins exist.
        SyncErrorManager.report(msg)
    }

    private fun postCachedBins() {
        viewModelScope.launch {
            val results =
                database.crop_binQueries.selectCropBinByProductionCycleId(fromDbGetProductionCycleId())
                    .executeAsList()

            if (!hasFetchedBalances) {
                // The request is enqueued before the cached rows are posted; results is the
                // snapshot read before the request.
                requestCropInventoryBalances(downloadService, cropInventoryBalanceCallback)

                // With an empty cache the screen shows loading until the callback posts; with
                // cached rows they are shown as success while the request runs.
                if (results.isEmpty()) {
                    balancesLiveData.postValue(LiveEvent.Companion.loading())
                } else {
                    balancesLiveData.postValue(
                        LiveEvent.Companion.success(
                            toUiItems(
                                getApplication(),
                                results
                            )
                        )
                    )
                    postLastUpdated(LiveEvent.Status.Success)
                }
            } else {
                balancesLiveData.postValue(LiveEvent.Companion.success(
                    toUiItems(getApplication(), results)
                ))
                postLastUpdated(LiveEvent.Status.Success)
            }

        }
    }

    /**
     * Bins for which fromDb returns null are dropped, and the rest are sorted by location name.
     */
    private fun toUiItems(context: Context, dbItems: List<Crop_bin>): List<CropBinItemUi> {
        val contentLoader = ContentLoader(context)
        val uiItems = ArrayList<CropBinItemUi>()
        dbItems.forEach { dbItem ->
            CropBinItemUi.Companion.fromDb(context, contentLoader, dbItem)?.let {uiItems.add(it)}
        }
        return uiItems.sortedBy { it.locationName }
    }

    private fun requestCropInventoryBalances(
        service: DownloadService,
        callback: Callback<StandardResponse<List<CropBinItem>>>
    ) {
        // A single query entry whose value is the production cycle JSON built by the parent class.
        val filter = mapOf(KEY_FILTER to createProductionCycleJson())
        val call = service.getCropInventoryBalances("location", filter)
        call.enqueue(callback)
    }

    companion object {
        private const val KEY_FILTER = "filter"
        private const val PREF_LAST_UPDATED_MILLIS = "crop_inventory_bins_last_updated_millis"
    }
}
