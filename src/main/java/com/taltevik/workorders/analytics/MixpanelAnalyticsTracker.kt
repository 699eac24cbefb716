/*
 * Sends app analytics to Mixpanel through the AnalyticsTracker interface. Organization and user
 * details are read from account preferences once, when the tracker is built; identify attaches
 * them to the user and to later events, and reset sends pending events before dropping the
 * identity.
 */
package com.taltevik.workorders.analytics

import ag.granular.android.analytics.AnalyticsTracker
import com.taltevik.workorders.Config
import com.taltevik.workorders.GranularApplication
import com.taltevik.workorders.utils.AccountUtils
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Encapsulates a Mixpanel SDK
 */
class MixpanelAnalyticsTracker(application: GranularApplication) : AnalyticsTracker {

    /**
     * These are read only at construction, so a later change to these preferences reaches identify
     * only through a new tracker.
     */
    private val organizationId = AccountUtils.getPreference(application, "current_organization_id")
    private val organizationUserId = AccountUtils.getPreference(application, "organization_user_id")
    private val organizationName = AccountUtils.getPreference(application, "current_organization_name")
    private val organizationUserRole = AccountUtils.getPreference(application, "organization_user_role")

    /**
     * Development and debug builds report under a separate token from release builds.
     */
    private val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
        application,
        if (Config.isDevelopmentOrDebugBuild()) API_TOKEN_DEBUG else API_TOKEN_PROD
    )

    override fun identify() {
        val map = mapOf(
            "organization_id" to organizationId,
            "organization_user_id" to organizationUserId,
            "organization_name" to organizationName,
            "organization_user_role" to organizationUserRole,
            "mobile_platform" to "Android"
        )
        // Identify runs first so that the super properties and the people profile set below belong
        // to this user id.
        mixpanel.identify(organizationUserId)
        mixpanel.registerSuperPropertiesMap(map)
        mixpanel.people.setMap(map)
    }

    override fun trackEvent(event: String) = mixpanel.track(event)

    override fun trackEvent(event: String, properties: Map<String, Any?>) = mixpanel.trackMap(event, properties)

    override fun reset() {
        // Flush runs first so that queued events go out under the current identity before reset
        // clears it.
        mixpanel.flush()
        mixpanel.reset()
    }

    companion object {

        // Keys
        private const val API_TOKEN_DEBUG = "MIXPANEL_DEBUG_TOKEN_PLACEHOLDER"
        private const val API_TOKEN_PROD = "MIXPANEL_PROD_TOKEN_PLACEHOLDER"
    }
}
