/*
 * Holds the state and one-time effects of the power of attorney overview and details screens. Each
 * view model keeps its screen's state in a MutableStateFlow that it exposes read-only. Navigation
 * and errors go out through a buffered Channel read as a Flow, so each effect reaches one
 * collector once. The overview loads the acts when it is created and again on retry or after a
 * revoke. The details screen starts from the act in its navigation arguments and handles PoaAction
 * values through dispatch. Failed calls become effects through toEffect.
 */
package se.belleto.calritix.powerofattorney.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.powerofattorney.PoaDetailFragmentArgs
import se.belleto.calritix.powerofattorney.api.PowerOfAttorneyService
import se.belleto.calritix.powerofattorney.model.Act

/** The overview's chips: the active acts or all others. */
enum class PoaType { ACTIVE, INACTIVE }

sealed class PoaUiErrors {
    data class LocalError(@StringRes val messageResourceId: Int?) : PoaUiErrors()
    data class RemoteError(val message: String?) : PoaUiErrors()
    object UnknownError : PoaUiErrors()
}

/**
 * NetworkError carries one of these values back as its retry, so the action that failed can be run
 * again.
 */
sealed class PoaAction {
    /** (Re)loads what the screen shows. */
    object Load : PoaAction()
    data class DownloadAttachment(val id: String) : PoaAction()
    object ResetAttachmentState : PoaAction()
    object RevokeClicked : PoaAction()
    /** The revoke sheet was confirmed: the bank revokes the act. */
    object ActRevoked : PoaAction()
}

sealed class PoaEffect {
    object NavigateBack : PoaEffect()
    object NavigateBackAndRefresh : PoaEffect()
    object NavigateToFaq : PoaEffect()
    object NavigateToBottomSheet : PoaEffect()
    data class NavigateToDetails(val act: Act) : PoaEffect()
    /**
     * retryAction is Load when the overview's list fails and ActRevoked when a revoke fails.
     */
    data class NetworkError(val retryAction: PoaAction) : PoaEffect()
    data class UiError(val errorType: PoaUiErrors) : PoaEffect()
    object FileDownloadError : PoaEffect()
}

/**
 * AttachmentReady holds the act's PDF after it has been written to the app's cache directory.
 */
sealed class AttachmentState {
    object None : AttachmentState()
    data class AttachmentReady(val file: File) : AttachmentState()
}

/**
 * isLoading starts true because the overview loads in init. setPoaType changes only poaType, and
 * acts keeps the whole list from the bank.
 */
data class OverviewState(
    val isLoading: Boolean = true,
    val poaType: PoaType = PoaType.ACTIVE,
    val acts: List<Act> = emptyList(),
    val showEmpty: Boolean = false,
)

data class DetailsState(
    val isLoading: Boolean = false,
    val act: Act? = null,
    val attachmentState: AttachmentState = AttachmentState.None,
)

/**
 * A network error is checked first. Bank messages that have no general error give
 * RemoteError(null). Any other failure gives UnknownError.
 */
private fun <T> RepoResult.Error<T>.toEffect(retry: PoaAction): PoaEffect = when {
    isNetworkError() -> PoaEffect.NetworkError(retry)
    errorMessages is RemoteErrorMessages -> PoaEffect.UiError(
        PoaUiErrors.RemoteError((errorMessages as RemoteErrorMessages).generalErrors?.firstOrNull()?.message)
    )
    else -> PoaEffect.UiError(PoaUiErrors.UnknownError)
}

/** The customer's powers of attorney from the bank, filtered by the chip chosen. */
class PoaOverviewViewModel : ViewModel() {

    /**
     * lazy, so the service is created on first use, which is the load run from init.
     */
    private val service by lazy { createService(PowerOfAttorneyService::class.java) }
    private val mutableState = MutableStateFlow(OverviewState())
    val state: StateFlow<OverviewState> = mutableState
    /**
     * BUFFERED keeps effects sent while nothing collects, and trySend fails only once that buffer
     * is full.
     */
    private val effectChannel = Channel<PoaEffect>(Channel.BUFFERED)
    val effects: Flow<PoaEffect> = effectChannel.receiveAsFlow()

