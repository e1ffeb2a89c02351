/*
 * Builds the funds part of a holdings list as a Groupie Section, and each updateFunds call
 * replaces all of its content. When fund assets exist, it emits spacing, a header, a sort/filter
 * toolbar and a divider, then the rows from createFundRow for each fund, and ends with an
 * EmptyStickyHeaderItem. When there are no assets but the account is advised, it shows only a
 * header and explanatory copy. Otherwise the section becomes empty. The sort button calls
 * onHeaderAction, and a fund click passes the asset with its matching restriction.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.AssetSortType
import se.belleto.calritix.savingsinvestments.model.Restriction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundInstrumentGroup
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.utils.OakText

internal class HoldingsFundSection(
    private val onHeaderAction: () -> Unit,
    private val onFundClick: (FundAsset, Restriction?) -> Unit,
) : Section() {

    fun updateFunds(
        fundAssetGroup: FundInstrumentGroup,
        isAdvised: Boolean,
        assetSortType: AssetSortType,
        restrictions: List<Restriction>,
    ) {
        // Case order matters: any assets win over the advised flag, so an advised account with
        // holdings gets the full list.
        val fundItems = if (fundAssetGroup.assets.isNotEmpty()) {
            buildList {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakHeaderItem(
                        title = OakText(R.string.sni_generic_label_funds),
                    )
                )

                add(
                    OakSortFilterToolbarItem(
                        sortConfig = SortConfig(
                            sortButtonText = OakText(assetSortType.stringRes)
                        ),
                        filterConfig = FilterConfig(OakText()),
                        onSortButtonClicked = { onHeaderAction() },
                        onFilterButtonClicked = {},
                    )
                )

                add(OakFullBleedDividerItem())

                fundAssetGroup.assets.forEach { fundAsset ->
                    val restriction = restrictions.find { it.instrument?.id == fundAsset.id }
                    addAll(createFundRow(fundAsset, onFundClick, restriction))
                }
                add(EmptyStickyHeaderItem())
            }
        } else if (isAdvised) {
            buildList {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakHeaderItem(
                        title = OakText(R.string.sni_generic_label_funds),
                    )
                )
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.sni_generic_advised_account_no_holdings_text)
                    )
                )
            }
        } else {
            emptyList()
        }

        // Section.update diffs the new list against the current children, so an empty list removes
        // everything.
        update(fundItems)
    }
}
