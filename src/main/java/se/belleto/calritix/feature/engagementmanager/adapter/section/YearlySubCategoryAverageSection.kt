/*
 * Builds a list section of yearly averages: a header with the overall total, then the largest
 * values of one kind as clickable rows, an optional show-more link and trailing space. The
 * observer runs updateItems, which reads the current view state and the bound properties for
 * values, total and expanded on every call, so the section reflects whatever those properties hold
 * at that moment. Each rebuild first replaces all items through update and then appends the rest,
 * so the order of these calls matters.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Calendar
import java.util.Objects
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty0
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.view.BarChartValue
import se.belleto.calritix.feature.transactions.category.viewmodel.isMonthPeriod
import se.belleto.calritix.feature.transactions.category.viewmodel.periodLabel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The property references are read on every rebuild rather than copied, so changing expanded and
 * triggering the observer again changes how many rows appear; savings only affects the heading
 * when expenses is true.
 */
class YearlySubCategoryAverageSection(
    private val viewState: LiveData<ManagedViewState>,
    private val expenses: Boolean,
    private val savings: Boolean,
    private val expanded: KMutableProperty0<Boolean>,
    private val values: KProperty0<List<BarChartValue>?>,
    private val total: KProperty0<Double?>,
    private val onCategoryClick: (String, String) -> Unit,
    private val onShowMoreClick: () -> Unit
) : Section() {

    private fun updateItems() {
        val viewState = viewState.value

        // Nothing is rebuilt until the view state is Success, and until then the section keeps its
        // previous items.
        if (viewState !is ManagedViewState.Success) return

        val total = total.get()
        val values = values.get()

        if (total == null || values == null) return

        val yearlyAverageValues = mutableListOf<BarChartValue>()

        if (expenses) {
            // compareBy puts false before true, so categorised rows for completed months come
            // first; this branch keeps that order and does not sort by amount.
            values.sortedWith(compareBy(BarChartValue::isUncategorized, BarChartValue::isOngoingMonth)).forEach {
                if (it.isExpense) {
                    yearlyAverageValues.add(it)
                }
            }
        } else {
            // The descending sort by value is stable, so equal amounts keep the uncategorised and
            // ongoing-month order from the first sort.
            values.sortedWith(compareBy(BarChartValue::isUncategorized, BarChartValue::isOngoingMonth)).sortedByDescending { it.value }.forEach {
                if (!it.isExpense) {
                    yearlyAverageValues.add(it)
                }
            }
        }

        val filteredValues = mutableListOf<OakListItem>()

        // When expanded, the limit is the size of all values, including those of the other kind,
        // so it is never below the filtered count; when collapsed, 10 matching values give 3 rows.
        val limit = if (expanded.get()) this.values.get()?.size ?: 3 else 3
        yearlyAverageValues.take(limit).forEach { entry ->
            var periodLabel = entry.period.periodLabel()
            val accessibilityLabel = periodLabel + " " + entry.period.calendar.get(Calendar.YEAR)

            val item = OakListItem(
                textConfig = TextConfig(OakText(accessibilityLabel), null
                ),
                valueConfig = ValueConfig(OakText(entry.value.toDouble().formatAmount())
                ),
                onClick = { onCategoryClick(entry.categoryId, entry.subCategoryId) })
            filteredValues.add(item)
        }

        val firstPeriod = values.firstOrNull()?.period

        // With no values at all, the month wording is used.
        var isMonthPeriod = firstPeriod?.isMonthPeriod() ?: true

        // update replaces every existing item, so the later addAll calls append to this fresh
        // list; each id hashes the item class with a string resource, so it stays the same across
        // rebuilds.
        update(
            listOf(
                OakHeaderItem(
                    6,
                    Objects.hash(OakHeaderItem::class.java, R.string.average_per_month).toLong(),
                    OakText(R.string.average_per_month),
                    null
                ),
                OakFullBleedDividerItem(Objects.hash(OakFullBleedDividerItem::class.java, R.string.average_per_month).toLong()),
                OakListItem(
                    textConfig = TextConfig(OakText(R.string.cfem_total), null),
                    valueConfig = ValueConfig(
                        text = OakText(total.formatAmount())),
                    id = Objects.hash(OakListItem::class.java, R.string.cfem_total).toLong()
                ),
                OakFullBleedDividerItem(Objects.hash(OakFullBleedDividerItem::class.java, R.string.cfem_total).toLong()),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            ),
            true
        )

        val heading = when {
            expenses && savings && isMonthPeriod -> {
                R.string.largest_savings_months
            }
            expenses && savings -> {
                R.string.largest_savings_periods
            }
            expenses && isMonthPeriod -> {
                R.string.largest_expenses_months
            }
            expenses -> {
                R.string.largest_expenses_periods
            }
            isMonthPeriod -> {
                R.string.largest_income_months
            }
            else -> {
                R.string.largest_income_periods
            }
        }

        // One divider per listed value, identified by its position
        val dividers = List(filteredValues.size) { index ->
            OakFullBleedDividerItem(Objects.hash(OakFullBleedDividerItem::class.java, BarChartValue::class.java, index).toLong())
        }

        val filteredItems = filteredValues

        // Zipping pairs each row with its own divider, giving the header, a divider, and then rows
        // and dividers in turn.
        if (filteredItems.isNotEmpty()) {
            addAll(
                listOf<Item<*>>(
                    OakHeaderItem(
                        6,
                        Objects.hash(OakHeaderItem::class.java, heading).toLong(),
                        OakText(heading),
                        null
                    ),
                    OakFullBleedDividerItem(Objects.hash(OakFullBleedDividerItem::class.java, heading).toLong())
                ) + filteredItems.zip(dividers).flatMap { listOf<Item<*>>(it.first, it.second) }
            )
        }

        // The link appears only when collapsed and more than 3 matching values exist, so 5 values
        // show 3 rows plus the link.
        if (!expanded.get() && yearlyAverageValues.size > 3) {

            val showMoreLabel = if (isMonthPeriod) {
                R.string.show_more_months
            } else {
                R.string.show_more_periods
            }

            addAll(
                listOf(
                    OakLinkItem(type = OakLink.LinkType.INTERNAL,
                        text = OakText(showMoreLabel),
                        onClick = onShowMoreClick),
                    OakFullBleedDividerItem(Objects.hash(OakFullBleedDividerItem::class.java, showMoreLabel).toLong())
                )
            )
        }

        add(OakSpaceItem(OakSpacingSize.QUAD))
    }

    // Rebuilds the section whenever the observed view state changes
    val updateCallback = Observer<ManagedViewState> { updateItems() }
}
