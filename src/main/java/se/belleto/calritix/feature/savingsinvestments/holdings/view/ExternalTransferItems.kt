/*
 * Builds Groupie item lists for the external-transfer part of holdings. One function builds a
 * fixed block of header, copy text and link. The other builds one list row per ongoing transfer.
 * Both functions only build and return items. Taps reach the caller through the lambdas passed in:
 * a no-argument handler for the link, and a per-transfer listener for the rows.
 */
package se.belleto.calritix.feature.savingsinvestments.holdings.view

import android.content.Context
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers.OngoingTransferUiModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers.buildStatusTag
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Always returns exactly three items, in the order header, copy text, link. The header and the
 * link use the same string resource.
 */
internal fun createHoldingsItems(
    detailsActionHandler: () -> Unit,
): List<Item<*>> {
    return buildList {
        add(
            OakHeaderItem(
                titleText = OakText(R.string.investment_account_external_transfer_holdings_general),
            )
        )

        add(
            OakCopyTextItem(
                oakText = OakText(R.string.investment_account_external_transfer_holdings_copy),
            )
        )

        // An internal-type link whose tap calls detailsActionHandler directly, with no arguments.
        add(
            OakLinkItem(
                linkType = OakLink.LinkType.INTERNAL,
                link = OakText(R.string.investment_account_external_transfer_holdings_general),
                callback = detailsActionHandler
            )
        )
    }
}

internal fun createOngoingTransferItems(
    context: Context,
    transfers: List<OngoingTransferUiModel>,
    clickListener: (OngoingTransferUiModel) -> Unit,
): ArrayList<Item<*>> {
    // The list is sized up front to the transfer count, because exactly one item is added per
    // transfer. An empty input gives an empty list.
    val items = ArrayList<Item<*>>(transfers.size)

    // Each row shows the transfer's title resource, a from-account line and a to-account line
    // filled into string templates, and a status tag built from the transfer. When toAccount is
    // null, null is passed as the template argument. The click lambda hands back this row's
    // transfer.
    transfers.forEach { transfer ->
        val item = OakListItem(
            titleConfig = MaxTextConfig.create(OakText(transfer.titleRes)),
            textLine1 = MaxTextConfig.create(
                OakText(
                    context.getString(
                        R.string.investment_account_external_transfer_from_account_variable,
                        transfer.fromAccountName
                    )
                )
            ),
            textLine2 = MaxTextConfig.create(
                OakText(
                    context.getString(
                        R.string.investment_account_external_transfer_to_account_variable,
                        transfer.toAccount?.name
                    )
                )
            ),
            tagConfig = buildStatusTag(transfer),
            clickListener = { clickListener(transfer) },
        )
        items.add(item)
    }

    return items
}
