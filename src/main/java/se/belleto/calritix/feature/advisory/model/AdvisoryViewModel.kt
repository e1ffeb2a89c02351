package se.belleto.calritix.feature.advisory.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.model.tde.OnboardedStatusResponse
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalUpdateRequest
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel

/** The advisory's data from the bank: whether the customer is onboarded to savings, and the savings goals. */
class AdvisoryViewModel : AsyncRetroFitViewModel() {
    private val service = createService(OnboardedStatusRetrofitService::class.java)
    private val goalsService = createService(SavingsGoalsRetrofitService::class.java)

    val onboardedStatus = MutableLiveData<RepoResult<OnboardedStatusResponse>?>()

    /** The goals of the activity this view model serves. */
    var savingsGoalsLogic: SavingsGoalsLogic? = null

    fun refresh() {
        viewModelScope.launch {
            onboardedStatus.value = service.fetchOnboardedStatus()
        }
        val logic = savingsGoalsLogic ?: return
        // A change answered earlier is forgotten, so a detail page opened afterwards does not act on it.
        logic.state.goalUpdated.reset()
        logic.state.goalError.reset()
        launchRequest(logic.state.goalCompleted, { result ->
            (result as? RepoResult.Success)?.data?.goals?.let { logic.goals = it }
        }) { goalsService.fetchSavingsGoals() }
    }

    /** Marks the logic's goal to complete as reached, or removes its goal to delete, at the bank. */
    fun updateSavingsGoal() {
        val logic = savingsGoalsLogic ?: return
        logic.goalToComplete?.let { goal ->
            logic.goalToComplete = null
            launchRequest(logic.state.goalUpdated) {
                goalsService.updateSavingsGoal(goal.id, SavingsGoalUpdateRequest(status = Status.DONE))
            }
        }
        logic.goalToDelete?.let { goal ->
            logic.goalToDelete = null
            launchRequest(logic.state.goalError) { goalsService.deleteSavingsGoal(goal.id) }
        }
    }
}

/** The advisory view model of this activity. */
fun BaseActivity.getAdvisoryViewModel(): AdvisoryViewModel? = ViewModelProvider(this)[AdvisoryViewModel::class.java]
    .also { it.savingsGoalsLogic = getActivityScopedSingleton()?.savingsGoalsLogic }
