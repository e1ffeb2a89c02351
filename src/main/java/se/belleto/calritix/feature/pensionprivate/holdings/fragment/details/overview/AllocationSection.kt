/*
 * Turns a pension details UI state into the list rows of an allocation block and swaps them into
 * this Groupie section. buildItems writes a fixed header, then one row and a divider per
 * allocation entry, then optional change and buy buttons. The three callbacks given at
 * construction are wired to those rows and buttons, so the section only reports clicks and keeps
 * nothing but its current groups. Each buildItems call replaces the whole content.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.common.extension.appendPercent
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The callbacks are kept for the section's lifetime, and every buildItems call attaches these same
 * instances to the newly built rows and buttons.
 */
class AllocationSection(
    private val onChangeAllocationClick: () -> Unit,
    private val onBuyAccordingToAllocationClick: () -> Unit,
    private val onAllocationEntryClick: (AllocationEntryUiState) -> Unit,
) : Section() {

    fun buildItems(uiState: PensionDetailsUiState?) {
        val newItems = buildList<Group> {
            // A null state or null allocations ends the builder early with an empty list, so the
            // update below clears any rows shown before instead of leaving them in place.
            if (uiState == null) {
                return@buildList
            }

            val allocations = uiState.allocations
                ?: return@buildList

            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_portfolio_buy_allocation_upcoming)
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(R.string.pension_portfolio_buy_allocation_upcoming_content)
                )
            )
            add(
                OakFullBleedDividerItem()
            )

            // Each entry yields a row and a divider, so three entries give six groups after the
            // four header groups.
            allocations.allocations.forEach { allocationEntry ->
                val fundName = allocationEntry.fundName
                val percentageText = allocationEntry.percentage
                    ?.appendPercent()

                // Rows for entries whose isDepa is true get a null click handler; every other row
                // passes its own entry to onAllocationEntryClick.
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(fundName)),
                        rightValueConfig = ValueConfig(
                            OakText(percentageText),
                        ),
                        onItemClick = if (!allocationEntry.isDepa) {
                            { onAllocationEntryClick(allocationEntry) }
                        } else {
                            null
                        },
                    ).formatContentDescription(FormatterConfigs(null))
                )
                add(OakFullBleedDividerItem())
            }

            // The two buttons are independent: with both flags true, the change button comes first
            // after a double space, then the buy button after a default space.
            if (uiState.canChangeAllocation) {
                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                add(
                    OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.pension_portfolio_change_allocation_change_button),
                        onClick = onChangeAllocationClick
                    )
                )
            }

            if (uiState.canBuyAccordingToAllocation) {
                add(OakSpaceItem())

                add(
                    OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.pension_portfolio_buy_according_to_allocation_button),
                        onClick = onBuyAccordingToAllocationClick
                    )
                )
            }
        }

        // Section.update diffs the new groups against the current ones, with move detection turned
        // on by the true argument, and sends the resulting changes to the adapter.
        update(newItems, true)
    }
}
