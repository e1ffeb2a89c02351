/*
 * Shows the entry screen for connecting accounts in other banks. Its toolbar back action pops the
 * navigation back stack. Its get-started button navigates to the add-bank screen, passing on the
 * toolbar title and the tag from this fragment's navigation arguments. The binding exists only
 * between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.applyEdgeToEdgeInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.aggregation.databinding.FragmentLandingPageBinding
import se.belleto.calritix.ui.utils.OakText

/**
 * Fragment for the Landing page feature.
 * Landing page is the entry point for the Multibanking onboarding feature. It provides the user with an overview of the feature and how they can start the onboarding process.
 */
internal class LandingPageFragment : Fragment(R.layout.fragment_landing_page) {
    /**
     * Null outside the view lifecycle, and cleared in onDestroyView so the fragment keeps no
     * reference to destroyed views.
     */
    private var binding: FragmentLandingPageBinding? = null

    private val args by navArgs<LandingPageFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentLandingPageBinding.bind(view).also { binding ->
            val toolbarTitle = OakText(R.string.aggregation_accounts_in_other_banks_title)
            setupToolbar(
                toolbar = binding.toolbar,
                title = toolbarTitle,
                navigationClickListener = { view ->
                    findNavController().popBackStack()
                }
            )

            // Edge-to-edge insets are applied to the button only while this feature flag is
            // enabled.
            if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
                binding.getStartedButton.applyEdgeToEdgeInsets()
            }

            // Listen for button click
            binding.getStartedButton.setOnClickListener {
                // The same toolbarTitle is forwarded, so the next screen can show this page's
                // title, and args.tag is read when the button is clicked.
                findNavController().navigate(
                    LandingPageFragmentDirections.actionLandingPageFragmentToAddBankFragment(
                        title = toolbarTitle,
                        tag = args.tag
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
