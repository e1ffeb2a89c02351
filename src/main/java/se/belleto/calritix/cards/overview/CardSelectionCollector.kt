/*
 * Reacts to each card the overview's selection flow emits. It moves the carousel to that card,
 * fills the fragment's details section with an attention item when one applies, and swaps the
 * bottom details fragment to match the card's type. It reads the fragment's view model state and
 * launchers and writes to its sections, so it should only run while that fragment and its view are
 * alive.
 */
package se.belleto.calritix.cards.overview

import androidx.core.os.bundleOf
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.cards.databinding.FragmentCardsOverviewBinding
import se.belleto.calritix.cards.overview.details.CreditCardBottomDetailsFragment
import se.belleto.calritix.cards.overview.details.DebitCardBottomDetailsFragment
import se.belleto.calritix.cards.overview.details.ARGUMENT_CARD_ID
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class CardSelectionCollector(
    private val binding: FragmentCardsOverviewBinding,
    private val fragment: CardsOverviewFragment
) : FlowCollector<Card> {

    override suspend fun emit(value: Card) {
        val card = value
        binding.cardCarousel.selectCard(card, true)

        // Attention item when internet purchases are off for a debit card that has an e-commerce reminder
        val createOverdraftSectionItems = buildList {
            // All four checks must hold, so credit cards never get the item. Reminder numbers are
            // compared to the card number with spaces stripped: a card numbered "1234 5678"
            // matches a reminder holding "12345678".
            if (card is DetailedDebitCard && fragment.viewModel.cards.value.isNotEmpty() &&
                !card.managedServices.internetPurchases.enabled &&
                fragment.viewModel.eCommerceReminders.value.any { reminder ->
                    reminder.cardNumber == card.number.replace(" ", "")
                }
            ) {
                // The button opens the debit card settings flow for this card through the
                // fragment's launcher.
                add(
                    OakAttentionLargeItem(
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(OakText(R.string.cards_overview_debit_ecommerce_turned_off_by_system_title), null),
                        supportingTextConfig = OakTextConfig(OakText(R.string.cards_overview_debit_ecommerce_turned_off_by_system_body), null),
                        actionButtonConfig = OakAttention.ButtonConfig(
                            text = OakText(R.string.cards_settings),
                            contentDescription = null,
                            onClick = { fragment.debitCardLauncher.launch(card) }
                        )
                    )
                )
            }
        }

        // Replacing rather than adding means an empty list clears an attention item left over from
        // the previously selected card.
        fragment.detailsSection.update(createOverdraftSectionItems, true)

        // Debit cards pass their id to the details fragment as an argument and credit cards pass
        // nothing. Any other card gives null and leaves the current bottom fragment in place.
        val fragmentToAdd = when {
            card is DetailedDebitCard -> DebitCardBottomDetailsFragment().apply {
                arguments = bundleOf(ARGUMENT_CARD_ID to card.id)
            }
            card is CreditCard -> CreditCardBottomDetailsFragment()
            else -> null
        }

        fragmentToAdd?.let {
            fragment.parentFragmentManager.beginTransaction().apply {
                // Replacing the container's content on the parent fragment manager keeps one
                // details fragment showing at a time. The transaction is committed, not run
                // immediately.
                replace(
                    R.id.fragment_container,
                    it,
                    null
                )
            }.commit()
        }
    }
}
