/*
 * Gives a LinearLayout a divider line between each pair of its children, drawn as a filled shape
 * in the colour resource the code names.
 */
package se.belleto.calritix.common.view

import android.graphics.drawable.ShapeDrawable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R

/** Thin lines between the rows of an [AdapterLinearLayout]. */
class AdapterLinearLayoutDividerHelper {

    fun apply(layout: LinearLayout) {
        layout.dividerDrawable = ShapeDrawable().apply {
            // This is the density truncated to a whole pixel and never below one, so 2.75 gives 2
            // and 0.75 gives 1.
            intrinsicHeight = layout.resources.displayMetrics.density.toInt().coerceAtLeast(1)
            paint.color = ContextCompat.getColor(layout.context, R.color.oak_brown_soft)
        }
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }
}
