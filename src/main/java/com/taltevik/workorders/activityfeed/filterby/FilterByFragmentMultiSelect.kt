/*
 * Shows one filter category as a searchable list of checkable options and hands the choices back
 * to an activity-scoped FilterByViewModel. Each onStart wires the view model observer, the title
 * and search field, a fresh OptionsAdapter and the buttons, in that order. The observer pushes
 * option lists into the adapter, and typing narrows what the adapter exposes. Row clicks flip the
 * selected flag on the FilterOption objects themselves, and onStop detaches the observer and
 * passes the adapter's options to selectedFilters.
 */
package com.taltevik.workorders.activityfeed.filterby

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevik.workorders.R
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.databinding.FragmentFilterByListBinding
import com.taltevik.workorders.databinding.ItemFilterOptionBinding
import com.taltevik.workorders.utils.ViewUtils
import java.io.InvalidClassException

class FilterByFragmentMultiSelect : FilterByFragment() {

    companion object {
        private const val KEY_LIST_NAME = "FilterOptionName"
        private const val KEY_ANALYTICS_NAME = "FilterAnalyticsName"
        private const val KEY_SEARCH_BAR_ENABLED = "isSearchBarEnabled"

        /**
         * Values travel in the fragment's arguments Bundle, so a recreated fragment reads them
         * again through the lazy properties below.
         */
        fun getInstance(listName: String, analyticsName: String, isSearchBarEnabled: Boolean) =
            FilterByFragmentMultiSelect().apply {
                val bundle = Bundle()
                bundle.putString(KEY_LIST_NAME, listName)
                bundle.putString(KEY_ANALYTICS_NAME, analyticsName)
                bundle.putBoolean(KEY_SEARCH_BAR_ENABLED, isSearchBarEnabled)
                arguments = bundle
            }
    }

    private lateinit var viewModel: FilterByViewModel

    /**
     * Missing arguments fall back to an empty title, an empty analytics name and a hidden search
     * bar.
     */
    private val listName by lazy { arguments?.getString(KEY_LIST_NAME) ?: "" }

    private val analyticsName by lazy { arguments?.getString(KEY_ANALYTICS_NAME) ?: "" }

    private val isSearchBarEnabled by lazy { arguments?.getBoolean(KEY_SEARCH_BAR_ENABLED, false) ?: false }

    private val optionsObserver = Observer<List<FilterOption>> { optionsList -> presentOptionsToUi(optionsList) }

    private var searchTextWatcher: TextWatcher? = null

    private var _fragmentBinding: FragmentFilterByListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val fragmentBinding: FragmentFilterByListBinding
        get() {
            return _fragmentBinding ?: throw Throwable("Trying to use fragmentBinding before onCreateView")
        }

    //region lifecycle and clicks
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _fragmentBinding = FragmentFilterByListBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onStart() {
        super.onStart()
        // setupRecyclerView runs after the observer is registered and installs a new
        // OptionsAdapter on every start; presentOptionsToUi skips setItems while no OptionsAdapter
        // is attached.
        setupViewModel()
        setupText()
        setupRecyclerView()
        setupButtons()
    }

    private fun setupViewModel() {
        // Scoped to the activity, so other fragments of that activity get the same view model
        // instance; with no activity this throws InvalidClassException.
        viewModel = ViewModelProviders.of(activity ?: throw InvalidClassException("Invalid parent activity"))
            .get(FilterByViewModel::class.java)
        viewModel.getDisplayOptionsFor().observe(this, optionsObserver)
    }

    private fun setupText() {
        fragmentBinding.listTitle.text = listName

        fragmentBinding.searchEditText.setOnFocusChangeListener { view, isFocused ->
            if (isFocused) {
                val analyticsMap = mapOf("searched_filter" to analyticsName)
                GranularAnalytics.trackEvent("activity_feed::filters", analyticsMap)
            }
        }

        // Drop the watcher from an earlier start first, otherwise each restart would add one more
        // watcher and rerun the filter several times per keystroke.
        searchTextWatcher?.let { fragmentBinding.searchEditText.removeTextChangedListener(it) }
        searchTextWatcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(text: CharSequence, start: Int, p2: Int, p3: Int) {
                // The adapter does the narrowing and its answer drives the message, e.g. options
                // Wheat and Corn with search "x" leave nothing, so the message shows.
                val adapter = fragmentBinding.filterRecyclerView.adapter as? OptionsAdapter
                val filteredToZero = adapter?.isFilteredToZero(text.toString()) ?: false
                toggleEmptyResultMsg(filteredToZero)
            }
        }.also { fragmentBinding.searchEditText.addTextChangedListener(it) }

