package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsDetailsOrdersViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionOrderDetailsViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * One order of a pension (argument "order"), opened from the orders tab: what it is, where it stands and its dates.
 * An order the bank lets be deleted has "Ta bort", which asks first ([OrderDeleteAction]); once the bank deleted it
 * the page closes and the orders tab shows the pension's orders without it. A refusal of the bank shows here.
 */
class PensionOrderDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    internal val args by navArgs<PensionOrderDetailsFragmentArgs>()
    internal val ordersViewModel by navGraphViewModels<PensionHoldingsDetailsOrdersViewModel>(R.id.nav_graph_pension_holdings)
    internal val detailsViewModel by viewModels<PensionOrderDetailsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(args.order.instrumentName.orEmpty())) {
            findNavController().popBackStack()
        }
        val adapter = PensionOrderDetailsAdapter(args.order, onItemClick = {}, onDeleteClick = OrderDeleteAction(this, 0))
        binding.recyclerView.adapter = adapter
        detailsViewModel.viewState.observe(viewLifecycleOwner) { state ->
            updateLoadingState(state == ManagedViewState.Loading)
            if (state !is ManagedViewState.Error) return@observe
            val message = state.errorMessage
            if (message == null) {
                showNetworkErrorDialog(parentFragmentManager)
            } else {
                AlertDialogFragment.createErrorDialog(OakText(R.string.generic_error_title), OakText(message), OakText(R.string.generic_ok))
                    .show(parentFragmentManager, AlertDialogFragment.TAG)
            }
        }
        val observer = OrdersStateObserver(this, 0)
        detailsViewModel.deleted.observe(viewLifecycleOwner) { observer(it) }
    }

    /** "Ta bort" confirmed: the bank deletes the order. */
    fun onUserDeleteOrderConfirmed() = OrderDeleteAction(this, 1).invoke()
}
