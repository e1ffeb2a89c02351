package se.belleto.calritix.feature.expensecontrol.ui.budget

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/**
 * The category picked for a new budget goes to the budget's amount (`CategoryTreeBudgetActivity`, an activity
 * destination: the arguments are its extras, the category and an amount still to set).
 */
class BudgetObserverFragmentDirections private constructor() {
    data class PickedCategory(val category: MenigaCategory) : NavDirections {
        override val actionId: Int = R.id.pickedCategory

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("extraCategoryId", category.id)
                putDouble("extraTargetAmount", 0.0)
                putBoolean("extraUpdateBudget", true)
            }
    }

    companion object {
        fun pickedCategory(category: MenigaCategory): NavDirections = PickedCategory(category)
    }
}
