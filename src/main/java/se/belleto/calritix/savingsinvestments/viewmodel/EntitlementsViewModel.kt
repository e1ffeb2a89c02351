package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

interface EntitlementsService {
    @GET("securities/news/entitlements")
    suspend fun getEntitlements(): RepoResult<MarketDataEntitlements>
}

/** The customer's news entitlements from the bank, kept in the session for the news it asks for. */
class EntitlementsViewModel(
    private val service: EntitlementsService = createService(EntitlementsService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _entitlements = MutableLiveData<MarketDataEntitlements?>()
    val entitlements: LiveData<MarketDataEntitlements?> = _entitlements

    fun loadEntitlements() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getEntitlements()) {
                is RepoResult.Success -> {
                    SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = result.data
                    _entitlements.value = result.data
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(), showDialog = true)
            }
        }
    }
}
