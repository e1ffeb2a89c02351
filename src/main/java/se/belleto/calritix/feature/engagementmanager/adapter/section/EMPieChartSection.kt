/*
 * Builds the spending pie chart block from two nested sections: one holds the pie chart item, the
 * other a list of top categories with action buttons or a no-transactions message. The nested
 * sections are attached once in init, and later rebuilds only change their contents, so the pie
 * always stays above the list. Rebuilds run on each viewState change and at construction, only in
 * the success state. Slice taps and category row taps both call onPieSliceClick with the category
 * id and amount.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.adapter.item.PieChartItem
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.feature.transactions.category.getNameOrEmpty
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class EMPieChartSection(
    owner: LifecycleOwner,
    val viewModel: EMLandingPageTransactionsViewModel,
    val onPieSliceClick: (Int, Double) -> Unit,
    onAllCategoriesClick: () -> Unit,
    onShowTransactionsClick: () -> Unit
) : Section() {

    /**
     * Each child section is a fixed slot that populateItems refills: the first for the chart, the
     * second for the category list.
     */
    val pieChartSection = Section()
    val categorySection = Section()

    /**
     * The button row is built once from the constructor callbacks and reused in every rebuild as
     * the same instance.
     */
    val buttonsItem = OakButtonsItem(
        combination = Combination.TEXT_PRIMARY,
        primaryButton = ButtonConfig(
            text = OakText(R.string.cfem_show_transactions),
            onClick = onShowTransactionsClick
        ),
        secondaryButton = ButtonConfig(
            text = OakText(R.string.cfem_all_categories),
            onClick = onAllCategoriesClick
        )
    )

    init {

        val sections = listOf<Section>(
            pieChartSection,
            categorySection
        )

        // This single-element set runs update once, attaching both child sections in display
        // order.
        setOf(sections).forEach { setItems ->
            update(setItems, true)
        }

        // The observer is registered after the children are attached, so the first rebuild already
        // has slots to fill.
        viewModel.viewState.observe(owner) { populateItems() }
        populateItems()
    }

    fun populateItems() {
        if (viewModel.viewState.value !is ManagedViewState.Success) return

        // The chart is rebuilt even when there are no transactions, using totalAmount and
        // summaryItems as they are.
        val pieItem = PieChartItem(
            viewModel.totalAmount,
            viewModel.summaryItems,
            onPieSliceClick
        )

        pieChartSection.replaceWith(pieItem)

        // With no transactions the list shows only the message and a spacer, with no header or
        // buttons.
        val listItems = if (viewModel.transactions.none()) {
            listOf<Item<*>>(
                OakCopyTextItem(OakText(R.string.cfem_no_transactions)),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
        } else {
            // There is one row per entry of topCategories, with the amount formatted by
            // Convert.amountFormat rather than formatAmount.
            val topThreeCategories = viewModel.topCategories.map { categoryItem ->
                val category = MenigaCategory.fromId(categoryItem.categoryId)
                OakListItem(
                    leftDrawable = category.getCategoryIcon(),
                    firstLineConfig = TextConfig(category.getNameOrEmpty().toOakText(), null),
                    rightValueConfig = ValueConfig(OakText(Convert.amountFormat.format(categoryItem.amount))),
                    itemId = Objects.hash(R.layout.oak_list_item, categoryItem.categoryId).toLong(),
                    onItemClick = {
                        onPieSliceClick(categoryItem.categoryId, categoryItem.amount)
                    }
                )
            }

            // The final order is header, divider, category rows, buttons, then a double spacer.
            listOf<Item<*>>(
                OakHeaderItem(R.string.cfem_top_three_categories_section_title),
                OakFullBleedDividerItem()
            ) + topThreeCategories + buttonsItem + OakSpaceItem(OakSpacingSize.DOUBLE)
        }

        // Only the category slot is updated here, once, while the chart slot was refilled above.
        setOf(listItems).forEach { setItems ->
            categorySection.update(setItems, true)
        }
    }
}
