package se.belleto.calritix.feature.savingsinvestments.settings2

import androidx.fragment.app.Fragment
import se.belleto.calritix.feature.savingsinvestments.common.extensions.triggerBackPress

/** The settings toolbar's navigation with the new navigation: back. */
internal class ActionCallback(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.triggerBackPress()
    }
}
