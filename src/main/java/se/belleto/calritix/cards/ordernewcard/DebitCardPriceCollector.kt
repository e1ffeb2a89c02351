/*
 * Turns each debit card application UI state into the rows shown in the yearly fees section of the
 * start screen. The fragment collects its view model's state flow with this collector, so each
 * emitted state rebuilds the section from its price response. A state with no price response
 * leaves the section unchanged. The rows always come in the same order: an optional trial discount
 * notice, an optional yearly fee summary, the general message, the additional fees header, the
 * static fee info text and the all prices button.
 */
package se.belleto.calritix.cards.ordernewcard

import java.util.Objects

import kotlin.collections.buildList

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.ordernewcard.extensions.formatYearlyPrice
import se.belleto.calritix.cards.ordernewcard.extensions.yearlyFeeText
import se.belleto.calritix.cards.ordernewcard.model.response.ProductPricesResponse
import se.belleto.calritix.cards.ordernewcard.model.ui.DebitCardApplicationUiState
import se.belleto.calritix.cards.ordernewcard.section.YearlyFeesSection
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds the fragment only to reach its yearlyFeesSection on each emit. A new instance is created
 * for every collection started inside the fragment's repeatOnLifecycle block.
 */
internal class DebitCardPriceCollector(
    private val fragment: OrderNewDebitCardStartFragment
) : FlowCollector<DebitCardApplicationUiState> {

    override suspend fun emit(value: DebitCardApplicationUiState) {
        updateOrderDebitCardPriceSection(value.priceResponse, fragment.yearlyFeesSection)
    }

    /**
     * Replaces the section's whole row list in a single update call instead of editing rows one by
     * one. A later price response therefore fully overwrites what an earlier one showed.
     */
    private fun updateOrderDebitCardPriceSection(it: ProductPricesResponse?, section: YearlyFeesSection) {
        it?.let {
            section.update(
                buildList {
                    // The discount notice below formats this default price amount. The discount's
                    // own yearly price is only checked for being non-null, not shown.
                    val formattedAmount = it.defaultPrice.yearlyPrice.formattedAmount

                    // Display discount price information if it's a trial item
                    it.discountPrice?.let { discountItem ->
                        if (discountItem.name.contains("Trial")) {
                            // The name match above is case sensitive. A discount whose name lacks
                            // "Trial" exactly, or whose yearly price is null, adds no notice and
                            // no spacing.
                            discountItem.yearlyPrice?.let {
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                                add(
                                    OakInformationAreaItem(
                                        OakText(ResourcesUtil.getFormattedString(R.string.card_price_discount_info_message, formattedAmount))
                                    )
                                )
                            }
                        }
                    }

                    val yearCardPrice = it.formatYearlyPrice()

                    // If base yearly price doesn't have a formatted amount, don't show it
                    if (yearCardPrice.isNotEmpty()) {
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))

                        // The item id is hashed from the summary layout id and the yearly fee
                        // string id. It is the same value on every update, so the row keeps one
                        // identity across price changes.
                        add(
                            CardsAccessibility.withAccessibility(
                                OakOverviewSummaryItem(
                                    it.yearlyFeeText(section.nameProvider()),
                                    OakText(yearCardPrice),
                                    null,
                                    null,
                                    0,
                                    itemId = Objects.hash(R.layout.oak_overview_summary, R.string.card_yearly_fee).toLong()
                                )
                            )
                        )
                    }

                    // These rows are added whatever the price response holds. A non-null response
                    // therefore always yields at least the general message, the fees header, the
                    // info text and the button.
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))

                    add(OakCopyTextItem(OakText(R.string.card_order_bank_general_message)))

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    add(
                        OakSubHeaderItem(
                            OakText(R.string.card_additional_fees)
                        )
                    )
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))

                    // Static value of yearly fee info
                    add(OakCopyTextItem(OakText(R.string.card_yearly_fee_info_message)))

                    // The click action comes from the section, which the fragment builds with its
                    // fee info dialog navigation.
                    add(
                        OakButtonItem(
                            Button.SECONDARY,
                            OakText(R.string.card_debit_card_all_price_button_title),
                            section.onAllPricesClick
                        )
                    )
                },
                true
            )
        }
    }
}
