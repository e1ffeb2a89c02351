package se.belleto.calritix.feature.advisory.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.feature.advisory.advicewheel.AdviceType
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType
import se.belleto.calritix.lib.analytics.model.ClickType

/** The click label of each area of the advice wheel. */
val analyticsNames: Map<AdviceType, String> = mapOf(
    AdviceType.BALANCE_DAILY_FINANCES to "daily-finances",
    AdviceType.SAVE_BUFFER to "save-buffer",
    AdviceType.GET_INSURANCES to "insurances",
    AdviceType.BUY_A_PROPERTY to "property",
    AdviceType.PREPARE_FOR_PENSION to "pension"
)

/** The page name of each area's detail page. */
val wheelPageNames: Map<AdviceType?, String> = analyticsNames.mapValues { (_, name) -> "advisory/wheel/$name" }

/** The page name of each info card's page. */
val infoPageNames: Map<InfoCardType?, String> =
    InfoCardType.values().associate { it to "advisory/info/${it.name.lowercase()}" }

/** The click types of the savings goals' buttons that are not action buttons. */
object SavingsGoalsButtonNames {
    val clickTypes: Map<String, ClickType> = emptyMap()
}

/** A click of the advisory sent to the analytics V2 tracker. */
fun trackAdvisoryClick(view: String, label: String, clickType: ClickType) {
    AdobeTracker.trackEvent(AdobeEvent(label, clickType.name.lowercase()).also { it.pageName = view })
}
