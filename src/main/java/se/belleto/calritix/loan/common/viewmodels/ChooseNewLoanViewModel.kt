package se.belleto.calritix.loan.common.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.loan.common.model.NewLoanFilter

/**
 * What the bank offers this customer in new loans: whether a loan may be granted at all ([loanAvailable]), whether
 * the customer lacks the protection that the bank's own loans need ([unprotected]), the mortgage "more" offers, the
 * phone numbers, and the pages of the loans applied for on the web.
 */
class NewLoanBaseInfo(
    private val loanAvailable: Boolean = false,
    private val unprotected: Boolean? = null,
    private val increaseEligible: Boolean? = null,
    private val moveLoanInfo: String? = null,
    private val unpledgedLoanInfo: String? = null,
    private val reapplyPhone: String? = null,
    private val nibLink: String? = null,
    private val contactPhone: String? = null,
    private val solarPanelLoanUrl: String? = null,
    private val preApprovedCarLoanUrl: String? = null,
    private val carLoanUrl: String? = null,
    private val leadsFormAvailable: Boolean = false,
) {
    fun getLoanAvailable() = loanAvailable
    fun getUnprotected() = unprotected
    fun getIncreaseEligible() = increaseEligible
    fun getMoveLoanInfo() = moveLoanInfo
    fun getUnpledgedLoanInfo() = unpledgedLoanInfo
    fun getReapplyPhone() = reapplyPhone
    fun getNibLink() = nibLink
    fun getContactPhone() = contactPhone
    fun getSolarPanelLoanUrl() = solarPanelLoanUrl
    fun getPreApprovedCarLoanUrl() = preApprovedCarLoanUrl
    fun getCarLoanUrl() = carLoanUrl
    fun getLeadsFormAvailable() = leadsFormAvailable
}

/** The new loan page: [baseInfo] once the bank has answered; [showIcon] where the commitment is applied for on the web. */
data class ChooseNewLoanState(
    val baseInfo: NewLoanBaseInfo? = null,
    val showIcon: Boolean = false,
    val showFbLeadsEntry: Boolean = false,
)

interface ChooseNewLoanService {
    @GET("loans/new-loan")
    suspend fun baseInfo(): RepoResult<NewLoanBaseInfo>
}

/** Loads what the bank offers in new loans, and says whether the customer may start a loan application. */
class ChooseNewLoanViewModel(
    private val service: ChooseNewLoanService = createService(ChooseNewLoanService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _newLoanState = MutableStateFlow(ChooseNewLoanState())
    val newLoanState: StateFlow<ChooseNewLoanState> = _newLoanState

    val selectedFilter = MutableStateFlow(NewLoanFilter.ALL_LOANS)

    /** Set when the page's content changes outside a new answer from the bank; the list is drawn again. */
    val newLoanInfo = MutableLiveData<Boolean>()

    val isLoggedIn: Boolean get() = sessionStore.getSession().isLoggedIn

    /** Whether the bank may grant this customer a loan, as its last answer said. */
    val isLoanAvailable: Boolean get() = _newLoanState.value.baseInfo?.let(::isLoanAvailableFor) == true

    fun isLoanAvailableFor(info: NewLoanBaseInfo): Boolean = info.getLoanAvailable()

    /** Loads the page once; [refresh] loads it again. */
    fun loadBaseInfo() {
        if (_newLoanState.value.baseInfo == null && _viewState.value != ManagedViewState.Loading) refresh()
    }

    fun refresh() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.baseInfo()) {
                is RepoResult.Success -> {
                    val info = result.data
                    _newLoanState.value = ChooseNewLoanState(info, info.getNibLink() != null, info.getLeadsFormAvailable())
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }
}
