/*
 * Builds the change-allocation screen as a Groupie adapter: a fixed header with three bullets, an
 * optional costs row, one block per allocation entry, then a footer section and two buttons. Each
 * call to updateItems replaces the whole content of one Section, so the caller passes the full
 * current list rather than only the changes. Rows handle no logic themselves and only forward taps
 * and typed text to the constructor callbacks. Entries flagged isDepa get a plain header, no
 * remove action and no fact-sheet link.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.makeToolbarSpace
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.common.extension.parseDoubleOrZero
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class ChangeAllocationAdapter(
    private val onActionListener: (AllocationEntryUiState, String) -> Unit,
    private val onAddFundTapListener: () -> Unit,
    private val onContinueTapListener: () -> Unit,
    private val onConfirmTapListener: (AllocationEntryUiState) -> Unit,
    private val onCancelTapListener: (AllocationEntryUiState) -> Unit,
    private val onTransactionCostsTapListener: () -> Unit,
) : GroupAdapter<ViewHolder>() {

    /**
     * This is the only top-level group in the adapter, and updateItems writes everything into it,
     * including footerSection.
     */
    private val allocationSection = Section()
    /**
     * Outside code can fill this section. It is attached only by updateItems, where it sits
     * between the fund blocks and the buttons.
     */
    val footerSection = Section()

    init {
        add(allocationSection)
    }

    /**
     * Passing true to update lets the diff detect moved rows as well as insertions and removals.
     */
    fun updateItems(allocationList: List<AllocationEntryUiState>) = allocationSection.update(buildList<Group> {
        addAll(
            listOf(
                OakHeaderItem(text = OakText(R.string.pension_portfolio_change_allocation_header)),
                OakBulletItem(OakText(R.string.pension_portfolio_change_allocation_bullet_one)),
                OakBulletItem(OakText(R.string.pension_portfolio_change_allocation_bullet_two)),
                OakBulletItem(OakText(R.string.pension_portfolio_change_allocation_bullet_three)),
            ),
        )

        // The costs link is only shown when at least one non-DEPA fund is in the list
        addAll(
            if (allocationList.isEmpty() || !allocationList.any { !it.isDepa }) {
                emptyList()
            } else {
                listOf(
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_generic_costs_and_charges_new), null),
                        onItemClick = { onTransactionCostsTapListener() },
                    ),
                )
            },
        )

        // Each entry adds a divider, a header, an input field, and then either a fact-sheet link
        // or, for isDepa entries, double spacing.
        allocationList.forEach { entry ->
            add(OakFullBleedDividerItem())

            // The remove action reports the entry through onConfirmTapListener. Its content
            // description includes the fund name only if the remove-fund string contains a format
            // placeholder.
            if (!entry.isDepa) {
                add(
                    OakHeaderActionItem(
                        headerText = OakText(entry.fundName),
                        actionText = OakText(R.string.pension_portfolio_change_allocation_remove_fund),
                        actionContentDescription = OakText(
                            String.format(
                                ResourcesUtil.getString(R.string.pension_portfolio_change_allocation_remove_fund),
                                entry.fundName,
                            ),
                        ),
                        onClickListener = { onConfirmTapListener(entry) },
                    ),
                )
            } else {
                add(
                    OakHeaderItem(
                        text = OakText(entry.fundName),
                    ),
                )
            }

            // The percentage is shown truncated to a whole number, so "12.7" displays as 12; a
            // null percentage shows an empty field.
            val inputItem = SniTextInputItem(
                text = entry.percentage?.parseDoubleOrZero()?.toInt()?.toString().orEmpty(),
                hintResId = R.string.pension_portfolio_buy_allocation,
                suffixText = "%",
                onTextChanged = { text ->
                    onActionListener(entry, text)
                },
                isNumeric = true,
            )
            // This uses the same truncation as the displayed text. A value parsed as 0.4 becomes 0
            // and is flagged, while 12.7 becomes 12 and passes. A null percentage counts as 0, so
            // a non-isDepa entry with no value always shows the zero-allocation error.
            val percentage = entry.percentage?.parseDoubleOrZero()?.toInt() ?: 0
            if (percentage <= 0 && !entry.isDepa) {
                inputItem.setErrorText(R.string.pension_portfolio_change_allocation_zero_allocation_input_error)
            }
            add(inputItem)

            if (!entry.isDepa) {
                add(
                    OakLinkItem(
                        OakLink.LinkType.INTERNAL,
                        OakText(R.string.sni_generic_fact_sheet),
                        {
                            // The fact-sheet link reports the entry through onCancelTapListener.
                            onCancelTapListener(entry)
                        },
                    ),
                )
            } else {
                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            }
        }

        // This is called on the list being built, before the footer, so anything it adds lands
        // after the last fund block.
        makeToolbarSpace()
        add(footerSection)
        add(OakFullBleedDividerItem())
        add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
        // The primary button reports through onAddFundTapListener.
        add(
            OakButtonItem(
                button = Button.PRIMARY,
                text = OakText(R.string.pension_portfolio_change_allocation_confirm_button),
                onClick = { onAddFundTapListener() },
            ),
        )
        add(OakSpaceItem())
        // The cancel button reports through onContinueTapListener.
        add(
            OakButtonItem(
                button = Button.SECONDARY,
                text = OakText(R.string.generic_cancel),
                onClick = { onContinueTapListener() },
            ),
        )
        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
    }, true)
}
