/*
 * Runs the fund buy screen. It seeds a TradeFundViewModel shared across the fund_trade_nav graph
 * from navigation arguments, builds a fixed list of Groupie items around a BuyAdapter, and redraws
 * it from the view model's uiState. Amount changes reach the adapter through handleAmountData,
 * while the whole state goes to a ViewStateObserver. Approving checks the account and the minimum
 * amount, starts a BUY trade and sends analytics through one of two paths chosen by a feature
 * flag. onViewCreated must store the adapter before calling setupObserver, which returns early
 * without one.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.entryPointKey
import se.belleto.calritix.analytics.adobe.container.flowStepKey
import se.belleto.calritix.analytics.adobe.container.orderStartEventKey
import se.belleto.calritix.analytics.adobe.container.platformVersionKey
import se.belleto.calritix.analytics.adobe.container.productViewEventKey
import se.belleto.calritix.analytics.adobe.container.purchaseEventKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.analytics.adobe.model.Variable
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.fundTrade.analytics.FundTradeAnalytics
import se.belleto.calritix.feature.fundTrade.analytics.FundTradePageName
import se.belleto.calritix.feature.fundTrade.analytics.PageData
import se.belleto.calritix.feature.fundTrade.analytics.ProductData
import se.belleto.calritix.feature.fundTrade.analytics.productKey
import se.belleto.calritix.feature.fundTrade.domian.model.BuyFundAmountUnit
import se.belleto.calritix.feature.fundTrade.domian.model.FundTradeType
import se.belleto.calritix.feature.fundTrade.extentions.parseAmount
import se.belleto.calritix.feature.fundTrade.extentions.tradeUiStateToFundTradeUiData
import se.belleto.calritix.feature.fundTrade.ui.adapter.BuyAdapter
import se.belleto.calritix.feature.fundTrade.ui.uiState.tradeUiStateText
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.TradeFundViewModel
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.savingsinvestments.extensions.showErrorFragment
import se.belleto.calritix.savingsinvestments.groupie.FundInformationTargetMarketSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import textconfig.selectableTextItemConfig

class BuyFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment, FieldErrorFocusHandler {

    private val navArgs by navArgs<AccountPickerFragmentArgs>()
    /**
     * Shared with the other destinations of the fund_trade_nav graph and kept while that graph is
     * on the back stack, so it outlives this fragment and its views.
     */
    private val viewModel: TradeFundViewModel by navGraphViewModels(R.id.fund_trade_nav)
    /**
     * Set in onViewCreated and cleared in onDestroyView; the adapter is not cleared and is
     * replaced on the next onViewCreated.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private var adapter: BuyAdapter? = null

    /**
     * Does nothing when no view exists, because binding is null then.
     */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * The section argument is not used; errors are always shown through showErrorFragment.
     */
    override fun showError(
        viewState: ManagedViewState.Error,
        section: Section?,
        fragmentManager: FragmentManager?
    ) {
        showErrorFragment(viewState, fragmentManager)
    }

    private val activityLauncher =
        registerForActivityResult(StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, so a unit chosen before the fragment was recreated is reset to
        // CUSTOM_AMOUNT while the view model keeps its other state.
        viewModel.setAmountUnit(BuyFundAmountUnit.CUSTOM_AMOUNT)

        // An account picked on another screen arrives under the "requestAccount" key; if the
        // bundle holds no ACCOUNT_REQUEST result, the current selection stays as it is.
        setFragmentResultListener("requestAccount") { _, bundle ->
            bundle.getResult<SelectableMarketSite>(ACCOUNT_REQUEST)?.let(viewModel::setSelectedAccount)
        }

        // The display name is pushed on every creation, preferring displayName and falling back to
        // name when it is empty, e.g. displayName "" and name "Fund A" gives "Fund A".
        navArgs.fundUiData?.also { fundUiData ->
            (fundUiData.displayName.takeIf { it.isNotEmpty() } ?: fundUiData.name).also {
                viewModel.setFundDisplayName(it)
            }
            // Fund data, account and fund name are only seeded the first time, so a recreated
            // fragment does not overwrite an account chosen later through the picker.
            if (!viewModel.hasFundData()) {
                viewModel.setFundData(fundUiData)
                viewModel.setSelectedAccount(fundUiData.account)
                // also returns the non-empty string, so the elvis branch calls setFundName with
                // name only when displayName is empty.
                fundUiData.displayName.takeIf { it.isNotEmpty() }?.also { fundName ->
                    viewModel.setFundName(fundName)
                } ?: viewModel.setFundName(fundUiData.name)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on each resume so analytics sent from onApproveClick report "holdings" only when
        // isFromHoldings is true; missing fund data counts as "fund-list".
        FundTradeAnalytics.entryPoint =
            if (navArgs.fundUiData?.isFromHoldings == true) "holdings" else "fund-list"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        this.binding = binding

        binding.toolbar.setupToolbar(OakText(R.string.fund_trade_buy_fund)) {
            findNavController().navigateUp()
        }

        // Unit and amount input go straight into the view model, while approve, cancel and
        // fund-detail clicks come back into this fragment.
        val adapter = BuyAdapter(
            viewModel::setAmountUnit,
            ::onApproveClick,
            ::onCancelClick,
            ::onFundDetailClick,
            viewModel::setAmount
        )

        // The list order is the on-screen order: the adapter's own items (radio group, unit
        // section, account, fund, error message) sit among static headers, spacers, dividers and
        // link rows.
        val items = listOf<Group>(
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakHeaderItem(14, 0L, OakText(R.string.fund_trade_buy_choose_amount), null),
            adapter.amountRadioGroup,
            OakSpaceItem(OakSpacingSize.DEFAULT),
            adapter.amountUnitSection,
            OakSpaceItem(OakSpacingSize.TRIPLE),
            OakHeaderItem(R.string.fund_trade_account_withdrawal_account),
            adapter.accountItem,
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(R.string.fund_trade_buy_chosen_fund),
            adapter.fundItem,
            OakSpaceItem(OakSpacingSize.DOUBLE),
            FundInformationTargetMarketSection(),
            OakFullBleedDividerItem(),
            OakListItem(
                firstLineConfig = selectableTextItemConfig(R.string.fund_trade_fund_information),
                onItemClick = { adapter.onFundInformationClick() }
            ),
            OakFullBleedDividerItem(),
            OakListItem(
                firstLineConfig = selectableTextItemConfig(R.string.fund_trade_fund_cost),
                onItemClick = { adapter.onFundCostClick() }
            ),
            OakFullBleedDividerItem(),
            OakSpaceItem(OakSpacingSize.DOUBLE),
            adapter.errorMessageItem,
            OakButtonItem(
                Button.TEXT,
                OakText(R.string.generic_cancel),
                adapter.cancelClickListener
            )
        )

        // Items are handed over before the adapter is attached to the RecyclerView and stored for
        // setupObserver.
        adapter.onAdapterUpdated(items)
        this.adapter = adapter

        binding.recyclerView.adapter = adapter

        // Must come after the adapter is stored, since setupObserver reads that field and returns
        // early when it is null.
        setupObserver()
    }

    private fun setupObserver() {
        val adapter = adapter ?: return

        val viewStateObserver = ViewStateObserver(adapter)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the fragment's view is at least STARTED and restarts on return,
            // so hidden screens do not receive updates.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only amountData is watched here, and distinctUntilChanged drops emissions where
                // only other fields changed; collectLatest cancels an unfinished handleAmountData
                // when a newer amount arrives.
                launch {
                    viewModel.uiState
                        .map { it.amountData }
                        .distinctUntilChanged()
                        .collectLatest { adapter.handleAmountData(it) }
                }
                launch {
                    // The full state goes to the observer on every emission, in parallel with the
                    // amount-only flow above.
                    viewModel.uiState.collect(viewStateObserver)
                }
            }
        }

        // Registered once per view, outside the repeatOnLifecycle block.
        observeManagedState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
    }

    private fun onApproveClick() {
        // The current value is read directly so validation uses the latest state rather than
        // waiting for a collector.
        val hasAccount = viewModel.mutableUiState.value.account != null
        // Account presence is recorded before any other check, so the view model has it even when
        // the amount check fails.
        viewModel.setAccountSelected(hasAccount)
        if (hasAccount) {
            val amountData = viewModel.mutableUiState.value.amountData
            // If the parsed amount is below minimumAmount, e.g. 50 against a minimum of 100, the
            // error is set and focus moves to it instead of starting a trade.
            if (amountData.amount.parseAmount() < amountData.minimumAmount) {
                viewModel.setAmountError(R.string.fund_trade_enter_higher_amount)
                focusFieldError(this, null)
            } else {
                // Clears any error left from an earlier attempt before trading.
                viewModel.setAmountError(null)
                binding?.rootView?.announceForAccessibility(getString(R.string.generic_awaiting_confirmation))
                viewModel.startTrade(FundTradeType.BUY)
                // Analytics read the uiState value as it stands right after startTrade returns.
                val tradeStateData = viewModel.uiState.value
                val isrin = tradeStateData.isin
                // The flag picks either the tracking built here with AdobePage and AdobeFlow, or
                // the FundTradeAnalytics.trackOrder path; one approval sends only one of them.
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    val pageData = FundTradeAnalytics.analyticsData(FundTradePageName.BUY_ORDER)
                    val adobePage = AdobePage(pageData.pageName)
                    val adobeData = AdobeData()
                    // Flow step, platform version and the entry point set in onResume are sent as
                    // context values.
                    adobeData.put(AdobeKey(flowStepKey()), AdobeValue(pageData.flowStep))
                    adobeData.put(AdobeKey(platformVersionKey()), AdobeValue("snp:V2"))
                    adobeData.put(AdobeKey(entryPointKey()), AdobeValue(FundTradeAnalytics.entryPoint))
                    // Each event key gets a count of 1 for this one approval.
                    adobeData.put(AdobeKey(orderStartEventKey()), AdobeValue(1))
                    adobeData.put(AdobeKey(purchaseEventKey()), AdobeValue(1))
                    adobeData.put(AdobeKey(productViewEventKey()), AdobeValue(1))
                    // One product is built; its name and first variable both use productKey of the
                    // fund name and ISIN, and the second variable carries the plain fund name.
                    val products = listOf(Product.Builder().apply {
                        name = AdobeValue(tradeStateData.fundName.productKey(isrin))
                        key = AdobeValue("fund")
                        variables(
                            listOf(
                                Variable(
                                    80,
                                    AdobeValue(
                                        tradeStateData.fundName.productKey(
                                            isrin
                                        )
                                    )
                                ),
                                Variable(
                                    84,
                                    AdobeValue(tradeStateData.fundName)
                                )
                            )
                        )
                    }.build())
                    // The list built above always has one element, so the products are always
                    // added.
                    if (products.isNotEmpty()) {
                        adobeData.addProducts(products)
                    }
                    val adobeFlow = AdobeFlow(
                        "transaction:savings-investments:fund-buy",
                        AdobeFlow.BehaviorType.SALES,
                        adobeData
                    )
                    // The flow is attached to the page under the page data's action name before
                    // the page is tracked.
                    adobePage.addFlow(
                        adobeFlow,
                        pageData.actionName
                    )
                    AdobeTracker.track(adobePage)
                } else {
                    // The page name is derived from the BUY trade type with false as its second
                    // argument.
                    val pageData = FundTradeAnalytics.analyticsData(
                        FundTradeAnalytics.pageName(
                            FundTradeType.BUY,
                            false
                        )
                    )
                    // The account type is sent by enum name, or null when no account is set.
                    val adobeData = PageData(
                        FundTradeAnalytics.entryPoint,
                        tradeStateData.account?.accountType?.name
                    )
                    // A single order entry carries fund category, ISIN and the trade state's text
                    // form.
                    val orderData = listOf(
                        ProductData(
                            tradeStateData.fundCategory,
                            isrin,
                            tradeStateData.tradeUiStateText().toString(),
                            null
                        )
                    )
                    FundTradeAnalytics.trackOrder(pageData, adobeData, orderData)
                }
            }
        } else {
            // Without an account no trade starts; only focus moves to the error.
            focusFieldError(this, null)
        }
    }

    private fun onCancelClick() {
        // Pops this screen directly instead of going up through the toolbar path.
        findNavController().popBackStack()
    }

    /**
     * The current state is converted to BUY order data, so the information screen gets the trade
     * context along with the asset id.
     */
    private fun onFundDetailClick(assetId: Int) {
        navigateTo(
            R.id.toFundInformationFragment,
            FundInformationFragment.createArguments(
                assetId,
                tradeUiStateToFundTradeUiData(viewModel.uiState.value, OrderType.BUY)
            )
        )
    }

    /**
     * Only binding is cleared, so the destroyed view is not held; the view model is told the view
     * is gone but keeps its state within the nav graph.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
        binding = null
    }
}
