package se.belleto.calritix.feature.engagementmanager.model.piechart

import android.graphics.drawable.Drawable
import com.github.mikephil.charting.data.PieEntry

/** A main category's slice of the month's expenses: what was spent in it ([sum], positive), in its [color]. */
open class EMPieSlice(
    val categoryId: Int,
    val name: String,
    sum: Float,
    val color: Int,
    icon: Drawable?,
) : PieEntry(sum, name, icon)
