/*
 * Draws a grouped bar chart into a Compose DrawScope: faint grid lines at each entry of values, a
 * darker bottom baseline, then three adjacent bars per month in monthlyData. Heights scale so that
 * maxValue reaches the top, and only the month matching selectedMonth's value gets barColors; all
 * other months are grey.
 */
package se.belleto.calritix.feature.expensecontrol.ui.components.graph

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.domain.model.MonthlyData

class BarChartDrawer(
    private val values: MutableList<Float>,
    private val monthlyData: MutableList<MonthlyData>,
    private val maxValue: Float,
    private val selectedMonth: MutableState<*>,
    private val groupWidth: Float,
    private val groupSpacing: Float,
    private val barWidth: Float,
    private val barSpacing: Float,
    private val barColors: List<Color>,
    private val item: BarChartItem
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        val height = drawScope.size.height

        // Background grid
        values.forEach { value ->
            val y = height - value / maxValue * height
            // y counts down from the top: height 200, maxValue 100 and value 50 give y 100, and a
            // zero value sits on the bottom edge with a thicker line.
            val strokeWidth = if (value == 0f) 4f else 2f
            drawScope.drawLine(
                color = Color.Gray.copy(alpha = 0.3f),
                start = Offset(0f, y),
                end = Offset(drawScope.size.width, y),
                strokeWidth = strokeWidth
            )
        }
        drawScope.drawLine(
            color = Color.Gray.copy(alpha = 0.5f),
            start = Offset(0f, height),
            end = Offset(drawScope.size.width, height),
            strokeWidth = 4f
        )

        // Draw bars
        monthlyData.forEachIndexed { monthIndex, monthDate ->
            val isSelectedMonth = selectedMonth.value == monthDate.month
            // groupWidth 30 and groupSpacing 10 put month index 2 at x 80.
            val monthOffset = monthIndex * (groupWidth + groupSpacing)

            val segmentValues =
                listOf(monthDate.leftBarValue, monthDate.middleBarValue, monthDate.rightBarValue)
            segmentValues.forEachIndexed { index, value ->
                val barHeight = (value / maxValue) * height
                // barWidth 8 and barSpacing 2 put bar index 1 of that month at 80 + 10 = 90.
                val barOffsetX = monthOffset + index * (barWidth + barSpacing)
                // barColors is indexed by bar position, so it needs three entries; unselected
                // months read the grey resource through item.context.
                val barColor = if (isSelectedMonth) {
                    barColors[index]
                } else {
                    Color(
                        androidx.core.content.ContextCompat.getColor(
                            item.context,
                            R.color.oak_base_grey_50
                        )
                    )
                }

                // Placing the top edge at height minus barHeight makes bars grow up from the
                // baseline.
                drawScope.drawRect(
                    color = barColor,
                    topLeft = Offset(
                        x = barOffsetX,
                        y = height - barHeight
                    ),
                    size = Size(
                        width = barWidth,
                        height = barHeight
                    )
                )
            }
        }
    }
}
