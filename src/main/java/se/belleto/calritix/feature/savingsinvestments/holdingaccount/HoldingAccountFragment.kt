/*
 * Shows one holding account as a list rebuilt by render from the fetched PortfolioHoldingDetails.
 * reloadData builds the details URL from the bank's link and the account id, and
 * onExchangeResponse or onErrorResponse stores the outcome and renders. Rows appear only where the
 * details carry the matching field, link or operation. Their clicks open screens directly, or
 * through the host activity cast to PortfolioHoldingListener or
 * SavingsInvestmentsAnalyticsActivity; a host of neither kind gets no reaction from those rows.
 * Results from the account information and deposit screens fetch the account again, and a picked
 * currency account opens its history.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.PickerDialogFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions.FundTransactionsFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.information.AccountInformationActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderStatusListFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.CurrencyAccountsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.FundAllocationEditActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.IskTaxPrognosisActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.RegularSavingsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementAccountHistoryActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementDepositActivity
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderStatus
import se.belleto.calritix.feature.savingsinvestments.tde.model.OverAndUnderValue
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A holding account: its value and the change since purchase, its holdings (each opens its details),
 * its account information (where an investment savings account is renamed), its agreements, the
 * insurance figures of an endowment insurance, the collateral of a custody account with credit, and
 * a help text. The account is the one the host was started for (`extraId`), fetched from the bank's
 * link `PortfolioHoldingDetails`.
 */
class HoldingAccountFragment : AwesomeFragment(), PickerDialogFragment.PickerDialogListener {

    /** The host's side: the screens a holding account opens. */
    interface PortfolioHoldingListener {
        /** The account's name as the bank now gives it (also ends a pull to refresh). */
        fun onAccountNameUpdated(name: String?)

        /**
         * Called from a holding's row with that holding.
         */
        fun showHoldingDetails(holding: Holding?)

        fun openTermsAndAgreements(details: PortfolioHoldingDetails, link: Link?)

        /**
         * Called with the custody name, or the account's name when that is missing, plus the
         * custody number, the update time and the over- and under-values.
         */
        fun showCollateralRequirements(name: String?, accountNumber: String?, lastUpdated: String?, unitValues: OverAndUnderValue?)

        fun showInsuranceInformation(fundLink: Link?, fundName: String?, fundNumber: String?, portfolioHoldingType: PortfolioHoldingType?)
    }

    /**
     * Null until a fetch succeeds. It is public, so a host that sets it before the view exists
     * makes onViewCreated render at once instead of fetching; a recreated view of the same
     * instance also reuses it.
     */
    var details: PortfolioHoldingDetails? = null
    /**
     * Set when the id or link is missing or a fetch fails, so render shows the error text instead
     * of an empty list while details is null; a successful response clears it.
     */
    private var failed = false
    /**
     * One adapter for the fragment's whole life; each render replaces its contents.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun getLayoutResId(): Int = R.layout.fragment_portfolio_holding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.portfolio_holding_list).adapter = adapter
        if (details == null) reloadData() else render()
    }

    /** Fetches the account from the bank again. */
    fun reloadData() {
        val intent = activity?.intent
        // The id is the host intent's EXTRA_ID, or else the id of getPortfolioHolding(intent).
        val id = intent?.getStringExtra(SavingsInvestmentsNavigation.EXTRA_ID) ?: getPortfolioHolding(intent)?.id
        // A trailing slash on the base url is trimmed first, so base ".../details/" and id "123"
        // give ".../details/123", never a double slash.
        val base = TdeLinkProvider.getLink(LINK_DETAILS)
        // Nothing is sent then: without details the error text shows at once, and details already
        // held are simply shown again.
        if (id == null || base == null) {
            failed = true
            render()
            return
        }
        // The loading state is turned off under the same exchange id in both response methods.
        setLoading(EXCHANGE_ID_DETAILS, true)
        sendRequest(
            TdeLinkRequest(Link(base.method, "${base.url.trimEnd('/')}/$id")),
            TdeRestCallback(this, PortfolioHoldingDetails::class.java, REQUEST_CODE_DETAILS, EXCHANGE_ID_DETAILS)
        )
    }

