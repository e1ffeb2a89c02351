/*
 * Turns a list of cash-flow categories into Groupie rows, two per category. The first is a list
 * row with the name, an optional percentage, an icon and the formatted amount. The second is a
 * progress bar coloured by parent category. Both rows call the same click callback with that
 * category, and each build replaces the whole body through update.
 */
package se.belleto.calritix.feature.periodtransactions.ui.sections

import android.content.Context
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.iconResForCategoryId
import se.belleto.calritix.feature.periodtransactions.domain.model.CashFlowCategory
import se.belleto.calritix.feature.periodtransactions.ui.components.ProgressBarGraph
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

public class CategoriesSection(private val context: Context,
    private val hidePercentages: Boolean,
    private val onCategoryClick: Function1<CashFlowCategory, Unit>,
) : Section() {
    /**
     * Rebuilds the section from scratch each call, so an empty list leaves no rows. update diffs
     * against the previous rows with move detection on.
     */
    public fun buildCategoryItems(cashFlowCategories: List<CashFlowCategory>) {
        val newItems = buildList<Item<*>> {
            // With hidePercentages set, the second line is dropped (42 would otherwise show as "42
            // %"), but the progress bar below still reflects the percentage.
            cashFlowCategories.forEach { cashFlowCategory ->
                val listItem = OakListItem(firstLineConfig = TextConfig(OakText(cashFlowCategory.category.name), null), secondLineConfig = if (!hidePercentages) TextConfig(OakText("${cashFlowCategory.percentageWithOutDecimal} %"), null) else null, leftDrawable = cashFlowCategory.category.parentCategoryId.iconResForCategoryId(), rightValueConfig = ValueConfig(OakText(cashFlowCategory.amount.formatted())), onItemClick = { onCategoryClick(cashFlowCategory) },)

                add(listItem)
                // The bar takes the same whole-number percentage, which it clamps into 1..100.
                add(ProgressBarGraph(
                    progressPercent = cashFlowCategory.percentageWithOutDecimal,
                    // Colour by parent category id
                    color = context.getColor(when (cashFlowCategory.category.parentCategoryId) {
                        // Any parent id not listed here falls through to category_unknown; for
                        // example, 116 selects category_food.
                        1
                        -> R.color.category_income
                        282 -> R.color.category_insurance
                        101 -> R.color.category_investments_and_savings
                        54 -> R.color.category_loans_tax_fines_and_financial
                        212 -> R.color.category_transfer_between_own_accounts
                        32  -> R.color.category_cars_and_transportation
                        13 -> R.color.category_home
                        40 -> R.color.category_children
                        48 -> R.color.category_health_and_beauty
                        116 -> R.color.category_food
                        70 -> R.color.category_leisure_time
                        64 -> R.color.category_shopping_and_services
                        96 -> R.color.category_vacation_and_travel
                        86 -> R.color.category_education
                        112 -> R.color.category_uncategorized
                        289 -> R.color.category_reserved
                        210 -> R.color.category_exclude_from_budget
                        else -> R.color.category_unknown
                    }),
                    onClick = { onCategoryClick(cashFlowCategory) }
                ), )
            }
        }

        update(newItems, true)
    }
}
