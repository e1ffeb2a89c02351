/*
 * Lists card offers for the card type from the navigation arguments, using a view model built with
 * that type. In onViewCreated the view lifecycle owner, adapter, view model and parent fragment
 * manager are passed to bindTo, and setProgressVisible shows or hides the loading indicator. The
 * adapter is created lazily and kept across view recreation, while the binding is dropped along
 * with the view.
 */
package se.belleto.calritix.cards.cardoffers

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.cardoffers.viewmodel.CardOffersViewModel
import se.belleto.calritix.cards.extensions.setupRecyclerView
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

class CardOffersFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * The factory reads navArgs only when the view model is first created, which is the first
     * access of viewModel in onViewCreated, so the fragment's arguments must be set by then.
     */
    private val viewModel by viewModels<CardOffersViewModel> {
        viewModelFactory {
            initializer { CardOffersViewModel(navArgs.cardType) }
        }
    }
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private val adapter = lazy {
        GroupAdapter<ViewHolder>()
    }

    private val navArgs by navArgs<CardOffersFragmentArgs>()

    override fun setProgressVisible(isVisible: Boolean) {
        // Does nothing when there is no view, since binding is null then.
        binding?.loadingIndicator?.isVisible = isVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            recyclerView.setupRecyclerView()

            toolbar.setupToolbar(
                title = OakText(R.string.credit_card_offers_title),
                onNavigationClick = { findNavController().navigateUp() }
            )
        }

        bindTo(viewLifecycleOwner, adapter.value, viewModel, parentFragmentManager)

        binding?.recyclerView?.adapter = adapter.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.adapter = null
        binding = null
    }
}
