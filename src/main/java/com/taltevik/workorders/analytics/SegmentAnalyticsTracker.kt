/*
 * Sends app analytics to Segment through the AnalyticsTracker interface. The init block builds the
 * client with a key chosen by build type, turns on automatic app lifecycle events and installs the
 * client as the process-wide Segment singleton, which the segment field then holds. identify reads
 * the organization and user preferences fresh on each call and sends them as traits. Event
 * properties are copied into Segment's Properties type before tracking.
 */
package com.taltevik.workorders.analytics

import ag.granular.android.analytics.AnalyticsTracker
import android.app.Application
import com.taltevik.workorders.Config
import com.taltevik.workorders.utils.AccountUtils
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import timber.log.Timber

/**
 * Encapsulates a Segment SDK
 */
class SegmentAnalyticsTracker(application: Application) : AnalyticsTracker {

    private val segment: Analytics

    init {
        val analytics = Analytics.Builder(application, if (Config.isDevelopmentOrDebugBuild()) WRITE_KEY_DEBUG else WRITE_KEY_PROD)
                .trackApplicationLifecycleEvents()
                .build()
        Analytics.setSingletonInstance(analytics)
        // Analytics.with returns the singleton installed on the line above.
        segment = Analytics.with(application)
        Timber.d("Segment initialized.")
    }

    override fun identify() {
        // The constructor parameter is not kept as a field, so the context comes from the client.
        val application = segment.application
        val traits = Traits()
        traits.put("organization_id", AccountUtils.getPreference(application, "current_organization_id"))
        traits.put("organization_user_id", AccountUtils.getPreference(application, "organization_user_id"))
        traits.put("organization_name", AccountUtils.getPreference(application, "current_organization_name"))
        traits.put("organization_user_role", AccountUtils.getPreference(application, "organization_user_role"))
        traits.put("organization_user_id", AccountUtils.getPreference(application, "organization_user_id"))
        segment.identify(traits)
    }

    override fun trackEvent(event: String) = segment.track(event)

    override fun trackEvent(event: String, properties: Map<String, Any?>) = segment.track(event, convert(properties))

    /**
     * Clears the user identity and traits held by the client.
     */
    override fun reset() = segment.reset()

    /**
     * Copies the entries into a Properties object, the type Segment's track takes for event
     * properties.
     */
    private fun convert(map: Map<String, Any?>): Properties {
        val properties = Properties()
        properties.putAll(map)
        return properties
    }

    companion object {

        // Keys
        private const val WRITE_KEY_DEBUG = "SEGMENT_DEBUG_WRITE_KEY_PLACEHOLDER"
        private const val WRITE_KEY_PROD = "SEGMENT_PROD_WRITE_KEY_PLACEHOLDER"
    }
}
