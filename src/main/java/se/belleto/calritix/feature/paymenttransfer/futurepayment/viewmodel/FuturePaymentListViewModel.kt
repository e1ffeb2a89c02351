package se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Url
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FuturePaymentAccount
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FuturePaymentOverViewData
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FutureTransfer
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FutureTransferDestination
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.TransactionDetails

/** The registered payments and transfers, not yet made. */
data class RegisteredPaymentsResponse(val payments: List<TransactionDetails> = emptyList())

/** The bank's list of registered (or rejected) payments, on the profile's link. */
interface FuturePaymentService {
    @GET
    suspend fun getRegisteredPayments(@Url link: String): RepoResult<RegisteredPaymentsResponse>
}

/**
 * The upcoming (or rejected) payments and transfers: fetched from the bank each time [load] is called, all of them
 * ([payments]) and, for the list, those paid from the account [accountId] (with [clearingNumber]; every account when
 * null) grouped per account with their sums ([overview]) and their [total]. Feedback on the list is asked for
 * ([canFeedback]) once it shows upcoming payments.
 */
class FuturePaymentListViewModel(
    private val accountId: String? = null,
    private val clearingNumber: String? = null,
    private val service: FuturePaymentService = createService(FuturePaymentService::class.java),
) : ViewModel(), ManagedViewModel {

    val payments = MutableLiveData<List<TransactionDetails>>()
    val errors = MutableLiveData<ErrorMessages>()
    val overview = MutableLiveData<List<FuturePaymentOverViewData>>()
    val total = MutableLiveData<String>()
    val canFeedback = MutableLiveData<Boolean>()

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    /** Fetches the payments on the profile's link [linkName] ("PaymentRegistered", "PaymentRejected"). */
    fun load(linkName: String = "PaymentRegistered") {
        val link = TdeLinkProvider.getLink(linkName)?.url ?: return
        if (overview.value == null) _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getRegisteredPayments(link)) {
                is RepoResult.Success -> {
                    listed.putAll(result.data.payments.associateBy { it.id })
                    payments.value = result.data.payments
                    show(result.data.payments.filter(::isOfTheAccount))
                    canFeedback.value = linkName == "PaymentRegistered" && result.data.payments.isNotEmpty()
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> {
                    _viewState.value = if (result.isNetworkError()) ManagedViewState.Error(showDialog = true) else ManagedViewState.Success
                    result.errorMessages?.takeUnless { result.isNetworkError() }?.let { errors.value = it }
                }
            }
        }
    }

    private fun isOfTheAccount(payment: TransactionDetails): Boolean {
        val account = payment.fromAccount
        return (accountId == null || account?.accountNumber.digits() == accountId.digits()) &&
            (clearingNumber == null || account?.clearingNumber.digits() == clearingNumber.digits())
    }

    private fun show(shown: List<TransactionDetails>) {
        // The total first: the list shows it when the groups come.
        total.value = formatted(shown.sumOf { it.amount?.toDoubleOrNull() ?: 0.0 })
        overview.value = shown.groupBy { it.fromAccountId }.values.map { group ->
            val account = group.first().fromAccount
            FuturePaymentOverViewData(
                account = FuturePaymentAccount(
                    account?.name,
                    listOfNotNull(account?.clearingNumber, account?.accountNumber).joinToString(", ").ifEmpty { null },
                ),
                transfers = group.map { payment ->
                    val to = FuturePaymentAccount(payment.recipientName, payment.recipientAccount)
                    FutureTransfer(
                        id = payment.id,
                        type = if (payment.type == "BILL") "PAYMENT" else "TRANSFER",
                        payee = to.takeIf { payment.type == "BILL" },
                        transfer = FutureTransferDestination(to).takeIf { payment.type != "BILL" },
                        transferDate = payment.dueDate.orEmpty(),
                        frequency = payment.periodicity ?: "NONE",
                        amount = formatted(payment.amount?.toDoubleOrNull() ?: 0.0),
                    )
                },
                total = formatted(group.sumOf { it.amount?.toDoubleOrNull() ?: 0.0 }),
            )
        }
    }

    private fun formatted(amount: Double): String = Convert.formattedNumberWithTwoDecimals(amount)

    private fun String?.digits(): String = orEmpty().filter(Char::isDigit)

    companion object {
        /** The payments listed last, by id: a payment's details (FuturePaymentDetailsViewModel) are read from here. */
        internal val listed = java.util.concurrent.ConcurrentHashMap<String, TransactionDetails>()
    }
}
