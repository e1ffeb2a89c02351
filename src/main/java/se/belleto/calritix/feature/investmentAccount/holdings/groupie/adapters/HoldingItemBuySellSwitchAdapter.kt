/*
 * Builds, once in its initializer, the fixed list of actions for one holding's sheet. The list is
 * a header with the holding's name followed by one clickable row per allowed action, each running
 * the callback passed in for it. Funds and other securities take separate branches, so a fund's
 * buy row runs the fund callback and a security's buy row runs the security one. With a null
 * accountLogic no buy, sell or switch rows appear; only a security's option rows can still show.
 */
package se.belleto.calritix.feature.investmentAccount.holdings.groupie.adapters

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountLogic
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.hasIssuedOptions
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.isFundHolding
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The holding sheet's trading choices, each only where [accountLogic] allows it: a fund is bought, sold or switched,
 * a security bought or sold, and options on it issued or closed.
 */
class HoldingItemBuySellSwitchAdapter(
    holding: Holding,
    accountLogic: InvestmentAccountLogic?,
    onClickBuyFundAction: () -> Unit,
    onClickSellFundAction: () -> Unit,
    onClickSwitchFundAction: () -> Unit,
    onClickBuySecurityAction: () -> Unit,
    onClickSellSecurityAction: () -> Unit,
    onClickIssueOptionAction: () -> Unit,
    onClickCloseOptionAction: () -> Unit,
) : GroupAdapter<ViewHolder>() {

    init {
        // Computed once; "== true" turns a null accountLogic or result into false.
        val canBuy = accountLogic?.canBuy(holding) == true
        val canSell = accountLogic?.canSell(holding) == true
        val items = buildList<Group> {
            add(OakHeaderItem(OakText(holding.name)))
            // Example: a fund with quantity 5 on an account whose buying power is 0 gets sell and
            // switch but no buy. Going by InvestmentAccountLogic, canBuy is false because buying
            // power is not above 0, canSell is true, and canExchange is fund plus canSell.
            if (isFundHolding(holding)) {
                if (canBuy) add(choice(R.string.generic_buy, onClickBuyFundAction))
                if (canSell) add(choice(R.string.generic_sell, onClickSellFundAction))
                if (accountLogic?.canExchange(holding) == true) add(choice(R.string.p31_holding_switch, onClickSwitchFundAction))
            } else {
                if (canBuy) add(choice(R.string.generic_buy, onClickBuySecurityAction))
                if (canSell) add(choice(R.string.generic_sell, onClickSellSecurityAction))
                // An issue row needs isUnderlyingForOptions to be exactly true, so null counts as
                // no. Neither option row depends on accountLogic.
                if (holding.isUnderlyingForOptions == true) add(choice(R.string.p31_holding_issue_option, onClickIssueOptionAction))
                if (hasIssuedOptions(holding)) add(choice(R.string.p31_holding_close_option, onClickCloseOptionAction))
            }
        }
        // The list is set only here, so a changed holding or changed permissions need a new
        // adapter.
        update(items)
    }

    /**
     * Each choice is a one-line row, and a click anywhere on the item runs onClick.
     */
    private fun choice(title: Int, onClick: () -> Unit): Group =
        OakListItem(firstLineConfig = TextConfig(OakText(title)), onItemClick = onClick)
}
