package com.taltevik.workorders.analytics

import ag.granular.android.analytics.AnalyticsTracker
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import timber.log.Timber

/**
 * Granular Work Orders - Analytics Tracker
 *
 * Debug implementation of the AnalyticsTracker which just prints out the events.
 */

class DebugAnalyticsTracker : AnalyticsTracker {

    /**
     * Pretty printing puts each property on its own indented line in the log.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    override fun identify() {
        Timber.d("Identify")
    }

    override fun trackEvent(event: String) {
        Timber.d("Track event: $event")
    }

    override fun trackEvent(event: String, properties: Map<String, Any?>) {
        // The event name goes on the first line and the JSON of the properties below it.
        Timber.d("Track event with properties: $event\n${gson.toJson(properties)}")
    }

    override fun reset() {
        Timber.d("Reset")
    }
}
