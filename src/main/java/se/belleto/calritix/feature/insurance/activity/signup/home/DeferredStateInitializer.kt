package se.belleto.calritix.feature.insurance.activity.signup.home

import androidx.fragment.app.Fragment

/**
 * Builds a step's state on first use, by [kind]: 0 is the building step's, which keeps nothing beyond the sign-up's
 * view model (so there is nothing to build).
 */
@Suppress("UNUSED_PARAMETER")
internal class DeferredStateInitializer(fragment: Fragment, private val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
