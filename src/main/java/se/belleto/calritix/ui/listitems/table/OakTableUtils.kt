/*
 * Computes the width fraction each flexible table column gets after padding, the margins between
 * columns and the fixed-percentage columns are taken out of the container width.
 */
package se.belleto.calritix.ui.listitems.table

import androidx.constraintlayout.widget.ConstraintLayout
import se.sparbankerna.calritix.R

internal fun calculateFlexibleColumnWeight(columns: List<ColumnConfig>, view: ConstraintLayout): Float {
    val containerWidth = view.width
    val paddingTotal = 2 * view.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
    val marginTotal = (columns.size - 1) * (view.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double))

    // Fraction of the width left after margins and padding
    var totalFraction = 1.0 - (marginTotal + paddingTotal).toDouble() / containerWidth

    val fixedWidths = columns.filter {
        it.widthPercent != null
    }

    columns.forEach {
        totalFraction -= it.widthPercent?.toDouble() ?: 0.0
    }

    val flexibleColumns = columns.size - fixedWidths.size
    val remainingWidth = totalFraction.toFloat()

    // Example with width 1000, spacing 32 and three columns, one fixed at 0.5: 1 - 128/1000 - 0.5
    // = 0.372, split over two flexible columns gives 0.186.
    return remainingWidth / flexibleColumns
}
