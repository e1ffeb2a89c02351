package se.belleto.calritix.cards.credentialsdetails.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardCredentialsResponse
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.overview.details.DebitCardAction
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.postlogin.Event

/** Whether the customer signs before a card's number and expiry are shown. */
enum class VerificationType { NONE, SIGNING }

/**
 * A card's number and expiry date. The bank shows them once the customer has signed for the card
 * (unless the card's services let them be shown directly); [signingOrder] carries the order to sign.
 */
class CardCredentialsViewModel(
    private val service: CardsService = CardsRepository.service
) : ViewModel() {

    private val mutableEvents = MutableLiveData<Event<DebitCardAction>>()
    val events: LiveData<Event<DebitCardAction>> = mutableEvents

    private val mutableSigningOrder = MutableLiveData<Event<String>>()
    val signingOrder: LiveData<Event<String>> = mutableSigningOrder

    val credentials = MutableLiveData<CardCredentialsResponse>()

    val error = MutableLiveData<ErrorMessages?>()

    /** The card details may be shown: the details screen opens them. */
    fun showCardDetails() {
        mutableEvents.value = Event(DebitCardAction.ShowCardDetails)
    }

    /** Asks the bank for the order the customer signs to see the card's details. */
    fun startSigning(cardId: String) {
        viewModelScope.launch {
            when (val result = service.credentialsSigning(cardId)) {
                is RepoResult.Success -> mutableSigningOrder.value = Event(result.data.signingId)
                is RepoResult.Error -> error.value = result.errorMessages
            }
        }
    }

    fun load(cardId: String) {
        viewModelScope.launch {
            when (val result = service.credentials(cardId)) {
                is RepoResult.Success -> {
                    error.value = null
                    credentials.value = result.data
                }
                is RepoResult.Error -> error.value = result.errorMessages
            }
        }
    }
}
