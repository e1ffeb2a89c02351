/*
 * Builds a Groupie section around one orange, apricot-styled action card whose title, body and
 * button text all come from string resources.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services.ui

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.ButtonAction
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem

class FooterSection(val navigator: ButtonAction) : Section() {

    /**
     * The card is built once, when the section is constructed. Each button tap calls
     * navigator.action(), so the section keeps its ButtonAction for as long as the card can be
     * clicked.
     */
    val actionCardItem = OakActionCardImageRightItem(
        titleText = R.string.extra_services_free_real_time_title.toOakTextOrEmpty(),
        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
        contentText = R.string.extra_services_free_real_time_content.toOakTextOrEmpty(),
        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
        buttonText = R.string.extra_services_free_real_time_change_classification.toOakTextOrEmpty(),
        buttonClickListener = {
            navigator.action()
        }
    )
}
