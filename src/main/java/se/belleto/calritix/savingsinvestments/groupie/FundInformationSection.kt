/*
 * Lists each fund's name, cut-off time and document links as Groupie items, built from
 * fundsInformation, orderType and loaded. The caller sets these fields and then calls
 * addFundItems, which clears and rebuilds the section; nothing is shown until loaded is true. Each
 * fund gets a header, a cut-off time row unless the order is a sale, then either its non-empty
 * links or one missing-information row, closed by a divider. Tapping a link passes the whole
 * FundUrlUiData to callback.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.savingsinvestments.ui.model.FundUrlUiData
import se.belleto.calritix.savingsinvestments.ui.model.FundsInformationUiData
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakTextConfig

class FundInformationSection(
    private val callback: (FundUrlUiData) -> Unit,
) : Section() {

    var fundsInformation: FundsInformationUiData? = null
    /**
     * A null orderType is treated as not SELL, so the cut-off time row still shows.
     */
    var orderType: OrderType? = null

    var loaded: Boolean = false

    fun addFundItems() {
        clear()
        if (loaded) {

            // map is used only for its side effects; a null fundsInformation or funds list adds
            // nothing.
            fundsInformation?.funds?.map { fundInfo ->
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakHeaderItem(fundInfo.name.toOakText()))

                if (orderType != OrderType.SELL) {
                    add(
                        OakDenseListItem(
                            OakTextConfig(R.string.sni_fund_info_costs_and_charges_cut_off_time.toOakTextOrEmpty()),
                            ValueTextConfig(OakTextConfig(fundInfo.cutOffTime.asOakText()))
                        )
                    )
                }
                // If there are no links to show, show missing information link
                if (!fundInfo.urls.any { it.url.isNotEmpty() }) {
                    // Reached when urls is empty or every url is an empty string; this row has no
                    // click handler.
                    add(
                        OakListItem(
                            firstLineConfig = MaxTextConfig.create(R.string.sni_market_info_missing_information.toOakTextOrEmpty()),
                        )
                    )
                } else {

                    // Add all links in descending order
                    fundInfo.urls
                        .filter { it.url.isNotEmpty() }
                        .sortedByDescending { it.title }
                        .forEach { fundUrl ->
                            this@FundInformationSection.add(OakFullBleedDividerItem())
                            // Links come in reverse order of title, each preceded by a divider, so
                            // with the closing divider every link row sits between dividers.
                            add(
                                OakListItem(
                                    leftDrawable = fundUrl.iconId,
                                    firstLineConfig = MaxTextConfig.create(fundUrl.title.asOakText()),
                                    onItemClick = { this.callback(fundUrl) }
                                )
                            )
                        }
                }

                add(OakFullBleedDividerItem())
            }
        }
    }
}
