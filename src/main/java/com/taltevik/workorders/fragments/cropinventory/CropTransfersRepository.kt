/*
 * Keeps crop transfers for one storage bin in a local SQLDelight table and exposes them, mapped to
 * UI items, through LiveData, together with an aggregated moisture string persisted in shared
 * preferences. Callers register observers first, then either ask for cached data or request a page
 * from the download service. Each page is upserted row by row, and then every stored row for the
 * bin is re-read and posted. Each successful response also overwrites and posts the moisture
 * value. Closing posts an empty list so observers drop their rows.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.taltevik.workorders.data.Crop_transfer
import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.data.model.CropTransfersResponse
import com.taltevik.workorders.networking.model.CropPreference
import com.taltevik.workorders.networking.model.CropTransferUi
import com.taltevik.workorders.networking.response.StandardResponse
import com.taltevik.workorders.networking.services.DownloadService
import com.taltevik.workorders.provider.ContentLoader
import com.taltevik.workorders.requests.NetworkServiceFactory
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.translations.TranslationLayer
import com.squareup.sqldelight.Query
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.Closeable
import java.net.HttpURLConnection

class CropTransfersRepository (
    app: Application
) : Closeable {

    /**
     * Mode 0 is private mode; this preferences file holds the last moisture value, so it survives
     * between repository instances.
     */
    private val sharedPrefs = app.getSharedPreferences("granular_account", 0)
    private val database = GranularDatabaseV2Manager.database
    private val contentLoader = ContentLoader(app)
    private val translationLayer = TranslationLayer(app)
    private val queries = database.crop_transferQueries
    private val downloadService = NetworkServiceFactory.createService(app, DownloadService::class.java)
    /**
     * Written only through postValue, by postTransfersFor and close, so updates may come from any
     * thread.
     */
    private val liveData = MutableLiveData<List<CropTransferUi>>()
    /**
     * Shows the "--%" placeholder until a stored or fresh moisture value is posted.
     */
    val moistureLiveData = MutableLiveData<String>().apply { postValue("--%") }


    fun observeTransfers(lifecycleOwner: LifecycleOwner, onChanged: (List<CropTransferUi>) -> Unit) {
        liveData.observe(lifecycleOwner) { onChanged(it) }
    }

    fun observeAggregatedMetrics(lifecycleOwner: LifecycleOwner, onChanged: (String) -> Unit) {
        moistureLiveData.observe(lifecycleOwner) { onChanged(it) }
        // Replays the stored moisture right after attaching, so a new observer sees the last known
        // value instead of the placeholder.
        postCachedMoisture()
    }

    // Serves cached transfers when enough are stored locally, otherwise fetches the first page.
    suspend fun tryToLoadFromDisk(
        binId: String,
        productionCycleId: String,
    ) {
        // The count covers every row the bin query returns, since the query takes only the bin id;
        // with MIN_CACHED_ITEMS = 5, four rows trigger a fetch at offset 0, while five or more are
        // posted without any network call.
        val transfers = queryForBinId(binId).executeAsList()
        if (transfers.size >= MIN_CACHED_ITEMS) {
            postTransfersFor(binId)
            return
        }
        fetchTransfersForBinByProductionCycle(binId, 0, productionCycleId)
    }

    /**
     * enqueue returns at once, so this function finishes before any data arrives; results reach
     * callers only through liveData.
     */
    suspend fun fetchTransfersForBinByProductionCycle(
        binId: String,
        offset: Int,
        productionCycle: String,
    ) {
        // Asks for TRANSFER_FETCH_LIMIT rows starting at offset, with the production cycle sent as
        // the "filter" value; a second page would use offset 25.
        downloadService.getTransfersForBinByProductionCycleId(
            binId,
            TRANSFER_FETCH_LIMIT,
            offset,
            mapOf(KEY_FILTER to productionCycle),
        ).enqueue(object : Callback<StandardResponse<CropTransfersResponse>> {

            @Suppress("TooGenericExceptionCaught")
            override fun onResponse(
                call: Call<StandardResponse<CropTransfersResponse>>?,
                response: Response<StandardResponse<CropTransfersResponse>>?,
            ) {
                // Needs a successful response, exactly HTTP 200 and non-null data; a 204 or a null
                // data field goes to onFailure, which only logs, so observers keep their previous
                // list.
                if (response?.isSuccessful == true && response.code() == HttpURLConnection.HTTP_OK &&
                    response.body()?.data != null
                ) {
                    response.body()?.data?.let { cropTransfersResponse ->
                        saveNewMoistureValue(cropTransfersResponse.aggregate_metrics?.moisture ?: "")
                        // Each transfer is upserted inside its own try, so a failing row is logged
                        // and reported while the remaining rows are still saved.
                        cropTransfersResponse.crop_transfers?.forEach { transfer ->
                            try {
                                queries.upsertCropTransfer(
                                    transfer.transfer_id,
                                    transfer.origin_storage_container_id,
                                    transfer.destination_storage_container_id,
                                    transfer.displayable_load_name,
                                    transfer.production_cycle_id,
                                    transfer.crop_product_id,
                                    transfer.transfer_date,
                                    transfer.origin_name,
                                    transfer.destination_name,
                                    transfer.operator_name,
                                    transfer.equipment_name,
                                    transfer.net_quantity,
                                    transfer.final_quantity,
                                    transfer.destination_moisture,
                                    transfer.contract_id,
                                )
                            } catch (ex: Exception) {
                                Timber.e(ex, "Error parsing crop-transfer.")
                                CrashReporter.logException(ex)
                            }
                        }
                    }
                    // Reads the whole bin back from the database, so the posted list holds every
                    // page fetched so far plus any earlier cached rows, not only this page.
                    postTransfersFor(binId)
                } else {
                    onFailure(call, null)
                }
            }

            override fun onFailure(
                call: Call<StandardResponse<CropTransfersResponse>>?,
                t: Throwable?,
            ) {
                Timber.e(t, "API Failure: /api/v1/inventory-balances/crop-transfers")
            }
        })
    }

    private fun queryForBinId(storageContainerId: String): Query<Crop_transfer> {
        return queries.selectCropTransferByBinId(
            storageContainerId,
            storageContainerId,
        )
    }

    /**
     * Clears observers' lists; the database rows stay.
     */
    override fun close() {
        liveData.postValue(emptyList())
    }

    private fun postTransfersFor(storageContainerId: String) {
        liveData.postValue(toUiItems(queryForBinId(storageContainerId).executeAsList()))
    }

    private fun toUiItems(rawTransfers: List<Crop_transfer>): List<CropTransferUi> {
        return rawTransfers.map { rawTransfer ->
            val cropPreference = resolveCropPreference(rawTransfer.crop_product_id)
            CropTransferUi.fromDb(rawTransfer, cropPreference)
        }
    }

    private fun resolveCropPreference(cropTypeId: String?): CropPreference? =
        contentLoader.getCropTypeByCropProductId(cropTypeId)?.let {
            translationLayer.translate(it)
            it.cropPreference
        }

    private fun postCachedMoisture() {
        val savedPref = sharedPrefs.getString(KEY_AGGREGATED_MOISTURE, "--%")
        moistureLiveData.postValue(savedPref)
    }

    private fun saveNewMoistureValue(newValue: String) {
        // apply writes to disk asynchronously, while the value is posted to observers straight
        // away.
        sharedPrefs.edit().putString(KEY_AGGREGATED_MOISTURE, newValue).apply()
        moistureLiveData.postValue(newValue)
    }

    companion object {
        private const val TRANSFER_FETCH_LIMIT = 25
        private const val MIN_CACHED_ITEMS = 5
        private const val KEY_FILTER = "filter"
        private const val KEY_AGGREGATED_MOISTURE = "AggregatedMoistureFromAllTransfers"
    }
}
