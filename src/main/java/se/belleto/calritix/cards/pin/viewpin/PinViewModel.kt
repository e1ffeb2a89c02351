/*
 * Fetches a card's PIN through CardActionsService.pin and puts the digits in pin or the failure in
 * error; isPinVisible starts false and changes only through setPinVisible.
 */
package se.belleto.calritix.cards.pin.viewpin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult

/** The PIN of a card as the bank gives it, and whether it is shown in plain digits. */
class PinViewModel(private val service: CardActionsService = CardActionsService.service) : ViewModel() {
    val pin = MutableLiveData<String>()
    val error = MutableLiveData<ErrorMessages?>()
    val isPinVisible = MutableLiveData(false)

    fun load(cardId: String) {
        // A PIN already held is kept and no new request is sent.
        if (pin.value != null) return
        viewModelScope.launch {
            when (val result = service.pin(cardId)) {
                is RepoResult.Success -> pin.value = result.data.pin
                is RepoResult.Error -> error.value = result.errorMessages
            }
        }
    }

    fun setPinVisible(visible: Boolean) {
        isPinVisible.value = visible
    }
}
