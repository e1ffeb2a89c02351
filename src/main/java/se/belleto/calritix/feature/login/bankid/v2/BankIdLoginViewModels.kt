package se.belleto.calritix.feature.login.bankid.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.ViewStateMapper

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
        orderRef?.let { ref -> viewModelScope.launch(NonCancellable) { useCase.cancel(ref) } }
        orderRef = null
    }
}

/** BankID on another device: the user scans a QR code. */
class BankIdQrLoginViewModel : BankIdLoginViewModel<BankIdQrLoginViewModel.ViewState>(BankIdLoginUseCase()) {

    data class ViewState(val state: BankIdLoginUseCase.State, val isLoading: Boolean, val textRes: Int)

    /** The spinner and text rule of the QR screen (see [ViewStateMapper] case 9). */
    override fun map(state: BankIdLoginUseCase.State) = ViewStateMapper(9)(state) as ViewState
}

/** BankID on this device: the BankID app is started with the order's token. */
class BankIdSameDeviceLoginViewModel(
    @Suppress("unused") private val savedStateHandle: SavedStateHandle,
) : BankIdLoginViewModel<BankIdSameDeviceLoginViewModel.ViewState>(BankIdLoginUseCase()) {

    data class ViewState(val state: BankIdLoginUseCase.State, val textRes: Int)

    /** The text rule of the same-device screen (see [ViewStateMapper] case 11). */
    override fun map(state: BankIdLoginUseCase.State) = ViewStateMapper(11)(state) as ViewState
}
