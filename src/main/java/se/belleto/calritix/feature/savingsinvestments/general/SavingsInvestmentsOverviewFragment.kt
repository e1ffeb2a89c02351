/*
 * Shows the savings start page as a Groupie list driven by the view model's UiState, and rebuilds
 * every row on each state change. Rows open further screens either through the navigation graph or
 * through activity launchers, and a return from any launcher reloads the holdings. A fund
 * holding's page is reached by navigation and answers through a fragment result. The fragment
 * keeps the portfolio whose fund was tapped, so that this answer can be turned into a fund trading
 * intent for that same account.
 */
package se.belleto.calritix.feature.savingsinvestments.general

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.createFundTradingIntent
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.savingsinvestments.fragment.EtiHoldingDetailFragmentArgs
import se.belleto.calritix.savingsinvestments.fragment.FundHoldingDetailFragmentArgs
import se.belleto.calritix.savingsinvestments.fragment.HoldingsPerformanceGraphFragmentArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.Permissions
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.savingsinvestments.tobemoved.createOpenAccountLauncher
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
 * The start page of savings and investments: the total value of the customer's holdings, then each
 * holding account with what it holds, and the way to open a new account. The toolbar's menu icon
 * opens the drawer; pulling down reloads.
 */
class SavingsInvestmentsOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to this fragment, so the holdings load once per fragment instance (from the view
     * model's init) and survive the view being recreated.
     */
    val holdingsViewModel by viewModels<SavingsInvestmentsOverviewViewModel>()

    /** The overview's next best action (case 0 of [SavingsInvestmentsOverviewAction] reads it). */
    val nbaViewModel = viewModels<NbaViewModel>()

    /** What the overview keeps besides its state, in its view model. */
    val dataCache get() = holdingsViewModel

    /** The slim login and the screens the overview opens; the holdings are fetched again on return. */
    val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { holdingsViewModel.refresh() }
    /**
     * Registered while the fragment is constructed, because the Activity Result API only accepts
     * registration before the fragment is started. Any return from a launched screen reloads the
     * holdings, whatever its result code.
     */
    val navigationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { holdingsViewModel.refresh() }

    /** The open investment account flow; the holdings are fetched again once an account is opened. */
    private val openAccountLauncher = createOpenAccountLauncher(
        fragment = this,
        onSuccess = { holdingsViewModel.refresh() },
        onSigningCanceled = {}
    )

    /** The account whose fund holding's page was opened last: a buy or sale handed back from it is of that account. */
    private var fundHoldingPortfolio: SavingsInvestmentsOverviewViewModel.Portfolio? = null

    /**
     * The listener sits on the activity's fragment manager, where the holding page sets its
     * result. It is tied to this fragment's lifecycle, so a result is delivered only while the
     * fragment is at least started, and the listener is dropped on destroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fund holding's page hands back its buy or sale ("fundTradeInfoKey"): the fund trading flow opens on it,
        // a sale or a switch (the flow's REPLACE) from the account the fund is held in.
        requireActivity().supportFragmentManager.setFragmentResultListener("fundTradeInfoKey", this) { _, result ->
            val side = result.getString("fundOrderTypeKey")?.let { if (it == "SWITCH") "REPLACE" else it } ?: return@setFragmentResultListener
            // Both the order type and the remembered portfolio are needed, or nothing opens: a
            // result of "SWITCH" launches with extraTradeSide "REPLACE", while "BUY" passes
            // unchanged. The portfolio is a plain field, so after the fragment is recreated it
            // stays null until a fund row is tapped again.
            val portfolio = fundHoldingPortfolio ?: return@setFragmentResultListener
            // The result's ISIN goes in as extraFundId. extraAccountName becomes the trading
            // flow's UserDataCache.accountName, which makes TradingLogic.isFundAccountSet true.
            navigationLauncher.launch(createFundTradingIntent()
                .putExtra("extraTradeSide", side)
                .putExtra("extraFundId", result.getString("fundOrderIsinKey"))
                .putExtra("extraAccountId", portfolio.id)
                .putExtra("extraAccountName", portfolio.name))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.apply {
            title = getString(R.string.sni_generic_sni_title)
            setNavigationIcon(R.drawable.ic_menu_24dp)
            setNavigationContentDescription(R.string.start_page_open_menu)
            // The drawer opens only when the activity implements NavigationDrawerCallbacks and
            // returns a drawer layout; otherwise the tap does nothing.
            setNavigationOnClickListener {
                (activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)
            }
            // The menu's entries go through the overview's dispatcher: the move of holdings (1), monthly savings (4), corporate actions (10), the settings on your alerts (3).
            inflateMenu(R.menu.menu_savings_overview)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menu_item_sni_transfer_holdings -> SavingsInvestmentsOverviewAction(this@SavingsInvestmentsOverviewFragment, 1).invoke()
                    R.id.menu_item_sni_monthly_savings -> SavingsInvestmentsOverviewAction(this@SavingsInvestmentsOverviewFragment, 4).invoke()
                    R.id.menu_item_sni_corporate_actions -> SavingsInvestmentsOverviewAction(this@SavingsInvestmentsOverviewFragment, 10).invoke()
                    R.id.menu_item_sni_your_alerts -> SavingsInvestmentsOverviewAction(this@SavingsInvestmentsOverviewFragment, 3).invoke()
                }
                // Every menu tap is reported as handled, whether or not it matched an entry.
                true
            }
        }
        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.isEnabled = true
        // A pull only asks for a new load; the spinner stops when the observer next sees a state
        // that isn't loading.
        binding.swipeRefresh.setOnRefreshListener { holdingsViewModel.refresh() }

        holdingsViewModel.uiState?.observe(viewLifecycleOwner) { state ->
            val loading = state.portfolios == null && !state.isError
            binding.loadingIndicator.isVisible = loading
            if (!loading) binding.swipeRefresh.isRefreshing = false
            val items = buildItems(state)
            // The open account button follows any loaded list, even an empty one, but is left out
            // while loading or after an error.
            adapter.update(if (state.portfolios != null) items + openAccountItem() else items)
        }
    }

    private fun buildItems(state: SavingsInvestmentsOverviewViewModel.UiState): List<Item<*>> = buildList {
        // An error shows only its message, whatever else the state holds.
        if (state.isError) {
            add(OakCopyTextItem(OakText(R.string.sni_overview_error)))
            return@buildList
        }
        // Null portfolios mean loading: the list stays empty and the loading indicator stands in
        // for it.
        val portfolios = state.portfolios ?: return@buildList
        if (portfolios.isEmpty()) {
            add(OakCopyTextItem(OakText(R.string.sni_overview_no_holdings)))
            return@buildList
        }
        // The totals fold over every portfolio. A holding without a market or acquisition value
        // adds nothing to the change: holdings worth 1 000 (cost 800) and 500 (no cost) give a
        // value of 1 500 and a change of +200.
        add(
            OakOverviewSummaryItem(
                label = OakText(R.string.sni_generic_label_total_value),
                value = OakText(state.totalValue.toDouble().formatAmount()),
                details = OakText(getString(R.string.sni_overview_since_purchase, state.totalChange.signedAmount()))
            )
        )
        // Each account gives a name row, then a type row with its number, value and change, then
        // one row per holding.
        portfolios.forEach { portfolio ->
            // The account's name opens the holding account (its holdings, values, information and rename).
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(portfolio.name ?: portfolio.type.label())),
                    onItemClick = {
                        navigationLauncher.launch(SavingsInvestmentsNavigation.createSavingsInvestmentAccountIntent(
                            requireContext(), portfolio.name.orEmpty(), portfolio.id, portfolio.type?.name, portfolio.accountNumber, 0
                        ))
                    },
                )
            )
            // The type row opens the account's performance graph by the portfolio's id.
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(portfolio.type.label())),
                    secondLineConfig = portfolio.accountNumber?.let { TextConfig(OakText(it)) },
                    rightValueConfig = ValueConfig(OakText(portfolio.marketValue.toDouble().formatAmount())),
                    rightSubValueConfig = ValueConfig(OakText(portfolio.change.signedAmount())),
                    onItemClick = {
                        navigate(R.id.toHoldingsPerformanceGraphFragment, HoldingsPerformanceGraphFragmentArgs(portfolio.id).toBundle())
                    },
                )
            )
            // Null holdings count as none, so the account's two rows still show.
            portfolio.holdings.orEmpty().forEach { holding ->
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(holding.name.orEmpty())),
                        secondLineConfig = holding.quantity?.let {
                            // Quantities use Swedish grouping and a decimal comma, e.g. 12.5 shows
                            // as "12,5".
                            TextConfig(OakText(getString(R.string.sni_overview_quantity, QUANTITY.format(it))))
                        },
                        rightValueConfig = holding.marketValue?.let { ValueConfig(OakText(it.toDouble().formatAmount())) },
                        rightSubValueConfig = holding.change?.let { ValueConfig(OakText(it.signedAmount())) },
                        // A share opens its details, a fund its holding's page.
                        onItemClick = holding.asset?.let { asset ->
                            {
                                // A share row takes precedence over a fund row, and a holding with
                                // neither gets no click. When the bank sent no permissions, a
                                // Permissions of three nulls is passed, and a missing account
                                // number is passed as an empty string.
                                navigate(
                                    R.id.toEtiHoldingDetailFragment,
                                    EtiHoldingDetailFragmentArgs(asset, portfolio.permissions ?: Permissions(null, null, null), portfolio.accountNumber.orEmpty()).toBundle()
                                )
                            }
                        } ?: holding.fundAsset?.let { fund ->
                            {
                                // Remembered before navigating, so that the trade the holding page
                                // hands back (caught by onCreate's listener) is placed on this
                                // account.
                                fundHoldingPortfolio = portfolio
                                navigate(R.id.toInstrumentDetailFragment, FundHoldingDetailFragmentArgs(fund, portfolio.id).toBundle())
                            }
                        },
                    )
                )
            }
        }
    }

    /**
     * The account opening screen is opened by class name through Navigator. A finished opening
     * reloads the holdings; a cancelled signing leaves the page as it is.
     */
    private fun openAccountItem() = OakButtonItem(Button.SECONDARY, OakText(R.string.sni_open_new_account), {
        openAccountLauncher.launch(Navigator.createIntent(requireContext(), OPEN_INVESTMENT_ACCOUNT_ACTIVITY))
    })

    /**
     * A missing type gets the generic label, which the name row also falls back to when the
     * account has no name.
     */
    private fun PortfolioHoldingType?.label(): String = getString(
        when (this) {
            PortfolioHoldingType.ISK -> R.string.sni_overview_type_isk
            PortfolioHoldingType.FUNDACCOUNT -> R.string.sni_overview_type_fund_account
            PortfolioHoldingType.EQUITY_TRADER -> R.string.sni_overview_type_equity_trader
            PortfolioHoldingType.ENDOWMENT -> R.string.sni_overview_type_endowment
            null -> R.string.sni_overview_type_other
        }
    )

    /** The amount with its sign, e.g. "+1 250,00 kr". */
    private fun BigDecimal.signedAmount(): String = (if (signum() > 0) "+" else "") + toDouble().formatAmount()

    private companion object {
        const val OPEN_INVESTMENT_ACCOUNT_ACTIVITY =
            "se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.OpenInvestmentAccountActivity"
        // Fixed to Swedish formatting whatever the device's locale; it is used only for holding
        // quantities.
        val QUANTITY: NumberFormat = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE"))
    }
}
