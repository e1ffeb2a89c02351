/*
 * Drives the corporate actions screen: the screen sends Action values to onAction, which either
 * updates the shared State through reduceState or emits a one-shot Effect for navigation and
 * reminders. A fetch is started as soon as the view model is created. The fetch runs in
 * viewModelScope and writes its result back into State. ChangeSortOrder flips sortOrderDescending
 * and changes nothing else in this class.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.repository.PortfolioRepository

class CorporateActionsViewModel :
    BaseViewModel<State, Action, Effect>(
        initialState = State(
            sortIconRes = R.drawable.oak_ic_circle_arrow_up,
            corporateActions = emptyList(),
            isLoading = false,
            sortOrderDescending = true,
            generalErrors = emptyList()
        )
    ) {

    private val repository: PortfolioRepository = PortfolioRepository()

    /**
     * The first load needs no call from the screen. The first state is followed by isLoading =
     * true as soon as the coroutine runs.
     */
    init {
        onAction(Action.FetchCorporateActions)
    }

    override fun onAction(action: Action) {
        when (action) {
            is Action.FetchCorporateActions -> fetchCorporateActions()
            is Action.ChangeSortOrder -> reduceState { it.copy(sortOrderDescending = !it.sortOrderDescending) }
            is Action.CorporateActionClicked -> sendEffect(
                Effect.NavigateToCorporateAction(
                    action.corporateAction
                )
            )

            is Action.NavigateBack -> sendEffect(Effect.NavigateBack)
            is Action.ReminderClicked -> sendEffect(Effect.ShowReminders)
        }
    }

    /**
     * The loading flag is raised before the suspending repository call. It is cleared in the same
     * copy that stores the list, so observers never see isLoading false with the old list after a
     * completed fetch.
     */
    private fun fetchCorporateActions() {
        viewModelScope.launch {
            reduceState { it.copy(isLoading = true) }
            val corporateActions = repository.getCorporateActions()
            reduceState { it.copy(isLoading = false, corporateActions = corporateActions) }
        }
    }

    companion object {
        /**
         * Builds the view model with no arguments; its repository is created inside the class, not
         * passed in.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                CorporateActionsViewModel()
            }
        }
    }
}
