package se.belleto.calritix.feature.esigning.analytics

import se.belleto.calritix.feature.esigning.SigningStepDataModel
import se.belleto.calritix.lib.analytics.Analytics

/** A screen of the e-signing flow (analytics v1), named with the login method and the agreements signed. */
sealed class ESigningAnalyticsStep(name: String, authMethod: String, steps: List<SigningStepDataModel>?) {
    val pageName = "esigning:$name:$authMethod:${steps?.size ?: 0}"

    /** The agreements ready to be approved together. */
    class StartB(authMethod: String, steps: List<SigningStepDataModel>?) : ESigningAnalyticsStep("ready-to-approve", authMethod, steps)

    /** The signing of the approved agreements. */
    class Step2(authMethod: String, steps: List<SigningStepDataModel>?) : ESigningAnalyticsStep("sign", authMethod, steps)
}

/** Tracks the e-signing flow's screens (analytics v1). */
object ESigningAnalytics {
    fun track(step: ESigningAnalyticsStep) = Analytics.trackPageView(step.pageName)

    fun trackStep(step: ESigningAnalyticsStep) = track(step)
}
