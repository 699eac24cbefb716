/*
 * Passes each analytics call on to every registered tracker, so callers report once. EventProperty
 * varargs or lists are turned into a map first. reset clears the set after resetting each tracker,
 * so trackers must be added again afterwards.
 */
package com.taltevik.workorders.analytics

import ag.granular.android.analytics.AnalyticsTracker

/**
 * Granular Work Orders - Analytics
 *
 * Granular wrapper class for all necessary analytics
 * implementation (such as Datadog).
 */

object GranularAnalytics : AnalyticsTracker {

    private val trackers = mutableSetOf<AnalyticsTracker>()

    @Synchronized
    @JvmStatic
    fun addTracker(tracker: AnalyticsTracker) {
        trackers.add(tracker)
    }

    @JvmStatic
    fun <T : AnalyticsTracker> getTracker(trackerClass: Class<T>) =
        trackers.first { it.javaClass == trackerClass }

    override fun identify() = trackers.forEach { it.identify() }

    override fun trackEvent(event: String) = trackers.forEach { it.trackEvent(event) }

    override fun trackEvent(event: String, properties: Map<String, Any?>) =
        trackers.forEach { it.trackEvent(event, properties) }

    @JvmStatic
    fun trackEvent(event: String, vararg properties: EventProperty) =
        trackEvent(event, properties.associate { it.key to it.value }.toMap())

    @JvmStatic
    fun trackEvent(event: String, properties: List<EventProperty>) =
        trackEvent(event, *properties.toTypedArray())

    override fun reset() {
        trackers.forEach { it.reset() }
        trackers.clear()
    }
}
