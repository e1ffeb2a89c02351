package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert

/** The tabs of the alerts sheet, in the order of its tab strip. */
enum class SelectedTab {
    PRICE_ALERTS,
    ANALYSIS_ALERTS,
}

/** What the alerts sheet shows: the selected tab's content of [instrumentName], and the error of the last call. */
data class AlertBottomSheetState(
    val isLoading: Boolean = true,
    val selectedTab: SelectedTab = SelectedTab.PRICE_ALERTS,
    val instrumentName: String? = null,
    val priceAlertsState: PriceAlertsState? = null,
    val equityAnalysisState: EquityAnalysisState? = null,
    val error: AlertBottomSheetError? = null,
)

/** The price alerts tab: whether the customer has price alerts turned on ([isEnabled]) and the alerts on the instrument. */
data class PriceAlertsState(
    val isEnabled: Boolean? = null,
    val prerequisites: AlertPrerequisites? = null,
    val priceAlerts: List<PriceAlert>? = null,
)

/** The equity analysis tab: alerts turned on, an analysis of the instrument to be had, its alert active. */
data class EquityAnalysisState(
    val subscribed: Boolean?,
    val isAvailable: Boolean?,
    val isActive: Boolean?,
)

/**
 * What the bank asks of a customer before it sends alerts: the alerts turned on in the notification settings,
 * real-time prices, and no block on the customer's alerts.
 */
data class AlertPrerequisites(
    val priceAlertsSubscribed: Boolean = false,
    val equityAnalysisSubscribed: Boolean = false,
    val realTimePrices: Boolean = false,
    val blocked: Boolean = false,
    val blockedMessage: String? = null,
) {
    fun isFulfilled(): Boolean = priceAlertsSubscribed

    fun hasRealTimePrices(): Boolean = realTimePrices

    fun isBlocked(): Boolean = blocked
}

/** The errors the sheet shows above the selected tab's content. */
sealed class AlertBottomSheetError {
    sealed class GenericError(val message: String) : AlertBottomSheetError()

    /** The customer's price alerts are stopped (shown as information). */
    class PriceAlertStoppingError(message: String) : GenericError(message)

    class PriceAlertUnknownError(message: String) : GenericError(message)

    /** The instrument has no equity analysis (shown as information). */
    class EquityAnalysisNotAvailableError(message: String) : GenericError(message)

    class EquityAnalysisUnknownError(message: String) : GenericError(message)
}

/** What the sheet does once: tell of a call the bank did not answer. */
sealed class AlertBottomSheetEffect {
    data object ShowNetworkError : AlertBottomSheetEffect()
}
