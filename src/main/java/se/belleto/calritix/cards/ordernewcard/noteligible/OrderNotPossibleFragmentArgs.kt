/*
 * Reads from the navigation bundle why the order is not possible.
 */
package se.belleto.calritix.cards.ordernewcard.noteligible

import android.os.Bundle
import androidx.navigation.NavArgs

/** Why the debit card can't be ordered. */
data class OrderNotPossibleFragmentArgs(val reason: Reason) : NavArgs {
    companion object {
        /**
         * A missing "reason" entry, or one that is not a Reason, makes the cast throw.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = OrderNotPossibleFragmentArgs(bundle.getSerializable("reason") as Reason)
    }
}
