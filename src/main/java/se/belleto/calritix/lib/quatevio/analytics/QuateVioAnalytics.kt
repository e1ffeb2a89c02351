package se.belleto.calritix.lib.quatevio.analytics

import android.content.Context
import se.belleto.calritix.lib.analytics.Analytics

/** A step of the parental-control (connect digital youth) flow, tracked by its page name. */
sealed class ParentalControlAnalyticsStep(val pageName: String) {

    /** The introduction of the flow. */
    class StepO : ParentalControlAnalyticsStep("child-services:connect-digital-youth:intro")
}

/** Tracks the child services' flow steps (analytics v1). */
object QuateVioAnalytics {

    fun trackStep(context: Context, step: ParentalControlAnalyticsStep) {
        Analytics.trackPageView(step.pageName)
    }
}
