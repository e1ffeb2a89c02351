package se.belleto.calritix.feature.login.bankid.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R

/** Runs one [BankIdLoginUseCase] login at a time and keeps its latest state. */
abstract class BankIdLoginViewModel<S>(private val useCase: BankIdLoginUseCase) : ViewModel() {

    private val _viewState = MutableLiveData<S>()
    val viewState: LiveData<S> = _viewState

    private var job: Job? = null
    private var orderRef: String? = null

    protected abstract fun map(state: BankIdLoginUseCase.State): S

    /** Starts a login unless one is running. */
    fun start() {
        if (job?.isActive == true) return
        _viewState.value = map(BankIdLoginUseCase.State.Ready)
        job = viewModelScope.launch {
            useCase.login().collect { state ->
                if (state is BankIdLoginUseCase.State.ReadyToPollStatus) orderRef = state.orderRef
                _viewState.value = map(state)
            }
        }
    }

    /** Stops collecting and cancels the order at the bank. */
    fun cancel() {
        job?.cancel()
        orderRef?.let { ref -> viewModelScope.launch { useCase.cancel(ref) } }
        orderRef = null
    }
}

/** BankID on another device: the user scans a QR code. */
class BankIdQrLoginViewModel : BankIdLoginViewModel<BankIdQrLoginViewModel.ViewState>(BankIdLoginUseCase()) {

    data class ViewState(val state: BankIdLoginUseCase.State, val isLoading: Boolean, val textRes: Int)

    /**
     * The spinner shows while the flow prepares, polls or waits for the scan; the text says what
     * the user is to do.
     */
    override fun map(state: BankIdLoginUseCase.State): ViewState {
        val isLoading = state is BankIdLoginUseCase.State.Ready ||
            state is BankIdLoginUseCase.State.Initiating ||
            state is BankIdLoginUseCase.State.ReadyToPollStatus ||
            state is BankIdLoginUseCase.State.WaitingToScanQRCode
        val textRes = when (state) {
            is BankIdLoginUseCase.State.WaitingForSignature -> R.string.login_bankid_state_sign
            is BankIdLoginUseCase.State.TryingToAutoSelectProfile,
            is BankIdLoginUseCase.State.ProfileSelectionCompleted,
            is BankIdLoginUseCase.State.LoginCompleted,
            is BankIdLoginUseCase.State.Done -> R.string.login_bankid_state_completed
            else -> R.string.generic_empty
        }
        return ViewState(state, isLoading, textRes)
    }
}

/** BankID on this device: the BankID app is started with the order's token. */
class BankIdSameDeviceLoginViewModel(
    @Suppress("unused") private val savedStateHandle: SavedStateHandle,
) : BankIdLoginViewModel<BankIdSameDeviceLoginViewModel.ViewState>(BankIdLoginUseCase()) {

    data class ViewState(val state: BankIdLoginUseCase.State, val textRes: Int)

    override fun map(state: BankIdLoginUseCase.State): ViewState {
        val textRes = when (state) {
            is BankIdLoginUseCase.State.TryingToAutoSelectProfile,
            is BankIdLoginUseCase.State.AutomaticProfileSelectionNotPossible,
            is BankIdLoginUseCase.State.ProfileSelectionCompleted,
            is BankIdLoginUseCase.State.LoginCompleted,
            is BankIdLoginUseCase.State.Done -> R.string.login_bankid_state_completed
            else -> R.string.login_bankid_state_sign
        }
        return ViewState(state, textRes)
    }
}
