package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuer
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuerListResponse
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.EInvoiceEntryPoint
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.EInvoiceIssuerListFragmentDirections
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.IssuerEvent
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.IssuerState
import se.belleto.calritix.feature.paymenttransfer.extensions.showAlertDialog
import se.belleto.calritix.lib.payment.utils.ResponseState

/** The bank's answer to a subscription: the issuer whose e-invoices now come to the bank. */
data class EInvoiceSubscriptionResponse(val issuerId: String, val issuerName: String?)

/** An issuer's details: [enroll] is where the bank gives what subscribing to its e-invoices means. */
data class EInvoiceIssuerDetailsResponse(val issuer: EInvoiceIssuer, val enroll: String)

/** The last call of the issuer screens, which a retry repeats. */
enum class EInvoiceIssuerAPIOperation { SEARCH_ISSUERS, GET_ISSUER_DETAILS, GET_ENROLL_DETAILS }

interface EInvoiceIssuerService {
    @GET("payments/einvoices/issuers")
    suspend fun searchIssuers(@Query("name") name: String): RepoResult<EInvoiceIssuerListResponse>

    @GET
    suspend fun getIssuerDetails(@Url link: String): RepoResult<EInvoiceIssuerDetailsResponse>

    @GET
    suspend fun getEnrollDetails(@Url link: String): RepoResult<OfferedEInvoiceSubscription>

    @POST("payments/einvoices/issuers/{issuerId}/subscription")
    suspend fun subscribe(@Path("issuerId") issuerId: String): RepoResult<EInvoiceSubscriptionResponse>
}

/**
 * The e-invoice issuer screens' state, kept by their navigation graph: the [selectedIssuer] (from the
 * graph's "issuer" argument when the details are opened directly), and adding it: [addEInvoiceIssuerHashId]
 * is the issuer the bank now sends e-invoices from, [addErrorMessage] the bank's refusal.
 */
class EInvoiceIssuerSearchViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /** Made by the search screen's factory, which passes no saved state. */
    constructor() : this(SavedStateHandle())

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

    private val _searchResults = MutableLiveData<EInvoiceIssuerListResponse?>()
    /** The bank's issuers of the last search, shown by the issuer list. */
    val searchResults: LiveData<EInvoiceIssuerListResponse?> = _searchResults
    val issuerListResponse: LiveData<EInvoiceIssuerListResponse?> get() = searchResults

    /** The last list found, kept for the issuer list when its answer is gone. */
    var savedSearchList: List<EInvoiceIssuer>? = savedStateHandle.get<ArrayList<EInvoiceIssuer>>("savedSearchList")
        private set

    private val _requestState = MutableLiveData<ResponseState?>()
    val requestState: LiveData<ResponseState?> = _requestState

    private val _issuerState = MutableLiveData<IssuerState>()
    val issuerState: LiveData<IssuerState> = _issuerState

    private val _issuerEvent = OneShotLiveData<IssuerEvent>()
    val issuerEvent: LiveData<IssuerEvent> = _issuerEvent

    var apiOperation: EInvoiceIssuerAPIOperation? = null
        private set
    var issuerDetailsLink: String? = null
        private set
    var enrollDetailsLink: String? = null
        private set

    /** Searches the bank's e-invoice issuers by [name]. */
    fun doSearchIssuers(name: String) {
        apiOperation = EInvoiceIssuerAPIOperation.SEARCH_ISSUERS
        _requestState.value = ResponseState(isLoading = true)
        viewModelScope.launch {
            when (val result = service.searchIssuers(name)) {
                is RepoResult.Success -> {
                    _requestState.value = ResponseState()
                    savedSearchList = result.data.issuers
                    _searchResults.value = result.data
                    _searchResults.value = null
                }
                is RepoResult.Error -> _requestState.value = ResponseState(
                    errorMessage = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message,
                    isNetworkError = result.isNetworkError()
                )
            }
        }
    }

    /** A listed issuer: its details (from its [link]), then what subscribing means, then its page. */
    fun issuerClickListener(link: String?) {
        link ?: return
        issuerDetailsLink = link
        fetchIssuerDetails(link)
    }

    fun fetchIssuerDetails(link: String) {
        apiOperation = EInvoiceIssuerAPIOperation.GET_ISSUER_DETAILS
        _issuerState.value = IssuerState.Loading
        viewModelScope.launch {
            when (val result = service.getIssuerDetails(link)) {
                is RepoResult.Success -> {
                    selectedIssuer.value = result.data.issuer
                    enrollDetailsLink = result.data.enroll
                    fetchEnrollDetails(result.data.enroll)
                }
                is RepoResult.Error -> _issuerState.value = IssuerState.Error
            }
        }
    }

    /** Where the search was opened from, which the issuer's details go back to (the search screen tells it). */
    var entryPoint = EInvoiceEntryPoint.PAYMENT_CONFIRMATION

    fun fetchEnrollDetails(link: String) {
        apiOperation = EInvoiceIssuerAPIOperation.GET_ENROLL_DETAILS
        _issuerState.value = IssuerState.Loading
        viewModelScope.launch {
            when (val result = service.getEnrollDetails(link)) {
                is RepoResult.Success -> {
                    _issuerState.value = IssuerState.Done
                    _issuerEvent.send(IssuerEvent.NavigateEvent(
                        EInvoiceIssuerListFragmentDirections.ToNavGraphEInvoiceIssuerDetails(
                            result.data, entryPoint
                        )
                    ))
                }
                is RepoResult.Error -> _issuerState.value = IssuerState.Error
            }
        }
    }

    /** The issuer list's "Lägg till företag": a new search. */
    fun addNewIssuerListener() {
        _issuerEvent.send(IssuerEvent.NavigateEvent(ActionOnlyNavDirections(R.id.toEInvoiceIssuerSearchFragment)))
    }

    /** Asks whether to leave the issuers; yes goes back to where they were opened from. */
    fun showCancelDialog(fragment: Fragment) {
        fragment.parentFragmentManager.setFragmentResultListener("dialogCancelIssuers", fragment.viewLifecycleOwner) { _, result ->
            if (result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) {
                fragment.findNavController().popBackStack(R.id.nav_graph_einvoice_issuers_mvp3_redesign, true)
            }
        }
        showAlertDialog(
            "dialogCancelIssuers",
            R.string.ptr_einvoice_issuer_cancel_dialog_title,
            R.string.ptr_einvoice_issuer_cancel_dialog_message,
            R.string.generic_yes,
            fragmentManager = fragment.parentFragmentManager
        )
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

/** An event the screen acts on once: a screen that comes back does not get it again. */
private class OneShotLiveData<T : Any> : MutableLiveData<T>() {
    private var pending = false

    override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) {
        super.observe(owner) { value ->
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }

    fun send(event: T) {
        pending = true
        value = event
    }
}
