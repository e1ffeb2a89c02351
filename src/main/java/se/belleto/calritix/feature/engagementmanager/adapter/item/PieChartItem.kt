/*
 * Turns a month's category summaries into pie chart data and shows it in a list item.
 * createPieData keeps only unreserved categories with a negative sum. It flips each sum into a
 * positive slice size and gives the slice its category colour and an icon tinted in the chart
 * foreground colour. PieChartItem.bind rebuilds that data, writes the negated total in the centre
 * and sets a spoken description from the same filtered list. A tapped slice reports its category
 * id and its sum, negated back to the summary's sign.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.item

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.engagementmanager.model.category.CategorySummaryItem
import se.belleto.calritix.feature.engagementmanager.model.piechart.EMPieDataSet
import se.belleto.calritix.feature.engagementmanager.model.piechart.EMPieSlice
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.feature.transactions.category.getCategoryColor
import se.belleto.calritix.feature.transactions.category.getIdOrNegative
import se.belleto.calritix.feature.transactions.category.getRootCategory
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

fun createPieData(context: Context, list: List<CategorySummaryItem>): PieData {
    // One resource colour has two uses: it tints every slice icon and is passed to the data set as
    // its foreground colour.
    val chartForegroundColor = context.getColor(R.color.cfem_background_system)
    // Only expenses become slices. Positive or zero sums and reserved items are dropped, and the
    // sign is flipped below, so a sum of -250.0 yields a slice of 250f.
    val values = list.filter { it.sum < 0.0 && !it.isReserved }.map { summaryItem ->
        // Icon chosen by the id of the root category
        val iconRes = when (MenigaCategory.fromId(summaryItem.categoryId)?.getRootCategory().getIdOrNegative()) {
            1 -> R.drawable.oak_ic_income_no_circle
            13 -> R.drawable.oak_ic_home_no_circle
            32 -> R.drawable.oak_ic_car_transport_no_circle
            54 -> R.drawable.oak_ic_loans_tax_fees_no_circle
            64 -> R.drawable.oak_ic_shopping_services_no_circle
            48 -> R.drawable.oak_ic_health_beauty_no_circle
            40 -> R.drawable.oak_ic_children_no_circle
            86 -> R.drawable.oak_ic_education_no_circle
            70 -> R.drawable.oak_ic_leisure_no_circle
            96 -> R.drawable.oak_ic_vacation_travel_no_circle
            116 -> R.drawable.oak_ic_food_no_circle
            101 -> R.drawable.oak_ic_savings_investments_no_circle
            282 -> R.drawable.oak_ic_insurance_no_circle
            212 -> R.drawable.oak_ic_transfer_no_circle
            210 -> R.drawable.oak_ic_exclude
            289 -> R.drawable.oak_ic_reserved_transactions_no_circle
            else -> R.drawable.oak_ic_uncategorized_no_circle
        }
        // The category is looked up a second time here for its colour, separately from the icon
        // lookup above.
        EMPieSlice(
            categoryId = summaryItem.categoryId,
            name = summaryItem.name,
            sum = -summaryItem.sum.toFloat(),
            color = MenigaCategory.fromId(summaryItem.categoryId).getCategoryColor(),
            icon = ContextCompat.getDrawable(context, iconRes)?.apply {
                // From API 29 the BlendMode filter is used, and older versions fall back to the
                // PorterDuff call. Both use SRC_IN, which keeps the icon's shape and paints it
                // entirely in the foreground colour.
                when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    true -> colorFilter = BlendModeColorFilter(chartForegroundColor, BlendMode.SRC_IN)
                    false -> setColorFilter(chartForegroundColor, PorterDuff.Mode.SRC_IN)
                }
            }
        )
    }

    val pieDataSet = EMPieDataSet(foreGroundColor = chartForegroundColor, values)
    return PieData(pieDataSet)
}

/**
 * The month's expenses as a pie of their main categories ([summaryItems]), their total ([totalAmount], negative) in the
 * middle; a slice tapped gives its category and what was spent in it.
 */
class PieChartItem(
    private val totalAmount: Double,
    private val summaryItems: List<CategorySummaryItem>,
    private val onPieSliceClick: (Int, Double) -> Unit,
) : Item<ViewHolder>(R.layout.list_item_pie_chart.toLong()) {

    override fun getLayout(): Int = R.layout.list_item_pie_chart

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val chart: PieChart = viewHolder.itemView.findViewById(R.id.list_item_pie_chart)
        // The data is rebuilt from summaryItems on each bind, so a recycled view never keeps the
        // previous item's slices.
        chart.data = createPieData(chart.context, summaryItems)
        // totalAmount is negative for spending, so it is negated for display: -1234.5 is shown
        // formatted as 1234.5.
        chart.setCenterText(Convert.amountFormat.format(-totalAmount))
        // This uses the same filter as createPieData, so the description names exactly the charted
        // slices, each as its name followed by the formatted positive amount, joined by commas.
        chart.contentDescription = summaryItems.filter { it.sum < 0.0 && !it.isReserved }.joinToString(", ") { "${it.name} ${Convert.amountFormat.format(-it.sum)}" }
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Entries that are not EMPieSlice are ignored without calling back.
                val slice = e as? EMPieSlice ?: return
                // The slice value is a positive Float, and negating it restores the summary's
                // negative sign, so a 250f slice is reported as -250.0 with only Float precision.
                onPieSliceClick(slice.categoryId, -slice.value.toDouble())
            }

            override fun onNothingSelected() = Unit
        })
    }
}
