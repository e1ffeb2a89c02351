package se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** One month ("2027-01") of the upcoming payments and transfers: how many and their sum. */
data class PaymentMonth(val month: String, val count: Int, val amount: BigDecimal, val currency: String?)

data class PaymentMonthsResponse(val months: List<PaymentMonth> = emptyList())

interface PaymentMonthsService {
    @GET("payments/months")
    suspend fun getMonths(): RepoResult<PaymentMonthsResponse>
}

/** The months in which the customer's upcoming payments and transfers fall, first month first. */
class MonthsOverviewViewModel(
    private val service: PaymentMonthsService = createService(PaymentMonthsService::class.java),
) : ViewModel() {

    val months = MutableLiveData<List<PaymentMonth>>()

    init {
        viewModelScope.launch {
            (service.getMonths() as? RepoResult.Success)?.let { months.value = it.data.months }
        }
    }
}
