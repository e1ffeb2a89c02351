package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** The toolbar's action of a pension page, told which by [mode]: 4 closes the costs page, back to where it was opened. */
internal class IntroductionClickAction(private val fragment: Fragment, private val mode: Int) : () -> Unit {

    override fun invoke() {
        when (mode) {
            4 -> fragment.findNavController().popBackStack()
        }
    }
}
