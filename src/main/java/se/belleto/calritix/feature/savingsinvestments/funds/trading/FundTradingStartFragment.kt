/*
 * Builds and drives the first page of the fund trading flow. It fetches the activity-wide
 * FundTradingDataCache and FundTradingViewModel, hands both to a StartPageContentBuilder, and
 * calls that builder again whenever the cache's accounts, fund answers, selected account or order
 * check change. "Fortsätt" reaches sendValidationRequest. That method either marks the amount as
 * required or sets validationPending and asks the view model to validate. The validationRequest
 * observer then clears the flag and, on a Success answer, invokes StartFragmentCallback with 0.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.GroupieAdapterStartPage
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.StartPageContentBuilder
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.TradingNavigationAction
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.ui.utils.OakText

/**
 * The start page of the fund trading flow: the fund, the account and the amount of the order. "Fortsätt" sends
 * the order for the bank's check and goes on to the review page when the bank accepts it.
 */
class FundTradingStartFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Set in onViewCreated; null before that, in which case sendValidationRequest does nothing.
     */
    var dataCache: FundTradingDataCache? = null
    /**
     * Null until onViewCreated, so an activity result arriving earlier starts no refresh.
     */
    var viewModel: FundTradingViewModel? = null

    /** A deposit to the account comes back here; the accounts are asked again. */
    val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Registered as a property initializer because the result API requires registration before
        // the fragment reaches the started state.
        viewModel?.refresh()
    }

    /** True from "Fortsätt" until the bank's check has answered. */
    private var validationPending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cache is shared per activity, so this page and the later pages read and write the
        // same order state.
        val cache = activity.obtainFundTradingDataCache()
        val model = obtainFundTradingViewModel()
        dataCache = cache
        viewModel = model

        // Falls back to the buy title when there is no cache or getTitleRes gives no resource.
        setupToolbarTitle(OakText(cache?.uiLogic?.getTitleRes() ?: R.string.sni_fund_buy_title))
        disableSwipeRefresh()
        bindLoadingIndicator(model)

        val adapter = GroupieAdapterStartPage(this)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The builder is a callable object; each call rebinds the page from the cache's current
        // values.
        val builder = StartPageContentBuilder(
            adapter = adapter,
            dataCache = cache,
            lifecycleOwner = viewLifecycleOwner,
            onFundSelected = StartFragmentCallback(this, 1),
            fragment = this,
            viewModel = model,
            onAction = { TradingNavigationAction(cache?.tradingLogic, this, 0).invoke() },
            sendValidationRequest = ::sendValidationRequest,
        )
        // The first build shows whatever the cache already holds, before any answer arrives.
        builder()

        // Without a cache no observers are attached, and the page stays as first built.
        val requestCache = cache?.requestCache ?: return
        requestCache.baseInfo.observe(viewLifecycleOwner) { result ->
            val accounts = (result as? RepoResult.Success)?.data?.accounts
            // Preselects an account only when none is chosen and the accounts arrived with a
            // Success answer. With accounts [A, B] where B is the default, B is chosen; with no
            // default, A is chosen.
            if (cache.userDataCache.selectedAccount.value == null && !accounts.isNullOrEmpty()) {
                // Setting this value also fires the selectedAccount observer below, which rebuilds
                // the page once more.
                cache.userDataCache.selectedAccount.value = accounts.firstOrNull { it.isDefaultAccount() } ?: accounts.first()
            }
            builder()
        }
        // Each of these answers can change what a section shows, so every change rebuilds the
        // whole page.
        requestCache.marketInfoFrom.observe(viewLifecycleOwner) { builder() }
        requestCache.tradeInfoFrom.observe(viewLifecycleOwner) { builder() }
        requestCache.marketInfoTo.observe(viewLifecycleOwner) { builder() }
        cache.userDataCache.selectedAccount.observe(viewLifecycleOwner) { builder() }
        requestCache.validationRequest.observe(viewLifecycleOwner) { result ->
            builder()
            // LiveData replays its last value to a new observer, for example when the view is
            // recreated after returning from the review page. Only a check started by "Fortsätt"
            // may lead on; a null value is ignored.
            if (validationPending && result != null) {
                // Cleared on the first non-null answer. An Error therefore leaves the flag down,
                // and its messages appear through the rebuild above.
                validationPending = false
                // Only an accepted check invokes the callback; any other answer keeps the customer
                // on this page.
                if (result is RepoResult.Success) StartFragmentCallback(this, 0).invoke()
            }
        }
    }

    /** Sends the order for the bank's check when the page's fields allow it. */
    private fun sendValidationRequest() {
        val cache = dataCache ?: return
        // When the order is not complete yet, nothing is sent to the bank.
        if (!cache.tradingLogic.canContinue()) {
            // The amount field tells what is missing.
            cache.tradingLogic.amountRequired = true
            // Assigning the LiveData its own value re-notifies its observers, so the amount field
            // redraws with the required flag without the amount changing.
            cache.userDataCache.amountLiveData.run { value = value }
            return
        }
        // Raised before the request starts so that the answer is recognised as this page's.
        validationPending = true
        viewModel?.validate()
    }
}
