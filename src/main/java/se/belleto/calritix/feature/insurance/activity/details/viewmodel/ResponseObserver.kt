package se.belleto.calritix.feature.insurance.activity.details.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.signup.home.InsuranceSignUpHomeFragment
import se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpConfirmPropertyInformationFragment
import se.sparbankerna.calritix.R

/**
 * Takes a home sign-up step on once the bank has answered what it sent: a new answer (not [initial], which the step
 * already had) that is a success opens the step that follows [fragment] (the address's look-up the confirmation, the
 * confirmed application's price the package). A refusal is listed by the step itself.
 */
internal class ResponseObserver(
    private val initial: TdeRestResponse?,
    private val fragment: InsuranceSignUpHomeFragment
) : Observer<TdeRestResponse?> {

    override fun onChanged(value: TdeRestResponse?) {
        if (value === initial || value?.isSuccess != true) return
        val action = when (fragment) {
            is InsurancesSignUpConfirmPropertyInformationFragment -> R.id.toSelectPackageFragment
            else -> R.id.toConfirmPropertyInformationFragment
        }
        // The step's answer arrives once: a step already left (or reloaded with the answer) is not taken on again.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) fragment.navigate(ActionOnlyNavDirections(action))
    }
}
