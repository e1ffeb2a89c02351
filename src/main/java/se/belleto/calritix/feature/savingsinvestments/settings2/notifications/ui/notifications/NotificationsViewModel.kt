package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniNotificationUpdate
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniSettingsService
import se.belleto.calritix.general.model.notifications.Subscription
import se.belleto.calritix.model.BasicAlertConfirmationStatus

/** One error of the notifications screen: the bank's own message, or the code of the error ([externalMessage]). */
data class NotificationsError(val backEndMessage: String? = null, val externalMessage: String? = null)

/** The errors shown above the notifications (none: no banner). */
data class NotificationsErrors(val errors: List<NotificationsError> = emptyList())

/** The savings notifications as the bank keeps them, and what switching one on asks of the customer ([status]). */
data class NotificationsState(
    val isLoadingSettings: Boolean = false,
    val subscriptions: List<Subscription> = emptyList(),
    val errors: NotificationsErrors = NotificationsErrors(),
    val status: BasicAlertConfirmationStatus = BasicAlertConfirmationStatus.Ok,
    val userInfoAgreement: String? = null,
) {
    fun isEnabled(type: Subscription.Type): Boolean = subscriptions.any { it.type == type && it.subscribed }
}

/**
 * The savings notifications (closed orders, stop loss, price alerts, analyses): loaded from the bank when created; a
 * switch is sent to the bank, which keeps it or refuses it. A refusal for want of a custody account or of the
 * notification's accepted agreement becomes the [NotificationsState.status] the screen asks the customer about.
 */
class NotificationsViewModel(private val context: Context) : ViewModel() {

    private val service = createService(SniSettingsService::class.java)

    private val _state = MutableStateFlow(NotificationsState())
    val state: StateFlow<NotificationsState> = _state

    /** The error codes with a text of their own; others show the bank's message or the generic error. */
    val errorResourceMap: Map<String, Int> = mapOf(NO_CONNECTION to R.string.sni_notifications_no_connection)

    init {
        load()
    }

    private fun load() {
        _state.update { it.copy(isLoadingSettings = true) }
        viewModelScope.launch {
            when (val result = service.getNotifications()) {
                is RepoResult.Success -> _state.update {
                    it.copy(isLoadingSettings = false, subscriptions = result.data.subscriptions.orEmpty(), errors = NotificationsErrors())
                }
                is RepoResult.Error -> _state.update { it.copy(isLoadingSettings = false, errors = errorsOf(result)) }
            }
        }
    }

    /**
     * Switches [type] on or off at the bank; [userAgreementOk] when the customer has just accepted its agreement.
     * The bank's answer is the list as it keeps it, so a refused switch goes back to where it was.
     */
    fun updateNotificationSettings(type: Subscription.Type, enabled: Boolean, userAgreementOk: Boolean = false) {
        if (enabled && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            _state.update { it.copy(status = BasicAlertConfirmationStatus.SystemNotificationNeedEnabling) }
            return
        }
        _state.update { it.copy(isLoadingSettings = true, status = BasicAlertConfirmationStatus.Ok, userInfoAgreement = null) }
        viewModelScope.launch {
            when (val result = service.updateNotification(SniNotificationUpdate(type, enabled, userAgreementOk))) {
                is RepoResult.Success -> _state.update {
                    it.copy(isLoadingSettings = false, subscriptions = result.data.subscriptions.orEmpty(), errors = NotificationsErrors())
                }
                is RepoResult.Error -> {
                    val status = when (codeOf(result)) {
                        "NO_CUSTODY" -> BasicAlertConfirmationStatus.CustodyAccountNeeded
                        "AGREEMENT_NOT_ACCEPTED" -> BasicAlertConfirmationStatus.AgreementNeeded(type)
                        else -> null
                    }
                    _state.update {
                        if (status != null) {
                            it.copy(isLoadingSettings = false, status = status, errors = NotificationsErrors())
                        } else {
                            it.copy(isLoadingSettings = false, status = BasicAlertConfirmationStatus.Error, errors = errorsOf(result))
                        }
                    }
                }
            }
        }
    }

    /** Fetches the agreement of [type], then asks the customer to accept it. */
    fun fetchUserAgreement(type: Subscription.Type) {
        _state.update { it.copy(isLoadingSettings = true, status = BasicAlertConfirmationStatus.Ok) }
        viewModelScope.launch {
            when (val result = service.getNotificationAgreement(type)) {
                is RepoResult.Success -> _state.update {
                    it.copy(
                        isLoadingSettings = false,
                        userInfoAgreement = result.data.agreementText,
                        status = BasicAlertConfirmationStatus.AgreementConfirmationNeeded(type),
                    )
                }
                is RepoResult.Error -> _state.update {
                    it.copy(isLoadingSettings = false, status = BasicAlertConfirmationStatus.Error, errors = errorsOf(result))
                }
            }
        }
    }

    /** The rate event's approval screen takes over: the status moves on, so it is opened once. */
    fun setRateEventInitialEnableAttemptAccepted() {
        _state.update { it.copy(status = BasicAlertConfirmationStatus.Ok) }
    }

    /** The customer did not accept: nothing is switched on. */
    fun cancelAgreement() {
        _state.update { it.copy(status = BasicAlertConfirmationStatus.Ok, userInfoAgreement = null) }
    }

    /** Opens the opening of an investment account, for the notifications that need a custody account. */
    fun openNewSavingsAccount(context: Context) {
        _state.update { it.copy(status = BasicAlertConfirmationStatus.Ok) }
        context.startActivity(Navigator.createIntent(context, OPEN_INVESTMENT_ACCOUNT_ACTIVITY))
    }

    fun onPriceAlertsHelpClicked() {
        AdobeTracker.trackEvent(AdobeEvent("sni-notifications-price-alerts-help"))
    }

    private fun codeOf(result: RepoResult.Error<*>): String? =
        (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.code

    private fun errorsOf(result: RepoResult.Error<*>): NotificationsErrors {
        val error = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()
        return NotificationsErrors(
            listOf(
                NotificationsError(
                    backEndMessage = error?.message,
                    externalMessage = if (result.isNetworkError()) NO_CONNECTION else error?.code,
                )
            )
        )
    }

    companion object {
        private const val NO_CONNECTION = "NO_CONNECTION"
        private const val OPEN_INVESTMENT_ACCOUNT_ACTIVITY =
            "se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.OpenInvestmentAccountActivity"

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { NotificationsViewModel(this[APPLICATION_KEY]!!.applicationContext) }
        }
    }
}
