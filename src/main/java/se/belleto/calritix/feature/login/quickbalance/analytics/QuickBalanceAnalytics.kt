package se.belleto.calritix.feature.login.quickbalance.analytics

import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** How the user opened the quick balance. */
enum class UserAction(val value: String) {
    SHAKE("shake"),
    SWIPE("swipe"),
    TAP("tap"),
    BUTTON("button"),
}

/** The quick transfer the sheet offers first. */
enum class QuickTransferType(val value: String) {
    TOP_UP("top-up"),
}

/** How the amount of a quick transfer was given: typed by the customer, or a preset. */
enum class ProductValue {
    CUSTOM_VALUE,
}

/** A step of the quick balance flow as the legacy tracking names it. */
sealed class QuickBalanceAnalyticsStep {
    /** The quick balance is shown, opened by [action]. */
    data class Step0(val action: UserAction) : QuickBalanceAnalyticsStep()

    /** The quick transfer tabs are shown. */
    data class Start(val action: UserAction, val transferType: QuickTransferType) : QuickBalanceAnalyticsStep()

    /** A quick transfer went through. */
    data class Complete(
        val action: UserAction,
        val transferType: QuickTransferType,
        val reference: String,
        val accountId: String?,
    ) : QuickBalanceAnalyticsStep()
}

/** The values tracked with a quick balance page view. */
class QuickBalanceAnalyticsData(private val step: QuickBalanceAnalyticsStep) : AnalyticsData {
    override fun toMap(): Map<String, String> = when (step) {
        is QuickBalanceAnalyticsStep.Step0 -> mapOf("step" to "step0", "userAction" to step.action.value)
        is QuickBalanceAnalyticsStep.Start ->
            mapOf("step" to "start", "userAction" to step.action.value, "transferType" to step.transferType.value)
        is QuickBalanceAnalyticsStep.Complete -> mapOf(
            "step" to "complete", "userAction" to step.action.value, "transferType" to step.transferType.value,
            "reference" to step.reference, "accountId" to step.accountId.orEmpty(),
        )
    }
}
