/*
 * Interface for reporting failed API calls with their request context, or plain event strings.
 */
package com.taltevik.workorders.sync.log

interface ApiErrorReporter {
    fun report(entityName: String, url: String, jsonBody: String, signalStrength: Int, exception: Exception?)
    fun report(event: String)
}
