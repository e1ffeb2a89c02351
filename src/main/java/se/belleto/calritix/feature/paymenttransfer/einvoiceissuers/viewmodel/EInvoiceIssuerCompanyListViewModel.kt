package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoicePayee

/** The bank's overview of the customer's e-invoice companies, "yes to all e-invoices" and whether automatic payment is offered. */
data class EInvoiceIssuerOverviewResponse(
    val payees: List<EInvoicePayee> = emptyList(),
    val yesToAllStatus: String? = null,
    val autoPaymentAvailable: Boolean = false,
)

interface EInvoiceIssuerOverviewService {
    @GET("payments/einvoices/payees")
    suspend fun overview(): RepoResult<EInvoiceIssuerOverviewResponse>
}

/** What the e-invoice issuers' home and its tabs ask of their view model. */
sealed class EInvoiceIssuerCompaniesAction {
    object FetchEInvoiceIssuerOverviewDetails : EInvoiceIssuerCompaniesAction()
}

/** The home's state: loading, the bank's [overview] or its refusal ([errorMessage]). */
data class EInvoiceIssuerCompaniesState(
    val isLoading: Boolean = false,
    val overview: EInvoiceIssuerOverviewResponse? = null,
    val errorMessage: String? = null,
)

/** The e-invoice issuers' home's view model, shared by its tabs: the companies and services the bank lists. */
class EInvoiceIssuerCompanyListViewModel : ViewModel() {

    private val service = createService(EInvoiceIssuerOverviewService::class.java)

    private val _state = MutableStateFlow(EInvoiceIssuerCompaniesState())
    val state: StateFlow<EInvoiceIssuerCompaniesState> = _state

    private val _autoPaymentState = MutableStateFlow(false)
    /** Whether the bank offers automatic payment of e-invoices: the home shows its services tab then. */
    val autoPaymentState: StateFlow<Boolean> = _autoPaymentState

    init {
        executeAction(EInvoiceIssuerCompaniesAction.FetchEInvoiceIssuerOverviewDetails)
    }

    fun executeAction(action: EInvoiceIssuerCompaniesAction) {
        when (action) {
            EInvoiceIssuerCompaniesAction.FetchEInvoiceIssuerOverviewDetails -> fetch()
        }
    }

    private fun fetch() {
        _state.value = _state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = service.overview()) {
                is RepoResult.Success -> {
                    _state.value = EInvoiceIssuerCompaniesState(overview = result.data)
                    _autoPaymentState.value = result.data.autoPaymentAvailable
                }
                is RepoResult.Error -> _state.value = EInvoiceIssuerCompaniesState(
                    errorMessage = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message.orEmpty()
                )
            }
        }
    }
}
