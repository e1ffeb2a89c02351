/*
 * Acts as both LiveData observer and row click action for the pre-display fragment, with behavior
 * chosen by kind. Kinds 0 and 1 unwrap a repository result into a funds response and rebuild the
 * growth or sustainable section with its title. They pass a new callback of kind 3 or 2 as each
 * row's click action. Any other kind treats the value as the clicked Fund.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.search

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.common.extensions.triggerBackPress
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.lib.asyncviewmodel.model.unwrapOrNull

internal class FundSelectionCallback(private val fragment: FundSearchPreDisplayFragment, private val kind: Int) :
    Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when(kind) {
            0 -> {
                // A null result, or one that unwrapOrNull turns into null, reaches populateSection
                // as a null response, which leaves only the title block.
                val result = value as RepoResult<*>?
                val growthFunds = result?.unwrapOrNull() as FundMarketInfoFundsResponse?
                fragment.populateSection(
                    section = fragment.growthSection,
                    fundsResponse = growthFunds,
                    titleResId = R.string.sni_fund_details_best_growth_funds_robur,
                    fundClickAction = FundSelectionCallback(fragment, 3)
                )
            }
            1 -> {
                val result = value as RepoResult<*>?
                val sustainableFunds = result?.unwrapOrNull() as FundMarketInfoFundsResponse?
                fragment.populateSection(
                    section = fragment.sustainableSection,
                    fundsResponse = sustainableFunds,
                    titleResId = R.string.sni_fund_details_sustainable_funds_robur,
                    fundClickAction = FundSelectionCallback(fragment, 2)
                )
            }
            2 -> {
                // The selection is stored first, then the fund request executes, and the back
                // press comes last.
                fragment.dataCache?.selectedFund?.value = value as Fund

                fragment.dataCache?.fundRequest?.executeRequest()
                fragment.triggerBackPress()
            }
            else -> {
                fragment.dataCache?.selectedFund?.value = value as Fund

                fragment.dataCache?.fundRequest?.executeRequest()
                fragment.triggerBackPress()
            }
        }
    }
}
