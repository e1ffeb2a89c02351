package se.belleto.calritix.feature.advisory.model

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * The toolbar actions of several screens; [kind] picks the screen, [fragment] is the screen. The cases
 * are those of the screens in this build.
 */
class ActionCallbackWrapper(private val fragment: Fragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // The expense control's tags history: close goes back to the overview.
            22 -> fragment.findNavController().popBackStack()
            else -> throw IllegalArgumentException("ActionCallbackWrapper $kind is of a screen not in this build")
        }
    }
}
