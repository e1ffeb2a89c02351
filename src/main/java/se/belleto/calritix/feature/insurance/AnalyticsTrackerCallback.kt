package se.belleto.calritix.feature.insurance

/** Told when the customer opens something that a screen tracks, with its name. */
fun interface AnalyticsTrackerCallback {
    fun track(name: String?)
}
