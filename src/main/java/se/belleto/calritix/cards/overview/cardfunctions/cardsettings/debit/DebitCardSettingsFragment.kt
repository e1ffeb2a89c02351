/*
 * Shows a debit card's settings as one Groupie list made of a safety section, internet purchases,
 * ATM withdrawals and notifications, in that order. The navigation input decides what is filled
 * in. In simplified mode only an informational internet purchases row is added. Otherwise the
 * input can add a notifications link and start collecting two view model state flows. Each
 * emission goes through handleSettingChange, which has a setting handler rewrite its section and
 * may open an enrollment bottom sheet after a setting is turned on. On back, a fragment result
 * reports whether either setting was updated, then the screen navigates up.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.extensions.observeBackNavigation
import se.belleto.calritix.cards.extensions.isDebitCardSettingsSimplified
import se.belleto.calritix.cards.overview.DeniedTransactionsNotificationsEnrollmentBottomSheetFragment
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.DebitCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.SettingUiState
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.buildSafetySection
import se.belleto.calritix.cards.overview.details.debit.addItem
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.dataconsentstorage.DataStorage
import se.belleto.calritix.lib.dataconsentstorage.DataStorageItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

public class DebitCardSettingsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {
    /**
     * Also used by the setting handlers to send switch changes.
     */
    internal val viewModel: DebitCardSettingsViewModel by viewModels()

    /**
     * Internal so the setting handlers can replace their content; the adapter holds these same
     * instances, so section updates appear without adding them again.
     */
    internal val internetPurchasesSection = Section()
    internal val atmWithdrawalsSection = Section()
    private val notificationsSection = Section()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null while no view exists, and
     * setProgressVisible then does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * The order of the add calls fixes the order of the sections on screen.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(buildSafetySection())
        add(internetPurchasesSection)
        add(atmWithdrawalsSection)
        add(notificationsSection)
    }

    private val navArgs by navArgs<DebitCardSettingsFragmentArgs>()

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeBackNavigation(
            activity = activity,
            viewLifecycleOwner = viewLifecycleOwner,
            onBack = ::navigateBack
        )

        FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            it.toolbar.setupToolbar(title = OakText(R.string.cards_settings)) {
                navigateBack()
            }

            it.recyclerView.adapter = adapter

            binding = it
        }

        setUpManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        val input = navArgs.input

        val service = input.service
        // Simplified mode collects no state flow, so the ATM withdrawals and notifications
        // sections stay empty and handleSettingChange never runs.
        if (isDebitCardSettingsSimplified()) {
            // Show header info item about the given service
            internetPurchasesSection.addItem(
                OakListItem(
                    firstLineConfig = TextConfig(text = OakText(R.string.cards_internet_purchases)),
                    secondLineConfig = TextConfig(
                        text = if (service.internetOn) {
                            OakText(
                                R.string.cards_on
                            )
                        } else {
                            OakText(R.string.cards_off)
                        }
                    ),
                    thirdLineConfig = TextConfig(
                        text = OakText(
                            R.string.card_internet_purchases_info_message
                        )
                    )
                )
            )
        } else {
            // The link is preceded by a double-size spacer so it stands apart from the sections
            // above.
            if (input.showNotificationsLink) {
                notificationsSection.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                notificationsSection.apply {
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            text = OakText(R.string.settings_for_card_notifications),
                            onClick = {
                                viewModel.sendOpenNotificationsSettings()
                            }
                        )
                    )
                }
            }

            // A setting that is not available gets no collector, so its section stays empty;
            // collectors run in the view lifecycle scope and stop when the view is destroyed.
            if (service.internetAvailable) {
                viewLifecycleOwner.lifecycleScope.launch {
                    observeInternetPurchasesSettings(input)
                }
            }

            if (input.atmWithdrawals.available) {
                viewLifecycleOwner.lifecycleScope.launch {
                    observeAtmWithdrawalsSettings(input)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Rebuilds the internet purchases switch on every state change
    private suspend fun observeInternetPurchasesSettings(input: DebitCardSettingsFragmentInput) {
        // collect suspends for as long as the scope lives, which is why each observer has its own
        // launch; a new handler is made per emission but always writes to the same section.
        viewModel.internetPurchasesUiState.collect { state ->
            handleSettingChange(state, input, InternetPurchasesSettingHandler(this@DebitCardSettingsFragment))
        }
    }

    // Rebuilds the ATM withdrawals switch on every state change
    private suspend fun observeAtmWithdrawalsSettings(input: DebitCardSettingsFragmentInput) {
        viewModel.atmWithdrawalsUiState.collect { state ->
            handleSettingChange(state, input, AtmWithdrawalsSettingHandler(this@DebitCardSettingsFragment))
        }
    }

    override fun navigateBack() {
        setResultAndNavigateBack()
    }

    private fun setResultAndNavigateBack() {
        // True if either setting's current state is marked updated, for example ATM updated=true
        // with internet updated=false still gives true.
        val wasUpdated = viewModel.atmWithdrawalsUiState.value.updated ||
            viewModel.internetPurchasesUiState.value.updated

        // The same string is both the request key and the bundle key, so a listener on the parent
        // fragment manager must use it for both.
        parentFragmentManager.setFragmentResult(
            "CARD_SETTINGS_FRAGMENT_CARD_UPDATED",
            bundleOf("CARD_SETTINGS_FRAGMENT_CARD_UPDATED" to wasUpdated)
        )

        findNavController().navigateUp()
    }

    private fun handleSettingChange(
        state: SettingUiState,
        input: DebitCardSettingsFragmentInput,
        handleCardActionsEnabled: (cardId: String, enabled: Boolean, silent: Boolean) -> Unit
    ) {
        if (state.loading) {
            // Is actually loading a change. Switch with the opposite state until we are done.
            val loadingEnabled = !state.enabled
            // Loading states pass silent=false and settled states pass true; for example
            // loading=true with enabled=true draws the switch as off until loading ends.
            handleCardActionsEnabled(input.cardId, loadingEnabled, false)
        } else {
            handleCardActionsEnabled(input.cardId, state.enabled, true)

            // The sheet is only considered when the setting is now on, the state is marked updated
            // and the input allows the notifications link; turning a setting off never opens it.
            if (state.enabled && state.updated && input.showNotificationsLink) {
                // If we have switched this option ON, show deniedTransactionsNotificationsEnrollmentBottomSheetFragment

                val hasSeenDialogPreviously =
                    DataStorage.getBoolean(
                        DataStorageItem.CARDS_SEEN_DENIED_TRANSACTIONS_ENROLLMENT_DIALOG_PREF,
                        false
                    )

                // Do not show if user has already seen it
                if (!hasSeenDialogPreviously) {
                    // Uses the activity's fragment manager; if the fragment has no activity,
                    // nothing is shown. This method only reads the seen flag and never writes it.
                    activity?.supportFragmentManager?.let {
                        DeniedTransactionsNotificationsEnrollmentBottomSheetFragment()
                            .show(
                                it,
                                TAG_DENIED_TRANSACTIONS_NOTIFICATIONS_ENROLLMENT_BOTTOM_SHEET_FRAGMENT
                            )
                    }
                }
            }
        }
    }

    public companion object {
        internal const val TAG_DENIED_TRANSACTIONS_NOTIFICATIONS_ENROLLMENT_BOTTOM_SHEET_FRAGMENT: String =
            "se.belleto.calritix.cards.overview.DeniedTransactionsNotificationsEnrollmentBottomSheetFragment"
    }
}
