/*
 * Connects a screen to CropTransfersRepository, running each load in viewModelScope with the
 * production cycle JSON from the parent class as the filter. Clearing the view model closes the
 * repository, which posts an empty list to observers.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.taltevik.workorders.networking.model.CropTransferUi
import com.taltevik.workorders.viewmodel.ProductionCycleViewModel
import kotlinx.coroutines.launch

class CropTransfersViewModel(application: Application) :
    ProductionCycleViewModel(application) {
    private val transfersRepository = CropTransfersRepository(application)

    fun observeTransfers(
        binId: String,
        lifecycleOwner: LifecycleOwner,
        onChanged: (List<CropTransferUi>) -> Unit,
    ) {
        // Registers the observer before launching the load, so the list posted from the cache or
        // the network reaches this callback.
        transfersRepository.observeTransfers(lifecycleOwner, onChanged)
        viewModelScope.launch {
            transfersRepository.tryToLoadFromDisk(binId, createProductionCycleJson())
        }
    }

    fun observeAggregatedMoisture(
        lifecycleOwner: LifecycleOwner,
        onChanged: (String) -> Unit,
    ) {
        transfersRepository.observeAggregatedMetrics(lifecycleOwner, onChanged)
    }

    /**
     * Used for paging: offset sets where the page starts, so offset 25 asks for the second page of
     * 25 rows.
     */
    fun fetchTransfersForBin(binId: String, offset: Int) {
        viewModelScope.launch {
            transfersRepository.fetchTransfersForBinByProductionCycle(
                binId,
                offset,
                createProductionCycleJson(),
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Runs after the parent's cleanup and empties the observed transfer list.
        transfersRepository.close()
    }
}
