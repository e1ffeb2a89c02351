package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The head of a fund holding's details: the fund's name and what the holding is worth, with [restrictedText] under
 * the value where some of it is restricted. [onInfoClick] shows a title and a text in a dialog.
 */
fun holdingsFundSectionItems(
    asset: FundAsset,
    onInfoClick: (OakText, OakText) -> Unit,
    restrictedText: String?,
): List<Item<*>> = listOf(
    OakHeaderItem(OakText(asset.name.orEmpty())),
    OakDenseListItem(
        OakTextConfig(OakText(asset.isin.orEmpty())),
        ValueTextConfig(OakTextConfig(OakText(formatAmount(asset.marketValue))), restrictedText?.let { OakTextConfig(OakText(it)) }),
    ),
    OakFullBleedDividerItem(),
)
