package se.belleto.calritix.lending.ucl.presentation.decisions.red

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the rejection: whether the bank decided by its rules alone, and whether the view is tracked. */
data class UCLRejectedFragmentArgs(val isAutoDecision: Boolean = false, val sendAnalytics: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLRejectedFragmentArgs = UCLRejectedFragmentArgs(
            bundle.getBoolean("isAutoDecision", false),
            bundle.getBoolean("sendAnalytics", false),
        )
    }
}
