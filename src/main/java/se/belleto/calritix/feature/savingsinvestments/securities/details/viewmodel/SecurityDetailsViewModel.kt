package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityOverview
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityTimeSeries
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityDetailsService

/** The security [securityId]: its quote and its year of prices, fetched when created and on [refresh]. */
class SecurityDetailsViewModel(private val securityId: String) : ViewModel() {

    /** Loading (nothing yet), the security with its prices, or the bank's refusal ([error], null for no answer). */
    data class UiState(
        val isLoading: Boolean = true,
        val security: SecurityOverview? = null,
        val points: List<SecurityTimeSeries.Point> = emptyList(),
        val isError: Boolean = false,
        val error: String? = null,
    )

    private val service = ListItemUtils.createService(SecurityDetailsService::class.java, "create(...)") as SecurityDetailsService

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = when (val security = service.getSecurity(securityId)) {
                is RepoResult.Success -> {
                    // Without prices the screen still shows the quote; the graph stays empty.
                    val points = (service.getTimeSeries(securityId) as? RepoResult.Success)?.data?.points.orEmpty()
                    UiState(isLoading = false, security = security.data, points = points)
                }
                is RepoResult.Error -> UiState(
                    isLoading = false,
                    isError = true,
                    error = (security.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                )
            }
        }
    }
}
