/*
 * Builds the navigation action from the main-category screen to the sub-category screen. The
 * companion function wraps an id and a name into a data class. That class's actionId points at the
 * sub-category destination, and its arguments bundle carries both values.
 */
package se.belleto.calritix.feature.expensecontrol.ui.budget

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

@Suppress("UnusedReceiverParameter")
class BudgetCategorySelectionFragmentDirections private constructor() {
  public data class ToBudgetSubCategorySelectionFragment(
    public val categoryId: Int,
    public val categoryName: String,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toBudgetSubCategorySelectionFragment

    public override val arguments: Bundle
        get() {
            val result = Bundle()
            // The keys "categoryId" and "categoryName" have to match the argument names that the
            // destination reads back through its generated args.
            result.putInt("categoryId", this.categoryId)
            result.putString("categoryName", this.categoryName)
            return result
        }
  }

  public companion object {
    public fun toBudgetSubCategorySelectionFragment(categoryId: Int, categoryName: String):
        NavDirections = ToBudgetSubCategorySelectionFragment(categoryId, categoryName)
  }
}
