package se.belleto.calritix.lending.loanpayment.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.loandetails.presentation.LoanDetailsService
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/** The loan's details, whose next payment the screen shows; null where the bank refused them. */
data class LoanPaymentState(val response: LoanDetailResponse?)

/**
 * Asks the bank for the loan's details once, for its next payment and the accounts it is paid between. A payment
 * made (the arguments' historical payment) comes from the payment history.
 */
class LoanPaymentViewModel(
    loanId: String,
    service: LoanDetailsService = createService(LoanDetailsService::class.java),
) : BaseViewModel<LoanPaymentState, Nothing>() {

    init {
        viewModelScope.launch {
            loading.value = true
            mutableState.value = LoanPaymentState((service.details(loanId) as? RepoResult.Success)?.data)
            loading.value = false
        }
    }
}
