/*
 * Shows the monthly savings submenu on the overview fragment only while the activity's nav_host is
 * at startFragment or howWeCalculated, and hides it otherwise. It is wired through setupSubmenu
 * only when visible.
 */
package se.belleto.calritix.feature.monthlysavings.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.fragments.MonthlySavingsOverviewFragment
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView

internal fun MonthlySavingsOverviewFragment.updateSubmenuVisibility() {
  // Nothing happens if the fragment has no view yet or the layout lacks the submenu.
  val submenuView = view?.findViewById<SubmenuView>(R.id.monthlySavingsSubMenu) ?: return

  // A null at any step of this chain gives a null id, which is not in the array, so the submenu is
  // hidden.
  val currentDestinationId =
    (context as? FragmentActivity)
      ?.supportFragmentManager
      ?.findFragmentById(R.id.nav_host)
      ?.let { it as? NavHostFragment }
      ?.navController
      ?.currentDestination
      ?.id

  val visibleDestinations = arrayOf(
    R.id.startFragment,
    R.id.howWeCalculated
  )

  val submenuVisibility = currentDestinationId in visibleDestinations
  submenuView.visibility = if (submenuVisibility) View.VISIBLE else View.GONE

  if (submenuVisibility) {
    // Configured each time it becomes visible, with the monthly savings item marked and this
    // overview path passed on.
    setupSubmenu(
      submenuView,
      SavingsInvestmentsSubmenuItem.MONTHLY_SAVINGS,
      "savings-investments/monthly-savings/overview",
      false
    )
  }
}
