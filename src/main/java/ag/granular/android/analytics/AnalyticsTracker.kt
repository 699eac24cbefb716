/*
 * Declares the analytics contract: identify, reset, and event tracking with optional properties.
 */
package ag.granular.android.analytics

interface AnalyticsTracker {
  fun identify()
  fun reset()
  fun trackEvent(event: String)
  fun trackEvent(event: String, properties: Map<String, Any?>)
}
