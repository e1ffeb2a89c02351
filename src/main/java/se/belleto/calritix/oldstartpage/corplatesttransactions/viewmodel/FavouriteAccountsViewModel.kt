package se.belleto.calritix.oldstartpage.corplatesttransactions.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.oldstartpage.service.FavouriteAccountRequest
import se.belleto.calritix.oldstartpage.service.StartPageService
import se.belleto.calritix.oldstartpage.service.startPageService

/**
 * Makes an account the favourite whose latest transactions the corporate start page shows; [state]
 * is true while the bank is asked and false once it has answered.
 */
class FavouriteAccountsViewModel(
    private val service: StartPageService = startPageService,
) : ViewModel() {

    val state = MutableLiveData<Boolean>()

    fun setFavouriteAccount(account: Account) {
        state.value = true
        viewModelScope.launch {
            service.setFavouriteAccount(FavouriteAccountRequest(account.id))
            state.value = false
        }
    }
}
