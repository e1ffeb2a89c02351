/*
 * Builds state-update functions for the alert bottom sheet. Each returns a lambda that maps the
 * current AlertBottomSheetState to a new one with loading stopped, from a failed repository
 * result, a loaded list of remote price alerts, or UI errors. Both error reducers create any
 * missing price-alert or equity-analysis sub-state from the view model's enable checks and
 * prerequisites, so both tabs have state after a failure. The error type depends on the selected
 * tab read from the view model's state.value when the lambda runs, not from the lambda's input
 * state.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.UiErrors
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TriggerType
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlertConditionType
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlerts

// Stops loading and shows the failed request's error on the currently selected tab.
internal fun AlertBottomSheetViewModel.reduceRepoError(
    result: RepoResult.Error<*>
): (AlertBottomSheetState) -> AlertBottomSheetState = {
    val priceAlertsState = it.priceAlertsState
        ?: PriceAlertsState(isEnabled = isPriceAlertsEnabled(), prerequisites = getAlertPrerequisites())
    val equityAnalysisState = it.equityAnalysisState
        ?: EquityAnalysisState(isEquityAnalysisEnabled(), null, null)

    val message: String? = when (val messages = result.errorMessages) {
        is RemoteErrorMessages ->
            messages.generalErrors?.firstOrNull()?.message
                ?: messages.fieldErrors?.firstOrNull()?.message

        is LocalErrorMessages -> {
            // Local messages carry resource ids rather than text, so the chosen id is turned into
            // a string only at the end.
            val generalError = messages.generalErrors?.firstOrNull()
            // a general error is used even when it has no message resource
            val messageRes = if (generalError != null) {
                generalError.message
            } else {
                // The first field's message id is used only when there is no general error at all.
                messages.fields?.firstOrNull()?.messageId
            }
            // With no errors of either kind the id is null, message stays null, and the generic
            // unknown-error text is used below.
            messageRes?.let { res -> ResourcesUtil.getString(res) }
        }

        else -> null
    }

    val error: AlertBottomSheetError.GenericError =
        if (state.value.selectedTab == SelectedTab.PRICE_ALERTS) {
            // On the price alerts tab every failure, a 404 included, becomes this error type, with
            // the generic text when no message was found.
            AlertBottomSheetError.PriceAlertUnknownError(
                message ?: ResourcesUtil.getString(R.string.generic_unknown_error)
            )
        } else if (result.code == 404) {
            // A 404 becomes not-available only when the price alerts tab is not selected, and its
            // text ignores any server message.
            AlertBottomSheetError.EquityAnalysisNotAvailableError(
                ResourcesUtil.getString(R.string.alerts_equity_analysis_not_available)
            )
        } else {
            // Every other code on the equity analysis side keeps the server or local message when
            // one exists.
            AlertBottomSheetError.EquityAnalysisUnknownError(
                message ?: ResourcesUtil.getString(R.string.generic_unknown_error)
            )
        }

    it.copy(
        isLoading = false,
        priceAlertsState = priceAlertsState,
        equityAnalysisState = equityAnalysisState,
        error = error
    )
}

// Stops loading and shows the loaded price alerts.
internal fun AlertBottomSheetViewModel.reducePriceAlerts(
    remoteAlerts: RemotePriceAlerts
): (AlertBottomSheetState) -> AlertBottomSheetState = {
    it.copy(
        isLoading = false,
        priceAlertsState = PriceAlertsState(
            isEnabled = isPriceAlertsEnabled(),
            prerequisites = getAlertPrerequisites(),
            priceAlerts = remoteAlerts.alerts.map { remoteAlert ->
                val triggerType = when (remoteAlert.conditionType) {
                    // The when covers both remote condition types, so each remote alert gets
                    // exactly one trigger type.
                    RemotePriceAlertConditionType.GREATER_THAN_OR_EQUAL -> TriggerType.ON_OR_ABOVE
                    RemotePriceAlertConditionType.LESS_THAN_OR_EQUAL -> TriggerType.ON_OR_UNDER
                }
                // Each remote alert becomes one PriceAlert in the same order, and the currency is
                // kept both in the description and as currencyInfo.
                PriceAlert(
                    id = remoteAlert.id,
                    name = remoteAlert.name,
                    description = buildString {
                        append(
                            ResourcesUtil.getString(
                                when (triggerType) {
                                    // Any trigger other than ON_OR_ABOVE gets the on-or-below
                                    // text.
                                    TriggerType.ON_OR_ABOVE -> R.string.sni_settings_quote_alert_item_create_new_on_or_above
                                    else -> R.string.sni_settings_quote_alert_item_create_new_on_or_below
                                }
                            )
                        )
                        // Separates the trigger text from the formatted price.
                        append(" ")
                        // The price as prices are shown, with the currency only when present, as in
                        // "<on or above text> 100,00 SEK".
                        append(remoteAlert.targetPrice.value.formatDecimal(null))
                        remoteAlert.targetPrice.currency?.let {
                            append(" ")
                            append(it)
                        }
                    },
                    validUntil = ResourcesUtil.getString(
                        R.string.alerts_price_alert_valid_until_with_date,
                        remoteAlert.validUntil
                    ),
                    currencyInfo = remoteAlert.targetPrice.currency
                )
            }
        )
    )
}

// Stops loading and shows the first UI error on the currently selected tab.
internal fun AlertBottomSheetViewModel.reduceUiErrors(
    uiErrors: UiErrors
): (AlertBottomSheetState) -> AlertBottomSheetState = {
    val priceAlertsState = it.priceAlertsState
        ?: PriceAlertsState(isEnabled = isPriceAlertsEnabled(), prerequisites = getAlertPrerequisites())
    val equityAnalysisState = it.equityAnalysisState
        ?: EquityAnalysisState(isEquityAnalysisEnabled(), null, null)

    val error: AlertBottomSheetError.GenericError =
        if (state.value.selectedTab == SelectedTab.PRICE_ALERTS) {
            // Only the first UI error's message is shown, and an empty error list gives the
            // generic unknown-error text.
            AlertBottomSheetError.PriceAlertUnknownError(
                uiErrors.errors.firstOrNull()?.message
                    ?: ResourcesUtil.getString(R.string.generic_unknown_error)
            )
        } else {
            // Unlike the repository error path there is no 404 case here, so the equity analysis
            // side always gets the unknown-error type.
            AlertBottomSheetError.EquityAnalysisUnknownError(
                uiErrors.errors.firstOrNull()?.message
                    ?: ResourcesUtil.getString(R.string.generic_unknown_error)
            )
        }

    it.copy(
        isLoading = false,
        priceAlertsState = priceAlertsState,
        equityAnalysisState = equityAnalysisState,
        error = error
    )
}
