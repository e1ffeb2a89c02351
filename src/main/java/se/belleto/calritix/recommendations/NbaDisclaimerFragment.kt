/*
 * Shows a disclaimer text with a toolbar and one action button, and reports a press of that button
 * to the hosting activity. The texts arrive as arguments. The host must implement Listener, and
 * onAttach enforces this.
 */
package se.belleto.calritix.recommendations

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentNbaDisclaimerBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

class NbaDisclaimerFragment : Fragment(R.layout.fragment_nba_disclaimer) {

    companion object {
        /**
         * These keys must match the strings the activity uses when it fills in the arguments.
         */
        private const val extraNbaDisclaimerText = "extraNbaDisclaimerText"
        private const val extraNbaDisclaimerActionText = "extraNbaDisclaimerActionText"
    }
    
    interface Listener {
        fun onActionConfirmed()
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            return
        }
        
        // Failing at attach time makes a missing Listener show up at once, rather than on the
        // first button press where the cast would fail.
        throw ClassCastException("$context must implement NbaDisclaimerFragment.Listener.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        with(FragmentNbaDisclaimerBinding.bind(view)) {
            toolbar.setupToolbar(
                title = OakText(R.string.nba_disclaimer_page_title),
                onNavigationClick = {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            )
            
            // When arguments are missing, the texts are null and the views show nothing.
            fragmentNbaDisclaimerTextview.text = arguments?.getString(extraNbaDisclaimerText)
            nbaDisclaimerActionButton.text = arguments?.getString(extraNbaDisclaimerActionText)
            
            nbaDisclaimerActionButton.setOnClickListener {
                (activity as Listener).onActionConfirmed()
            }
        }
    }
}
