/*
 * Adds list rows for the insurance list fragment to lists the caller owns. One helper adds a terms
 * link row framed by spacing and optional dividers. The other adds a proposal block: an optional
 * header, a large price row, and an optional product summary. Below those it adds detail and
 * discount bullet lists, whose colors need the fragment's context.
 */
package se.belleto.calritix.feature.insurance.extensions

import java.util.ArrayList
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.overview.extensions.details
import se.belleto.calritix.feature.insurance.activity.overview.extensions.discounts
import se.belleto.calritix.feature.insurance.activity.overview.extensions.toBulletTexts
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceProductInfo
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.view.InsurancePriceListItemLarge
import se.belleto.calritix.feature.insurance.model.Proposal
import se.belleto.calritix.feature.insurance.view.InsurancesOakBulletListItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Spacing is always added first. Dividers above and below the link appear only when
 * isTermsItemSeparatorVisible is true. A click passes termsLinks to openTermsLinks.
 */
internal fun InsuranceListFragment.addTermsItems(
    items: ArrayList<Any>,
    termsLinks: ArrayList<*>,
    isTermsItemSeparatorVisible: Boolean,
) {
    items.add(OakSpaceItem(OakSpacingSize.QUAD))

    if (isTermsItemSeparatorVisible) {
        items.add(OakFullBleedDividerItem())
    }
    val data = ListItemUtils.titleConfig(R.string.spim_insurance_terms_and_about_intermediary)
    items.add(OakListItem(title = data, onClicked = { openTermsLinks(termsLinks) }))

    if (isTermsItemSeparatorVisible) {
        items.add(OakFullBleedDividerItem())
    }
}

internal fun InsuranceListFragment.addProposalItems(
    result: ArrayList<Any>,
    title: String? = null,
    proposal: Proposal?,
    productInfo: InsuranceProductInfo? = null,
) {
    // Both values are used with isNotEmpty below, even when proposal or its discounts are null.
    val discounts = proposal?.discounts.discounts()
    val details = proposal?.discounts.details()

    title?.let {
        result.add(OakBodyHeaderItem(OakText(it)))
    }

    // The large price row is added even when proposal is null. The row gets null as its second
    // price argument and false as its flag.
    result.add(
        InsurancePriceListItemLarge(
            InsurancePriceListItemData(
                InsurancePriceData(proposal, null),
                false
            )
        )
    )

    // The summary row needs a product title; the price is passed as it is.
    if (productInfo?.title != null) {
        result.add(OakSectionSummaryItem(OakText(productInfo.title), OakText(productInfo.price)))
    }

    // A fragment without a context stops here, so the price rows are kept but no bullet lists are
    // added.
    val context = context ?: return

    // A single spacing item sits above whichever bullet lists follow.
    if (discounts.isNotEmpty() || details.isNotEmpty()) {
        result.add(OakSpaceItem(OakSpacingSize.DEFAULT))
    }

    // Details come before discounts, and each list uses its own bullet color.
    if (details.isNotEmpty()) {
        result.add(OakSubHeaderItem(R.string.sni_insurance_detail_offer))
        result.add(InsurancesOakBulletListItem(details.toBulletTexts(R.color.oak_base_orange_50_swedbankorange, context)))
    }
    if (discounts.isNotEmpty()) {
        result.add(OakSubHeaderItem(R.string.sni_insurance_detail_discounts))
        result.add(InsurancesOakBulletListItem(discounts.toBulletTexts(R.color.oak_base_turquoise_50_turquoise, context)))
    }
}
