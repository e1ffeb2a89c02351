/*
 * Builds the income block: a header and divider, then either a no-transactions message or a
 * total-income row, an optional summary row of totalValue, and a closing spacer. listOfNotNull
 * drops the conditional entries. With income 0.0 the result is header, divider, spacer, message,
 * spacer, which is five items. With income on any day but the first it is header, divider, total
 * row, summary, spacer. Like the other sections, it rebuilds on each viewState change and at
 * construction, but only in the success state.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Section
import java.util.Calendar
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class EMIncomeSection(
    owner: LifecycleOwner,
    val viewModel: EMLandingPageTransactionsViewModel,
    val onIncomeClick: () -> Unit
) : Section() {
    init {
        // Observing covers later changes, and the direct call renders right away if the state is
        // already success.
        viewModel.viewState.observe(owner) { populateItems() }
        populateItems()
    }

    fun populateItems() {
        // A non-success state keeps whatever was shown before.
        if (viewModel.viewState.value !is ManagedViewState.Success) return

        // Clearing on an empty transaction list hides the whole block, header included.
        if (viewModel.transactions.none()) {
            clear()
            return
        }

        update(
            listOfNotNull(
                OakHeaderItem(OakText(R.string.income_section)),
                OakFullBleedDividerItem(),
                if (viewModel.incomeTotal == 0.0) OakSpaceItem(OakSpacingSize.DOUBLE) else null,
                if (viewModel.incomeTotal == 0.0) {
                    OakCopyTextItem(OakText(R.string.no_transactions))
                } else {
                    OakListItem(
                        leftDrawable = MenigaCategory.fromId(1).getCategoryIcon(),
                        firstLineConfig = TextConfig(OakText(R.string.cfem_total), null),
                        rightValueConfig = ValueConfig(OakText(viewModel.incomeTotal.formatAmount())),
                        itemId = Objects.hash(
                            OakListItem::class.java,
                            R.string.cfem_total,
                            R.string.income_section
                        ).toLong(),
                        onItemClick = onIncomeClick
                    )
                },
                if (viewModel.incomeTotal == 0.0 || viewModel.calendar.get(Calendar.DAY_OF_MONTH) == 1) null
                else
                    OakSectionSummaryItem(
                        label = OakText(R.string.total_value_title),
                        value = viewModel.totalValue.formatAmount().toOakText(),
                        itemId = Objects.hash(R.layout.oak_section_summary, R.string.total_value_title).toLong()
                    ),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            ), true
        )
    }
}
