package se.belleto.calritix.feature.investmentAccount.overview

import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.PortfolioHoldingDetails

/**
 * The overview's observers of the account, by [kind]: 0 = the tabs show the account; 1 = the toolbar shows its
 * name and number.
 */
class OverviewDetailsObserver(
    private val fragment: OverviewFragment,
    private val kind: Int,
) : (RepoResult<PortfolioHoldingDetails>?) -> Unit {

    override fun invoke(result: RepoResult<PortfolioHoldingDetails>?) {
        val details = (result as? RepoResult.Success)?.data ?: return
        when (kind) {
            0 -> fragment.tabsAdapter?.update(details)
            1 -> fragment.view?.findViewById<Toolbar>(R.id.toolbar)?.apply {
                title = details.name
                subtitle = details.fullyFormattedNumber
            }
        }
    }
}
