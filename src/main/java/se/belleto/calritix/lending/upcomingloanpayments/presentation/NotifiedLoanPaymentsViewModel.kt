package se.belleto.calritix.lending.upcomingloanpayments.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetType
import se.belleto.calritix.loan.common.model.LoanInvoice

/** A payment the bank has notified on one of the customer's loans ([loanId], [loanName]): its [invoice]. */
data class NotifiedLoanPayment(val loanId: String? = null, val loanName: String? = null, val invoice: LoanInvoice? = null)

/** The notified payments of all the customer's loans; [failed] where the bank could not be asked. */
data class NotifiedLoanPaymentsState(val payments: List<NotifiedLoanPayment> = emptyList(), val failed: Boolean = false)

interface NotifiedLoanPaymentsService {
    @GET("loans/notified-payments")
    suspend fun notifiedPayments(): RepoResult<List<NotifiedLoanPayment>>
}

/** Asks the bank for the loans' notified payments once; its one effect is the sheet about them to show. */
class NotifiedLoanPaymentsViewModel(
    private val service: NotifiedLoanPaymentsService = createService(NotifiedLoanPaymentsService::class.java),
) : BaseViewModel<NotifiedLoanPaymentsState, Any>() {

    init {
        viewModelScope.launch {
            loading.value = true
            mutableState.value = when (val result = service.notifiedPayments()) {
                is RepoResult.Success -> NotifiedLoanPaymentsState(result.data)
                is RepoResult.Error -> NotifiedLoanPaymentsState(failed = true)
            }
            loading.value = false
        }
    }

    /** The sheet about upcoming payments: why there are none, or about them where some are [notified]. */
    fun openPaymentsBottomSheetDialog(notified: Boolean) {
        sendEffect(if (notified) UCLBottomSheetType.UPCOMING_PAYMENTS_OTHER else UCLBottomSheetType.UPCOMING_PAYMENTS_EMPTY)
    }
}
