package se.belleto.calritix.feature.advisory.analytics

import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The savings goals' pages that are tracked by name. */
enum class AdvisoryPage(val pageName: String) {
    EDIT_GOAL_START("savings-goal/edit-goal/start"),
    CREATE_GOAL_COMPLETE("savings-goal/new-goal/complete"),
    EDIT_GOAL_COMPLETE("savings-goal/edit-goal/complete")
}

/** What the customer did with a goal on its edit page. */
enum class EditDecision { EDITED, DELETED }

/** Tracks [page] as shown. */
fun trackPage(page: AdvisoryPage) {
    Analytics.trackPageView(page.pageName)
}

/**
 * Tracks [page] as shown, with the goal's data ([analyticsData]) where the customer filled it in
 * ([includeGoalData]) or changed it ([editDecision]).
 */
fun trackPageName(
    page: AdvisoryPage,
    includeGoalData: Boolean = false,
    editDecision: EditDecision? = null,
    analyticsData: List<Map<AdobeKey, AdobeValue>> = emptyList()
) {
    val data = if (includeGoalData || editDecision != null) {
        AdobeData().apply {
            analyticsData.forEach { putAll(it) }
            editDecision?.let { put("app.savingsgoal.decision", AdobeValue(it.name.lowercase())) }
        }.toStringMap().let { values -> object : AnalyticsData { override fun toMap() = values } }
    } else {
        null
    }
    Analytics.trackPageView(page.pageName, data = data)
}
