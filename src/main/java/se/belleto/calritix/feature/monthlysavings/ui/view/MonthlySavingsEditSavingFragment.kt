/*
 * Hosts the edit-monthly-savings screen. On creation it asks the view model to load the existing
 * order named in the navigation arguments. When the view is built, it attaches two scroll adapters
 * and collects the view model's state into an EditSavingsStateObserver, which draws the screen.
 * Results from fund search and allocation editing come back through fragment result listeners and
 * go to the view model. The observer calls back into this fragment's internal members: the view
 * models, the confirmation dialog slot, the feedback launcher and the navigation methods.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsUtils.MonthlySavingsPageName
import se.belleto.calritix.feature.monthlysavings.analytics.logAnalyticsPage
import se.belleto.calritix.feature.monthlysavings.databinding.FragmentEditMonthlySavingsBinding
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocation
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocations
import se.belleto.calritix.feature.monthlysavings.model.MonthlyFundOrder
import se.belleto.calritix.feature.monthlysavings.ui.PeriodicityViewModel
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.savingsinvestments.extensions.defaultGroupieErrorHandling
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction

class MonthlySavingsEditSavingFragment : Fragment(R.layout.fragment_edit_monthly_savings), ManagedFragment, FieldErrorFocusHandler {

    /**
     * The view model is scoped to this fragment, while periodicityViewModel is scoped to the
     * activity and so is shared with other fragments there that use activityViewModels.
     */
    internal val viewModel: MonthlySavingsEditSavingsViewModel by viewModels()
    internal val periodicityViewModel: PeriodicityViewModel by activityViewModels()
    private val navArgs: MonthlySavingsEditSavingFragmentArgs by navArgs()

    /**
     * Set at the end of onViewCreated and cleared in onDestroyView, so setLoading does nothing
     * while there is no view.
     */
    private var binding: FragmentEditMonthlySavingsBinding? = null

    /**
     * Written by the observer, either with a dialog found by its tag or with the one it has just
     * shown.
     */
    internal var confirmationDialog: OakConfirmationDialog? = null

    /**
     * Registered when the fragment is constructed, before it starts, as the result API requires.
     * Whatever result comes back, the screen is popped from the back stack.
     */
    internal val feedbackActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            findNavController().popBackStack()
        }

    /**
     * Save and cancel are disabled while loading, so neither can be pressed until loading ends.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.saveButton?.isEnabled = !isLoading
        binding?.cancelButton?.isEnabled = !isLoading
    }

    override fun showError(viewState: ManagedViewState.Error, group: Section?, fragmentManager: FragmentManager?) =
        defaultGroupieErrorHandling(viewState, fragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load is requested on each onCreate, not on each new view. Without editData, nothing
        // is requested.
        navArgs.editData?.let { editData ->
            viewModel.getAllData(accountId = editData.accountId, regularOrderId = editData.regularOrderId)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logAnalyticsPage(MonthlySavingsPageName.EDIT_SELECT_FUND_DETAILS)

        val viewBinding = FragmentEditMonthlySavingsBinding.bind(view)

        setupToolbarAction(
            title = R.string.sni_generic_edit_monthly_saving.toOakTextOrEmpty(),
            action = null
        )

        val adapter = GroupAdapter<GroupieViewHolder>()

        observeViewState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // Scroll view information and input
        val headerScrollViewAdapter = ScrollViewAdapter().apply {
            attachTo(
                layout = viewBinding.linearLayoutContent,
                applyFullHeight = false
            )
        }

        // The footer adapter fills fundsLinearLayoutContent with the fund rows. The header adapter
        // above fills linearLayoutContent and is the one passed to save.
        val footerScrollViewAdapter = ScrollViewAdapter().apply {
            attachTo(
                layout = viewBinding.fundsLinearLayoutContent,
                applyFullHeight = false
            )
        }

        // Collection runs only while STARTED and restarts on each return, so the observer
        // re-renders the latest state after the screen comes back. One observer serves the view, so the
        // amount's text watcher it set before is replaced, not added to. It ends with the view: a view drawn again after
        // the fund search or the change of the parts has one collector, and the confirmation shows once.
        val stateObserver = EditSavingsStateObserver(
            binding = viewBinding,
            fragment = this@MonthlySavingsEditSavingFragment,
            fundsScrollViewAdapter = footerScrollViewAdapter,
            contentScrollViewAdapter = headerScrollViewAdapter
        )
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> stateObserver(state) }
            }
        }

        // Runs in the view's scope, so it ends with the view, but unlike the state collection it
        // is not limited to STARTED.
        viewLifecycleOwner.lifecycleScope.launch { observePeriodicitySelection() }

        // Assigned only after collection is launched. The observer draws through viewBinding
        // directly, so it does not depend on this field.
        binding = viewBinding

        // Result listeners
        setFragmentResultListener("searchFundRequestKey") { _, bundle ->
            viewModel.onFundSearchResult(bundle)
            // The cart is the start's too: a new saving begins without the funds of this one.
            fundSearchCart().deleteAllSelectedFund()
        }

        // Allocation-editing results go straight to the view model with no extra cleanup.
        setFragmentResultListener("editAllocationKey") { _, bundle ->
            viewModel.onEditAllocationResult(bundle)
        }
    }

    /**
     * Builds a snapshot from the orders and amount in the current state at call time. Each order's
     * amount is converted with toInt, and later state changes do not reach the returned object.
     */
    fun buildAllocations(): Allocations {
        val orders: List<MonthlyFundOrder> =
            viewModel.state.value.allocationState.orders

        val allocations: List<Allocation> = orders.map { order: MonthlyFundOrder ->
            Allocation(
                fundId = order.fundId,
                fundName = order.name,
                initialAllocation = order.amount.toInt(),
            )
        }

        val portfolio: Int =
            viewModel.state.value.amountState.amount

        val allocationData: Allocations = Allocations(
            fundAllocations = allocations,
            selectedPortfolioAmount = portfolio
        )

        return allocationData
    }

    companion object {
        /**
         * Only clears the amount field's focus. The click handlers call it before acting, so an
         * edit in progress ends first.
         */
        fun FragmentEditMonthlySavingsBinding.clearEditTextFocus() {
            inputLayout.editText?.clearFocus()
        }
    }
}
