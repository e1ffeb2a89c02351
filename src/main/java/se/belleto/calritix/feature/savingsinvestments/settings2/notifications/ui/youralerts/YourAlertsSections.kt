package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts

import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.ui.model.EquityAnalysisOverview

/** The error banner of the customer's alerts screen (empty without an error). */
class ErrorSection : Section()

/** The customer's price alerts; a tapped row or its delete is handed on as an action. */
class ActivePriceAlertsSection(
    private val userTappedDeleteCallback: (YourAlertsAction) -> Unit,
    private val userTappedAlertCallback: (YourAlertsAction) -> Unit,
    userTappedNotificationSettingsCallback: () -> Unit,
) : Section() {
    val notificationSettingsAction: () -> Unit = userTappedNotificationSettingsCallback

    fun deleteAction(alert: ActivePriceAlert) = userTappedDeleteCallback(YourAlertsAction.UserTappedDeletePriceAlert(alert))

    fun alertAction(alert: ActivePriceAlert) = userTappedAlertCallback(YourAlertsAction.UserTappedPriceAlert(alert))
}

/** The customer's equity analysis alerts; a tapped row or its delete is handed on as an action. */
class ActiveEquityAnalysisAlertsSection(
    userTappedDeleteAnalysisAlertActionCallback: (YourAlertsAction) -> Unit,
    userTappedViewAnalysisAlertActionCallback: (YourAlertsAction) -> Unit,
    userTappedNotificationSettingsCallback: () -> Unit,
) : Section() {
    val notificationSettingsAction: () -> Unit = userTappedNotificationSettingsCallback
    val deleteAction: (EquityAnalysisOverview) -> Unit =
        { userTappedDeleteAnalysisAlertActionCallback(YourAlertsAction.UserTappedDeleteAnalysisAlert(it)) }
    val viewAction: (EquityAnalysisOverview) -> Unit =
        { userTappedViewAnalysisAlertActionCallback(YourAlertsAction.UserTappedAnalysisAlert(it)) }
}
