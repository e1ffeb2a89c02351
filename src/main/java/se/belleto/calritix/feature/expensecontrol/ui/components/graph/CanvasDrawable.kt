package se.belleto.calritix.feature.expensecontrol.ui.components.graph

import android.graphics.Canvas

/** A piece of a graph drawn on a canvas; pieces are drawn by ascending [layer]. */
interface CanvasDrawable {
    val layer: Int

    fun draw(canvas: Canvas)
}

/** Gives [view] (a child of a horizontal LinearLayout) the share [percent] of its row. */
internal fun setBarPercent(view: android.view.View, percent: Float) {
    (view.layoutParams as? android.widget.LinearLayout.LayoutParams)?.let {
        it.weight = percent
        view.layoutParams = it
    }
}
