/*
 * Binds the savings-goal card: a title, the current amount, the goal amount inside a formatted
 * sentence, and a progress icon drawn from the share of the goal reached. goalAmount,
 * currentAmount and context are plain mutable fields that must be set before groupie calls bind.
 */
package se.belleto.calritix.feature.accountmanager.account.history.section

import android.content.Context
import android.widget.ImageView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.common.component.ProgressIcon
import se.belleto.calritix.feature.accountmanager.common.toAmount
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakPageTitle

@LocalUiComponent
class SavingsProgressSection(id: Long) : Item<ViewHolder>(id) {

    var goalAmount: String? = null
    var currentAmount: String? = null
    /**
     * Must be assigned before the first bind; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val title = viewHolder.itemView.findViewById<OakBodyHeader>(R.id.title)
        title.setText(context.getString(R.string.ptr_savings_goal))

        val currentAmountView = viewHolder.itemView.findViewById<OakPageTitle>(R.id.currentAmount)
        currentAmountView.setText(currentAmount)

        val goalAmountView = viewHolder.itemView.findViewById<OakCopyText>(R.id.goalAmount)
        goalAmountView.setText(String.format(context.getString(R.string.ptr_goal_progress), goalAmount))

        // A null amount counts as 0.0. If toAmount gives 2500.0 current and 10000.0 goal, the
        // value is 25. 12000.0 against 10000.0 gives 120, which is capped to 100. A zero goal
        // gives 0 instead of dividing by zero.
        val progress = currentAmount?.toAmount() ?: 0.0
        val goal = goalAmount?.toAmount() ?: 0.0
        // Percentage of the goal reached, capped at 100
        val value = if (goal == 0.0) {
            0
        } else
            (progress / goal * 100.0).coerceAtMost(100.0).toInt()

        val icon = ProgressIcon(value)
        val progressIconView = viewHolder.itemView.findViewById<ImageView>(R.id.progressIcon)
        progressIconView.setImageBitmap(icon.bitmap)

    }

    override fun getLayout(): Int  = R.layout.savings_goal_progress

    companion object

}
