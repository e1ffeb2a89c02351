package se.belleto.calritix.feature.savingsinvestments.hybrid

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.HybridStartType
import se.belleto.calritix.hybrid.HybridWebViewActivity

/**
 * The bank's savings and investments web pages in the web view, started at the page that the
 * [HybridStartType] extra (its ordinal) names: opening an ISK or a securities account on the new
 * savings platform, or moving a fund holding into an investment account.
 */
class SavingsInvestmentsHybridActivity : HybridWebViewActivity() {

    override fun getTitleResId() = R.string.sni_generic_sni_title

    override fun getStartPageUrl(): String =
        when (HybridStartType.entries[intent.getIntExtra(EXTRA_START_TYPE, 0)]) {
            HybridStartType.SNI_NEW_ISK_IN_SAVINGS_NEW_PLATFORM -> "/app/hybrid/sus/oppna-konto/isk"
            HybridStartType.SNI_NEW_GIA_IN_SAVINGS_NEW_PLATFORM -> "/app/hybrid/sus/oppna-konto/depa"
            HybridStartType.SNI_TRANSFER_FUND -> "/app/hybrid/sus/flytta-fonder"
        }

    override fun onPageError(errorMessage: String?) {}

    override fun onPageStarted(url: String?) {}

    override fun onPageFinished(url: String?) {}

    companion object {
        const val EXTRA_START_TYPE = "se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity.extraStartType"
    }
}
