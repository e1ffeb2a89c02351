/*
 * Navigation action to the main-app verify screen, carrying isUnionFlow in its argument bundle.
 */
package se.belleto.calritix.lending.ucl.presentation.step6

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class UCLRedeemFragmentDirections private constructor() {
    data class ToMainAppVerifyFragment(
        val isUnionFlow: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.toMainAppVerifyFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The key has to match the argument name that the destination reads.
                result.putBoolean("isUnionFlow", this.isUnionFlow)
                return result
            }
    }

    companion object
}
