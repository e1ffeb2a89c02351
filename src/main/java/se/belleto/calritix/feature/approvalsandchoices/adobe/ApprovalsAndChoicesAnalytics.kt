package se.belleto.calritix.feature.approvalsandchoices.adobe

import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The consent screens' tracking (analytics v1). */
object ApprovalsAndChoicesAnalytics {
    fun basePath() = "settings/consent"
}

/** A step of giving or withdrawing the consent named [consentName]. */
sealed class ApprovalsAndChoicesAnalyticsStep(val step: String, val consentName: String?, val accept: Boolean) {
    /** The consent's page opened; [isMarketing] when it is not given yet. */
    class Start(consentName: String?, isMarketing: Boolean) : ApprovalsAndChoicesAnalyticsStep("start", consentName, isMarketing)

    /** The consent given ([accept]) or withdrawn. */
    class Complete(consentName: String?, accept: Boolean) : ApprovalsAndChoicesAnalyticsStep("complete", consentName, accept)
}

data class ApprovalsAndChoicesAnalyticsData(val step: ApprovalsAndChoicesAnalyticsStep) : AnalyticsData {
    override fun toMap(): Map<String, String> =
        mapOf("step" to step.step, "consent" to step.consentName.toString(), "accept" to step.accept.toString())
}
