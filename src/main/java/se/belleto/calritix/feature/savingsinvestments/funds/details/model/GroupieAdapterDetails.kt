/*
 * Builds the fund details list from eight sections in a fixed order. Callers fill the first six,
 * which are public; init fills the last two once with a glossary help link and a bottom spacer.
 * Groupie renders groups in the order they are added, so anything placed in a public section
 * appears above the glossary link.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.model

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsFragment
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class GroupieAdapterDetails : GroupAdapter<ViewHolder>() {

    val mainSection = Section()
    val linksSection = Section()
    val infoSection = Section()
    val contentSection = Section()
    val footerSection = Section()
    val extraSection = Section()

    /**
     * Stays null until the owner sets it; until then, tapping the glossary link does nothing.
     */
    var fragment: FundMarketDetailsFragment? = null

    init {
        val glossarySection = Section()
        val spacerSection = Section()

        add(mainSection)
        add(linksSection)
        add(infoSection)
        add(contentSection)
        add(footerSection)
        add(extraSection)
        add(glossarySection)
        add(spacerSection)

        glossarySection.apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    title = OakText(R.string.generic_glossary),
                    onLinkSelected = { fragment?.navigateToHelp() }
                )
            )
        }

        spacerSection.apply {
            add(OakSpaceItem(OakSpacingSize.QUAD))
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        notifyDataSetChanged()
    }
}
