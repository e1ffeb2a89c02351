/*
 * Builds the credit part of the card screen once, in the constructor, from the adapter model.
 * isCredit chooses between two layouts. One is a plain header with only the available amount. The
 * other is a header with a transfer action, followed by the limit, used credit, reserved amount
 * and a summary item. Row taps go to the listener field.
 */
package se.belleto.calritix.cards.adapter.groupiesection

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.CreditCardAdapterListener
import se.belleto.calritix.cards.adapter.model.CreditCardAdapterModel
import se.belleto.calritix.cards.overview.LegacyCreditCardDetailsFragment
import se.belleto.calritix.cards.view.oakcomponentsitems.CreditCardSummaryItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows the credit of the card account. Like the CreditCardDetailsSection, the section is
 * left empty when there is no card account or when the card is blocked.
 */
class CreditCardCreditSection(
    model: CreditCardAdapterModel,
    listener: LegacyCreditCardDetailsFragment
): Section() {

    /**
     * Holds the fragment as CreditCardAdapterListener; the header's transfer action calls
     * initiateTransfer on it.
     */
    val listener: CreditCardAdapterListener = listener

    init {
        val cardAccount = model.cardAccount
        val supplementaryCards = model.supplementaryCards

        // A null cardAccount gives null here, so the comparison with true makes hasCredit false.
        val hasCredit = model.cardAccount?.run {
            isCredit
        } == true

        // The elvis branch runs only when cardAccount is null. run returns Unit both after the
        // early return for a blocked account and after update, so neither of those paths reaches
        // it.
        cardAccount?.run {
            if (isBlocked) {
                E()
                return@run
            }

            val items = ArrayList<Group>()
            items.add(
                if (hasCredit) {
                    OakHeaderItem(OakText(R.string.credit_card_credit))
                } else {
                    OakHeaderActionItem(
                        OakText(R.string.credit_card_credit),
                        OakText(R.string.fund_transfer),
                        actionListener = {
                            this@CreditCardCreditSection.listener.initiateTransfer()
                        }
                    )
                }
            )

            if (hasCredit) {
                availableAmount?.let { creditAvailableAmount ->
                    items.add(
                        OakListItem(
                            title = TextConfig(OakText(R.string.account_available_amount), null),
                            subtitle = TextConfig(OakText(creditAvailableAmount), null)
                        )
                    )
                }
            } else {
                // A limit equal to the literal string "0,00" is hidden, so the limit row appears
                // only for other formatted values such as "5 000,00".
                creditLimit?.let { creditLimit ->
                    if (creditLimit != "0,00") {
                        items.add(
                            OakListItem(
                                title = TextConfig(OakText(R.string.credit_card_credit_limit_text), null),
                                subtitle = TextConfig(OakText(creditLimit), null)
                            )
                        )
                    }
                }
                usedCredit?.let { usedCredit ->
                    items.add(
                        OakListItem(
                            title = TextConfig(OakText(R.string.credit_card_used_credit), null),
                            subtitle = TextConfig(OakText(usedCredit), null)
                        )
                    )
                }

                // The reserved row is always added on this path. A missing amount shows as "0,00",
                // and the info subtitle appears only when the model has supplementary cards.
                val reservedAmountText = reservedAmount ?: "0,00"
                items.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.account_reserved_amount), null),
                        subtitle = if (supplementaryCards.isNotEmpty()) {
                            TextConfig(OakText(R.string.account_reserved_amount_info), null)
                        } else {
                            null
                        },
                        value = ValueConfig(OakText(reservedAmountText))
                    )
                )

                // The summary item is appended last, and only when availableAmount is non-null.
                availableAmount?.let {
                    items.add(
                        CreditCardSummaryItem(it)
                    )
                }

            }

            // Replaces the section's children with items, letting groupie diff them with move
            // detection.
            update(items, true)
        } ?: E()
    }
}
