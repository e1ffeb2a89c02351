@file:JvmName("HoldingsFundSectionKt")

package se.belleto.calritix.savingsinvestments.groupie

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.withFormattedContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.withSuffix
import se.belleto.calritix.savingsinvestments.model.Restriction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.savingsinvestments.utils.buildAssetRow
import se.belleto.calritix.savingsinvestments.utils.buildTickerTableRow
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem

/**
 * Returns two items per fund: the clickable table row and a divider below it.
 */
internal fun createFundRow(
    fundAsset: FundAsset,
    onFundClicked: (FundAsset, Restriction?) -> Unit,
    restriction: Restriction?,
) = buildList {

    val fundValue = fundAsset.marketValue.formatAmount()
    val fundAssetName = fundAsset.name
    val holdingRestricted = ResourcesUtil.getString(R.string.holding_restricted_instrument)

    // The restriction text is shown only when a restriction exists; its content is not used here,
    // only its presence.
    val firstRow = buildAssetRow(
        name = fundAssetName,
        amount = fundValue,
        0,
        restriction = restriction?.let { holdingRestricted }
    )

    val secondRow = buildTickerTableRow(
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.generic_one_day),
            fundAsset.todayChangePercent.formatDouble().withSuffix("%"),
            fundAsset.todayChangePercent
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.sni_generic_label_since_purchase),
            fundAsset.sincePurchaseChangePercent?.let { "${it.formatDouble()} %" } ?: "\u2014",
            fundAsset.sincePurchaseChangePercent
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.sni_generic_label_since_purchase),
            fundAsset.sincePurchaseChangeAmount.formatAmount(),
            fundAsset.sincePurchaseChangePercent
        )
    )

    add(
        OakTableRowItem(
            firstRow = firstRow,
            secondRow = secondRow,
            onClick = { onFundClicked(fundAsset, restriction) },
            id = Objects.hash("tickerTableRow", fundAsset.id).toLong(),
        )
            .withFormattedContentDescription(
                configs = FormatterConfigs(
                    itemConfigs = ItemConfigs.TableConfigs(
                        secondRow = secondRow
                    )
                )
            )
    )

    // Only add divider below item
    add(OakFullBleedDividerItem(Objects.hash("tickerTableRowDivider", fundAsset.id).toLong()))
}
