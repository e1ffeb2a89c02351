package se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Url
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.TransactionDetails

/** The registered payments and transfers, not yet made. */
data class RegisteredPaymentsResponse(val payments: List<TransactionDetails> = emptyList())

/** The bank's list of registered (or rejected) payments, on the profile's link. */
interface FuturePaymentService {
    @GET
    suspend fun getRegisteredPayments(@Url link: String): RepoResult<RegisteredPaymentsResponse>
}

/** The upcoming (or rejected) payments and transfers: fetched from the bank each time [load] is called. */
class FuturePaymentListViewModel(
    private val service: FuturePaymentService = createService(FuturePaymentService::class.java),
) : ViewModel() {

    val payments = MutableLiveData<List<TransactionDetails>>()
    val errors = MutableLiveData<ErrorMessages>()

    /** Fetches the payments on the profile's link [linkName] ("PaymentRegistered", "PaymentRejected"). */
    fun load(linkName: String = "PaymentRegistered") {
        val link = TdeLinkProvider.getLink(linkName)?.url ?: return
        viewModelScope.launch {
            when (val result = service.getRegisteredPayments(link)) {
                is RepoResult.Success -> {
                    listed.putAll(result.data.payments.associateBy { it.id })
                    payments.value = result.data.payments
                }
                is RepoResult.Error -> result.errorMessages?.let { errors.value = it }
            }
        }
    }

    companion object {
        /** The payments listed last, by id: a payment's details (FuturePaymentDetailsViewModel) are read from here. */
        internal val listed = java.util.concurrent.ConcurrentHashMap<String, TransactionDetails>()
    }
}
