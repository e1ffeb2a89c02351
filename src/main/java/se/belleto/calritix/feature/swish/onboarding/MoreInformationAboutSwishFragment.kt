/*
 * Shows the information page about Swish. Its toolbar is titled with the onboarding action card's
 * link text, and its back control returns along the navigation graph.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** What Swish is and how it works, opened from the onboarding's action card. */
class MoreInformationAboutSwishFragment : Fragment(R.layout.fragment_more_information_about_swish) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar)
            .setupToolbar(OakText(R.string.ptr_swish_onboarding_action_card_link_button_text)) { findNavController().navigateUp() }
    }
}
