/*
 * Groupie items for the expense control graphs. CategoriesGraphItem hands its categories to the
 * CategoriesGraphView that is its root view. BaseFlexBarGraph turns the base and flex percentages
 * into layout weights on two views and sends taps on each to its own callback. BarChartItem puts a
 * custom view into its container; that view draws the monthly bars through a BarChartDrawer on a
 * Compose draw scope. BarChartItem also maps the x position of a click to a month.
 */
package se.belleto.calritix.feature.expensecontrol.ui.components.graph

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.databinding.BaseFlexBarChartBinding
import se.belleto.calritix.feature.expensecontrol.domain.model.CashFlowCategory
import se.belleto.calritix.feature.expensecontrol.domain.model.MonthlyData

/** The categories tab's strip: each category's share of the month's expenses. */
class CategoriesGraphItem(private val categories: List<CashFlowCategory>) : Item<ViewHolder>(categories.hashCode().toLong()) {
    override fun getLayout(): Int = R.layout.expense_control_categories_graph

    /**
     * The layout's root must be a CategoriesGraphView; any other root makes this cast throw.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as CategoriesGraphView).setCategories(categories)
    }
}

/** The fixed and flexible costs' shares as one bar; each part opens its costs. */
class BaseFlexBarGraph(
    private val percentageBase: Double,
    private val percentageFlex: Double,
    private val onBaseClicked: () -> Unit,
    private val onFlexClicked: () -> Unit,
) : Item<ViewHolder>(R.layout.base_flex_bar_chart.toLong()) {
    override fun getLayout(): Int = R.layout.base_flex_bar_chart

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = BaseFlexBarChartBinding.bind(viewHolder.itemView)
        // The percentages are applied as LinearLayout weights; setBarPercent leaves a view
        // unchanged when its layout params are not LinearLayout params.
        setBarPercent(binding.graphLeft, percentageBase.toFloat())
        setBarPercent(binding.graphRight, percentageFlex.toFloat())
        binding.graphLeft.setOnClickListener { onBaseClicked() }
        binding.graphRight.setOnClickListener { onFlexClicked() }
    }
}

/** The monthly overview's bars: three a month, the selected month's in colour. */
class BarChartItem(
    private val mode: Int,
    private val monthlyData: List<MonthlyData>,
    private val onBarClickListener: (String) -> Unit,
) : Item<ViewHolder>(monthlyData.hashCode().toLong()) {

    /**
     * Set from the item view on each bind; as a lateinit property, reading it before the first
     * bind throws.
     */
    lateinit var context: Context
        private set

    override fun getLayout(): Int = R.layout.expense_control_bar_chart

    override fun bind(viewHolder: ViewHolder, position: Int) {
        context = viewHolder.itemView.context
        val container = viewHolder.itemView as ViewGroup
        // Clearing the container first keeps a single chart view in it when a recycled holder is
        // bound again.
        container.removeAllViews()
        container.addView(BarChartView(context, this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        var touchX = 0f
        // Returns false so the touch still reaches the click handling below; the last recorded x
        // is the one the click uses.
        container.setOnTouchListener { _, event -> touchX = event.x; false }
        container.setOnClickListener { view ->
            val slotWidth = view.width.toFloat() / monthlyData.size
            monthlyData.getOrNull((touchX / slotWidth).toInt())?.let { onBarClickListener(it.month) }
        }
    }

    private inner class BarChartView(context: Context, private val item: BarChartItem) : View(context) {
        private val selectedMonth = mutableStateOf(monthlyData.lastOrNull()?.month)

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // With no months, the draw ends here and nothing is drawn; otherwise the tallest of
            // any month's three bars sets the scale.
            val maxValue = monthlyData.maxOfOrNull { maxOf(it.leftBarValue, it.middleBarValue, it.rightBarValue) } ?: return
            // For example, 6 months on a 900 px view give groups of 900 / 9 = 100 px, with 50 px
            // between groups and bars of about 33 px.
            val groupWidth = width / (monthlyData.size * 1.5f)
            val drawer = BarChartDrawer(
                values = mutableListOf(0f, maxValue / 2, maxValue),
                monthlyData = monthlyData.toMutableList(),
                maxValue = maxValue,
                selectedMonth = selectedMonth,
                groupWidth = groupWidth,
                groupSpacing = groupWidth / 2,
                barWidth = groupWidth / 3,
                barSpacing = 0f,
                barColors = listOf(Color(0xFF6D4C41), Color(0xFFE8702A), Color(0xFF2E7D32)),
                item = item,
            )
            // Wraps the View's canvas in a Compose DrawScope at the screen density with
            // left-to-right layout, so the drawer can use Compose drawing calls.
            CanvasDrawScope().draw(
                Density(resources.displayMetrics.density),
                LayoutDirection.Ltr,
                androidx.compose.ui.graphics.Canvas(canvas),
                Size(width.toFloat(), height.toFloat()),
            ) { drawer(this) }
        }
    }
}
