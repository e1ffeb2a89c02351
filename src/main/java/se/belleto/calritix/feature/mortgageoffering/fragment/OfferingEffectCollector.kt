/*
 * Turns each one-off effect from the offering view model into a reaction on the landing fragment.
 * The three Go-to effects navigate by action ID, GoBack finishes the hosting activity and
 * LaunchBankCall does nothing.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.mortgageoffering.view.OfferingEffect

internal class OfferingEffectCollector(private val fragment: LandingFragment) : FlowCollector<OfferingEffect> {
    override suspend fun emit(value: OfferingEffect) {
        when (value) {
            OfferingEffect.GoToMortgageInAnotherBank -> fragment.navigateTo(ActionOnlyNavDirections(R.id.toInAnotherBank))
            OfferingEffect.GoToBuyingNewAccommodation -> fragment.navigateTo(ActionOnlyNavDirections(R.id.toBuyingNewAccommodation))
            OfferingEffect.GoToAlreadyHaveMortgage -> fragment.navigateTo(ActionOnlyNavDirections(R.id.toAlreadyHaveMortgage))
            // Nothing to do for this effect on this screen
            is OfferingEffect.LaunchBankCall -> Unit
            // When the fragment is detached, activity is null and nothing happens.
            OfferingEffect.GoBack -> fragment.activity?.finish()
        }
    }
}
