package com.taltevik.workorders.interfaces

/**
 * Anything filterable (typically in an item list)
 */
interface Filterable {
}
