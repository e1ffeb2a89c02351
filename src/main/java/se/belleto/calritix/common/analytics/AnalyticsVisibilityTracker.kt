package se.belleto.calritix.common.analytics

/**
 * A page whose views the legacy (V1) tracking counts; it may turn its tracking off.
 */
interface AnalyticsVisibilityTracker {
    fun isTrackingDisabled(): Boolean
}
