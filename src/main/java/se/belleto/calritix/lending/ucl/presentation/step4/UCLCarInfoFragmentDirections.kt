package se.belleto.calritix.lending.ucl.presentation.step4

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost
import se.sparbankerna.calritix.R

internal class UCLCarInfoFragmentDirections {
    companion object {
    }

    internal data class ActionToOtherLoans(
        val isUnionFlow: Boolean,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_toOtherLoans

        /**
         * Arguments for this action described by the nav graph.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                // The key must match the argument name in the nav graph or the destination will
                // not find it.
                putBoolean("isUnionFlow", isUnionFlow)
            }
    }

    /** [car] is the car at [carIndex] when one is changed; null adds a car. */
    internal data class ActionToAddEditCarDialog(
        val carIndex: String?,
        val car: UCLCarCost? = null,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_toAddEditCarDialog

        /**
         * Arguments for this action described by the nav graph.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                // A null index is allowed; the key must match the nav graph argument name.
                putString("carIndex", carIndex)
                putParcelable("car", car)
            }
    }
}
