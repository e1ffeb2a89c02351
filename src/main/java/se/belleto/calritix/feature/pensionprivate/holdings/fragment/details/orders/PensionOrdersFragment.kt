/*
 * The orders tab shares the orders view model with the landing page through the holdings nav
 * graph. When the tab shows, it tells the landing page, which sets the account id and loads the
 * orders. This fragment only observes the orders state and hands each state to an
 * OrdersStateObserver. A tap on an order navigates to that order's page.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrder
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsDetailsOrdersViewModel

/**
 * The orders tab of one pension (argument "insurance"): the bank's active and completed orders of it; a tap on
 * one opens its page. The orders are loaded when the tab shows ([notifyParentVisibility]).
 */
class PensionOrdersFragment : Fragment(R.layout.fragment_recycler_view), ManagedFragment {

    internal val ordersViewModel by navGraphViewModels<PensionHoldingsDetailsOrdersViewModel>(R.id.nav_graph_pension_holdings)
    internal val tdeAdapter = PensionOrdersAdapter(::onOrderClicked)
    /**
     * A second name for the same adapter; both return one instance.
     */
    internal val orderAdapter get() = tdeAdapter

    /** The pension whose orders show. */
    fun currentEntry(): PensionHoldingUiStateEntry? =
        arguments?.let { BundleCompat.getParcelable(it, ENTRY_KEY, PensionHoldingUiStateEntry::class.java) }

    /**
     * Loading is left to the landing page, which knows the account; when the parent is not the
     * landing page, nothing happens.
     */
    override fun notifyParentVisibility(visible: Boolean) {
        (parentFragment as? PensionDetailsLandingFragment)?.setChildVisibility(ORDERS_VIEW_MODEL_KEY, visible)
    }

    override fun onRetry() {
        // Retries with the account id that the landing page last set.
        ordersViewModel.loadOrders()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as RecyclerView).adapter = tdeAdapter
        setUpManagedFragment(viewLifecycleOwner, tdeAdapter, ordersViewModel, parentFragmentManager)
        // This tab passes 1; the order details page builds the same observer with 0.
        val observer = OrdersStateObserver(this, 1)
        ordersViewModel.ordersState.observe(viewLifecycleOwner) { observer(it) }
    }

    private fun onOrderClicked(order: PensionOrder) {
        // The order goes under the key "order", which PensionOrderDetailsFragmentArgs.fromBundle
        // requires.
        findNavController().navigate(R.id.toPensionOrderDetailsFragment, bundleOf("order" to order))
    }

    companion object {
        const val ORDERS_VIEW_MODEL_KEY = "OrdersViewModelKey"
        /**
         * The same key as the landing page's "insurance" argument.
         */
        private const val ENTRY_KEY = "insurance"

        fun newInstance(entry: PensionHoldingUiStateEntry) =
            PensionOrdersFragment().apply { arguments = bundleOf(ENTRY_KEY to entry) }
    }
}
