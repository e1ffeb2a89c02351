/*
 * Shows one holding, passed in the navigation arguments, as a modal bottom sheet. At first the
 * list holds the holding's details, and after the floating button is tapped it holds the buy,
 * sell, switch, issue and close actions. onViewCreated takes the request cache and logic from the
 * activity singleton, selects the holding's fund in the view model, and builds the adapter. Each
 * completion of the cached requests rebuilds the adapter so new data shows. Every action and info
 * link ends in openSecuritiesPage, and the sheet dismisses itself once that activity starts.
 */
package se.belleto.calritix.feature.investmentAccount.holdings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.investmentAccount.holdings.groupie.adapters.HoldingItemBottomSheetAdapter
import se.belleto.calritix.feature.investmentAccount.holdings.groupie.adapters.HoldingItemBuySellSwitchAdapter
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountLogic
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.investmentAccount.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.hasIssuedOptions
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.isFundHolding
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toMilliStreamInstrumentType
import se.belleto.calritix.feature.savingsinvestments.securities.common.EtiOrderType
import se.belleto.calritix.feature.savingsinvestments.securities.common.securitiesPageIntent
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.button.OakExtendedFab
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/**
 * A fragment that shows a list of items as a modal bottom sheet.
 */
class HoldingItemBottomSheetDialogFragment : OakBottomSheetDialogFragment() {

    /**
     * Set from the activity singleton in onViewCreated; it is null before that or when no
     * singleton exists.
     */
    var requestCache: RequestCache? = null
    var accountLogic: InvestmentAccountLogic? = null
    var viewModel: InvestmentAccountViewModel? = null
    var recyclerView: RecyclerView? = null

    /**
     * Once true, it stays true for this fragment instance, so later rebuilds after request
     * completion keep showing the action list.
     */
    var useBuySellSwitch: Boolean = false

    val args by navArgs<HoldingItemBottomSheetDialogFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_holding_item_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activitySingleton = InvestmentAccountActivitySingleton.getInstance(context)
        requestCache = activitySingleton?.requestCache
        accountLogic = activitySingleton?.accountLogic

        // Reloads only on first creation, so a restored instance does not request the data again
        // after a configuration change.
        if (savedInstanceState == null) {
            InvestmentAccountViewModel.getInstance(context)?.reloadData()
        }

        val holding = args.holding

        viewModel = InvestmentAccountViewModel.getInstance(context).also {
            it?.selectFund(holding.fundCode)
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
        }

        // Built once now with whatever the cache holds, and again below each time the requests
        // complete.
        setRecyclerViewAdapter(holding)

        observeRequestsCompletion(requestCache?.requestsLiveData, {
            setRecyclerViewAdapter(holding)
        }, null)

        view.findViewById<OakExtendedFab>(R.id.buyButton)?.let { fab ->
            val logic = accountLogic
            // Visibility is decided once here and not on later rebuilds. The button is hidden when
            // the action list is already shown, when logic is null, or when the logic allows none
            // of buy, sell or exchange. A holding the logic can only sell still shows the button.
            fab.visibility = if (!useBuySellSwitch && logic != null && (logic.canBuy(holding) || logic.canSell(holding) || logic.canExchange(holding))) View.VISIBLE else View.GONE

            val resId =
                when {
                    isFundHolding(holding) -> R.string.sni_generic_label_buy_sell_switch
                    featureFlags.isEnabled("sb-m280_covered_calls_targetid") && holding.isUnderlyingForOptions == true -> R.string.investment_account_holding_item_buy_sell_issue
                    hasIssuedOptions(holding) -> R.string.investment_account_holding_item_issue_close
                    else -> R.string.investment_account_holding_item_buy_sell
                }

            fab.setText(context?.getString(resId))

            // Switches the sheet over to the buy/sell actions for the holding
            fab.setOnClickListener {
                useBuySellSwitch = true
                fab.visibility = View.GONE
                setRecyclerViewAdapter(holding)
            }
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter lets it remove its observer of the activity's holdings refresh.
        recyclerView?.adapter = null
        super.onDestroyView()
    }

