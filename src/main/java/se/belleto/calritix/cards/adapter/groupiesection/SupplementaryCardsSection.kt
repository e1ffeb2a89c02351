/*
 * Builds the supplementary-card rows for a card detail list: a title header followed by one row
 * per SupplementaryCard. Each row shows the cardholder, a block status line when one applies, and
 * the card number. The rows are assembled once in init and handed to the Section with update, and
 * tapping a row passes that card to the listener.
 */
package se.belleto.calritix.cards.adapter.groupiesection

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.SupplementaryCardListListener
import se.belleto.calritix.cards.adapter.model.CreditCardAdapterModel
import se.belleto.calritix.cards.creditcard.model.SupplementaryCard
import se.belleto.calritix.cards.overview.LegacyCreditCardDetailsFragment
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class SupplementaryCardsSection(
    model: CreditCardAdapterModel,
    listener: LegacyCreditCardDetailsFragment
) : Section() {

    private val listener: SupplementaryCardListListener = listener

    init {
        // Rows appear only for a non-empty list on an account that is not blocked; a null
        // cardAccount makes the check null != false, which is true, so the cards still show.
        model.supplementaryCards
            .takeIf { it.isNotEmpty() }
            ?.takeIf { model.cardAccount?.isBlocked?.not() != false }
            ?.let { supplementaryCards ->
                val items = mutableListOf<Item<*>>()
                items += OakHeaderItem(title = OakText(R.string.credit_card_supplementary_cards_title))
                items += supplementaryCards.map { card: SupplementaryCard ->
                    OakListItem(
                        firstLineConfig = TextConfig(text = OakText(card.cardholder)),
                        secondLineConfig = when {
                            // The checks run in this order, so a card with several flags shows the
                            // first match. The EC flag and the plain blocked flag share the same
                            // text, and a card with no flag gets no second line.
                            card.isTemporarilyBlockedEC -> TextConfig(text = OakText(R.string.cards_overview_blocked))
                            card.isTemporarilyBlocked -> TextConfig(text = OakText(R.string.cards_overview_temporarily_blocked_title))
                            card.isBlocked -> TextConfig(text = OakText(R.string.cards_overview_blocked))
                            else -> null
                        },
                        valueConfig = ValueConfig(text = OakText(card.cardNumber)),
                    ) {
                        listener.onClickSupplementaryCard(card)
                    }
                }
                update(items, true)
            } ?: E()
    }
}
