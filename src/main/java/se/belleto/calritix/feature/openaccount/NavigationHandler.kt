package se.belleto.calritix.feature.openaccount

import se.belleto.calritix.ui.banner.OakBanner

/** The review step's approve, told the footer's [errorBanner] to show what is missing. */
fun interface NavigationHandler {
    fun openBoost(errorBanner: OakBanner)
}
