/*
 * Activity that hosts the power-of-attorney navigation layout and passes itself to
 * InitialAccessibilityActivityBackStack when it is constructed.
 */
package se.belleto.calritix.powerofattorney

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack

class PowerOfAttorneyActivity : BaseActivity(R.layout.nav_host_power_of_attorney) {
    init {
        InitialAccessibilityActivityBackStack(this)
    }
}
