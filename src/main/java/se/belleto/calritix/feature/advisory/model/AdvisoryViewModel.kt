package se.belleto.calritix.feature.advisory.model

import androidx.lifecycle.LiveData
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

    /** The number of requests under way (the edit page hides its button meanwhile). */
    val isLoading: LiveData<Int> get() = requestCount()

    fun isBusy(): Boolean = isRequestInProgress()

    fun refresh() {
        viewModelScope.launch {
            onboardedStatus.value = service.fetchOnboardedStatus()
        }
        val logic = savingsGoalsLogic ?: return
        // A change answered earlier is forgotten, so a detail page opened afterwards does not act on it.
        logic.state.goalUpdated.reset()
        logic.state.goalError.reset()
        launchRequest(logic.state.goalCompleted) { goalsService.fetchSavingsGoals() }
        send(logic.viewModel.accountsRequest, { result ->
            (result as? RepoResult.Success)?.data?.accounts?.let { logic.accounts.value = it }
        }) { goalsService.fetchAccounts() }
    }

    /** Has the bank keep the edit page's goal: a new one (with its account) or the change of one. */
    fun saveSavingsGoal() {
        val logic = savingsGoalsLogic ?: return
        val goal = logic.savingsGoal ?: return
        val request = SavingsGoalUpdateRequest(
            name = goal.name,
            amount = goal.amount?.value,
            targetDate = goal.targetDate,
            accountId = if (logic.isCreating()) goal.account?.id else null
        )
        send(logic.viewModel.saveGoalRequest) {
            if (logic.isCreating()) goalsService.createSavingsGoal(request) else goalsService.updateSavingsGoal(goal.id, request)
        }
    }

    /** Removes the goal the edit page edits. */
    fun deleteSavingsGoal() {
        val goal = savingsGoalsLogic?.savingsGoal ?: return
        send(savingsGoalsLogic!!.viewModel.deleteGoalRequest) { goalsService.deleteSavingsGoal(goal.id) }
    }

    /** A deposit to the goal's account after saving: nothing in the build sets `shouldTransfer`, so none is made. */
    fun startTransfer() {}

    private fun <T> send(request: SavingsGoalRequest<T>, onResult: (RepoResult<T>) -> Unit = {}, call: suspend () -> RepoResult<T>) {
        request.isLoading.value = true
        launchRequest(request, { request.isLoading.value = false; onResult(it) }, call)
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
