package se.belleto.calritix.lending.loandetails.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.model.LoanInvoice
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

interface LoanDetailsService {
    @GET("loans/details/{id}")
    suspend fun details(@Path("id") id: String): RepoResult<LoanDetailResponse>

    /** Pays the loan's missed payment from its payment account; the answer is the loan's details after it. */
    @POST("loans/details/{id}/missed-payment")
    suspend fun payMissedPayment(@Path("id") id: String): RepoResult<LoanDetailResponse>

    /** The payments made on the loan, newest first. */
    @GET("loans/details/{id}/payments")
    suspend fun payments(@Path("id") id: String): RepoResult<List<LoanInvoice>>
}

/**
 * Asks the bank for the [loan]'s details once; a refusal is shown as [LoanDetailsEffect.Failed]. A missed payment is
 * paid on the customer's word ([payMissedPayment]).
 */
class LoanDetailsViewModel(
    private val loan: Loan,
    private val service: LoanDetailsService = createService(LoanDetailsService::class.java),
) : BaseViewModel<LoanDetailsState, LoanDetailsEffect>(LoanDetailsState(loan)) {

    init {
        viewModelScope.launch {
            loading.value = true
            when (val result = service.details(loan.id.orEmpty())) {
                is RepoResult.Success -> mutableState.value = LoanDetailsState(loan, result.data)
                is RepoResult.Error -> sendEffect(LoanDetailsEffect.Failed)
            }
            loading.value = false
        }
    }

    fun payMissedPayment() {
        viewModelScope.launch {
            loading.value = true
            when (val result = service.payMissedPayment(loan.id.orEmpty())) {
                is RepoResult.Success -> {
                    mutableState.value = LoanDetailsState(loan, result.data)
                    sendEffect(LoanDetailsEffect.Paid)
                }
                is RepoResult.Error -> (result.errorMessages as? RemoteErrorMessages).let { errors ->
                    sendEffect(LoanDetailsEffect.PaymentRefused(errors?.generalErrors?.firstOrNull()?.message ?: errors?.fieldErrors?.firstOrNull()?.message))
                }
            }
            loading.value = false
        }
    }
}

sealed interface LoanDetailsEffect {
    data object Failed : LoanDetailsEffect

    data object Paid : LoanDetailsEffect

    /** The bank refused the payment, in its words where it gave them. */
    data class PaymentRefused(val message: String?) : LoanDetailsEffect
}
