/*
 * Shows a bottom sheet that explains how to create a dispute. It lists, in this order, a title,
 * intro copy, a header with body copy, an external link, a formatted footnote and trailing
 * spacing. The link's click is a ButtonClickAction bound to this fragment.
 */
package se.belleto.calritix.cards.info

import clickactions.ButtonClickAction
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.oakcomponentsitems.OakTextViewListItem

class DisputeInfoFragment : OakBottomSheet() {

    override fun getItems(): List<Group> = buildList {
            add(OakPageTitleItem(OakText(R.string.create_dispute)))

            add(OakCopyTextItem(OakText(R.string.card_create_dispute_p1)))
            add(OakSpaceItem())

            add(OakHeaderCopyItem(
                OakText(R.string.card_create_dispute_header),
                OakText(R.string.card_create_dispute_p2)
            ))

            // The click passes this fragment and the number 15 to ButtonClickAction, which decides
            // what happens on the tap.
            add(OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(R.string.card_create_dispute_link),
                onClick = ButtonClickAction(this@DisputeInfoFragment, 15)
            ))

            // Fragment.getString needs an attached context and throws otherwise, so getItems must
            // run only while the fragment is attached.
            add(OakTextViewListItem(
                OakText(getString(R.string.card_create_dispute_footnote, "+46 0 123 45 67")),
                R.style.OakC4,
                0
            ))
            // The double spacing after the footnote keeps empty room at the bottom of the sheet.
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        }
}
