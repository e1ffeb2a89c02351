/*
 * Rebuilds the whole landing screen content from each emitted OfferingState and hands it to the
 * adapter's section. Only the personal-info details change the output, by filling the first and
 * third bullet strings. Everything else is a fixed sequence of spacing, bullet list, headers, copy
 * and option rows. The three option rows reuse the click handlers held by the adapter.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.mortgageoffering.extensions.toItemList
import se.belleto.calritix.feature.mortgageoffering.view.MortgageOfferingAdapter
import se.belleto.calritix.feature.mortgageoffering.view.OfferingState
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class OfferingStateCollector(private val adapter: MortgageOfferingAdapter) : FlowCollector<OfferingState> {
    override suspend fun emit(value: OfferingState) {
        // Null when either baseInfo or its details is missing. The bullet strings are then
        // formatted with an empty argument instead of failing.
        val userPersonalInfo = value.baseInfo?.details
        val bullet1Empty = ResourcesUtil.getString(
            R.string.landing_page_section_1_bullet_1_description,
            userPersonalInfo?.bulletOneText ?: ""
        )
        val bullet3Empty = ResourcesUtil.getString(
            R.string.landing_page_section_1_bullet_3_description,
            userPersonalInfo?.bulletThreeText ?: ""
        )
        // A new list is built on every emission, and the section diff at the end decides what
        // actually changes on screen.
        val items = mutableListOf<Group>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // Three bullets, all drawn with one config.
            add(
                OakProminentBulletListItem(
                    listOf(
                        OakTextConfig(OakText(bullet1Empty), null) to null,
                        OakTextConfig(OakText(R.string.landing_page_section_1_bullet_2_description), null) to null,
                        OakTextConfig(OakText(bullet3Empty), null) to OakTextConfig(OakText(R.string.landing_page_section_1_bullet_3_supporting_description), null)
                    ).map {
                        // Only the text of each config is kept. The null second element of the
                        // first two pairs gives those bullets no supporting line, while the third
                        // bullet gets one.
                        OakProminentBulletList.BulletText(it.first.text, it.second?.text)
                    },
                    OakProminentBulletList.Config(
                        bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                        bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
                        textStyle = OakProminentBulletList.Config.TextStyle.C3,
                    )
                ).formatContentDescription()
            )
            // addAll is used because toItemList returns a collection for the single header.
            addAll(toItemList(OakHeaderItem(R.string.landing_page_mortgage_calculation_title)))
            add(OakCopyTextItem(OakText(R.string.landing_page_mortgage_calculation_description)))
            add(OakBulletItem(OakText(R.string.landing_page_mortgage_calculation_bullet_1)))
            add(OakBulletItem(OakText(R.string.landing_page_mortgage_calculation_bullet_2)))
            addAll(toItemList(OakExplanationCopyItem(OakText(R.string.landing_page_mortgage_calculation_example_description))))
            addAll(toItemList(OakHeaderItem(R.string.landing_page_section_2_title)))
            // A full-bleed divider comes before each option row, and one more closes the list
            // before the bottom spacing: four dividers for three rows.
            addAll(listOf<Item<*>>(
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.already_have_mortgage_title)),
                    onItemClick = adapter.onAlreadyHaveMortgageClick
                ),
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.landing_page_section_2_button_mortgage_in_another_bank)),
                    onItemClick = adapter.onMortgageInAnotherBankClick
                ),
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.buying_new_accommodation_title)),
                    onItemClick = adapter.onBuyingNewAccommodationClick
                ),
                OakFullBleedDividerItem(),
                OakSpaceItem(OakSpacingSize.QUAD)
            ))
        }
        // Groupie's Section.update diffs the new groups against the current ones, and true turns
        // on move detection.
        adapter.section.update(items, true)
    }
}
