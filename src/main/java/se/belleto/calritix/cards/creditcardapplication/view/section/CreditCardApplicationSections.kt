package se.belleto.calritix.cards.creditcardapplication.view.section

import com.xwray.groupie.Section
import se.belleto.calritix.cards.creditcardapplication.model.CardType
import se.belleto.calritix.cards.creditcardapplication.view.DetailsFieldHandler

/** The sections of the credit card application's entry, in the order the screen shows them; each filled by the screen. */
class CardImageSection : Section()

class HeaderSection : Section()

class SubHeaderSection : Section()

/** The selected card's details; [onInsuranceClick] opens its insurances, [fieldHandler] explains its fields. */
class DetailsSection(
    val onInsuranceClick: (CardType) -> Unit,
    val fieldHandler: DetailsFieldHandler
) : Section() {
    init {
        fieldHandler.section = this
    }
}

/** The interest examples; [onConsumerCreditClick] opens the page on consumer credit. */
class InterestSection(val onConsumerCreditClick: () -> Unit) : Section()

/** The apply button and the help links, each with its listener. */
class FooterSection(
    val onApplyNowClickListener: () -> Unit,
    val onLostCardClickListener: () -> Unit,
    val onContactUsClickListener: () -> Unit
) : Section()
