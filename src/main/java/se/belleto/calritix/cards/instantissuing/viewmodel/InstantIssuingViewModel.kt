package se.belleto.calritix.cards.instantissuing.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.viewmodel.CardsManagedViewModel
import se.belleto.calritix.core.network.repository.RepoResult

/**
 * The customer's consent to having a new debit card issued digitally at once: the bank opens a signing
 * order ([signingCardEvent], its id), and once it is signed the card reads as usable
 * ([showConfirmationDialogEvent] true when it can be used before it arrives).
 */
class InstantIssuingViewModel(
    private val service: CardsService = CardsRepository.service
) : CardsManagedViewModel() {

    val signingCardEvent = MutableLiveData<String>()
    val showConfirmationDialogEvent = MutableLiveData<Boolean>()

    fun approve(cardId: String) {
        viewModelScope.launch {
            val result = managed { service.instantIssuing(cardId) }
            if (result is RepoResult.Success) signingCardEvent.value = result.data.signingId
        }
    }

    /** Reads the card again after the signing. */
    fun loadCard(cardId: String) {
        viewModelScope.launch {
            val result = managed { service.card(cardId) }
            if (result is RepoResult.Success) {
                showConfirmationDialogEvent.value = result.data.debitCard?.activationAvailable == true
            }
        }
    }
}
