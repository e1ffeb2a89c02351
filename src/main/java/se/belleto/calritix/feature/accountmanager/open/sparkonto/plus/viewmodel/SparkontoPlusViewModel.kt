package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.model.RegisterAccountResponse
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.feature.accountmanager.service.OpenSparkontoPlusRequest
import se.belleto.calritix.feature.accountmanager.service.SparkontoPlusDocuments

/** The name step: whether the name is shown as missing. */
data class SparkontoPlusState(val showAccountNameEmptyError: Boolean = false)

/** What the name step asks its screen to do once. */
sealed class SparkontoAccountStepOneSideEffect {
    object NavigateToKycPage : SparkontoAccountStepOneSideEffect()
    object NavigateToVerifyPage : SparkontoAccountStepOneSideEffect()
    object NavigateToOverviewPage : SparkontoAccountStepOneSideEffect()
    object AccessibilityFocusOnChangeName : SparkontoAccountStepOneSideEffect()
}

/**
 * Opening a Sparkonto Plus: the new account's name, the customer's answers about the account (KYC), then on
 * the verify step the bank's documents, the approval of its terms and the opening, registered at the bank
 * and signed.
 */
class SparkontoPlusViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(AccountManagerService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val mutableState = MutableStateFlow(SparkontoPlusState())
    val state: StateFlow<SparkontoPlusState> = mutableState

    private val sideEffectChannel = Channel<SparkontoAccountStepOneSideEffect>(Channel.BUFFERED)
    val sideEffects: Flow<SparkontoAccountStepOneSideEffect> = sideEffectChannel.receiveAsFlow()

    private val _documents = MutableLiveData<SparkontoPlusDocuments>()

    /** The documents of the account the verify step links to. */
    val documents: LiveData<SparkontoPlusDocuments> = _documents

    /** The verify step's approval of the terms. */
    val termsAccepted = MutableStateFlow(false)

    /** Set once approve was tapped without the approval: the approval shows its error. */
    val showTermsError = MutableStateFlow(false)

    private var openingId: String? = null

    private val signLinks = Channel<Link>(Channel.BUFFERED)

    /** The link of the opening to sign. */
    val signLink: Flow<Link> = signLinks.receiveAsFlow()

    private val results = Channel<RegisterAccountResponse>(Channel.BUFFERED)

    /** How the signed opening ended. */
    val registerAccountResponse: Flow<RegisterAccountResponse> = results.receiveAsFlow()

    /** The name typed: a name no longer shows as missing. */
    fun onAccountNameChanged(name: String) {
        if (name.isNotBlank()) mutableState.value = SparkontoPlusState(showAccountNameEmptyError = false)
    }

    /** Continue on the name step: with a name the customer's answers about the account are asked. */
    fun onContinueClicked(name: String) {
        if (name.isBlank()) {
            mutableState.value = SparkontoPlusState(showAccountNameEmptyError = true)
            sideEffectChannel.trySend(SparkontoAccountStepOneSideEffect.AccessibilityFocusOnChangeName)
        } else {
            sideEffectChannel.trySend(SparkontoAccountStepOneSideEffect.NavigateToKycPage)
        }
    }

    /** The answers were given ([resultCode] RESULT_OK): the verify step comes next. */
    fun onKycResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) sideEffectChannel.trySend(SparkontoAccountStepOneSideEffect.NavigateToVerifyPage)
    }

    fun loadDocuments() {
        viewModelScope.launch {
            when (val result = service.fetchSparkontoPlusDocuments()) {
                is RepoResult.Success -> _documents.value = result.data
                is RepoResult.Error -> onError(result)
            }
        }
    }

    /** Approve: with the terms approved the bank registers the opening of [accountName], to be signed. */
    fun approve(accountName: String?) {
        if (!termsAccepted.value) {
            showTermsError.value = true
            return
        }
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.registerSparkontoPlusAccount(OpenSparkontoPlusRequest(accountName))) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    openingId = result.data.id
                    result.data.links?.get("sign")?.let { signLinks.send(it) }
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    /** The signing ended with [resultCode]; a signed opening is read back from the bank. */
    fun onSigned(resultCode: Int) {
        val id = openingId ?: return
        if (resultCode != Activity.RESULT_OK) return
        viewModelScope.launch {
            when (val result = service.fetchSparkontoPlusAccountResult(id)) {
                is RepoResult.Success -> results.send(result.data)
                is RepoResult.Error -> onError(result)
            }
        }
    }

    private fun onError(error: RepoResult.Error<*>) {
        val remote = error.errorMessages as? RemoteErrorMessages
        _viewState.value = ManagedViewState.Error(errors = remote?.generalErrors.orEmpty(), showDialog = error.isNetworkError())
    }
}
