package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the other loans step: whether the union's loan is applied for. */
data class UCLOtherLoansFragmentArgs(val isUnionFlow: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLOtherLoansFragmentArgs =
            UCLOtherLoansFragmentArgs(bundle.getBoolean("isUnionFlow", false))
    }
}
