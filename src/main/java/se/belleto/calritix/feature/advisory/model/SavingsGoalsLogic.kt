package se.belleto.calritix.feature.advisory.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccount
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccountsResponse
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsResponse
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalCategory
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.resetAll
import se.belleto.calritix.paymenttransfer.service.SimpleTransferResponse

/** The savings goals of one advisory activity: the intent it was opened with, the goals and the goal at hand. */
class SavingsGoalsLogic {
    var intent: Intent? = null

    /** The start page's tab: 1 the savings goals, else the advice wheel. */
    val savingsGoals = MutableLiveData<Int>()

    /** The goals as the bank listed them last. */
    val goals: List<SavingsGoal> get() = state.goalCompleted.currentData()?.goals.orEmpty()
    var savingsGoal: SavingsGoal? = null
    var selectedGoalId: String? = null
    var waitingForDeposit: Boolean? = null
    val repository = SavingsGoalsRepository()
    val state = SavingsGoalsState()

    /** The edit page's requests. */
    val viewModel = SavingsGoalsRequests()

    /** The goal the detail page marks as reached, and the one it removes, when the view model updates. */
    @JvmField var goalToComplete: SavingsGoal? = null
    @JvmField var goalToDelete: SavingsGoal? = null

    /** Whether the edit page creates a new goal ([savingsGoal] is then its draft) or edits [savingsGoal]. */
    private var creating = false
    private var editing = false

    /** The category chosen for a new goal (the chips show with the flag `SAT_FH_savingsGoalCategories`). */
    val goalState = MutableLiveData<SavingsGoalCategory?>()

    /** The accounts a goal may save on, the one picked for a new goal, and whether the picker shows it is missing. */
    val accounts = MutableLiveData<List<SavingsGoalAccount>>()
    val selectedAccount = MutableLiveData<SavingsGoalAccount?>()
    val accountPickerText = MutableLiveData(false)

    /** A monthly saving towards the goal: its section shows only while [monthlySavingsEnabled], which nothing sets. */
    val monthlySavingsEnabled = MutableLiveData(false)
    var inputText: String? = null
    val monthlySavingsAmount: String? get() = inputText
    var monthlySavingsAccount: SavingsGoalAccount? = null
    var targetDate: String? = null
    val monthlySavingsAccounts = MutableLiveData<List<SavingsGoalAccount>>()
    val monthlySavingsAmountErrorMsg = MutableLiveData(false)
    val monthlySavingsAccountError = MutableLiveData(false)
    val monthlySavingsDateErrorMsg = MutableLiveData(false)

    /** A deposit to the goal's account after it is saved: nothing in the build asks for one. */
    val shouldTransfer = MutableLiveData(false)
    var includeGoalData = false

    /** Older goals to move over (the goals' list offers it); the bank has none. */
    val oldGoalsCount = MutableLiveData(0)

    /** Set when the edit page, opened as the activity's first page, went on to the start page. */
    var singleEvent = false

    /** The goal at hand: the one selected on the start page, else the one set. */
    val currentGoal: SavingsGoal?
        get() = goals.firstOrNull { it.id == selectedGoalId } ?: savingsGoal

    /** Edits [goal] (a copy, so a change left unsaved is not shown), or none. */
    fun setCurrentGoal(goal: SavingsGoal?) {
        viewModel.editRequests.resetAll()
        savingsGoal = goal?.copy()
        creating = false
        editing = goal != null
    }

    /** Starts a new goal: an empty draft on the edit page. */
    fun startCreating() {
        viewModel.editRequests.resetAll()
        savingsGoal = SavingsGoal(id = "")
        selectedGoalId = null
        selectedAccount.value = null
        accountPickerText.value = false
        creating = true
        editing = false
    }

    fun isCreating(): Boolean = creating

    fun isEditing(): Boolean = editing

    fun isEditMode(): Boolean = editing

    /** Whether the edit page creates (the account may be picked, the categories offered); false when it edits. */
    fun featureEnabled(): Boolean = creating

    /** Whether the edit page was the activity's first page, with no page under it to go back to. */
    fun isSingleEvent(): Boolean = false

    fun hasSavingsGoals(): Boolean = goals.isNotEmpty()

    /** The goal of [id] among those the bank listed last, or null. */
    fun findSavingsGoal(id: String?): SavingsGoal? = goals.firstOrNull { it.id == id }
}

/** A request of the edit page, with whether it is under way. */
class SavingsGoalRequest<T> : AsyncRequestLiveData<T>() {
    val isLoading = MutableLiveData(false)

    /** The data of the latest answer, null while there is none or it failed. */
    fun latestResponse(): T? = currentData()
}

/** The edit page's requests: the goal saved, removed, a monthly saving and a deposit; the goals and accounts. */
class SavingsGoalsRequests {
    val saveGoalRequest = SavingsGoalRequest<SimpleTdeRestResponse>()
    val deleteGoalRequest = SavingsGoalRequest<SimpleTdeRestResponse>()
    val monthlySavingRequest = SavingsGoalRequest<SimpleTdeRestResponse>()
    val transferRequest = SavingsGoalRequest<SimpleTransferResponse>()
    val savingsGoalsRequest = SavingsGoalRequest<SavingsGoalsResponse>()
    val accountsRequest = SavingsGoalRequest<SavingsGoalAccountsResponse>()
    val editRequests: List<AsyncRequestLiveData<*>> = listOf(saveGoalRequest, deleteGoalRequest)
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