    fun setRecyclerViewAdapter(holding: Holding) {
        recyclerView?.apply {
            // A new adapter is built on every call, so it always reflects the current cache, logic
            // and switch state.
            adapter = when {
                useBuySellSwitch -> {
                    HoldingItemBuySellSwitchAdapter(
                        holding = holding,
                        accountLogic = accountLogic,
                        onClickBuyFundAction = this@HoldingItemBottomSheetDialogFragment::onClickBuyFund,
                        onClickSellFundAction = this@HoldingItemBottomSheetDialogFragment::onClickSellFund,
                        onClickSwitchFundAction = this@HoldingItemBottomSheetDialogFragment::onClickSwitchFund,
                        onClickBuySecurityAction = this@HoldingItemBottomSheetDialogFragment::onClickBuySecurity,
                        onClickSellSecurityAction = this@HoldingItemBottomSheetDialogFragment::onClickSellSecurity,
                        onClickIssueOptionAction = this@HoldingItemBottomSheetDialogFragment::onClickIssueOption,
                        onClickCloseOptionAction = this@HoldingItemBottomSheetDialogFragment::onClickCloseOption
                    )
                }
                else -> {
                    HoldingItemBottomSheetAdapter(
                        context = requireContext(),
                        holding = holding,
                        accountId = requestCache?.currentHoldingDetails()?.id,
                        cache = requestCache,
                        onFundInfoClick = this@HoldingItemBottomSheetDialogFragment::onClickMoreInfoAboutFund,
                        onMoreInfoClick = this@HoldingItemBottomSheetDialogFragment::onClickMoreInfoAboutSecurity
                    )
                }
            }
        }
    }

    /**
     * Every securities page opened from this sheet passes through here, so the sheet closes once
     * it hands off.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        dismiss()
    }
    
    private fun onClickMoreInfoAboutFund() {
        openSecuritiesPage(EtiOrderType.INVEST_IN_MUTUAL_FUND)
    }

    private fun onClickMoreInfoAboutSecurity() {
        openSecuritiesPage(EtiOrderType.INVEST_IN_STOCK)
    }

    private fun onClickBuySecurity() {
        openSecuritiesPage(EtiOrderType.BUY)
    }

    private fun onClickSellSecurity() {
        openSecuritiesPage(EtiOrderType.SELL)
    }

    private fun onClickIssueOption() {
        openSecuritiesPage(EtiOrderType.ISSUE)
    }

    private fun onClickCloseOption() {
        openSecuritiesPage(EtiOrderType.CLOSE)
    }

    /**
     * Fund and security buys lead to the same order type, and sells do likewise; only switching is
     * fund-specific.
     */
    private fun onClickBuyFund() {
        openSecuritiesPage(EtiOrderType.BUY)
    }

    private fun onClickSellFund() {
        openSecuritiesPage(EtiOrderType.SELL)
    }

    private fun onClickSwitchFund() {
        openSecuritiesPage(EtiOrderType.SWITCH)
    }

    /**
     * Takes the holding from the arguments again rather than as a parameter. Without an attached
     * context no intent is built, and the click does nothing. Otherwise the intent carries the
     * instrument's ids and names, its mapped instrument type, the order type, and the source
     * "holdings".
     */
    fun openSecuritiesPage(type: EtiOrderType) {
        val holding = args.holding

        val ctx = context
        val securitiesPageIntent = if (ctx != null) {
            ctx.securitiesPageIntent(
                instrumentId = holding.instrumentKey?.id?.id,
                instrumentName = holding.name,
                instrumentShortName = holding.shortName,
                instrumentType = holding.instrumentType?.toMilliStreamInstrumentType(),
                etiOrderType = type,
                depotNumber = requestCache?.currentHoldingDetails()?.id,
                source = "holdings",
                instrumentKey = holding.instrumentKey?.internalId
            )
        } else {
            null
        }

        if (securitiesPageIntent != null) {
            startActivity(securitiesPageIntent)
        }
    }
}
