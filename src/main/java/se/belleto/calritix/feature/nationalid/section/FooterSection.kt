/*
 * Holds the citizenship list's footer, which is rebuilt from its two flags on each update call.
 */
package se.belleto.calritix.feature.nationalid.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/** Add buttons (Swedish citizenship only while it is missing) and the read-more link. */
class FooterSection(
    private val onAddSwedishCitizenship: () -> Unit,
    private val onAddCitizenship: () -> Unit,
    private val onReadMore: () -> Unit,
) : Section() {

    /**
     * Each call replaces all previous rows. With no Swedish citizenship there are three rows (the
     * Swedish button, the general add button and the link), otherwise two.
     */
    fun update(hasSwedishCitizenship: Boolean, isEnabled: Boolean) {
        val items = mutableListOf<Item<*>>()
        if (!hasSwedishCitizenship) {
            items += OakButtonItem(Button.SECONDARY, OakText(R.string.national_id_add_swedish_citizenship), onAddSwedishCitizenship, enabled = isEnabled)
        }
        // isEnabled affects only the two buttons; the read-more link stays tappable, for example
        // while a request is running.
        items += OakButtonItem(Button.SECONDARY, OakText(R.string.national_id_add_citizenship), onAddCitizenship, enabled = isEnabled)
        items += OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(R.string.national_id_read_more), onReadMore)
        update(items)
    }
}
