package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/** The offer's details: shown from the offer it is given, with nothing to load. */
internal class UCLOfferAnswerDetailsViewModel : ViewModel(), ManagedViewModel {
    override val viewState: LiveData<ManagedViewState> = MutableLiveData(ManagedViewState.Success)
}
