package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.ApproveTslAgreementFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.TslAgreementApproval

/**
 * The agreement on stop loss orders (`ApproveTslAgreementFragment`), asked for where the bank refuses a stop loss
 * without it: its terms ([downloadTerms]); "Godkänn" has the bank keep the approval and check the order
 * ([confirmAndSubmitOrder]), which then goes on to its confirmation.
 */
class ApproveTslAgreementViewModel(private val args: ApproveTslAgreementFragmentArgs) : TslViewModel() {

    class Factory(private val args: ApproveTslAgreementFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ApproveTslAgreementViewModel(args) as T
    }

    /** What the network error dialog's cancel does (nothing is pending here). */
    var pendingAction: (() -> Unit)? = null

    fun downloadTerms() = openTerms()

    fun confirmAndSubmitOrder(request: EtiTradingOrderRequest) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val approval = service.approveTslAgreement(TslAgreementApproval(approved = true))
            if (approval is RepoResult.Error) {
                _viewState.value = ManagedViewState.Success
                refused(approval)
                return@launch
            }
            val result = service.validateOrder(request)
            _viewState.value = ManagedViewState.Success
            when (result) {
                is RepoResult.Success -> result.data.order?.let { send(TslEvent.ShowConfirmation(it)) }
                is RepoResult.Error -> refused(result)
            }
        }
    }
}
