/*
 * Lays out the start page as ten Groupie sections, added once in a fixed order. Each inner
 * section's bind builds a fresh item list from the shared FundTradingDataCache and replaces its
 * content through setItems. A later bind therefore redraws just that section from the cache's
 * current values. Rows that open something take their action as a lambda, either a navigation
 * through TradingNavigationAction, a callback from the caller, or the account chooser dialog. A
 * chosen account goes into userDataCache.selectedAccount.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.feature.savingsinvestments.common.extensions.startNegativeReturnInfo
import se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingStartFragment
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addCostAndChargesItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addDividerIfNeeded
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addFundAccountRow
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addNegativeReturnInfo
import se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems.AmountInputListItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.TradingNavigationAction
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The start page of the fund trading flow, section by section: the fund, the fund switched to, the amount,
 * the fund's details, the account, the bank's answer to the order and the page's buttons.
 */
class GroupieAdapterStartPage(val hostFragment: Fragment) : GroupAdapter<ViewHolder>() {

    /** A section whose items are set all at once. */
    open class ItemsSection : Section() {
        /**
         * Section.update diffs the new list against the current items and notifies the adapter
         * only of the changes; every caller here passes true.
         */
        fun setItems(items: List<Group>, notifyChanged: Boolean) = update(items, notifyChanged)
    }

