package se.belleto.calritix.feature.messaging.fragment

import androidx.core.view.isVisible
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.pensionadvice.InformationPages
import se.belleto.calritix.feature.pensionadvice.PensionAdviceNavigationDirections
import se.belleto.calritix.feature.pensionadvice.YourPensionOccupationalPensionFragment
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentYourPensionOccupationalPensionBinding

/**
 * Shared click callback; [kind] selects what runs on [target] with [argument].
 *
 * 22: the occupational pension page's help link ([target] its binding, [argument] the page) opens the
 * information that its text asks about: the contribution, the agreement or the deposits, as the page's
 * choices showing decide (the same order as the page picks the link's text).
 */
class AccountClickListener2(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            22 -> {
                val binding = target as FragmentYourPensionOccupationalPensionBinding
                val fragment = argument as YourPensionOccupationalPensionFragment
                val page = when {
                    binding.occupationalPensionContributionInput.isVisible -> InformationPages.OCCUPATIONAL_PENSION_CONTRIBUTION
                    binding.occupationalPensionPlanInput.isVisible -> InformationPages.OCCUPATIONAL_PENSION_AGREEMENT
                    else -> InformationPages.OCCUPATIONAL_PENSION_DEPOSITS
                }
                Analytics.trackInfoClick(fragment, fragment.getString(page.title))
                fragment.navigateSafely(PensionAdviceNavigationDirections.toInformationFragment(page))
            }
        }
    }
}
