/*
 * Fetches the customer's appropriateness assessments from SniSettingsService when created and
 * again on reload. Each load sets viewState to Loading. On success the categories are split into
 * completed and not completed in viewData, and viewState becomes Success. On failure viewState
 * carries the bank's general errors, and viewData keeps its earlier value.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.AppropriatenessAssessmentResultType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Category
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniSettingsService

/** The customer's appropriateness assessments from the bank, fetched when created and on [reload]. */
class AppropriatenessAssessmentsViewModel : ViewModel(), ManagedViewModel {

    /** The assessments made (passed or blocked) and those not made yet. */
    data class ViewData(val completed: List<Category>, val notCompleted: List<Category>)

    private val service = createService(SniSettingsService::class.java)

    /**
     * There is no value until init calls reload, which sets Loading at once.
     */
    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _viewData = MutableLiveData<ViewData?>()
    val viewData: LiveData<ViewData?> = _viewData

    /** What the screen left to do once loading is over. */
    var pendingAction: (() -> Unit)? = null

    init {
        reload()
    }

    fun reload() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // On error, showDialog is set only for a network error, and the errors list is empty
            // unless the bank sent RemoteErrorMessages.
            when (val result = service.getAppropriatenessAssessments()) {
                is RepoResult.Success -> {
                    // A null category list gives two empty lists rather than an error.
                    val categories = result.data.categories.orEmpty()
                    // partition puts matches first, and any result type other than NOT_STARTED
                    // counts as completed: [A NOT_STARTED, B passed] gives notCompleted [A] and
                    // completed [B].
                    val (notCompleted, completed) = categories.partition { it.resultType == AppropriatenessAssessmentResultType.NOT_STARTED }
                    // viewData is set before Success, so an observer reacting to Success already
                    // finds the new data.
                    _viewData.value = ViewData(completed, notCompleted)
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(
                    errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                    showDialog = result.isNetworkError(),
                )
            }
        }
    }
}
