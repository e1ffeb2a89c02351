/*
 * Shows the details of one order in a recycler view under a toolbar, using a view model built from
 * the navigation arguments. A single section item receives each order the view model publishes.
 * The view model's loading flag drives the progress indicator and ends the swipe-refresh spinner,
 * and a pull to refresh asks the view model to reload. Delete requests from the view model are
 * collected into DeleteDialogCollector, which shows the dialog through this fragment. The binding
 * is only set between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.groupie.OrderDetailsInfoEtiSection
import se.belleto.calritix.savingsinvestments.viewmodel.OrderDetailsEtiViewModel

class OrderDetailsEtiFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private val args: OrderDetailsEtiFragmentArgs by navArgs()
    private val viewModel by viewModels<OrderDetailsEtiViewModel> { OrderDetailsEtiViewModel.Factory(args) }
    /**
     * Nullable because onDestroyView clears it, and the fragment instance can outlive its view.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Created with the fragment rather than with the view, so the adapter built for each new view
     * adds this same instance.
     */
    private val infoSection = OrderDetailsInfoEtiSection(
        ::onMoreInfoSelected,
        ::onUserChangeOrder,
        ::onUserDeleteOrder,
        ::onViewPartialTradesClicked
    )

    private val loadingObserver = Observer<Boolean> { isLoading -> setLoadingVisible(isLoading) }

    /**
     * The safe calls make this do nothing when no view exists. Hiding the indicator also stops the
     * swipe-refresh spinner, so a pull to refresh ends when loading finishes.
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (!isVisible) {
            binding?.swipeRefresh?.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            this.binding = it

            it.toolbar.setupToolbar(R.string.investment_order_details_header.toOakText()) {
                findNavController().popBackStack()
            }
        }

        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(infoSection)
        }

        viewModel.isLoading.observe(viewLifecycleOwner, loadingObserver)

        // Runs in a coroutine because observeDeleteRequests returns a flow and collect suspends
        // until that flow ends.
        lifecycleScope.launch {
            viewModel.observeDeleteRequests().collect(DeleteDialogCollector(this@OrderDetailsEtiFragment))
        }

        // Each emitted order is passed to the section. Because the observer is bound to the view
        // lifecycle, updates stop once the view is destroyed.
        viewModel.orderDetails.observe(viewLifecycleOwner) { order ->
            infoSection.update(order)
        }

        binding.recyclerView.adapter = adapter
        setupActions(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        binding.swipeRefresh.apply {
            // The gesture only requests a reload. The spinner stops when isLoading turns false and
            // setLoadingVisible(false) runs.
            isEnabled = true
            setOnRefreshListener { viewModel.refresh() }
        }
    }
}
