/*
 * Supplies navigation and factory lambdas for FundDetailFragment. Each lambda builds its
 * directions or factory only when it is invoked, not when the lambda is created. The read-more and
 * how-it-works lambdas go to the same dialog destination and differ only in the
 * HumanFundDialogType they pass.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.fundDetail.ui.item.FundDetailTickerType
import se.belleto.calritix.savingsinvestments.viewmodel.FavoriteStarViewModelFactory

fun FundDetailFragment.toSearchFunds(): () -> Unit = {
    navigate(ActionOnlyNavDirections(R.id.toSearchFund))
}

/**
 * A missing fundUiData or instrumentId becomes an empty string, so the factory always gets a
 * non-null id.
 */
fun (FundDetailFragment).favoriteStarViewModelFactory(): () -> FavoriteStarViewModelFactory = {
    FavoriteStarViewModelFactory(
        this@favoriteStarViewModelFactory,
        this@favoriteStarViewModelFactory.navArgs.fundUiData?.instrumentId.orEmpty(),
        true
    )
}

fun (FundDetailFragment).toExplanationScreen(): () -> Unit = {
    val actionToTickerExplanation = FundDetailFragmentDirections.toTickerExplanationFragment(
        fundDetailTickerType = FundDetailTickerType.RISK
    )

    navigate(actionToTickerExplanation)
}

fun (FundDetailFragment).toReadMore(): () -> Unit = {
    navigate(
        FundDetailFragmentDirections.toHumanFundDialogFragment(
            HumanFundDialogType.READ_MORE
        )
    )
}

fun (FundDetailFragment).toWatDoesItDo(): () -> Unit = {
    navigate(
        FundDetailFragmentDirections.toHumanFundDialogFragment(
            HumanFundDialogType.HOW_DOES_IT_WORK
        )
    )
}
