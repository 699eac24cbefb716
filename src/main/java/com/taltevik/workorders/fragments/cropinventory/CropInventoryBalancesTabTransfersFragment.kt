/*
 * Shows a paginated list of crop transfers for one bin. The bin id comes from the fragment
 * arguments. A paging callback asks the fragment-scoped view model for more transfers at an offset
 * and shows or hides a spinner. The view model is observed with the view's lifecycle, and each
 * emission replaces the adapter's items. The adapter lives as long as the fragment itself and is
 * attached to each new RecyclerView in setupView.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevik.workorders.R
import com.taltevik.workorders.databinding.FragmentCropInventoryTabTransfersBinding
import com.taltevik.workorders.databinding.ItemCropTransferBinding
import com.taltevik.workorders.networking.model.CropTransferUi
import com.taltevik.workorders.pagination.PagingAdapter
import com.taltevik.workorders.utils.bundleOf
import com.taltevik.workorders.utils.inflater

internal class CropInventoryBalancesTabTransfersFragment: Fragment() {

    companion object {

        private const val KEY_BIN_ID = "bin_id"

        fun getInstance(binId: String): CropInventoryBalancesTabTransfersFragment {
            return CropInventoryBalancesTabTransfersFragment().apply {
                arguments = bundleOf(KEY_BIN_ID to binId)
            }
        }
    }

    private var _fragmentBinding: FragmentCropInventoryTabTransfersBinding? = null
    private val fragmentBinding: FragmentCropInventoryTabTransfersBinding
        get() = _fragmentBinding ?: throw Throwable("Tried to use fragmentBinding before onCreateView")

    /**
     * Read on first use: requireArguments throws if there are no arguments, and the !! throws if
     * the key is missing, which getInstance never allows.
     */
    private val binId: String by lazy { requireArguments().getString(KEY_BIN_ID)!! }
    /**
     * Scoped to this fragment, so the same view model and its fetched data survive view recreation
     * and configuration changes.
     */
    private val viewModel: CropTransfersViewModel by lazy {
        ViewModelProviders.of(this).get(CropTransfersViewModel::class.java)
    }

    /**
     * toggleLoading touches fragmentBinding, so it throws if the adapter calls it while no view
     * exists.
     */
    private val paginationCallback = object: PagingAdapter.PaginatedCallback {
        override fun requestMoreItems(offset: Int) {
            viewModel.fetchTransfersForBin(binId = binId, offset = offset)
        }

        override fun toggleLoading(isLoading: Boolean) {
            fragmentBinding.loadingSpinner.isVisible = isLoading
        }
    }

    /**
     * Created once per fragment instance rather than per view, so loaded items stay when the view
     * is rebuilt.
     */
    private val transfersAdapter = CropTransferAdapter(paginationCallback)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _fragmentBinding = FragmentCropInventoryTabTransfersBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        // The lifecycle owner passed is this fragment's view, and each emission replaces the adapter's
        // items.
        viewModel.observeTransfers(binId, viewLifecycleOwner) { transfersAdapter.setItems(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _fragmentBinding = null
    }

    private fun setupView() {
        with(fragmentBinding.transfersRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            // Tells the RecyclerView that item changes never alter its own size, so it can skip
            // relayout of itself.
            setHasFixedSize(true)
            adapter = transfersAdapter
        }
    }

    private class CropTransferAdapter constructor(callback: PagingAdapter.PaginatedCallback):
        PagingAdapter<CropTransferUi, CropTransferVH>(callback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropTransferVH {
            return ItemCropTransferBinding.inflate(parent.inflater, parent, false).let {
                CropTransferVH(it)
            }
        }

        override fun onBindViewHolder(holder: CropTransferVH, position: Int) {
            val cropTransferUi = items[position]
            val cropModel = cropTransferUi.cropTransfer
            holder.transferName.text = cropModel.displayable_load_name
            holder.operator.text = cropModel.operator_name
            holder.equipment.text = cropModel.equipment_name
            // Null or empty names both become "" and then the unspecified string; for example, a
            // null origin_name shows that string.
            holder.origin.text = holder.origin.context.valueOrUnspecified(cropModel.origin_name.orEmpty())
            // The origin view's context serves here because every view in the row shares the item
            // view's context.
            holder.destination.text = holder.origin.context.valueOrUnspecified(cropModel.destination_name.orEmpty())
            holder.netWeight.text = cropModel.net_quantity
            holder.finalQuantity.text = cropModel.final_quantity
            holder.moisture.text = cropModel.destination_moisture
            holder.date.text = cropTransferUi.displayableDate
            holder.cropType.setCropPreference(cropTransferUi.cropColor, cropTransferUi.cropAbbreviation)
        }

        private fun Context.valueOrUnspecified(value: String): String {
            // takeIf returns null for an empty string, so the resource text is used; a string of
            // only spaces is kept as it is.
            return value.takeIf { it.isNotEmpty() } ?: getString(R.string.unspecified)
        }
    }

    /**
     * Field names do not match the binding ids: the operator shows in balanceValue, the equipment
     * in remainingValue and the destination in distanceValue.
     */
    private class CropTransferVH constructor(binding: ItemCropTransferBinding): RecyclerView.ViewHolder(binding.root) {
        val transferName = binding.transferTitle
        val operator = binding.balanceValue
        val equipment = binding.remainingValue
        val origin = binding.originValue
        val destination = binding.distanceValue
        val netWeight = binding.netValue
        val finalQuantity = binding.finalQuantityValue
        val moisture = binding.moistureValue
        val date = binding.dateValue
        val cropType = binding.cropType
    }
}
