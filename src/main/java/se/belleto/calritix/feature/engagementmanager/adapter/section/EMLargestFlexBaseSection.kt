/*
 * Builds the block listing the largest flexible and the largest base spending categories, each
 * under its own subheader, with a fallback message when a list is empty. Both lists come from the
 * view model and pass through buildCategoryItems. That method turns each CategorySummaryPair into
 * a row with an icon, the name, a previous-month line, the current amount and a screen-reader
 * description. The block rebuilds on each viewState change and at construction, only in the
 * success state, and clears when there are no transactions. Tapping a row passes the category id
 * and the current amount to onCategoryClick.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.engagementmanager.model.category.CategorySummaryPair
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.feature.transactions.category.getNameOrEmpty
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class EMLargestFlexBaseSection(
    owner: LifecycleOwner,
    val viewModel: EMLandingPageTransactionsViewModel,
    val onCategoryClick: (Int, Double) -> Unit
) : Section() {
    init {
        viewModel.viewState.observe(owner) { populateItems() }
        populateItems()
    }

    fun buildCategoryItems(categorySummaryPairs: List<CategorySummaryPair>) =
        categorySummaryPairs
            .map { categorySummaryPair ->
                val currentMonth = categorySummaryPair.current.amount
                // A missing previous summary counts as 0.0.
                val previousMonthAmount = categorySummaryPair.previous?.amount ?: 0.0

                // The previous amount is capped at zero, rounded by magnitude and negated, so only
                // negative amounts show a non-zero figure. For example, -123.6 gives "-124", while
                // 80.0 or a missing previous value gives "0".
                val diffMonths = min(previousMonthAmount, 0.0).let {
                    abs(it).roundToInt().unaryMinus().toString()
                }

                val categoryId = categorySummaryPair.current.categoryId
                val category = MenigaCategory.fromId(categoryId)

                // This needs an application context to be set, because the !! throws
                // NullPointerException when it is null.
                val previousMonth: String = ApplicationContext.context!!.getString(
                    R.string.engagement_manager_largest_base_flex_previous_month,
                    diffMonths
                )

                OakListItem(
                    leftDrawable = category.getCategoryIcon(),
                    firstLineConfig = TextConfig(category.getNameOrEmpty().toOakText(), null),
                    secondLineConfig = TextConfig(previousMonth.toOakText(), null),
                    rightValueConfig = ValueConfig(currentMonth.formatAmount().toOakText()),
                    contentDescription = OakText(
                        "${category.getNameOrEmpty()}\n$previousMonth. " +
                            ContentDescription.formatAmount(currentMonth.formatAmount(), true)
                    ),
                    itemId = Objects.hash(categoryId, EMLargestFlexBaseSection::class.java).toLong(),
                    onItemClick = { onCategoryClick(categoryId, currentMonth) }
                )
            }

    fun populateItems() {
        if (viewModel.viewState.value !is ManagedViewState.Success) return

        if (viewModel.transactions.none()) {
            clear()
            return
        }

        // The list is built in this order: spacer, flex subheader, flex rows or message, double
        // spacer, base subheader, base rows or message, closing spacer.
        val listItems = ArrayList<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakSubHeaderItem(OakText(R.string.engagement_manager_largest_flexible_categories_title)))
            val topFlexCategories =
                viewModel.largestFlexCategories
            // An empty list gets an extra spacer before its message, adding a gap under the
            // subheader that category rows don't get.
            if (topFlexCategories.isEmpty()) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakCopyTextItem(OakText(R.string.engagement_manager_largest_flexible_categories_no_transactions)))
            } else {
                addAll(
                    buildCategoryItems(topFlexCategories)
                )
            }
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakSubHeaderItem(OakText(R.string.engagement_manager_largest_base_categories_title)))
            val topBaseCategories = viewModel.largestBaseCategories
            if (topBaseCategories.isEmpty()) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakCopyTextItem(OakText(R.string.engagement_manager_largest_base_categories_no_transactions)))
            } else {
                addAll(
                    buildCategoryItems(topBaseCategories)
                )
            }
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }

        // The whole list is applied in one update, with true enabling move detection in the diff.
        update(listItems, true)
    }
}
