package com.taltevik.workorders.helpers

import android.content.Context
import com.taltevik.workorders.activityfeed.ActivityFeedItem
import com.taltevik.workorders.activityfeed.ActivityFeedItemFilter
import com.taltevik.workorders.activityfeed.filterby.FilterByViewModel
import com.taltevik.workorders.activityfeed.filterby.FilterCategory
import com.taltevik.workorders.activityfeed.filterby.FilterOption
import com.taltevik.workorders.binventory.CropBinItemFilter
import com.taltevik.workorders.binventory.CropBinItemUi

/**
 * Helper class with the common operations done to cache filtered items
 * @see com.taltevik.workorders.activityfeed.ActivityFeedItemFilter
 */
object FiltersCache {

    // Filters for ActivityFeed and CropInventory
    private val activityFeedFilter = ActivityFeedItemFilter()
    private val cropBinItemFilter = CropBinItemFilter()

    /**
     * The object is a singleton, so this state is shared by every caller. Until filter,
     * filterCropBins or hasFilters runs, the activity feed filter is treated as current, with
     * BoundaryName as its category.
     */
    private var currentCategoryType: Enum<*> = ActivityFeedItemFilter.FilterType.BoundaryName
    private var currentFilter = FilterableOption.ActivityFeed

    /**
     * Applies the [ActivityFeedItemFilter] for the provided items
     * @param items The list of items to be filtered
     *
     * @return The filtered list of items
     */
    @JvmStatic
    fun filter(items: List<ActivityFeedItem>?): List<ActivityFeedItem> {
        // A null list returns an empty result and leaves the current filter and category
        // untouched.
        if (items == null) {
            return listOf()
        }

        // Null entries, which Java callers can pass, are dropped before they reach the filter.
        val validItems = items.filterNotNull()

        // This makes the activity feed the current filter, so later applySelectedFilters calls go
        // to activityFeedFilter.
        currentCategoryType = ActivityFeedItemFilter.FilterType.BoundaryName
        currentFilter = FilterableOption.ActivityFeed

        activityFeedFilter.setItemsToFilter(validItems)
        return activityFeedFilter.filter(validItems)
    }

    @JvmStatic
    fun filterCropBins(items: List<CropBinItemUi>?): List<CropBinItemUi> {
        if (items == null) {
            return listOf()
        }

        val validItems = items.filterNotNull()

        // This makes crop inventory the current filter, with CropType as its category.
        currentCategoryType = CropBinItemFilter.FilterType.CropType
        currentFilter = FilterableOption.CropInventory

        cropBinItemFilter.setItemsToFilter(validItems)
        return cropBinItemFilter.filter(validItems)
    }

    /**
     * Applies the selected filters in the filter currently in use
     * @param selectedItemsPerCategory List of each [FilterCategory] with its selected option
     */
    @JvmStatic
    fun applySelectedFilters(selectedItemsPerCategory: List<FilterCategory>) {
        // The filters go to whichever filter was last selected by filter, filterCropBins or
        // hasFilters.
        when (currentFilter) {
            FilterableOption.ActivityFeed -> activityFeedFilter.applySelectedFilters(selectedItemsPerCategory)
            FilterableOption.CropInventory -> cropBinItemFilter.applySelectedFilters(selectedItemsPerCategory)
        }
    }

    /**
     * @return The current filter category being used
     */
    @JvmStatic
    fun getCurrentFilterCategory(): Enum<*> {
        return currentCategoryType
    }

    @JvmStatic
    fun getCurrentFilterType(): FilterableOption {
        return currentFilter
    }

    /**
     * Sets the current filter to [type] and checks if its filters should be available to be shown
     */
    @JvmStatic
    fun hasFilters(type: FilterableOption): Boolean {
        // This changes the current filter but not currentCategoryType, which can still hold the
        // other filter's category.
        currentFilter = type

        return when (type) {
            FilterableOption.ActivityFeed -> activityFeedFilter.hasFilters()
            FilterableOption.CropInventory -> cropBinItemFilter.hasFilters()
        }
    }

    /**
     * Reset the current filtering rules for all filters
     */
    @JvmStatic
    fun reset() {
        // Both filters are cleared whichever one is current. The current filter and category are
        // kept.
        activityFeedFilter.clearAll()
        cropBinItemFilter.clearAll()
    }


    /**
     * @return The [FilterCategory]s available for the provided type of filtering
     * @see ActivityFeedItemFilter.buildCategoryOptions
     * @see CropBinItemFilter.buildCategoryOptions
     */
    fun buildCategoryOptions(type: FilterableOption): List<FilterCategory> {
        return when (type) {
            FilterableOption.ActivityFeed -> activityFeedFilter.buildCategoryOptions()
            FilterableOption.CropInventory -> cropBinItemFilter.buildCategoryOptions()
        }
    }

    fun buildGenericOptions(context: Context, type: Enum<*>): List<FilterOption> {
        // The filter is picked by the enum's class. Enums from any other class get no options.
        return if (type is ActivityFeedItemFilter.FilterType) {
            activityFeedFilter.buildOptions(context, type)
        } else if (type is CropBinItemFilter.FilterType) {
            cropBinItemFilter.buildOptions(context, type)
        } else {
            emptyList()
        }
    }

    fun getMultiSelectFragmentInfo(context: Context, filterType: Enum<*>): FilterByViewModel.FilterByFragmentInfo {
        return if (filterType is ActivityFeedItemFilter.FilterType) {
            activityFeedFilter.getMultiSelectFragmentInfo(context, filterType)
        } else if (filterType is CropBinItemFilter.FilterType) {
            cropBinItemFilter.getMultiSelectFragmentInfo(context, filterType)
        } else {
            // For an unknown enum, its name fills both text fields.
            FilterByViewModel.FilterByFragmentInfo(
                filterType.name,
                filterType.name,
                true
            )
        }
    }

    enum class FilterableOption {
        ActivityFeed,
        CropInventory
    }
}
