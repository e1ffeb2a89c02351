package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.sparbankerna.calritix.R

/** What the goals' page does with a goal a sheet hands back: [DELETE] has the bank end it. */
enum class GoalCompletedActionType { DELETE }

/** Back to the goals' page (the advisory's start page, the pages above it closed), which does [actionType] with [goal]. */
fun savingsGoalFragmentDirections(goal: SavingsGoal?, actionType: GoalCompletedActionType): NavDirections =
    object : NavDirections {
        override val actionId: Int = R.id.toAdvisoryStartFragment
        override val arguments: Bundle = Bundle().apply {
            putString("goalId", goal?.id)
            putSerializable("actionType", actionType)
        }
    }

/** Shows [part] of [fullText] (this builder's text) in bold. */
fun android.text.SpannableStringBuilder.highlightText(fullText: String, part: String) {
    val start = fullText.indexOf(part)
    if (part.isEmpty() || start < 0) return
    setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, start + part.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