    init {
        load()
    }

    fun setPoaType(type: PoaType) = mutableState.update { it.copy(poaType = type) }

    fun onCloseClicked() = effectChannel.trySend(PoaEffect.NavigateBack)

    fun onFaqClicked() = effectChannel.trySend(PoaEffect.NavigateToFaq)

    fun onActItemClicked(act: Act) = effectChannel.trySend(PoaEffect.NavigateToDetails(act))

    fun onPowerOfAttorneyRevoked() = load()

    /**
     * action is ignored, because the overview's only retry is a reload.
     */
    fun networkErrorRetry(action: PoaAction) = load()

    /**
     * isLoading is set before the launch, so the spinner shows at once. On failure it is cleared
     * before the effect is sent.
     */
    private fun load() {
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.acts()) {
                is RepoResult.Success -> mutableState.update {
                    it.copy(isLoading = false, acts = result.data.acts, showEmpty = result.data.acts.isEmpty())
                }
                is RepoResult.Error -> {
                    mutableState.update { it.copy(isLoading = false) }
                    // send, unlike trySend, suspends rather than fails when the buffer is full.
                    effectChannel.send(result.toEffect(PoaAction.Load))
                }
            }
        }
    }
}

/** One act: its document, and revoking it at the bank. */
class PoaDetailViewModel(args: PoaDetailFragmentArgs) : ViewModel() {

    private val service by lazy { createService(PowerOfAttorneyService::class.java) }
    private val mutableState = MutableStateFlow(DetailsState(act = args.act))
    val state: StateFlow<DetailsState> = mutableState
    private val effectChannel = Channel<PoaEffect>(Channel.BUFFERED)
    val effects: Flow<PoaEffect> = effectChannel.receiveAsFlow()

    /**
     * RevokeClicked only opens the sheet. ActRevoked, which follows the sheet's confirmation, is
     * the step that calls the bank.
     */
    fun dispatch(action: PoaAction) {
        when (action) {
            PoaAction.Load, PoaAction.ResetAttachmentState ->
                mutableState.update { it.copy(attachmentState = AttachmentState.None) }
            PoaAction.RevokeClicked -> effectChannel.trySend(PoaEffect.NavigateToBottomSheet)
            PoaAction.ActRevoked -> revoke()
            is PoaAction.DownloadAttachment -> download(action.id)
        }
    }

    private fun revoke() {
        // An act without an id leaves everything unchanged, with no loading shown.
        val id = state.value.act?.id ?: return
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.revoke(id)) {
                is RepoResult.Success -> {
                    // The shown act becomes the bank's revoked one before NavigateBackAndRefresh
                    // tells the overview to reload.
                    mutableState.update { it.copy(isLoading = false, act = result.data) }
                    effectChannel.send(PoaEffect.NavigateBackAndRefresh)
                }
                is RepoResult.Error -> {
                    mutableState.update { it.copy(isLoading = false) }
                    effectChannel.send(result.toEffect(PoaAction.ActRevoked))
                }
            }
        }
    }

    /**
     * The file is named by the act's id, so downloading the same act again overwrites the file.
     * The write runs on the IO dispatcher, and both streams are closed by use.
     */
    private fun download(id: String) {
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.document(id)) {
                is RepoResult.Success -> {
                    val file = withContext(Dispatchers.IO) {
                        File(ApplicationContext.context.cacheDir, "fullmakt-$id.pdf").apply {
                            result.data.byteStream().use { input -> outputStream().use { input.copyTo(it) } }
                        }
                    }
                    mutableState.update { it.copy(isLoading = false, attachmentState = AttachmentState.AttachmentReady(file)) }
                }
                is RepoResult.Error -> {
                    mutableState.update { it.copy(isLoading = false) }
                    // Every failure here, including network errors, becomes FileDownloadError
                    // rather than going through toEffect.
                    effectChannel.send(PoaEffect.FileDownloadError)
                }
            }
        }
    }

    /**
     * create returns a PoaDetailViewModel built with args, whatever modelClass asks for.
     */
    class Factory(private val args: PoaDetailFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PoaDetailViewModel(args) as T
    }
}
