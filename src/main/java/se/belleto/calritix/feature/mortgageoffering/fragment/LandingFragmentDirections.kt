/*
 * Builds navigation directions for three actions of the landing screen. Each carries only an
 * action id and no arguments, so callers pass the result straight to NavController.navigate.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** The landing screen's actions in nav_graph_offering that the guide's full-screen dialogs take. */
class LandingFragmentDirections private constructor() {
    /**
     * The private constructor plus the companion means the factories are called on the class and
     * never on an instance.
     */
    companion object {
        fun actionLandingFragmentToUseOfferAsTemplateDialog(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_useOfferAsTemplateDialog)

        fun actionLandingFragmentToIncreaseMortgageOfferingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_increaseMortgageOfferingFragment)

        fun actionLandingFragmentToInAnotherBankAccommodationDialog(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_inAnotherBankAccommodationDialog)
    }
}
