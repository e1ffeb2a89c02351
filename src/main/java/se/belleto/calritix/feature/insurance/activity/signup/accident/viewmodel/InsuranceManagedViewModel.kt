package se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The state of a life sign-up's step: [activityResult] is
 * what the sign-up's view model last did for the step (loading, loaded, or the bank's refusal); null before.
 */
class InsuranceManagedViewModel : ViewModel(), ManagedViewModel {

    val activityResult = MutableLiveData<ManagedViewState>()

    override val viewState: LiveData<ManagedViewState> get() = activityResult
}
