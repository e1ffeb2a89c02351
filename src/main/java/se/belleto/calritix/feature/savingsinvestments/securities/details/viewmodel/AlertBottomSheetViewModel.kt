/*
 * Runs the alerts sheet from a single StateFlow. On creation it fetches the bank's prerequisites
 * and keeps them in a field that the enabled getters read. A blocked customer stops there;
 * otherwise the price alerts are loaded. The analysis alert is fetched only when its tab is first
 * opened. Each change sets isLoading, calls the bank in viewModelScope, and reduces the answer
 * into state. Failures are split in two: a network failure becomes a one-time effect, and any
 * other error is reduced into state.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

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
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.securities.details.fragment.AlertsBottomSheetFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.AnalysisAlert
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityAlertsService

/**
 * The alerts sheet of a security: the customer's price alerts on it (listed, deleted; added by the add alert
 * sheet) and the alert of a new equity analysis of it, each kept at the bank. The bank's prerequisites are
 * fetched first; the tabs' content is reduced into [state] by the reducers of `AlertBottomSheetReducer`.
 */
class AlertBottomSheetViewModel(private val args: AlertsBottomSheetFragmentArgs) : ViewModel() {

    /**
     * This factory passes the sheet's args into the constructor. The cast is unchecked, so it is
     * correct only when AlertBottomSheetViewModel is the class requested.
     */
    class Factory(private val args: AlertsBottomSheetFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AlertBottomSheetViewModel(args) as T
    }

    private val service = ListItemUtils.createService(SecurityAlertsService::class.java, "create(...)") as SecurityAlertsService

    /**
     * The state starts out loading, since isLoading defaults to true, and already holds the name
     * from args, so the sheet can show the name before any call returns.
     */
    val state = MutableStateFlow(AlertBottomSheetState(instrumentName = args.securityName))
    val stateFlow: StateFlow<AlertBottomSheetState> = state

    /**
     * With a buffer, onError can send without suspending while no collector is active. Each effect
     * is delivered once, to one collector.
     */
    private val effects = Channel<AlertBottomSheetEffect>(Channel.BUFFERED)
    val effectFlow: Flow<AlertBottomSheetEffect> = effects.receiveAsFlow()

    /**
     * This stays null until the prerequisites call succeeds, and remains null if that call fails.
     * The three getters below then return null.
     */
    private var prerequisites: AlertPrerequisites? = null

    init {
        viewModelScope.launch {
            when (val result = service.getPrerequisites()) {
                is RepoResult.Success -> {
                    // This is set before the state update below, so isPriceAlertsEnabled() in that
                    // update already reads these prerequisites.
                    prerequisites = result.data
                    // A blocked customer's price alerts are never fetched. The block message is
                    // shown as information and loading ends.
                    if (result.data.isBlocked()) {
                        state.update {
                            it.copy(
                                isLoading = false,
                                priceAlertsState = PriceAlertsState(isEnabled = isPriceAlertsEnabled(), prerequisites = result.data),
                                error = AlertBottomSheetError.PriceAlertStoppingError(result.data.blockedMessage.orEmpty())
                            )
                        }
                    } else {
                        loadPriceAlerts()
                    }
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    fun isPriceAlertsEnabled(): Boolean? = prerequisites?.priceAlertsSubscribed

    fun getAlertPrerequisites(): AlertPrerequisites? = prerequisites

    fun isEquityAnalysisEnabled(): Boolean? = prerequisites?.equityAnalysisSubscribed

    fun onTabSelected(position: Int) {
        // The tab strip's position maps onto the enum order, so a position outside 0..1 throws.
        val tab = SelectedTab.entries[position]
        state.update { it.copy(selectedTab = tab, error = null) }
        // A null isActive means the analysis alert has not been loaded yet, or its last load
        // failed. Only then is it fetched; later visits to the tab reuse the loaded value.
        if (tab == SelectedTab.ANALYSIS_ALERTS && state.value.equityAnalysisState?.isActive == null) {
            loadAnalysisAlert()
        }
    }

    /** The add alert sheet has put a new alert at the bank: the list is fetched again. */
    fun onPriceAlertAdded() {
        state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch { loadPriceAlerts() }
    }

    /** The customer has confirmed that [alert] is to be deleted. */
    fun onDeleteAlertConfirmed(alert: PriceAlert) {
        // An alert without an id cannot be addressed at the bank, so nothing happens, not even the
        // loading state.
        val id = alert.id ?: return
        state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = service.deletePriceAlert(args.instrumentId, id)) {
                is RepoResult.Success -> state.update(reducePriceAlerts(result.data))
                is RepoResult.Error -> onError(result)
            }
        }
    }

    fun onEquityAlertSubscriptionCheckChanged(isChecked: Boolean) {
        state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = service.setAnalysisAlert(args.instrumentId, AnalysisAlert(isChecked))) {
                is RepoResult.Success -> state.update {
                    // The bank's answer is shown, not isChecked, so the switch reflects what the
                    // bank kept. isAvailable is true because the call succeeded.
                    it.copy(isLoading = false, equityAnalysisState = EquityAnalysisState(isEquityAnalysisEnabled(), true, result.data.isActive))
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    /**
     * This is a suspend function so that init and onPriceAlertAdded can run it inside their own
     * coroutine. On success, reducePriceAlerts supplies the function that update applies to the
     * current state.
     */
    private suspend fun loadPriceAlerts() {
        when (val result = service.getPriceAlerts(args.instrumentId)) {
            is RepoResult.Success -> state.update(reducePriceAlerts(result.data))
            is RepoResult.Error -> onError(result)
        }
    }

    private fun loadAnalysisAlert() {
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.getAnalysisAlert(args.instrumentId)) {
                is RepoResult.Success -> state.update {
                    it.copy(isLoading = false, equityAnalysisState = EquityAnalysisState(isEquityAnalysisEnabled(), true, result.data.isActive))
                }
                is RepoResult.Error -> onError(result)
            }
        }
    }

    private suspend fun onError(result: RepoResult.Error<*>) {
        // A network failure only ends loading and sends a one-time effect, leaving the tab's
        // content as it was. Any other error is reduced into state by reduceRepoError.
        if (result.isNetworkError()) {
            state.update { it.copy(isLoading = false) }
            effects.send(AlertBottomSheetEffect.ShowNetworkError)
        } else {
            state.update(reduceRepoError(result))
        }
    }
}
