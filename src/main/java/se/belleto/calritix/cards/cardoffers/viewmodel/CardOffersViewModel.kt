/*
 * Loads the offers of one credit card product through CardsManagedViewModel's managed call, which
 * handles loading and errors for the screen. The list starts empty and is replaced only on
 * success, so a failed request leaves it empty.
 */
package se.belleto.calritix.cards.cardoffers.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.cardoffers.model.CardOfferDetails
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.common.viewmodel.CardsManagedViewModel
import se.belleto.calritix.cards.creditcard.model.CreditCardOfferCardType
import se.belleto.calritix.core.network.repository.RepoResult

/** The offers of the credit card product [cardType], as the bank lists them. */
class CardOffersViewModel(
    cardType: CreditCardOfferCardType,
    private val service: CardActionsService = CardActionsService.service
) : CardsManagedViewModel() {

    private val mutableOffers = MutableLiveData<List<CardOfferDetails>>(emptyList())
    val offers: LiveData<List<CardOfferDetails>> = mutableOffers

    init {
        // init runs once per view model instance, so a configuration change does not fetch the
        // offers again.
        viewModelScope.launch {
            val result = managed { service.cardOffers(cardType.cardType) }
            if (result is RepoResult.Success) mutableOffers.value = result.data.offers
        }
    }
}
