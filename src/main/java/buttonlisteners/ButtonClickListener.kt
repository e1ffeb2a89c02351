package buttonlisteners

import android.view.View
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.createKycIntent
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.feature.investmentAccount.overview.OverviewFragment
import se.belleto.calritix.lib.kyclib.KycTestFragment

/**
 * A screen's button taps, by [kind]: 1 = the KYC test screen's continue, which starts the
 * product-KYC flow with the area, title and steps chosen; 18 = the investment account overview's first
 * answer from the bank, which shows its pages.
 */
class ButtonClickListener(private val host: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> (host as KycTestFragment).apply {
                resultLauncher.launch(
                    requireContext().createKycIntent(
                        KycSteps(productArea, selectedValue, selectedValue, currentStep, maxStep)
                    )
                )
            }
            18 -> (host as OverviewFragment).view?.findViewById<View>(R.id.viewPager2)?.isVisible = true
        }
    }
}
