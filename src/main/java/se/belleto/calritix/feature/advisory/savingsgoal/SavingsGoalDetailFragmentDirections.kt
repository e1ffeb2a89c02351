/*
 * Typed navigation to the goal edit/create page, carrying a single changeDate flag that defaults
 * to false.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class SavingsGoalDetailFragmentDirections private constructor() {
  data class ToSavingsGoalEditCreateNewFragment(
    val changeDate: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.toSavingsGoalEditCreateNewFragment

    /**
     * A new Bundle is built on each read; the receiving page must read the key "changeDate".
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("changeDate", this.changeDate)
        return result
      }
  }

  companion object {
    fun toSavingsGoalEditCreateNewFragment(changeDate: Boolean = false): NavDirections =
        ToSavingsGoalEditCreateNewFragment(changeDate)
  }
}
