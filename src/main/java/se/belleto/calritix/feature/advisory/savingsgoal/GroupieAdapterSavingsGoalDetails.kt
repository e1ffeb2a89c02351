/*
 * Builds the savings goal detail list from the logic's current goal. The constructor fills it at
 * once, and the public rebuildItems can be run again to redraw it, clearing the list first each
 * time. A missing goal gives a not-found text with a retry button, while a goal with ACTIVE status
 * also gets its account row and edit, complete and remove buttons. Both cases end with the done
 * button and a spacer. The six callbacks are only handed to buttons, never called here.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customitems.ActiveSavingsGoalItem
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The savings goal's detail page: the goal, and for an active goal the account it saves on with edit, complete
 * and remove; "Klar" continues back to the start page. A goal no longer among the bank's goals offers a retry.
 */
class GroupieAdapterSavingsGoalDetails(
    private val savingsGoalsLogic: SavingsGoalsLogic?,
    private val onEditClicked: () -> Unit,
    private val onContinueClicked: () -> Unit,
    private val onRetryClicked: () -> Unit,
    private val onCompleteClicked: () -> Unit,
    private val onDeleteClicked: () -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * Fills the list at construction, from the goal the logic holds at that moment.
     */
    init {
        rebuildItems()
    }

    /** Shows the goal at hand as the logic has it now. */
    fun rebuildItems() {
        // Clearing first keeps a second call from appending a duplicate set of items.
        clear()
        val goal = savingsGoalsLogic?.currentGoal
        // A null savingsGoalsLogic also gives a null goal here, so it shows the not-found text
        // too.
        if (goal == null) {
            add(OakCopyTextItem(OakText(R.string.sni_savings_goal_not_found)))
            add(OakButtonsItem(Combination.SECONDARY, ButtonConfig(OakText(R.string.generic_try_again), onRetryClicked)))
        } else {
            add(ActiveSavingsGoalItem(goal, false))
            // Any other status shows only the goal card and the done button.
            if (goal.status == Status.ACTIVE) {
                add(OakHeaderItem(OakText(R.string.sni_savings_goal_account_connected_to_goal)))
                // The account may be null, and then its name, number and balance lines show blank.
                val account = goal.account
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(account?.name.orEmpty())),
                        secondLineConfig = TextConfig(OakText(account?.accountNumber.orEmpty())),
                        rightValueConfig = ValueConfig(OakText(account?.balance.orEmpty()))
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakButtonsItem(Combination.SECONDARY, ButtonConfig(OakText(R.string.sni_savings_goal_edit_goal_title), onEditClicked)))
                add(OakButtonsItem(Combination.SECONDARY, ButtonConfig(OakText(R.string.sni_savings_goal_complete_goal_button), onCompleteClicked)))
                add(OakButtonsItem(Combination.TEXT, ButtonConfig(OakText(R.string.sni_savings_goal_remove_button), onDeleteClicked)))
            }
        }
        // Added after both branches, so the not-found state also offers a way back.
        add(OakButtonsItem(Combination.PRIMARY, ButtonConfig(OakText(R.string.generic_done), onContinueClicked)))
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }
}
