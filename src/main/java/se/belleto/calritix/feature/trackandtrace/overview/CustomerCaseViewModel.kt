/*
 * Loads the customer's cases for one tab, starting with ONGOING at creation; selectCasesType
 * switches the tab and loads again. Each load cancels the one before it, so a late answer for an
 * old tab cannot overwrite a newer one. A success replaces the list and its type together. An
 * error keeps the old list, records loadCases as pendingAction and shows an error dialog.
 */
package se.belleto.calritix.feature.trackandtrace.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.trackandtrace.api.CustomerCasesService
import se.belleto.calritix.feature.trackandtrace.model.Case
import se.belleto.calritix.feature.trackandtrace.model.CasesType

/** The cases of the tab chosen. */
data class CasesState(val cases: List<Case> = emptyList(), val casesType: CasesType? = CasesType.ONGOING)

/** The customer's cases from the bank, of the tab chosen; a failed load is kept as the retry's [pendingAction]. */
internal class CustomerCaseViewModel : ViewModel(), ManagedViewModel {

    private val service by lazy { createService(CustomerCasesService::class.java) }
    private val mutableViewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = mutableViewState
    private val mutableCasesState = MutableLiveData(CasesState())
    val casesState: LiveData<CasesState> = mutableCasesState
    /**
     * Set only on an error; it reloads whichever tab is selected when it runs.
     */
    var pendingAction: (() -> Unit)? = null
    private var loadJob: Job? = null

    init {
        loadCases()
    }

    fun selectCasesType(type: CasesType) {
        // copy keeps the old tab's cases in the state until the new answer arrives.
        mutableCasesState.value = mutableCasesState.value?.copy(casesType = type)
        loadCases()
    }

    fun loadCases() {
        // Falls back to ONGOING when the state or its type is null.
        val type = mutableCasesState.value?.casesType ?: CasesType.ONGOING
        mutableViewState.value = ManagedViewState.Loading
        // Cancelling the running job keeps an earlier request from completing after this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            when (val result = service.cases(type.name)) {
                is RepoResult.Success -> {
                    // Uses the type captured at the start, so the list stays paired with the tab
                    // it was fetched for.
                    mutableCasesState.value = CasesState(result.data.cases, type)
                    mutableViewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> {
                    // The retry reads the selected tab again, so a retry after a tab switch loads
                    // the new tab.
                    pendingAction = ::loadCases
                    mutableViewState.value = ManagedViewState.Error(showDialog = true)
                }
            }
        }
    }
}
