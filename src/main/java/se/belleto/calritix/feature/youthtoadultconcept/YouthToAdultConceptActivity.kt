/*
 * Hosts the flow's navigation layout and, when constructed, hands itself to
 * InitialAccessibilityActivityBackStack.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack

class YouthToAdultConceptActivity : BaseActivity(R.layout.nav_host_youth_to_adult_concept) {

    init {
        InitialAccessibilityActivityBackStack(this)
    }
}
