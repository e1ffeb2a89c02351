package se.belleto.calritix.feature.advisory.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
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

    fun setCurrentGoal(goal: SavingsGoal?) {
        savingsGoal = goal
    }

    fun isEditMode(): Boolean = savingsGoal != null

    fun hasSavingsGoals(): Boolean = goals.isNotEmpty()
}

/** The savings goals' calls at the bank. */
class SavingsGoalsRepository {
    val deleteAccountResponse: AsyncRequestLiveData<Any>? = AsyncRequestLiveData()
}
