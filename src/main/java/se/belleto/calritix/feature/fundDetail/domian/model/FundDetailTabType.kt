/*
 * Lists the three tabs of the fund detail screen with their label strings. The empty companion
 * object lets extension functions be declared on FundDetailTabType.Companion.
 */
package se.belleto.calritix.feature.fundDetail.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.ui.model.TabType

enum class FundDetailTabType(
    @StringRes override val text: Int
) : TabType {
    OVERVIEW(text = R.string.fund_detail_tab_overview),
    DETAILS(text = R.string.fund_detail_tab_details),
    MORE_INFO(text = R.string.fund_detail_tab_more_info);

    companion object
}
