package se.belleto.calritix.feature.insurance.activity.signup.vehicle.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The help page on the vehicle sign-up's levels: the coverages of the level chosen, each its name and text, written
 * into [savedStateHandle] under "savedTexts" by the level step before it opens the page.
 */
class InsurancesSignUpVehicleCoverageLevelHelpViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {

    val texts: List<Pair<String, String?>>
        get() = savedStateHandle.get<List<Pair<String, String?>?>>("savedTexts").orEmpty().filterNotNull()
}
