/*
 * Builds the pension information page as a Groupie Section whose rows are set once, in the
 * constructor: a title and preamble, a chart illustration, the system and influencing bullet
 * lists, an external link, two action cards and trailing space. The three constructor callbacks
 * are the only way clicks leave the section; the link gets onLinkClick directly, while each card's
 * listener is a lambda that calls its callback. Item order in the list is the on-screen order, and
 * the spacer items between rows make the layout gaps.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Collections
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * The callbacks are invoked only from the rows' click handlers, never while the section is being
 * built.
 */
class InfoCardPensionsSection(
    val onFirstActionCardClick: () -> Unit,
    val onSecondActionCardClick: () -> Unit,
    val onLinkClick: () -> Unit
) : Section() {
    /**
     * The two action cards reuse the checklist card strings; the first shows
     * ic_pension_icon_navcard with the default button icon, and the second has no drawable but an
     * External button icon.
     */
    init {
        // With detectMoves set to true, update diffs the new list against the current contents,
        // which are still empty here, so in effect it inserts every row in order; a later update
        // with another list would be diffed the same way.
        update(
            listOf<Item<*>>(
                OakPageTitleItem(R.string.sni_advisory_pension_system_header_title),
                OakCopyTextItem(
                    R.string.sni_advisory_pension_system_preamble.toOakTextOrEmpty()
                ),
                OakSpaceItem(size = OakSpacingSize.DEFAULT),
                IllustrationItem(R.drawable.ic_pension_chart),
                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                OakProminentBulletListItem(
                    systemBullets,
                    systemBulletConfig
                ),
                OakHeaderItem(
                    R.string.sni_advisory_pension_influencing_header_title
                ),
                OakProminentBulletListItem(
                    influencingBullets,
                    influencingBulletConfig
                ),
                OakLinkItem(
                    OakLink.LinkType.EXTERNAL,
                    R.string.sni_advisory_pension_influencing_bullet_list_link_4.toOakTextOrEmpty(),
                    onClick = onLinkClick
                ),
                OakActionCardImageRightItem(
                    titleText = R.string.sni_advisory_checklist_action_card_1_title.toOakTextOrEmpty(),
                    contentText = R.string.sni_advisory_checklist_action_card_1_description.toOakTextOrEmpty(),
                    cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                    buttonText = R.string.sni_advisory_checklist_action_card_1_link_text.toOakTextOrEmpty(),
                    drawableRes = R.drawable.ic_pension_icon_navcard,
                    buttonClickListener = { onFirstActionCardClick() }
                ),
                OakActionCardImageRightItem(
                    titleText = R.string.sni_advisory_checklist_action_card_2_title.toOakTextOrEmpty(),
                    contentText = R.string.sni_advisory_checklist_action_card_2_description.toOakTextOrEmpty(),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                    buttonText = R.string.sni_advisory_checklist_action_card_2_link_text.toOakTextOrEmpty(),
                    buttonIconType = OakActionCardButtonIconType.External,
                    buttonClickListener = { onSecondActionCardClick() }
                ),
                OakSpaceItem(size = OakSpacingSize.TRIPLE),
            ),
            true
        )
    }
}
