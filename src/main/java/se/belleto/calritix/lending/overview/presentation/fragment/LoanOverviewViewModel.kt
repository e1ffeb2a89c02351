/*
 * Fetches the customer's loans overview once and turns the bank's answer into the screen's state.
 * The view model calls the service in its init block. A successful answer becomes a
 * `LoanOverviewState` in `state`; an error sets `failed` to true and leaves `state` at null. The
 * fragment skips the null value and rebuilds its sections from each state, and it shows an error
 * row when `failed` is true.
 */
package se.belleto.calritix.lending.overview.presentation.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.lending.overview.domain.model.LoanOverviewState
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgage.model.Collateral

/** The customer's loans at the bank, as the overview shows them. */
data class LoanOverviewResponse(
    val collaterals: List<Collateral> = emptyList(),
    val carLoans: List<Loan> = emptyList(),
    val ongoingCases: List<Loan> = emptyList(),
    val activeMortgageCommitments: List<Loan> = emptyList(),
    val isAuthorisedForCorporate: Boolean = false,
    val brokerAgencyLinkWithSegment: String? = null,
    val feedbackTag: String? = null,
    val documentsLink: String? = null,
    val lowerAmortisationLink: String? = null,
)

interface LoanOverviewService {
    /**
     * Retrofit resolves this path against the base URL of the service that `createService` builds.
     */
    @GET("loans/overview")
    suspend fun overview(): RepoResult<LoanOverviewResponse>
}

/** Loads the loans overview once; a failed request leaves [failed] set and no state. */
class LoanOverviewViewModel(
    private val service: LoanOverviewService = createService(LoanOverviewService::class.java),
) : ViewModel() {

    /** Null until the bank has answered. */
    private val _state = MutableStateFlow<LoanOverviewState?>(null)
    /**
     * Read-only view of the state; only this class writes to it.
     */
    val state: StateFlow<LoanOverviewState?> = _state

    /**
     * Starts false and is only ever set to true, so a failure is not cleared within the life of
     * this view model.
     */
    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed

    /**
     * Runs once per view model. Because a view model outlives configuration changes, rotating the
     * screen does not repeat the request.
     */
    init {
        viewModelScope.launch {
            when (val result = service.overview()) {
                is RepoResult.Success -> _state.value = with(result.data) {
                    // Most fields are copied as they are. `showLowerAmortisationShortcut` is true
                    // only when the bank sent a lower-amortisation link, so a link of "x" shows
                    // the shortcut and null hides it. A null `feedbackTag` becomes an empty
                    // string. `isCorporateApp` comes from the app configuration at the moment of
                    // loading, not from the response.
                    LoanOverviewState(
                        collaterals = collaterals,
                        carLoans = carLoans,
                        ongoingCases = ongoingCases,
                        activeMortgageCommitments = activeMortgageCommitments,
                        showLowerAmortisationShortcut = lowerAmortisationLink != null,
                        brokerAgencyLinkWithSegment = brokerAgencyLinkWithSegment,
                        isCorporateApp = AppConfigStore.getAppConfig().isCorporate(),
                        isAuthorisedForCorporate = isAuthorisedForCorporate,
                        feedbackTag = feedbackTag.orEmpty(),
                        documentsLink = documentsLink,
                        lowerAmortisationLink = lowerAmortisationLink,
                    )
                }
                is RepoResult.Error -> _failed.value = true
            }
        }
    }
}
