/*
 * Turns one fund asset into two list items: a clickable table row and a full-bleed divider below
 * it. The row's title line shows the fund name and formatted market value, plus the
 * restricted-holding label when a restriction is given. Its second line holds three columns, each
 * a header and a value. Both item ids hash a fixed tag with the fund id, so one fund keeps the
 * same ids across updates while its row and divider ids stay distinct.
 */
@file:JvmName("HoldingsFundSectionKt")

package se.belleto.calritix.savingsinvestments.groupie

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import com.xwray.groupie.Item
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.toFormattedString
import se.belleto.calritix.savingsinvestments.model.Restriction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.savingsinvestments.utils.createTitleConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem

/**
 * The click passes the same restriction the row was built with, so the caller sees null for
 * unrestricted funds.
 */
internal fun createFundRow(
    fundAsset: FundAsset,
    onFundClicked: (FundAsset, Restriction?) -> Unit,
    restriction: Restriction?,
) = buildList<Item<*>> {

    val fundValue = fundAsset.marketValue.formatAmount()
    val fundAssetName = fundAsset.name
    val holdingRestricted = ResourcesUtil.getString(R.string.holding_restricted_instrument)

    val firstRow = createTitleConfig(
        titleText = fundAssetName,
        primaryAmountText = fundValue,
        0,
        secondaryAmountTitle = restriction?.let { holdingRestricted }
    )

    // Each column becomes one text of header, newline, value. For example, a header text H and a
    // value text V give "H\nV".
    val secondRow = TableRowConfig(listOf(
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.generic_one_day),
            fundAsset.todayChangePercent?.let { "${it.toFormattedString()} %" } ?: "\u2014",
            null
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.sni_generic_label_since_purchase),
            fundAsset.sincePurchaseChangePercent?.let { "${it.toFormattedString()} %" } ?: "\u2014",
            null
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.sni_generic_label_since_purchase),
            fundAsset.sincePurchaseChangeAmount.formatAmount(),
            null
        )
    ).map { ColumnConfig(OakText("${it.header}\n${it.trailingText.orEmpty()}")) })

    add(
        OakTableRowItem(
            titleConfig = firstRow,
            tableRowConfig = secondRow,
            onItemClick = { onFundClicked(fundAsset, restriction) },
            itemId = Objects.hash("tickerTableRow", fundAsset.id).toLong(),
        )
            .formatContentDescription(
                FormatterConfigs(
                    itemConfigs = ItemConfigs.TableConfigs(
                        sharedConfig = secondRow
                    )
                )
            )
    )

    // Only add divider below item
    add(OakFullBleedDividerItem(Objects.hash("tickerTableRowDivider", fundAsset.id).toLong()))
}
