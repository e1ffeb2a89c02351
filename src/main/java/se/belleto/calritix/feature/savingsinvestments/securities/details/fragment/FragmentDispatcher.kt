/*
 * Bundles four unrelated callbacks in one callable, and the functionId fixed at construction picks
 * which one runs. Both target and the incoming value are cast to the types that case expects. Ids
 * 0 and 2 stop the pull-to-refresh spinner on two different toolbar bindings. Id 1 fills the
 * listing and about-company sections of a DetailsFragment from SecurityDetails. Any other id
 * builds a SectorListViewModel from bottom-sheet arguments.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.SecurityDetails
import se.belleto.calritix.feature.savingsinvestments.securities.details.view.detailsItem
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.SectorListViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

// Shared callback object; functionId selects which callback runs against target.
class FragmentDispatcher(@JvmField val target: Any, @JvmField val functionId: Int) : (Any?) -> Any {

    /**
     * Ids 0 to 2 return Unit, and every other id returns the new view model. A target or value
     * whose type does not match the id throws ClassCastException.
     */
    override fun invoke(value: Any?): Any {
        return when (functionId) {
            0 -> {
                val binding = target as FragmentScrollViewWithToolbarBinding
                // The value must be a non-null Boolean. Only false stops the spinner, true leaves
                // it running, and null throws.
                if (!(value as Boolean)) {
                    binding.refreshLayout.setRefreshing(false)
                }
                Unit
            }
            1 -> {
                val fragment = target as DetailsFragment
                val details = value as SecurityDetails?
                val listingSection = fragment.listingSection
                val aboutCompanySection = fragment.aboutCompanySection
                // With null details, each section gets F() in place of new items.
                if (details == null) {
                    listingSection.F()
                } else {
                    val size = OakSpacingSize.DEFAULT
                    val spaceItem = OakSpaceItem(size)
                    val headerText = OakText(R.string.details_listing_header)
                    // The header is built as space, header, space, with both spaces at DEFAULT
                    // size.
                    val headerItems = listOf<Item<*>>(spaceItem, OakHeaderItem(headerText), OakSpaceItem(size))
                    val listingItems: List<OakDenseListItem> = listOf(
                        detailsItem(R.string.details_listing_market, details.market),
                        detailsItem(R.string.details_listing_mic, details.mic),
                        detailsItem(R.string.details_listing_trading_currency, details.tradingCurrency),
                        detailsItem(R.string.details_listing_isin, details.isin),
                        detailsItem(R.string.details_listing_ceo, details.ceo),
                        detailsItem(R.string.details_listing_chairman, details.chairman),
                        detailsItem(R.string.details_listing_address, details.address),
                        detailsItem(R.string.details_listing_number_of_shares, Convert.formatNumber(details.numberOfShares)),
                        detailsItem(R.string.details_listing_segment, null),
                        detailsItem(R.string.details_listing_sector, details.sector)
                    )
                    // Each listing row is followed by a DOUBLE space. The ten rows become twenty
                    // items, and with the three header items the section receives 23 in total.
                    val spacedItems = ArrayList<Item<*>>()
                    for (listingItem in listingItems) {
                        val spacing = OakSpacingSize.DOUBLE
                        spacedItems.addAll(listOf<Item<*>>(listingItem, OakSpaceItem(spacing)))
                    }
                    listingSection.update(headerItems + spacedItems, true)
                }
                if (details == null) {
                    aboutCompanySection.F()
                } else if (details.companyDescription != null) {
                    val titleText = OakText(R.string.details_about_company_header_title)
                    val actionText = OakText(R.string.details_about_company_header_action_text)
                    val action = CompanyDescriptionAction(fragment, details)
                    // The action is built from the fragment and the full details.
                    val headerItem = OakHeaderActionItem(titleText, actionText, null, null, 0L, action)
                    val description = details.companyDescription
                    // Long descriptions are cut to a preview of 150 characters
                    val preview = if (description != null && description.length > 150) {
                        description.substring(0, 150) + "\u2026"
                    } else {
                        description
                    }
                    val previewText = OakText(preview)
                    aboutCompanySection.update(listOf<Item<*>>(headerItem, OakCopyTextItem(previewText)), true)
                }
                Unit
            }
            2 -> {
                val binding = target as FragmentRecyclerViewWithToolbarBinding
                if (!(value as Boolean)) {
                    binding.refreshLayout.setRefreshing(false)
                }
                Unit
            }
            else -> {
                // This branch covers any id other than 0, 1 or 2, such as 3 or -1.
                val fragment = target as SectorListBottomSheetFragment
                val extras = value as CreationExtras
                val sector = fragment.args.sector
                val sectorName = fragment.args.sectorName
                // createSavedStateHandle needs the extras to carry the saved-state registry owner
                // and view-model store owner keys. Without them it throws
                // IllegalArgumentException.
                val handle = extras.createSavedStateHandle()
                // The constructor takes sector first, then the handle, and sectorName last.
                SectorListViewModel(sector, handle, sectorName)
            }
        }
    }
}