        fragmentBinding.searchBarSection.visibility =
            if (isSearchBarEnabled)
                View.VISIBLE
            else
                View.GONE
    }

    private fun setupRecyclerView() {
        fragmentBinding.filterRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = OptionsAdapter(context)
        }
    }

    private fun setupButtons() {
        fragmentBinding.backFilterButton.setOnClickListener { finishThisFragment() }
        // Does nothing unless an OptionsAdapter is attached; the view model's category filters are
        // cleared before the rows are unchecked.
        fragmentBinding.clearFilterButton.setOnClickListener {
            val adapter = fragmentBinding.filterRecyclerView.adapter as? OptionsAdapter

            adapter?.let {
                val analyticsMap = mapOf("clear_filter" to analyticsName)
                GranularAnalytics.trackEvent("activity_feed::filters", analyticsMap)

                viewModel.clearFiltersForCurrentCategory()
                it.clearCurrentSelections()
            }
        }
        fragmentBinding.searchBarCloseButton.setOnClickListener {
            // Clearing the text fires onTextChanged with an empty string, which restores the full
            // list in the adapter.
            fragmentBinding.searchEditText.text?.clear()
            ViewUtils.clearFocusCloseKeyboard(it)
        }
    }

    private fun presentOptionsToUi(optionsList: List<FilterOption>) {
        // On an empty list the adapter is emptied as well and the message is shown.
        if (optionsList.isEmpty()) {
            fragmentBinding.noOptionsAvailableMsg.visibility = View.VISIBLE
            (fragmentBinding.filterRecyclerView.adapter as? OptionsAdapter)?.setItems(optionsList)
        } else {
            fragmentBinding.noOptionsAvailableMsg.visibility = View.GONE
            (fragmentBinding.filterRecyclerView.adapter as? OptionsAdapter)?.setItems(optionsList)
        }
    }

    private fun toggleEmptyResultMsg(shouldDisplay: Boolean) {
        fragmentBinding.noOptionsAvailableMsg.visibility = if (shouldDisplay) View.VISIBLE else View.GONE
    }
    //endregion

    private fun saveSelectedFilters() {
        val adapter = fragmentBinding.filterRecyclerView.adapter as? OptionsAdapter
        // The observer is detached before the selections go to the view model, so a list emitted
        // while stopping doesn't reach this adapter; the next onStart registers it again.
        viewModel.getDisplayOptionsFor().removeObserver(optionsObserver)
        // getSelections returns every option matching the current search text, checked or not.
        adapter?.run { viewModel.selectedFilters(getSelections()) }
    }

    override fun onStop() {
        // Runs before super.onStop while the binding and adapter are still in place.
        saveSelectedFilters()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; fragmentBinding throws from here until the next onCreateView.
        _fragmentBinding = null
    }

    private class OptionsAdapter(context: Context): RecyclerView.Adapter<OptionsAdapter.FilterOptionVH>() {

        class FilterOptionVH(binding: ItemFilterOptionBinding): RecyclerView.ViewHolder(binding.root) {
            val parent: LinearLayout = binding.parentView
            val filterName: TextView = binding.filterName
            val checkBox: CheckBox = binding.filterCheckbox
            val filterIconSection: FrameLayout = binding.optionIconSection
        }

        /**
         * Colors are resolved once per adapter from the context it was built with.
         */
        private val selectedColor = ContextCompat.getColor(context, R.color.granular_blue)
        private val nonSelectedColor = ContextCompat.getColor(context, R.color.text_normal)

        /**
         * Current search text; the empty string matches every option, since any string contains
         * it.
         */
        private var filterByString: String = ""

        // the stored options, narrowed on every read to those matching the current search text
        private var optionGroups: List<FilterOption> = emptyList()
            get() = field.filter { it.displayName.lowercase().contains(filterByString.lowercase()) }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterOptionVH {
            val itemBinding = ItemFilterOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return FilterOptionVH(itemBinding)
        }

        /**
         * Counts through the filtered getter, so the count and positions follow the current search
         * text and the list is refiltered on each read.
         */
        override fun getItemCount() = optionGroups.size

        override fun onBindViewHolder(holder: FilterOptionVH, position: Int) {
            // Positions index the filtered list, e.g. with Wheat, Corn, Oats and search "o" the
            // list is Corn, Oats and position 1 is Oats.
            val filterOption = optionGroups[position]
            val filterItemCheckbox = holder.checkBox

            filterItemCheckbox.isChecked = filterOption.selected

            // The click flips the checkbox and writes the result into the stored FilterOption
            // itself, so the choice survives rebinding and refiltering.
            holder.parent.setOnClickListener {
                filterItemCheckbox.isChecked = !filterItemCheckbox.isChecked
                if (filterItemCheckbox.isChecked) {
                    filterOption.selected = true
                    holder.filterName.setTextColor(selectedColor)
                } else {
                    filterOption.selected = false
                    holder.filterName.setTextColor(nonSelectedColor)
                }
            }

            holder.filterName.apply {
                text = filterOption.displayName
                setTextColor(if (filterItemCheckbox.isChecked) selectedColor else nonSelectedColor)
            }

            filterOption.icon?.also {
                // The icon is a single View per option and a View can have only one parent, so it
                // is detached from wherever an earlier bind put it; removeAllViews clears any icon
                // left in a recycled holder.
                val iconParent = it.parent as? ViewGroup
                iconParent?.removeView(it)
                holder.filterIconSection.removeAllViews()
                holder.filterIconSection.addView(it)
                holder.filterIconSection.visibility = View.VISIBLE
            } ?: run {
                // Hiding the section keeps a recycled holder from showing an icon from another
                // option.
                holder.filterIconSection.visibility = View.GONE
            }

        }

        fun setItems(optionsToPresent: List<FilterOption>) {
            // Stores the full list; filtering happens on read, so the current search text also
            // applies to the new items.
            optionGroups = optionsToPresent
            notifyDataSetChanged()
        }

        fun getSelections(): List<FilterOption> = optionGroups

        fun isFilteredToZero(searchText: String): Boolean {
            // Sets the search text, redraws, and reports whether nothing matches.
            filterByString = searchText
            notifyDataSetChanged()
            return optionGroups.isEmpty()
        }

        fun clearCurrentSelections() {
            // Only options matching the current search text are unselected, because optionGroups
            // is read through its filter.
            optionGroups.forEach { it.selected = false }
            notifyDataSetChanged()
        }
    }
}
