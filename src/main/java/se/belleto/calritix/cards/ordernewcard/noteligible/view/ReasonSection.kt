package se.belleto.calritix.cards.ordernewcard.noteligible.view

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** Why the order is not possible; its links open a new account or the signing orders waiting for the customer. */
class ReasonSection(
    val onOpenNewAccountClick: () -> Unit,
    val onSigningOrderClick: () -> Unit
) : Section() {
    companion object {
        /** The general answer, for reasons the customer can't act on in the app. */
        fun defaultItems(): MutableList<Item<*>> = mutableListOf(
            OakHeaderCopyItem(
                headerText = OakText(R.string.card_application_order_not_possible_title),
                copyText = OakText(R.string.card_application_order_not_possible_explanation)
            )
        )
    }
}
