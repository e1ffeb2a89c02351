/*
 * Fetches the savings and investments settings and turns the bank's nullable flags into a
 * ViewData, which it publishes on sections; viewState reports loading, success, or an error shown
 * as a dialog. The first fetch starts on construction, and refresh repeats it. Each fetch runs in
 * viewModelScope, so it ends when the view model is cleared.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniSettingsService

/**
 * The rows of the savings and investments settings ([sections]), as the bank offers them to the
 * customer; fetched when created and again on [refresh].
 */
class SniSettingsViewModel : ViewModel(), ManagedViewModel {

    /** Which groups and rows the settings list shows. */
    data class ViewData(
        val showGeneralMeeting: Boolean,
        val showLei: Boolean,
        val showNationalId: Boolean,
        val showAppropriateness: Boolean,
        val showExtraServices: Boolean,
        val showNotifications: Boolean,
    )

    private val service = createService(SniSettingsService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _sections = MutableLiveData<ViewData>()
    val sections: LiveData<ViewData> = _sections

    init {
        refresh()
    }

    fun refresh() {
        // Loading is set synchronously, before the coroutine starts, so observers see it even when
        // the call returns at once.
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // On an error, sections keeps its last value and only the state changes.
            when (val result = service.getSettings()) {
                is RepoResult.Success -> {
                    val data = result.data
                    // A null flag counts as false, so a group is hidden unless the bank says true.
                    _sections.value = ViewData(
                        showGeneralMeeting = data.showGeneralMeeting == true,
                        showLei = data.showLei == true,
                        showNationalId = data.showNationalId == true,
                        showAppropriateness = data.showAppropriateness == true,
                        showExtraServices = data.showExtraServices == true,
                        showNotifications = data.showNotifications == true,
                    )
                    // Sections are set before Success, so an observer of the state already finds
                    // the new rows.
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }
}
