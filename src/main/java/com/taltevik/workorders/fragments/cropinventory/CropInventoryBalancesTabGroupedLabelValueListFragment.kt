/*
 * Shows a list of groups in a RecyclerView, where each group is a string-resource header followed
 * by its label/value rows. getInstance stores the groups as an array in the fragment arguments.
 * After the view is created, setupView reads them back and hands them to DetailsAdapter, which
 * flattens them into a single row list. Each row's view type is its enum ordinal, and that ordinal
 * picks the layout and holder class. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevik.workorders.databinding.FragmentCropInventoryTabDetailsBinding
import com.taltevik.workorders.databinding.ItemCropInventoryBalanceGroupLabelBinding
import com.taltevik.workorders.databinding.ItemSimpleLabelValueBinding
import com.taltevik.workorders.utils.bundleOf

internal class CropInventoryBalancesTabGroupedLabelValueListFragment: Fragment() {

    companion object {

        /**
         * setupView reads this key back with getParcelableArray and casts every element, so the
         * array stored under it must hold only GroupedLabelValue items.
         */
        private const val KEY_GROUPED_LIST = "ListThatContainsGroupNameLabelAndValuePairs"

        fun getInstance(groupedList: List<GroupedLabelValue>): CropInventoryBalancesTabGroupedLabelValueListFragment {
            return CropInventoryBalancesTabGroupedLabelValueListFragment().apply {
                // The list is stored as a typed array because setupView reads it back as an array,
                // not a list.
                arguments = bundleOf(KEY_GROUPED_LIST to groupedList.toTypedArray())
            }
        }
    }

    private var _fragmentBinding: FragmentCropInventoryTabDetailsBinding? = null
    /**
     * Throws if used outside the span between onCreateView and onDestroyView, when the backing
     * field is null.
     */
    private val fragmentBinding: FragmentCropInventoryTabDetailsBinding
        get() = _fragmentBinding ?: throw Throwable("Trying to use fragmentBinding before onCreateView is called")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _fragmentBinding = FragmentCropInventoryTabDetailsBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding views of a destroyed hierarchy
        // while it sits on the back stack.
        _fragmentBinding = null
    }

    private fun setupView() {
        // If the arguments or the key are absent, nothing happens and the RecyclerView is left
        // with no adapter; an element of another type fails the cast with ClassCastException.
        arguments?.getParcelableArray(KEY_GROUPED_LIST)?.map {
            it as GroupedLabelValue
        }?.let { listOfGroups ->
            with(fragmentBinding.detailsRecyclerView) {
                layoutManager = LinearLayoutManager(context)
                // A fresh adapter is built each time the view is created, so rows come only from
                // the arguments.
                adapter = DetailsAdapter().apply {
                    setItems(listOfGroups)
                }
            }
        }
    }

    private class DetailsAdapter: RecyclerView.Adapter<DetailsAdapter.DetailsVH>() {

        private enum class DetailsViewType {
            GroupLabel,
            LabelValue
        }

        /**
         * Header rows set only groupLabel and label/value rows set only labelValueItem;
         * onBindViewHolder depends on this split.
         */
        private data class DetailsViewItem(
            val type: DetailsViewType,
            @StringRes val groupLabel: Int? = null,
            val labelValueItem: Pair<String, String?>? = null
        )

        private var items: List<DetailsViewItem> = listOf()

        // Flattens each group into a header row followed by its label/value rows.
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(listOfGroups: List<GroupedLabelValue>) {
            this.items = listOfGroups.flatMap { group ->
                val groupName = DetailsViewItem(
                    type = DetailsViewType.GroupLabel,
                    groupLabel = group.groupName
                )
                val groupValues = group.labelValueList.map {
                    DetailsViewItem(
                        type = DetailsViewType.LabelValue,
                        labelValueItem = it
                    )
                }
                // For example, group A with two pairs and group B with none give four rows: header
                // A, pair, pair, header B.
                listOf(groupName) + groupValues
            }
            /**
             * The whole list is replaced, so every visible row rebinds.
             */
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsVH {
            // viewType is the ordinal from getItemViewType, so 0 builds a header holder and any
            // other value builds a label/value holder.
            return if (viewType == DetailsViewType.GroupLabel.ordinal) {
                val binding = ItemCropInventoryBalanceGroupLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GroupLabelVH(binding)
            } else {
                val binding = ItemSimpleLabelValueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LabelValueVH(binding)
            }
        }

        override fun onBindViewHolder(holder: DetailsVH, position: Int) {
            val viewType = items[position]
            val context = holder.itemView.context
            // Choosing by groupLabel gives the same holder class that type chose in
            // onCreateViewHolder, because setItems fills groupLabel only on GroupLabel rows.
            if (viewType.groupLabel == null) {
                holder as LabelValueVH
                viewType.labelValueItem?.let { (label, value) ->
                    holder.label.text = label
                    // The value may be null; setting null text leaves the TextView empty.
                    holder.value.text = value
                }
            } else {
                holder as GroupLabelVH
                holder.label.text = context.getString(viewType.groupLabel)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // With the enum order, GroupLabel maps to 0 and LabelValue maps to 1.
            return items[position].type.ordinal
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        /**
         * An open base type lets the adapter return and bind either holder class.
         */
        open class DetailsVH(view: View): RecyclerView.ViewHolder(view)

        private class GroupLabelVH(binding: ItemCropInventoryBalanceGroupLabelBinding): DetailsVH(binding.root) {
            val label: TextView = binding.groupLabel
        }

        private class LabelValueVH(binding: ItemSimpleLabelValueBinding): DetailsVH(binding.root) {
            val label: TextView = binding.label
            val value: TextView = binding.value
        }
    }
}
