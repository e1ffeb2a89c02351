package pickers

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.savingsgoal.AccountSelectionListener
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalAccountCallback
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalEditCreateNewFragment

/**
 * The account picker of the savings goal's edit page (kind 5): lists the accounts a goal may save on; the one
 * tapped becomes the logic's selected account (its observer puts it on the goal and redraws the picker).
 */
class AccountPickerClickListener(
    val kind: Int,
    val fragment: SavingsGoalEditCreateNewFragment,
    val logic: SavingsGoalsLogic?,
    val goal: SavingsGoal?,
    val update: () -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!view.isEnabled || logic == null) return
        val accounts = logic.accounts.value.orEmpty()
        val dialog = Ref.ObjectRef<AlertDialog?>()
        val pick = AccountSelectionListener(0, SavingsGoalAccountCallback {
            logic.selectedAccount.value = it
            logic.accountPickerText.value = false
        }, dialog)
        dialog.element = AlertDialog.Builder(view.context)
            .setTitle(R.string.sni_savings_goal_choose_account)
            .setItems(accounts.map { "${it.name.orEmpty()}  ${it.accountNumber.orEmpty()}" }.toTypedArray()) { _, i -> pick(accounts[i]) }
            .show()
    }
}
