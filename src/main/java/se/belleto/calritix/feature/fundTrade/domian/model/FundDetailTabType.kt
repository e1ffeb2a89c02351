/*
 * Defines the two fund detail tabs, information and cost, each labelled by the string resource
 * that TabType requires.
 */
package se.belleto.calritix.feature.fundTrade.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.ui.model.TabType

enum class FundDetailTabType(
    @StringRes override val text: Int
) : TabType {
    INFORMATION(R.string.fund_trade_fund_information),
    COST(R.string.fund_trade_fund_cost);

    companion object
}
