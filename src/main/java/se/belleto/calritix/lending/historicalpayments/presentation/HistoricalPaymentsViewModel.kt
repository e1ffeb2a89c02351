package se.belleto.calritix.lending.historicalpayments.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.loandetails.presentation.LoanDetailsService
import se.belleto.calritix.loan.common.model.LoanInvoice

/** The payments made on the loan, newest first; null where the bank refused them. */
data class HistoricalPaymentsState(val payments: List<LoanInvoice>?)

/** Asks the bank once for the payments made on the loan [accountId]. */
class HistoricalPaymentsViewModel(
    accountId: String?,
    service: LoanDetailsService = createService(LoanDetailsService::class.java),
) : BaseViewModel<HistoricalPaymentsState, Nothing>() {

    init {
        viewModelScope.launch {
            loading.value = true
            mutableState.value = HistoricalPaymentsState((service.payments(accountId.orEmpty()) as? RepoResult.Success)?.data)
            loading.value = false
        }
    }
}
