/*
 * Serves as the remove-citizenship callback. Given a country code, it drops that citizenship
 * through the view model, but when one or none remain it sets a message resource on the current
 * view state instead.
 */
package se.belleto.calritix.feature.nationalid.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.nationalid.viewmodel.NationalIdViewModel

internal class CitizenshipRemoveFunction(private val viewModel: NationalIdViewModel) : (String) -> Unit {

    override fun invoke(countryIso: String) {
        val mutableViewState = viewModel.mutableViewState
        // With no current view state there is nothing to remove from, so the call does nothing.
        val viewData = mutableViewState.value ?: return
        viewData.citizenships.let { citizenships ->
            if (citizenships.size > 1) {
                val filteredCitizenships = citizenships
                    .filter { citizenship -> citizenship.countryIso != countryIso }

                viewModel.updateCitizenships(filteredCitizenships, false)
            } else {
                // The last citizenship cannot be removed
                mutableViewState.value = viewData.copy(backgroundRes = R.string.national_id_cant_remove_last_citizenship)
            }
        }
    }
}
