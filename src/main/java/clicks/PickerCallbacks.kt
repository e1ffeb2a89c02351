package clicks

import android.app.DatePickerDialog
import android.view.View
import java.time.LocalDate
import java.time.ZoneOffset
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.savingsgoal.AccountSelectionListener
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalAccountCallback
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalEditCreateNewFragment
import se.belleto.calritix.savingsinvestments.extensions.showInfoDialog
import se.belleto.calritix.ui.utils.OakText
import kotlin.jvm.internal.Ref

/**
 * Taps on the savings goal's edit page: 3 "Ta bort sparmål" (asks, then the bank removes the goal), 4 the monthly
 * saving's account, 5 its start date, 6 the goal's target date. The date pickers hand the day on to
 * [AccountSelectionListener] (5 and 4), which stores it and redraws the field.
 */
class PickerCallbacks(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val fragment = first as SavingsGoalEditCreateNewFragment
                fragment.context?.showInfoDialog(
                    title = OakText(R.string.sni_savings_goal_remove_title),
                    text = OakText(R.string.sni_savings_goal_remove_body),
                    posText = OakText(R.string.sni_savings_goal_remove_button),
                    positiveOnClose = { (third as AdvisoryViewModel?)?.deleteSavingsGoal() },
                    negText = OakText(R.string.generic_cancel)
                )
            }
            4 -> {
                val logic = second as SavingsGoalsLogic? ?: return
                val accounts = logic.monthlySavingsAccounts.value.orEmpty()
                val dialog = Ref.ObjectRef<androidx.appcompat.app.AlertDialog?>()
                val pick = AccountSelectionListener(0, SavingsGoalAccountCallback {
                    logic.monthlySavingsAccount = it
                    logic.monthlySavingsAccountError.value = false
                    (third as () -> Unit).invoke()
                }, dialog)
                dialog.element = androidx.appcompat.app.AlertDialog.Builder(view.context)
                    .setItems(accounts.map { it.name.orEmpty() }.toTypedArray()) { _, i -> pick(accounts[i]) }
                    .show()
            }
            5 -> pickDate(view, (first as SavingsGoalsLogic?)?.targetDate, AccountSelectionListener(5, first, third))
            else -> pickDate(view, (first as SavingsGoal?)?.targetDate, AccountSelectionListener(4, first, third))
        }
    }

    /** Opens a date picker on [current] (else today); the day picked goes to [onPicked] as milliseconds at UTC midnight. */
    private fun pickDate(view: View, current: String?, onPicked: AccountSelectionListener) {
        val day = current?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now()
        DatePickerDialog(view.context, { _, year, month, dayOfMonth ->
            onPicked(LocalDate.of(year, month + 1, dayOfMonth).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        }, day.year, day.monthValue - 1, day.dayOfMonth).show()
    }
}
