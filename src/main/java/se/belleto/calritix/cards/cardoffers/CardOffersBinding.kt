package se.belleto.calritix.cards.cardoffers

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.cards.cardoffers.viewmodel.CardOffersViewModel

/**
 * Shows [viewModel]'s loading and errors as a managed screen, and its offers in [adapter]; an offer
 * tapped opens its details.
 */
internal fun CardOffersFragment.bindTo(
    lifecycleOwner: LifecycleOwner,
    adapter: GroupAdapter<ViewHolder>,
    viewModel: CardOffersViewModel,
    fragmentManager: FragmentManager
) {
    observeViewState(lifecycleOwner, adapter, viewModel, fragmentManager)
    viewModel.offers.observe(lifecycleOwner) { offers ->
        adapter.update(offers.map { offer ->
            CardOfferListItem(offer, onOfferClick = {
                findNavController().navigate(CardOffersFragmentDirections.toCardOfferDetails(it))
            })
        })
    }
}
