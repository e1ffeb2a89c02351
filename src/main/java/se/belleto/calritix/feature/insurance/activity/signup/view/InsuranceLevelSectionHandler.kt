/*
 * Turns the section's insurance levels into list items: a header, a tab per named level, a pager
 * of comparison cards, spacing and a help link. The handler is called as a function with a mode
 * fixed at construction: mode 0 rebuilds the items, and any other mode takes a loading flag. The
 * rebuild stores the tab and pager items on the section, so the loading branch only has an effect
 * after a rebuild has created them.
 */
package se.belleto.calritix.feature.insurance.activity.signup.view

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.lib.component.view.ComparisonCardBulletItem
import se.belleto.calritix.lib.component.view.ComparisonCardItem
import se.belleto.calritix.lib.component.view.ComparisonCardViewPagerItem
import se.belleto.calritix.lib.component.view.ImportantForAccessibility
import se.belleto.calritix.lib.component.view.TabLayoutItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Callbacks of [InsuranceLevelSection].
 * Mode 0 rebuilds the section's items when new levels arrive; any other mode
 * enables or disables the level selection depending on whether cards are loading.
 */
class InsuranceLevelSectionHandler(
    val section: InsuranceLevelSection,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (mode) {
            0 -> {
                // The list passed in only acts as a trigger and its contents are never read; the
                // levels always come from section.levels, and a null list leaves the current items
                // unchanged.
                if ((param as ArrayList<*>?) != null) {
                    val levelSource = section.levelSource

                    section.setItems(
                        buildList {
                            // When levels is null the built list is empty, so setItems clears the
                            // section.
                            section.levels.value?.let { levels ->
                                add(OakBodyHeaderItem(headerText = OakText(R.string.sni_insurance_sign_up_vehicle_which_insurance_level)))
                                val selectedLevel = levelSource.selectedLevel()
                                // Levels without a name get no tab, so tab positions can differ
                                // from card positions, since cards are made for every level.
                                val levelNames = levels.mapNotNull(InsuranceLevelInformation::name)
                                // Tabs match the selection by name. With names A, B, C and B
                                // selected this gives 1. With no match or no selection it gives
                                // -1, which coerceAtMost leaves unchanged.
                                val selectedIndex = levelNames.indexOfFirst { levelName ->
                                    levelName == selectedLevel?.name
                                }.coerceAtMost(levelNames.lastIndex)

                                TabLayoutItem(
                                    titles = levelNames,
                                    preselectedIndex = selectedIndex,
                                    importantForAccessibility = ImportantForAccessibility.IMPORTANT_FOR_ACCESSIBILITY_YES,
                                    observer = { index -> section.tabSelectionChanged(levelNames, index) }
                                ).also {
                                    // Kept on the section so the loading branch can enable or
                                    // disable tab selection.
                                    section.tabLayoutItem = it
                                    add(it)
                                }

                                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                                // Cards match the selection by whole-level equality, not by name
                                // as the tabs do.
                                val preselectedLevel = levelSource.selectedLevel()
                                // Index of the card matching the preselected level, first card otherwise
                                var selectedCardIndex = 0
                                val cards = levels.mapIndexed { position, level ->
                                    val selected = level == preselectedLevel
                                    if (selected) {
                                        // If several levels equal the selection, the last one
                                        // wins; with none, the pager starts on card 0.
                                        selectedCardIndex = position
                                    }
                                    // Null coverages give null bullet lists for both groups, not
                                    // empty ones.
                                    val included = level.coverages?.filter(Coverage::included)
                                    val notIncluded = level.coverages?.filterNot(Coverage::included)
                                    ComparisonCardItem(
                                        title = OakText(text = level.name),
                                        includedTitle = OakText(R.string.sni_insurance_sign_up_other_included),
                                        includedBulletItems = included?.mapTo(ArrayList()) {
                                            // Included coverages get orange bullets and excluded
                                            // ones get turquoise bullets.
                                            ComparisonCardBulletItem(OakText(text = it.title), R.color.bullet_icon_orange)
                                        },
                                        notIncludedTitle = OakText(R.string.sni_insurance_sign_up_other_not_included),
                                        notIncludedBulletItems = notIncluded?.mapTo(ArrayList()) {
                                            ComparisonCardBulletItem(OakText(text = it.title), R.color.bullet_icon_turquoise)
                                        },
                                        isSelectedFromStart = selected,
                                        index = position
                                    )
                                }
                                ComparisonCardViewPagerItem(
                                    defaultIndex = selectedCardIndex,
                                    cards = cards,
                                    onCardSelected = { position ->
                                        section.onCardSelected(position)
                                    }
                                ).also {
                                    // Kept on the section so the loading branch can reach its root
                                    // view.
                                    section.cardViewPagerItem = it
                                    add(it)
                                }

                                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                                // The help link is passed to the section as a request to open the
                                // level tutorial.
                                add(
                                    OakLinkItem(
                                        linkType = OakLink.LinkType.HELP,
                                        text = OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_help),
                                        onClick = {
                                            section.onResponse(InsuranceSectionActivityContract.Response.OpenInsuranceLevelTutorial)
                                        }
                                    )
                                )
                            }
                        },
                        flattenIfNeeded = true
                    )
                }
            }
            else -> {
                // The parameter must be a Boolean here. A value of true disables both tab
                // selection and the card pager.
                val loading = param as Boolean

                section.tabLayoutItem?.setSelectionEnabled(!loading)
                // Nothing changes if the pager has not been built or has no binding yet.
                section.cardViewPagerItem?.binding?.root?.isEnabled = !loading
            }
        }
    }
}
