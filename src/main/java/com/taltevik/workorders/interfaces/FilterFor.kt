package com.taltevik.workorders.interfaces

/**
 * Interface for defining a filter for T
 *
 * This allows a filter implementation to define filter properties on T (via one or more of its properties) using FilterByOption
 */
interface FilterFor<T : Filterable, FilterByOption : Enum<*>> {
    /**
     * Ways a filter value can be compared with an item property; the methods below take only a
     * string value, so how each operation applies is up to each implementation.
     */
    enum class FilterOperation {
        Equals, LessThan, GreaterThan, Contains
    }

    /**
     * Does this filter have any filter values?
     */
    fun hasFilters(): Boolean

    /**
     * Clear all filters
     */
    fun clearAll()

    /**
     * Clear filters of value FilterByOption
     */
    fun clear(type: FilterByOption)

    /**
     * Add a filter
     */
    fun add(type: FilterByOption, itemValue: String)

    /**
     * Remove a filter
     */
    fun remove(type: FilterByOption, itemValue: String)

    /**
     * Filter existing list
     */
    fun filter(list: List<T>): List<T>

    /**
     * Copy the values out of another filter.
     * Useful if you clear all filters before committing or rendering but a user may want to go back and start where they left off
     */
    fun copyFrom(filter: FilterFor<T, FilterByOption>)

    /**
     * Does this filter contain the specified string
     */
    fun contains(type: FilterByOption, itemValue: String): Boolean
}
