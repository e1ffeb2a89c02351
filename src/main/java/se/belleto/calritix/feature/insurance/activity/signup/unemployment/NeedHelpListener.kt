package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * The income step's toolbar action: [index] 1 goes back a step; the step has no help page, so
 * any other index does nothing.
 */
class NeedHelpListener(val fragment: Fragment, val index: Int) : () -> Unit {
    override fun invoke() {
        if (index == 1) fragment.findNavController().popBackStack()
    }
}
