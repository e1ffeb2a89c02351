/*
 * Runs one of several savings-goal screen reactions, chosen by `selector`, whenever the wrapped
 * value is emitted. The constructor's `target` and `extra` are cast inside each branch to the
 * types that branch needs, so they must match the selector. The branches cover the following: an
 * account is picked from a dialog, the category changes, the account list refreshes, the input
 * text changes, a deadline is set, the goal list is rebuilt from the goals request, and the save
 * button is set up. Some branches finish by calling a `() -> Unit` passed as `extra`. Every call
 * returns `Unit`.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.feature.advisory.customitems.ActiveSavingsGoalItem
import se.belleto.calritix.feature.advisory.customitems.GroupieStaticListItem
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccount
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsResponse
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.text.OakHeaderAction
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.button.OakButton

/**
 * A `target` or `extra` of the wrong type for the given `selector` fails with a ClassCastException
 * at the cast, not at construction.
 */
public class AccountSelectionListener(val selector: Int, val target: Any?, val extra: Any?) : Function1<Any?,Any?> {
  override fun invoke(value: Any?): Any? {
    when (selector) {
      0 -> {
        value as SavingsGoalAccount
        val target = this.target as SavingsGoalAccountCallback
        // The ref is read when the listener runs, so the dialog may be stored in it after the
        // listener is built; with a null element the callback still runs and nothing is dismissed.
        val extra = this.extra as Ref.ObjectRef<AlertDialog?>
        target.invoke(value)
        extra.element?.dismiss()}
      1 -> {
        value as SavingsGoalCategory?
        val target = this.target as OakHeaderAction
        val extra = this.extra as SavingsGoalsLogic
        // A null category maps to -1, which matches no ordinal, so it gets the triple spacing like
        // any non-BUFFER category.
        val ordinal = value?.ordinal ?: -1
        val dimensionPixelOffset = target.resources.getDimensionPixelOffset(when (ordinal) {
              SavingsGoalCategory.BUFFER.ordinal -> R.dimen.oak_spacing_double
              else -> R.dimen.oak_spacing_triple
            }
        )
        // The cast requires the header to sit in a LinearLayout, and writing the params back is
        // what makes the new margin take effect.
        val oldLayoutParams = target.layoutParams as LinearLayout.LayoutParams
        oldLayoutParams.topMargin = dimensionPixelOffset
        target.layoutParams = oldLayoutParams
        // While editing, the header stays hidden whatever the category; it shows only when
        // creating with the flag on.
        val isVisible = extra.isCreating() && featureFlags.isEnabled("SAT_FH_savingsGoalCategories")
        target.visibility = if(isVisible) View.VISIBLE else View.GONE}
      2 -> {
        value as List<SavingsGoalAccount>?
        val target = this.target as SavingsGoalsLogic
        @Suppress("UNCHECKED_CAST") val extra = this.extra as () -> Unit
        // The current id is read first because the next line overwrites the account; the goal then
        // gets the matching instance from the fresh list. For example, if the old id is missing
        // from the new list or the list is null, the account becomes null.
        val currentAccount = target.currentGoal?.account
        target.currentGoal?.account = value?.find { it.id == currentAccount?.id }
        extra()}
      3 -> {
        value as String
        val accountInput = this.target as SavingsGoalsLogic?
        val accountError = this.extra as TextInputLayout?
        if (value != accountInput?.inputText) {
            accountInput?.inputText = value
            accountError?.error = null
        }}
      4 -> {
        value as Long
        val deadlineLogic = this.target as SavingsGoal?
        @Suppress("UNCHECKED_CAST") val target = this.extra as () -> Unit
        // With a null goal nothing is stored, but target() still runs.
        deadlineLogic?.targetDate = DateUtil.formatDate(value,false)
        target()}
      5 -> {
        value as Long
        val deadlineLogic = this.target as SavingsGoalsLogic?
        @Suppress("UNCHECKED_CAST") val target = this.extra as () -> Unit
        // Same as the previous branch, but the date is stored on the logic object rather than on a
        // goal.
        deadlineLogic?.targetDate = DateUtil.formatDate(value,false)
        target()}
      6 -> {
        value as RepoResult<out SavingsGoalsResponse>?
        val target = this.target as AsyncRequestLiveData<SavingsGoalsResponse?>
        val extra = this.extra as GroupieAdapterSavingsGoal
        // The rebuild reads the state from the live data's current value, not from `value`, and
        // skips it entirely while a load is running.
        if(!target.isLoading()) {
              @Suppress("UNCHECKED_CAST")
              val networkState = target.value as RepoResult<SavingsGoalsResponse?>?
              if (networkState?.let { (it as? RepoResult.Success)?.code ?: (it as? RepoResult.Error)?.code } != null) {
                // Clearing first keeps repeated emissions from stacking duplicate items.
                extra.clearItems()

                // Goals come from the request's latest response, not from value.
                val goals = extra.savingsGoalsLogic?.viewModel?.savingsGoalsRequest?.latestResponse()?.goals
                // Missing counts become 0, so a null response behaves like an empty list and shows
                // the create-first-goal item.
                val goalsCount = goals?.size ?: 0
                val transactionsCount = extra.savingsGoalsLogic?.oldGoalsCount?.value ?: 0

                val hasGoals = goalsCount > 0

                // Empty list UI
                if (!hasGoals) {
                  GroupieStaticListItem(R.layout.list_item_savings_goal_create_first_goal).also { extra.addItem(it) }
                }

                // The migrate card is independent of the goals, so it can appear together with the
                // empty-list item; a count of 3 picks the plural form for 3 and inserts 3.
                if (transactionsCount > 0) {
                  extra.addItem(
                    OakActionCardImageRightItem(
                      titleText = OakText(R.string.sni_savings_goal_migrate_old_ones_title),
                      contentText = OakText(
                        ApplicationContext.context!!.resources.getQuantityString(
                          R.plurals.sni_savings_goal_migrate_old_ones_body,
                          transactionsCount,
                          transactionsCount
                        )
                      ),
                      buttonText = OakText(R.string.sni_savings_goal_migrate_old_ones_button),
                      // The card as declared has no dismiss of its own.
                      buttonClickListener = MigrateOldGoalsHandler(extra, 0)
                    )
                  )
                }

                // Goal lists
                if (hasGoals) {

                    // Active goals list
                    val activeGoals = goals?.filter { it.status == Status.ACTIVE }
                    // The active header is added only when at least one goal is active.
                    if (activeGoals != null && activeGoals.isNotEmpty()) {
                      extra.addItem(
                        OakHeaderItem(OakText(R.string.sni_savings_goal_active_goals_list_title))
                      )


                      activeGoals.forEach { goal ->
                        val clickHandler = SavingsGoalClickHandler(extra, goal, 1)
                        extra.addItem(ActiveSavingsGoalItem(goal, true, clickHandler))
                      }
                    }


                    // Done goals list
                    val doneGoals = goals?.filter { it.status == Status.DONE }
                    // The completed header is always added once any goal exists, followed by a
                    // placeholder text when none are done.
                    extra.addItem(
                      OakHeaderItem(OakText(R.string.sni_savings_goal_completed_goals_list_title))
                    )

                    if (doneGoals.isNullOrEmpty()) {
                      extra.addItem(OakCopyTextItem(OakText(R.string.sni_savings_goal_finished_goals_body)))
                    }

                    doneGoals?.forEach { goal ->
                      val localizedDate = goal.completedDate ?: ""
                      val context = ApplicationContext.context!!
                      val date = context.getString(R.string.sni_savings_goal_completed_goals_date_text, localizedDate)
                      val amount = goal.amount?.value ?: "\u2014"
                      extra.addItem(
                        OakListItem(
                          firstLineConfig = TextConfig(OakText(goal.name ?: "")),
                          secondLineConfig = TextConfig(OakText(date)),
                          rightValueConfig = ValueConfig(OakText(context.getString(R.string.generic_amount_format, amount))),
                          onItemClick = SavingsGoalClickHandler(extra, goal, 0)
                        )
                      )
                    }
                }

                // Two quad spacers end the list after every rebuild.
                OakSpaceItem(OakSpacingSize.QUAD).also { extra.addItem(it) }
                OakSpaceItem(OakSpacingSize.QUAD).also { extra.addItem(it) }
              }
            }
          }
      else -> {
        value as Int?
        val target = this.target as OakButton
        val extra = this.extra as SavingsGoalEditCreateNewFragment
        // Button state comes from the fragment, not from `value`. A null view model makes
        // `isBusy()` compare false, which hides the button.
        target.isVisible = extra.advisoryViewModel?.isBusy() == false
        // The button reads "save" only when the logic exists and is not creating; a null logic
        // gets "done".
        target.text = extra.getString(if (extra.savingsGoalsLogic?.isCreating() == false) R.string.generic_save else R.string.generic_done)
        // Each call replaces the click listener with a new one.
        target.setOnClickListener(EditCreateClickListener(2, target, extra))
      }
    }

    return Unit
  }
}
