/*
 * Rebuilds the fragment's list section of additional residences from the given list. Each
 * residence becomes a clickable row, and a click reports the row's position back as a modify
 * event.
 */
package se.belleto.calritix.lending.ucl.presentation.step3

import android.view.View

import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.domain.model.UCLResidence
import se.belleto.calritix.lending.util.extensions.formatAsAmount
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

suspend fun UCLAccommodationInfoFragment.addAdditionalResidences(additionalResidences: List<UCLResidence>) {
    accommodationInfoViewModel.updateAdditionalResidences(additionalResidences)
    // The section is cleared first, so each call replaces the earlier rows instead of appending to
    // them.
    section.clear()
    // An empty list adds no divider and leaves the section empty. For two residences the section
    // ends as divider, row, divider, row, divider, which is five entries.
    if (additionalResidences.isNotEmpty()) {
        section.add(OakFullBleedDividerItem())
    }
    additionalResidences.forEachIndexed { index, residence ->
        section.add(
            OakListItem(
                firstLineConfig = MaxTextConfig(OakText(residence.accommodation?.displayText)),
                secondLineConfig = MaxTextConfig(
                    OakText(
                        "${residence.livingCost?.formatAsAmount()} ${getString(R.string.generic_kr_per_month)}"
                    )
                ),
                onItemClick = {
                    postEvent(
                        UCLAccommodationInfoContract.Event.Modify(
                            index,
                            false
                        )
                    )
                }
            ).withAccessibility()
        )
        section.add(OakFullBleedDividerItem())
    }
}
