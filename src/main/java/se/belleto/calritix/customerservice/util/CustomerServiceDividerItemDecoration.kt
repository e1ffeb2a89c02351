package se.belleto.calritix.customerservice.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R

/**
 * The dividers between the rows of the customer service list ([divDrawableHeight] high); with
 * [shouldExtendedDivider] they run the whole width, otherwise they start after the rows' icons.
 */
class CustomerServiceDividerItemDecoration(
    private val divDrawableHeight: Int,
    parentViewContext: Context,
    private val shouldExtendedDivider: Boolean,
) : RecyclerView.ItemDecoration() {

    private var drawable: Drawable? = null

    private val inset = if (shouldExtendedDivider) 0 else
        parentViewContext.resources.getDimensionPixelSize(R.dimen.oak_spacing_quad)

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        // A divider under every row but the last.
        for (index in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(index)
            divider.setBounds(parent.paddingLeft + inset, child.bottom, parent.width - parent.paddingRight, child.bottom + divDrawableHeight)
            divider.draw(canvas)
        }
    }
}
