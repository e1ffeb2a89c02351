/*
 * Shows a static screen from the old_fragment_already_have_mortgage layout; its only behavior is a
 * toolbar titled with the already-have-mortgage string, whose back action goes to the activity's
 * back dispatcher.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment.old

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.mortgageoffering.databinding.OldFragmentAlreadyHaveMortgageBinding
import se.belleto.calritix.ui.utils.OakText

internal class OldAlreadyHaveMortgageFragment : Fragment(R.layout.old_fragment_already_have_mortgage) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding stays local because nothing after onViewCreated touches these views, so no
        // reference outlives the view.
        val binding = OldFragmentAlreadyHaveMortgageBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.already_have_mortgage_title)) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

}
