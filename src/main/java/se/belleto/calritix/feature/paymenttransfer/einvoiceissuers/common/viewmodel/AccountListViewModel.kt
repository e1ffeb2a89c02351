/*
 * Fetches the payable accounts once, when created, and publishes them through getAccounts with the
 * account chosen before moved to the front. It is built by Factory, which hands it the saved-state
 * handle holding that account.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel.AutoPaymentService
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount

/**
 * The accounts the bank lets pay e-invoices, to choose from; the account chosen before
 * ("arg_source_last_selected_account") is listed first.
 */
class AccountListViewModel(private val handle: SavedStateHandle) : ViewModel() {

    private val service = createService(AutoPaymentService::class.java)

    private val accounts = MutableLiveData<List<AvailableAccount>>()

    init {
        viewModelScope.launch {
            // Read from the saved state. When it is absent it is null, and then no account
            // matches, so the order stays as the bank gave it.
            val last = handle.get<AvailableAccount>("arg_source_last_selected_account")
            // true sorts before false and the sort is stable: accounts A, B, C with B chosen
            // before give B, A, C. A failed call gives an empty list.
            accounts.value = when (val result = service.details()) {
                is RepoResult.Success -> result.data.accounts.sortedByDescending { it.id == last?.id }
                is RepoResult.Error -> emptyList()
            }
        }
    }

    fun getAccounts(): LiveData<List<AvailableAccount>> = accounts

    /**
     * Ignores key and modelClass and builds an AccountListViewModel every time, so it must only be
     * asked for that class.
     */
    class Factory(owner: SavedStateRegistryOwner, defaultArgs: Bundle) :
        AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            AccountListViewModel(handle) as T
    }
}
