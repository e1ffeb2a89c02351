/*
 * Serves the overview toolbar's action menu: it declares the one visible action and navigates when
 * that action is chosen.
 */
package se.belleto.calritix.cards.overview

import android.view.MenuItem
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.ui.extensions.navigate

internal class ToolbarMenuListener(
    private val fragment: CardsOverviewFragment,
) : ToolbarActionMenu.ToolbarActionMenuListener {
    override fun onActionSelected(actionId: Int, item: MenuItem) {
        when (actionId) {
            // Action 3 opens the reminder bottom sheet. Any other id does nothing.
            3 -> {
                val action = ActionOnlyNavDirections(R.id.action_to_reminderBottomSheetFragment)
                fragment.navigate(action)
            }
        }
    }

    /**
     * Only action 3 is made visible, matching the single case handled above.
     */
    override fun getVisibleActions(): IntArray {
        return intArrayOf(3)
    }

}
