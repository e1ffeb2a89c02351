package se.belleto.calritix.oldstartpage.notificationprimer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.PUT
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig

/** The customer's push notification choice: notifications on, with or without personalised offers. */
data class PushNotificationSettings(val enabled: Boolean, val personalisedOffers: Boolean)

/** Where the bank keeps the customer's push notification choice. */
interface PushNotificationsService {
    @PUT("notifications/push-settings")
    suspend fun updateSettings(@Body settings: PushNotificationSettings): RepoResult<Unit>
}

/** Where turning the notifications on at the bank stands. */
sealed class State {
    object NotificationEnablingInProgress : State()
    data class Completed(val isError: Boolean) : State()
}

/**
 * The primer's steps, shared by its screens: the answer to the permission question moves on to
 * the personalised offers question (given) or closes the primer (denied, counted as one showing);
 * the offers answer is kept at the bank, and the primer is done once it is.
 */
class PushNotificationsViewModel(
    private val service: PushNotificationsService = createService(PushNotificationsService::class.java),
) : ViewModel() {

    /** Read before this primer asks, so a customer asked now still counts as new. */
    private val isNewUser = !MiscDataConfig.MiscDataStored.hasRequestedNotificationPermission

    private val permissionAnswers = Channel<Boolean>(Channel.BUFFERED)

    private val mutableState = MutableStateFlow<State?>(null)
    val state: StateFlow<State?> = mutableState

    fun permissionGiven() {
        MiscDataConfig.MiscDataStored.hasRequestedNotificationPermission = true
        permissionAnswers.trySend(true)
    }

    fun permissionDenied() {
        MiscDataConfig.NotificationPrimerDataStored.notificationPrimerCount += 1
        permissionAnswers.trySend(false)
    }

    /** Follows the permission answers on [fragment] for as long as the caller's scope lives. */
    suspend fun loaderObserver(fragment: PushNotificationPrimerFragment) {
        permissionAnswers.receiveAsFlow().collect { given ->
            if (given) {
                fragment.navigate(
                    PushNotificationPrimerFragmentDirections.toPushNotificationPersonalisedOffersFragment(isNewUser)
                )
            } else {
                fragment.requireActivity().finish()
            }
        }
    }

    /** Turns the notifications on at the bank, with the customer's answer on [personalisedOffers]. */
    fun enableNotifications(personalisedOffers: Boolean) {
        if (mutableState.value == State.NotificationEnablingInProgress) return
        mutableState.value = State.NotificationEnablingInProgress
        viewModelScope.launch {
            val result = service.updateSettings(PushNotificationSettings(enabled = true, personalisedOffers = personalisedOffers))
            val isError = result is RepoResult.Error
            if (!isError) {
                MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
            }
            mutableState.value = State.Completed(isError)
        }
    }

    /** After an error has been shown: the questions can be answered again. */
    fun errorShown() {
        mutableState.value = null
    }
}
