/*
 * Shows a fixed target-market header and copy text, set once in init with update; the section
 * keeps no state and has no method that changes its items.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

class FundInformationTargetMarketSection : Section() {
    init {
        update(
            listOf<Item<*>>(
                OakHeaderItem(
                    title = R.string.fund_information_target_market_header.toOakTextOrEmpty(),
                ),
                OakCopyTextItem(
                    text = R.string.fund_information_target_market_copy.toOakTextOrEmpty(),
                ),
            ),
            true
        )
    }
}
