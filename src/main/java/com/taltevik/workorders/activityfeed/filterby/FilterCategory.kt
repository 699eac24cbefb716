/*
 * A category's enum type, title resource id and selected option names.
 */
package com.taltevik.workorders.activityfeed.filterby

data class FilterCategory(
    val type: Enum<*>,
    val displayNameRes: Int,
    val selectedFilters: List<String>
)
