/*
 * Lays out an exposure list as a leading space followed by five sections, in a fixed order, and
 * turns classification percentages into list rows. The init block fixes the adapter's group order
 * once, so later changes to a section's contents never move the other sections. buildItems builds
 * rows from its arguments only. It reads no section and changes none, so the caller must place the
 * returned list into the section it belongs in.
 */
package se.belleto.calritix.feature.fundDetail.ui.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.extentions.ExposureChip
import se.belleto.calritix.feature.fundDetail.ui.model.ClassificationPercentage
import se.belleto.calritix.feature.fundDetail.ui.view.FundDetailActionCallbacks
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class ContentAdapter(
    private val sectorExposureView: FundDetailActionCallbacks,
    private val countryExposureView: FundDetailActionCallbacks,
    private val currencyExposureView: FundDetailActionCallbacks,
    private val onClassificationSelected: (classification: ClassificationPercentage) -> Unit,
    private val onCalculationClick: () -> Unit,
    private val onExposureSelected: (ExposureChip) -> Unit,
    private val onLinkClick: (String) -> Unit
) : GroupAdapter<ViewHolder>() {
    /**
     * Each section starts empty, so until something fills them the adapter shows only the leading
     * space item.
     */
    private val sectorSection = Section()
    private val countrySection = Section()
    private val currencySection = Section()
    private val holdingSection = Section()
    private val otherSection = Section()

    init {
        // The space is added before the sections, so it always stays at position 0 above all
        // exposure content.
        add(OakSpaceItem(spacing = OakSpacingSize.DEFAULT))

        add(sectorSection)
        add(countrySection)
        add(currencySection)
        add(holdingSection)
        add(otherSection)
    }

    /**
     * Returns a new list with one row per percentage, in input order, and adds a help link when
     * the country chip is selected. For example, two percentages with COUNTRIES give three items,
     * two with any other chip give two, and an empty list with COUNTRIES gives only the link.
     */
    fun buildItems(
        selectedExposureChip: ExposureChip,
        percentages: List<ClassificationPercentage>
    ) = buildList<Item<*>> {
        val items = percentages.map { percentage ->
            OakListItem(
                title = MaxTextConfig.createTitleConfig(
                    text = OakText(percentage.classificationName)
                ),
                value = ValueConfig(
                    value = OakText(percentage.formattedPercentage)
                )
            )
        }

        addAll(items)

        // The link is added after all rows, so it always ends the list.
        if (selectedExposureChip == ExposureChip.COUNTRIES) {
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.fund_detail_country_calculation),
                    onClick = { onCalculationClick() }
                )
            )
        }
    }

}
