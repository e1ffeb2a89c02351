/*
 * Lets the user choose between a one-time fund buy and a monthly savings plan from a bottom sheet,
 * then routes that choice. Both list items set monthlySavingsCorpStyle on the
 * FundMarketDetailsDataCache owned by the activity and call startBuyFlow. That method first forces
 * a login, resuming in onActivityResult, and then opens fund trading or monthly savings, navigates
 * to the missing-account screen, shows an info dialog or restarts the app. The cache's
 * orderBaseInfo drives the loading indicator and gates the monthly path, and the nav-graph-scoped
 * view model supplies refresh and action events.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.loginIntent
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.savingsinvestments.common.extensions.ensureViewPosted
import se.belleto.calritix.feature.savingsinvestments.common.util.Authorization
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.fundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAccountType
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundPlacementType
import se.belleto.calritix.feature.savingsinvestments.tde.service.hasAccountType
import se.belleto.calritix.feature.savingsinvestments.tde.service.hasPlacementType
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.savingsinvestments.extensions.createFundTradingIntent
import se.belleto.calritix.savingsinvestments.extensions.setAccountType
import se.belleto.calritix.savingsinvestments.extensions.setFundCategory
import se.belleto.calritix.savingsinvestments.extensions.setFundId
import se.belleto.calritix.savingsinvestments.extensions.setFundName
import se.belleto.calritix.savingsinvestments.extensions.setTradeSide
import se.belleto.calritix.savingsinvestments.extensions.showInfoDialog
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.createFundTradingIntent as createLegacyFundTradingIntent

class BuyBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to nav_graph_fund_market_details, so this sheet shares the instance with the other
     * destinations in that graph instead of owning its own.
     */
    private val viewModel: FundMarketDetailsViewModel by navGraphViewModels(R.id.nav_graph_fund_market_details)

    /**
     * Looked up from the activity in onViewCreated and null before that; every path below reads it
     * with safe calls, so a missing cache quietly skips most actions.
     */
    private var fundDataCache: FundMarketDetailsDataCache? = null

    private var loadingIndicatorView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_buy_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fundDataCache = fundMarketDetailsDataCache(activity)
        loadingIndicatorView = view.findViewById(R.id.loadingIndicator)
        view.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                // One-time buy clears monthlySavingsCorpStyle, so startBuyFlow takes the
                // trade-activity route even if an earlier tap set the monthly flag.
                add(OakListItem(
                    leftIcon = R.drawable.oak_ic_add,
                    primaryText = TextConfig(OakText(R.string.sni_fund_bottom_sheet_one_time_buy), null),
                    onClicked = {
                        fundDataCache?.monthlySavingsCorpStyle = false
                        startBuyFlow()
                    }
                ))
                add(OakListItem(
                    leftIcon = R.drawable.oak_ic_calendar,
                    primaryText = TextConfig(OakText(R.string.sni_generic_label_regular_save), null),
                    onClicked = this@BuyBottomSheetFragment::onMonthlySavingsItemClick
                ))
            }
        }
        // Shows the spinner while orderBaseInfo reports loading and hides it otherwise, on every
        // emission of that data.
        fundDataCache?.orderBaseInfo?.observe(viewLifecycleOwner) {
            when {
                fundDataCache?.orderBaseInfo?.isLoading == true -> {
                    loadingIndicatorView?.visibility = View.VISIBLE
                }
                else -> {
                    loadingIndicatorView?.visibility = View.GONE
                }
            }
        }
        // Every action event from the shared view model runs ensureViewPosted, whatever the
        // event's content.
        viewModel.actionEvents.observe(viewLifecycleOwner) {
            ensureViewPosted()
        }
    }

    /**
     * Routes the monthly savings tap on a nullable Boolean: true continues, false shows a "cannot
     * save monthly" dialog, and null (no cache) does nothing.
     */
    private fun onMonthlySavingsItemClick() {
        when (fundDataCache?.let { it.tradeInfo.value.hasPlacementType(FundPlacementType.MONTHLY_SAVINGS) }) {
            true -> {
                // Returns early when the cache is null or order base info is still loading
                // (isLoading true or null), which blocks taps while data is in flight.
                if (fundDataCache?.orderBaseInfo?.isLoading != false) {
                    return
                }

                val analyticsClick = AnalyticsClickBuilder()
                    .setName(AnalyticsAdobeString("start-monthly-savings-button").value())
                    .setType(ClickType.ACTION_BUTTON)
                    .build()
                Analytics.trackClick(
                    "savings-investments/funds/overview",
                    analyticsClick
                )
                // Sets the monthly style and clears monthlySavingsPending before starting the
                // flow; the cleared flag lets the missing-account branch in
                // startMonthlySavingsOrAccountCheck be reached.
                fundDataCache?.monthlySavingsCorpStyle = true
                fundDataCache?.monthlySavingsPending = false
                startBuyFlow()
            }
            false -> {
                context?.showInfoDialog(
                    messageText = OakText(R.string.sni_cannot_save_monthly_in_this_fund)
                )
            }
            null -> Unit
        }
    }

    private fun startBuyFlow() {
        // Without a session, the flow starts login for a result instead of buying;
        // onActivityResult re-enters startBuyFlow when login returns RESULT_OK.
        if (!sessionStore.current().isLoggedIn()) {
            context?.let {
                startActivityForResult(
                    loginIntent(
                        it, SlimLoginInformation(
                            iconResourceId = R.drawable.icon_drawer_savings_and_investments,
                            titleTextId = R.string.sni_fund_buy_title
                        ), null
                    ).apply {
                        // FLAG_ACTIVITY_CLEAR_TOP is added to the login intent before it is
                        // started.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }, REQUEST_CODE_LOGIN
                )
            }
        } else {
            // The first branch needs both TDE links to be available. If they are not and the user
            // is not authorized either, the when matches nothing and the tap has no effect.
            when {
                TdeLinkProvider.isAvailable("FundAccountOrderBaseinfo") && TdeLinkProvider.isAvailable("FundAccountOrderValidate") -> {
                    // With monthly savings disabled in the app config, every buy goes to the trade
                    // activity, even when the monthly item was tapped.
                    if (!AppConfigStore.get().isMonthlySavingsEnabled()) {
                        startBuyTradeActivity()
                    } else {
                        val fundData = fundDataCache
                        // Order base info has to be loaded before the monthly savings flow can continue
                        if (fundData != null && fundData.monthlySavingsCorpStyle && fundData.orderBaseInfo.value == null) {
                            // Only requests a reload here; nothing else happens in this call, so
                            // the monthly flow is not started until the user taps again.
                            viewModel.refresh()
                        } else if (fundData?.monthlySavingsCorpStyle == true) {
                            startMonthlySavingsOrAccountCheck()
                        } else {
                            startBuyTradeActivity()
                        }
                    }
                }
                // Reached only when the TDE links are missing; the app is restarted into savings
                // and investments with the coordination-number redirect extra set to true.
                Authorization.isAuthorized() -> {
                    context?.let {
                        val intent = SavingsInvestmentsNavigation.intentFor(it).apply {
                            putExtra("extraICoordinationNumberRedirect", true)
                        }

                        AppRestarter.restart(
                            AppRestartReason.NONE,
                            intent = intent
                        )
                    }

                    ensureViewPosted()
                }
            }
        }
    }

    /**
     * Decides where a monthly savings request goes. A matching account opens monthly savings, no
     * usable account navigates to the missing-account screen, and any other case, including a null
     * cache, falls through to the info dialog at the end.
     */
    private fun startMonthlySavingsOrAccountCheck() {
        fundDataCache?.let { fundData ->
            val fundOrderInfo = fundData.orderBaseInfo.value
            val tradeInfo = fundData.tradeInfo.value

            // A placement and account pair must match. For example, a fund with MONTHLY_SAVINGS
            // and ISK placements qualifies only if the order info has an ISK account, and a
            // FUND_ACCOUNT placement needs a FREE_FUNDS account.
            if ((tradeInfo.hasPlacementType(FundPlacementType.MONTHLY_SAVINGS) && tradeInfo.hasPlacementType(FundPlacementType.ISK) && fundOrderInfo?.hasAccountType(FundAccountType.ISK) == true)
                || (tradeInfo.hasPlacementType(FundPlacementType.MONTHLY_SAVINGS) && tradeInfo.hasPlacementType(FundPlacementType.FUND_ACCOUNT) && fundOrderInfo?.hasAccountType(FundAccountType.FREE_FUNDS) == true)) {
                // The fund id comes from the cache, while the ISIN, name (default empty) and
                // minimum amount (default 0) are read from extras on the cached intent.
                val fundId = fundData.fundId()
                val fundIsin =
                    fundData.intent?.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin")
                val fundName =
                    fundData.intent?.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName")
                        ?: ""
                val minAmount =
                    fundData.intent?.getIntExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundMinAmount", 0)
                        ?: 0
                // At least one identifier is required. If both the id and the ISIN are null or
                // empty, the method returns without opening anything and without calling
                // ensureViewPosted.
                if (!fundId.isNullOrEmpty() || !fundIsin.isNullOrEmpty()) {
                    context?.let { context ->
                        context.startActivity(
                            MonthlySavingsNavigation.monthlySavingsIntent(
                                context,
                                fundId,
                                fundIsin,
                                fundName,
                                minAmount
                            )
                        )
                    }
                    ensureViewPosted()
                }
                return
            } else {
                // Routes to the missing-account screen when the fund allows monthly savings, the
                // order info is null or has neither a FREE_FUNDS nor an ISK account, and no
                // monthly savings request is pending.
                if (tradeInfo.hasPlacementType(FundPlacementType.MONTHLY_SAVINGS) &&
                    ((fundOrderInfo?.let { !it.hasAccountType(FundAccountType.FREE_FUNDS) } ?: true) &&
                     fundOrderInfo?.hasAccountType(FundAccountType.ISK) != true) && fundData.monthlySavingsPending.not()
                ) {
                    navigateTo(ActionOnlyNavDirections(R.id.toMissingFundAccountFragment))
                    return
                }
            }
        }

        context?.showInfoDialog(
            messageText = OakText(R.string.sni_fund_details_you_miss_matching_fund_account)
        )
        ensureViewPosted()
    }

    /**
     * Only REQUEST_CODE_LOGIN is handled. A successful login restarts the buy flow, while a cancel
     * or failure only calls ensureViewPosted, and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_LOGIN -> when (resultCode) {
                Activity.RESULT_OK -> {
                    startBuyFlow()
                }
                else -> {
                    ensureViewPosted()
                }
            }
        }
    }

    /**
     * Builds and starts the fund trading screen for a buy. If the market or trade info is still
     * null, no activity starts, but ensureViewPosted still runs.
     */
    private fun startBuyTradeActivity() {
        val marketInfo = fundDataCache?.marketInfo?.value
        val tradeInfo = fundDataCache?.tradeInfo?.value
        val monthlySavingsCorpStyle: Boolean = fundDataCache?.monthlySavingsCorpStyle == true

        context?.let { context ->
            if (marketInfo != null && tradeInfo != null) {
                // With the spi_powerpulse flag on, the newer intent builder is used and is given
                // the fund id, name and category directly; the legacy builder gets none of these.
                val intent = if (featureFlags.isEnabled("spi_powerpulse")) {
                    createFundTradingIntent().apply {
                        setFundId(marketInfo.fundId)
                        setFundName(marketInfo.name)
                        setFundCategory(marketInfo.category)
                    }
                } else {
                    createLegacyFundTradingIntent()
                }
                // Both intent variants get the BUY side, the account type, the monthly-style flag
                // and the full market and trade info responses as extras.
                intent.setTradeSide("BUY")
                intent.setAccountType(marketInfo.accountType)
                intent.putExtra(
                    "extraMonthlySavingsCorpStyle",
                    monthlySavingsCorpStyle
                )
                intent.putExtra(
                    "extraMarketInfoResponse",
                    marketInfo
                )
                intent.putExtra(
                    "extraTradeInfoResponse",
                    tradeInfo
                )

                context.startActivity(intent)
            }
        }

        ensureViewPosted()
    }

    companion object {
        /**
         * Request code for the login activity; onActivityResult matches results on this value.
         */
        private const val REQUEST_CODE_LOGIN = 400
    }
}
