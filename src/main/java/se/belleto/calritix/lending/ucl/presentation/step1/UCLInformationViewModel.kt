package se.belleto.calritix.lending.ucl.presentation.step1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.domain.model.UCLCalculationSimulation

/** The amounts (kronor) and the longest repayment time (years) the bank lends. */
data class MinMaxAvailable(val minAmount: Int = 0, val maxAmount: Int = 0, val maxYears: Int = 0)

interface UCLLoanTermsService {
    @GET("ucl/loan-terms")
    suspend fun loanTerms(): RepoResult<MinMaxAvailable>

    @GET("ucl/calculation")
    suspend fun calculation(@Query("loanAmount") amount: Int, @Query("repaymentYears") years: Int): RepoResult<UCLCalculationSimulation>
}

/** The loan terms of the loan information step, null until loaded, and the bank's calculation example for the loan chosen. */
class UCLInformationViewModel(
    private val service: UCLLoanTermsService = createService(UCLLoanTermsService::class.java),
) : ViewModel() {

    private val _terms = MutableLiveData<MinMaxAvailable?>()
    val terms: LiveData<MinMaxAvailable?> = _terms

    private val _simulation = MutableLiveData<UCLCalculationSimulation?>()
    val simulation: LiveData<UCLCalculationSimulation?> = _simulation
    private var simulating: Job? = null

    init {
        viewModelScope.launch { _terms.value = (service.loanTerms() as? RepoResult.Success)?.data }
    }

    /** True when [amount] is a whole number of kronor the bank lends. */
    fun isAmountAllowed(amount: Int?): Boolean {
        val terms = _terms.value ?: return false
        return amount != null && amount in terms.minAmount..terms.maxAmount
    }

    /** Asks the bank's calculation example for [amount] kr over [years] years; none while the loan is not one the bank lends. */
    fun simulate(amount: Int?, years: Int?) {
        simulating?.cancel()
        _simulation.value = null
        if (amount == null || years == null || !isAmountAllowed(amount) || years > (_terms.value?.maxYears ?: 0)) return
        simulating = viewModelScope.launch {
            _simulation.value = (service.calculation(amount, years) as? RepoResult.Success)?.data
        }
    }
}
