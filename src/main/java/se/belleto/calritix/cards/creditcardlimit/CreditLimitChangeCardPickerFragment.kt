/*
 * Shows the credit card picker: a toolbar, a loading indicator and a list with an error section
 * above a content section. Extension functions in sibling files fill those sections. The view
 * model is shared with the host activity. Its UI state and its permission effects are collected in
 * two coroutines tied to the view lifecycle, and each value goes to handleUiState or handleEffect.
 * The binding is set only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.cards.creditcardlimit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeViewModel
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitEffect
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.utils.OakText

class CreditLimitChangeCardPickerFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Null outside the view's lifetime. Handlers read it with safe calls so that a late state
     * update does not touch a destroyed view.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to the activity, so every fragment in this flow sees the same view model state.
     */
    internal val viewModel by activityViewModels<CreditLimitChangeViewModel> {
        CreditLimitChangeViewModel.Factory(requireContext())
    }

    /**
     * Both sections belong to the fragment, not the view. They keep their items across view
     * recreation and are added again to each new adapter.
     */
    internal val errorSection = ErrorSection()
    internal val contentSection = Section()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).let { binding ->

            binding.toolbar.setUpToolbar(OakText(R.string.card_change_credit_limit_title)) {
                // Navigating up closes the whole activity instead of popping back within the
                // graph.
                requireActivity().finish()
            }

            binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(errorSection)
                add(contentSection)
            }

            this.binding = binding
        }

        // Each collect suspends until the scope ends. The two flows therefore need separate
        // launches, or the second collector would never start.
        viewLifecycleOwner.lifecycleScope.launch {
            observeUiState()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            observeEffects()
        }
    }

    private suspend fun observeUiState() {
        viewModel.uiState.collect { handleUiState(it) }
    }

    private suspend fun observeEffects() {
        // Only permission effects reach this screen. Any other effect type is dropped by this
        // collector.
        viewModel.effects
            .filterIsInstance<CreditLimitEffect.CreditLimitPermission>()
            .collect { handleEffect(it) }
    }

}
