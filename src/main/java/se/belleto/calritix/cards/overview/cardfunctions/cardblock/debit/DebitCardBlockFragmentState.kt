/*
 * Fills the debit blocking screen from a DetailedDebitCard and wires its actions. The
 * temporary-block section is shown only when the card allows it, and the replace section is always
 * rebuilt. The replace button opens a confirm dialog for this card, and a positive answer
 * navigates up. Each call replaces both sections' items, so repeated calls with newer card data
 * leave no stale rows.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock.debit

import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Item
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.setConfirmDialogListener
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Defined as an extension on the fragment so it can update the fragment's sections and use its
 * launcher and navigation.
 */
internal fun DebitCardBlockFragment.handleDetailedDebitCard(card: DetailedDebitCard) {
    // When temp blocking is not allowed, the section is cleared, so earlier content does not
    // remain.
    if (card.tempBlockAllowed) {
        tempBlockSection.update(
            listOf<Item<*>>(
                OakHeaderItem(OakText(R.string.card_blocking_page_temp_block_title)),
                OakCopyTextItem(OakText(R.string.card_blocking_page_temp_block_information)),
                OakSpaceItem(),
                OakButtonItem(
                    button = Button.SECONDARY,
                    text = OakText(R.string.card_blocking_page_temp_block_button),
                    onClick = { requestTempBlock() }
                )
            ),
            true
        )
    } else {
        tempBlockSection.update(emptyList<Item<*>>(), true)
    }

    // Block-and-replace is offered whatever the card's flags; the button only opens the
    // confirmation dialog and does not block the card itself.
    replaceSection.update(
        listOf<Item<*>>(
            OakHeaderItem(OakText(R.string.card_blocking_page_block_replace_title)),
            OakCopyTextItem(OakText(R.string.card_blocking_page_block_replace_information)),
            OakSpaceItem(),
            OakButtonItem(
                button = Button.PRIMARY,
                text = OakText(R.string.card_blocking_page_block_replace_button_debit),
                onClick = {
                    showBlockConfirmDialog(card)
                }
            )
        ),
        true
    )

    launchBlockResult(
        blockResultLauncher = blockResultLauncher
    )

    // Navigates up only on a true result; with false the user stays on this screen.
    setConfirmDialogListener(CardType.DEBIT_CARD) {
        if (it) findNavController().navigateUp()
    }
}
