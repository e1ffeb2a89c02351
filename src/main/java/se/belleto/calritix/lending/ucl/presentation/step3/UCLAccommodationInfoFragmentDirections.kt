package se.belleto.calritix.lending.ucl.presentation.step3

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class UCLAccommodationInfoFragmentDirections {

    data class ActionToCarInfoFragment(val isUnionFlow: Boolean) : NavDirections {
        override val actionId: Int
            get() {
                return R.id.action_toCarInfoFragment
            }
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    // The key must match the argument name the destination reads; a renamed key
                    // silently leaves it at its default.
                    putBoolean("isUnionFlow", this@ActionToCarInfoFragment.isUnionFlow)
                }
            }
    }

    /**
     * A null residenceIndex opens the screen for a new accommodation; a value opens it for
     * changing an existing one.
     */
    data class ActionToAdditionalAccommodations(val residenceIndex: String?) : NavDirections {
        override val actionId: Int
            get() {
                return R.id.action_toAdditionalAccommodations
            }
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("residenceIndex", this@ActionToAdditionalAccommodations.residenceIndex)
                }
            }
    }

    companion object
}