    /** The fund traded, its risk, and the warning of a fund whose return has been negative. */
    inner class HighlightSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, lifecycleOwner: LifecycleOwner) {
            // A new list on every bind keeps rows from piling up across rebinds.
            val items = ArrayList<Group>()
            // Null until the fund's market info has answered; the header then gets a null name.
            val marketInfo = dataCache?.requestCache?.marketInfoFrom?.currentData()
            items.add(OakHeaderItem(OakText(marketInfo?.name)))
            items.addNegativeReturnInfo(marketInfo) {
                // Does nothing once the fragment has no context.
                hostFragment.context?.startNegativeReturnInfo(false)
            }
            setItems(items, true)
        }
    }

    /** The fund a switch goes to: chosen in the fund search. */
    inner class FindFundSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, lifecycleOwner: LifecycleOwner, onFundSelected: () -> Unit) {
            val items = ArrayList<Group>()
            // Only a switch gets rows here. Other kinds still call setItems with an empty list,
            // which removes rows from an earlier bind.
            if (dataCache?.userDataCache?.orderType() == FundOrderType.REPLACE) {
                val toFund = dataCache.requestCache.marketInfoTo.currentData()?.name
                items.add(OakSubHeaderItem(OakText(R.string.sni_generic_label_to_fund)))
                items.addDividerIfNeeded()
                // Shows the chosen fund's name once marketInfoTo has data, otherwise the prompt to
                // choose a fund; a tap runs onFundSelected.
                items.add(clickableRow(if (toFund != null) OakText(toFund) else OakText(R.string.sni_fund_trading_choose_fund), null, onFundSelected))
            }
            setItems(items, true)
        }
    }

    /** The fund's details and its costs, each a page of its own. */
    inner class InfoSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, lifecycleOwner: LifecycleOwner) {
            val items = ArrayList<Group>()
            val logic = dataCache?.tradingLogic
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.addDividerIfNeeded()
            items.add(clickableRow(OakText(R.string.sni_fund_trading_details_toolbar_title), null) {
                // Navigates with 1, while the start fragment's action uses 0 with the trading
                // logic.
                TradingNavigationAction(logic, hostFragment, 1).invoke()
            })
            setItems(items, true)
        }
    }

    /** A recurring order's period; a one-time order has none. */
    inner class RepeatIntervalSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, fragment: Fragment) {
            // Always empty, so any earlier rows are removed.
            setItems(emptyList(), true)
        }
    }

    /** Funds of an allocation; a single fund's order has none. */
    inner class FundSelectionSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, lifecycleOwner: LifecycleOwner, onFundSelected: () -> Unit) {
            // Always empty, like the repeat interval section.
            setItems(emptyList(), true)
        }
    }

    /** The account the money comes from (a buy, chosen among the bank's accounts) or the holding's account. */
    inner class FundAccountSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, viewModel: FundTradingViewModel, fragment: FundTradingStartFragment) {
            val items = ArrayList<Group>()
            val uiLogic = dataCache?.uiLogic
            // A buy offers a choosable account with its balance; sells and switches show the
            // fund's account row instead.
            if (dataCache?.userDataCache?.orderType() == FundOrderType.BUY) {
                val account = dataCache.tradingLogic.selectedAccount
                uiLogic?.getAccountCashLabel()?.let { items.add(OakSubHeaderItem(it)) }
                items.addDividerIfNeeded()
                items.add(
                    clickableRow(
                        if (account != null) OakText(account.getName()) else OakText(R.string.generic_select_account),
                        account?.let { OakText(AmountCurrency.getFormattedString(it.balance, it.currency)) },
                    ) { chooseAccount(dataCache) }
                )
            } else {
                // The row comes from addFundAccountRow with null as its first argument.
                items.addFundAccountRow(null, uiLogic)
            }
            items.addDividerIfNeeded()
            setItems(items, true)
        }

        private fun chooseAccount(dataCache: FundTradingDataCache) {
            // Empty until baseInfo has data, in which case the tap shows no dialog.
            val accounts = dataCache.requestCache.baseInfo.currentData()?.accounts.orEmpty()
            val context = hostFragment.context ?: return
            if (accounts.isEmpty()) return
            AlertDialog.Builder(context)
                .setTitle(R.string.generic_select_account)
                .setItems(accounts.map { "${it.getName()} ${AmountCurrency.getFormattedString(it.balance, it.currency)}" }.toTypedArray()) { _, which ->
                    dataCache.userDataCache.selectedAccount.value = accounts[which]
                }
                .show()
        }
    }

    /** Why the bank refused the order when it was sent on. */
    inner class OrderSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, viewModel: FundTradingViewModel, fragment: FundTradingStartFragment) {
            val items = ArrayList<Group>()
            // Only an Error carrying RemoteErrorMessages yields rows. A Success, an empty value or
            // another kind of error leaves the section empty.
            val errors = (dataCache?.requestCache?.validationRequest?.value as? RepoResult.Error<*>)?.errorMessages as? RemoteErrorMessages
            // General errors come first and field errors after, each in its own information area.
            errors?.generalErrors?.forEach { items.add(OakInformationAreaItem(OakText(it.message))) }
            errors?.fieldErrors?.forEach { items.add(OakInformationAreaItem(OakText(it.message))) }
            setItems(items, true)
        }
    }

    /** The fund's costs and charges. */
    inner class ActionSection : ItemsSection() {
        fun bind(dataCache: FundTradingDataCache?, lifecycleOwner: LifecycleOwner, onAction: () -> Unit) {
            val items = ArrayList<Group>()
            items.addCostAndChargesItem(onAction)
            setItems(items, true)
        }
    }

    /**
     * These properties are initialised in declaration order before the init block below, so every
     * section exists when it is added.
     */
    val highlightSection = HighlightSection()
    val findFundSection = FindFundSection()
    /**
     * Plain sections without a bind; their items come only through setItems.
     */
    val amountSection = ItemsSection()
    val infoSection = InfoSection()
    val repeatIntervalSection = RepeatIntervalSection()
    val fundSelectionSection = FundSelectionSection()
    val fundAccountSection = FundAccountSection()
    val orderSection = OrderSection()
    val actionSection = ActionSection()
    val footerSection = ItemsSection()

    /** A row that opens what [onClick] does, with an optional value at its end. */
    private fun clickableRow(text: OakText, value: OakText?, onClick: () -> Unit) = OakListItem(
        firstLineConfig = TextConfig(text),
        rightValueConfig = value?.let { ValueConfig(it) },
        onItemClick = onClick,
    )

    /** The amount's field of the page, once built. */
    var amountInputItem: AmountInputListItem? = null

    /**
     * The order of the add calls, not the order of declaration, sets the order on screen. For
     * example, the account comes before the amount, and the errors come before the fund's details.
     */
    init {
        add(highlightSection)
        add(findFundSection)
        add(fundAccountSection)
        add(amountSection)
        add(orderSection)
        add(infoSection)
        add(actionSection)
        add(repeatIntervalSection)
        add(fundSelectionSection)
        add(footerSection)
    }

    /** Redraws the page after its sections were bound. */
    fun refresh() {
        // Rebinds every visible row, on top of the change notices each setItems has already sent.
        notifyDataSetChanged()
    }
}
