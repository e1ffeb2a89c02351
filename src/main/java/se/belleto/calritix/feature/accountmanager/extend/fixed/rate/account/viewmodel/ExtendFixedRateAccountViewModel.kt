package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event.ExtendFixedRateSettingsEvent
import se.belleto.calritix.feature.accountmanager.model.Account
import se.belleto.calritix.feature.accountmanager.model.InterestFixingPeriod
import se.belleto.calritix.feature.accountmanager.model.TermDetails
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.feature.accountmanager.service.ExtendFixedRateAccountRequest
import se.belleto.calritix.feature.accountmanager.service.ExtendFixedRateAccountResult
import se.belleto.calritix.feature.accountmanager.usecase.ExtendFixedTermAccountInformation

/** Why no account is listed for extension: none may be extended now, or the customer may extend none. */
enum class ExtendFixedRateAccountInformationMessageType { NONE, NO_ACCOUNT, RESTRICTED }

/** The choice step: the fixed-rate accounts that may be extended and the one chosen ([selectedAccountId]). */
data class ExtendFixedTermAccountData(
    val customName: String? = null,
    val messageType: ExtendFixedRateAccountInformationMessageType = ExtendFixedRateAccountInformationMessageType.NONE,
    val accounts: List<Account> = emptyList(),
    val selectedAccountId: String? = null,
)

/**
 * The settings step: the chosen account as the bank describes it, the new binding period and the yield
 * account, and which of the two is missing after continue was tapped.
 */
data class ExtendFixedRateAccountSelectedData(
    val accountInformation: ExtendFixedTermAccountInformation? = null,
    val interestFixingPeriod: InterestFixingPeriod? = null,
    val account: Account? = null,
    val interestRateError: Boolean = false,
    val yieldAccountError: Boolean = false,
    val showBottomSection: Boolean = false,
)

/** The approvals of the verify step and the terms they are given on. */
data class ExtendFixedRateAccountTermsState(
    val firstChecked: Boolean = false,
    val secondChecked: Boolean = false,
    val thirdChecked: Boolean = false,
    val termDetails: TermDetails = TermDetails(),
)

/** Where a screen reader is taken when continue finds a choice missing. */
sealed class ExtendedFixedRateAccountAccessibilityFocusEvent {
    object FocusOnInterestRate : ExtendedFixedRateAccountAccessibilityFocusEvent()
    object FocusOnYieldAccount : ExtendedFixedRateAccountAccessibilityFocusEvent()
}

/**
 * Extending a fixed-rate account, shared by the screens of its graph: the account is chosen among those
 * the bank lets the customer extend, its new binding period and yield account are chosen from the bank's
 * offer for it, and the approved extension is registered at the bank.
 */
class ExtendFixedRateAccountViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(AccountManagerService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val mutableState = MutableStateFlow(ExtendFixedTermAccountData())
    val state: StateFlow<ExtendFixedTermAccountData> = mutableState

    /** Asked by the choice step's continue: whether an account is chosen. */
    val selectedAccount = MutableLiveData<Boolean>()

    /** True while the settings step is to be opened, for the chosen account's offer. */
    val navigateToSettings = MutableLiveData(false)

    /** The binding period picker, asked for by the choice step. */
    val openPickerEvent: LiveData<Unit> = MutableLiveData()

    /** The flow is to close. */
    val closeEvent: LiveData<Unit> = MutableLiveData()

    private val selectedDataFlow = MutableStateFlow(ExtendFixedRateAccountSelectedData())
    val selectedDataState: StateFlow<ExtendFixedRateAccountSelectedData> = selectedDataFlow
    val selectedData: ExtendFixedRateAccountSelectedData get() = selectedDataFlow.value

    private val _periods = MutableLiveData<List<InterestFixingPeriod>>(emptyList())
    val periods: LiveData<List<InterestFixingPeriod>> = _periods

    private val _yieldAccounts = MutableLiveData<List<Account>>(emptyList())
    val yieldAccounts: LiveData<List<Account>> = _yieldAccounts

    private val eventChannel = Channel<ExtendFixedRateSettingsEvent>(Channel.BUFFERED)
    val events: Flow<ExtendFixedRateSettingsEvent> = eventChannel.receiveAsFlow()

    private val focusChannel = Channel<ExtendedFixedRateAccountAccessibilityFocusEvent>(Channel.BUFFERED)
    val focusEvents: Flow<ExtendedFixedRateAccountAccessibilityFocusEvent> = focusChannel.receiveAsFlow()

    val mutableTermsState = MutableStateFlow(ExtendFixedRateAccountTermsState())
    val termsState: StateFlow<ExtendFixedRateAccountTermsState> = mutableTermsState

    private val completed = Channel<ExtendFixedRateAccountResult>(Channel.BUFFERED)

    /** The extension the bank registered. */
    val completedData: Flow<ExtendFixedRateAccountResult> = completed.receiveAsFlow()

    private val _uiEvents = MutableLiveData<ManagedViewState>()

    /** The verify step's approval: running, done, or refused by the bank. */
    val uiEvents: LiveData<ManagedViewState> = _uiEvents

    private val selectionObserver = Observer<Boolean> { chosen -> if (chosen) loadOffer() }

    init {
        selectedAccount.observeForever(selectionObserver)
        refresh()
    }

    override fun onCleared() {
        selectedAccount.removeObserver(selectionObserver)
    }

    /** Fetches the fixed-rate accounts that may be extended; a single one is chosen at once. */
    fun refresh() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.fetchExtendableFixedRateAccounts()) {
                is RepoResult.Success -> {
                    val accounts = result.data.accounts.orEmpty()
                    mutableState.value = ExtendFixedTermAccountData(
                        customName = result.data.customName,
                        messageType = if (accounts.isEmpty()) ExtendFixedRateAccountInformationMessageType.NO_ACCOUNT
                        else ExtendFixedRateAccountInformationMessageType.NONE,
                        accounts = accounts,
                        selectedAccountId = accounts.singleOrNull()?.id,
                    )
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> if (result.isNetworkError()) onError(result) else {
                    mutableState.value = ExtendFixedTermAccountData(messageType = ExtendFixedRateAccountInformationMessageType.RESTRICTED)
                    _viewState.value = ManagedViewState.Success
                }
            }
        }
    }

    fun onRetry() = refresh()

    fun selectAccount(account: Account) {
        mutableState.value = mutableState.value.copy(selectedAccountId = account.id)
    }

    /** The bank's offer for the chosen account: its terms today, the binding periods and the yield accounts. */
    private fun loadOffer() {
        val accountId = mutableState.value.selectedAccountId ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.fetchFixedRateExtensionOffer(accountId)) {
                is RepoResult.Success -> {
                    val offer = result.data
                    _periods.value = offer.periods.orEmpty()
                    _yieldAccounts.value = offer.accounts.orEmpty()
                    selectedDataFlow.value = ExtendFixedRateAccountSelectedData(
                        accountInformation = offer.accountInformation,
                        account = offer.accounts?.firstOrNull { it.id == offer.yieldAccountId },
                        showBottomSection = true,
                    )
                    mutableTermsState.value = ExtendFixedRateAccountTermsState(termDetails = TermDetails(offer.terms))
                    _viewState.value = ManagedViewState.Success
                    navigateToSettings.value = true
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    private fun onError(error: RepoResult.Error<*>) {
        val remote = error.errorMessages as? RemoteErrorMessages
        _viewState.value = ManagedViewState.Error(errors = remote?.generalErrors.orEmpty(), showDialog = error.isNetworkError())
    }

    fun onActionClicked() {
        (openPickerEvent as MutableLiveData).value = Unit
    }

    fun updateSelectedAccount(account: Account?) {
        updateSelectedData(selectedData.copy(account = account, yieldAccountError = false))
    }

    fun updateSelectedPeriod(period: InterestFixingPeriod?) {
        updateSelectedData(selectedData.copy(interestFixingPeriod = period, interestRateError = false))
    }

    fun updateSelectedData(data: ExtendFixedRateAccountSelectedData) {
        selectedDataFlow.value = data
    }

    /** A chosen period or yield account that the bank's offer does not hold counts as missing. */
    fun validateSelection() {
        val data = selectedData
        updateSelectedData(
            data.copy(
                interestRateError = data.interestRateError || _periods.value.orEmpty().none { it.id == data.interestFixingPeriod?.id },
                yieldAccountError = data.yieldAccountError || _yieldAccounts.value.orEmpty().none { it.id == data.account?.id },
            )
        )
    }

    fun sendFocusEvent(event: ExtendedFixedRateAccountAccessibilityFocusEvent) {
        focusChannel.trySend(event)
    }

    /** A tap of the settings step's rows and buttons. */
    fun onSettingsEvent(event: ExtendFixedRateSettingsEvent) {
        eventChannel.trySend(event)
    }

    fun onContinueClicked() = onSettingsEvent(ExtendFixedRateSettingsEvent.ContinueExtendFixedRate)

    /** Leaving a step clears what it showed as missing. */
    fun onNavigateBack() {
        updateSelectedData(selectedData.copy(interestRateError = false, yieldAccountError = false))
    }

    /** The verify step's content is the offer already fetched. */
    fun load() = Unit

    /** Registers the approved extension at the bank: the account is bound anew for the chosen period. */
    fun onApprove() {
        val accountId = mutableState.value.selectedAccountId ?: return
        val data = selectedData
        _uiEvents.value = ManagedViewState.Loading
        viewModelScope.launch {
            val request = ExtendFixedRateAccountRequest(data.interestFixingPeriod?.id, data.account?.id)
            when (val result = service.extendFixedRateAccount(accountId, request)) {
                is RepoResult.Success -> {
                    _uiEvents.value = ManagedViewState.Success
                    completed.send(result.data)
                }
                is RepoResult.Error -> {
                    val remote = result.errorMessages as? RemoteErrorMessages
                    _uiEvents.value = ManagedViewState.Error(errors = remote?.generalErrors.orEmpty(), showDialog = result.isNetworkError())
                }
            }
        }
    }

    /** The view model of the graph, made without arguments. */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ExtendFixedRateAccountViewModel() as T
    }
}
