/*
 * Fills the button section with a spacer, a primary change-credit-limit button and bottom spacing,
 * but only when the card is neither supplementary nor blocked. In every other case the section is
 * updated with an empty list, which removes any button shown for an earlier card.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addBottomSpacing
import se.belleto.calritix.cards.overview.viewmodel.CreditCardState
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

internal fun CreditInformationFragment.showChangeCreditLimitButton(state: CreditCardState) {

    val card = state.card

    buttonSection.update(
        buildList {

            if (!card.supplementaryCard && !card.hasAnyBlock) {

                add(OakSpaceItem())

                add(
                    OakButtonItem(
                        button = Button.PRIMARY,
                        text = OakText(R.string.card_change_credit_limit_title),
                        onClick = CardActionClickHandler(this@showChangeCreditLimitButton, card, 1),
                    )
                )

                addBottomSpacing()
            }
        }
    )
}
