/*
 * Holds a filter screen's in-progress selections, seeded from FiltersCache and written back only
 * when applyFilters is called. categoryOptions keeps one FilterCategory per category type with the
 * display names chosen in it. genericOptions carries the option list for whichever category
 * currentCategoryType names. selectedFilters and both clear methods rebuild categoryOptions
 * through updateCategoryOptionsWith. currentCategoryType should therefore be set before calling
 * them or getDisplayOptionsFor.
 */
package com.taltevik.workorders.activityfeed.filterby

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.taltevik.workorders.helpers.FiltersCache

class FilterByViewModel(application: Application) : AndroidViewModel(application) {

    var currentCategoryType: Enum<*> = FiltersCache.getCurrentFilterCategory()
    var currentFilterType: FiltersCache.FilterableOption = FiltersCache.getCurrentFilterType()
    val categoryOptions = MutableLiveData<List<FilterCategory>>()
    private val genericOptions = MutableLiveData<List<FilterOption>>()

    init {
        categoryOptions.value = FiltersCache.buildCategoryOptions(currentFilterType)
    }

    /**
     * Rebuilds the list from FiltersCache on each call, replacing any list pushed earlier through
     * selectedFilters.
     */
    fun getDisplayOptionsFor(): LiveData<List<FilterOption>> {
        genericOptions.value = FiltersCache.buildGenericOptions(getApplication(), currentCategoryType)
        return genericOptions
    }

    fun applyFilters() {
        FiltersCache.applySelectedFilters(categoryOptions.value ?: emptyList())
    }

    fun selectedFilters(selectedFilters: List<FilterOption>) {
        genericOptions.value = selectedFilters
        // Keeps only the names of checked options, e.g. [A checked, B unchecked] stores ["A"].
        val updatedSelectedFilters = selectedFilters.filter { it.selected }.map { it.displayName }
        updateCategoryOptionsWith(currentCategoryType, updatedSelectedFilters)
    }

    fun clearAllTemporaryFilters() {
        // Empties every category's selections in memory only; FiltersCache is untouched until
        // applyFilters.
        categoryOptions.value?.map { it.type }?.forEach { updateCategoryOptionsWith(it, emptyList()) }
    }

    fun clearFiltersForCurrentCategory() = updateCategoryOptionsWith(currentCategoryType, emptyList())

    /**
     * Does nothing when categoryOptions is null or has no category of that type. Otherwise it
     * swaps in a copy with the new names and re-sorts by enum ordinal, so list order stays fixed
     * whichever category changed.
     */
    private fun updateCategoryOptionsWith(typeToUpdate: Enum<*>, updatedList: List<String>) {
        val currentCategoryOptions : List<FilterCategory>? = categoryOptions.value
        val existingCategory: FilterCategory? = currentCategoryOptions?.firstOrNull { it.type == typeToUpdate }
        val updatedCategory: FilterCategory? =
            existingCategory?.let { FilterCategory(it.type, it.displayNameRes, updatedList) }

        updatedCategory?.also { category ->
            categoryOptions.value = currentCategoryOptions
                .orEmpty()
                .filterNot { it.type == typeToUpdate }
                .plus(category)
                .sortedBy { it.type.ordinal }
        }
    }


    data class FilterByFragmentInfo(
        val title: String,
        val analyticsName: String,
        val isSearchBarEnabled: Boolean
    )

    fun getMultiSelectFragmentInfo(filterType: Enum<*>) = FiltersCache.getMultiSelectFragmentInfo(getApplication(), filterType)
}
