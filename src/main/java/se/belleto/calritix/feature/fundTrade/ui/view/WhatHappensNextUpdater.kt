/*
 * Turns a TradeUiState into the items of a WhatHappensNextSection: spacing, a title header, a
 * bullet item for the order, more spacing and a change-order link. update suspends, so it must run
 * in a coroutine, which here is the fragment's state collector.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.item.WhatHappenNextBulletItem
import se.belleto.calritix.feature.fundTrade.ui.item.WhatHappensNextSection
import se.belleto.calritix.feature.fundTrade.ui.uiState.TradeUiState
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class WhatHappensNextUpdater(
    private val section: WhatHappensNextSection,
) {
    suspend fun update(state: TradeUiState) {
        // While orderData is null no update happens at all, so the section keeps its previous
        // items rather than being cleared.
        val orderData = state.orderData ?: return

        val orderType = state.orderType
        // The link reuses the section's own onChangeOrder handler, so the click behaviour is set
        // where the section was built, in WhatHappensNextFragment.
        section.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(
                    text = orderData.title.toOakText()
                ),
                WhatHappenNextBulletItem(
                    orderData = orderData,
                    orderType = orderType
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakLinkItem(
                    linkType = OakLink.LinkType.INTERNAL,
                    text = OakText(R.string.fund_trade_whn_change_order),
                    onClick = section.onChangeOrder
                )
            ),
            true
        )
    }
}
