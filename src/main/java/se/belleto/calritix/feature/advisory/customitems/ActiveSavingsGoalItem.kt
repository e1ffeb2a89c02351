/*
 * Renders one SavingsGoal as a groupie list row inside an ActiveSavingsGoalView. The row fills the
 * name, the amounts, a date line and a progress icon, then joins all of that text into one
 * accessibility description. When a click handler is given, that description moves from the card
 * to an inner button, which takes the clicks and a ripple foreground. The item id is Objects.hash
 * of the goal, so goals with equal hash codes share an id.
 */
package se.belleto.calritix.feature.advisory.customitems

import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customviews.ActiveSavingsGoalView
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalClickHandler
import se.belleto.calritix.feature.accountmanager.common.component.ProgressIcon
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakPageTitle

class ActiveSavingsGoalItem(
	private val savingsGoal: SavingsGoal,
	private val withMargin: Boolean,
	private val onClick: SavingsGoalClickHandler? = null
) : Item<ViewHolder>(Objects.hash(savingsGoal).toLong()) {

	/**
	 * withMargin picks the layout and also changes which date text is shown.
	 */
	override fun getLayout(): Int = when {
		withMargin -> R.layout.list_item_active_savings_goal_with_margin
		else -> R.layout.list_item_active_savings_goal
	}

	override fun bind(viewHolder: ViewHolder, position: Int) {
		with(viewHolder.itemView.findViewById<ActiveSavingsGoalView>(R.id.activeSavingsGoalView)) {
			bind()
		}
	}

	private fun ActiveSavingsGoalView.bind() {
		val title = findViewById<OakBodyHeader>(R.id.title)
		val currentAmountValue = findViewById<OakPageTitle>(R.id.currentAmount)
		val targetDate = findViewById<OakCopyText>(R.id.targetDate)
		val goalAmount = findViewById<OakCopyText>(R.id.goalAmount)
		val progressIcon = findViewById<ImageView>(R.id.progressIcon)

		title.text = savingsGoal.name.orEmpty()

		// This is the goal's target sum, placed in the "saved amount of" line; a missing amount
		// gives an empty string.
		val currentAmount = savingsGoal.goalAmount?.formattedAmount.orEmpty()

		val goalAmountRes = context.getString(R.string.sni_savings_goal_active_goal_saved_amount_of, currentAmount)

		// A DONE goal shows its final amount and any other goal its saved amount, each wrapped in
		// generic_amount_format.
		val targetAmount = if (savingsGoal.status == Status.DONE) {
			savingsGoal.finalAmount?.formattedAmount.orEmpty()
		} else {
			savingsGoal.savedAmount?.formattedAmount.orEmpty()
		}

		currentAmountValue.text = context.getString(R.string.generic_amount_format, targetAmount)
		goalAmount.text = goalAmountRes

		val targetDateResId = context.getString(R.string.sni_savings_goal_no_target_date)

		val targetDateValue = savingsGoal.completedDate.orEmpty()

		// A DONE goal always uses the completed-date template, with an empty date if completedDate
		// is null. With a margin, the description is tried before the raw targetDate. In either of
		// the last two cases the no-target-date string is the fallback: for example, an active
		// goal with withMargin false and a null targetDate shows that string.
		targetDate.text = when {
			savingsGoal.status == Status.DONE -> context.getString(R.string.sni_savings_goal_completed_goals_date_text, targetDateValue)
			withMargin -> savingsGoal.targetDateDescription ?: savingsGoal.targetDate ?: targetDateResId
			else -> savingsGoal.targetDate ?: targetDateResId
		}

		(savingsGoal.progress ?: 0).let {
			// A null progress counts as 0, and the same number feeds both the bitmap and its
			// spoken description.
			progressIcon.apply {
				setImageBitmap(
					ProgressIcon(it)
						.bitmap
				)
				contentDescription = ResourcesUtil.getFormattedString(R.string.sni_advisory_progress_content_description, it)
			}
		}
		// Joins title, amount, "of" line, date and progress into one text read for the whole card.
		contentDescription = "${title.text}. ${currentAmountValue.text} ${goalAmount.text}. ${targetDate.text}. ${progressIcon.contentDescription}"
		// Copied before it is cleared below, because the button needs it.
		val description = contentDescription.toString()
		// With a handler, the card's own description is cleared and the button receives it. If no
		// button is found, the card ends up with no description.
		onClick?.let {
			contentDescription = null
			findViewById<Button?>(R.id.button)?.run {
				contentDescription = description
				importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
				isFocusable = true
				setOnClickListener {
					onClick.invoke()
				}
				// Resolves the theme's selectableItemBackground to a drawable id and sets it as
				// the foreground, giving press feedback.
				val outValue = TypedValue()
				context.theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
				foreground = ContextCompat.getDrawable(context, outValue.resourceId)
			}
		}
	}
}
