/*
 * Shows a full-screen dialog for users who already have a mortgage. A feature flag picks its
 * wording, and it offers two ways on: a link to the use-offer-as-template dialog and a button to
 * the increase-mortgage offering screen. The view binding is held only between onViewCreated and
 * onDestroyView.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbarNavigation
import se.belleto.calritix.feature.mortgageoffering.databinding.FragmentAlreadyHaveMortgageBinding
import se.belleto.calritix.ui.utils.OakText

internal class AlreadyHaveMortgageFragment : DialogFragment(R.layout.fragment_already_have_mortgage) {

    private var binding: FragmentAlreadyHaveMortgageBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the full-screen style takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onDestroyView() {
        // Dropping the binding here avoids holding the destroyed view while the fragment itself
        // lives on, such as on the back stack.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentAlreadyHaveMortgageBinding.bind(view)

        binding.toolbar.setupToolbar(OakText(R.string.already_have_mortgage_title)) {
            findNavController().navigateUp()
        }

        binding.toolbar.setupToolbarNavigation()

        binding.useToIncreaseMortgageText.setText(
            if (featureFlags.isEnabled("sb-8621_LTV_Change_MM_2025"))
                getString(R.string.already_have_mortgage_use_to_increase_mortgage)
            else getString(R.string.already_have_mortgage_use_to_increase_mortgage_old)
        )

        binding.useMortgageOfferLink.setOakLinkClickListener {
            // Both actions used here are generated for the landing fragment rather than for this
            // screen.
            findNavController().navigate(LandingFragmentDirections.actionLandingFragmentToUseOfferAsTemplateDialog())
        }

        binding.readMoreAndApplyButton.setOnClickListener {
            findNavController().navigate(LandingFragmentDirections.actionLandingFragmentToIncreaseMortgageOfferingFragment())
        }

        binding.scrollView.applyWindowInsets()

        // Stored last, after every view is set up, so the field is non-null only once setup is
        // done.
        this.binding = binding
    }

}
