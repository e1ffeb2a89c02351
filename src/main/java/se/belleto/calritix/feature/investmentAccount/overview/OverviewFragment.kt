/*
 * Shows the overview of one investment account as a tabbed pager and sends the actions from its
 * rows on to other screens and activities. onViewCreated takes the shared request cache and user
 * data from the activity singleton. It builds OverviewTabsAdapter with accountClickListener and
 * the ticker help callback, then binds the loading, refresh, banner and holding-detail observers
 * to the view lifecycle. The listener's handlers read the cached holding details to build intents
 * or navigation directions, so they depend on onViewCreated having run first. Deposit and feedback
 * activities start through result launchers whose callbacks receive this fragment.
 */
package se.belleto.calritix.feature.investmentAccount.overview

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.viewpager2.widget.ViewPager2
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import buttonlisteners.ButtonClickListener
import dialog.DialogCancelListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.navigation.HybridStartType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.transaction.history.HistoricalTransactionActivityArgs
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.accountmanager.account.overview.AccountOverviewCallback
import se.belleto.calritix.feature.investmentAccount.InvestmentAccountNavGraphDirections
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.investmentAccount.model.OrderDetails
import se.belleto.calritix.feature.investmentAccount.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.model.TaxPrognosisDetails
import se.belleto.calritix.feature.investmentAccount.model.UserData
import se.belleto.calritix.feature.investmentAccount.overview.groupie.OverviewTabsAdapter
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.corporateActions.CorporateEvent
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getSettlementInSek
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getAccountDetailsLink
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getTransactionsLink
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getOperationLink
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.hasValidDepositOperationForAccountType
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.toAccount
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.FundActiveOrder
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSearch
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.putExtraToMonthlySaving
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringSaving
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringTransfer
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.getPortfolioHoldingOrNull
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccountType
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindErrorBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindOperationalMessageBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindSwipeRefresh
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType
import se.belleto.calritix.savingsinvestments.ui.OakBottomSheetHelpArgs
import se.belleto.calritix.savingsinvestments.ui.TickerExplanationBottomSheet
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.utils.OakText

/**
 * The layout given to the constructor must contain viewPager2 and overviewTopTabsLayout, because
 * onViewCreated uses both lookups without null checks; only the toolbar lookup is null-checked.
 */
class OverviewFragment : Fragment(R.layout.fragment_overview) {

