/*
 * Manages biometric ID on this device and lists the customer's other enrolled devices. The screen
 * sends Actions to dispatch, and state goes out through a StateFlow while one-off prompts go out
 * through a buffered Effect channel. Loading splits the bank's enrollment list by the enrollment
 * id stored on the device. A successful deletion sends its Effect and then loads again, so the
 * switch and the list follow the bank's answer.
 */
package se.belleto.calritix.feature.transferlimitsadministration.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.transferlimitsadministration.api.IdentificationService
import se.belleto.calritix.feature.transferlimitsadministration.model.api.BiometricId
import se.belleto.calritix.lib.storages.biometricId.BiometricEnrollmentIdDataStorageConfig.EnrollmentIdDatabase

/**
 * Everything the screen can ask of the view model; dispatch handles each one.
 */
sealed class Action {
    /** The customer reloads the page or comes back to it. */
    data object UpdateState : Action()
    /**
     * The switch's new position. Nothing changes until the customer goes through the enrollment
     * flow or the dialog that follows.
     */
    data class BiometricIdSwitched(val isChecked: Boolean) : Action()
    /** Confirmed: biometric ID is turned off on this device. */
    data object DeActivateBiometricId : Action()
    /**
     * Removes another device by the enrollment id it has in the bank's list.
     */
    data class DeActivateOtherDevice(val enrollmentId: String) : Action()
    data object ShowHelp : Action()
}

/**
 * One-off prompts. trySend on the buffered channel queues them until the screen collects, and
 * receiveAsFlow hands each one to a single collector.
 */
sealed class Effect {
    data object ShowEnrollmentFlow : Effect()
    data object ShowAlertDialog : Effect()
    data object ShowDeleteConfirmation : Effect()
    data class ShowDeleteConfirmationOtherDevice(val enrollmentId: String) : Effect()
}

/** What went wrong when the devices were read or changed. */
sealed class IdentificationUiErrors {
    data object NetworkError : IdentificationUiErrors()
    data class GeneralError(val message: String, val title: String) : IdentificationUiErrors()
}

data class IdentificationEnrolledState(
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    /** The other devices with biometric ID (this device is the switch). */
    val enrolledDevices: List<BiometricId> = emptyList(),
    val isBiometricIdActive: Boolean = false,
)

/**
 * Biometric ID on this device (the enrollment this device stored when it was activated) and the
 * customer's other devices with it, as the bank lists them.
 */
class IdentificationEnrolledViewModel : ViewModel() {

    private val service =
        ListItemUtils.createService(IdentificationService::class.java, "create(...)") as IdentificationService

    private val mutableState = MutableStateFlow(IdentificationEnrolledState())
    val state: StateFlow<IdentificationEnrolledState> = mutableState

    private val effectChannel = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effectChannel.receiveAsFlow()

    /**
     * The only entry point for Actions. Each branch either loads, emits an Effect or starts a
     * deletion, and none of them waits for the network before returning.
     */
    fun dispatch(action: Action) {
        when (action) {
            Action.UpdateState -> load()
            // Turning it on enrols this device; turning it off is asked first.
            is Action.BiometricIdSwitched ->
                effectChannel.trySend(if (action.isChecked) Effect.ShowEnrollmentFlow else Effect.ShowAlertDialog)
            Action.DeActivateBiometricId -> {
                // The stored id is read when the action arrives, so that is the enrollment sent
                // for deletion.
                val ownId = EnrollmentIdDatabase.get()
                delete(ownId) {
                    // Runs only after the bank confirms the deletion, so a failed request leaves
                    // the stored id as it was.
                    EnrollmentIdDatabase.set("")
                    Effect.ShowDeleteConfirmation
                }
            }
            is Action.DeActivateOtherDevice -> delete(action.enrollmentId) {
                Effect.ShowDeleteConfirmationOtherDevice(action.enrollmentId)
            }
            Action.ShowHelp -> Unit
        }
    }

    private fun load() {
        // Clearing hasError here means a retry hides the earlier error while it loads.
        mutableState.update { it.copy(isLoading = true, hasError = false) }
        viewModelScope.launch {
            when (val result = service.fetchEnrollments()) {
                is RepoResult.Success -> {
                    val ownId = EnrollmentIdDatabase.get()
                    // A missing list from the bank counts as no devices.
                    val all = result.data.enrollments.orEmpty()
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            isBiometricIdActive = ownId.isNotEmpty() && all.any { device -> device.enrollmentId == ownId },
                            enrolledDevices = all.filter { device -> device.enrollmentId != ownId },
                        )
                    }
                }
                is RepoResult.Error -> mutableState.update { it.copy(isLoading = false, hasError = true) }
            }
        }
    }

    /**
     * On failure it neither sends an Effect nor reloads, so the old list stays with hasError set.
     */
    private fun delete(enrollmentId: String, onDeleted: () -> Effect) {
        mutableState.update { it.copy(isLoading = true, hasError = false) }
        viewModelScope.launch {
            when (service.deleteEnrollment(enrollmentId)) {
                is RepoResult.Success -> {
                    // The Effect is sent before the reload starts, so the confirmation does not
                    // wait for the new list.
                    effectChannel.trySend(onDeleted())
                    load()
                }
                is RepoResult.Error -> mutableState.update { it.copy(isLoading = false, hasError = true) }
            }
        }
    }
}
