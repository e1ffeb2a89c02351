/*
 * Lets the user search, sort, filter and tick funds to add to a pension allocation that is being
 * edited. The query from the navigation arguments is written into the view model's query, and the
 * query observer loads funds into the adapter. Taps in the adapter either go to the view model or
 * navigate to the sort or filter screens. Both view models are scoped to the pension holdings
 * navigation graph, so the fund cart and the edited allocation persist across that graph's
 * destinations. The view binding is held only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setTitle
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentChangeAllocationAddFundBinding
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationAddFundsViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationViewModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundEntry
import se.belleto.calritix.ui.utils.OakText

internal class ChangeAllocationAddFundsFragment :
    Fragment(R.layout.fragment_change_allocation_add_fund),
    ManagedFragment {

    private val navArgs by navArgs<ChangeAllocationAddFundsFragmentArgs>()

    private val viewModel: ChangeAllocationAddFundsViewModel by navGraphViewModels(
        R.id.nav_graph_pension_holdings
    )

    private val allocationViewModel: ChangeAllocationViewModel by navGraphViewModels(
        R.id.nav_graph_pension_holdings
    )

    /**
     * Safe to call while there is no view, because a null binding makes this a no-op.
     */
    override fun showLoading(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    private var binding: FragmentChangeAllocationAddFundBinding? = null

    /**
     * The adapter is a field and outlives the view, so it is detached here so that the old
     * RecyclerView can be released.
     */
    override fun onDestroyView() {
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private val adapter = ChangeAllocationAddFundsAdapter(
        onFundSortClicked = ::onSortClicked,
        onFundFilterClicked = ::onFilterClicked,
        onFundChecked = ::onFundChecked,
        onFundClicked = ::onFundClicked
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentChangeAllocationAddFundBinding.bind(view)

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)

        binding.toolbar.setTitle(
            text = OakText(
                stringRes = R.string.sni_generic_add_fund
            ),
            onNavigationButtonClick = { viewModel.onCloseClicked() }
        )
        binding.bottomCart.setCardClickListener {
            viewModel.onNextClicked()
        }

        // Shows the allocation's size until the cart observer below replaces it with the cart
        // size; a null list shows as zero through unboxOrZero.
        binding.cartBadge.setValue(
            allocationViewModel.editAllocationList.value?.size.unboxOrZero()
        )

        binding.recyclerView.adapter = adapter

        // Stored before the observers are registered so that their callbacks and showLoading can
        // reach the views.
        this.binding = binding

        setupSearchMenu()

        observeViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        viewModel.query.value = viewModel.query.value?.copy(query = navArgs.query)

        // Start the cart from the current allocation when it is still empty
        if (viewModel.fundCartContent.value?.size == 0) {
            // A null cart fails the size check and is left unseeded, and a non-empty cart from an
            // earlier visit in the same graph is kept as it is.
            viewModel.fundCartContent.value =
                allocationViewModel.editAllocationList.value.orEmpty()
        }

        viewModel.funds.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // The bottom cart is hidden whenever the cart is empty, so the next action is reachable
        // only once at least one fund is in it.
        viewModel.fundCartContent.observe(viewLifecycleOwner) {
            this.binding?.cartBadge?.setValue(it.size)
            this.binding?.bottomCart?.isVisible = it.isNotEmpty()
        }

        viewModel.query.observe(viewLifecycleOwner) {
            viewModel.loadFunds(it)
        }

        viewModel.sortOrder.observe(viewLifecycleOwner) {
            adapter.sortOrder = it
        }
    }

    /**
     * Bound to viewLifecycleOwner at RESUMED, so the search item appears only while the view is
     * resumed and is removed with the view.
     */
    private fun setupSearchMenu() {
        requireActivity().addMenuProvider(
            object : MenuProvider {
                // Returns false so that menu selections are not consumed here.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.search, menu)
                    val searchItem = menu.findItem(R.id.action_search)
                    searchItem.setContentDescription(getString(R.string.sni_search_for_funds))
                    val searchView = searchItem.actionView as? SearchView
                    searchView?.queryHint = getString(R.string.sni_search_for_funds)
                    searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        // Submit and each keystroke both forward the text, with null turned into
                        // an empty string; returning true marks the event as handled by this
                        // listener.
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            viewModel.onSearchQueryChanged(query.orEmpty())
                            return true
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            viewModel.onSearchQueryChanged(newText.orEmpty())
                            return true
                        }
                    })
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun onFundChecked(fund: FundEntry) {
        viewModel.onFundChecked(fund)
    }

    private fun onFundClicked(fundId: String) {
        viewModel.onFundClicked(fundId)
    }

    private fun onSortClicked() {
        navigateSafely(
            ActionOnlyNavDirections(R.id.toChangeAllocationAddFundSortFundsBottomSheet)
        )
    }

    private fun onFilterClicked() {
        // The filter screen opens only once filters have been loaded, and until then the tap does
        // nothing.
        if (viewModel.fundFilters.value != null) {
            navigateSafely(
                ActionOnlyNavDirections(R.id.toChangeAllocationAddFundsFilterFragment)
            )
        }
    }

    /**
     * Each lifecycle override calls InstrumentationCallbacks.m with this fragment and its own code
     * from 0 to 3 before delegating to super.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }
}
