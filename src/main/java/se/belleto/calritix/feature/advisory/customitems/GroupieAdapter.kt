/*
 * A list adapter that shows a savings goal. It always starts with an empty Section and ends with
 * double spacing. A non-null goal adds its card. Only an ACTIVE goal adds the connected-account
 * header and row, spacing, and an edit button that calls onChangeGoalClicked.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class GroupieAdapter(
    savingsGoal: SavingsGoal?,
    private val onChangeGoalClicked: () -> Unit
) : GroupAdapter<ViewHolder>() {

    init {
        // An empty Section is added first, so it always holds the first position.
        add(Section())
        // The goal card is added for any non-null goal, whatever its status.
        savingsGoal?.let { add(ActiveSavingsGoalItem(it, false)) }
        // A null goal fails this check, so the account block is skipped.
        if (savingsGoal?.status == Status.ACTIVE) {
            add(
                OakHeaderItem(
                    OakText(R.string.sni_savings_goal_account_connected_to_goal)
                )
            )

            // The account may be null. Its name then falls back to empty text, while the number
            // and balance pass null into OakText.
            val account = savingsGoal?.account
            add(
                OakListItem(
                    null, null, null, null,
                    TextConfig(OakText(account?.name ?: ""), null),
                    TextConfig(OakText(account?.accountNumber), null),
                    null, null,
                    ValueConfig(OakText(account?.balance))
                )
            )

            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(
                OakButtonsItem(
                    Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.sni_savings_goal_edit_goal_button),
                        onClick = { onChangeGoalClicked() }
                    )
                )
            )
        }

        // Added in every case, including when the goal is null.
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }
}
