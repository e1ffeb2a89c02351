package se.belleto.calritix.feature.monthlysavings.analytics

import androidx.fragment.app.Fragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

/** Tracks the page [page] of the monthly savings flow by its name. */
fun Fragment.logAnalyticsPage(page: MonthlySavingsAnalyticsUtils.MonthlySavingsPageName) = Analytics.trackState(page.pageName)

/** Tracks the end of a fund flow of kind [type] with its [funds]. */
fun logFundFlowEvent(type: MonthlySavingsFundFlowType, funds: List<String>) =
    Analytics.trackState("savings-investments/monthly-savings/${type.name.lowercase()}")
