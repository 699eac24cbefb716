/*
 * Holds the activity feed's filter selections as five string lists, one per FilterType, and
 * applies them to lists of ActivityFeedItem. The filter-by screens drive it in steps.
 * setItemsToFilter supplies the items that buildCategoryOptions and buildOptions turn into
 * categories and options, with icon views for crops and operators. applySelectedFilters then
 * writes the user's choices back into the lists and logs them to GranularAnalytics. add, remove
 * and clear each change one list by assigning a new list rather than mutating the old one.
 * TaskType can be matched, added and cleared but is never offered as a category or option.
 */
package com.taltevik.workorders.activityfeed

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
import com.taltevik.workorders.views.UserNameView

/**
 * Only the five constructor lists take part in the generated equals, hashCode, toString and copy.
 * The item list given through setItemsToFilter does not, so two filters with the same selections
 * compare equal whatever items they hold.
 */
data class ActivityFeedItemFilter(
        var operatorNames: List<String> = emptyList(),
        var boundaryNames: List<String> = emptyList(),
        var cropTypeNames: List<String> = emptyList(),
        var activityTypes: List<String> = emptyList(),
        var taskTypes: List<String> = emptyList()
) : FilterFor<ActivityFeedItem, ActivityFeedItemFilter.FilterType> {

    /**
     * displayName is the string resource used as the category title and as the fragment title.
     * analyticsName is handed on in the fragment info. Declaration order sets the order of
     * categories from buildCategoryOptions and the order in which clearAll clears.
     */
    enum class FilterType(
            @StringRes val displayName: Int,
            val analyticsName: String
    ) {
        CropType(R.string.crop, "crop"),
        BoundaryName(R.string.field_option_name, "field"),
        OperatorName(R.string.operator, "operator"),
        ActivityType(R.string.activity_feed_item_type, "activity_feed_item_type"),
        TaskType(R.string.activity_feed_task_type, "task_type")
    }

    /**
     * Used only by buildOptions and the crop icon lookup, while filter works on its own argument.
     * It stays empty until setItemsToFilter is called, so buildOptions returns no options before
     * then.
     */
    private var activityFeedItemsToFilter: List<ActivityFeedItem> = emptyList()

    /**
     * Within one category any listed value matches; across categories every non-empty list must
     * match. An empty list places no limit, so with no selections every item passes. Results come
     * back newest first by dateMillis.
     */
    override fun filter(list: List<ActivityFeedItem>): List<ActivityFeedItem> =
            list
                    .filter {
                        // Matching is exact, case-sensitive string equality. For example, with
                        // operatorNames = [A, B] and cropTypeNames = [Corn], an item by B with
                        // Corn passes every check. An item by A with Wheat passes the operator
                        // check but fails here at the crop check.
                        if (operatorNames.isNotEmpty() && !operatorNames.contains(it.actorName)) {
                            return@filter false
                        }

                        if (boundaryNames.isNotEmpty() && !boundaryNames.contains(it.boundaryName)) {
                            return@filter false
                        }

                        if (cropTypeNames.isNotEmpty() && !cropTypeNames.contains(it.cropTypeName)) {
                            return@filter false
                        }

                        if (activityTypes.isNotEmpty() && !activityTypes.contains(it.typeDisplayName)) {
                            return@filter false
                        }

                        if (taskTypes.isNotEmpty() && !taskTypes.contains(it.taskType)) {
                            return@filter false
                        }

                        return@filter true
                    }
                    .sortedByDescending { it.dateMillis }

    /**
     * True when the given category places no limit on filter.
     */
    fun isEmpty(type: FilterType) =
            when (type) {
                FilterType.OperatorName -> operatorNames.isEmpty()
                FilterType.BoundaryName -> boundaryNames.isEmpty()
                FilterType.CropType -> cropTypeNames.isEmpty()
                FilterType.ActivityType -> activityTypes.isEmpty()
                FilterType.TaskType -> taskTypes.isEmpty()
            }

    /**
     * Counts the selected values across all categories, duplicates included, so two operators and
     * one crop give 3. It is zero exactly when hasFilters is false.
     */
    fun size(): Int =
            operatorNames.size + boundaryNames.size + cropTypeNames.size + activityTypes.size +
            taskTypes.size

    fun size(type: FilterType): Int =
            when (type) {
                FilterType.OperatorName -> operatorNames.size
                FilterType.BoundaryName -> boundaryNames.size
                FilterType.CropType -> cropTypeNames.size
                FilterType.ActivityType -> activityTypes.size
                FilterType.TaskType -> taskTypes.size
            }

    /**
     * Takes over the other filter's list references. Since every change here assigns a new list,
     * later edits to either filter do not show in the other. Any other FilterFor implementation is
     * ignored and leaves this filter unchanged, and the item list is never taken over.
     */
    override fun copyFrom(filter: FilterFor<ActivityFeedItem, FilterType>) {
        if (filter is ActivityFeedItemFilter) {
            this.operatorNames = filter.operatorNames
            this.boundaryNames = filter.boundaryNames
            this.cropTypeNames = filter.cropTypeNames
            this.activityTypes = filter.activityTypes
            this.taskTypes = filter.taskTypes
        }
    }

    /**
     * True only when the value was selected for that category, compared by exact string equality.
     */
    override fun contains(type: FilterType, itemValue: String) =
            when (type) {
                FilterType.OperatorName -> operatorNames.contains(itemValue)
                FilterType.BoundaryName -> boundaryNames.contains(itemValue)
                FilterType.CropType -> cropTypeNames.contains(itemValue)
                FilterType.ActivityType -> activityTypes.contains(itemValue)
                FilterType.TaskType -> taskTypes.contains(itemValue)
            }

    /**
     * On a read-only List, += builds a new list with the value appended. A value that is already
     * present is added again, so size counts it twice while filter behaves the same.
     */
    @Synchronized
    override fun add(type: FilterType, itemValue: String) {
        when (type) {
            FilterType.OperatorName -> operatorNames += itemValue
            FilterType.BoundaryName -> boundaryNames += itemValue
            FilterType.CropType -> cropTypeNames += itemValue
            FilterType.ActivityType -> activityTypes += itemValue
            FilterType.TaskType -> taskTypes += itemValue
        }
    }

    /**
     * Drops every occurrence of the value, so after adding A twice a single remove leaves none. A
     * value that is not present leaves the list with the same contents.
     */
    @Synchronized
    override fun remove(type: FilterType, itemValue: String)  {
        when (type) {
            FilterType.OperatorName ->
                operatorNames = operatorNames
                        .filterNot { it == itemValue }
            FilterType.BoundaryName ->
                boundaryNames = boundaryNames
                        .filterNot { it == itemValue }
            FilterType.CropType ->
                cropTypeNames = cropTypeNames
                        .filterNot { it == itemValue }
            FilterType.ActivityType ->
                activityTypes = activityTypes
                        .filterNot { it == itemValue }
            FilterType.TaskType ->
                taskTypes = taskTypes
                        .filterNot { it == itemValue }
        }
    }

    @Synchronized
    override fun clear(type: FilterType) {
        when (type) {
            FilterType.OperatorName -> operatorNames = emptyList()
            FilterType.BoundaryName -> boundaryNames = emptyList()
            FilterType.CropType -> cropTypeNames = emptyList()
            FilterType.ActivityType -> activityTypes = emptyList()
            FilterType.TaskType -> taskTypes = emptyList()
        }
    }

    /**
     * Calls clear for each type while already holding this object's lock. The JVM monitor is
     * reentrant, so the nested synchronized calls do not block.
     */
    @Synchronized
    override fun clearAll() {
        FilterType.values().toList().forEach {
            clear(it)
        }
    }

    /**
     * Gives the same answer as size() > 0.
     */
    override fun hasFilters(): Boolean =
            operatorNames.isNotEmpty() ||
            boundaryNames.isNotEmpty() ||
            cropTypeNames.isNotEmpty() ||
            activityTypes.isNotEmpty() ||
            taskTypes.isNotEmpty()

    /**
     * Keeps a reference to the given list. That list decides which options buildOptions offers and
     * which item a crop's colour and abbreviation come from.
     */
    fun setItemsToFilter(items: List<ActivityFeedItem>) {
        activityFeedItemsToFilter = items
    }

    /**
     * Replaces each given category's list rather than merging into it, so an empty selection
     * clears that category. Categories missing from the argument keep their values, and a TaskType
     * category falls to the else branch and changes nothing. appliedFilters names every category
     * processed, selected or not. One analytics event is sent per call, even for an empty
     * argument.
     */
    fun applySelectedFilters(selectedItemsPerCategory: List<FilterCategory>) {
        val appliedFilters = mutableListOf<String>()

        selectedItemsPerCategory.forEach { category ->
            when (category.type) {
                FilterType.OperatorName -> {
                    operatorNames = category.selectedFilters
                    appliedFilters.add("operator")
                }

                FilterType.BoundaryName -> {
                    boundaryNames = category.selectedFilters
                    appliedFilters.add("field")
                }

                FilterType.CropType -> {
                    cropTypeNames = category.selectedFilters
                    appliedFilters.add("crop")
                }

                FilterType.ActivityType -> {
                    activityTypes = category.selectedFilters
                    appliedFilters.add("activity_feed_item_type")
                }
                else -> {}
            }
        }

        GranularAnalytics.trackEvent(
                "activity_feed::filters",
                mapOf("applied_filters" to appliedFilters)
        )
    }

    /**
     * Builds one category per offered type in FilterType declaration order: crop, field, operator,
     * activity type. Each category carries the current selection list for its type.
     */
    fun buildCategoryOptions(): List<FilterCategory> {
        val filters: MutableList<FilterCategory> = mutableListOf()
        FilterType.values().forEach { filterType ->
            when (filterType) {
                FilterType.OperatorName ->
                    filters += FilterCategory(
                            filterType,
                            filterType.displayName,
                            operatorNames
                    )
                FilterType.BoundaryName ->
                    filters += FilterCategory(
                            filterType,
                            filterType.displayName,
                            boundaryNames
                    )
                FilterType.CropType ->
                    filters += FilterCategory(
                            filterType,
                            filterType.displayName,
                            cropTypeNames
                    )
                FilterType.ActivityType ->
                    filters += FilterCategory(
                            filterType,
                            filterType.displayName,
                            activityTypes
                    )
                // The null is discarded and only gives this when branch a body.
                FilterType.TaskType ->
                    null  // Not offered as a filter category.
            }
        }
        return filters
    }

    /**
     * Lists each distinct value found in the items to filter, in first-seen order, and marks it
     * selected when the current list holds it. Only operator and crop options get an icon view.
     * TaskType yields an empty list.
     */
    fun buildOptions(
            context: Context,
            type: FilterType
    ): List<FilterOption> {
        val options: MutableList<FilterOption> = mutableListOf()
        when (type) {
            FilterType.OperatorName -> {
                val selected = this.operatorNames
                // mapNotNull drops items without an actor name. Blank names are not filtered here,
                // unlike the field and crop branches.
                activityFeedItemsToFilter
                        .mapNotNull { item -> item.actorName }
                        .distinct()
                        .forEach { name ->
                            options += FilterOption(
                                    name,
                                    selected.contains(name),
                                    getOptionIcon(
                                            context,
                                            FilterType.OperatorName,
                                            name
                                    )
                            )
                        }
            }
            // Blank field names are skipped, so items without a field produce no empty option.
            FilterType.BoundaryName -> {
                val selected = this.boundaryNames
                activityFeedItemsToFilter
                        .filter { it.boundaryName.isNotBlank() }
                        .map { it.boundaryName }
                        .distinct()
                        .forEach { name ->
                            options += FilterOption(name, selected.contains(name), null)
                        }
            }
            FilterType.CropType -> {
                val selected = this.cropTypeNames
                activityFeedItemsToFilter
                        .filter { it.cropTypeName.isNotBlank() }
                        .map { it.cropTypeName }
                        .distinct()
                        .forEach { name ->
                            options += FilterOption(
                                    name,
                                    selected.contains(name),
                                    getOptionIcon(
                                            context,
                                            FilterType.CropType,
                                            name
                                    )
                            )
                        }
            }
            // Distinct display names become options. Selections from these options are later
            // matched by filter against typeDisplayName.
            FilterType.ActivityType -> {
                val selected = this.activityTypes
                activityFeedItemsToFilter
                        .mapNotNull { (it.typeDisplayName) }
                        .distinct()
                        .forEach { name ->
                            options += FilterOption(name, selected.contains(name), null)
                        }
            }
            FilterType.TaskType ->
                null // Not offered as a filter category.
        }
        return options
    }

    /**
     * The third argument is false only for ActivityType and true for every other type.
     */
    fun getMultiSelectFragmentInfo(
            context: Context,
            filterType: FilterType
    ): FilterByViewModel.FilterByFragmentInfo =
            FilterByViewModel.FilterByFragmentInfo(
                    context.getString(filterType.displayName),
                    filterType.analyticsName,
                    filterType != FilterType.ActivityType
            )

    /**
     * For crops, the label shows the abbreviation and colour from the crop preference of the first
     * matching item. When there is none, it gets an empty abbreviation and the fallback colour
     * string. Other types pass the option name itself, which yields a UserNameView for operators.
     */
    private fun getOptionIcon(
            context: Context,
            filterType: FilterType,
            tagName: String
    ): View? = when (filterType) {
        FilterType.CropType -> {
            val cropPreference = getCropTypeColorAndAbbreviation(tagName)
            getOptionView(
                    context,
                    filterType,
                    cropPreference?.abbreviation ?: "",
                    cropPreference?.color ?: "#0"
            )
        }
        else -> getOptionView(context, filterType, tagName)
    }

    /**
     * Finds the first item whose crop name equals cropName. Returns null when no item matches or
     * when that item has no crop preference.
     */
    private fun getCropTypeColorAndAbbreviation(cropName: String): CropPreference? {
        val cropFeedItem = activityFeedItemsToFilter
                .filter { it.cropTypeName ==  cropName }
                .firstOrNull()
        return cropFeedItem?.cropPreference
    }

    companion object {
        /**
         * Returns a CropLabelView for crops, a UserNameView capped at the operator option
         * dimension for operators, and null for every other type. optionColor is read only for
         * crops, and it defaults to an empty string when callers omit it.
         */
        fun getOptionView(
                context: Context,
                type: FilterType,
                optionName: String,
                optionColor: String = ""
        ): View? {
            var view: View? = null
            when (type) {
                FilterType.CropType -> {
                    view = CropLabelView(context)
                    view.setCropPreference(optionColor, optionName)
                }

                FilterType.OperatorName -> {
                    view = UserNameView(context)
                    view.setName(optionName)
                    view.setMaxDiameter(context.resources.getDimensionPixelSize(
                            R.dimen.filter_by_option_operator_view_max_height
                    ))
                }
                else -> null
            }
            return view
        }
    }
}
