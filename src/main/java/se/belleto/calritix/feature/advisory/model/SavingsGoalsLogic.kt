package se.belleto.calritix.feature.advisory.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData

/** The savings goals of one advisory activity: the intent it was opened with, the goals and the goal at hand. */
class SavingsGoalsLogic {
    var intent: Intent? = null

    /** The start page's tab: 1 the savings goals, else the advice wheel. */
    val savingsGoals = MutableLiveData<Int>()

    var goals: List<SavingsGoal> = emptyList()
    var savingsGoal: SavingsGoal? = null
    var selectedGoalId: String? = null
    var waitingForDeposit: Boolean? = null
    val repository = SavingsGoalsRepository()
    val state = SavingsGoalsState()

    /** The goal the detail page marks as reached, and the one it removes, when the view model updates. */
    @JvmField var goalToComplete: SavingsGoal? = null
    @JvmField var goalToDelete: SavingsGoal? = null

    /** The goal at hand: the one set, else the one selected on the start page. */
    val currentGoal: SavingsGoal?
        get() = savingsGoal ?: goals.firstOrNull { it.id == selectedGoalId }

    fun setCurrentGoal(goal: SavingsGoal?) {
        savingsGoal = goal
    }

    fun isEditMode(): Boolean = savingsGoal != null

    fun hasSavingsGoals(): Boolean = goals.isNotEmpty()
}

/**
 * The savings goals' requests that the screens observe: [goalCompleted] the goals' list (the detail rebuilds from
 * it), [goalUpdated] a goal marked as reached (the detail goes back), [goalError] a goal removed (back to the start).
 */
class SavingsGoalsState {
    val goalCompleted = AsyncRequestLiveData<SavingsGoalsResponse>()
    val goalUpdated = AsyncRequestLiveData<SimpleTdeRestResponse>()
    val goalError = AsyncRequestLiveData<SimpleTdeRestResponse>()
    val items: List<AsyncRequestLiveData<*>> = listOf(goalCompleted, goalUpdated, goalError)
}

/** The savings goals' calls at the bank. */
class SavingsGoalsRepository {
    val deleteAccountResponse: AsyncRequestLiveData<Any>? = AsyncRequestLiveData()
}
