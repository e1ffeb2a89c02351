/*
 * Fills a groupie section with a fund's holdings: a header, then one table row and divider per
 * exposure, and, when collapsed, a spacer and an explanation that names the fund. The
 * constructor's expanded flag chooses between two layouts. Expanded shows the full list under a
 * plain header. Collapsed shows a five-row preview whose header carries a show-more action wired
 * to showMoreAction. Each call to setExposures rebuilds the whole item list and replaces the
 * section's content through update.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDisplayString
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.FundExposure
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

internal class FundExposuresSection(
    private val expanded: Boolean,
    private val showMoreAction: () -> Unit
) : Section() {

    /**
     * Null or empty exposures leave items empty, so update clears the section, header included.
     */
    fun setExposures(fundName: String, exposures: List<FundExposure>?) {
        val items = mutableListOf<Item<*>>()
        if (!exposures.isNullOrEmpty()) {
            // Only the collapsed preview gets the show-more action, since the expanded layout
            // already lists every exposure.
            if (expanded) {
                items.add(OakHeaderItem(R.string.overview_fund_exposure_header))
            } else {
                items.add(
                    OakHeaderActionItem(
                        headerText = R.string.overview_fund_exposure_header.toOakTextOrEmpty(),
                        actionText = R.string.generic_show_more.toOakTextOrEmpty(),
                        onClickListener = showMoreAction
                    )
                )
            }
            items.add(OakFullBleedDividerItem())

            // Collapsed keeps at most the first five exposures: eight give five rows and five
            // dividers. Expanded passes Int.MAX_VALUE, so take keeps them all. A missing quote
            // name shows as empty text, and a missing weight shows as the dash, giving "— %".
            items.addAll(exposures.take(if (expanded) Int.MAX_VALUE else 5)
                .flatMap {
                    // The holding's ticker row with its weight in the fund as its value.
                    listOf(
                        OakTableRowItem(
                            titleConfig = TitleConfig(
                                firstLine = TitleConfig.TextConfig(OakText(it.quote?.name.orEmpty())),
                                rightValueText = TitleConfig.TextConfig(OakText("${it.burdenWeight?.toDisplayString() ?: "\u2014"} %"))
                            )
                        ),
                        OakFullBleedDividerItem()
                    )
                })

            // The explanation, with fundName formatted into the string resource, appears only
            // under the collapsed preview.
            if (!expanded) {
                items.add(OakSpaceItem())
                items.add(
                    OakExplanationCopyItem(
                        text = OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.overview_fund_exposure_explanation,
                                fundName
                            )
                        )
                    )
                )
            }
        }

        // Passing true makes groupie diff the new items against the old ones with move detection,
        // rather than swapping the contents wholesale.
        update(items, true)
    }


}
