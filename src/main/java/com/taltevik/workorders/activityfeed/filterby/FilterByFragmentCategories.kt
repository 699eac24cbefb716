/*
 * Lists filter categories from a FilterByViewModel shared at activity scope, one row per category
 * with its name and a summary of its selected filters. Tapping a row stores that category in the
 * view model and asks the host activity to push a multi-select fragment for it. Back clears the
 * temporary filters, tracks a cancel event and closes; Clear only clears; Apply applies and
 * closes. An empty category list closes this fragment, and because it is the categories fragment,
 * the host then finishes the activity.
 */
package com.taltevik.workorders.activityfeed.filterby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevik.workorders.R
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.databinding.FragmentFilterByCategoriesBinding
import com.taltevik.workorders.databinding.ItemFilterSelectionBinding
import com.taltevik.workorders.sync.log.CrashReporter
import java.io.InvalidClassException

class FilterByFragmentCategories: FilterByFragment() {

    interface AdapterClick {
        fun onOptionClick(filterType: Enum<*>)
    }

    /**
     * Set in onCreateView and nulled in onDestroyView, so the binding is held only while the view
     * exists.
     */
    private var _fragmentBinding: FragmentFilterByCategoriesBinding? = null

    /**
     * Throws if used outside the onCreateView–onDestroyView window.
     */
    private val fragmentBinding: FragmentFilterByCategoriesBinding
        get() = _fragmentBinding ?: throw Throwable("Trying to use fragmentBinding before onCreateView is called")

    private lateinit var viewModel: FilterByViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any view exists, so the observer is tied to the fragment's own lifecycle
        // rather than to its view.
        setupViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _fragmentBinding= FragmentFilterByCategoriesBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _fragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
        setupRecyclerView()
    }

    private fun setupViewModel() {
        // Scoping to the activity gives this fragment the same view model instance as the other
        // fragments the activity hosts. If the fragment has no activity, this throws.
        viewModel = activity?.run {
            ViewModelProviders.of(this).get<FilterByViewModel>(FilterByViewModel::class.java)
        } ?: throw InvalidClassException("Invalid parent activity")

        // optionsObserver is a property initializer, so it is already set when onCreate reaches
        // here.
        viewModel.categoryOptions.observe(this, optionsObserver)
    }

    private val optionsObserver = Observer<List<FilterCategory>> { options ->
        when (options.isEmpty()) {
            true -> finishThisFragment()
            false -> updateAdapter(options)
        }
    }

    private fun setupRecyclerView() {
        fragmentBinding.filterRecyclerView.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // Each new view gets a fresh adapter wired to onAdapterClick.
            it.adapter = FilterByCategoryAdapter().apply { addListener(onAdapterClick) }
        }
    }

    private val onAdapterClick = object: AdapterClick {
        override fun onOptionClick(filterType: Enum<*>) {
            // The category is stored before the fragment info is requested. If the context is not
            // a FilterByActivity, nothing opens. Errors are logged and the list stays on screen.
            try {
                viewModel.currentCategoryType = filterType
                (context as? FilterByActivity)?.startFragment(viewModel.getMultiSelectFragmentInfo(filterType))
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    private fun setupButtons() {
        fragmentBinding.backFilterButton.setOnClickListener {
            viewModel.clearAllTemporaryFilters()
            GranularAnalytics.trackEvent(
                "activity_feed::filters",
                mapOf("activity_feed::user_click" to "cancel")
            )
            finishThisFragment()
        }

        fragmentBinding.clearFilterButton.setOnClickListener {
            viewModel.clearAllTemporaryFilters()
        }

        fragmentBinding.applyFilterButton.setOnClickListener {
            viewModel.applyFilters()
            finishThisFragment()
        }
    }

    /**
     * Does nothing if the adapter is missing or of another type.
     */
    private fun updateAdapter(options: List<FilterCategory> = emptyList()) {
        (fragmentBinding.filterRecyclerView.adapter as? FilterByCategoryAdapter)?.setItems(options)
    }



    /**
     * Keeps the whole category list and redraws every row whenever the list is replaced.
     */
    private class FilterByCategoryAdapter : RecyclerView.Adapter<FilterOptionsVH>() {

        private var onClick: AdapterClick? = null

        private var optionGroups: List<FilterCategory> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterOptionsVH {
            val view = ItemFilterSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return FilterOptionsVH(view)
        }

        override fun getItemCount() = optionGroups.size

        override fun onBindViewHolder(holder: FilterOptionsVH, position: Int) {
            val optionGroup = optionGroups[position]
            // Rows are recycled, so the count is hidden first to stop a stale "+n" from an earlier
            // row showing.
            holder.count.visibility = View.GONE
            val name: String

            // With no selection the row reads the "all" string.
            if (optionGroup.selectedFilters.isEmpty()) {
                name = holder.parent.context.getString(R.string.all)
            } else {
                // Shows the first selected filter and counts the rest, e.g. 3 selections show the
                // first one and "+2" (lastIndex = 2).
                name = optionGroup.selectedFilters.first()
                optionGroup.selectedFilters.size.let {
                    if (it > 1) {
                        holder.count.let {
                            it.text = String.format("+%d", optionGroup.selectedFilters.lastIndex)
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        holder.count.let {
                            it.text = ""
                            it.visibility = View.GONE
                        }
                    }
                }
            }

            holder.filterSelection.text = name
            // The listener is set again on each bind so the click reports this row's category
            // type.
            holder.parent.setOnClickListener {
                onClick?.onOptionClick(optionGroup.type)
            }
            holder.filterName.text = holder.parent.context.getString(optionGroup.displayNameRes)
        }

        /**
         * Locks on the adapter instance and swaps the list reference, then redraws everything.
         */
        @Synchronized fun setItems(list: List<FilterCategory>) {
            optionGroups = list
            notifyDataSetChanged()
        }

        fun addListener(listener: AdapterClick) {
            onClick = listener
        }
    }

    /**
     * Caches the row's views from the binding so binds don't have to look them up again.
     */
    class FilterOptionsVH(view: ItemFilterSelectionBinding) : RecyclerView.ViewHolder(view.root) {
        val parent: LinearLayout = view.parentView
        val filterName: TextView = view.filterName
        val filterSelection: TextView = view.filterSelection
        val count: TextView = view.filterSelectionCount
    }
}
