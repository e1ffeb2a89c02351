package se.belleto.calritix.feature.monthlysavings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsUtils
import se.belleto.calritix.lib.analytics.Analytics

/** What the start of a saving in funds offers: the goal-based advice only when [canShowGbaEntry]. */
data class MonthlySavingsUiState(val canShowGbaEntry: Boolean = false)

/**
 * The monthly savings activity's state: whether the customer is onboarded (logged in) to savings, and what the start
 * of a saving in funds offers. The goal-based advice (a flow of its own, not in the build) is never offered.
 */
class MonthlySavingsActivityViewModel : ViewModel() {

    val isCustomerOnboarded = MutableLiveData<Boolean>()

    private val _uiState = MutableStateFlow(MonthlySavingsUiState())
    val uiState: StateFlow<MonthlySavingsUiState> = _uiState

    fun getIsCustomerOnboarded() {
        isCustomerOnboarded.value = sessionStore.currentSession().isLoggedIn
    }

    fun trackEvent(event: MonthlySavingsAnalyticsUtils.MonthlySavingsAnalyticsEvent) = Analytics.track(event.eventName)

    /** The goal-based advice from [source]: not in the build, so nothing is opened. */
    fun navigateToGba(source: String) = Unit

    fun syncAndCreateGbaToken() = Unit

    fun handleGbaResponse(source: String, action: String) = Unit
}
