/*
 * Rebuilds the screen's header group on every update call, replacing the section's children with a
 * fixed title and explanatory text, plus a link on to the market only when needsToGoToMarket is
 * true.
 */
package se.belleto.calritix.feature.nationalid.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/** Title and explanation of the screen; once a citizenship is registered, a link on to the market. */
class HeaderSection(private val onNavigateToMarket: () -> Unit) : Section() {

    fun update(needsToGoToMarket: Boolean) {
        val items = mutableListOf<Item<*>>(
            OakHeaderItem(R.string.national_id_register_national_id),
            OakCopyTextItem(OakText(R.string.national_id_header_text))
        )
        // The link goes last, so it sits under the text; tapping it runs the callback given to the
        // constructor.
        if (needsToGoToMarket) {
            items += OakLinkItem(OakLink.LinkType.INTERNAL, OakText(R.string.national_id_continue_to_market), onNavigateToMarket)
        }
        update(items)
    }
}
