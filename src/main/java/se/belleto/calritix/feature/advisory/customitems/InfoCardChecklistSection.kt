/*
 * A Section type for the checklist page whose companion factories build apricot-styled action
 * cards with orange titles. Each factory takes a click lambda and wires it to the card's
 * listeners.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem

/**
 * The class adds no items or behaviour of its own. Callers use the static factories and add the
 * cards they return.
 */
class InfoCardChecklistSection() : Section() {

    /** Factories for creating our OakActionCards */
    companion object {
        /**
         * Builds a card with a title and body text. A tap anywhere on the card runs onClick.
         */
        @JvmStatic
        fun createActionCard(
            titleResId: Int,
            bodyResId: Int,
            onClick: () -> Unit
        ) = OakActionCardImageRightItem(
            titleText = titleResId.toOakTextOrEmpty(),
            contentText = bodyResId.toOakTextOrEmpty(),
            cardStyleRes = R.style.OakActionCardImageRight_Apricot,
            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
            cardClickListener = { onClick() }
        )

        /** A card of the checklist page leading on: its title and its link, both opening [onClick]. */
        @JvmStatic
        fun createNavigationCardItem(
            titleResId: Int,
            linkResId: Int,
            onClick: () -> Unit
        ) = OakActionCardImageRightItem(
            titleText = titleResId.toOakTextOrEmpty(),
            contentText = null.toOakTextOrEmpty(),
            cardStyleRes = R.style.OakActionCardImageRight_Apricot,
            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
            buttonText = linkResId.toOakTextOrEmpty(),
            cardClickListener = { onClick() },
            buttonClickListener = { onClick() }
        )
    }
}
