/*
 * Loads the customer's price alerts and equity analysis alerts from two services and turns the
 * screen's actions into state changes and one-off effects. Navigation, delete confirmations and
 * network failures go out through a buffered channel. load awaits the prerequisites, then the
 * alerts, and stores them only when both succeed. Removals go through send, which reloads when the
 * bank keeps the change. Failures of both paths reach onError together with the action to retry.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.AnalysisAlert
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityAlertsService
import se.belleto.calritix.feature.savingsinvestments.settings2.api.InstrumentPriceAlert
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniSettingsService
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.YourAlertsFragmentArgs
import se.belleto.calritix.savingsinvestments.extensions.formatPrice
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlertConditionType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders
import se.sparbankerna.calritix.R

/**
 * The customer's price and equity analysis alerts, as the bank keeps them on the securities: loaded when created and
 * on [YourAlertsAction.Refresh]; a confirmed removal is sent to the bank and the list loaded again.
 */
class YourAlertsViewModel(args: YourAlertsFragmentArgs) : ViewModel() {

    /**
     * This service gives the alert list; alertsService gives the prerequisites and takes the
     * removals.
     */
    private val settingsService = createService(SniSettingsService::class.java)
    private val alertsService = createService(SecurityAlertsService::class.java)

    /**
     * The navigation argument picks the starting tab: showAnalysisAlerts = true opens on
     * ANALYSIS_ALERTS. Both lists start as null, meaning not loaded.
     */
    private val _state = MutableStateFlow(
        YourAlertsState(selectedTab = if (args.showAnalysisAlerts) SelectedTab.ANALYSIS_ALERTS else SelectedTab.PRICE_ALERTS)
    )
    val state: StateFlow<YourAlertsState> = _state

    /**
     * Buffered, so an effect sent before the screen collects waits for it; each effect reaches one
     * collector.
     */
    private val _effects = Channel<YourAlertsEffect>(Channel.BUFFERED)
    val effects: Flow<YourAlertsEffect> = _effects.receiveAsFlow()

    /** The price alerts as the bank sent them, for the instrument an alert is on. */
    private var priceAlerts: List<InstrumentPriceAlert> = emptyList()

    init {
        load()
    }

    fun onEvent(action: YourAlertsAction) {
        when (action) {
            YourAlertsAction.Refresh -> load()
            // The error is cleared on every tab change.
            is YourAlertsAction.UserChangedSelectedTab -> _state.update { it.copy(error = null, selectedTab = action.tab) }
            YourAlertsAction.UserToggledEditMode -> _state.update { it.copy(isEditing = !it.isEditing) }
            YourAlertsAction.UserTappedNotificationSettings -> _effects.trySend(YourAlertsEffect.NavigateToNotificationSettings)
            is YourAlertsAction.UserTappedDeletePriceAlert ->
                _effects.trySend(YourAlertsEffect.ShowDeletePriceAlertConfirmation(action.alert.id))
            is YourAlertsAction.UserTappedDeleteAnalysisAlert ->
                _effects.trySend(YourAlertsEffect.ShowDeleteAnalysisAlertConfirmation(action.overview.instrumentId))
            is YourAlertsAction.UserTappedPriceAlert ->
                navigateToInstrument(action.alert.instrumentId, action.alert.title, priceAlerts.firstOrNull { it.alert.id == action.alert.id }?.instrumentType)
            is YourAlertsAction.UserTappedAnalysisAlert ->
                navigateToInstrument(action.overview.instrumentId, action.overview.name, null)
            is YourAlertsAction.DeletePriceAlertConfirmedByUser -> {
                // The bank's delete needs the instrument, found by the alert id among the stored
                // price alerts. An id that is not found stops here with no request and no state
                // change.
                val instrumentId = priceAlerts.firstOrNull { it.alert.id == action.alertId }?.instrumentId ?: return
                // The confirmed action is kept as the retry of a network failure, so a retry sends
                // the same removal again.
                send(action) { alertsService.deletePriceAlert(instrumentId, action.alertId) }
            }
            is YourAlertsAction.DeleteAnalysisAlertConfirmedByUser ->
                send(action) { alertsService.setAnalysisAlert(action.alertId, AnalysisAlert(false)) }
        }
    }

    /**
     * The instrument id serves as both the security id and the order identifier, with the other
     * identifier parts null. A missing type becomes UNKNOWN, so analysis alerts always open as
     * UNKNOWN.
     */
    private fun navigateToInstrument(instrumentId: String, title: String?, type: MilliStreamInstrumentType?) {
        _effects.trySend(
            YourAlertsEffect.NavigateToInstrument(
                InstrumentData(instrumentId, SecurityIdentifierForOrders(instrumentId, null, null), title, type ?: MilliStreamInstrumentType.UNKNOWN, "alerts")
            )
        )
    }

