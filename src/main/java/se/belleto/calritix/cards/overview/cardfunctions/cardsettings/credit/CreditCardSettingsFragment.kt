/*
 * Shows credit card settings as one list, with the safety block followed by the internet purchases
 * section in a single GroupAdapter. When the view is created, the fragment binds the toolbar and
 * list, seeds the view model from the navigation input, and then collects uiState, rebuilding the
 * switch section on each emission while the service is available. Going back sets a fragment
 * result carrying cardUpdated before navigating up.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.credit

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listeners.CardSettingsBackClickListener
import se.belleto.calritix.cards.extensions.observeBackNavigation
import se.belleto.calritix.cards.extensions.setupCardsRecyclerView
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.CreditCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.buildSafetySection
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.createSwitchItem
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Fragment class that shows credit card-related settings.
 */
class CreditCardSettingsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * This is set in onViewCreated and cleared in onDestroyView, so it is null whenever no view
     * exists. That is why setProgressVisible reaches the indicator through safe calls.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private val navArgs: CreditCardSettingsFragmentArgs by navArgs()
    internal val viewModel: CreditCardSettingsViewModel by viewModels()

    /**
     * This is kept as a field so populateInternetPurchases can replace its rows while the section
     * stays in place after the safety block.
     */
    private val internetPurchasesSection = Section()
    /**
     * The adapter is created with the fragment rather than the view, so the same adapter and
     * sections survive view recreation and are attached again in onViewCreated. The order of the
     * add calls fixes the safety block above internet purchases.
     */
    private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter<GroupieViewHolder>().apply {
        add(buildSafetySection())
        add(internetPurchasesSection)
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun navigateBack() {
        // The result key and the bundle key are the same string, and a listener must use it for
        // both. The result is set before navigateUp, so it is in place before this fragment
        // leaves.
        setFragmentResult(
            "CARD_SETTINGS_FRAGMENT_CARD_UPDATED",
            bundleOf("CARD_SETTINGS_FRAGMENT_CARD_UPDATED" to viewModel.uiState.value.cardUpdated)
        )

        NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * Handles the "Enable/disable credit card internet purchases" section of the settings.
     */
    fun populateInternetPurchases(
        input: CreditCardSettingsFragmentInput,
        enabled: Boolean,
        isProgressVisible: Boolean
    ) {
        // The three rows are replaced as one list. Because the switch keeps an id derived from its
        // title, each call matches the new switch to the previous one instead of treating it as a
        // new row.
        internetPurchasesSection.update(listOf(
            createSwitchItem(
                title = R.string.cards_internet_purchases,
                callback = ActionCallback(this, input),
                checked = enabled,
                enabled = isProgressVisible,
            ),
            OakCopyTextItem(OakText(R.string.credit_card_internet_purchase_description)),
            OakFullBleedDividerItem(),
        ))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This routes system back presses to navigateBack while the view lifecycle is active, so
        // they also set the cardUpdated result.
        observeBackNavigation(activity, viewLifecycleOwner, ::navigateBack)

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupWithTitle(
                OakText(R.string.cards_settings),
                CardSettingsBackClickListener(this@CreditCardSettingsFragment, 29)
            )

            recyclerView.adapter = adapter
        }.also { binding = it }

        viewBinding.recyclerView.setupCardsRecyclerView()

        setUpManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        val input = navArgs.input
        val service = input.service

        // Seeds the view model state from the navigation input while it is still a new view model's
        // (first opening, or after the process was ended), before collection starts, so the first
        // emitted state already carries the service's enabled flag; a kept one keeps its state.
        if (viewModel.uiState.value == CreditCardSettingsUiState()) {
            viewModel.mutableUiState.update {
                it.copy(isEnabled = service.isEnabled)
            }
        }

        // The internet purchases switch is only shown when the service is available.
        if (service.isAvailable) {
            // The section is drawn at once from the current state, so the list has content before
            // the coroutine below delivers its first state.
            populateInternetPurchases(
                input = input,
                enabled = viewModel.uiState.value.isEnabled,
                isProgressVisible = true,
            )
        }

        // Collection is bound to the view lifecycle, so it ends at onDestroyView and starts again
        // with the next view. Every state it receives rebuilds the section, including one that was
        // already drawn just above.
        viewLifecycleOwner.lifecycleScope.launch {
            // Keep the internet purchases switch in line with the view model state.
            viewModel.uiState.collect { state ->
                val currentInput = navArgs.input
                // Availability is checked again for each state, so the section is only filled
                // while the service is available.
                if (currentInput.service.isAvailable) {
                    populateInternetPurchases(currentInput, state.isEnabled, true)
                }
            }
        }
    }
}
