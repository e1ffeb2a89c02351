package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.fundDetail.ui.view.FundDetailsFragmentHelper
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionFundCosts

/**
 * A tap on a row of the allocation pages, told which by [mode]: 6 the document on costs of the fund [value] (a
 * [PensionFundCosts]) on the costs page, opened as the fund page opens its documents.
 */
internal class AllocationEntryClickHandler(
    private val mode: Int,
    private val fragment: Fragment,
    private val value: Any?,
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            6 -> {
                val url = (value as? PensionFundCosts)?.costInformation?.costsDocument
                if (url.isNullOrEmpty()) return
                val context = fragment.context ?: return
                fragment.lifecycleScope.launch { FundDetailsFragmentHelper.openPdf(fragment, url, context) }
            }
        }
    }
}
