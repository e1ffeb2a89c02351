/*
 * Shows a debit card's details as a RecyclerView list split into fixed Groupie sections, which
 * renderDetailedCard fills each time the activity-scoped OverviewViewModel emits a
 * DetailedDebitCard. Clicks start other flows through the launcher properties. When a flow reports
 * ItemUpdated, the fragment invalidates the overview model, and most launchers also request the
 * current card again by the ARGUMENT_CARD_ID argument. Fragment results from card settings and
 * from the instant-issuing consent dialog use the same refresh path.
 */
package se.belleto.calritix.cards.overview.details

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.CardOverviewAnalytics
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.credentialsdetails.viewmodel.CardCredentialsViewModel
import se.belleto.calritix.cards.instantissuing.InstantIssuingConsentFragment
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.debit.bindBlockLauncher
import se.belleto.calritix.cards.overview.details.debit.registerActivityResult
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding

class DebitCardBottomDetailsFragment : Fragment(R.layout.fragment_recycler_view) {
    /**
     * Scoped to the host activity, so card state and effects are shared beyond this fragment; the
     * credentials model below belongs to this fragment alone.
     */
    internal val overviewViewModel by activityViewModels<OverviewViewModel>()

    internal val cardCredentialsViewModel by viewModels<CardCredentialsViewModel>()

    internal val mainSection = Section()

    internal val informationSection = Section()

    internal val pinSection = Section()

    internal val settingsSection = Section()

    internal val digitalWalletsSection = Section()

    internal val blockingSection = Section()

    internal val footerSection = Section()

    /**
     * The order of these add calls fixes the on-screen order of the sections. A section with no
     * items takes no space, so parts that are not shown never need removing from the adapter.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        // Leading section that stays empty
        add(Section())
        add(mainSection)
        add(informationSection)
        add(pinSection)
        add(settingsSection)
        add(digitalWalletsSection)
        add(blockingSection)
        add(footerSection)
    }

    /**
     * As a property initializer this exists from construction, before the fragment starts. On
     * ItemUpdated it invalidates the overview and requests the card again; requireArguments throws
     * if no arguments were set.
     */
    internal val settingsLauncher = registerActivityResult { result ->
        if (result == ActivityResult.ItemUpdated) {
            overviewViewModel.invalidate()
            overviewViewModel.getCurrentCard(requireArguments().getString(ARGUMENT_CARD_ID).orEmpty())
        }
    }

    internal val pinLauncher = registerActivityResult { result ->
        if (result == ActivityResult.ItemUpdated) {
            overviewViewModel.invalidate()
            overviewViewModel.getCurrentCard(requireArguments().getString(ARGUMENT_CARD_ID).orEmpty())
        }
    }

    internal val activationLauncher = registerActivityResult { result ->
        if (result == ActivityResult.ItemUpdated) {
            overviewViewModel.invalidate()
            overviewViewModel.getCurrentCard(requireArguments().getString(ARGUMENT_CARD_ID).orEmpty())
        }
    }

    /**
     * Unlike the settings, PIN, activation and block launchers, this one and feedbackLauncher only
     * invalidate and do not request the card again.
     */
    internal val deliveryLauncher = registerActivityResult { result ->
        if (result == ActivityResult.ItemUpdated) {
            overviewViewModel.invalidate()
        }
    }

    internal val blockLauncher = registerActivityResult { result ->
        if (result == ActivityResult.ItemUpdated) {
            overviewViewModel.invalidate()
            overviewViewModel.getCurrentCard(requireArguments().getString(ARGUMENT_CARD_ID).orEmpty())
        }
    }

    internal val feedbackLauncher = registerActivityResult { result ->
        if (result == ActivityResult.ItemUpdated) {
            overviewViewModel.invalidate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewBinding.bind(view)

        binding.recyclerView.adapter = adapter

        observeCurrentCard()
        observeEffects()
        // Each event is consumed once, and a null from getContentIfNotHandled ends the handler.
        // Only ShowCardDetails acts, and only while a current card exists; it passes the card's id
        // and the verification type to the credentials destination.
        cardCredentialsViewModel.events.observe(viewLifecycleOwner) { event ->
            val actionEvent = event.getContentIfNotHandled() ?: return@observe
            when (actionEvent) {
                is DebitCardAction.ShowCardDetails -> {
                    val currentCard = overviewViewModel.currentCard.value ?: return@observe
                    requireNavControllerBottom().navigate(
                        R.id.navigation_card_credentials_details,
                        bundleOf(
                            "cardId" to currentCard.id,
                            "argumentVerificationType" to
                                overviewViewModel.cardDetailsPageVerificationType
                        )
                    )
                }
                else -> Unit
            }
        }
        // The listener is on the activity's fragment manager because showInstantIssuingConsent
        // shows the dialog there. It is removed when this view is destroyed.
        activity?.supportFragmentManager?.setFragmentResultListener(
            "INSTANT_ISSUING_CONSENT_SUCCESS",
            viewLifecycleOwner
        ) { _, _ ->
            overviewViewModel.invalidate()
        }
        // This ktx overload listens on the parent fragment manager and repeats the settings
        // launcher's invalidate-and-reload.
        setFragmentResultListener("CARD_SETTINGS_FRAGMENT_CARD_UPDATED") { _, _ ->
            overviewViewModel.invalidate()
            overviewViewModel.getCurrentCard(requireArguments().getString(ARGUMENT_CARD_ID).orEmpty())
        }

        bindBlockLauncher(blockLauncher)

        CardOverviewAnalytics.trackScreen("cards/debit-card-details")
    }

    private fun observeCurrentCard() {
        viewLifecycleOwner.lifecycleScope.launch {
            // filterIsInstance drops nulls and non-debit cards before they reach the renderer.
            // Cards are rendered one at a time, and collection stops with the view.
            overviewViewModel.currentCard.filterIsInstance<DetailedDebitCard>().collect { card ->
                renderDetailedCard(card)
            }
        }
    }

    private fun observeEffects() {
        viewLifecycleOwner.lifecycleScope.launch {
            overviewViewModel.effects.collect { effect ->
                handleEffect(effect)
            }
        }
    }

    /**
     * If the fragment has no activity, the dialog is not shown at all.
     */
    internal fun showInstantIssuingConsent(debitCardId: String) {
        activity?.supportFragmentManager?.let { fragManager ->
            InstantIssuingConsentFragment().apply {
                arguments = bundleOf(
                    "argumentDebitCardId" to debitCardId
                )
            }.show(fragManager, "INSTANT_ISSUING_CONSENT_FRAGMENT")
        }
    }
}
