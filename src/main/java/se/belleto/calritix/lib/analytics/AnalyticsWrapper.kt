package se.belleto.calritix.lib.analytics

/** The analytics SDK the V1 tracking sends through, [enabled] while it tracks. */
class AnalyticsWrapper {
    @JvmField
    var enabled: Boolean = false
}

/** The V1 tracking's settings: the SDK wrapper, when one is set up. */
class AnalyticsSettings {
    @JvmField
    var analyticsWrapper: AnalyticsWrapper? = null
}
