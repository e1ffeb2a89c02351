/*
 * Shows step 2 of 3: the user types a PIN into PinSelectItem, and its callbacks forward each digit
 * and each removal to the activity-scoped view model. Continue only sends ConfirmPin, so the
 * fragment never checks the PIN itself. Two coroutines in the view lifecycle scope react to the
 * view model. One shows the state's errorText in the error section at the top. The other navigates
 * to the verify-and-sign screen on each pinConfirmed emission.
 */
package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.applyAccessibility
import se.belleto.calritix.cards.analytics.NewPinAnalytics
import se.belleto.calritix.cards.extensions.applyRecyclerDefaults
import se.belleto.calritix.cards.pin.newpin.component.PinSelectItem
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectAction
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class NewPinSelectPinFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    private val viewModel: SelectDebitCardPinViewModel by activityViewModels { SelectDebitCardPinViewModel.Factory }
    /**
     * Kept as a field so the state collector can update it in place.
     */
    private val errorSection = ErrorSection()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
            title = OakText(R.string.new_pin_start_title),
            onNavigationClick = {
                findNavController().navigateUp()
            },
        )

        val recyclerView = binding.recyclerView

        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            // Added first, so an error appears above the step title.
            add(errorSection)

            add(
                OakPageTitleStepsItem(
                    step = 2,
                    maxStep = 3,
                    titleText = OakText(R.string.new_pin_choose_pin),
                )
            )

            add(
                OakCopyTextItem(
                    OakText(R.string.new_pin_choose_pin_info)
                )
            )

            // The first callback removes the last digit (the input's backspace); the second sends
            // each digit typed.
            add(
                PinSelectItem(
                    { viewModel.handle(PinSelectAction.RemovePinDigit) },
                    { pin -> viewModel.handle(PinSelectAction.UpdatePin(pin)) }
                )
            )

            add(OakSpaceItem())

            // Does not navigate by itself. Moving on depends on the view model emitting
            // pinConfirmed.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.generic_continue),
                    onClick = {
                        viewModel.handle(PinSelectAction.ConfirmPin)
                    }
                )
            )
        }

        recyclerView.applyAccessibility()
        recyclerView.applyRecyclerDefaults()

        // Start collecting updates from the ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the error text is read from the state here; moving on after confirming is
            // handled below.
            viewModel.uiState.collectLatest { state ->
                errorSection.update(state.errorText)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Uses collect, so each emission navigates once. Collection ends with the view, so no
            // navigation is attempted after it is destroyed.
            viewModel.pinConfirmed.collect { findNavController().navigate(R.id.toNewPinVerifyAndSignFragment) }
        }

        // Tracked each time the view is created, including after navigating back here from step 3.
        NewPinAnalytics.SELECT_PIN_FRAGMENT_ENTERED.track()
    }
}
