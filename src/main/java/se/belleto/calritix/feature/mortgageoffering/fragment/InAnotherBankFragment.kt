/*
 * Shows a full-screen dialog for a mortgage held in another bank. It reuses the text-and-link
 * layout with its own title, description and link text. Its link navigates on to an accommodation
 * dialog through an action generated for the landing fragment.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbarNavigation
import se.belleto.calritix.feature.mortgageoffering.databinding.FragmentTextAndLinkBinding
import se.belleto.calritix.ui.utils.OakText

internal class InAnotherBankFragment : DialogFragment(R.layout.fragment_text_and_link) {

    private var binding: FragmentTextAndLinkBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle must run before the dialog is created, which is why it is called here and not
        // in onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onDestroyView() {
        // Cleared before the super call so nothing reaches the old views once they are torn down.
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentTextAndLinkBinding.bind(view)

        binding.toolbar.setupToolbar(OakText(R.string.in_another_bank_title)) {
            findNavController().navigateUp()
        }
        binding.toolbar.setupToolbarNavigation()

        binding.scrollView.applyWindowInsets()

        binding.description.setText(R.string.in_another_bank_description)

        binding.externalLink.setText(R.string.in_another_bank_transfer_mortgage_link)
        binding.externalLink.setOakLinkClickListener { findNavController().navigate(LandingFragmentDirections.actionLandingFragmentToInAnotherBankAccommodationDialog()) }

        // Assigned only after every view is configured.
        this.binding = binding
    }
}
