/*
 * Builds the savings information page as one Groupie Section whose rows are put together in the
 * constructor by concatenating fixed rows with fundsBullets, fundReasonItems, fundRiskItems and
 * stockTipItems. The page has three parts: dividend savings, with numbered bullets and an external
 * link; funds, with reasons, risks, a primary button and a tips card; and stocks, with tips and an
 * open-account card. The funds and stocks parts each start after a full-bleed divider. Four
 * constructor callbacks carry the clicks out, and the section does not react to any click itself.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * Each callback is used by exactly one row: the link, the primary button, the tips card and the
 * open-account card, in that order on the page.
 */
class InfoCardSavingsSection(
    val onSavingsLinkClick: () -> Unit,
    val onFundsButtonClick: () -> Unit,
    val onTipsCardClick: () -> Unit,
    val onOpenAccountCardClick: () -> Unit
) : Section() {
    /**
     * Row order below is display order; spacers of DEFAULT, DOUBLE and TRIPLE size make the gaps,
     * and the page ends with a TRIPLE spacer after the open-account card.
     */
    init {
        // The argument is a single List<Item<*>> joined with plus; the first listOf is typed
        // explicitly so that the later lists and the mapped items all join as Item<*>. With
        // detectMoves set to true, update diffs this list against the empty section, inserting
        // every row in order.
        update(
            listOf<Item<*>>(
                OakPageTitleItem(R.string.sni_advisory_savings_header_title),
                OakCopyTextItem(
                    R.string.sni_advisory_savings_preamble.toOakTextOrEmpty()
                ),
                OakSpaceItem(size = OakSpacingSize.DEFAULT),
                OakHeaderItem(
                    R.string.sni_advisory_savings_divid_savings_title
                ),
            ) + fundsBullets.mapIndexed { it, bullet ->
                OakProminentBulletListItem(
                    listOf(bullet),
                    // Bullets are numbered 1..n, each a list of its own (the item draws its bullets with one config)
                    run {
                        // Positional form of the named configs elsewhere: bullet type, colours,
                        // text style and a 16 dp top margin. The type is Text with the index plus
                        // one, so three fundsBullets show 1, 2 and 3; the lambda's it is that
                        // index, not the bullet.
                        OakProminentBulletList.Config(
                            OakProminentBulletList.Config.BulletType.Text((it + 1).toString().toOakText()),
                            OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
                            OakProminentBulletList.Config.TextStyle.T3,
                            16
                        )
                    }
                )
            } + listOf<Item<*>>(
                OakLinkItem(
                    OakLink.LinkType.EXTERNAL,
                    R.string.sni_advisory_savings_divid_bullet_list_link_3.toOakTextOrEmpty(),
                    onClick = onSavingsLinkClick
                ),
                OakSpaceItem(size = OakSpacingSize.DEFAULT),
                OakFullBleedDividerItem(),
                OakPageTitleItem(R.string.sni_advisory_savings_funds_title),
                OakCopyTextItem(
                    R.string.sni_advisory_savings_funds_preamble.toOakTextOrEmpty()
                ),
                OakHeaderItem(
                    R.string.sni_advisory_savings_funds_reasons_title
                ),
            ) + fundReasonItems + listOf(
                OakHeaderItem(R.string.sni_advisory_savings_risks_title)
            ) + fundRiskItems + listOf(
                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                OakButtonItem(
                    Button.PRIMARY,
                    R.string.sni_advisory_savings_funds_button.toOakTextOrEmpty(),
                    onClick = onFundsButtonClick
                ),
                OakSpaceItem(size = OakSpacingSize.DEFAULT),
                OakActionCardImageRightItem(
                    titleText = R.string.sni_advisory_savings_tips_action_card_title.toOakTextOrEmpty(),
                    contentText = R.string.sni_advisory_savings_tips_action_card_description.toOakTextOrEmpty(),
                    cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                    buttonText = R.string.sni_advisory_savings_tips_action_card_link_text.toOakTextOrEmpty(),
                    buttonIconType = OakActionCardButtonIconType.External,
                    drawableRes = R.drawable.ic_savings_webinarium,
                    buttonClickListener = { onTipsCardClick() }
                )
            ) +
            listOf(
                OakSpaceItem(size = OakSpacingSize.DEFAULT),
                OakFullBleedDividerItem(),
                OakPageTitleItem(R.string.sni_advisory_savings_stocks_title),
                OakCopyTextItem(
                    R.string.sni_advisory_savings_stocks_preamble.toOakTextOrEmpty()
                ),
                OakHeaderItem(
                    R.string.sni_advisory_savings_stocks_tips_title
                ),
            ) + stockTipItems + listOf(
                OakActionCardImageRightItem(
                    titleText = R.string.sni_advisory_savings_open_account_action_card_title.toOakTextOrEmpty(),
                    contentText = R.string.sni_advisory_savings_open_account_action_card_description.toOakTextOrEmpty(),
                    cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                    buttonText = R.string.sni_advisory_savings_open_account_action_card_link_text.toOakTextOrEmpty(),
                    drawableRes = R.drawable.ic_savings_mobile_chart,
                    buttonClickListener = { onOpenAccountCardClick() }
                ),
                OakSpaceItem(size = OakSpacingSize.TRIPLE),
            ),
            true
        )
    }
}
