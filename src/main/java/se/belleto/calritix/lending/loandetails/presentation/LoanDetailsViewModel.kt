package se.belleto.calritix.lending.loandetails.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

interface LoanDetailsService {
    @GET("loans/details/{id}")
    suspend fun details(@Path("id") id: String): RepoResult<LoanDetailResponse>
}

/** Asks the bank for the [loan]'s details once; a refusal is shown as [LoanDetailsEffect.Failed]. */
class LoanDetailsViewModel(
    loan: Loan,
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
}

sealed interface LoanDetailsEffect {
    data object Failed : LoanDetailsEffect
}
