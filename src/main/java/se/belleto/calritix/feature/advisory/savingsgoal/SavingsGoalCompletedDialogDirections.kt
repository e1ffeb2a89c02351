/*
 * Navigation from the completed dialog to the edit/create page. The private data class carries the
 * changeDate flag, and the companion factory is the only way to build it.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class SavingsGoalCompletedDialogDirections private constructor() {
  private data class ToSavingsGoalEditCreateNewFragment(
    val changeDate: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toSavingsGoalEditCreateNewFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key "changeDate" must match the argument name the destination reads; changeDate
        // defaults to false when not given.
        result.putBoolean("changeDate", this.changeDate)
        return result
      }
  }

  companion object {
    fun toSavingsGoalEditCreateNewFragment(changeDate: Boolean = false): NavDirections =
        ToSavingsGoalEditCreateNewFragment(changeDate)
  }
}
