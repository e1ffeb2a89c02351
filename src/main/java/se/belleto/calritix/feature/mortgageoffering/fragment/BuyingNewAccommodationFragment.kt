/*
 * Shows a full-screen dialog that explains buying a new accommodation and offers one link onward.
 * It shares the generic text-and-link layout, filling the description and link text at runtime.
 * The binding is kept only while the view exists.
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

internal class BuyingNewAccommodationFragment : DialogFragment(R.layout.fragment_text_and_link) {

    private var binding: FragmentTextAndLinkBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentTextAndLinkBinding.bind(view)

        // The toolbar's up action pops this dialog off the navigation stack.
        binding.toolbar.setupToolbar(OakText(R.string.buying_new_accommodation_title)) {
            findNavController().navigateUp()
        }
        binding.toolbar.setupToolbarNavigation()

        binding.scrollView.applyWindowInsets()

        binding.description.setText(R.string.buying_new_accommodation_description)

        binding.externalLink.setText(R.string.buying_new_accommodation_link)
        binding.externalLink.setOakLinkClickListener { findNavController().navigateToBuyingNewAccommodationWithProperty() }

        // Kept only until onDestroyView clears it, so it never outlives the views it refers to.
        this.binding = binding
    }
}
