/*
 * Reacts to emitted values on the goal screens, with the role chosen by `selector`. Selector 0
 * fills and shows the info card only for the BUFFER category. Selector 1 runs a done callback, 2
 * toggles a progress view, and 3 toggles the header menu button. Any other selector rebuilds the
 * details adapter.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.view.View
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.text.OakHeaderAction
import se.belleto.calritix.ui.utils.OakText

public class SavingsGoalInfoCardHandler(val target: Any, val selector: Int) :
    Function1<Any?, Any?> {
  override fun invoke(param: Any?): Any? {
    when (selector) {
      0 -> {
        val savingsGoalInfoCard = this.target as OakActionCardImageTopBottom?
        val ordinal = (param as SavingsGoalCategory?)?.ordinal ?: -1
        val isVisible =
            when (ordinal) {
              SavingsGoalCategory.BUFFER.ordinal -> {
                savingsGoalInfoCard?.setTitleText(
                    OakText(R.string.sni_savings_goal_buffer_info_card_title))
                savingsGoalInfoCard?.setContentText(
                    OakText(R.string.sni_savings_goal_buffer_info_card_text))
                savingsGoalInfoCard?.setButtonText(
                    OakText(R.string.sni_savings_goal_buffer_info_card_button_text))
                true
              }
              else -> false
            }

        // The card is GONE unless `isVisible` is true, in which case the elvis yields VISIBLE.
        savingsGoalInfoCard?.visibility = View.GONE.takeUnless { isVisible } ?: View.VISIBLE
        return Unit
      }
      1 -> {
        @Suppress("UNCHECKED_CAST")
        val savingsGoalDone = this.target as () -> Unit
        // The value is ignored, so every emission runs the function.
        savingsGoalDone()}
      2 -> {
        val visible = (param as Boolean?)
        val progressBar = this.target as View?
        progressBar?.isVisible = visible!!}
      3 -> {
        val visible = (param as Boolean?)
        val headerMenuButton = this.target as OakHeaderAction?
        headerMenuButton?.isVisible = visible!!}
      else -> {
        val response = (param as RepoResult<*>?)
        val adapter = this.target as GroupieAdapterSavingsGoalDetails
        // The items are rebuilt for every result, whatever its state.
        adapter.rebuildItems()
      }
    }

    return Unit
  }
}
