package se.belleto.calritix.model

import se.belleto.calritix.general.model.notifications.Subscription

/**
 * Where switching on a savings notification stands: [Ok] when nothing is asked of the customer, or what the customer
 * has to do first (accept the notification's agreement, open a custody account, allow the app's notifications).
 */
sealed class BasicAlertConfirmationStatus {
    data object Ok : BasicAlertConfirmationStatus()

    data object Error : BasicAlertConfirmationStatus()

    /** The bank wants the agreement of [subscriptionType] accepted; its text is still to be fetched. */
    data class AgreementNeeded(val subscriptionType: Subscription.Type) : BasicAlertConfirmationStatus()

    /** The rate event's agreement is to be approved on its own screen. */
    data class AgreementAwaitingRateEventApproval(val subscriptionType: Subscription.Type) : BasicAlertConfirmationStatus()

    /** The agreement of [subscriptionType] is fetched and waits for the customer to accept it. */
    data class AgreementConfirmationNeeded(val subscriptionType: Subscription.Type) : BasicAlertConfirmationStatus()

    /** The notification needs a custody account that may hold securities, and the customer has none. */
    data object CustodyAccountNeeded : BasicAlertConfirmationStatus()

    /** The app's notifications are switched off in the phone's settings. */
    data object SystemNotificationNeedEnabling : BasicAlertConfirmationStatus()
}