    /**
     * Stays null until onViewCreated assigns it, which is why the code only reaches it through
     * safe calls.
     */
    var tabsAdapter: OverviewTabsAdapter? = null
    /**
     * Fetched from the shared InvestmentAccountViewModel instance in onViewCreated and handed to
     * the loading and swipe-refresh bindings.
     */
    var viewModel: InvestmentAccountViewModel? = null
    /**
     * Shared user data from the activity singleton; openCorporateAction writes the selected event
     * into it, and the toolbar search reads its intent.
     */
    var userData: UserData? = null
    /**
     * Shared cache whose holding details feed every handler that builds an account-specific
     * intent; if it is null, those handlers pass null extras or skip.
     */
    var requestCache: RequestCache? = null

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed. The Activity Result API requires registration before the fragment reaches
     * CREATED, so moving this into onViewCreated would throw.
     */
    val depositLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OverviewResultCallback(this, 1))

    /**
     * Used only by onFeedbackRequested; the result returns to this fragment through the callback
     * object.
     */
    val feedbackLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OverviewResultCallback(this, 0))

    /**
     * Passed to the tabs adapter, whose rows call these methods on user action. Handlers that use
     * requireContext throw if the fragment is no longer attached when they run.
     */
    val accountClickListener: AccountClickListener =
        object : AccountClickListener {
            override fun openTransactionHistory() {
                val context = requireContext()
                // Both values stay null when the cache or its current holding is missing, and the
                // chain below then ends without starting anything.
                val holdingDetails = requestCache?.currentHoldingDetails()
                val settlement = holdingDetails?.getSettlementInSek()
                val accountDetailsLink = settlement?.getAccountDetailsLink()
                // The link only gates navigation: the intent is built only when it is non-null.
                // Because it comes from holdingDetails?.let, a non-null link proves holdingDetails
                // is non-null, which is why the !! calls below cannot fail.
                val transactionsLink =
                    holdingDetails?.let { holding -> getTransactionsLink(holding, settlement) }
                val nav =
                    transactionsLink?.let { link ->
                        AccountManagerNavigation.createHistoricalTransactionIntent(
                            context,
                            HistoricalTransactionActivityArgs(
                                settlement?.accountId ?: holdingDetails!!.id,
                                holdingDetails!!.name
                            )
                        )
                    }
                nav?.let {
                    startActivity(it)
                }
            }

            override fun onFeedbackRequested(rating: Int) {
                val context = requireContext()
                val hint = context.getString(R.string.investment_account_feedback_question)
                // The result comes back through feedbackLauncher. The two fixed strings identify
                // this survey to the feedback screen, and the rating and question hint are passed
                // through unchanged.
                feedbackLauncher.launch(
                    CustomerFeedbackNavigation.createIntent(
                        context,
                        "SAVINGS_AND_INVESTMENTS_ACCOUNT_DETAILS_AND_HOLDINGS",
                        "CSAT_SNI_NewAccountDetailpage",
                        rating,
                        hint,
                        true
                    )
                )
            }

            override fun openSavingsInvestments() {
                val intent = SavingsInvestmentsNavigation.getIntent(requireContext())
                startActivity(intent)
            }

            override fun openMonthlySavingsInFund() {
                // The activity is named by a string, so the compiler does not check a rename of
                // that class.
                val monthlySavingsIntent = Navigator.createIntent(
                    requireContext(),
                    "se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity"
                ).apply {
                    // These flags open the screen in fund mode and ask it to finish once saving
                    // completes.
                    putExtra("extraMonthlySavingsSaveInFund", true)
                    putExtra("extraFinishActivityWhenSaveIsCompleted", true)
                }

                startActivity(monthlySavingsIntent)
            }

            override fun openMonthlySaving(
                monthlySaving: RecurringSaving,
                monthlyTransfer: RecurringTransfer
            ) {
                val context = requireContext()
                val monthlvRequestSingleton = requestCache
                val isSavingAccount = monthlySaving.accountType == BaseAccountType.SAVING_ACCOUNT
                val monthlySavingBaseAccountType = monthlySaving.accountType
                val savingDetailUri = monthlySaving.accountDetail
                // True only when this exact object instance (identity, not equality) is in the
                // cached list. A structurally equal copy from elsewhere yields false.
                val fetchedMonthlySaving =
                    monthlvRequestSingleton?.monthlySavings?.currentData()?.recurringSavings
                        ?.firstOrNull { it === monthlySaving } != null

                val intent =
                    if (savingDetailUri != null && monthlySavingBaseAccountType != null) {
                        Navigator.createIntent(
                            context,
                            "se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity"
                        ).apply {
                            putExtra("extraMonthlySavingsItemDetailView", true)
                            putExtra("extraFinishActivityWhenSaveIsCompleted", true)
                            putExtraToMonthlySaving(
                                monthlyTransfer,
                                monthlySavingBaseAccountType,
                                savingDetailUri,
                                fetchedMonthlySaving,
                                isSavingAccount
                            )
                        }
                    } else {
                        null
                    }

                intent?.let { startActivity(it) }
            }

            override fun openFundActiveDetails(fundActiveOrder: FundActiveOrder) {
                // The generated directions carry the order as a navigation argument, so
                // FundActiveOrder must stay a type that navigation arguments accept; the same
                // holds for the two handlers below.
                val directions =
                    OverviewFragmentDirections.ToFundActiveDetailsFragment(fundActiveOrder)
                navigateTo(directions)
            }

            override fun openHoldingDetails(holding: Holding) {
                val directions =
                    OverviewFragmentDirections.ToHoldingItemFragment(holding)
                navigateTo(directions)
            }

            override fun openTaxPrognosis(taxPrognosisDetails: TaxPrognosisDetails) {
                val directions =
                    OverviewFragmentDirections.ToTaxPrognosisFragment(taxPrognosisDetails)
                navigateTo(directions)
            }

            override fun openDeposit() {
                // Every path that does not launch the deposit activity falls through to the error
                // dialog below, including a missing holding.
                val holdingDetails = requestCache?.currentHoldingDetails()
                if (holdingDetails != null) {
                    // The deposit is allowed when the account type has a valid deposit operation
                    // and either the single-transfer link exists or the user has limited
                    // authorization on an EQUITY_TRADER holding. For example, limited
                    // authorization plus EQUITY_TRADER still launches even without the link.
                    val hasDepositTde = TdeLinkProvider.findLink(
                        "PaymentPerformSingleTransfer"
                    ) != null

                    val holdingTypeIsEquityTrader =
                        AppConfigStore.instance().isLimitedAuthorization() &&
                                holdingDetails.type == PortfolioHoldingType.EQUITY_TRADER

                    if (hasValidDepositOperationForAccountType(holdingDetails) &&
                        (hasDepositTde || holdingTypeIsEquityTrader)
                    ) {
                        // Each amount becomes null when the settlement, the field or its amount is
                        // absent, and is then passed on as a null string extra.
                        val toTradeForAmount =
                            holdingDetails.getSettlementInSek()?.buyingPower?.amount?.toString()

                        val balanceAmount = holdingDetails.getSettlementInSek()?.balance?.amount?.toString()

                        val accountNumber = holdingDetails.fullyFormattedNumber

                        // The three hrefs are looked up separately for ET, ISK and insurance
                        // deposits; any that the holding lacks stays null, so the deposit screen
                        // must handle absent URIs.
                        val etBaseDepositInfoHref =
                            getOperationLink(
                                holdingDetails,
                                Operation.Type.DEPOSIT_ET
                            )?.href

                        var iskBaseDepositInfoHref =
                            getOperationLink(
                                holdingDetails,
                                Operation.Type.DEPOSIT_ISK
                            )?.href

                        var ceBaseDepositInfoHref =
                            getOperationLink(
                                holdingDetails,
                                Operation.Type.DEPOSIT_INSURANCE_DEPA
                            )
                                ?.href

                        // The enum name is passed as a string, so the receiving side must match it
                        // against PortfolioHoldingType names; renaming a constant changes the
                        // value sent.
                        val portfolioTypeName = holdingDetails.type?.name

                        // Each chained apply adds one extra to the same intent, so their order
                        // does not matter.
                        val intent = Navigator.createIntent(
                            requireContext(),
                            "se.belleto.calritix.feature.investmentAccount.InvestmentAccountDepositActivity"
                        ).apply {
                            putExtra(
                                "extraAccountId",
                                holdingDetails.id
                            )
                        }.apply {
                            putExtra(
                                "extraAccountName",
                                holdingDetails.name
                            )
                        }.apply {
                            putExtra(
                                "extraAccountNumber",
                                accountNumber
                            )
                        }.apply {
                            putExtra(
                                "extraToTradeForAmount",
                                toTradeForAmount
                            )
                        }.apply {
                            putExtra(
                                "extraBalanceAmount",
                                balanceAmount
                            )
                        }.apply {
                            putExtra(
                                "extraEtDepositBaseInfoUri",
                                etBaseDepositInfoHref
                            )
                        }.apply {
                            putExtra(
                                "extraIskDepositBaseInfoUri",
                                iskBaseDepositInfoHref
                            )
                        }.apply {
                            putExtra(
                                "extraCeDepositBaseInfoUri",
                                ceBaseDepositInfoHref
                            )
                        }.apply {
                            putExtra(
                                "extraPortfolioTypeName",
                                portfolioTypeName
                            )
                        }

                        // Launched for a result, with the callback registered on depositLauncher;
                        // the return keeps the error dialog from showing after a successful
                        // launch.
                        depositLauncher.launch(intent)
                        return
                    }
                }

                val context = requireContext()
                // Limited-authorization users get a no-authority message; everyone else gets a
                // generic cannot-deposit message.
                val errorMsg = if (AppConfigStore.instance().isLimitedAuthorization()) {
                    R.string.sni_deposit_to_account_no_auth
                } else {
                    R.string.sni_deposit_to_account_no_can_do
                }
                val dialog =
                    MaterialAlertDialogBuilder(
                        context,
                        R.style.OakAlertDialogTheme
                    ).apply {
                        setTitle(R.string.investment_account_deposit_to_account)
                        setMessage(errorMsg)
                        // The dialog can be dismissed with back or outside tap as well as with the
                        // OK button.
                        setCancelable(true)
                        setPositiveButton(
                            R.string.generic_ok,
                            DialogCancelListener(21)
                        )
                    }
                        .create()

                AppConfigStore.current()
                dialog.show()
            }

            override fun openPaymentTransfer() {
                val context = requireContext()
                val settlement = requestCache?.currentHoldingDetails()?.getSettlementInSek()
                // A missing settlement gives a null preselected account, and the transfer screen
                // still opens.
                val from = settlement?.toAccount()
                startActivity(
                    PaymentTransferNavigation.goToFromAccountId(
                        context,
                        PaymentEntryPoint.PAYMENT_OVERVIEW
                    ).apply {
                        putExtra(
                            "extraPreselectedFromAccount",
                            from
                        )
                    }
                )
            }

            override fun openDisclaimer() {
                navigateTo(ActionOnlyNavDirections(R.id.toDisclaimerFragment))
            }

            override fun openDisclaimerFund() {
                navigateTo(ActionOnlyNavDirections(R.id.toDisclaimerFundFragment))
            }

            override fun openTermsAndAgreements() {
                navigateTo(ActionOnlyNavDirections(R.id.toTermsAndAgreementsFragment))
            }

            override fun openCollateralRequirements() {
                navigateTo(ActionOnlyNavDirections(R.id.toCollateralRequirementsFragment))
            }

            override fun openFundTransfer() {
                // The cache is copied into a local once; a null cache still opens the screen, only
                // with a null issue id.
                val requestCache = requestCache
                val intent = SavingsInvestmentsNavigation.createIntent(
                    requireContext()
                ).apply {
                    // The start type travels as an enum ordinal, so the receiver must decode it
                    // against the same HybridStartType order; reordering the enum would change
                    // which flow opens.
                    putExtra(
                        "se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity.extraStartType",
                        HybridStartType.SNI_TRANSFER_FUND.ordinal
                    )
                    putExtra(
                        "se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity.extraIssueId",
                        requestCache?.currentHoldingDetails()?.id
                    )
                }
                startActivity(intent)
            }

            override fun openTradedFundOrders() {
                navigateTo(ActionOnlyNavDirections(R.id.toTradedFundOrdersFragment))
            }

            override fun openTradedAndPastOrders() {
                navigateTo(ActionOnlyNavDirections(R.id.toTradedAndPastOrdersFragment))
            }

            // The event is stored in shared user data before navigating, because the destination
            // is an action-only route with no arguments. If userData is null, navigation still
            // happens but nothing is stored.
            override fun openCorporateAction(corporateEvent: CorporateEvent) {
                userData?.selectedCorporateEvent?.value = corporateEvent
                navigateTo(ActionOnlyNavDirections(R.id.toCorporateActionItemFragment))
            }

            override fun openGlobalSearch() {
                startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.savingsinvestments.globalsearch.GlobalSearchActivity"))
            }

            override fun openOngoingFundTransfer() {
                navigateTo(ActionOnlyNavDirections(R.id.toOngoingFundTransferFragment))
            }

            override fun openChangeAccountName() {
                navigateTo(ActionOnlyNavDirections(R.id.toChangeAccountNameFragment))
            }

            override fun openOrderDetails(orderDetails: OrderDetails) {
                navigateTo(
                    InvestmentAccountNavGraphDirections.actionToOrderItemDetailsFragment(
                        orderDetails
                    )
                )
            }

        }

    /**
     * The fields must be assigned before the adapter and bindings are built, because the listener
     * handlers and observers read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The activity-level singleton supplies the same cache and user data as the sibling
        // screens; a null result leaves both fields null.
        val args = InvestmentAccountActivitySingleton.getInstance(context)
        requestCache = args?.requestCache
        userData = args?.userData
        tabsAdapter = OverviewTabsAdapter(
            requireContext(),
            accountClickListener,
            ::showTickerExplanationBottomSheet
        )

        viewModel = InvestmentAccountViewModel.getInstance(context)

        // setup bindings
        requestCache?.holdingDetails?.observe(viewLifecycleOwner, Observer(OverviewDetailsObserver(this, 0)))
        bindLoadingIndicator(viewModel)
        // The refresh indicator tracks the cache's request set, with no extra argument.
        bindSwipeRefresh(viewModel, requestCache?.requests, null)
        bindOperationalMessageBanner(
            requestCache?.requests,
            userData?.operationalMessage
        )
        // Runs the given listener when the cache's requests finish.
        observeRequestsCompletion(requestCache?.requests, ButtonClickListener(this, 18), null)
        bindErrorBanner(requestCache?.requests)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // Search is set up only when the layout has a toolbar, scoped to the holding id from the
        // user-data intent, which may be null.
        toolbar?.let { tb ->
            val accountId = userData?.intent?.getPortfolioHoldingOrNull()?.id
            tb.setupSearch(accountId)
        }
        requestCache?.holdingDetails?.observe(viewLifecycleOwner, Observer(OverviewDetailsObserver(this, 1)))
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager2)
        val overviewLayout = view.findViewById<TabLayout>(R.id.overviewTopTabsLayout)
        // The adapter is set on the pager before setupViewPager links the pager to the tab layout.
        viewPager.adapter = tabsAdapter
        tabsAdapter?.setupViewPager(
            viewPager,
            overviewLayout
        )
        // Swiping is disabled, so the page changes only through code, not by the user dragging the
        // pager.
        viewPager.isUserInputEnabled = false

        // Receives the result another screen publishes under this key after an order is deleted.
        setFragmentResultListener(
            "orderDeletedKey",
            AccountOverviewCallback(this, 17)
        )
    }

    /**
     * Called by the adapter with the tapped ticker type and its description. It picks a title and
     * an explanation text for the type, and the description always fills the middle slot.
     */
    private fun showTickerExplanationBottomSheet(tickerHeader: TickerRowItemType, description: String) {
        // For example, TO_TRADE_FOR gives the to-trade-for label as the title and the
        // available-for-trading explanation as the text. Any type not listed gets the empty label
        // for both.
        val (title, text) = when (tickerHeader) {
            TickerRowItemType.TOTAL_VALUE -> {
                Pair(
                    getString(R.string.sni_generic_label_total_value),
                    getString(R.string.sni_total_value_explanation)
                )
            }

            TickerRowItemType.VALUE_DEVELOPMENT -> {
                Pair(
                    getString(R.string.sni_portfolio_holding_performance_value_development),
                    getString(
                        R.string.sni_portfolio_holding_performance_value_development_explanation
                    )
                )
            }

            TickerRowItemType.TO_TRADE_FOR -> {
                Pair(
                    getString(R.string.sni_portfolio_holding_to_trade_for),
                    getString(R.string.sni_available_for_trading_explanation)
                )
            }

            TickerRowItemType.PURCHASE_VALUE -> {
                Pair(
                    getString(R.string.sni_generic_label_purchase_value),
                    getString(R.string.sni_portfolio_holding_purchase_value_explanation)
                )
            }
            else -> Pair(
                getString(R.string.empty_label),
                getString(R.string.empty_label)
            )
        }
        val tickerBottomSheet = TickerExplanationBottomSheet()
        // The bottom sheet reads its content from this argument key, so the key must match what
        // TickerExplanationBottomSheet expects.
        tickerBottomSheet.arguments = bundleOf(
            "BOTTOM_SHEETS_ARG" to
                    OakBottomSheetHelpArgs(
                        OakText(title),
                        OakText(description),
                        OakText(text)
                    )
        )
        // The sheet is shown on the parent fragment manager under a fixed tag.
        val fgManager = parentFragmentManager
        tickerBottomSheet.show(
            fgManager,
            "TICKER_EXPLANATION_BOTTOM_SHEET"
        )
    }

    /**
     * Each lifecycle override calls the instrumentation hook with its own integer before
     * delegating to the superclass.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

}
