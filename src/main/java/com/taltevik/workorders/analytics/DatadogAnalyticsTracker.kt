/*
 * Sends analytics to Datadog. The constructor caches the account details from stored preferences
 * and then starts the SDK and its RUM feature. identify attaches those details to the session,
 * each trackEvent records a custom RUM action named by the event string, and reset stops the
 * session. Construct the tracker before calling anything else, since GlobalRumMonitor has no
 * monitor to report to until Rum.enable runs.
 */
package com.taltevik.workorders.analytics

import ag.granular.android.analytics.AnalyticsTracker
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRumMonitor
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumActionType
import com.datadog.android.rum.RumConfiguration
import com.taltevik.workorders.Config
import com.taltevik.workorders.GranularApplication
import com.taltevik.workorders.utils.AccountUtils

/**
 * Granular Work Orders - Analytics Tracker
 *
 * Datadog implementation of the AnalyticsTracker.
 */

class DatadogAnalyticsTracker(application: GranularApplication) : AnalyticsTracker {

    /*
     * - Config -
     */

    companion object {

        const val appId = "YOUR_DATADOG_APPLICATION_ID"
        const val clientToken = "YOUR_DATADOG_CLIENT_TOKEN"
        const val appVariantName = "android-app"

        /**
         * Set once when the companion object loads: development or debug builds report under dev
         * and all others under prod.
         */
        val environmentName = if (Config.isDevelopmentOrDebugBuild()) "dev" else "prod"
    }

    /*
     * - Data -
     */

    private val organizationId =
        AccountUtils.getPreference(application, "current_organization_id")

    /**
     * These preferences are read once, at construction. identify() sends these cached values, so
     * an account change made later is not reflected by this instance. Before the first sign-in
     * there is no id, which Datadog's setUserInfo takes in its nullable form.
     */
    private val organizationUserId: String? =
        AccountUtils.getPreference(application, "organization_user_id")

    private val userName =
        AccountUtils.getPreference(application, "display_name")

    private val userEmail =
        AccountUtils.getPreference(application, "username")

    private val organizationName =
        AccountUtils.getPreference(application, "current_organization_name")

    private val organizationUserRole =
        AccountUtils.getPreference(application, "organization_user_role")

    init {
        // Consent is passed as GRANTED, so collected data is uploaded without waiting for a later
        // consent change.
        Datadog.initialize(
            application,
            Configuration.Builder(
                clientToken = clientToken,
                env = environmentName,
                variant = appVariantName)
                .useSite(DatadogSite.US5)
                .build(),
            TrackingConsent.GRANTED)

        // Must follow Datadog.initialize, because the RUM feature registers with the SDK instance
        // created there; user interactions and long tasks are also tracked automatically.
        Rum.enable(
            RumConfiguration.Builder(appId)
                .trackUserInteractions()
                .trackLongTasks()
                .build())
    }

    /*
     * - Methods -
     */

    override fun identify() {

        Datadog.setUserInfo(id = organizationUserId, name = userName, email = userEmail)

        // Organization details are sent as extra user properties, and the platform is always the
        // literal Android.
        Datadog.addUserProperties(mapOf(

            AnalyticsEvents.Identity.KEY_ORGANIZATION_ID to organizationId,

            AnalyticsEvents.Identity.KEY_ORGANIZATION_NAME to organizationName,

            AnalyticsEvents.Identity.KEY_ORGANIZATION_USER_ROLE
                    to organizationUserRole,

            AnalyticsEvents.Identity.KEY_MOBILE_PLATFORM to "Android"))
    }

    override fun trackEvent(event: String) {

        // An empty attribute map records a plain event the same way as one with properties.
        GlobalRumMonitor.get().addAction(RumActionType.CUSTOM, event, emptyMap<String, Any>())
    }

    override fun trackEvent(event: String, properties: Map<String, Any?>) {

        GlobalRumMonitor.get().addAction(RumActionType.CUSTOM, event, properties)
    }

    override fun reset() {

        // This ends only the session; the SDK stays initialized, and this method clears nothing
        // set by identify.
        GlobalRumMonitor.get().stopSession()
    }
}
