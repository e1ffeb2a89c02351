package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem

class InfoCardChecklistSection() : Section() {

    /** Factories for creating our OakActionCards */
    companion object {
        /**
         * Builds an apricot action card with an orange title, using the given string resources and
         * click handler.
         */
        @JvmStatic
        fun createActionCard(
            titleResId: Int,
            bodyResId: Int,
            onClick: () -> Unit
        ) = OakActionCardImageRightItem(
            title = titleResId.toOakTextOrEmpty(),
            body = bodyResId.toOakTextOrEmpty(),
            style = R.style.OakActionCardImageRight_Apricot,
            materialBrown = OakActionCardImageRight.TitleStyle.ORANGE,
            onClick = { onClick() }
        )
    }
}
