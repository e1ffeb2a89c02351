package se.belleto.calritix.lending.interestrates.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.lending.interestrates.domain.model.InterestRate
import se.belleto.calritix.lending.interestrates.domain.model.InterestRateDetails

/**
 * The bank's rates: [listed] since [listedSince] (as the bank words it), [average] of the month
 * [averageMonth] ("2026-11"), and [link] to its page about them.
 */
data class InterestRatesResponse(
    val listed: List<InterestRateDetails> = emptyList(),
    val average: List<InterestRateDetails> = emptyList(),
    val averageMonth: String? = null,
    val listedSince: String? = null,
    val link: String? = null,
)

interface InterestRatesService {
    @GET("loans/interest-rates")
    suspend fun interestRates(): RepoResult<InterestRatesResponse>
}

/** Loads the bank's mortgage rates once; a failed request shows that the rates cannot be shown. */
class InterestRatesViewModel(
    private val service: InterestRatesService = createService(InterestRatesService::class.java),
) : ViewModel() {

    /** Null until the bank has answered. */
    private val _state = MutableStateFlow<InterestRatesState?>(null)
    val state: StateFlow<InterestRatesState?> = _state

    init {
        viewModelScope.launch {
            _state.value = when (val result = service.interestRates()) {
                is RepoResult.Success -> with(result.data) {
                    val averageDate = DateTimeUtil.parseDate(averageMonth, null, DateTimeUtil.DateTimeFormat("yyyy-MM"))
                    InterestRatesState(InterestRate(listed, average, averageDate, listedSince), false, link)
                }
                is RepoResult.Error -> InterestRatesState(hasNoRates = true)
            }
        }
    }
}