    /** Sends a removal to the bank; the list is loaded again when kept, the bank's refusal shown otherwise. */
    private fun send(action: YourAlertsAction, call: suspend () -> RepoResult<*>) {
        // The loading indicator stays on after a kept removal, because the load that follows sets
        // it again and turns it off at the end.
        _state.update { it.copy(showLoadingIndicator = true, error = null) }
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> load()
                is RepoResult.Error -> onError(result, action)
            }
        }
    }

    private fun load() {
        _state.update { it.copy(showLoadingIndicator = true) }
        viewModelScope.launch {
            val prerequisites = alertsService.getPrerequisites()
            val alerts = settingsService.getAlerts()
            // The checks run in order, so a prerequisites error is reported even when the alerts
            // also failed. The retry here is always Refresh, even when a removal led to this load.
            when {
                prerequisites is RepoResult.Error -> onError(prerequisites, YourAlertsAction.Refresh)
                alerts is RepoResult.Error -> onError(alerts, YourAlertsAction.Refresh)
                prerequisites is RepoResult.Success && alerts is RepoResult.Success -> {
                    // Stored before the state update, so later taps and confirmed removals look up
                    // instrument and type in the latest list.
                    priceAlerts = alerts.data.priceAlerts.orEmpty()
                    _state.update {
                        it.copy(
                            showLoadingIndicator = false,
                            priceAlertsSubscribed = prerequisites.data.priceAlertsSubscribed,
                            analysisAlertsSubscribed = prerequisites.data.equityAnalysisSubscribed,
                            priceAlertGroups = groups(priceAlerts),
                            // Equity analyses are sorted by name.
                            equityAnalysisOverviews = alerts.data.analysisAlerts.orEmpty().sortedBy { overview -> overview.name },
                        )
                    }
                }
            }
        }
    }

    /**
     * A network failure only ends loading and sends the retry action, and any shown error stays.
     * Any other failure shows the bank's first general error text, or the generic text when there
     * is none.
     */
    private fun onError(result: RepoResult.Error<*>, retry: YourAlertsAction) {
        if (result.isNetworkError()) {
            _state.update { it.copy(showLoadingIndicator = false) }
            _effects.trySend(YourAlertsEffect.NetworkError(retry))
        } else {
            val message = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                ?: ResourcesUtil.getString(R.string.network_unknown_internal_error)
            _state.update { it.copy(showLoadingIndicator = false, error = YourAlertsError.UnknownError(message)) }
        }
    }

    /**
     * The price alerts grouped by the kind of instrument, the groups in the order of the kinds and the alerts in each
     * ordered by instrument name.
     */
    private fun groups(alerts: List<InstrumentPriceAlert>): List<ActivePriceAlertGroup> =
        alerts.groupBy {
            // Only FUND keeps its own group; every other type, UNKNOWN included, counts as EQUITY,
            // so at most two groups result. toSortedMap orders them by the declaration order of
            // MilliStreamInstrumentType.
            if (it.instrumentType == MilliStreamInstrumentType.FUND) MilliStreamInstrumentType.FUND else MilliStreamInstrumentType.EQUITY
        }.toSortedMap().map { (type, typeAlerts) ->
            val titleRes = when (type) {
                MilliStreamInstrumentType.EQUITY,
                MilliStreamInstrumentType.UNKNOWN -> R.string.favorites_equities
                MilliStreamInstrumentType.FUND -> R.string.favorites_funds
                // The bank's alerts are on shares and funds; the kinds of the market lists count as shares here.
                else -> R.string.favorites_equities
            }
            // Each InstrumentPriceAlert is destructured by position: the first component is the
            // instrument id and the third is the alert.
            val activeAlerts = typeAlerts.map { (instrumentId, _, alert) ->
                val condition = when (alert.conditionType) {
                    // The condition text becomes the row's name; for example, a
                    // GREATER_THAN_OR_EQUAL alert reads as the on-or-above string.
                    RemotePriceAlertConditionType.GREATER_THAN_OR_EQUAL ->
                        ResourcesUtil.getString(R.string.sni_settings_quote_alert_item_create_new_on_or_above)
                    RemotePriceAlertConditionType.LESS_THAN_OR_EQUAL ->
                        ResourcesUtil.getString(R.string.sni_settings_quote_alert_item_create_new_on_or_below)
                }
                // The alert's name fills both title and statusText, and is empty when null. The
                // target price, formatted with its currency, becomes the subtitle.
                ActivePriceAlert(
                    id = alert.id,
                    instrumentId = instrumentId,
                    title = alert.name.orEmpty(),
                    name = condition,
                    subtitle = alert.targetPrice.value.formatPrice(alert.targetPrice.currency, true),
                    trailingText = null,
                    validTo = alert.validUntil,
                    statusText = alert.name.orEmpty(),
                )
            }
            // Rows in a group are sorted by title, that is by the alert's name; an alert with a
            // null name has an empty title and sorts first.
            ActivePriceAlertGroup(titleRes, activeAlerts.sortedBy { it.title })
        }

    /**
     * Returns a view model built from the fragment's arguments for whatever modelClass is asked;
     * the cast holds only for YourAlertsViewModel.
     */
    class YourAlertsViewModelFactory(private val args: YourAlertsFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = YourAlertsViewModel(args) as T
    }
}
