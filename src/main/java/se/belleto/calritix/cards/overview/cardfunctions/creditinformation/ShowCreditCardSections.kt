/*
 * Renders the selected card's credit figures into cardSection, replaces the list's scroll listener
 * with one bound to this card, and then asks the screen view model to fetch the card's initial
 * data. Supplementary cards get only a plain header and the available amount. Other cards get a
 * header, which carries a transfer action unless the card is blocked, then one row and divider for
 * each amount that is present, and finally the available amount as a summary row. Listeners are
 * tracked per recycler view in a file-level weak map, so the one added for the previous card can
 * be found and removed.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.utils.OakText
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Both the key and the value are weak, so the map keeps neither a destroyed view nor its listener
 * alive. If the reference has already been cleared, nothing is removed.
 */
private val transactionsScrollListeners =
    WeakHashMap<RecyclerView, WeakReference<RecyclerView.OnScrollListener>>()

internal fun CreditInformationFragment.showCreditCardSections(card: CreditCard) {

    cardSection.update(
        buildList {
            // Supplementary cards show only the available amount, with no action in the header and
            // no other figures.
            if (card.supplementaryCard) {

                add(OakHeaderItem(title = OakText(R.string.credit_card_credit)))
                add(OakFullBleedDividerItem())

                card.accountAmounts.availableAmount?.let { availableAmount ->
                    add(
                        CreditInformationFragment.createValueListItem(
                            title = R.string.credit_card_available_amount,
                            value = availableAmount.formattedAmount,
                        )
                    )
                }
            } else {
                // Inside this branch the card is never supplementary, so only a block decides
                // whether the header loses its transfer action.
                if (card.supplementaryCard || card.hasAnyBlock) {
                    add(OakHeaderItem(title = OakText(R.string.credit_card_credit)))
                } else {
                    // The 0 passed to the handler selects the transfer action, as opposed to the 1
                    // used by the credit-limit button.
                    add(
                        OakHeaderActionItem(
                            headerText = OakText(R.string.credit_card_credit),
                            actionText = OakText(R.string.fund_transfer),
                            onClickListener = CardActionClickHandler(this@showCreditCardSections, card, 0),
                        )
                    )
                }
                add(OakFullBleedDividerItem())

                // Each amount adds a row and its own divider only when it is non-null. For
                // example, if the credit limit is null but used credit is present, the used-credit
                // row comes straight after the header's divider.
                card.accountAmounts.creditLimit?.let { creditLimit ->
                    add(
                        CreditInformationFragment.createValueListItem(
                            title = R.string.credit_card_credit_limit_text,
                            value = creditLimit.formattedAmount,
                        )
                    )
                    add(OakFullBleedDividerItem())
                }

                card.accountAmounts.usedCredit?.let { usedCredit ->
                    add(
                        CreditInformationFragment.createValueListItem(
                            title = R.string.credit_card_used_credit,
                            value = usedCredit.formattedAmount,
                        )
                    )
                    add(OakFullBleedDividerItem())
                }

                card.accountAmounts.reservedAmount?.let { reservedAmount ->
                    add(
                        CreditInformationFragment.createValueListItem(
                            title = R.string.credit_card_reserved_amount,
                            value = reservedAmount.formattedAmount,
                        )
                    )
                    add(OakFullBleedDividerItem())
                }

                // The available amount closes the section as a summary item, with no divider after
                // it.
                card.accountAmounts.availableAmount?.let { availableAmount ->
                    add(
                        OakSectionSummaryItem(
                            label = OakText(R.string.credit_card_available_amount),
                            value = OakText(availableAmount.formattedAmount)
                        )
                    )
                }
            }
        }
    )

    // Each time a card is emitted its scroll listener replaces the one added for the earlier card.
    binding?.recyclerView?.let { recyclerView ->
        transactionsScrollListeners[recyclerView]?.get()?.let { recyclerView.removeOnScrollListener(it) }
        val listener = TransactionsScrollListener(
            fragment = this@showCreditCardSections,
            cardId = card.id,
        )
        recyclerView.addOnScrollListener(listener)
        transactionsScrollListeners[recyclerView] = WeakReference(listener)
    }

    // Runs on every emitted card, after the rows are rebuilt, so switching cards triggers a new
    // fetch for that card's id, product code and supplementary flag.
    creditInformationViewModelLazy.handle(
        CreditInformationAction.FetchInitialData(
            cardId = card.id,
            cardCode = card.product.code,
            isSupplementary = card.supplementaryCard,
        )
    )
}
