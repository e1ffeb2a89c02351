/*
 * Builds the navigation directions from the account step to the verification screen. The companion
 * factory wraps a nullable concept name in NavDirections. It carries the action id
 * toVerifyNewDebitCardOrderFragment and a bundle holding the name under "conceptName".
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * The private constructor leaves the companion factory as the only way in.
 */
class SelectAccountFragmentDirections private constructor() {
    private data class ToVerifyNewDebitCardOrderFragment(
        val conceptName: String?
    ) : NavDirections {
        override val actionId: Int = R.id.toVerifyNewDebitCardOrderFragment

        override val arguments: Bundle
            get() {
            // A new Bundle is built on each read of arguments. A null conceptName is stored as a
            // null string entry.
            val result = Bundle()
            result.putString("conceptName", this.conceptName)
            return result
        }
    }

    companion object {
        fun toVerifyNewDebitCardOrderFragment(conceptName: String?): NavDirections =
            ToVerifyNewDebitCardOrderFragment(conceptName)
    }
}
