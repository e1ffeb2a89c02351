package se.belleto.calritix.feature.advisory.savingsgoal

import android.view.View
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic

/**
 * The savings goals' list that [AccountSelectionListener] (kind 6) fills from the goals' request; a goal tapped
 * goes to [onGoalClicked].
 */
class GroupieAdapterSavingsGoal(val savingsGoalsLogic: SavingsGoalsLogic?, private val onGoalClicked: (Any) -> Unit) :
    GroupAdapter<ViewHolder>(), (Any) -> Unit {
    override fun invoke(goal: Any) = onGoalClicked(goal)

    fun clearItems() = clear()

    fun addItem(item: Item<*>) = add(item)
}

/** The list's card of older goals to move over: the bank has none to move, so the card goes. */
class MigrateOldGoalsHandler(val adapter: GroupieAdapterSavingsGoal, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.savingsGoalsLogic?.oldGoalsCount?.value = 0
    }
}
