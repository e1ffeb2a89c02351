/*
 * Reports a tap on a fund filter to analytics. The filter is named by a fixed English label looked
 * up from its string resource id, and the tap is sent as a FILTER click in the CONTENT group under
 * the "savings-investments/funds" page.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType

fun trackFundFilterClick(fundFilterId: Int) {
    // The labels are constants, so the tracked name does not depend on the app's language. An id
    // that is not listed gives a null name, and that null is passed on to setName.
    val fundFilterName = when (fundFilterId) {
        R.string.sni_funds_show_fund_list -> "show fund list"
        R.string.sni_funds_best_performance_3_months -> "best performance 3 months"
        R.string.sni_funds_best_performance_5_years -> "best performance 5 years"
        R.string.sni_funds_best_performance_index_funds -> "index funds"
        R.string.sni_funds_best_performance_lowest_fee -> "lowest fee"
        R.string.sni_funds_best_performance_guided_funds -> "fund guide"
        R.string.sni_funds_best_performance_sustainable_funds -> "sustainable funds"
        R.string.sni_funds_best_performance_sweden -> "sweden"
        R.string.sni_funds_global -> "global"
        R.string.sni_funds_best_performance_new_energy -> "new energy"
        R.string.sni_funds_best_performance_new_technology -> "new technology"
        R.string.sni_funds_best_performance_small_mid_cap -> "small mid cap"
        R.string.sni_funds_get_help_all_the_way -> "help all the way"
        else -> null
    }

    val data: AnalyticsClickData = AnalyticsClickBuilder()
        .setName(fundFilterName)
        .setType(ClickType.FILTER)
        .setGroup(ClickGroup.CONTENT)
        .build()

    // Uses the same page path that FundsActivity gives its submenu.
    Analytics.trackAction("savings-investments/funds", data)
}
