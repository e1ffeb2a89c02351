/*
 * Holds the customer's citizenships for the national-id screen and keeps two LiveData streams in
 * step: a loading state set before each service call and a content state set on success. Fetching
 * and saving both go through the private load method, which maps the service's DTOs to
 * CitizenshipUiData, so after a save the list shown is the one the server returns. The first fetch
 * starts in init, as soon as the view model is created.
 */
package se.belleto.calritix.feature.nationalid.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.nationalid.api.CitizenshipDto
import se.belleto.calritix.feature.nationalid.api.CitizenshipsResponse
import se.belleto.calritix.feature.nationalid.api.NationalIdService

/**
 * The customer's citizenships: loaded on creation, reloaded on [refreshCitizenships], and saved
 * whole by [updateCitizenships]. [viewState] is the loading state; [viewData] the content.
 */
class NationalIdViewModel : ViewModel(), ManagedViewModel {

    data class ViewData(
        val citizenships: List<CitizenshipUiData> = emptyList(),
        val isEditModeEnabled: Boolean = true,
        /** A message shown under the list, e.g. why a citizenship can't be removed. */
        @StringRes val backgroundRes: Int? = null,
    )

    /**
     * The service is created on first use, which is the fetch started from init.
     */
    private val service by lazy { createService(NationalIdService::class.java) }

    private val mutableManagedState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = mutableManagedState

    val mutableViewState = MutableLiveData<ViewData>()
    val viewData: LiveData<ViewData> = mutableViewState

    /** Work that waits for the loading to end; the fragment runs it once. */
    var pendingContinuation: (() -> Unit)? = null

    init {
        refreshCitizenships()
    }

    fun refreshCitizenships() = load { service.fetchCitizenships() }

    fun updateCitizenships(citizenships: List<CitizenshipUiData>, isEditModeEnabled: Boolean) = load(isEditModeEnabled) {
        service.updateCitizenships(CitizenshipsResponse(citizenships.map { CitizenshipDto(it.countryIso, it.nationalId) }))
    }

    /**
     * On Error only the loading state changes, so viewData keeps the last loaded list;
     * isEditModeEnabled is stored only when the call succeeds.
     */
    private fun load(isEditModeEnabled: Boolean = true, call: suspend () -> RepoResult<CitizenshipsResponse>) {
        mutableManagedState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> {
                    // The content is set before Success, so an observer that reacts to Success on
                    // viewState already finds the new data in viewData.
                    mutableViewState.value = ViewData(
                        result.data.citizenships.map { CitizenshipUiData(it.countryIso, it.nationalId) },
                        isEditModeEnabled
                    )
                    mutableManagedState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> mutableManagedState.value = ManagedViewState.Error()
            }
        }
    }
}
