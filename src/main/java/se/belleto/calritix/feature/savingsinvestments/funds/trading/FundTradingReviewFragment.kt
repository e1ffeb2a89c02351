/*
 * Shows the fund order for review before it is placed, built from the activity-wide trading data
 * cache and the trading view model. populate rebuilds every row from the cache's logic objects and
 * request results, then hands the list to the adapter to diff. It runs once when the view is
 * created and again on every order confirmation result, so the bank's error messages appear under
 * the order. Confirming calls placeOrder on the view model; the result comes back through
 * orderConfirmationLiveData, and a success runs the receipt callback only while confirmationDialog
 * is still null.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addCostAndChargesItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addNegativeReturnInfo
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.TradingNavigationAction
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundDetailResponse
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The review page of the fund trading flow: the order as the bank checked it (fund, account, amount and what it
 * comes to). "Bekräfta" places the order; the bank's receipt shows in the confirmation dialog.
 */
class FundTradingReviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Both fields are null until onViewCreated assigns them. With no cache, populate does nothing.
     */
    var dataCache: FundTradingDataCache? = null
    var viewModel: FundTradingViewModel? = null

    /** The fund's details, when the page has asked for them. */
    val fundDetailsLiveData = MutableLiveData<FundDetailResponse?>()

    /** The order's receipt, shown once the bank has placed the order. */
    var confirmationDialog: OakConfirmationDialog? = null

    /** Hears when the feedback widget of the receipt was shown. */
    val feedbackDisplayListener: Any? = null

    /**
     * Kept across view recreations. Each populate call replaces its contents through update.
     */
    private val adapter = GroupAdapter<ViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Can be null, in which case the page stays empty and no confirmation is observed.
        val cache = activity.obtainFundTradingDataCache()
        val model = obtainFundTradingViewModel()
        dataCache = cache
        viewModel = model

        setupToolbarTitle(OakText(R.string.sni_fund_trading_review_title))
        disableSwipeRefresh()
        bindLoadingIndicator(model)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Draws the order at once, before any confirmation result arrives.
        populate()

        // Each new result repopulates the page, which adds or removes the error rows. The success
        // callback is guarded by confirmationDialog still being null.
        cache?.requestCache?.orderConfirmationLiveData?.observe(viewLifecycleOwner) { result ->
            populate()
            if (result is RepoResult.Success && confirmationDialog == null) {
                ReviewFragmentCallback(this, 3).invoke(result)
            }
        }
    }

    /**
     * Builds the whole list from scratch on each call; adapter.update then works out the changes.
     */
    private fun populate() {
        val cache = dataCache ?: return
        val uiLogic = cache.uiLogic
        val logic = cache.tradingLogic
        val items = ArrayList<Group>()
        items.add(OakHeaderItem(OakText(logic.getFundName())))
        // Shown depending on the source fund's market info. Its callback passes false to the
        // review callback.
        items.addNegativeReturnInfo(cache.requestCache.marketInfoFrom.currentData()) {
            ReviewFragmentCallback(this, 0).invoke(false)
        }
        // The target fund row appears only when marketInfoTo has data.
        cache.requestCache.marketInfoTo.currentData()?.let { toFund ->
            items.add(row(OakText(R.string.sni_generic_label_to_fund), OakText(toFund.name)))
        }
        // The rows from here on are optional: each appears only when its label or value exists,
        // and the preliminary/risk row needs both texts.
        if (logic.selectedAccount != null) items.add(row(uiLogic.getAccountCashLabel(), uiLogic.getAccountSelectionText()))
        uiLogic.getAccountLabel()?.let { label -> items.add(row(label, uiLogic.getAccountNameText())) }
        uiLogic.getAmountValueText()?.let { items.add(row(uiLogic.getAmountUnitLabel(), it)) }
        val preliminary = uiLogic.getPreliminaryText()
        val risk = uiLogic.getRiskText()
        if (preliminary != null && risk != null) items.add(row(preliminary, risk))
        items.addCostAndChargesItem { TradingNavigationAction(logic, this, 0).invoke() }
        // Errors show only when the latest confirmation result is an Error whose messages are
        // RemoteErrorMessages. General errors come before field errors.
        val errors = (cache.requestCache.orderConfirmationLiveData.value as? RepoResult.Error<*>)?.errorMessages as? RemoteErrorMessages
        errors?.generalErrors?.forEach { items.add(OakInformationAreaItem(OakText(it.message))) }
        errors?.fieldErrors?.forEach { items.add(OakInformationAreaItem(OakText(it.message))) }
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Confirm starts placeOrder, whose result returns through orderConfirmationLiveData.
        // Cancel behaves like the back button.
        items.add(
            OakButtonsItem(
                Combination.TEXT_PRIMARY,
                ButtonConfig(OakText(R.string.sni_fund_trading_confirm_order)) { viewModel?.placeOrder() },
                ButtonConfig(OakText(R.string.generic_cancel)) { requireActivity().onBackPressedDispatcher.onBackPressed() },
            )
        )
        adapter.update(items)
    }

    /**
     * A dense row with the label on the left and the value on the right.
     */
    private fun row(label: OakText, value: OakText) =
        OakDenseListItem(OakTextConfig(label), ValueTextConfig(OakTextConfig(value)))
}
