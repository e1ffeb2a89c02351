package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteFieldError
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.common.stripAmountSeparators
import se.belleto.calritix.feature.accountmanager.model.Account
import se.belleto.calritix.feature.accountmanager.model.InterestFixingPeriod
import se.belleto.calritix.feature.accountmanager.model.OpenSavingsAccountResponse
import se.belleto.calritix.feature.accountmanager.model.RegisterAccountResponse
import se.belleto.calritix.feature.accountmanager.model.TermDetails
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.OpenAccountErrorField
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.feature.accountmanager.service.OpenFixedRateAccountRequest

/**
 * What the customer has chosen for the new fixed-rate account: its name, the product's name, the
 * account the money comes from and the one the interest goes to, the amount and the binding period.
 */
data class SelectedAccountData(
    val accountName: String? = null,
    val accountTitle: String? = null,
    @JvmField val fromAccount: Account? = null,
    val yieldAccount: Account? = null,
    val amount: String? = null,
    @JvmField val interestFixingPeriod: InterestFixingPeriod? = null,
)

/** The three approvals of the verify step, and whether the missing ones are shown as an error. */
data class ApprovedTermsData(
    val checkbox1Accepted: Boolean = false,
    val checkbox2Accepted: Boolean = false,
    val checkbox3Accepted: Boolean = false,
    val showError: Boolean = false,
)

/** The approvals of the verify step, in the order they are shown. */
enum class Terms { DEPOSIT_INSURANCE, DEPOSIT_GUARANTEE, GENERAL }

/** The bank approved the opening before the customer's answers about the account were asked. */
object OnOpenFixedRateApprovalSuccess

/**
 * Opening a fixed-rate account, shared by the screens of its graph: the binding period, the accounts
 * and the amount are chosen, the bank registers the opening when the account is named, and the
 * approved terms are signed. [handle] holds the graph's argument "productName", the product opened.
 */
class OpenFixedRateAccountViewModel(private val handle: SavedStateHandle) : ViewModel(), ManagedViewModel {

