package se.belleto.calritix.feature.paymenttransfer.futurepayment

import androidx.navigation.fragment.findNavController

/** A toolbar's up button; [kind] 1: the months overview goes back to the screen before it. */
class ToolbarNavigationListener(private val fragment: MonthsOverviewFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> fragment.findNavController().popBackStack()
        }
    }
}
