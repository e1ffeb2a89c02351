package se.belleto.calritix.lib.quatevio.analytics

import android.content.Context
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.AnalyticsErrorData
import se.belleto.calritix.lib.quatevio.analytics.dobminor.DobMinorAnalyticsStep
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel

/** A step of the parental-control (connect digital youth) flow, tracked by its page name. */
sealed class ParentalControlAnalyticsStep(val pageName: String) {

    /** The introduction of the flow. */
    class StepO : ParentalControlAnalyticsStep("child-services:connect-digital-youth:intro")

    /** The customer-knowledge questions about the child's account. */
    class Step2b(viewModel: QuateVioViewModel) :
        ParentalControlAnalyticsStep("child-services:connect-digital-youth:${viewModel.childAccountType()}")
}

/** Tracks the child services' flow steps (analytics v1). */
object QuateVioAnalytics {

    fun trackStep(context: Context, step: ParentalControlAnalyticsStep) {
        Analytics.trackPageView(step.pageName)
    }

    fun trackStep(step: DobMinorAnalyticsStep) {
        Analytics.trackPageView(step.pageName)
    }

    /** The screen of [analyticsStep] shown. */
    fun trackScreen(analyticsStep: DobMinorAnalyticsStep) = trackStep(analyticsStep)

    /** A choice made on a step, named by [event]. */
    fun trackEvent(event: () -> String) {
        Analytics.track(event())
    }

    /** An error met on [analyticsStep], e.g. a check the user must answer before going on. */
    fun trackError(analyticsStep: DobMinorAnalyticsStep, errorData: AnalyticsErrorData) {
        Analytics.track("${analyticsStep.pageName}:error:${errorData.errorType}:${errorData.errorText}")
    }
}
