/*
 * Shows a filter screen where the user picks recommendation types for an analysis list. A view
 * model built from the navigation arguments exposes a state flow that drives the progress
 * indicator, an error section and a single chip-group section. Chip selection changes go back to
 * the view model through filterUpdated, together with the refreshList argument. Both the state and
 * effect flows are collected in coroutines tied to the view lifecycle, and the toolbar's confirm
 * button pops the back stack. As a NetworkErrorDialogHost it uses the default dialog configuration
 * and does nothing on dismiss or cancel.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarWithButton
import se.belleto.calritix.feature.savingsinvestments.securities.market.listitem.VerticalChipGroupItem
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.AnalysisListFilterViewModel
import se.belleto.calritix.ui.utils.OakText

class AnalysisListFilterFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    NetworkErrorDialogHost {

    /**
     * The factory lambda runs only on the first access to viewModel, which happens in
     * onViewCreated. By then the args delegate declared below is usable.
     */
    private val viewModel: AnalysisListFilterViewModel by viewModels {
        AnalysisListFilterViewModel.Factory(args)
    }
    /**
     * Both sections belong to the fragment instance, not the view, so they are re-added to each
     * new adapter when the view is recreated.
     */
    private val errorSection = ErrorSection()
    private val section: Section = Section()
    private val args: AnalysisListFilterFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            // Added before the filter section so any error is shown above the chips.
            add(errorSection)
            add(section)
        }

        setupToolbarWithButton(
            title = OakText(R.string.list_list_filters),
            buttonTextResId = R.string.generic_confirm,
            onProgressNavigate = {
                findNavController().popBackStack()
            }
        )
        // The scope is cancelled when the view is destroyed. Each collector gets its own child
        // coroutine because collect suspends, and a second collect in the same coroutine would not
        // start.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }
    }

    private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding) {
        viewModel.state.collect { state ->
            binding.progressIndicator.isVisible = state.isLoading
            errorSection.showError(state.isError)

            // When the list is empty the section is left as it was, so chips shown earlier stay
            // visible.
            if (state.availableRecommendationFilters.isNotEmpty()) {
                // The fixed idSource gives the item a stable id across emissions. Labels combine
                // label and count, and selected indices are positions of filters whose type is
                // already selected. For example, with available types A, B, C and C selected, the
                // indices are [2].
                section.update(listOf(
                    VerticalChipGroupItem(
                        title = getString(R.string.list_recommendation),
                        chipLabels = state.availableRecommendationFilters.map { filter ->
                            "${filter.label} (${filter.count})"
                        },
                        initiallySelectedIndices = state.availableRecommendationFilters.mapIndexedNotNull { index, filter ->
                            if (state.selectedFilters.selectedRecommendations.contains(filter.type)) index else null
                        },
                        fullWidthChips = true,
                        idSource = Objects.hash("RecommendationChipGroup").toLong(),
                        onSelectedIndicesChanged = { selectedIndices ->
                            viewModel.filterUpdated(
                                recommendations = selectedIndices.map {
                                    // Indices are mapped back to types using the state captured
                                    // when this item was built, so they rely on that list's order.
                                    state.availableRecommendationFilters[it].type
                                },
                                refreshList = args.refreshList
                            )
                        }
                    )
                ), true)
            }
        }
    }

    private suspend fun collectEffect() {
        // Effects are collected but none are acted on.
        viewModel.effects.collect { }
    }

    /**
     * Uses the shared default configuration for the network error dialog.
     */
    override val networkErrorDialogConfig: NetworkErrorDialogConfig
        get() = defaultNetworkErrorDialogConfig

    /**
     * No extra action when the network error dialog is dismissed.
     */
    override fun onDialogDismissed() {}

    /**
     * No extra action when the network error dialog is cancelled.
     */
    override fun onDialogCancelled() {}
}
