package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.factory.ServiceFactory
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
    private val viewModel: SelectDebitCardPinViewModel by activityViewModels { ServiceFactory.viewModelFactory }
    /**
     * Placed first in the list so an error shows above the step title.
     */
    private val errorSection = ErrorSection()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
            toolbarTitle = OakText(R.string.new_pin_start_title),
            navigationClickListener = {
                findNavController().navigateUp()
            },
        )

        val recyclerView = binding.recyclerView

        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)

            add(
                OakPageTitleStepsItem(
                    currentStep = 2,
                    totalSteps = 3,
                    stepTitleText = OakText(R.string.new_pin_choose_pin),
                )
            )

            add(
                OakCopyTextItem(
                    OakText(R.string.new_pin_choose_pin_info)
                )
            )

            // The first callback confirms the PIN from the input itself, doing the same as the
            // continue button below; the second sends each change of the entered PIN.
            add(
                PinSelectItem(
                    { viewModel.handle(PinSelectAction.ConfirmPin) },
                    { pin -> viewModel.handle(PinSelectAction.UpdatePin(pin)) }
                )
            )

            add(OakSpaceItem())

            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.generic_continue),
                    onClickListener = {
                        viewModel.handle(PinSelectAction.ConfirmPin)
                    }
                )
            )
        }

        // Accessibility is applied after the adapter is set so it covers the items just added.
        recyclerView.applyAccessibility()
        recyclerView.applyRecyclerDefaults()

        // Start collecting updates from the ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the error text is read from the state here; moving on after confirming is
            // handled outside this screen.
            viewModel.uiState.collectLatest { state ->
                errorSection.update(state.errorText)
            }
        }

        NewPinAnalytics.SELECT_PIN_FRAGMENT_ENTERED.track()
    }
}
