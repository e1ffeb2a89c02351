/*
 * A reusable section that puts a double space above a help-style glossary link. The caller's click
 * handler is passed straight to the link.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class GlossaryButtonSection(onGlossaryClick: () -> Unit) : Section() {

    init {
        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        add(
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.generic_glossary),
                onClick = onGlossaryClick
            )
        )
    }
}
