/*
 * Generic save, remove and list operations over stored report items.
 */
package com.taltevik.workorders.sync.log

interface ReporterLoader<T> {
    fun save(item: T)
    fun remove(item: T)
    fun getAll(): List<T>
}
