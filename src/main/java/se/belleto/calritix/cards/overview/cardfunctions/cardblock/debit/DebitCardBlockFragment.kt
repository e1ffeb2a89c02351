/*
 * Shows the debit card blocking screen, sharing OverviewViewModel with the host activity so that
 * card state and actions come from the overview flow. The adapter lays out the replace section
 * above the temporary-block section; both start empty and are filled from card data by
 * handleDetailedDebitCard. Two separate coroutines collect general state and temporary-block state
 * for as long as the view exists. When the fragment's view is destroyed, it clears errors in the
 * shared model so they do not appear on the next screen that uses it.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock.debit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.overview.details.debit.createBlockResultLauncher
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class DebitCardBlockFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    // Shared with the hosting activity.
    val viewModel by activityViewModels<OverviewViewModel>()
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null

    val errorSection = ErrorSection()
    val tempBlockSection = Section()
    val replaceSection = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        add(replaceSection)
        add(OakSpaceItem(spacingSize = OakSpacingSize.QUAD))
        add(tempBlockSection)
    }
    /**
     * Built as a property initializer, during the fragment's construction; its callback navigates
     * up once the block flow returns.
     */
    val blockResultLauncher = createBlockResultLauncher(this) {
        findNavController().navigateUp()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The model outlives this fragment because it is activity-scoped, so errors raised here
        // are cleared before leaving.
        viewModel.onAction(CardOverviewAction.ClearErrors)

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {

            // The toolbar pops the back stack directly, without posting any fragment result.
            toolbar.setupToolbar(
                OakText(R.string.card_blocking_page_title),
                { findNavController().popBackStack() }
            )

            val recyclerView = recyclerView
            recyclerView.adapter = adapter
            this@DebitCardBlockFragment.binding = this
        }

        // The two collections run in separate launches because each collect suspends; in one
        // coroutine, the second would never start.
        viewLifecycleOwner.lifecycleScope.launch {
            observeState()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            observeCardTempBlock()
        }
    }
}
