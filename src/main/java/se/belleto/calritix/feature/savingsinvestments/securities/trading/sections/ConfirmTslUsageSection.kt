/*
 * Builds a fixed confirmation layout for TSL usage once, at construction. It holds a header from
 * title, one copy-text item per information string, an internal link, and a cancel/confirm button
 * pair. The link and the buttons call the given callbacks directly. The section never rebuilds
 * itself, so showing different texts needs a new instance.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ConfirmTslUsageSection(
    title: String,
    tradingInformationTexts: List<String>,
    val onLinkClick: () -> Unit,
    val onCancel: () -> Unit,
    val onConfirm: () -> Unit
) : Section() {
    init {
        // The order in which items are added here is the order in which they are displayed.
        val list = buildList<Item<*>> {
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            add(OakHeaderItem(title))
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

            // An empty tradingInformationTexts leaves the header followed directly by two double
            // spacers.
            tradingInformationTexts.forEach { informationText ->
                add(
                    OakCopyTextItem(
                        text = OakText(informationText)
                    )
                )
            }

            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.INTERNAL,
                    text = OakText(R.string.trading_confirm_tsl_usage_link_text),
                    onClick = onLinkClick
                )
            )
            add(OakSpaceItem(size = OakSpacingSize.QUAD))
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.trading_confirm_tsl_usage_ok_i_understand_button),
                        onClick = onConfirm
                    ),
                    secondaryButton = ButtonConfig(
                        text = OakText(R.string.generic_cancel),
                        onClick = onCancel
                    )
                )
            )
        }


        // Calling update in init means the items are present as soon as the section is
        // constructed.
        this.update(list, true)
    }
}