    private val service = createService(AccountManagerService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val selectedAccountState = MutableStateFlow(SelectedAccountData(accountTitle = handle["productName"]))
    val selectedAccountFlow: StateFlow<SelectedAccountData> = selectedAccountState

    var selectedAccountData: SelectedAccountData
        get() = selectedAccountState.value
        set(value) {
            selectedAccountState.value = value
        }

    private val _failures = MutableLiveData<String?>()

    /** Why the bank does not offer the account, shown above the form. */
    val failures: LiveData<String?> = _failures

    private val _bankAccounts = MutableLiveData<List<Account>>(emptyList())
    val bankAccounts: LiveData<List<Account>> = _bankAccounts

    private val _periods = MutableLiveData<List<InterestFixingPeriod>>(emptyList())
    val periods: LiveData<List<InterestFixingPeriod>> = _periods

    private val _accountPickerEvent = MutableLiveData(false)

    /** True once, when the account is registered and the customer's answers about it are to be asked. */
    val accountPickerEvent: LiveData<Boolean> = _accountPickerEvent

    @JvmField
    val openAccountResponse = MutableLiveData<OpenSavingsAccountResponse?>()

    private val _termDetails = MutableLiveData<TermDetails>()
    val termDetails: LiveData<TermDetails> = _termDetails

    var consentState = ApprovedTermsData()
        private set

    /** Set when approve is tapped before every approval is given. */
    @JvmField
    var showConsentErrors = false

    private val _agreementApproval = MutableLiveData(ApprovedTermsData())
    val agreementApproval: LiveData<ApprovedTermsData> = _agreementApproval

    /**
     * The bank's approval of the opening before the customer's answers about the account are asked.
     * This flow asks them before the verify step, so nothing is posted here.
     */
    val approvalState: LiveData<OnOpenFixedRateApprovalSuccess> = MutableLiveData()

    private val _progress = MutableLiveData(false)
    val progress: LiveData<Boolean> = _progress

    private val signLinks = Channel<Link>(Channel.BUFFERED)

    /** The link of the opening to sign, once approve is tapped with every approval given. */
    val signLink: Flow<Link> = signLinks.receiveAsFlow()

    private val registerAccountResponses = Channel<RegisterAccountResponse>(Channel.BUFFERED)

    /** How the signed opening ended. */
    val registerAccountResponse: Flow<RegisterAccountResponse> = registerAccountResponses.receiveAsFlow()

    init {
        reload()
    }

    /** Fetches the binding periods and accounts the bank offers. */
    fun reload() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.fetchFixedRateOffer()) {
                is RepoResult.Success -> {
                    _bankAccounts.value = result.data.accounts.orEmpty()
                    _periods.value = result.data.periods.orEmpty()
                    _failures.value = null
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    private fun onError(error: RepoResult.Error<*>) {
        val remote = error.errorMessages as? RemoteErrorMessages
        _failures.value = remote?.generalErrors?.firstOrNull()?.message
        _viewState.value = ManagedViewState.Error(
            errors = remote?.generalErrors.orEmpty(),
            showDialog = error.isNetworkError(),
            fieldErrors = remote?.fieldErrors.orEmpty(),
        )
    }

    fun updateSelectedAccountData(data: SelectedAccountData) {
        selectedAccountData = data
    }

    /** The amount typed on the first step, without its separators. */
    fun onAmountChanged() {
        selectedAccountData = selectedAccountData.copy(amount = selectedAccountData.amount?.stripAmountSeparators())
    }

    fun onPeriodSelected(bundle: Bundle) {
        selectedAccountData = selectedAccountData.copy(interestFixingPeriod = bundle.read("extraSelectedPeriod"))
    }

    fun onFromAccountSelected(bundle: Bundle) {
        selectedAccountData = selectedAccountData.copy(fromAccount = bundle.read("extraSelectedAccount"))
    }

    /** The yield account chosen on the account details step. */
    fun onAccountSelected(bundle: Bundle) {
        selectedAccountData = selectedAccountData.copy(yieldAccount = bundle.read("extraSelectedAccount"))
    }

    private inline fun <reified T : android.os.Parcelable> Bundle.read(key: String): T? =
        BundleCompat.getParcelable(this, key, T::class.java)

    fun setAccountName(name: String) {
        if (name != selectedAccountData.accountName) selectedAccountData = selectedAccountData.copy(accountName = name)
    }

    /**
     * The account details step's continue: with a name and a yield account, the bank registers the
     * opening (checking the name, the amount and how many such accounts the customer holds); once it
     * is registered the customer's answers about the account are asked.
     */
    fun validateAccountDetails() {
        val data = selectedAccountData
        val fieldErrors = listOfNotNull(
            RemoteFieldError(OpenAccountErrorField.NAME.field, message = ResourcesUtil.getString(R.string.ptr_account_name_empty_error))
                .takeIf { data.accountName.isNullOrBlank() },
        )
        if (fieldErrors.isNotEmpty() || data.yieldAccount == null) {
            val errors = listOfNotNull(
                RemoteGeneralError(message = ResourcesUtil.getString(R.string.ptr_yield_account_empty_error)).takeIf { data.yieldAccount == null }
            )
            _viewState.value = ManagedViewState.Error(errors = errors, fieldErrors = fieldErrors)
            return
        }
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val request = OpenFixedRateAccountRequest(
                data.accountName, data.amount, data.interestFixingPeriod?.id, data.fromAccount?.id, data.yieldAccount.id
            )
            when (val result = service.registerFixedRateAccount(request)) {
                is RepoResult.Success -> {
                    openAccountResponse.value = result.data
                    _termDetails.value = TermDetails(result.data.terms)
                    _viewState.value = ManagedViewState.Success
                    // Delivered once to the screen that is shown; a screen made again later is not sent it anew.
                    _accountPickerEvent.value = true
                    _accountPickerEvent.value = false
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    fun onTermsCheckedChanged(terms: Terms, checked: Boolean) {
        consentState = when (terms) {
            Terms.DEPOSIT_INSURANCE -> consentState.copy(checkbox1Accepted = checked)
            Terms.DEPOSIT_GUARANTEE -> consentState.copy(checkbox2Accepted = checked)
            Terms.GENERAL -> consentState.copy(checkbox3Accepted = checked)
        }
        updateConsentState()
    }

    /** Shows the approvals; their error only while one is missing after approve was tapped. */
    fun updateConsentState() {
        consentState = consentState.copy(
            showError = showConsentErrors &&
                !(consentState.checkbox1Accepted && consentState.checkbox2Accepted && consentState.checkbox3Accepted)
        )
        _agreementApproval.value = consentState
    }

    /** Signs the registered opening at [link]. */
    fun sign(link: Link?) {
        link?.let { signLinks.trySend(it) }
    }

    /** The signing ended with [resultCode]; a signed opening is read back from the bank. */
    fun onSigned(resultCode: Int) {
        val id = openAccountResponse.value?.id ?: return
        if (resultCode != Activity.RESULT_OK) return
        _progress.value = true
        viewModelScope.launch {
            val result = service.fetchFixedRateAccountResult(id)
            _progress.value = false
            when (result) {
                is RepoResult.Success -> registerAccountResponses.send(result.data)
                is RepoResult.Error -> onError(result)
            }
        }
    }

    fun onCloseClicked() = reset()

    /** Starts the flow over: nothing chosen, registered or approved. */
    fun reset() {
        selectedAccountData = SelectedAccountData(accountTitle = handle["productName"])
        openAccountResponse.value = null
        consentState = ApprovedTermsData()
        showConsentErrors = false
        _agreementApproval.value = consentState
        _viewState.value = ManagedViewState.Success
    }

    fun finishFlow() = reset()

    /** The answers about the account were not given: the account is not opened. */
    fun onFlowInterrupted() {
        _viewState.value = ManagedViewState.Error(
            errors = listOf(RemoteGeneralError(message = ResourcesUtil.getString(R.string.ptr_open_account_interrupted_error)))
        )
    }

    /** The accounts are fetched again, for a picker opened anew. */
    fun resetAccountList() = reload()

    fun resetViewState() {
        _viewState.value = ManagedViewState.Success
    }
}
