/*
 * Supplies the engagement manager options menu for OverviewTabFragment. It inflates the menu,
 * forces the search item visible, and routes three item ids: settings navigates away, help opens
 * the help bottom sheet, and search opens transaction search with the view model's category ids.
 * Any other id returns false, leaving the item for other handlers.
 */
package se.belleto.calritix.feature.engagementmanager

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate

class OverviewTabFragmentMenuProvider(private val fragment: OverviewTabFragment) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.engagement_manager, menu)
        // The search item's visibility is set in code each time the menu is created, whatever the
        // menu resource sets.
        menu.findItem(R.id.action_transaction_search).isVisible = true
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_settings -> {
                fragment.navigate(
                    ActionOnlyNavDirections(
                        R.id.action_global_to_settings
                    )
                )
                return true
            }
            R.id.action_help -> {
                // When the fragment has no activity the sheet is not shown, yet the item is still
                // reported as handled.
                val manager = fragment.activity?.supportFragmentManager
                if (manager != null) {
                    OverviewHelpBottomSheetFragment().show(
                        manager,
                        OverviewHelpBottomSheetFragment::class.java.simpleName
                    )
                }
                return true
            }
            R.id.action_transaction_search -> {
                // The ids come from the activity-scoped view model and are converted to an
                // IntArray for the search directions.
                val categoryIds = fragment.viewModel.getCategoryIds().toIntArray()
                fragment.navigate(OverviewTabFragmentDirections.ToSearchTransaction(categoryIds))
                return true
            }
            else -> false
        }
    }
}
