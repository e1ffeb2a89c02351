package se.belleto.calritix.feature.login.quickbalance.analytics.v3

import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction

/** The name of the quick balance flow in the V2 (Adobe) tracking. */
fun quickBalanceFlowName(): String = "quick-balance"

/** The form step descriptions of the quick balance flow. */
enum class QBFormStepDescription(val stepDescription: String) {
    VIEW("view"),
}

object QuickBalanceAnalyticsV3 {
    /** The values every quick balance page carries: how the user opened it. */
    fun createAdobeData(action: UserAction): AdobeData = AdobeData().apply {
        put(AdobeKey("app.quickbalance.useraction"), AdobeValue(action.value))
    }
}
