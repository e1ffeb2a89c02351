/*
 * Builds the cost-and-charges list for funds as Groupie items from three fields the caller sets:
 * fundsInformation, costAndChargesOrder and loaded. After setting them, the caller calls
 * buildCostItems, which clears the section and rebuilds it. A non-empty error message from the
 * order comes first as an error banner. Unless the order's total cost is the dash marker, a
 * summary block with the overall total and a help link follows, then one block per fund in
 * costAndChargesOrder.funds. Each fund block takes its header name from fundsInformation by
 * matching fundId, lists six fee rows and the fund total, and ends in a PDF row that passes that
 * fundId to callback.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section
import listeners.LinkActionListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesOrderUiData
import se.belleto.calritix.savingsinvestments.ui.model.Fee
import se.belleto.calritix.savingsinvestments.ui.model.FundsInformationUiData
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

/**
 * callback receives a fundId when the PDF row of that fund is tapped; linkListener is used as the
 * click handler of the glossary help link.
 */
class FundInformationCostAndChargesSection(
    private val callback: (String) -> Unit,
    val linkListener: LinkActionListener
) : Section() {

    /**
     * Builds one label/value row for a fee; the value passes amount, currency and percentage, in
     * that order, into sni_fund_info_fee, so that string's placeholders must accept those three
     * arguments in that order.
     */
    private fun feeItem(fee: Fee, headerId: Int) = OakDenseListItem(
        OakTextConfig(OakText(headerId)),
        ValueTextConfig(OakTextConfig(OakText(
            ResourcesUtil.getFormattedString(R.string.sni_fund_info_fee, fee.amount, fee.currency, fee.percentage)
        ))),
    )

    /**
     * Used only to look up fund names, but if it is null no fund block is added at all, even when
     * the order lists funds.
     */
    var fundsInformation: FundsInformationUiData? = null

    /**
     * When null, buildCostItems adds nothing: the null-safe dash check passes, but the banner,
     * summary and fund steps are all skipped.
     */
    var costAndChargesOrder: CostAndChargesOrderUiData? = null

    /**
     * While false, buildCostItems only clears the section, so setting the data without also
     * setting this leaves the list empty.
     */
    var loaded: Boolean = false

    /**
     * Must be called again after any of the three fields changes, since nothing rebuilds the items
     * on its own; clearing first keeps repeated calls from stacking items.
     */
    fun buildCostItems() {
        clear()
        if (loaded) {

            costAndChargesOrder?.let { costAndChargesUiData ->
                costAndChargesUiData.errorMessage?.let {
                    // An empty message adds no banner, and a null one is skipped by the let above.
                    if (it.isNotEmpty()){
                        add(
                            OakBannerItem(
                                bannerType = OakBanner.OakBannerType.ERROR,
                                messageTextConfig = OakTextConfig(it.asOakText())
                            )
                        )
                    }
                }
            }

            // A dash as total cost means that no cost details are available
            if (costAndChargesOrder?.totalCost != "\u2014") {

                // The summary block is added once for the whole order, before any per-fund block.
                costAndChargesOrder?.let { costAndChargesUiData ->

                    add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                    add(
                        OakCopyTextItem(
                            text = R.string.sni_fund_approximate_numbers.toOakTextOrEmpty()
                        )
                    )

                    // The order's totalCost string is used as given, with no parsing, as the first
                    // format argument.
                    this@FundInformationCostAndChargesSection.add(
                        OakOverviewSummaryItem(
                            label = R.string.sni_fund_info_total_cost.toOakTextOrEmpty(),
                            value = ResourcesUtil.getFormattedString(
                                R.string.generic_amount_sek_format,
                                costAndChargesUiData.totalCost, R.string.generic_sek
                            ).asOakText()
                        )
                    )

                    add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                    // The glossary help link is the last item of the summary block.
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = R.string.sni_fund_info_glossaries.toOakTextOrEmpty(),
                            onClick = this@FundInformationCostAndChargesSection.linkListener
                        )
                    )

                }

                // map is used only for its side effects and its result is dropped; funds appear in
                // the order of the order's list.
                costAndChargesOrder?.funds?.map { baseCostAndCharges ->
                    fundsInformation?.let {
                        // If fundsInformation is null, this block is skipped for every fund, not
                        // just the fund names.
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))

                        // The name comes from the first fundsInformation entry with the same
                        // fundId; with no match the header shows an empty string.
                        add(
                            OakHeaderItem(
                                title = OakText(
                                    it.funds
                                        .firstOrNull { fundInformation -> fundInformation.fundId == baseCostAndCharges.fundId }
                                        ?.name ?: ""
                                )
                            )
                        )

                        // The one-off charge sits alone under the per-purchase subheader.
                        add(OakSubHeaderItem(OakText(R.string.sni_fund_info_charges_per_purchase)))
                        add(
                            feeItem(
                                fee = baseCostAndCharges.oneOffCharges, headerId = R.string.sni_fund_info_one_off_charges
                            )
                        )

                        add(OakSpaceItem(OakSpacingSize.DOUBLE))

                        // Five continuous fees follow in fixed order: performance fee, ongoing
                        // charges, inducements, other costs and transaction costs.
                        add(OakSubHeaderItem(OakText(R.string.sni_fund_info_continuous_charges)))
                        add(
                            this@FundInformationCostAndChargesSection.feeItem(
                                fee = baseCostAndCharges.performanceFee, headerId = R.string.sni_fund_info_performance_fee
                            )
                        )
                        add(
                            this@FundInformationCostAndChargesSection.feeItem(
                                fee = baseCostAndCharges.ongoingCharges,
                                headerId = R.string.sni_fund_info_ongoing_charges
                            )
                        )
                        add(
                            this@FundInformationCostAndChargesSection.feeItem(
                                fee = baseCostAndCharges.inducements, headerId = R.string.sni_fund_info_inducements
                            )
                        )
                        add(
                            this@FundInformationCostAndChargesSection.feeItem(
                                fee = baseCostAndCharges.otherCosts, headerId = R.string.sni_fund_info_other_costs
                            )
                        )
                        add(
                            this@FundInformationCostAndChargesSection.feeItem(
                                fee = baseCostAndCharges.transactionCosts,
                                headerId = R.string.sni_fund_info_transaction_costs
                            )
                        )

                        // The fund's own totalCost goes unparsed into the SEK amount format as its
                        // only argument.
                        add(
                            OakDenseListItem(
                                OakTextConfig(R.string.sni_fund_info_total_fund_cost.toOakTextOrEmpty()),
                                ValueTextConfig(OakTextConfig(ResourcesUtil.getFormattedString(
                                    R.string.generic_amount_sek_format,
                                    baseCostAndCharges.totalCost
                                ).asOakText()))
                            )
                        )

                        add(OakSpaceItem(OakSpacingSize.HALF))
                        add(
                            OakFullBleedDividerItem()
                        )
                        // The lambda captures this iteration's fund, so a tap passes that fund's
                        // fundId to callback.
                        add(
                            OakListItem(
                                leftDrawable = R.drawable.oak_ic_pdf,
                                firstLineConfig = MaxTextConfig.create(
                                    R.string.sni_fund_info_costs_and_charges_as_pdf.toOakTextOrEmpty()
                                ),
                                onItemClick = {
                                    this.callback(
                                        baseCostAndCharges.fundId
                                    )
                                }
                            )
                        )
                        // Closes the fund block, so each fund's PDF row sits between two dividers.
                        add(OakFullBleedDividerItem())
                    }
                }
            }
        }
    }
}
