/*
 * Holds the biometric login screen's state in a StateFlow that the screen observes. onAction is
 * the only entry point. Choosing biometric login raises the prompt flag and clears any earlier
 * error.
 */
package se.belleto.calritix.feature.login.landing.viewmodel

import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * The user inputs the screen sends to onAction.
 */
sealed class BiometricAction {
    /** The user chose biometric login: the device's biometrics are to be checked. */
    data object InitiateBiometricsCheck : BiometricAction()
}

/**
 * Whether the screen should show the device's biometric prompt; No is the initial value.
 */
sealed class ShowBiometricPrompt {
    data object Yes : ShowBiometricPrompt()
    data object No : ShowBiometricPrompt()
}

sealed class BiometricError {
    data class GeneralError(val message: String) : BiometricError()
    data object BiometricEnrollmentNeeded : BiometricError()
    data object UnknownError : BiometricError()
}

/**
 * Immutable snapshot of the screen. Every change replaces it with a copy through update.
 */
data class BiometricState(
    val isLoading: Boolean = false,
    val showBiometricPrompt: ShowBiometricPrompt = ShowBiometricPrompt.No,
    val error: BiometricError? = null,
    val authenticationResult: Any? = null,
)

/** Biometric login (flag sb-1229_Biometric_Authentication): asks for the device's biometric prompt. */
class BiometricViewModel : ViewModel() {

    private val _state = MutableStateFlow(BiometricState())
    val state: StateFlow<BiometricState> = _state

    private val navigationChannel = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationChannel.receiveAsFlow()

    fun onAction(action: BiometricAction) {
        when (action) {
            // Clearing error here keeps an earlier failure from being shown together with the new
            // prompt.
            BiometricAction.InitiateBiometricsCheck ->
                _state.update { it.copy(showBiometricPrompt = ShowBiometricPrompt.Yes, error = null) }
        }
    }
}
