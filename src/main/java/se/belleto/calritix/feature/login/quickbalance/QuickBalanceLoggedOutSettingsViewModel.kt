package se.belleto.calritix.feature.login.quickbalance

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.belleto.calritix.lib.quickbalance.model.Status

/**
 * The quick balance settings that can be changed while logged out: the gestures that open the
 * quick balance on the login screen, and its sound. Each change is stored at once.
 */
class QuickBalanceLoggedOutSettingsViewModel(status: Status = Status.Invalidated) : ViewModel() {

    /** The screen destructures this by position: keep the order of its components. */
    data class State(
        val status: Status,
        val isShakeEnabled: Boolean,
        val isSwipeEnabled: Boolean,
        val isSoundEnabled: Boolean,
    )

    private val mutableState = MutableStateFlow(
        State(
            status = status,
            isShakeEnabled = QuickBalanceDataConfig.IsShakeEnabledStored.get(),
            isSwipeEnabled = QuickBalanceDataConfig.IsSwipeUpEnabledStored.get(),
            isSoundEnabled = QuickBalanceDataConfig.IsSoundEnabledStored.get(),
        )
    )

    val state: StateFlow<State> = mutableState.asStateFlow()

    fun onShakeChange(enabled: Boolean) = store(QuickBalanceDataConfig.IsShakeEnabledStored, enabled) { copy(isShakeEnabled = it) }

    fun onSwipeChange(enabled: Boolean) = store(QuickBalanceDataConfig.IsSwipeUpEnabledStored, enabled) { copy(isSwipeEnabled = it) }

    fun onSoundChange(enabled: Boolean) = store(QuickBalanceDataConfig.IsSoundEnabledStored, enabled) { copy(isSoundEnabled = it) }

    fun onLoginClick(onLoginClicked: () -> Unit) {
        onLoginClicked()
    }

    private fun store(storable: Storable<Boolean>, enabled: Boolean, change: State.(Boolean) -> State) {
        storable.set(enabled)
        mutableState.update { it.change(enabled) }
    }
}
