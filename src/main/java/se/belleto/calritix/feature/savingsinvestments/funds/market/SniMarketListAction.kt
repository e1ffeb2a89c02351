/*
 * Defines the events the funds overview can raise, together with one dispatcher that turns each
 * event into navigation, a sheet, or a view model call. Fund lists and fund details start through
 * the fragment's startActivityLauncher, advice starts through adviceLauncher, and the dialogs use
 * the child fragment manager. Popular fund taps are resolved against the view model's current
 * uiState, so the outcome depends on which category is showing.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import androidx.activity.result.ActivityResult
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.savingsinvestments.fragment.CommonQuestionsAndAnswersDialog

/** What the funds page's cards, links and results ask for. */
sealed class SniMarketListAction {
    /**
     * handleAction does nothing for either result.
     */
    data class OnActivityResult(val result: ActivityResult) : SniMarketListAction()
    data class OnAdviceResult(val result: ActivityResult) : SniMarketListAction()
    object OnShowGlossary : SniMarketListAction()
    data class OnOpenForm(val formId: String?, val isAppChannelSwitching: Boolean) : SniMarketListAction()
    object OnPackagedFundsClick : SniMarketListAction()
    object OnSustainableFundsClick : SniMarketListAction()
    object OnFundLowRiskClick : SniMarketListAction()
    /**
     * An index into PopularCategoriesChip.entries, so it must lie between 0 and 2; any other value
     * throws.
     */
    data class OnShowAllPopularFundsClick(val chipIndex: Int) : SniMarketListAction()
    /** A popular fund was tapped, by its name (or the link to all of them). */
    data class OnPopularFundClick(val fundName: String) : SniMarketListAction()
    object OnRegularInvestmentsClick : SniMarketListAction()
    object OnHowWeMadeCalculationClick : SniMarketListAction()
    data class OnFeedbackButtonClick(val rating: Int) : SniMarketListAction()
}

/** Does what [action] asks: opens the fund list, a fund, the advice, monthly savings or a sheet. */
internal fun FundsOverviewFragment.handleAction(action: SniMarketListAction) {
    // The when below is exhaustive over the sealed class, so a new action needs a branch here.
    val context = requireContext()
    // Every list opens through startActivityLauncher, with no explicit title.
    fun openList(filter: FundListNavigation.Filter) =
        startActivityLauncher.launch(FundListNavigation.createIntent(context, filter, null))
    when (action) {
        is SniMarketListAction.OnActivityResult, is SniMarketListAction.OnAdviceResult -> Unit
        SniMarketListAction.OnShowGlossary -> CommonQuestionsAndAnswersDialog().show(childFragmentManager, null)
        is SniMarketListAction.OnOpenForm -> adviceLauncher.launch(AdvisoryNavigation.generateIntent(context))
        SniMarketListAction.OnPackagedFundsClick -> openList(FundListNavigation.Filter.GUIDED_FUNDS)
        SniMarketListAction.OnSustainableFundsClick -> openList(FundListNavigation.Filter.SUSTAINABLE_FUNDS)
        SniMarketListAction.OnFundLowRiskClick -> openList(FundListNavigation.Filter.LOWEST_FEE_FUNDS)
        is SniMarketListAction.OnShowAllPopularFundsClick -> openList(PopularCategoriesChip.entries[action.chipIndex].filter)
        is SniMarketListAction.OnPopularFundClick -> {
            // Matches by name against the funds shown now, taking the first if names repeat. A
            // name that matches none of them is treated as the link to the whole category.
            val fund = viewModel.uiState.value.funds.firstOrNull { it.name == action.fundName }
            if (fund == null) {
                // The item's link to all of the category's funds.
                openList(viewModel.uiState.value.selectedChip.filter)
            } else {
                // Opens the fund's page by class name with its code and name only; no ISIN is sent
                // from here.
                startActivityLauncher.launch(
                    Navigator.createIntent(context, "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
                        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", fund.code)
                        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", fund.name)
                )
            }
        }
        SniMarketListAction.OnRegularInvestmentsClick -> startActivityLauncher.launch(MonthlySavingsNavigation.createIntent(context))
        SniMarketListAction.OnHowWeMadeCalculationClick -> HowWeCalculatedBottomSheet().show(childFragmentManager, null)
        is SniMarketListAction.OnFeedbackButtonClick -> viewModel.handleFeedbackGiven()
    }
}
