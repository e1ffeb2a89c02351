package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts

import androidx.annotation.StringRes
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders
import se.belleto.calritix.savingsinvestments.ui.model.EquityAnalysisOverview

/** The tabs of the customer's alerts: price alerts and equity analysis alerts. */
enum class SelectedTab { PRICE_ALERTS, ANALYSIS_ALERTS }

/** What the customer's alerts screen shows; a null list is not loaded yet. */
data class YourAlertsState(
    val showLoadingIndicator: Boolean = false,
    val error: YourAlertsError? = null,
    val selectedTab: SelectedTab = SelectedTab.PRICE_ALERTS,
    val isEditing: Boolean = false,
    val priceAlertGroups: List<ActivePriceAlertGroup>? = null,
    val priceAlertsSubscribed: Boolean? = null,
    val equityAnalysisOverviews: List<EquityAnalysisOverview>? = null,
    val analysisAlertsSubscribed: Boolean? = null,
)

/** The customer's price alerts of one kind of instrument, under its title. */
data class ActivePriceAlertGroup(@StringRes val titleRes: Int, val alerts: List<ActivePriceAlert>)

/** One active price alert as listed: the instrument ([title]), its condition and limit, valid until [validTo]. */
data class ActivePriceAlert(
    val id: String,
    val instrumentId: String,
    val title: String,
    val name: String,
    val subtitle: String,
    val trailingText: String?,
    val validTo: String?,
    val statusText: String?,
)

/** What the user or the screen asks of [YourAlertsViewModel]. */
sealed class YourAlertsAction {
    object Refresh : YourAlertsAction()
    data class UserChangedSelectedTab(val tab: SelectedTab) : YourAlertsAction()
    object UserToggledEditMode : YourAlertsAction()
    object UserTappedNotificationSettings : YourAlertsAction()
    data class UserTappedPriceAlert(val alert: ActivePriceAlert) : YourAlertsAction()
    data class UserTappedDeletePriceAlert(val alert: ActivePriceAlert) : YourAlertsAction()
    data class DeletePriceAlertConfirmedByUser(val alertId: String) : YourAlertsAction()
    data class UserTappedAnalysisAlert(val overview: EquityAnalysisOverview) : YourAlertsAction()
    data class UserTappedDeleteAnalysisAlert(val overview: EquityAnalysisOverview) : YourAlertsAction()
    data class DeleteAnalysisAlertConfirmedByUser(val alertId: String) : YourAlertsAction()
}

/** One-shot events of the customer's alerts screen. */
sealed class YourAlertsEffect {
    data class NetworkError(val retry: YourAlertsAction) : YourAlertsEffect()
    data class ShowDeletePriceAlertConfirmation(val alertId: String) : YourAlertsEffect()
    data class ShowDeleteAnalysisAlertConfirmation(val alertId: String) : YourAlertsEffect()
    data class NavigateToInstrument(val data: InstrumentData) : YourAlertsEffect()
    object NavigateToNotificationSettings : YourAlertsEffect()
}

/** The security details to open for an alert. */
data class InstrumentData(
    val securityId: String?,
    val identifierForOrder: SecurityIdentifierForOrders,
    val title: String?,
    val instrumentType: MilliStreamInstrumentType,
    val flowSource: String,
)

/** An error shown on the customer's alerts screen. */
sealed class YourAlertsError {
    data class UnknownError(val message: String) : YourAlertsError()
}
