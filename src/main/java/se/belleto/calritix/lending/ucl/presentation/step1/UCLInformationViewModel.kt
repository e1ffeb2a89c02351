package se.belleto.calritix.lending.ucl.presentation.step1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** The amounts (kronor) and the longest repayment time (years) the bank lends. */
data class MinMaxAvailable(val minAmount: Int = 0, val maxAmount: Int = 0, val maxYears: Int = 0)

interface UCLLoanTermsService {
    @GET("ucl/loan-terms")
    suspend fun loanTerms(): RepoResult<MinMaxAvailable>
}

/** The loan terms of the loan information step, null until loaded. */
class UCLInformationViewModel(
    private val service: UCLLoanTermsService = createService(UCLLoanTermsService::class.java),
) : ViewModel() {

    private val _terms = MutableLiveData<MinMaxAvailable?>()
    val terms: LiveData<MinMaxAvailable?> = _terms

    init {
        viewModelScope.launch { _terms.value = (service.loanTerms() as? RepoResult.Success)?.data }
    }

    /** True when [amount] is a whole number of kronor the bank lends. */
    fun isAmountAllowed(amount: Int?): Boolean {
        val terms = _terms.value ?: return false
        return amount != null && amount in terms.minAmount..terms.maxAmount
    }
}
