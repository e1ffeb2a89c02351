/*
 * Navigation directions out of the other-loans screen. Each class is a NavDirections that pairs an
 * action id with a Bundle of its argument. Equality, hash code and string form depend only on that
 * argument value, so two directions with the same argument compare equal.
 */
package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class UCLOtherLoansFragmentDirections {
    companion object

    class ActionToRedeem(val isUnionFlow: Boolean) : NavDirections {
        override val actionId = R.id.action_toRedeem

        /**
         * A new Bundle is built on every read. The key "isUnionFlow" must match the argument name
         * the destination declares.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("isUnionFlow", isUnionFlow)
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToRedeem) return false

            return isUnionFlow == other.isUnionFlow
        }

        override fun hashCode(): Int {

            return isUnionFlow.hashCode()
        }

        override fun toString(): String {
            return "ActionToRedeem(isUnionFlow=$isUnionFlow)"
        }
    }

    class ActionAddLoanCredit(val itemIndex: String?) : NavDirections {
        override val actionId = R.id.action_addLoanCredit

        override val arguments: Bundle
            get() = Bundle().apply {
                // The property is named itemIndex, but the bundle key is "creditIndex". A null
                // index is stored as a null string value.
                putString("creditIndex", itemIndex)
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionAddLoanCredit) return false

            return itemIndex == other.itemIndex
        }

        override fun hashCode(): Int {

            // A null index hashes to 0, which keeps this consistent with equals treating two null
            // indexes as equal.
            return itemIndex?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "ActionAddLoanCredit(itemIndex=$itemIndex)"
        }
    }
}