    override fun onExchangeResponse(response: HttpResponse, exchangeId: String, bundledData: Bundle) {
        setLoading(exchangeId, false)
        // Responses under other exchange ids only clear their own loading state.
        if (exchangeId == EXCHANGE_ID_DETAILS) {
            // The cast holds because reloadData builds the callback with PortfolioHoldingDetails
            // as its response class.
            details = response as PortfolioHoldingDetails
            failed = false
            (activity as? PortfolioHoldingListener)?.onAccountNameUpdated(details?.getName())
            render()
        }
    }

    override fun onErrorResponse(error: TdeErrorResponse, exchangeId: String, bundledData: Bundle) {
        setLoading(exchangeId, false)
        // Details from an earlier fetch stay and are shown again; only without them does the error
        // text appear. The host still gets onAccountNameUpdated, with the activity's current
        // title, so its refresh can end.
        failed = true
        (activity as? PortfolioHoldingListener)?.onAccountNameUpdated(activity?.title?.toString())
        render()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for REQUEST_CODE_REGULAR_SAVINGS starts nothing here.
        super.onActivityResult(requestCode, resultCode, data)
        // The account information may have renamed the account; a deposit has changed its balances.
        if (requestCode == REQUEST_CODE_ACCOUNT_INFORMATION || requestCode == REQUEST_CODE_DEPOSIT) reloadData()
        // A currency account chosen opens its history.
        val settlement = data?.getParcelableExtra<Settlement>("resultExtraSelectedAccount")
        // All three are needed: the currency accounts request, RESULT_OK, and a Settlement under
        // resultExtraSelectedAccount.
        if (requestCode == REQUEST_CODE_CURRENCY_ACCOUNTS && resultCode == Activity.RESULT_OK && settlement != null) {
            openSettlementHistory(settlement)
        }
    }

