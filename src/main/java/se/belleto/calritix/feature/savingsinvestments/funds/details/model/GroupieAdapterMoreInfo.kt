/*
 * Shows the fund's trade and company facts in a list of four sections: fund info, a disclaimer
 * with an optional homepage link, a public spacer section and a fixed bottom spacer. init fills
 * the first two with placeholders. Callers then set fragment and call bindFundInfo and
 * bindDisclaimer with a response, and each of these replaces its whole section. The fragment
 * supplies the resources used for formatting and handles every tap.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.model

import android.content.Intent
import android.net.Uri
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addValueItem
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class GroupieAdapterMoreInfo : GroupAdapter<ViewHolder>() {

    val infoSection = Section()
    val disclaimerSection = Section()
    val spacerSection = Section()

    var fragment: FundMarketDetailsFragment? = null

    init {
        val bottomSpacerSection = Section()

        add(infoSection)
        add(disclaimerSection)
        add(spacerSection)
        add(bottomSpacerSection)

        // Both binds run before fragment can be set. The info section therefore holds only its
        // spacing and header, and the disclaimer section holds the disclaimer row and spacing.
        bindFundInfo(null)
        bindDisclaimer(null)
        notifyDataSetChanged()

        bottomSpacerSection.apply {
            add(OakSpaceItem(OakSpacingSize.QUAD))
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }
    }

    /**
     * Rebuilds the info section from scratch. Every call starts with the spacing and header, then
     * adds six label-value rows in a fixed order, and each row shows "—" when its field is null.
     */
    fun bindFundInfo(
        fundMarketInfoResponse: FundMarketInfoResponse?
    ) {
        infoSection.update(
            ArrayList<Group>().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakHeaderItem(
                        sectionHeader = OakText(R.string.sni_fund_market_info_trade_info_fund_info)
                    )
                )

                // Without a fragment there are no resources for the assets format, so the list
                // stops after the header. A null response also leaves only the spacing and header.
                val res = fragment?.resources ?: return@apply
                fundMarketInfoResponse?.also { response ->
                    val legalResidence = response.legalResidence

                    addValueItem(
                        R.string.sni_fund_list_fund_company_filter,
                        response.fundCompany
                    )
                    addValueItem(
                        R.string.sni_fund_market_info_trade_info_start_date,
                        response.startDate
                    )
                    addValueItem(
                        R.string.sni_fund_market_info_trade_info_legal_residence,
                        legalResidence
                    )

                    val location = response.assetsLocation
                    // assetsLocation may be null for a non-null response.
                    val assetsName = if (location.isNullOrEmpty()) {
                        // An empty or missing location shows the assets name alone, or "—" when the
                        // name is missing.
                        response.assetsName ?: "—"
                    } else {
                        // For example, a null assetsName with a non-empty location gives the
                        // generic concat format applied to "—" and the location.
                        res.getString(R.string.generic_concat_format, response.assetsName ?: "—", location)
                    }

                    addValueItem(
                        R.string.sni_fund_market_info_trade_info_ppm_code,
                        response.ppmCode
                    )
                    addValueItem(
                        R.string.sni_fund_market_info_trade_info_isin_code,
                        response.isinCode
                    )
                    // The assets row is computed before the PPM row but added last, so it sits at
                    // the bottom of the section.
                    addValueItem(
                        R.string.sni_fund_market_info_trade_info_fund_assets,
                        assetsName
                    )
                }
            },
            true
        )
    }

    /**
     * Rebuilds the disclaimer section. The disclaimer row is always present and its tap goes to
     * the fragment; the homepage link appears only when the response has a non-null homepage URL.
     */
    fun bindDisclaimer(
        fundMarketInfoResponse: FundMarketInfoResponse?
    ) {
        disclaimerSection.update(
            ArrayList<Group>().apply {
                add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.portfolio_holding_responsibility_disclaimer_fund), null),
                        onItemClick = { fragment?.navigateToDisclaimer() }
                    )
                )

                // A null response, fundInfoUrl or homepageUrl skips the link, and the URL is
                // parsed only when the link is tapped.
                fundMarketInfoResponse?.fundInfoUrl?.homepageUrl?.also { homePageUrl ->
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.EXTERNAL,
                            title = OakText(R.string.sni_fund_market_info_trade_info_fund_company_homepage),
                            onLinkSelected = {
                                fragment?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(homePageUrl)))
                            }
                        )
                    )
                }

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            },
            true
        )
    }
}
