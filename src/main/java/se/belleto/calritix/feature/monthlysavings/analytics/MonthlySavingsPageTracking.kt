package se.belleto.calritix.feature.monthlysavings.analytics

import se.belleto.calritix.feature.monthlysavings.ui.view.FundSavingData
import se.belleto.calritix.lib.analytics.Analytics

/** The pages of the monthly savings flow that are tracked by name. */
object MonthlySavingsAnalyticsUtils {
    enum class MonthlySavingsPageName(val pageName: String) {
        STOP_COMPLETE("savings-investments/monthly-savings/stop-complete"),
        PAUSE_COMPLETE("savings-investments/monthly-savings/pause-complete"),
        EDIT_SELECT_FUND_DETAILS("savings-investments/monthly-savings/edit"),
        HOW_TO_SAVE("savings-investments/monthly-savings/how-to-save"),
    }

    enum class MonthlySavingsAnalyticsEvent(val eventName: String) {
        GOAL_BASED_ADVICE_BUTTON_CLICK("savings-investments/monthly-savings/goal-based-advice"),
    }
}

/** What a tracked page tells of the saving [data]: its funds (the page is tracked by its name). */
fun monthlySavingsAnalyticsData(data: FundSavingData): String = data.funds.joinToString { it.name }

fun trackMonthlySavingsPage(page: MonthlySavingsAnalyticsUtils.MonthlySavingsPageName, data: String = "") {
    Analytics.trackState(page.pageName)
}
