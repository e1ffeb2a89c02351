/*
 * Shows an informational screen with a toolbar and a button that opens a fixed external link in
 * whichever app handles ACTION_VIEW. The binding is held in a field only between onViewCreated and
 * onDestroyView.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment.old

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.net.toUri
import androidx.fragment.app.Fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.mortgageoffering.databinding.FragmentBuyingNewAccommodationBinding
import se.belleto.calritix.ui.utils.OakText

internal class OldBuyingNewAccommodationFragment : Fragment(R.layout.fragment_buying_new_accommodation) {

    /**
     * Nullable so it can be dropped when the view is destroyed; the fragment can outlive its view,
     * and a kept binding would hold the old views.
     */
    private var binding: FragmentBuyingNewAccommodationBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentBuyingNewAccommodationBinding.bind(view)
        binding?.toolbar?.setupToolbar(OakText(R.string.buying_new_accommodation_title)) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // A function reference, so each click builds a new view intent from link.
        binding?.openBrowserButton?.setOakLinkClickListener(::openHypoteket)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun openHypoteket() {
        val intent = Intent(Intent.ACTION_VIEW)
            .apply { data = link }
        startActivity(intent)
    }

    companion object {
        /**
         * Parsed once in the companion and shared by every instance of the fragment.
         */
        val link: Uri = "https://mortgage.example/offer".toUri()
    }
}
