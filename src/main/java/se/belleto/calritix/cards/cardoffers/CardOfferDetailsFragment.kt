/*
 * Shows card offer details as a list taken directly from the navigation arguments, under a toolbar
 * whose navigation button goes back up. The adapter is built lazily on first use in onViewCreated
 * and then kept for the fragment's life, so its items are loaded once and reused when the view is
 * recreated.
 */
package se.belleto.calritix.cards.cardoffers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.extensions.setupRecyclerView
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

class CardOfferDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs by navArgs<CardOfferDetailsFragmentArgs>()

    private val adapter = lazy {
        GroupAdapter<ViewHolder>().also {
            it.updateAsync(navArgs.items.toList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            title = OakText(R.string.credit_card_offers_title),
            onNavigationClick = { findNavController().navigateUp() }
        )

        binding.recyclerView.adapter = adapter.value
        binding.recyclerView.setupRecyclerView()
    }

    override fun onDestroyView() {
        // Binds the still-attached view again only to reach the RecyclerView and detach the
        // adapter, which outlives the view.
        view?.let { FragmentRecyclerViewWithToolbarBinding.bind(it).recyclerView.adapter = null }
        super.onDestroyView()
    }
}
