package se.belleto.calritix.feature.fundList.ui.view

import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment

/**
 * The navigation click of a screen's toolbar, shared by the screens that name it; [kind] selects
 * what the click does for [target]: 5 leaves a quote screen for the one before it.
 */
class ToolbarNavigationListener(
    private val target: Any?,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            5 -> (target as InsuranceQuotesFragment).findNavController().navigateUp()
        }
    }
}
