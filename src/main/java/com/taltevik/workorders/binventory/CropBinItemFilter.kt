/*
 * Holds the chosen location and crop-type names that narrow a list of crop bin items, and builds
 * the categories and options a multi-select filter screen shows. Callers first pass the full item
 * list to setItemsToFilter, because buildOptions and the crop icon lookup read their choices and
 * colours from it. Selections come back through applySelectedFilters, which replaces the name
 * lists and logs an analytics event. After that, filter keeps the items that match every non-empty
 * list. add, remove, clear and clearAll are synchronized on the instance, and each replaces a list
 * with a new one rather than changing it in place.
 */
package com.taltevik.workorders.binventory

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.taltevik.workorders.R
import com.taltevik.workorders.activityfeed.filterby.FilterByViewModel
import com.taltevik.workorders.activityfeed.filterby.FilterCategory
import com.taltevik.workorders.activityfeed.filterby.FilterOption
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.interfaces.FilterFor
import com.taltevik.workorders.networking.model.CropPreference
import com.taltevik.workorders.views.CropLabelView

/**
 * As a data class, equals, hashCode and copy use only these two lists.
 */
data class CropBinItemFilter(
    var locationNames: List<String> = listOf(),
    var cropTypeNames: List<String> = listOf(),
) : FilterFor<CropBinItemUi, CropBinItemFilter.FilterType> {

    /**
     * Empty until setItemsToFilter is called; it is declared in the body, so equality and copy
     * ignore it.
     */
    private var itemsToFilter: List<CropBinItemUi> = listOf()

    /**
     * displayName is the string resource used for category and screen titles; analyticsName is
     * what the applied_filters event and the screen info record.
     */
    enum class FilterType(@StringRes val displayName: Int, val analyticsName: String) {
        CropType(R.string.crop, "crop"),
        BoundaryName(R.string.location, "location");
    }

    /**
     * An empty list puts no limit on its field, and both conditions must hold. For example,
     * locationNames ["North"] with no crop names keeps every item located at "North". An item
     * whose cropType is null passes only while cropTypeNames is empty.
     */
    override fun filter(list: List<CropBinItemUi>): List<CropBinItemUi> {
        return list.filter { item ->
            (locationNames.isEmpty() || locationNames.contains(item.locationName)) &&
                    (cropTypeNames.isEmpty() || cropTypeNames.contains(item.cropType?.translatedDisplayName))
        }
    }

    fun isEmpty(option: FilterType) = when (option) {
        FilterType.CropType -> cropTypeNames.isEmpty()
        FilterType.BoundaryName -> locationNames.isEmpty()
    }

    /**
     * Counts selections in both categories, so 2 locations and 1 crop give 3.
     */
    fun size() = locationNames.size + cropTypeNames.size

    fun size(option: FilterType) = when (option) {
        FilterType.CropType -> cropTypeNames.size
        FilterType.BoundaryName -> locationNames.size
    }

    /**
     * Takes the other filter's list references; any other FilterFor implementation leaves this
     * filter unchanged.
     */
    override fun copyFrom(filter: FilterFor<CropBinItemUi, FilterType>) {
        if (filter is CropBinItemFilter) {
            this.locationNames = filter.locationNames
            this.cropTypeNames = filter.cropTypeNames
        }
    }

    override fun contains(type: FilterType, itemValue: String): Boolean {
        return when (type) {
            FilterType.CropType -> cropTypeNames.contains(itemValue)
            FilterType.BoundaryName -> locationNames.contains(itemValue)
        }
    }

    /**
     * Adding a value that is already present adds a second copy of it.
     */
    @Synchronized
    override fun add(type: FilterType, itemValue: String) {
        when (type) {
            FilterType.BoundaryName -> locationNames += listOf(itemValue)
            FilterType.CropType -> cropTypeNames += listOf(itemValue)
        }
    }

    /**
     * Drops every copy of the value, so duplicates left by add are removed too.
     */
    @Synchronized
    override fun remove(type: FilterType, itemValue: String) {
        when (type) {
            FilterType.BoundaryName -> {
                locationNames = locationNames.filterNot { it == itemValue }
            }

            FilterType.CropType -> {
                cropTypeNames = cropTypeNames.filterNot { it == itemValue }
            }
        }
    }

    @Synchronized
    override fun clear(type: FilterType) {
        when (type) {
            FilterType.BoundaryName -> locationNames = listOf()
            FilterType.CropType -> cropTypeNames = listOf()
        }
    }

    /**
     * clear is also synchronized on this object, and the lock can be taken again by the same
     * thread, so the nested calls do not block.
     */
    @Synchronized
    override fun clearAll() {
        FilterType.values().forEach {
            this.clear(it)
        }
    }

    override fun hasFilters(): Boolean {
        return locationNames.isNotEmpty() || cropTypeNames.isNotEmpty()
    }

    fun setItemsToFilter(items: List<CropBinItemUi>) {
        itemsToFilter = items
    }

    /**
     * Only categories present in the argument are replaced; a category that is absent keeps its
     * earlier selection. A category is logged as applied even when its selected list is empty.
     */
    fun applySelectedFilters(selectedItemsPerCategory: List<FilterCategory>) {
        val appliedFilters = mutableListOf<String>()
        for (applied in selectedItemsPerCategory) {
            if (applied.type == FilterType.BoundaryName) {
                this.locationNames = applied.selectedFilters
                appliedFilters.add(FilterType.BoundaryName.analyticsName)
            } else if (applied.type == FilterType.CropType) {
                this.cropTypeNames = applied.selectedFilters
                appliedFilters.add(FilterType.CropType.analyticsName)
            }
        }
        GranularAnalytics.trackEvent(
            "activity_feed::filters",
            mapOf("applied_filters" to appliedFilters)
        )
    }

    /**
     * Categories follow the enum's declaration order, crop before location, and each carries the
     * current selection.
     */
    fun buildCategoryOptions(): List<FilterCategory> {
        val categories = mutableListOf<FilterCategory>()
        for (categoryType in FilterType.values()) {
            when (categoryType) {
                FilterType.BoundaryName ->
                    categories.add(
                        FilterCategory(
                            categoryType,
                            categoryType.displayName,
                            this.locationNames
                        )
                    )

                FilterType.CropType -> categories.add(
                    FilterCategory(
                        categoryType,
                        categoryType.displayName,
                        this.cropTypeNames
                    )
                )
            }
        }
        return categories
    }

    /**
     * Choices come from itemsToFilter. Blank names are skipped and duplicates are dropped in
     * first-seen order. Each option is marked selected when its name is in the current list.
     * Location options carry no view, and crop options carry a crop label view.
     */
    fun buildOptions(context: Context, type: FilterType): MutableList<FilterOption> {
        val filterList = mutableListOf<FilterOption>()
        when (type) {
            FilterType.BoundaryName -> {
                val selected = locationNames
                val locationOptions = itemsToFilter.filter { item ->
                    item.locationName.isNotBlank()
                }.map { it.locationName }.distinct()
                for (option in locationOptions) {
                    filterList.add(FilterOption(option, selected.contains(option), null))
                }
            }
            FilterType.CropType -> {
                val selected = cropTypeNames
                val cropTypeOptions = itemsToFilter.filter { item ->
                    item.cropType != null && item.cropType.translatedDisplayName.isNotBlank()
                }.map { it.cropType?.translatedDisplayName }.distinct()
                cropTypeOptions.forEach {
                    // The name list is typed as nullable because of the safe call in the map, so
                    // this check satisfies the type even though nulls were already filtered out.
                    if (it != null)
                        filterList.add(
                            FilterOption(
                                it, selected.contains(it),
                                getCropIcon(context, it)
                            )
                        )
                }
            }
        }
        return filterList
    }

    /**
     * Uses the preference of the first item whose crop display name matches.
     */
    private fun getCropIcon(context: Context, tagName: String): View? {
        val cropDetails = getCropTypeColorAndAbbreviation(tagName)
        // fall back to a default color when the crop has no preference
        val abbr = cropDetails?.abbreviation ?: ""
        val color = cropDetails?.color ?: "#0"
        return getOptionView(context, FilterType.CropType, abbr, color)
    }

    private fun getCropTypeColorAndAbbreviation(cropName: String): CropPreference? {
        val crop = itemsToFilter.find { it.cropType?.translatedDisplayName == cropName }
        return crop?.cropType?.cropPreference
    }

    /**
     * The title is the localized display name of the chosen category.
     */
    fun getMultiSelectFragmentInfo(
        context: Context,
        filterType: FilterType
    ): FilterByViewModel.FilterByFragmentInfo {
        return FilterByViewModel.FilterByFragmentInfo(
            context.getString(filterType.displayName),
            filterType.analyticsName,
            true
        )
    }

    companion object {
        /**
         * Only crop types get a label view, built from the colour and abbreviation; locations get
         * null.
         */
        fun getOptionView(
            context: Context,
            option: FilterType,
            optionName: String,
            optionColor: String = ""
        ): View? {
            return when (option) {
                FilterType.CropType -> CropLabelView(context).also {
                    it.setCropPreference(optionColor, optionName)
                }
                FilterType.BoundaryName -> null
            }
        }
    }
}
