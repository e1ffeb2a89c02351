/*
 * Shows a fullscreen dialog that lists the user's debit cards from the shared view model's state
 * and lets one be picked for the new-PIN flow. The view model is scoped to the activity, so a card
 * chosen here through SelectCard is seen by the other screens that share it. On view creation the
 * dialog sets up the toolbar and an adapter holding a spacer and one section. Each state the view
 * model emits then rebuilds the rows of that section.
 */
package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectAction
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectUiState
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class CardPickerFullScreenDialog :
    OakFullscreenDialog(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the host activity, so fragments of the same activity that use this factory get the
     * same instance and the same selected card.
     */
    private val viewModel: SelectDebitCardPinViewModel by activityViewModels { SelectDebitCardPinViewModel.Factory }
    /**
     * Kept as a field so that showCards can replace the rows without rebuilding the adapter.
     */
    private val cardSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupDialogToolbar(
            title = OakText(R.string.new_pin_start_select_card),
            onNavigationClick = {
                dismiss()
            },
        )

        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakSpaceItem())
            add(cardSection)
        }

        // Start collecting updates from the ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection stops when the dialog's view is
            // destroyed, and each emitted state redraws the whole list.
            viewModel.uiState.collectLatest { state ->
                showCards(state)
            }
        }
    }

    /**
     * Adds two items per card, a row and a divider. Three cards give six items, and an empty card
     * list clears the section.
     */
    private fun showCards(uiState: PinSelectUiState) {
        val data = mutableListOf<Item<*>>()
        uiState.debitCards.forEach { card ->
            data += listOf(
                CardsAccessibility.applyContentDescription(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(card.product.name), null),
                        secondLineConfig = TextConfig(OakText(card.connectedAccount.name), null),
                        thirdLineConfig = TextConfig(OakText(R.string.new_pin_start_select_pin_code), null),
                        rightValueConfig = MaxValueConfig(OakText(card.connectedAccount.formattedAccountNumber)),
                        onItemClick = {
                            viewModel.handle(PinSelectAction.SelectCard(card.id))
                            dismiss()
                        }
                    )
                ),
                OakFullBleedDividerItem()
            )
        }

        // Groupie diffs the new list against the old one, with move detection on, instead of
        // resetting the section.
        cardSection.update(data, true)
    }
}
