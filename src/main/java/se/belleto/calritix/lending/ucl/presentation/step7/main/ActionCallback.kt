package se.belleto.calritix.lending.ucl.presentation.step7.main

import androidx.fragment.app.Fragment

/** The toolbar's back arrow of a step: back to the step before, as the system's back does. */
internal class ActionCallback(private val fragment: Fragment) : () -> Unit {
    override fun invoke() = fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
}
