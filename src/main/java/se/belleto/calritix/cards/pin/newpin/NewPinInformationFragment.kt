/*
 * Shows step 1 of 3 of the new-PIN flow: information text, bullets, a confirmation checkbox and a
 * continue button. A card id in the arguments is sent to the activity-scoped view model as the
 * selected card, and the back arrow then closes the whole activity. The checkbox sits in its own
 * section, which showPinCheckbox replaces each time it redraws. Continue reads checkboxChecked
 * from the view model's current state. It either navigates to PIN selection or redraws the
 * checkbox with an error.
 */
package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.focusSectionWithDelay
import se.belleto.calritix.cards.analytics.NewPinAnalytics
import se.belleto.calritix.cards.extensions.applyRecyclerDefaults
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectAction
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class NewPinInformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel: SelectDebitCardPinViewModel by activityViewModels { SelectDebitCardPinViewModel.Factory }

    private val section = Section()

    /**
     * Nullable, so showPinCheckbox can reach the recycler view to move focus. It is cleared when
     * the view is destroyed so no views are held after that.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cardId = arguments?.getString("se.belleto.calritix.core.navigation.CardsNavigation.newPinCardId")

        // Runs on every view creation, including a return from the back stack, so the same
        // SelectCard can be sent more than once.
        cardId?.let {
            viewModel.handle(PinSelectAction.SelectCard(cardId = cardId))
        }

        val newBinding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            binding = this
        }

        val recyclerView = newBinding.recyclerView

        newBinding.toolbar.setupToolbar(
            title = OakText(R.string.new_pin_start_title),
            onNavigationClick = {
                if (cardId != null) {
                    // With a card id this fragment is the graph's start destination, so finishing
                    // the activity leaves the flow rather than navigating up to nothing.
                    requireActivity().finish()
                } else {
                    findNavController().navigateUp()
                }
            },
        )

        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakPageTitleStepsItem(
                    step = 1,
                    maxStep = 3,
                    titleText = OakText(R.string.new_pin_info_title)
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(R.string.new_pin_info_text)
                )
            )
            add(OakBulletItem(bulletText = OakText(R.string.new_pin_info_bullet1)))
            add(OakBulletItem(bulletText = OakText(R.string.new_pin_info_bullet2)))
            add(OakBulletItem(bulletText = OakText(R.string.new_pin_info_bullet3)))
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(OakSpacingSize.HALF))

            // Placed between the dividers. Its only item is the checkbox set by showPinCheckbox.
            add(section)

            add(OakSpaceItem(OakSpacingSize.HALF))
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.generic_continue),
                    onClick = {
                        if (viewModel.uiState.value.checkboxChecked) {
                            findNavController().navigate(R.id.action_newPinInfoFragment_to_selectPinFragment)
                        } else {
                            // This branch is reached only when checkboxChecked is false, so the
                            // checkbox is redrawn unchecked, with the error message, and focus is
                            // moved to it.
                            showPinCheckbox(checked = false, errorText = R.string.new_pin_checkbox_error_text)
                        }
                    }
                )
            )
        }

        // The first draw takes the value held in the activity-scoped view model, so a box ticked
        // earlier stays ticked, for example after coming back from step 2. No error is shown.
        showPinCheckbox(
            checked = viewModel.uiState.value.checkboxChecked,
            errorText = null,
        )

        recyclerView.applyRecyclerDefaults()

        // Tracked on each view creation, so returning to this screen tracks it again.
        NewPinAnalytics.INFORMATION_FRAGMENT_ENTERED.track()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the reference is dropped here.
        binding = null
    }

    /**
     * Builds a new item on each call. A non-null errorText gives one error message, and null gives
     * none.
     */
    private fun showPinCheckbox(checked: Boolean, errorText: Int?) {
        val checkboxItem = OakSelectionItem(
            selectionConfig = SelectionConfig(
                type = SelectionType.LEFT_CHECKBOX,
                isSelected = checked
            ) {
                // Only the toggle is sent; the checkbox shows its own state.
                viewModel.handle(PinSelectAction.ToggleCheckbox)
            },
            firstLineConfig = TextConfig(OakText(R.string.new_pin_checkbox_text), null),
            errorMessages = errorText?.let { listOf(OakText(it)) } ?: emptyList(),
        )

        // Replaces the section's content with the single checkbox item.
        section.update(listOf(checkboxItem), true)

        errorText?.let {
            // Moves focus only when an error is shown, after 500 ms. If the view is gone, binding
            // is null and nothing happens.
            binding?.recyclerView?.focusSectionWithDelay(section, 500)
        }
    }
}
