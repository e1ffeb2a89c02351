/*
 * Asks the bank once, on creation, for the order estimation of the security, side and account in
 * the args. It keeps the estimation's tradable accounts and publishes the account the bank puts
 * the order on, with that account's currency. A name chosen later is looked up only in that kept
 * list, so before the estimation arrives any choice changes nothing.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingEstimationRequest
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingService
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderAccount

/** The account the order is placed on: the one the order was opened from, else the bank's choice among those that may trade. */
class AccountSelectionViewModel(private val args: EtiTradingArgs) : ViewModel() {

    /** The chosen account and its currency. */
    data class ViewData(val account: OrderAccount?, val currency: String?)

    class Factory(private val args: EtiTradingArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountSelectionViewModel(args) as T
    }

    private val service = ListItemUtils.createService(EtiTradingService::class.java, "create(...)") as EtiTradingService

    private val _viewData = MutableLiveData<ViewData?>()
    val viewData: LiveData<ViewData?> = _viewData

    private var accounts: List<OrderAccount> = emptyList()

    init {
        viewModelScope.launch {
            val request = EtiTradingEstimationRequest(args.securityId, args.tradeOrderType.value, args.accountNumber)
            // Any result other than success counts as no estimation: the account list stays empty
            // and viewData gets no value; a missing orderAccount likewise leaves it unset.
            val estimation = (service.getEstimation(request) as? RepoResult.Success)?.data
            accounts = estimation?.accounts.orEmpty()
            estimation?.orderAccount?.let { account ->
                _viewData.value = ViewData(account, account.currency)
            }
        }
    }

    /** Another account chosen by its name in the account sheet. */
    fun updateSelection(accountName: String) {
        // Names are compared exactly and the first match wins, so of two accounts with one name
        // only the first can be chosen; an unknown name keeps the current selection.
        accounts.firstOrNull { it.name == accountName }?.let { _viewData.value = ViewData(it, it.currency) }
    }
}
