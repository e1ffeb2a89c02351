package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** The toolbar's back: up in the graph of [fragment]. */
internal class FragmentNavigateUpCallback(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}
