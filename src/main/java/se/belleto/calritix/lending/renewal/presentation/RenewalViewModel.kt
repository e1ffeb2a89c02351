package se.belleto.calritix.lending.renewal.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.interestrates.domain.model.InterestRateDetails
import se.belleto.calritix.lending.interestrates.presentation.InterestRatesService
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

interface RenewalService {
    /** Renews the loan's terms with the fixing period chosen; the answer is the loan's details after it. */
    @POST("loans/details/{id}/renewal")
    suspend fun renew(@Path("id") id: String, @Body request: RenewalRequest): RepoResult<LoanDetailResponse>
}

data class RenewalRequest(val fixedInterestPeriod: String)

/** The loan's details and the fixing periods the bank lists now (null until they are had). */
data class RenewalState(val response: LoanDetailResponse, val periods: List<InterestRateDetails>? = null)

sealed interface RenewalEffect {
    /** The bank refused the renewal, in its words where it gave them. */
    data class Refused(val message: String?) : RenewalEffect
}

/**
 * The renewal of a loan's terms (the loan details' renewal notice and "Ändra villkor"): the fixing periods with a
 * listed rate, one of which is chosen ([renew]); a change already under way is shown as it is.
 */
class RenewalViewModel(
    response: LoanDetailResponse,
    private val service: RenewalService = createService(RenewalService::class.java),
    rates: InterestRatesService = createService(InterestRatesService::class.java),
) : BaseViewModel<RenewalState, RenewalEffect>(RenewalState(response)) {

    init {
        viewModelScope.launch {
            loading.value = true
            val listed = (rates.interestRates() as? RepoResult.Success)?.data?.listed.orEmpty()
            mutableState.value = mutableState.value?.copy(periods = listed.filter { it.rate != null })
            loading.value = false
        }
    }

    fun renew(period: InterestRateDetails) {
        val loanId = state.value?.response?.loan?.id ?: return
        viewModelScope.launch {
            loading.value = true
            when (val result = service.renew(loanId, RenewalRequest(period.duration))) {
                is RepoResult.Success -> mutableState.value = mutableState.value?.copy(response = result.data)
                is RepoResult.Error -> (result.errorMessages as? RemoteErrorMessages).let { errors ->
                    sendEffect(RenewalEffect.Refused(errors?.generalErrors?.firstOrNull()?.message ?: errors?.fieldErrors?.firstOrNull()?.message))
                }
            }
            loading.value = false
        }
    }
}
