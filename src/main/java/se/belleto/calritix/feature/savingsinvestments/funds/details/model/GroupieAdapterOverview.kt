/*
 * Lays out the fund overview list in seven sections: graph, graph layout, description, glossary
 * link, allocation pie chart, footer and bottom spacer. init fills the fixed sections once.
 * graphSection and footerSection are left for callers, and bindDescription rebuilds
 * descriptionSection from a fund response. The fragment must be set for taps to act and for the
 * description block to show more than its header.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.model

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.components.GroupieConstListItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addPdfItem
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class GroupieAdapterOverview : GroupAdapter<ViewHolder>() {

    val graphSection = Section()
    val descriptionSection = Section()
    val footerSection = Section()

    var fragment: FundMarketDetailsFragment? = null

    init {
        val graphItemSection = Section()
        val pieChartSection = Section()
        val glossarySection = Section()
        val spacerSection = Section()

        // The order of these adds sets the on-screen order, so the glossary link sits between the
        // description and the pie chart rather than at the end.
        add(graphSection)
        add(graphItemSection)
        add(descriptionSection)
        add(glossarySection)
        add(pieChartSection)
        add(footerSection)
        add(spacerSection)

        graphItemSection.apply {
            add(GroupieConstListItem(R.layout.list_item_fund_market_details_graph))
        }

        pieChartSection.apply {
            add(GroupieConstListItem(R.layout.list_item_fund_market_details_overview_allocation_pie_chart))
        }

        glossarySection.apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    title = OakText(R.string.generic_glossary),
                    onLinkSelected = { fragment?.navigateGlossaryFromOverview() }
                )
            )
        }

        // Two quad spacers leave room below the last real row.
        spacerSection.apply {
            add(OakSpaceItem(OakSpacingSize.QUAD))
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        notifyDataSetChanged()
    }

    /**
     * Replaces the description section's contents on every call. It shows either a plain header
     * alone, or the full about block with main data and an optional fact sheet PDF row.
     */
    fun bindDescription(
        fundMarketInfoResponse: FundMarketInfoResponse?
    ) {
        val res = fragment?.resources
        // Descriptions longer than 150 characters are cut to 100 characters and an ellipsis
        val description = fundMarketInfoResponse?.description.let {
            when {
                it.isNullOrEmpty() || it.length <= 150 -> it
                else -> "${it.substring(0, 100)}…"
            }
        }.orEmpty()

        descriptionSection.update(
            ArrayList<Group>().apply {
                // A null response or an empty description shows only the plain header, without the
                // action link to more info.
                if (fundMarketInfoResponse == null || description.isEmpty()) {
                    add(
                        OakHeaderItem(
                            sectionHeader = OakText(R.string.sni_market_info_about_fund)
                        )
                    )
                } else {
                    // When there is a response and text but no fragment, the section is left
                    // empty, without even a header.
                    if (res == null) return@apply

                    if (description.isNotEmpty()) {
                        add(
                            OakHeaderActionItem(
                                sectionHeader = OakText(R.string.sni_market_info_about_fund),
                                linkText = OakText(R.string.sni_generic_select_fund_more_info),
                                onHeaderActionSelected = { fragment?.navigateToMoreInfo() }
                            )
                        )

                        add(
                            OakSpaceItem(
                                spacingSize = OakSpacingSize.DOUBLE
                            )
                        )

                        add(
                            OakCopyTextItem(
                                title = OakText(description),
                                config = OakCopyTextConfig(
                                    typography = OakCopyTypography.C2
                                )
                            )
                        )
                    }

                    add(
                        GroupieConstListItem(
                            layoutRes = R.layout.list_item_fund_market_details_main_data
                        )
                    )

                    add(
                        OakSpaceItem(
                            spacingSize = OakSpacingSize.DEFAULT
                        )
                    )

                    // addPdfItem adds nothing when factSheetUrl is null, so this row appears only
                    // when the response carries a fact sheet link.
                    addPdfItem(
                        fragment = fragment,
                        url = fundMarketInfoResponse.fundInfoUrl?.factSheetUrl,
                        textRes = R.string.contextualmenu_fund_market_info_overview_fact_sheet
                    )
                }
            },
            true
        )
    }
}