    private fun render() {
        // The local copy keeps the smart cast. It also makes each click lambda keep the details of
        // this render, even if a later fetch replaces the property.
        val details = details
        if (details == null) {
            // Without details: the error text if the last attempt failed, otherwise an empty list
            // while loading.
            adapter.update(if (failed) listOf(OakCopyTextItem(OakText(R.string.sni_portfolio_holding_error))) else emptyList())
            return
        }
        val listener = activity as? PortfolioHoldingListener
        val items = mutableListOf<Item<*>>()
        // A missing market value shows a dash. The change line appears only when the bank gives a
        // change, prefixed with a plus when positive.
        items += OakOverviewSummaryItem(
            label = OakText(R.string.sni_portfolio_holding_market_value),
            value = OakText(details.marketValue.amount()),
            details = details.change?.let { OakText(getString(R.string.sni_portfolio_holding_change_since_purchase, it.signedAmount())) }
        )
        items += OakHeaderItem(OakText(R.string.sni_portfolio_holding_holdings))
        // An empty or missing list keeps the header, with a no-holdings text under it.
        val holdings = details.holdings.orEmpty()
        if (holdings.isEmpty()) {
            items += OakCopyTextItem(OakText(R.string.sni_portfolio_holding_no_holdings))
        }
        // Quantities use Swedish separators from QUANTITY, so 1234.5 shows as 1 234,5.
        holdings.forEach { holding ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(holding.name.orEmpty())),
                secondLineConfig = holding.quantity?.let { TextConfig(OakText(getString(R.string.sni_portfolio_holding_quantity, QUANTITY.format(it)))) },
                rightValueConfig = ValueConfig(OakText(holding.marketValue.amount())),
                rightSubValueConfig = holding.change?.let { ValueConfig(OakText(it.signedAmount())) },
                onItemClick = { listener?.showHoldingDetails(holding) },
            )
        }
        items += OakHeaderItem(OakText(R.string.sni_portfolio_holding_about_account))
        // The only row of this section that always appears; the rest depend on what the details
        // carry.
        items += OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_account_information)),
            secondLineConfig = details.getFullyFormattedNumber()?.let { TextConfig(OakText(it)) },
            onItemClick = { openAccountInformation(details) },
        )
        // The row exists only when the details carry iskTaxInfo, which goes whole to the prognosis
        // screen.
        details.iskTaxInfo?.let { taxInfo ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_tax_prognosis)),
                onItemClick = {
                    startActivity(Intent(requireContext(), IskTaxPrognosisActivity::class.java)
                        .putExtra("extraName", details.getName())
                        .putExtra("extraFullyFormattedNumber", details.getFullyFormattedNumber())
                        .putExtra("extraIskTaxInfo", taxInfo))
                },
            )
        }
        // DEPOSIT_ISK is tried first, then DEPOSIT_ET. The link only decides whether the row
        // appears; the deposit screen gets a settlement and the holding id instead.
        val depositLink = details.getOperationLink(Operation.Type.DEPOSIT_ISK) ?: details.getOperationLink(Operation.Type.DEPOSIT_ET)
        // The deposit goes to the first currency account only. With no currency accounts, or no
        // deposit operation, the row is left out.
        details.currencyAccounts?.firstOrNull()?.takeIf { depositLink != null }?.let { settlement ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_generic_deposit_to_account)),
                onItemClick = {
                    startActivityForResult(Intent(requireContext(), SettlementDepositActivity::class.java)
                        .putExtra(SettlementDepositActivity.EXTRA_SETTLEMENT, settlement)
                        .putExtra(SettlementDepositActivity.EXTRA_HOLDING_ID, details.id), REQUEST_CODE_DEPOSIT)
                },
            )
        }
        // The whole list is passed as an ArrayList extra; the chosen account comes back through
        // onActivityResult.
        details.currencyAccounts?.takeIf { it.isNotEmpty() }?.let { settlements ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_currency_accounts_title)),
                onItemClick = {
                    startActivityForResult(Intent(requireContext(), CurrencyAccountsActivity::class.java)
                        .putParcelableArrayListExtra("extraCurrencyAccounts", ArrayList(settlements)), REQUEST_CODE_CURRENCY_ACCOUNTS)
                },
            )
        }
        // The cards call this the fund account's history (`onFundAccountHistoryClicked`): its fund transactions.
        details.getLink(LINK_FUND_TRANSACTIONS)?.let { link ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_card_fund_account_history_title)),
                onItemClick = {
                    (activity as? SavingsInvestmentsAnalyticsActivity)?.showFragment(FundTransactionsFragment().apply {
                        // "this." is needed because the lambda parameter link shadows the
                        // fragment's property of the same name.
                        this.link = link
                        // The fund account's own name and number are used when present, else the
                        // holding account's.
                        accountName = details.fundAccountName ?: details.getName()
                        accountNumber = details.fundAccountNumber ?: details.getFullyFormattedNumber()
                        accountType = details.getPortfolioHoldingType()
                    })
                },
            )
        }
        // The cards offer the fund transfers where the bank gives their operation (`onFundTransfersClicked`).
        details.getOperationLink(Operation.Type.ORDERSTATUS_FUNDTRANSFER)?.let { link ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_card_fund_transfers_title)),
                onItemClick = {
                    val extra = FundTransfersActivity::class.java.name
                    startActivity(Intent(requireContext(), FundTransfersActivity::class.java)
                        .putExtra("$extra.extraLink", link)
                        .putExtra("$extra.extraAccountName", details.fundAccountName ?: details.getName())
                        .putExtra("$extra.extraAccountNumber", details.fundAccountNumber ?: details.getFullyFormattedNumber()))
                },
            )
        }
        // The cards offer the regular savings where the bank gives their operation (`REGULARYSAVING`).
        details.getOperationLink(Operation.Type.REGULARYSAVING)?.let { link ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_monthly_savings)),
                onItemClick = { openRegularSavings(details, link) },
            )
        }
        // The cards offer an endowment insurance's fund allocation where the bank lets it be changed (`BUY_ALLOCATION`).
        if (details.getPortfolioHoldingType() == PortfolioHoldingType.ENDOWMENT && details.getOperationLink(Operation.Type.BUY_ALLOCATION) != null) {
            // Shown only for an endowment insurance whose details carry BUY_ALLOCATION.
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_fund_allocation)),
                onItemClick = { showFundAllocationActions() },
            )
        }
        // The cards offer the order status where the bank gives an order status of funds or securities.
        if (details.getOperationLink(Operation.Type.ORDERSTATUS_FUND) != null || details.getOperationLink(Operation.Type.ORDERSTATUS_SECURITY) != null) {
            // Either order-status operation is enough; showOrderStatus passes both links, so one
            // of them may be null.
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_order_status)),
                onItemClick = { showOrderStatus(null) },
            )
        }
        // Terms and agreements open through the host listener, together with the full details.
        details.getLink(LINK_DOCUMENTS)?.let { link ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.holding_terms_and_conditions_title)),
                onItemClick = { listener?.openTermsAndAgreements(details, link) },
            )
        }
        // The insurance information also goes to the host, with the account's name, number and
        // holding type.
        details.getLink(LINK_INSURANCE_INFORMATION)?.let { link ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.contextualmenu_portfolio_holding_ce_terms_information)),
                onItemClick = {
                    listener?.showInsuranceInformation(link, details.getName(), details.getFullyFormattedNumber(), details.getPortfolioHoldingType())
                },
            )
        }
        // Collateral requirements appear only when the details carry over- and under-values.
        details.overAndUnderValue?.let { values ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_portfolio_holding_collateral_requirements_title)),
                onItemClick = {
                    listener?.showCollateralRequirements(details.custodyName ?: details.getName(), details.custodyNumber, details.lastUpdated, values)
                },
            )
        }
        details.helpText?.let { help ->
            val helpTitle = getString(R.string.sni_portfolio_holding_help)
            // The title string is read once and used both on the button and as the help screen's
            // title.
            items += OakButtonItem(Button.TEXT, OakText(helpTitle), {
                (activity as? SavingsInvestmentsAnalyticsActivity)?.showFragment(HoldingAccountHelpFragment().apply {
                    title = helpTitle
                    text = help
                })
            })
        }
        // Replaces all rows at once; Groupie diffs the old and new items.
        adapter.update(items)
    }

    /** The account's order status: its orders of [status] (null: those still active), of securities and of funds. */
    fun showOrderStatus(status: OrderStatus?) {
        // Does nothing before the details arrive; a null status becomes ACTIVE.
        val details = details ?: return
        (activity as? SavingsInvestmentsAnalyticsActivity)?.showFragment(OrderStatusListFragment().apply {
            securityOrdersLink = details.getOperationLink(Operation.Type.ORDERSTATUS_SECURITY)
            fundOrdersLink = details.getOperationLink(Operation.Type.ORDERSTATUS_FUND)
            // Tells the order list whether the account is a fund account; other types are false.
            fundAccount = details.getPortfolioHoldingType() == PortfolioHoldingType.FUNDACCOUNT
            orderStatus = status ?: OrderStatus.ACTIVE
            accountName = details.getName()
            accountNumber = details.getFullyFormattedNumber()
            accountType = details.getPortfolioHoldingType()
        })
    }

    /**
     * The account's monthly savings: a fund account or an ISK in the newer monthly savings flow where it is
     * offered, any other account (an endowment insurance) in the older regular savings at [link].
     */
    private fun openRegularSavings(details: PortfolioHoldingDetails, link: Link) {
        val type = details.getPortfolioHoldingType()
        // The link passed in is used only by the older screen; the newer flow starts with false
        // and no account data.
        if (AppConfigStore.getInstance().isMonthlySavingsEnabled() && TdeLinkProvider.hasLink("PortfolioMonthlySavingBaseInfo") &&
            (type == PortfolioHoldingType.FUNDACCOUNT || type == PortfolioHoldingType.ISK)
        ) {
            startActivityForResult(MonthlySavingsNavigation.createIntent(requireContext(), false), REQUEST_CODE_REGULAR_SAVINGS)
            return
        }
        // VIEW_ALLOCATION may be absent, and the extra is then null.
        startActivityForResult(Intent(requireContext(), RegularSavingsActivity::class.java)
            .putExtra(RegularSavingsActivity.EXTRA_REGULAR_SAVING_LINK, link)
            .putExtra(RegularSavingsActivity.EXTRA_ALLOCATION_LINK, details.getOperationLink(Operation.Type.VIEW_ALLOCATION))
            .putExtra(RegularSavingsActivity.EXTRA_HOLDING_TYPE, type)
            .putExtra(RegularSavingsActivity.EXTRA_NAME, details.getName())
            .putExtra(RegularSavingsActivity.EXTRA_NUMBER, details.getFullyFormattedNumber()), REQUEST_CODE_REGULAR_SAVINGS)
    }

    /**
     * What may be done with the insurance's fund allocation, to pick from as the cards offer it: its change
     * (the buy according to the allocation, `canBuyAllocation`, is offered by no account of the bank).
     */
    private fun showFundAllocationActions() {
        // A single action, so picking it always leads through onItemPicked to requestAllocation.
        val actions = listOf(getString(R.string.sni_portfolio_holding_fund_allocation_edit))
        PickerDialogFragment.newInstance(
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, actions), this,
            R.string.sni_portfolio_holding_fund_allocation, REQUEST_CODE_FUND_ALLOCATION
        ).show(parentFragmentManager, PickerDialogFragment::class.java.name)
    }

    override fun onItemPicked(requestCode: Int, item: Any?) {
        // The picked item is not read, since the picker offers only one action.
        if (requestCode == REQUEST_CODE_FUND_ALLOCATION) requestAllocation()
    }

    /** The change of the insurance's fund allocation, at the bank's link `BUY_ALLOCATION`. */
    fun requestAllocation() {
        val details = details ?: return
        val extra = FundAllocationEditActivity::class.java.name
        // The extras are keyed with the activity's class name as prefix.
        startActivity(Intent(requireContext(), FundAllocationEditActivity::class.java)
            .putExtra("$extra.extraFundAllocationLink", details.getOperationLink(Operation.Type.BUY_ALLOCATION))
            .putExtra("$extra.extraPortfolioHoldingId", details.id))
    }

    /** The history of the settlement account [settlement] of this account. */
    private fun openSettlementHistory(settlement: Settlement) {
        // The holding type goes as its ordinal, and as 0 when the details or their type are
        // missing.
        startActivity(Intent(requireContext(), SettlementAccountHistoryActivity::class.java)
            .putExtra(SettlementAccountHistoryActivity.EXTRA_SETTLEMENT, settlement)
            .putExtra(SettlementAccountHistoryActivity.EXTRA_PORTFOLIO_HOLDING_TYPE, details?.getPortfolioHoldingType()?.ordinal ?: 0))
    }

    /** The account information screen, with what it shows of this kind of account. */
    private fun openAccountInformation(details: PortfolioHoldingDetails) {
        // Extras the details lack are passed as null. The links for additional information and
        // renaming come from the details' own links.
        val intent = Intent(requireContext(), AccountInformationActivity::class.java)
            .putExtra("extraAdditionalInfoHoldingType", details.getPortfolioHoldingType())
            .putExtra("extraAccountName", details.getName())
            .putExtra("extraAccountId", details.id)
            .putExtra("extraAccountNumber", details.accountNumber)
            .putExtra("extraClearingNumber", details.clearingNumber)
            .putExtra("extraFullyFormattedNumber", details.getFullyFormattedNumber())
            .putExtra("extraCustodyName", details.custodyName)
            .putExtra("extraCustodyNumber", details.custodyNumber)
            .putExtra("extraFundAccountName", details.fundAccountName)
            .putExtra("extraFundAccountNumber", details.fundAccountNumber)
            .putExtra("extraAdditionalInfoLink", details.getLink(LINK_ADDITIONAL_INFO))
            .putExtra("extraEditAccountNameLink", details.getLink(LINK_CHANGE_NAME))
        startActivityForResult(intent, REQUEST_CODE_ACCOUNT_INFORMATION)
    }

    /**
     * Null gives a dash; any other amount goes through Double into formatAmount.
     */
    private fun BigDecimal?.amount(): String = this?.toDouble()?.formatAmount() ?: "—"

    /**
     * Example: 150 gives "+" before the formatted 150; zero and negative amounts get no prefix
     * here.
     */
    private fun BigDecimal.signedAmount(): String = (if (signum() > 0) "+" else "") + toDouble().formatAmount()

    companion object {
        // Link names: LINK_DETAILS is looked up in TdeLinkProvider, and the others in the details'
        // own links.
        const val LINK_DETAILS = "PortfolioHoldingDetails"
        const val LINK_ADDITIONAL_INFO = "additionalInfo"
        const val LINK_CHANGE_NAME = "changeName"
        const val LINK_DOCUMENTS = "documents"
        const val LINK_FUND_TRANSACTIONS = "fundTransactions"
        const val LINK_INSURANCE_INFORMATION = "insuranceInformation"
        private const val EXCHANGE_ID_DETAILS = "exchangeIdPortfolioHoldingDetails"
        // Tags the details request's callback; the codes below tell screen results and the picker
        // apart.
        private const val REQUEST_CODE_DETAILS = 200
        private const val REQUEST_CODE_ACCOUNT_INFORMATION = 31
        private const val REQUEST_CODE_CURRENCY_ACCOUNTS = 32
        private const val REQUEST_CODE_DEPOSIT = 33
        private const val REQUEST_CODE_REGULAR_SAVINGS = 14
        private const val REQUEST_CODE_FUND_ALLOCATION = 300
        // Created once and shared by every render.
        private val QUANTITY: NumberFormat = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE"))
    }
}
