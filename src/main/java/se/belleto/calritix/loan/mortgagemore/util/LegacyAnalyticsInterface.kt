package se.belleto.calritix.loan.mortgagemore.util

import androidx.fragment.app.Fragment
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

/** A Mortgage More screen tracked the older way: its clicks, named by a text, with the flow's values. */
interface LegacyAnalyticsInterface {
    val legacyAnalyticsData: AnalyticsDataMortgageMoreLoan

    fun trackClick(fragment: Fragment, nameResId: Int, type: ClickType) =
        Analytics.trackClick(AnalyticsClickData(fragment.getString(nameResId), type))
}
