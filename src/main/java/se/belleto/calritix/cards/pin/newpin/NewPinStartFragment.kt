/*
 * Shows the first page of the new-PIN flow as one RecyclerView of Groupie sections: a card picker,
 * the chosen card's connected account, an information card and a continue button. The view model
 * is scoped to the activity, so the card and state chosen here carry into the later pages of the
 * flow. Three coroutines tied to the view lifecycle listen to it. Start effects open the card
 * picker dialog or navigate to PIN selection, a back effect finishes the activity, and each UI
 * state redraws the loading indicator, error, picker and account sections. Tapping the picker and
 * tapping continue both call showPinSelectDialog.
 */
package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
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
import se.belleto.calritix.cards.analytics.NewPinAnalytics
import se.belleto.calritix.cards.extensions.applyCommonCardsConfig
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectEffect
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinStartEffect
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectUiState
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupCloseNavigation
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class NewPinStartFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    // activity scoped
    private val viewModel by activityViewModels<SelectDebitCardPinViewModel> { SelectDebitCardPinViewModel.Factory }

    // fragment instances
    private val errorSection = ErrorSection()
    /**
     * Holds a single picker item, replaced by updateCardPicker on every UI state.
     */
    private val contentSection = Section()
    /**
     * Stays empty until a state carries a selectedCard; then it holds the account header, the
     * account row and the PIN-code hint, each separated by dividers.
     */
    private val accountSection = Section()
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists; readers use ?. for that reason.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // UI binding
        val fragmentBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        fragmentBinding.toolbar.setupCloseNavigation(
            OakText(R.string.new_pin_start_title),
            { viewModel.navigateBack() },
        )

        // list section bindings
        fragmentBinding.recyclerView
            .apply {
                // The adapter fixes the order once: error, spacing, picker, spacing, account,
                // information card, continue button. Later states update the sections in place
                // rather than rebuilding the adapter.
                adapter =
                    GroupAdapter<GroupieViewHolder>().apply {
                        this += errorSection
                        this += OakSpaceItem(size = OakSpacingSize.DOUBLE)
                        this += contentSection
                        this += OakSpaceItem(size = OakSpacingSize.DOUBLE)
                        this += accountSection
                        this +=
                            OakActionCardImageRightItem(
                                titleText =
                                    OakText(
                                        R.string.new_pin_start_agreement_information_label,
                                    ),
                                contentText =
                                    OakText(
                                        listOf(
                                            R.string.new_pin_start_agreement_information_digits,
                                            R.string.new_pin_start_agreement_information_connection,
                                        ).joinToString("\n") {
                                            // Each resource is resolved here and the two texts are
                                            // joined by a newline into one body, so the text is
                                            // fixed when the view is created.
                                            getString(it)
                                        },
                                    ),
                                cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                            )
                        // Continue calls the same showPinSelectDialog as tapping the picker; which
                        // dialog or page follows comes back from the view model through
                        // startEffects.
                        this +=
                            OakButtonItem(
                                Button.PRIMARY,
                                OakText(R.string.generic_continue),
                                onClick = { viewModel.showPinSelectDialog() },
                            )
                    }
                applyCommonCardsConfig()
            }
        binding = fragmentBinding
        observeUiState()
        // Runs on every onViewCreated, so coming back to this page with a new view records the
        // entry again.
        NewPinAnalytics.START_FRAGMENT_ENTERED.track()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun observeUiState() {
        // Each collector needs its own coroutine because collect suspends until its scope ends;
        // all three stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.startEffects.collect { effect ->
                when (effect) {
                    PinStartEffect.ShowCardPicker ->
                        CardPickerFullScreenDialog().show(childFragmentManager, CardPickerFullScreenDialog::class.java.name)
                    PinStartEffect.ToPinSelection -> findNavController().navigate(R.id.toNewPinSelectPinFragment)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Closing the flow from its first page leaves it.
            viewModel.effects.collect { if (it == PinSelectEffect.NavigateBack) requireActivity().finish() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older state when a newer one arrives;
            // handleUiState does not suspend, so each state is applied in full.
            viewModel.uiState.collectLatest { state ->
                handleUiState(state)
            }
        }
    }

    private fun handleUiState(state: PinSelectUiState) {
        // loading indicator updates
        binding?.loadingIndicator?.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        // If we have errors then present these
        errorSection.showError(state.error, view)

        // Content (card picker)
        updateCardPicker(
            state = state,
            errorMessageResID = null,
        )

        // Only a non-null selectedCard rebuilds the account section, filling the row from its
        // connectedAccount name and formatted account number.
        state.selectedCard?.let { cardDetails ->
            val accountItems =
                buildList<Item<*>> {
                    this += OakHeaderItem(title = OakText(R.string.new_pin_start_account_information_header))
                    this += OakFullBleedDividerItem()
                    this +=
                        CardsAccessibility.withAccessibility(
                            OakListItem(
                                firstLineConfig = TextConfig(OakText(cardDetails.connectedAccount.name), null),
                                rightValueConfig =
                                    MaxValueConfig(
                                        OakText(cardDetails.connectedAccount.formattedAccountNumber),
                                    ),
                            ),
                        )
                    this += OakFullBleedDividerItem()
                    this +=
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.new_pin_start_select_pin_code), null),
                            secondLineConfig =
                                TextConfig(
                                    OakText(R.string.new_pin_start_select_pin_code_message),
                                    null,
                                ),
                        )
                    this += OakFullBleedDividerItem()
                }
            // update diffs the new list against the section's current items instead of replacing
            // the adapter.
            accountSection.update(accountItems, true)
        }
    }

    private fun updateCardPicker(
        state: PinSelectUiState,
        @StringRes errorMessageResID: Int?,
    ) {
        val message = R.string.new_pin_start_select_card

        val item =
            listOf(
                OakPickerItem(
                    title = OakText(message),
                    subtitleConfig = TextConfig(OakText(state.selectedCard?.product?.name)),
                    errorMessageConfig = errorMessageResID?.let { TextConfig(OakText(it)) },
                    onClick = { viewModel.showPinSelectDialog() },
                ),
            )
        contentSection.update(item, true)
    }
}
