package se.belleto.calritix.feature.expensecontrol.ui

import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks

/** Opens the drawer of the activity, when it has one. */
private fun Fragment.openDrawer() =
    (activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)

/** The start's toolbar: 0 the menu icon of the old navigation (the drawer), 1 back in the new navigation. */
internal class ToolbarNavigationListener(private val fragment: ExpenseControlStartFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.openDrawer()
            else -> fragment.requireActivity().finish()
        }
    }
}

/**
 * The start's buttons: 0 the budget tab's "first budget" and 1 its "new budget" set up a budget, 2 the month
 * in the stepper opens the monthly overview.
 */
internal class AddButtonClickListener(private val fragment: ExpenseControlStartFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1 -> fragment.findNavController().navigate(R.id.toBudgetCategorySelectionFragment)
            else -> fragment.findNavController().navigate(R.id.toMonthlyOverviewFragment)
        }
    }
}

/** The monthly overview's toolbar: 0 close in the new navigation, 1 the menu icon of the old one (the drawer). */
internal class CallUsClickListener(private val fragment: MonthlyOverviewFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.findNavController().popBackStack()
            else -> fragment.openDrawer()
        }
    }
}
