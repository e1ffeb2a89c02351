/*
 * Builds the navigation action that opens the list of one tag's transactions. The companion
 * function wraps the request code and the tag in a data class, whose arguments property packs them
 * under the keys the destination reads.
 */
package se.belleto.calritix.feature.transactions

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** The global actions of nav_graph_tag_transactions. */
class NavGraphTagTransactionsDirections private constructor() {

    /** The transactions tagged [tag]. */
    data class ActionToTagTransactionsList(val requestCode: Int, val tag: String) : NavDirections {
        override val actionId: Int = R.id.action_to_tag_transactions_list

        override val arguments: Bundle
            get() = Bundle().apply {
                // Each read of arguments builds a new Bundle, so changing one bundle does not
                // affect the next.
                putInt("requestCode", requestCode)
                putString("tag", tag)
            }
    }

    companion object {
        fun actionToTagTransactionsList(requestCode: Int, tag: String): NavDirections =
            ActionToTagTransactionsList(requestCode, tag)
    }
}
