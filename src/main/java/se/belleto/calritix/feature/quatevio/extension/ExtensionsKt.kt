/*
 * Adds a single navigation helper that returns any QuateVio fragment to the overview screen.
 */
package se.belleto.calritix.feature.quatevio.extension

import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment

fun QuateVioBaseFragment.openQuateVioOverview() {
    // With inclusive set to false the overview destination stays on the stack and becomes the
    // visible screen. If it is not on the stack, popBackStack returns false and nothing is popped.
    NavHostFragment.findNavController(this).popBackStack(R.id.quateVioOverviewFragment, false)
}
