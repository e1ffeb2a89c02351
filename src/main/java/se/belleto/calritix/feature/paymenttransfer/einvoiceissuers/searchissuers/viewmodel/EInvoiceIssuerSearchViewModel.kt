package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuer

/** The bank's answer to a subscription: the issuer whose e-invoices now come to the bank. */
data class EInvoiceSubscriptionResponse(val issuerId: String, val issuerName: String?)

interface EInvoiceIssuerService {
    @POST("payments/einvoices/issuers/{issuerId}/subscription")
    suspend fun subscribe(@Path("issuerId") issuerId: String): RepoResult<EInvoiceSubscriptionResponse>
}

/**
 * The e-invoice issuer screens' state, kept by their navigation graph: the [selectedIssuer] (from the
 * graph's "issuer" argument when the details are opened directly), and adding it: [addEInvoiceIssuerHashId]
 * is the issuer the bank now sends e-invoices from, [addErrorMessage] the bank's refusal.
 */
class EInvoiceIssuerSearchViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val service: EInvoiceIssuerService = createService(EInvoiceIssuerService::class.java)

    val selectedIndex = MutableLiveData<Int?>()
    val selectedIssuer = MutableLiveData<EInvoiceIssuer?>(savedStateHandle.get<EInvoiceIssuer>("issuer"))

    private val _addEInvoiceIssuerHashId = MutableLiveData<String?>()
    val addEInvoiceIssuerHashId: LiveData<String?> = _addEInvoiceIssuerHashId

    private val _addErrorMessage = MutableLiveData<String?>()
    val addErrorMessage: LiveData<String?> = _addErrorMessage

    /** Asks the bank to send the selected issuer's e-invoices to the customer. */
    fun addEInvoiceIssuer() {
        val issuer = selectedIssuer.value ?: return
        viewModelScope.launch {
            when (val result = service.subscribe(issuer.id)) {
                is RepoResult.Success -> {
                    _addErrorMessage.value = null
                    _addEInvoiceIssuerHashId.value = result.data.issuerId
                }
                is RepoResult.Error -> _addErrorMessage.value =
                    (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message.orEmpty()
            }
        }
    }

    fun resetAddEInvoiceIssuerHashId() {
        _addEInvoiceIssuerHashId.value = null
    }

    fun resetSelectedView() {
        selectedIndex.value = null
        selectedIssuer.value = null
    }

    /** The issuer's own page; the bank gives none for these issuers, so nothing opens. */
    fun openExternalBrowser() = Unit
}
