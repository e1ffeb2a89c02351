package se.belleto.calritix.feature.login.quickbalance.analytics

import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** How the user opened the quick balance. */
enum class UserAction(val value: String) {
    SHAKE("shake"),
    SWIPE("swipe"),
    TAP("tap"),
    BUTTON("button"),
}

/** A step of the quick balance flow as the legacy tracking names it. */
sealed class QuickBalanceAnalyticsStep {
    /** The quick balance is shown, opened by [action]. */
    data class Step0(val action: UserAction) : QuickBalanceAnalyticsStep()
}

/** The values tracked with a quick balance page view. */
class QuickBalanceAnalyticsData(private val step: QuickBalanceAnalyticsStep) : AnalyticsData {
    override fun toMap(): Map<String, String> = when (step) {
        is QuickBalanceAnalyticsStep.Step0 -> mapOf("step" to "step0", "userAction" to step.action.value)
    }
}
