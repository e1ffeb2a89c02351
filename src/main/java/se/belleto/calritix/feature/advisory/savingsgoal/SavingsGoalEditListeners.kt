package se.belleto.calritix.feature.advisory.savingsgoal

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import java.time.Instant
import java.time.ZoneId
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccount
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAmount
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.ui.button.OakButton

/** Takes the account picked for a goal. */
fun interface SavingsGoalAccountCallback {
    fun invoke(account: SavingsGoalAccount)
}

/** A field of the edit page that shows an error: the screen reader is taken to the first field in error. */
class ChildSupportCheckedChangeListener(val fragment: SavingsGoalEditCreateNewFragment, val kind: Int) : () -> Unit {
    override fun invoke() = fragment.scrollToFirstError(fragment, null)
}

/** A chip picked: the goal's category. */
class CheckedChangeListener(val fragment: SavingsGoalEditCreateNewFragment, val logic: SavingsGoalsLogic) :
    ChipGroup.OnCheckedStateChangeListener {
    override fun onCheckedChanged(group: ChipGroup, checkedIds: MutableList<Int>) {
        logic.goalState.value = checkedIds.firstOrNull()?.let { SavingsGoalCategory.map[it] }
    }
}

/** Observers of a field: 0 the name's error goes with a new category, 1 the monthly amount shows while it is on. */
class ActivityResultListener(val layout: TextInputLayout?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> layout?.error = null
            else -> layout?.isVisible = value == true
        }
    }
}

/** Text typed into a field of [goal]: 0 the amount, 1 the name, 2 the target date; the field's error goes. */
class ApproveEventHandler(val goal: SavingsGoal?, val layout: TextInputLayout?, val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        when (kind) {
            0 -> if (goal?.amount?.value != text) goal?.amount = SavingsGoalAmount(text)
            1 -> goal?.name = text
            else -> goal?.targetDate = text.ifEmpty { null }
        }
        layout?.error = null
    }
}

/** The account picked for [goal]: its picker is drawn again. */
class SelectedAccountObserver(
    val goal: SavingsGoal?,
    val logic: SavingsGoalsLogic?,
    val update: () -> Unit,
    val kind: Int
) : (SavingsGoalAccount?) -> Unit {
    override fun invoke(account: SavingsGoalAccount?) {
        if (account != null) goal?.account = account
        update()
    }
}

/** The accounts a monthly saving may be drawn from: the one chosen is looked up among them again. */
class MonthlyAccountsObserver(val logic: SavingsGoalsLogic?, val update: () -> Unit, val kind: Int) :
    (List<SavingsGoalAccount>?) -> Unit {
    override fun invoke(accounts: List<SavingsGoalAccount>?) {
        logic?.monthlySavingsAccount = accounts?.find { it.id == logic?.monthlySavingsAccount?.id }
        update()
    }
}

/**
 * A date field's clear icon: 0 the monthly saving's start date, 1 the goal's target date; 2 the target date passed
 * sheet's "change date" (the sheet is the target): the edit page with its date picker open.
 */
class DatePassedClickListener(val kind: Int, val target: Any?, val update: () -> Unit) : View.OnClickListener {
    constructor(target: Any?, kind: Int) : this(kind, target, {})

    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as SavingsGoalsLogic?)?.targetDate = null
            1 -> (target as SavingsGoal?)?.targetDate = null
            else -> (target as Fragment).findNavController()
                .navigate(SavingsGoalCompletedDialogDirections.toSavingsGoalEditCreateNewFragment(changeDate = true))
        }
        update()
    }
}

/** The edit page's done button: a new goal needs its account; then the bank keeps the goal. */
class EditCreateClickListener(val kind: Int, val button: OakButton, val fragment: SavingsGoalEditCreateNewFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val logic = fragment.savingsGoalsLogic
        if (logic?.isCreating() == true && logic.savingsGoal?.account == null) {
            logic.accountPickerText.value = true
            fragment.scrollToFirstError(fragment, null)
            return
        }
        fragment.advisoryViewModel?.saveSavingsGoal()
    }
}

/** Marks that the customer has filled in the goal, so its completion is tracked with the goal's data. */
fun focusListener(view: View, logic: SavingsGoalsLogic?) {
    view.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) logic?.includeGoalData = true }
}

/** The same for the monthly saving's fields. */
fun monthlySavingsFocusListener(view: View, logic: SavingsGoalsLogic?) = focusListener(view, logic)

/** A field of the monthly saving shows only while the monthly saving is on. */
fun bindMonthlySavings(view: View?, logic: SavingsGoalsLogic?, owner: LifecycleOwner) {
    logic?.monthlySavingsEnabled?.observe(owner) { view?.isVisible = it == true }
}

/** Shows the bank's refusal of [field] on [layout]; [onError] runs when there is one. */
fun Fragment.bindFieldError(layout: TextInputLayout, request: AsyncRequestLiveData<*>?, field: String, onError: () -> Unit) {
    request?.observe(viewLifecycleOwner) { result ->
        val message = ((result as? RepoResult.Error<*>)?.errorMessages as? RemoteErrorMessages)
            ?.fieldErrors?.firstOrNull { it.field == field }?.message ?: return@observe
        layout.error = message
        onError()
    }
}

/** Whether the request is under way (only the edit page's requests say so). */
fun AsyncRequestLiveData<*>.isLoading(): Boolean =
    (this as? se.belleto.calritix.feature.advisory.model.SavingsGoalRequest<*>)?.isLoading?.value == true

/** A day picked in a date picker ([millis] at UTC midnight) as the bank writes it, e.g. 2027-06-30. */
@Suppress("UNUSED_PARAMETER")
fun DateUtil.formatDate(millis: Long, withTime: Boolean): String =
    Instant.ofEpochMilli(millis).atZone(ZoneId.of("UTC")).toLocalDate().toString()

/** An amount as typed ("1 000", "1000,50") as a number. */
fun Convert.parseDouble(value: String?): Double = toDouble(value)
