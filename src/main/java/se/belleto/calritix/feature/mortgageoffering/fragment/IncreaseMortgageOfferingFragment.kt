/*
 * Shows the shared text-and-link layout as a full-screen dialog. It has a toolbar whose back
 * action goes up the nav graph, a description text and a link that starts the activity whose
 * intent MortgageMoreNavigation builds. The style is set in onCreate, before the dialog exists.
 * The views are filled once in onViewCreated from the layout's binding.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.MortgageMoreNavigation
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbarNavigation
import se.belleto.calritix.feature.mortgageoffering.databinding.FragmentTextAndLinkBinding
import se.belleto.calritix.ui.utils.OakText

/**
 * The destination of "Läs mer och ansök" on the
 * already-have-a-mortgage page (`action_landingFragment_to_increaseMortgageOfferingFragment`), in the form of the
 * guide's other pages; its link starts Mortgage More as the new loan tab's "increase the mortgage" card does.
 */
internal class IncreaseMortgageOfferingFragment : DialogFragment(R.layout.fragment_text_and_link) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it runs before the dialog is created, which is why it sits
        // here and not in onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentTextAndLinkBinding.bind(view)
        // The lambda is the toolbar's back action: it pops this destination off the nav stack.
        binding.toolbar.setupToolbar(OakText(R.string.new_loan_redesign_section_mortgage_more_increase_title)) {
            findNavController().navigateUp()
        }
        binding.toolbar.setupToolbarNavigation()
        binding.scrollView.applyWindowInsets()
        binding.description.setText(R.string.new_loan_redesign_section_mortgage_more_increase_description)
        binding.externalLink.setText(R.string.already_have_mortgage_read_more_and_apply)
        // The link leaves this flow by starting a new activity on top of the current task instead
        // of navigating inside the nav graph.
        binding.externalLink.setOakLinkClickListener { startActivity(MortgageMoreNavigation.createIntent(requireContext())) }
    }
}
