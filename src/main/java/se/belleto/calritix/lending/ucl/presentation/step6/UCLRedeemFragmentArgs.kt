package se.belleto.calritix.lending.ucl.presentation.step6

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the loans to redeem step: whether the union's loan is applied for. */
data class UCLRedeemFragmentArgs(val isUnionFlow: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLRedeemFragmentArgs = UCLRedeemFragmentArgs(bundle.getBoolean("isUnionFlow", false))
    }
}
