/*
 * Shows a screen for editing how a monthly savings amount is split across funds. On first creation
 * it seeds its own EditAllocationViewModel from the navigation arguments. It then renders an
 * EditAllocationSection, which sends edits to that view model and is redrawn from its uiState. The
 * save toolbar action and the MonthlySavingsViewModel2 observers handle what happens after
 * editing. MonthlySavingsViewModel2 is shared across the navigation graph. When the refactor flag
 * is off, this fragment also reacts to strategy and saved-allocation emissions by navigating back.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.monthlysavings.databinding.FragmentEditAllocationBinding
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationFundUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData
import se.belleto.calritix.feature.monthlysavings.ui.EditAllocationViewModel
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.extensions.collectStateFlow
import se.belleto.calritix.feature.monthlysavings.ui.item.EditAllocationSection
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.feature.savingsinvestments.common.extensions.addToolbarMenuItem
import se.belleto.calritix.savingsinvestments.extensions.showManagedError
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

class EditAllocationFragment : Fragment(R.layout.fragment_edit_allocation), ManagedFragment, FieldErrorFocusHandler {

    /**
     * The binding is set in onViewCreated and cleared in onDestroyView. Everything that uses it
     * goes through safe calls, so calls made while no view exists do nothing.
     */
    private var binding: FragmentEditAllocationBinding? = null

    private val args: EditAllocationFragmentArgs by navArgs()

    /**
     * Because it is scoped to the navigation graph, this instance is shared with other
     * destinations in that graph. allocationViewModel is scoped to this fragment alone.
     */
    internal val monthlySavingsViewModel: MonthlySavingsViewModel2 by navGraphViewModels(R.id.monthlySavings2NavGraphId) {
        defaultViewModelProviderFactory
    }

    internal val allocationViewModel: EditAllocationViewModel by viewModels {
        defaultViewModelProviderFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Seeding runs only when edit data is present and there is no saved instance state. After
        // recreation the view model keeps the user's changes, and seeding again would overwrite
        // them with the original values.
        args.editData?.takeIf { savedInstanceState == null }?.let { editMonthlySavings ->
            allocationViewModel.setFlowType(
                MonthlySavingsFundFlowType.EDIT
            )
            with(allocationViewModel) {
                // The current state is copied with the plan's allocated amount, using 0 when it is
                // null, and written to the saved state handle under "savedAllocationUiState".
                val currentState = this.uiState.value
                this.savedStateHandle["savedAllocationUiState"] =
                    currentState.copy(
                        allocatedAmount = editMonthlySavings.allocatedAmount ?: 0
                    )
            }
            // Each fund is mapped with a null amount becoming 0 and its error flag cleared.
            allocationViewModel.setFunds(
                editMonthlySavings.funds.map { fundUiData: FundUiData ->
                    EditAllocationFundUiData(
                        id = fundUiData.id,
                        name = fundUiData.name,
                        isin = fundUiData.isin,
                        allocatedAmount = fundUiData.allocatedAmount ?: 0,
                        hasError = false
                    )
                }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentEditAllocationBinding.bind(view).also {
            val adapter = GroupAdapter<GroupieViewHolder>()

            // Removals and amount changes go from the section to the view model. The resulting
            // state comes back to the section through the uiState collection below.
            val allocationSection = EditAllocationSection(
                removeAllocatedFund = allocationViewModel::removeFund,
                setAllocatedFund = allocationViewModel::setAllocatedAmount
            )

            // The collection is tied to viewLifecycleOwner, so it stops when the view is destroyed
            // and restarts with a new view.
            allocationViewModel.uiState.collectStateFlow(
                viewLifecycleOwner,
                onEach = { state ->
                    allocationSection.setState(state)
                }
            )

            adapter.add(allocationSection)
            it.recyclerView.adapter = adapter

            addToolbarMenuItem(
                this@EditAllocationFragment,
                R.string.sni_monthly_savings_edit_allocation_title.toOakTextOrEmpty(),
                R.string.generic_save
            ) {
                // Each tap on save creates a new EditAllocationCallback and invokes it at once.
                EditAllocationCallback(this@EditAllocationFragment, 2).invoke()
            }

            observeMonthlySavings(
                viewLifecycleOwner = viewLifecycleOwner,
                adapter = adapter,
                monthlySavingsViewModel = monthlySavingsViewModel,
                fragmentManager = parentFragmentManager
            )

            // When the refactored flag is enabled, neither observer is registered, and this
            // fragment does not navigate back on strategy or saved-allocation changes.
            if (featureFlags.isEnabled("spi_edit_savings_refactored").not()) {
                monthlySavingsViewModel.selectedStrategy.collectStateFlow(viewLifecycleOwner) {
                    // Each emitted strategy is applied to the shared view model before the
                    // fragment leaves the screen.
                    monthlySavingsViewModel.updateStrategy(
                        strategy = it
                    )
                    findNavController().navigateUp()
                }

                monthlySavingsViewModel.savedAllocation.collectStateFlow(viewLifecycleOwner) {
                    // The saved allocation is cleared in the shared view model before navigating
                    // back.
                    monthlySavingsViewModel.resetSavedAllocation()
                    findNavController().navigateUp()
                }
            }
        }
    }

    override fun setLoadingVisible(visible: Boolean) {
        // The safe calls make this a no-op when no view is bound.
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun showError(
        viewState: ManagedViewState.Error,
        section: Section?,
        fragmentManager: FragmentManager?
    ) {
        // Error display is delegated with this fragment as the managed fragment. The section
        // argument is not passed on.
        showManagedError(
            managedFragment = this,
            viewState = viewState,
            fragmentManager = fragmentManager
        )
    }
}
