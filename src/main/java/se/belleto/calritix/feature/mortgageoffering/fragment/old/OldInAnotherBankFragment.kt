/*
 * Shows a static screen from the old_fragment_in_another_bank layout whose only behavior is a
 * toolbar with the in-another-bank title; its back action is passed to the activity's back
 * dispatcher.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment.old

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.mortgageoffering.databinding.OldFragmentInAnotherBankBinding
import se.belleto.calritix.ui.utils.OakText

internal class OldInAnotherBankFragment : Fragment(R.layout.old_fragment_in_another_bank) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept local since no other method needs the views.
        val binding = OldFragmentInAnotherBankBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.old_in_another_bank_title)) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

}
